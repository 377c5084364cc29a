/*
 * Holds the four string fields of the upload-status report, filled through setters and read
 * through getters. Nothing here checks their values, so each field stays null until its setter
 * runs.
 */
package galnevex.net.spectratechlib_api.services;

/**
 * Form fields of the upload-status report sent after the database file reached the FTP server.
 */
public class UploadDatabaseParams {

    private String userId;
    private String terminalId;
    /**
     * DatabaseUpload.getFTPTargetFilename yields null until an upload has succeeded, so copying it
     * here before then leaves this field null.
     */
    private String targetFilename;
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTargetFilename() {
        return targetFilename;
    }

    public void setTargetFilename(String targetFilename) {
        this.targetFilename = targetFilename;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
