/*
 * Describes one failed web-service call as a code, an optional detail code and a message, filled
 * through setters and read through getters.
 */
package galnevex.net.spectratechlib_api.dtos;

/**
 * Error handed to WebServiceResponse.onError. errorCode is one of the constants below;
 * detailedErrorCode carries the permission result (Permissions.*) for PERMISSION_DENIED and is 0
 * otherwise.
 */
public class WebServiceError {

    /**
     * Codes start at 1, so a fresh object whose setErrorCode was never called reports 0, which
     * matches none of them.
     */
    public static final int PERMISSION_DENIED = 1;
    public static final int ERROR_LIMITED_NETWORK = 2;
    public static final int ERROR_NO_SERVER_RESPONSE = 3;
    public static final int RUNTIME_ERROR = 4;
    public static final int ERROR_INVALID_USER_CREDENTIAL = 5;
    public static final int ERROR_USER_NOT_ACTIVE = 6;
    public static final int ERROR_OLD_APK_VERSION = 7;

    private int errorCode;
    /**
     * Keeps the int default 0 unless setDetailedErrorCode runs, so an error built without calling
     * that setter already has the 0 used for non-permission errors.
     */
    private int detailedErrorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getDetailedErrorCode() {
        return detailedErrorCode;
    }

    public void setDetailedErrorCode(int detailedErrorCode) {
        this.detailedErrorCode = detailedErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Meant for logs; errorMessage is quoted, and a null message prints as 'null'.
     */
    @Override
    public String toString() {
        return "WebServiceError{" +
                "errorCode=" + errorCode +
                ", detailedErrorCode=" + detailedErrorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
