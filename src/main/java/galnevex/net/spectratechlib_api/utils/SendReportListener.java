package galnevex.net.spectratechlib_api.utils;

/**
 * Outcome of a trace-log upload started by AppLogger.manualUpload.
 */
public interface SendReportListener {

    void onProgress(int percent);

    void onFailed(int errorCode, String message);

    void onSuccess();
}
