package galnevex.net.spectratechlib_api.services;

import android.content.Context;
import android.util.Log;

import galnevex.net.spectratechlib_api.dtos.User;
import galnevex.net.spectratechlib_api.utils.SharedPreference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uploads the SDK's SQLite database file to the FTP server that also takes the trace logs
 * (AppLogger), under a name made of the terminal id and the upload time. The upload runs on the
 * calling thread and reports once through DatabaseUploadListener.
 */
public class DatabaseUpload {
    private static final String TAG = "DatabaseUpload";
    private static final String FTP_HOST = "logs.example";
    private static final int FTP_PORT = 21;
    private static final String FTP_USER = "ftp_user";
    private static final String FTP_PASSWORD = "FTP_PASSWORD";
    private static final String FTP_DIRECTORY = "MobileLogs/MPOS/SDK/Database";
    private static final String FTP_FILE_NAME = "Android_MPOS_SDK";
    private static final String FTP_FILE_EXT = ".db";

    private static DatabaseUpload databaseUpload;
    private Context context;
    private String ftpTargetFilename;

    public interface DatabaseUploadListener {

        void onDatabaseUploadCompleted(boolean isSuccess);
    }

    private DatabaseUpload(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DatabaseUpload getInstance(Context context) {
        if (databaseUpload == null) {
            databaseUpload = new DatabaseUpload(context);
        }
        return databaseUpload;
    }

    /**
     * Name under which the last upload stored the file on the server, or null before the first
     * upload.
     */
    public String getFTPTargetFilename() {
        return ftpTargetFilename;
    }

    /**
     * dbName is the database name given to SQLiteOpenHelper; the file is looked up with
     * Context.getDatabasePath. The listener gets false when the file is missing, the server
     * cannot be reached or the transfer fails. progressListener may be null.
     */
    public void uploadFileToFtpServer(String dbName, DatabaseUploadListener listener,
                                      final DatabaseUploadProgressListener progressListener) {
        boolean result = false;
        File dbFile = context.getDatabasePath(dbName);
        if (dbFile.exists()) {
            String targetFilename = getNewTargetFilename();
            FTPConnection ftpConnection = new FTPConnection(FTP_HOST, FTP_PORT);
            if (ftpConnection.connect(FTP_USER, FTP_PASSWORD, new FTPUploadProgressListener() {
                @Override
                public void onDataTransferred(int percent) {
                    if (progressListener != null) {
                        progressListener.onDataTransfered(percent);
                    }
                }
            })) {
                result = ftpConnection.upload(dbFile.getAbsolutePath(), FTP_DIRECTORY, targetFilename);
                if (result) {
                    ftpTargetFilename = targetFilename;
                }
            } else {
                Log.e(TAG, "Database upload >> Server ~ UNABLE TO CONNECT");
            }
            ftpConnection.disconnect();
        } else {
            Log.e(TAG, "Database upload >> " + dbFile.getAbsolutePath() + " ~ NOT FOUND");
        }

        if (listener != null) {
            listener.onDatabaseUploadCompleted(result);
        }
    }

    private String getNewTargetFilename() {
        String terminalId = "?";
        User user = SharedPreference.getUserDetails();
        if (user != null && user.getTerminalId() != null) {
            terminalId = user.getTerminalId();
        }
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
        return FTP_FILE_NAME + "_" + terminalId + "_" + time + FTP_FILE_EXT;
    }
}
