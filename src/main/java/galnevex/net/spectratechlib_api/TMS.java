package galnevex.net.spectratechlib_api;

import android.content.Context;
import android.util.Log;

import com.ralrero.lib.Callback;
import com.ralrero.lib.ResourcesHelper;
import com.ralrero.spectratechlib_ftp.FtpClientHelper;
import com.ralrero.spectratechlib_ftp.data.Data_ftpClient;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import galnevex.net.spectratechlib_api.utils.SharedPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

/**
 * TMS class will be updated by TMSListFile and  TMSListFiles class
 */

class TMS {


    private static String DEFAULTROOTPATH ;
    Context m_context;
    public boolean isFileDownloaded = false;
    boolean PASSIVEMODE = false;
    boolean isDownloadInProgress;
    private String m_tmsFileNameListString;
    private ArrayList<Data_ftpdlObject> m_tmsFtpdlObjectList;
    boolean isAnyFailedFile;
    private boolean m_isListFileDownloadEnded;


    /**
     * TMS class will be updated by TMSListFile and  TMSListFiles class
     * @param context : context
     */
    public TMS(Context context) {
        m_context = context;
        DEFAULTROOTPATH = m_context.getExternalFilesDir(null).getPath();
        createFtpRootFolder(m_context);
        setDefaultRootPath(getExternalFtpDirectoryString(m_context)+"/");
        SharedPreference.setIsTmsFilesAvailableInLocal(false);
        SharedPreference.setIsReconPendingForTmsUpdate(false);
        SharedPreference.setTmsFileDownloadTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        new TMSListFile().start();
        new TMSListFiles().start();
        isDownloadInProgress = true;
    }

    /**
     * fetchTMSListFileParams will fetch list file string and generate array list ftp
     */
    private void fetchTMSListFileParams(){
        m_tmsFileNameListString = getFilteredTmsListFileString_sp530();
        m_tmsFtpdlObjectList = new ArrayList<>();
        if(m_tmsFileNameListString != null && !m_tmsFileNameListString.equals("")){
            m_tmsFtpdlObjectList = generateTmsFileNameList(m_tmsFileNameListString);
        }
    }

    /**
     * generateTmsFileNameList will generate array list from given list file
     * @param tmsFileName : string
     */
    private ArrayList<Data_ftpdlObject> generateTmsFileNameList(String tmsFileName) {
        ResourcesHelper.getBaseContextString(m_context, R.string.empty);
        ResourcesHelper.getBaseContextString(m_context, R.string.filename);
        ResourcesHelper.getBaseContextString(m_context, R.string.list);
        ResourcesHelper.getBaseContextString(m_context, R.string.finish);
        ArrayList<Data_ftpdlObject> list = new ArrayList<>();
        String slist = tmsFileName;
        String[] lines = slist.split("\n");

        if (lines == null)
            return list;

        String S530Folder = fixFolderSlash("sp530");
        for (String ln : lines) {
            ln = ln.trim();
            if (ln == null || ln.equals(""))
                continue;

            ln = S530Folder + ln;
            list.add(new Data_ftpdlObject(ln, list.size(), false, null));
        }
        return list;
    }

    /**
     * getFilteredTmsListFileString_sp530 will get the list file entries of the SP530 profile
     */
    private String getFilteredTmsListFileString_sp530(){
        return getFilteredTmsListFileString("SP530");
    }

    /**
     * getFilteredTmsListFileString will get the list file entries following the given
     * profile header, up to the END key
     * @param profileName : string
     */
    private String getFilteredTmsListFileString(String profileName) {
        String slistFile = getTmsListFileString();
        if (slistFile == null)
            return slistFile;

        if (slistFile.equals(""))
            return slistFile;

        String filtered = "";
        Scanner scanner = new Scanner(slistFile);
        int lnCount = 0;
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line == null || line.length() == 0)
                continue;
            String pvn = getTMSFileListKey(line);
            if (lnCount == 0) {
                if (!pvn.equals(profileName))
                    return filtered;
            } else if (pvn.equals("END")) {
                return filtered;
            } else {
                filtered += line + "\n";
            }
            lnCount++;
        }
        return filtered;
    }

    /**
     * getTmsListFileString will get list file
     */
    private String getTmsListFileString() {
        if (!isTmsListFileExist()) return null;

        String fullPathTmsListFile = getLocalFullPathTmsListFile();
        File file = new File(fullPathTmsListFile);
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                return getFileString(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * getTMSFileListKey will spilt file name
     * @param key : string
     */
    private String getTMSFileListKey(String key) {
        if (key == null)
            return null;

        //strip the first and the last character
        if (key.length() < 2)
            return null;

        key = key.substring(1);
        key = key.substring(0, key.length() - 1);
        return key;
    }

    /**
     * fixFolderSlash will add slash at end
     * @param folder : string
     */
    private String fixFolderSlash(String folder) {
        if (folder == null || folder.length() == 0)
            return folder;

        folder = folder.replace('\\', '/');
        folder = folder.replace("//", "/");
        if (folder.charAt(folder.length() - 1) != '/')
            folder = folder + "/";

        return folder;
    }


    /**
     * isTmsListFileExist will do list file exist check
     */
    private boolean isTmsListFileExist() {
        String fullPathTmsListFile = getLocalFullPathTmsListFile();
        File file = new File(fullPathTmsListFile);
        return file.exists() && file.length() > 0;
    }


    /**
     * getRelativePathTmsListFile will get list file relative path
     */
    private String getRelativePathTmsListFile() {
        String profileName = "sp530";
        return (fixFolderSlash(profileName) + "list" + ".txt");
    }

    /**
     * getLocalFullPathTmsListFile will get local full path for list file
     */
    private String getLocalFullPathTmsListFile() {
        return (fixFolderSlash(DEFAULTROOTPATH) + getRelativePathTmsListFile());
    }

    /**
     * getFileString will get string data from file
     * @param fis : file input stream
     */
    private String getFileString(InputStream fis) {
        if (fis == null) {
            return null;
        }
        int length;
        byte[] buffer = new byte[1024];
        StringBuilder sb = new StringBuilder();
        String result = "";
        try {
            while ((length = fis.read(buffer)) >= 0) {
                sb.append(new String(buffer, 0, length));
            }
            result = sb.toString();
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * downloadTMSFileListFile will download list file
     */
    private void downloadTMSFileListFile() {
        String strFileName = getRelativePathTmsListFile();
        Data_ftpdlObject dlo = new Data_ftpdlObject(strFileName, 0, false, null);
        downloadTMSListFile(dlo);
    }

    /**
     * downloadTMSListFile will download list file as sing instant
     * @param data_ftpdlObject : ftp object
     */
    private void downloadTMSListFile(Data_ftpdlObject data_ftpdlObject) {
        ArrayList<Data_ftpdlObject> dataFtpdlObjectList = new ArrayList<>();
        dataFtpdlObjectList.add(data_ftpdlObject);
        downloadTMSListFile(dataFtpdlObjectList, 1);
    }

    /**
     * downloadTMSListFile will download list of files as part of bath downloading
     * @param dataFtpdlObjectList : List of file to be downloaded
     * @param instanceId : instances[1:listfile; 2 tms list file]
     */
    private void downloadTMSListFile(final ArrayList<Data_ftpdlObject> dataFtpdlObjectList, final int instanceId) {
        Data_ftpClient data_ftpClient = new Data_ftpClient("tms-server.example", 21, PASSIVEMODE, "FTP_USER","FTP_PASSWORD");
        isAnyFailedFile = false;
        for (int i = 0; i < dataFtpdlObjectList.size(); i++) {
            dataFtpdlObjectList.get(i).m_cb_finishdl = new Callback<Object>() {
                @Override
                public Object call() throws Exception {
                    Data_ftpdlObject data_ftpdlObject = (Data_ftpdlObject) getParameter();
                    File file = new File(data_ftpdlObject.m_relative_pathlist);
                    // the list file itself is not tracked here: its end wakes TMSListFiles
                    if (file.getName().equals("list.txt")) {
                        synchronized (TMS.this) {
                            m_isListFileDownloadEnded = true;
                            TMS.this.notifyAll();
                        }
                    } else {
                        if (dataFtpdlObjectList.get(dataFtpdlObjectList.size() - 1).m_id == data_ftpdlObject.m_id) {
                            if (data_ftpdlObject.m_bDownloadSuccess) {
                                // last file completed successfully
                                Log.e("TMS TMS", "full download success: " + file.getName());
                                isDownloadInProgress = false;
                                if(!isAnyFailedFile) {
                                    SharedPreference.setIsTmsFilesAvailableInLocal(true);
                                    SharedPreference.setIsReconPendingForTmsUpdate(true);
                                }
                            } else {
                                // last file completed wrongly
                                Log.e("TMS TMS", "download failed in last file");
                                isAnyFailedFile = true;
                                isDownloadInProgress = false;
                            }
                        } else {
                            // a file before the last one completed
                            if (data_ftpdlObject.m_bDownloadSuccess) {
                                Log.e("TMS TMS", "download success..Cont.." + file.getName());
                            } else {
                                Log.e("TMS TMS", "Failed...stop");
                                isAnyFailedFile = true;
                            }
                        }
                    }
                    return null;
                }
            };
        }
        // started once every file has its callback, so that none finishes unreported
        FtpClientHelper.getInstance().downloadFile(data_ftpClient, dataFtpdlObjectList, DEFAULTROOTPATH);
    }

    /**
     * setDefaultRootPath will set directory path as root
     * @param rootPath : string path
     */
    public static void setDefaultRootPath(String rootPath) {
        DEFAULTROOTPATH = rootPath;
    }

    /**
     * createFtpRootFolder will create ftp folder files downloaded from remote server
     * @param context : context
     */
    public static void createFtpRootFolder(Context context) {
        String pathName = getExternalFtpDirectoryString(context);
        // Create directory if it do not exist
        File dir = new File(pathName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * getExternalFtpDirectoryString will generate directory full path as string
     * @param context : context
     */
    public static String getExternalFtpDirectoryString(Context context) {

        String pathName = getFtpDirectoryString();
        return context.getExternalFilesDir(null).getPath() + "/" + pathName;
    }

    /**
     * getFtpDirectoryString will generate directory relative path as string
     */
    public static String getFtpDirectoryString() {
        return "ralrero/data/ftp";
    }

    /**
     * startTMSFileDownloadInstance will start download on  TMSListFiles
     */
    private void startTMSFileDownloadInstance(){
        downloadTMSListFile(m_tmsFtpdlObjectList, 2);
    }

    /**
     * Returns whether the download is still running.
     *
     * @return
     *         <code>true</code> while the download is in progress otherwise <code>false</code>
     */
    public boolean isDownloadInProgress(){
        return isDownloadInProgress;
    }

    /* Inner class*/
    private class TMSListFiles extends Thread {

        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            super.run();

            /*Wait till file list.txt downloaded*/
            try {
                synchronized (TMS.this) {
                    while (!m_isListFileDownloadEnded) {
                        TMS.this.wait(); // woken when the download of list.txt ends
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            /*execute after file donwloaded*/
            if (isTmsListFileExist()) {
                fetchTMSListFileParams();
                if(m_tmsFtpdlObjectList != null && m_tmsFtpdlObjectList.size() != 0)
                    startTMSFileDownloadInstance();
                else
                    isDownloadInProgress = false;
            } else {
                isDownloadInProgress = false;
            }
        }
    }

    /* Inner class*/
    private class TMSListFile extends Thread {
        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            super.run();
            try {
                FileUtils.deleteDirectory(new File(m_context.getExternalFilesDir(null).getPath() + "/ralrero"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadTMSFileListFile(); // its finish callback wakes TMSListFiles
        }
    }
}
