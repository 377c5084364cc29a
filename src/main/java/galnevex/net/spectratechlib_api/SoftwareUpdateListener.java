/*
 * Callbacks reporting a software transfer's start, file setup, percentage progress, completion
 * with a version, or failure with a code.
 */
package galnevex.net.spectratechlib_api;

public interface SoftwareUpdateListener {

    void onTransferStarted();

    void onInitializingFiles();

    void onTransferProgress(float percentage);

    void onTransferCompleted(long version);

    void onTransferFailed(int errorCode, String errorMessage);
}
