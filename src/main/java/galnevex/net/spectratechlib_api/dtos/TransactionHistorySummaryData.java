/*
 * Serializable record for a single transaction, read and written as JSON through Gson, with
 * amount, tip, time, payment type, status, receipt and signature buffers and references all held
 * as strings. Most string getters turn a null field into an empty string, so callers can compare
 * or concatenate without null checks; getNote and getTrxBuffer return the raw value instead.
 * uploadStatus and TrxBuffer carry no @SerializedName, so Gson uses their field names as JSON
 * keys.
 */
package galnevex.net.spectratechlib_api.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionHistorySummaryData implements Serializable {

    @SerializedName("amount")
    private String amount;

    @SerializedName("dateAndTime")
    private String dateAndTime;


    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("transactionStatus")
    private String transactionStatus;

    @SerializedName("note")
    private String note;


    @SerializedName("receiptBuffer")
    private String receiptBuffer;

    @SerializedName("tipAmount")
    private String tipAmount;

    @SerializedName("signatureBuffer")
    private String signatureBuffer;


    @SerializedName("ecrReference")
    private String ecrReference;

    @SerializedName("transactionId")
    private String transactionId;


    /**
     * Starts at 1 for each new instance; nothing in this class gives meaning to the values, which
     * callers set through setUploadStatus.
     */
    private int uploadStatus = 1;
    private String TrxBuffer;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Amounts are stored as text, so a missing amount comes back as "" rather than zero; callers
     * must check for empty before parsing a number.
     */
    public String getAmount() {
        return (amount == null) ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getTipAmount() {
        return (tipAmount == null) ? "" : tipAmount;

    }

    /**
     * The parameter is named amount, but it writes tipAmount and leaves the main amount unchanged.
     */
    public void setTipAmount(String amount) {
        this.tipAmount = amount;
    }


    public String getDateAndTime() {
        return (dateAndTime == null) ? "" : dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    /**
     * Uses the same empty-string fallback as the other fields, so callers cannot tell an absent
     * transactionId from one sent as "".
     */
    public String getTransactionId() {
        return (transactionId == null) ? "" : transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPaymentType() {
        return (paymentType == null) ? "" : paymentType;

    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTransactionStatus() {
        return (transactionStatus == null) ? "" : transactionStatus;

    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getReceiptBuffer() {
        return (receiptBuffer == null) ? "" : receiptBuffer;

    }

    public void setReceiptBuffer(String receiptBuffer) {
        this.receiptBuffer = receiptBuffer;
    }

    public String getSignatureBuffer() {
        return (signatureBuffer == null) ? "" : signatureBuffer;

    }

    public void setSignatureBuffer(String signatureBuffer) {
        this.signatureBuffer = signatureBuffer;
    }

    public String getEcrReference() {
        return (ecrReference == null) ? "" : ecrReference;

    }

    public void setEcrReference(String ecrReference) {
        this.ecrReference = ecrReference;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getTrxBuffer() {
        return TrxBuffer;
    }

    public void setTrxBuffer(String trxBuffer) {
        this.TrxBuffer = trxBuffer;
    }
}
