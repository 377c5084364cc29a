package galnevex.net.spectratechlib_api.services;

/**
 * Outcome of a manual database upload started by WebServiceApi.databaseFileUpload.
 */
public interface SendTransactionDataListener {

    void onSuccess();

    void onFailed();

    void onProgress(int progress);
}
