/*
 * Holds one cash transaction as a Serializable bean of private fields with plain getters and
 * setters and no validation. Every String field starts as null, and the int fields _id and
 * PimgUploadStatus start at 0, so any reader must handle null for a value that was never set.
 */
package galnevex.net.spectratechlib_api.dtos;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, any change to the fields changes the derived identifier and
 * breaks deserializing older instances.
 */
public class CashTransationDetailsDto implements Serializable {

    private  int _id=0;
    private String CashTransationDateAndTime;
    /**
     * CashAmount and TipAmount are kept as text; nothing here parses, validates or adds them
     * together.
     */
    private String CashAmount;
    private String CashRemark;
    private String TransactionType;
    /**
     * Reached only through getPimgUploadStatus and setPimgUploadStatus. The setter's parameter is
     * named pingUploadStatus, but it writes this field.
     */
    private int PimgUploadStatus;
    private String cashTransationBuffer;
    private String cashTransationCustomerDetails;
    private String  cashSignature;
    private String systemTime;
    private String merchantReference;
    private String transactionNumber;
    private String TipAmount;

    /**
     * The display time is stored apart from CashTransationDateAndTime, and setting either one
     * leaves the other as it was.
     */
    public String getCashTransationDateAndTimeForDisplay() {
        return CashTransationDateAndTimeForDisplay;
    }

    public void setCashTransationDateAndTimeForDisplay(String cashTransationDateAndTimeForDisplay) {
        CashTransationDateAndTimeForDisplay = cashTransationDateAndTimeForDisplay;
    }

    /**
     * The field is declared after its accessors, which does not affect access; it starts as null
     * like the other Strings.
     */
    private String CashTransationDateAndTimeForDisplay;

    public String getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(String tipAmount) {
        TipAmount = tipAmount;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getCashSignature() {
        return cashSignature;
    }

    public void setCashSignature(String cashSignature) {
        this.cashSignature = cashSignature;
    }

    public String getCashTransationBuffer() {
        return cashTransationBuffer;
    }

    public void setCashTransationBuffer(String cashTransationBuffer) {
        this.cashTransationBuffer = cashTransationBuffer;
    }

    public String getCashTransationCustomerDetails() {
        return cashTransationCustomerDetails;
    }

    public void setCashTransationCustomerDetails(String cashTransationCustomerDetails) {
        this.cashTransationCustomerDetails = cashTransationCustomerDetails;
    }

    public String getCashRemark() {
        return CashRemark;
    }

    public void setCashRemark(String cashRemark) {
        CashRemark = cashRemark;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public int getPimgUploadStatus() {
        return PimgUploadStatus;
    }

    public void setPimgUploadStatus(int pingUploadStatus) {
        this.PimgUploadStatus = pingUploadStatus;
    }

    /**
     * Returns 0 until set_id is called.
     */
    public  int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCashTransationDateAndTime() {
        return CashTransationDateAndTime;
    }

    public void setCashTransationDateAndTime(String cashTransationDateAndTime) {
        CashTransationDateAndTime = cashTransationDateAndTime;
    }

    public String getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(String cashAmount) {
        CashAmount = cashAmount;
    }
}
