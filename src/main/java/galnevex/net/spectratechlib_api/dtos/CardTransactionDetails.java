/*
 * Holds one card transaction as a mutable bean of String and int fields. Each field is read and
 * written through a plain getter and setter pair, with no validation, parsing or logic that ties
 * one field to another. Most String fields start as an empty string, while a later group starts as
 * null, so a read before any write gives different results depending on the field. The int fields
 * _id, pingUploadStatus and gsdkPingUploadedStatus start at 0. Because it implements Serializable,
 * an instance can be moved whole through Java serialization.
 */
package galnevex.net.spectratechlib_api.dtos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
 * or renaming fields changes it, which stops older serialized instances from deserializing. The
 * fields have package access, so any class in the same package can read or assign them directly
 * and bypass the accessors.
 */
public class CardTransactionDetails implements Serializable {

    /**
     * Starts at 0, and only set_id changes it.
     */
    int _id=0;
    /**
     * The String fields from here to reconciliationId start as an empty string rather than null,
     * except the few without an initializer. A getter therefore returns an empty string for a
     * value never set. A setter called with null replaces that default with null.
     */
    String TransactionRequestDate_Time = "";
    /**
     * Stored separately from TransactionRequestDate_Time, and setting one never updates the other,
     * so both must be set when the request time changes.
     */
    String TransactionRequestDate_Time_For_Dispaly = "";
    String TransactionRemark = "";
    String BankID = "";
    String MerchantId = "";
    String TerminalId = "";
    String MerchantCategoryCode = "";
    String STAN = "";
    String SoftwareVersion = "";
    /**
     * gsdkMid and gsdkTid are independent of MerchantId and TerminalId, and no setter copies
     * values between the two pairs.
     */
    String gsdkMid="";
    String gsdkTid="";
    String RRN = "";
    /**
     * Both ping buffers are kept as opaque strings; nothing here builds, parses or checks their
     * contents.
     */
    String transactionPingMerchantBuffer = "";
    String transactionPingBuffer = "";

    String SchemeId = "";
    String TransactionType = "";
    String CardNumber = "";
    String ExpiryDate = "";
    /**
     * The amount is kept as text and never parsed here, so its format is exactly what the caller
     * passed to setTransactionAmount.
     */
    String TransactionAmount = "";
    String VerificationMethod = "";
    String AuthResponse = "";
    String TransactionResponseDate_Time = "";
    String SerialNumber = "";
    String POSEntryMode = "";
    String ResponseCode = "";
    String AID = "";
    String TVR = "";
    String TSI = "";
    String CryptResult = "";
    String CVR = "";
    String ApplicationCrypt = "";
    String LabelName = "";
    String POSServiceCode = "";
    String FunctionCode = "";
    String MessageReasonCode = "";
    String CustomerEmailId = "";
    String CustomerPhoneNumber = "";
    /**
     * Independent of TransactionResponseDate_Time, in the same way as the request-time display
     * field.
     */
    String TransactionResponseDate_Time_For_Display="";
    String Remark="";
    /**
     * A String rather than a boolean, with no initializer, so getIsApproved returns null until
     * setIsApproved runs, and any comparison must allow for null.
     */
    String isApproved;
    /**
     * No named values are declared for this status; 0 is only the field default.
     */
    int pingUploadStatus = 0;
    String TermialBuffer = "";
    /**
     * ResponseBuffer, ReconciliationBuffer and customerSignature have no initializer, so unlike
     * their neighbours they are null until set.
     */
    String ResponseBuffer;
    String ReconciliationBuffer;
    String customerSignature;
    /**
     * Tracked apart from pingUploadStatus; updating one status leaves the other unchanged.
     */
    int gsdkPingUploadedStatus=0;
    /**
     * Defaults to an empty string here, while ReconciliationDto's reconciliationId field has no
     * initializer and starts as null.
     */
    String reconciliationId="";

    /**
     * The CardProductNameArb field is declared below its accessors; instance field order does not
     * affect access, and it still starts as an empty string.
     */
    public String getCardProductNameArb() {
        return CardProductNameArb;
    }

    public void setCardProductNameArb(String cardProductNameArb) {
        CardProductNameArb = cardProductNameArb;
    }

    String CardProductNameArb = "";

    public String getHostBuffer() {
        return HostBuffer;
    }

    public void setHostBuffer(String hostBuffer) {
        HostBuffer = hostBuffer;
    }

    /**
     * HostBuffer defaults to an empty string, while ResponseBuffer defaults to null, so callers
     * checking for an unset buffer must test the two differently.
     */
    String HostBuffer="";

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    /**
     * Returns null if setIsApproved was never called, because the field has no default.
     */
    public String getIsApproved() {
        return isApproved;
    }

    public int getGsdkPingUploadedStatus() {
        return gsdkPingUploadedStatus;
    }

    public void setGsdkPingUploadedStatus(int gsdkPingUploadedStatus) {
        this.gsdkPingUploadedStatus = gsdkPingUploadedStatus;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public String getGsdkMid() {
        return gsdkMid;
    }

    /**
     * Writes only gsdkMid; MerchantId is left as it was.
     */
    public void setGsdkMid(String mid) {
        gsdkMid = mid;
    }

    public String getGsdkTid() {
        return gsdkTid;
    }

    public void setGsdkTid(String tid) {
        gsdkTid = tid;
    }

    /**
     * KernalID and every field down to CampaigningMsgHex have no initializer, so each getter here
     * returns null until its setter runs.
     */
    String KernalID;
    String FPAN;
    String PAR;
    String SystemTime;
    String CustomerDetails;
    String TipAmount;
    String MerchantNameEng;
    /**
     * Each Eng field and its Hex partner are stored independently, and nothing converts one into
     * the other, so both must be set if both will be read.
     */
    String MerchantNameHex;
    String MerchantAddressHex;
    String MerchantAddressEng;
    String CampaigningMsgEng;
    String CampaigningMsgHex;

    public String getCustomerSignature() {
        return customerSignature;
    }

    public void setCustomerSignature(String customerSignature) {
        this.customerSignature = customerSignature;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getTransactionResponseDate_Time_For_Display() {
        return TransactionResponseDate_Time_For_Display;
    }

    public void setTransactionResponseDate_Time_For_Display(String transactionResponseDate_Time_For_Display) {
        TransactionResponseDate_Time_For_Display = transactionResponseDate_Time_For_Display;
    }

    /**
     * The only constructor does no work beyond the field initializers, so an instance is filled
     * one field at a time through the setters.
     */
    public CardTransactionDetails() {
    }

    /**
     * Returns an empty string until setTermialBuffer is called.
     */
    public String getTermialBuffer() {
        return TermialBuffer;
    }

    public void setTermialBuffer(String termialBuffer) {
        TermialBuffer = termialBuffer;
    }

    public int getPingUploadStatus() {
        return pingUploadStatus;
    }

    public void setPingUploadStatus(int pingUploadStatus) {
        this.pingUploadStatus = pingUploadStatus;
    }

    public String getSchemeId() {
        return SchemeId;
    }

    public void setSchemeId(String schemeId) {
        SchemeId = schemeId;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    /**
     * Returns the number exactly as it was set; no formatting is applied here.
     */
    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    /**
     * The expiry is kept as given text, with no date parsing or range check.
     */
    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getTransactionAmount() {
        return TransactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public String getTransactionPingMerchantBuffer() {
        return transactionPingMerchantBuffer;
    }

    public void setTransactionPingMerchantBuffer(String transactionPingMerchantBuffer) {
        this.transactionPingMerchantBuffer = transactionPingMerchantBuffer;
    }

    public String getTransactionPingBuffer() {
        return transactionPingBuffer;
    }

    public void setTransactionPingBuffer(String transactionPingBuffer) {
        this.transactionPingBuffer = transactionPingBuffer;
    }

    public String getVerificationMethod() {
        return VerificationMethod;
    }

    public void setVerificationMethod(String verificationMethod) {
        VerificationMethod = verificationMethod;
    }

    public String getAuthResponse() {
        return AuthResponse;
    }

    public void setAuthResponse(String authResponse) {
        AuthResponse = authResponse;
    }

    /**
     * Changing this value leaves TransactionResponseDate_Time_For_Display untouched.
     */
    public String getTransactionResponseDate_Time() {
        return TransactionResponseDate_Time;
    }

    public void setTransactionResponseDate_Time(String transactionResponseDate_Time) {
        TransactionResponseDate_Time = transactionResponseDate_Time;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getPOSEntryMode() {
        return POSEntryMode;
    }

    public void setPOSEntryMode(String POSEntryMode) {
        this.POSEntryMode = POSEntryMode;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getTVR() {
        return TVR;
    }

    public void setTVR(String TVR) {
        this.TVR = TVR;
    }

    public String getTSI() {
        return TSI;
    }

    public void setTSI(String TSI) {
        this.TSI = TSI;
    }

    public String getCryptResult() {
        return CryptResult;
    }

    public void setCryptResult(String cryptResult) {
        CryptResult = cryptResult;
    }

    public String getCVR() {
        return CVR;
    }

    public void setCVR(String CVR) {
        this.CVR = CVR;
    }

    public String getApplicationCrypt() {
        return ApplicationCrypt;
    }

    public void setApplicationCrypt(String applicationCrypt) {
        ApplicationCrypt = applicationCrypt;
    }

    public String getLabelName() {
        return LabelName;
    }

    public void setLabelName(String labelName) {
        LabelName = labelName;
    }

    public String getPOSServiceCode() {
        return POSServiceCode;
    }

    public void setPOSServiceCode(String POSServiceCode) {
        this.POSServiceCode = POSServiceCode;
    }

    public String getFunctionCode() {
        return FunctionCode;
    }

    public void setFunctionCode(String functionCode) {
        FunctionCode = functionCode;
    }

    public String getMessageReasonCode() {
        return MessageReasonCode;
    }

    public void setMessageReasonCode(String messageReasonCode) {
        MessageReasonCode = messageReasonCode;
    }

    public String getCustomerEmailId() {
        return CustomerEmailId;
    }

    public void setCustomerEmailId(String customerEmailId) {
        CustomerEmailId = customerEmailId;
    }

    public String getCustomerPhoneNumber() {
        return CustomerPhoneNumber;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        CustomerPhoneNumber = customerPhoneNumber;
    }

    public String getRRN() {
        return RRN;
    }

    public void setRRN(String RRN) {
        this.RRN = RRN;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        SoftwareVersion = softwareVersion;
    }

    public String getSTAN() {
        return STAN;
    }

    public void setSTAN(String STAN) {
        this.STAN = STAN;
    }

    public String getMerchantCategoryCode() {
        return MerchantCategoryCode;
    }

    public void setMerchantCategoryCode(String merchantCategoryCode) {
        MerchantCategoryCode = merchantCategoryCode;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String merchantId) {
        MerchantId = merchantId;
    }

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    public String getTransactionRequestDate_Time() {
        return TransactionRequestDate_Time;
    }

    public void setTransactionRequestDate_Time(String transactionRequestDate_Time) {
        TransactionRequestDate_Time = transactionRequestDate_Time;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getKernalID() {
        return KernalID;
    }

    public void setKernalID(String kernalID) {
        KernalID = kernalID;
    }

    public String getFPAN() {
        return FPAN;
    }

    public void setFPAN(String FPAN) {
        this.FPAN = FPAN;
    }

    public String getPAR() {
        return PAR;
    }

    public void setPAR(String PAR) {
        this.PAR = PAR;
    }

    /**
     * SystemTime is null until set and is separate from the request and response time fields.
     */
    public String getSystemTime() {
        return SystemTime;
    }

    public void setSystemTime(String systemTime) {
        SystemTime = systemTime;
    }

    public String getTransactionRequestDate_Time_For_Dispaly() {
        return TransactionRequestDate_Time_For_Dispaly;
    }

    public void setTransactionRequestDate_Time_For_Dispaly(String transactionRequestDate_Time_For_Dispaly) {
        TransactionRequestDate_Time_For_Dispaly = transactionRequestDate_Time_For_Dispaly;
    }

    public String getTransactionRemark() {
        return TransactionRemark;
    }

    public void setTransactionRemark(String transactionRemark) {
        TransactionRemark = transactionRemark;
    }

    /**
     * CustomerDetails starts as null, while CustomerEmailId and CustomerPhoneNumber start as an
     * empty string; nothing keeps the three in step.
     */
    public String getCustomerDetails() {
        return CustomerDetails;
    }

    public void setCustomerDetails(String customerDetails) {
        CustomerDetails = customerDetails;
    }

    /**
     * TipAmount starts as null, unlike TransactionAmount, and nothing here adds the two together.
     */
    public String getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(String tipAmount) {
        TipAmount = tipAmount;
    }

    /**
     * Null until set, and separate from the reconciliationId string.
     */
    public String getReconciliationBuffer() {
        return ReconciliationBuffer;
    }

    public void setReconciliationBuffer(String reconciliationBuffer) {
        ReconciliationBuffer = reconciliationBuffer;
    }

    /**
     * Null until set, and unrelated to HostBuffer or TermialBuffer.
     */
    public String getResponseBuffer() {
        return ResponseBuffer;
    }

    public void setResponseBuffer(String responseBuffer) {
        ResponseBuffer = responseBuffer;
    }

    public String getCampaigningMsgEng() {
        return CampaigningMsgEng;
    }

    public void setCampaigningMsgEng(String campaigningMsgEng) {
        CampaigningMsgEng = campaigningMsgEng;
    }

    public String getCampaigningMsgHex() {
        return CampaigningMsgHex;
    }

    public void setCampaigningMsgHex(String campaigningMsgHex) {
        CampaigningMsgHex = campaigningMsgHex;
    }

    public String getMerchantAddressHex() {
        return MerchantAddressHex;
    }

    public void setMerchantAddressHex(String merchantAddressHex) {
        MerchantAddressHex = merchantAddressHex;
    }

    public String getMerchantAddressEng() {
        return MerchantAddressEng;
    }

    public void setMerchantAddressEng(String merchantAddressEng) {
        MerchantAddressEng = merchantAddressEng;
    }

    /**
     * Setting the English name does not fill MerchantNameHex; see the note at the Eng and Hex
     * fields.
     */
    public String getMerchantNameEng() {
        return MerchantNameEng;
    }

    public void setMerchantNameEng(String merchantNameEng) {
        MerchantNameEng = merchantNameEng;
    }

    public String getMerchantNameHex() {
        return MerchantNameHex;
    }

    public void setMerchantNameHex(String merchantNameHex) {
        MerchantNameHex = merchantNameHex;
    }

}
