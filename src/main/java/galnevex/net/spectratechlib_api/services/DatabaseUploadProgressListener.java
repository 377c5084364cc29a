/*
 * Callback that receives an integer progress value while database data is transferred.
 */
package galnevex.net.spectratechlib_api.services;

public interface DatabaseUploadProgressListener {

    void onDataTransfered(int progress);
}
