/*
 * Holds one reconciliation record as a bean of private fields with plain getters and setters.
 * Unlike the two transaction classes, it does not implement Serializable, and its _id is a String
 * rather than an int, so any code moving ids between them must convert.
 */
package galnevex.net.spectratechlib_api.dtos;

public class ReconciliationDto {

    private String _id;
    private String reconciliationId;
    /**
     * Both fields share one declaration and are null until set.
     */
    private String terminalId,merchantId;
    private String reconciliationTime;
    private String merchantInfo;
    private String reconciliationSendBuffer;
    /**
     * The two ping status ints start at 0 and are updated independently.
     */
    private int reconciliationPingStatus;
    private int gsdkReconciliationPingUploadStatus;

    public int getGsdkReconciliationPingUploadStatus() {
        return gsdkReconciliationPingUploadStatus;
    }

    public void setGsdkReconciliationPingUploadStatus(int gsdkReconciliationPingUploadStatus) {
        this.gsdkReconciliationPingUploadStatus = gsdkReconciliationPingUploadStatus;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    public String getReconciliationTime() {
        return reconciliationTime;
    }

    public void setReconciliationTime(String reconciliationTime) {
        this.reconciliationTime = reconciliationTime;
    }

    /**
     * Returns null until set_id is called, because _id has no initializer.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(String merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public String getReconciliationSendBuffer() {
        return reconciliationSendBuffer;
    }

    public void setReconciliationSendBuffer(String reconciliationSendBuffer) {
        this.reconciliationSendBuffer = reconciliationSendBuffer;
    }

    public int getReconciliationPingStatus() {
        return reconciliationPingStatus;
    }

    public void setReconciliationPingStatus(int reconciliationPingStatus) {
        this.reconciliationPingStatus = reconciliationPingStatus;
    }

}
