package galnevex.net.spectratechlib_api.services;

/**
 * Progress of an FTP upload, in percent of the file sent.
 */
public interface FTPUploadProgressListener {

    void onDataTransferred(int percent);
}
