/*
 * Runs one FTP session per downloadFile call on a new thread: connect, log in, choose passive or
 * active mode and binary transfers, then fetch each listed file in order and report it before
 * disconnecting. Results are written into the caller's Data_ftpdlObject, and callbacks run on the
 * download thread, not on the caller's thread. The singleton holds no session state, so each call
 * gets its own client.
 */
package com.ralrero.spectratechlib_ftp;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.spectratechlib_ftp.data.Data_ftpClient;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Downloads files from an FTP server on a background thread, one session per call.
 */
public class FtpClientHelper {
    private static final String m_className = "FtpClientHelper";

    private static FtpClientHelper m_inst = null;

    public static FtpClientHelper getInstance() {
        if (m_inst == null) {
            m_inst = new FtpClientHelper();
        }
        return m_inst;
    }

    /**
     * Each file is saved under rootDir at its relative path. When it is done, successfully or
     * not, its m_bDownloadSuccess is set and its m_cb_finishdl called with the object; a failed
     * connection or login fails every file.
     */
    public void downloadFile(final Data_ftpClient server, final ArrayList<Data_ftpdlObject> files, final String rootDir) {
        new Thread() {
            @Override
            public void run() {
                FTPClient ftp = new FTPClient();
                // Stays false when connect throws or the login is refused, which turns every file
                // into a failure with no transfer tried.
                boolean bLoggedIn = false;
                try {
                    ftp.connect(server.m_host, server.m_port);
                    bLoggedIn = ftp.login(server.m_user, server.m_password);
                    if (server.m_bPassiveMode) {
                        ftp.enterLocalPassiveMode();
                    } else {
                        ftp.enterLocalActiveMode();
                    }
                    // Binary type keeps the bytes as they are; in ASCII type FTP may rewrite line
                    // endings.
                    ftp.setFileType(FTP.BINARY_FILE_TYPE);
                } catch (IOException ex) {
                    Logger.w(m_className, "downloadFile, connect ex: " + ex.toString());
                }
                for (Data_ftpdlObject file : files) {
                    // The && short-circuits, so without a login retrieve is never called and no
                    // local file or folder is created.
                    file.m_bDownloadSuccess = bLoggedIn && retrieve(ftp, file.m_relative_pathlist, new File(rootDir, file.m_relative_pathlist));
                    finished(file);
                }
                try {
                    // Disconnect also runs after a failed login, as long as a control connection
                    // was opened.
                    if (ftp.isConnected()) {
                        ftp.disconnect();
                    }
                } catch (IOException ex) {
                    Logger.w(m_className, "downloadFile, disconnect ex: " + ex.toString());
                }
            }
        }.start();
    }

    private boolean retrieve(FTPClient ftp, String remotePath, File localFile) {
        File dir = localFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        boolean bOk = false;
        try (OutputStream os = new FileOutputStream(localFile)) {
            bOk = ftp.retrieveFile(remotePath, os);
        } catch (IOException ex) {
            Logger.w(m_className, "retrieve " + remotePath + ", ex: " + ex.toString());
        }
        // A failed transfer deletes the local file, so no empty or cut-off copy stays under
        // rootDir, even one that existed before this call.
        if (!bOk) {
            localFile.delete();
        }
        return bOk;
    }

    private void finished(Data_ftpdlObject file) {
        Callback<Object> cb = file.m_cb_finishdl;
        if (cb == null) {
            return;
        }
        // The object itself is the parameter, so the callback reads m_id and m_bDownloadSuccess
        // from it; an exception from the callback is logged and the loop goes on with the next
        // file.
        cb.setParameter(file);
        try {
            cb.call();
        } catch (Exception ex) {
            Logger.w(m_className, "finish callback, ex: " + ex.toString());
        }
    }
}
