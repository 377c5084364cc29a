/*
 * Decides whether the TMS files kept under the app's external ralrero/data/ftp folder are complete
 * enough to push to the SP530, and otherwise schedules or restarts their download. The constructor
 * sets the shared static root path. downloadTMSFilesFromFTP and transferTMS compare the file count
 * in root/sp530 with the SP530 section of sp530/list.txt and check that no file is empty. When
 * files are missing they either set an alarm for the stored download time, handled by
 * TMSFilesDownloadAlarmReciver, or wipe the ralrero folder and construct a TMS at once.
 * transferTMS reports results through onTransferFailed codes or hands off to TmsSoftwareUpdate.
 */
package galnevex.net.spectratechlib_api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralrero.lib.sp530app.data.Data_runtime_s3Auth;

import galnevex.net.spectratechlib_api.data.Data_executeCommand;
import galnevex.net.spectratechlib_api.data.Data_setting_devicesp530;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import galnevex.net.spectratechlib_api.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

public class TMSUpdate {
    private static String TAG;
    /**
     * Set by every constructor to the external FTP directory plus a trailing slash; being static,
     * all instances share the value from the most recent construction.
     */
    public static String DEFAULTROOTPATH;

    /**
     * Status codes passed as the first argument of onTransferFailed; transferTMS itself sends 1, 3
     * and 5, using 3 both for a download still running and for one it has just begun.
     */
    public static int TMS_FILES_NOT_EXIST=1;
    public static int TERMINAL_PINPAD_BUSY=2;
    public static int TMS_FILES_DOWNLOAD_IN_PROGRESS=3;//TMS file are downloading from server
    public static int TMS_TRANSFER_FAILED=4;
    public static int TMS_RECONCILIATION_PENDING=5;
    public static int TMS_VERSION_UPTO_DATE=6;
    public static int TERMINAL_NOT_VERIFIED=7;

    TMS tms;
    public static final byte PURCHASEWITHNAQD_TRANS = (byte) 0x24;
    public static final byte REVERSAL_TRANS = (byte) 0x25;
    public static final byte ADVICE_TRANS = (byte) 0x26;
    public static final byte CASHADVANCE_TRANS = (byte) 0x27;
    public static final byte AUTHORIZATION_TRANS = (byte) 0x28;
    public static final byte REFUND_TRANS = (byte) 0x29;

    /**
     * Created anew by each transferTMS call; until then cancelUpdateAndRebootTerminal does nothing
     * and isTransferInProgress returns false.
     */
    private TmsSoftwareUpdate tmsUpdateFromMPOS;
    private Context context;
    ApiAppMain apiAppMain;
    private Data_executeCommand m_currentExecuteCommand;
    private Data_setting_devicesp530 m_dataSettingDeviceSP530;

    /**
     * Static and replaced by each constructor, so it refers to the instance made by the most
     * recent TMSUpdate.
     */
    public static Data_runtime_s3Auth m_dataRunTimeS3Auth;

    public TMSUpdate(Context cont) {
        TAG = getClass().getSimpleName();
        context = cont;
        // With an external files dir X the root becomes X/ralrero/data/ftp/, so the later deletes
        // of X/ralrero remove the whole root, list.txt included.
        setDefaultRootPath(getExternalFtpDirectoryString(context)+"/");
        apiAppMain = ApiAppMain.getInstance();
        m_dataSettingDeviceSP530 = new Data_setting_devicesp530(context);
        m_dataRunTimeS3Auth = new Data_runtime_s3Auth();
    }

    /**
     * Checks the local files without reporting anything; when they are complete it does nothing,
     * otherwise it schedules or starts a download.
     */
    public void downloadTMSFilesFromFTP() {
        boolean isTMOFilesDownloadedFTP = SharedPreference.isTmsFilesAvailableInLocal();
        int numberOfFiles = 0;
        boolean isAllFilledWithData = false;
        // The sp530 folder also holds list.txt; listFiles gives null when the folder is absent,
        // leaving numberOfFiles at 0.
        File listFile[] = new File(fixFolderSlash(DEFAULTROOTPATH) + "/sp530").listFiles();
        String fileString = getFilteredTmsListFileString_sp530();
        int numberOfLines = 0;
        if (fileString != null) {
            // split drops trailing empty parts, so two entries each ending in a newline count 2;
            // an empty filtered string still counts 1, so the count is 0 only when the list file
            // cannot be read.
            numberOfLines = fileString.split("\n").length;
        }
        if (listFile != null && listFile.length > 0) {
            numberOfFiles = listFile.length;
            isAllFilledWithData = true;
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].length() <= 0) {
                    isAllFilledWithData = false;
                    break;
                }
            }
        }
        // The minus one leaves out list.txt itself: with 3 listed entries the folder needs at
        // least 4 files, so list.txt plus two others triggers a download.
        if (!isTMOFilesDownloadedFTP || numberOfFiles == 0 || (numberOfFiles - 1) < numberOfLines || !isAllFilledWithData) {
            String dateTime = SharedPreference.getTmsDownloadDateTime();
            // True means an alarm is set for later and nothing more happens now; false (past time,
            // forced update or unparseable time) starts the download immediately.
            boolean isTimeFutureDate = scheduleFTPDownload(context, dateTime);
            if (!isTimeFutureDate) {
                try {
                    // Clearing ralrero first makes the new download write into an empty tree.
                    FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath() + "/ralrero"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tms = new TMS(context);
            }
        }
    }

    /**
     * Pushes the local TMS files to the SP530 only when they are complete and no reconciliation is
     * pending; every other outcome, including the start of a download, is reported through
     * onTransferFailed.
     */
    public void transferTMS(SoftwareUpdateListener softwareUpdateListener) {
        tmsUpdateFromMPOS = new TmsSoftwareUpdate(context, softwareUpdateListener);

        String dateTime = SharedPreference.getTmsDownloadDateTime();
        boolean isListFileAvailable = isTmsListFileExist();
        // Without list.txt nothing can be checked, so the method only schedules or starts a
        // download and returns.
        if (!isListFileAvailable) {

            //ftp download trigger code here
            boolean isTimeFutureDate = scheduleFTPDownload(context, dateTime);
            if (!isTimeFutureDate) {
                try {
                    FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath() + "/ralrero"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppLogger.Log("[Path: /TMSUpdate/transferTMS(), Line: #" + Utils.getLineNumber() + "]", "STARTED TMS DOWNLOAD");
                tms = new TMS(context);

                softwareUpdateListener.onTransferFailed(TMS_FILES_DOWNLOAD_IN_PROGRESS, "TMS files downloading started");

            } else {

                softwareUpdateListener.onTransferFailed(TMS_FILES_NOT_EXIST, "TMS files does not exist");
            }
            return;
        }

        String fileString = getFilteredTmsListFileString_sp530();
        int numberOfLines = 0;
        if (fileString != null) {
            numberOfLines = fileString.split("\n").length;
        }

        File listFile[] = new File(fixFolderSlash(DEFAULTROOTPATH) + "/sp530").listFiles();
        int numberOfFiles = 0;
        if (listFile != null) {
            numberOfFiles = listFile.length;
        }
        // Taken when the list gives at least one line and files exist; if the counts also match,
        // the contents are checked, otherwise a download may still be running.
        if (numberOfLines != 0 && listFile != null && listFile.length > 0) {
            if ((numberOfFiles - 1) >= numberOfLines && SharedPreference.isTmsFilesAvailableInLocal()) {

                boolean isAllFilledWithData = true;
                File listFileSP530[] = new File(fixFolderSlash(DEFAULTROOTPATH) + "/sp530").listFiles();
                if (listFileSP530 == null || listFileSP530.length <= 0) {
                    isAllFilledWithData = false;
                } else {
                    for (int i = 0; i < listFileSP530.length; i++) {
                        if (listFileSP530[i].length() <= 0) {
                            isAllFilledWithData = false;
                            break;
                        }
                    }
                }
                if (isAllFilledWithData) {
                    // Reconciliation must come before the software update, so the transfer stops
                    // with code 5 and the files are kept for a later call.
                    if (SharedPreference.isReconPendingForTmsUpdate()) {  // Reconciliation is pending
                        AppLogger.Log("[Path: /TMSUpdate/transferTMS(), Line: #" + Utils.getLineNumber() + "]", "Reconciliation Pending");
                        softwareUpdateListener.onTransferFailed(TMS_RECONCILIATION_PENDING, "Reconciliation not performed. Do reconciliation before TMS software update.");
                        return;
                    }
                    // Reached only when list, file count, non-empty contents and the local-files
                    // flag all agree.
                    tmsUpdateFromMPOS.startTms2SP530Event(0);
                } else {
                    try {
                        // Unlike the final fallback, this path deletes the folder before
                        // scheduling, so the files are cleared even when the download is only set
                        // for later; the two restart paths below do the same.
                        FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath() + "/ralrero"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    boolean isTimeFutureDate = scheduleFTPDownload(context, dateTime);
                    if (!isTimeFutureDate) {
                        tms = new TMS(context);
                        softwareUpdateListener.onTransferFailed(TMS_FILES_DOWNLOAD_IN_PROGRESS, "TMS files downloading started");
                    } else {
                        softwareUpdateListener.onTransferFailed(TMS_FILES_NOT_EXIST, "TMS files does not exist");
                    }

                }
                return;
            }
            try {
                // Too few files usually means a download is under way; the stored start time
                // decides whether it is treated as stalled.
                String tmsFileDownloadTime = SharedPreference.getTmsFileDownloadTime();

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = formatter.parse(tmsFileDownloadTime);

                Date endDate = new Date();

                long diff = endDate.getTime() - startDate.getTime();

                // Whole minutes, rounded down: 30 minutes 59 seconds gives 30 and still reports
                // downloading, while 31 minutes gives 31 and restarts the download.
                long getMinutes = diff / (60 * 1000);
                if (getMinutes > 30) {
                    try {
                        FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath() + "/ralrero"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    boolean isTimeFutureDate = scheduleFTPDownload(context, dateTime);
                    if (!isTimeFutureDate) {
                        AppLogger.Log("[Path: /TMSUpdate/transferTMS(), Line: #" + Utils.getLineNumber() + "]", "STARTED TMS DOWNLOAD");
                        tms = new TMS(context);
                        softwareUpdateListener.onTransferFailed(TMS_FILES_DOWNLOAD_IN_PROGRESS, "TMS files downloading started");
                    } else {
                        softwareUpdateListener.onTransferFailed(TMS_FILES_NOT_EXIST, "TMS files does not exist");
                    }
                } else {
                    softwareUpdateListener.onTransferFailed(TMS_FILES_DOWNLOAD_IN_PROGRESS, "TMS files still downloading");

                }
            } catch (ParseException e) {
                // A start time that cannot be parsed is handled like a stalled download: wipe,
                // then reschedule or restart.
                e.printStackTrace();
                try {
                    FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath() + "/ralrero"));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                boolean isTimeFutureDate = scheduleFTPDownload(context, dateTime);
                if (!isTimeFutureDate) {
                    AppLogger.Log("[Path: /TMSUpdate/transferTMS(), Line: #" + Utils.getLineNumber() + "]", "STARTED TMS DOWNLOAD");
                    tms = new TMS(context);
                    softwareUpdateListener.onTransferFailed(TMS_FILES_DOWNLOAD_IN_PROGRESS, "TMS files downloading started");
                } else {
                    softwareUpdateListener.onTransferFailed(TMS_FILES_NOT_EXIST, "TMS files not exist");
                }
            }
            return;
        }

        // Reached when the list gives no lines or the sp530 folder is empty or absent; here the
        // folder is deleted only when the download starts now.
        boolean isTimeFutureDate = scheduleFTPDownload(context, dateTime);
        if (!isTimeFutureDate) {
            try {
                FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath() + "/ralrero"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppLogger.Log("[Path: /TMSUpdate/transferTMS(), Line: #" + Utils.getLineNumber() + "]", "STARTED TMS DOWNLOAD");
            tms = new TMS(context);
            softwareUpdateListener.onTransferFailed(TMS_FILES_DOWNLOAD_IN_PROGRESS, "TMS files downloading started");
        } else {
            softwareUpdateListener.onTransferFailed(TMS_FILES_NOT_EXIST, "TMS files does not exist");
        }
    }

    //schedule alarm manager to call FTP download
    private boolean scheduleFTPDownload(Context context, String dateTime) {
        // Returns true only when an alarm was set for dateTime; a forced update, a past time or
        // any exception, such as a null or malformed dateTime, returns false, which callers take
        // as start now.
        boolean isTimeFutureDate = false;
        try {
            // Skip scheduling when a forced TMS update is requested
            if(SharedPreference.isForceTmsUpdate()){
                return isTimeFutureDate;
            }

            AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Request code 1 together with this explicit intent identifies the alarm, so each call
            // replaces any previously scheduled one.
            Intent intent = new Intent(context, TMSFilesDownloadAlarmReciver.class);
            intent.setAction(TMSFilesDownloadAlarmReciver.ACTION_TMS_DOWNLOAD);
            // Android 12 and later refuse a PendingIntent that does not say whether it is mutable
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            // The stored time is 14 digits, year through seconds, read in the device's default
            // time zone.
            Date date = sdf.parse(dateTime.trim());
            //cancel previous event
            am.cancel(pendingIntent);

            // The cancel above runs before this test, so a past time also clears a pending alarm;
            // a time equal to now counts as future because only after() is tested.
            if (!(new Date().after(date))) {
                Log.e("FTP DOWNLOAD TIME", "SET ALARM");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android 6 this variant also fires during Doze idle; from 4.4 setExact
                    // is needed because plain set may be batched; older versions use set.
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
                isTimeFutureDate = true;
            } else
                Log.e("FTP DOWNLOAD TIME", "TIME PASSSED");
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            e.printStackTrace();
        }
        return isTimeFutureDate;
    }

    //filtered text to SP530
    private String getFilteredTmsListFileString_sp530() {
        return getFilteredTmsListFileString("SP530");
    }

    //filtered text
    private String getFilteredTmsListFileString(String fileKey) {
        // A section starts with a header line whose key is its text minus the first and last
        // characters, e.g. [SP530] gives SP530, and ends at a line whose key is END.
        String fileString = getTmsListFileString();
        if (fileString == null || fileString.equals(""))
            return fileString;
        String filteredString = "";
        Scanner scanner = new Scanner(fileString);
        int counter = 0;
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line == null || line.length() == 0)
                continue;
            String lineKey = getTMSFileListKey(line);
            if (counter == 0) {
                // If the first non-empty line is not the requested key, nothing is collected and
                // an empty string is returned.
                if (!lineKey.equals(fileKey))
                    break;
            } else {
                //compare lineKey with next section key, if true break loop
                if (lineKey.equals("END")) {
                    break;
                }
                //add the lines in between
                filteredString += line + "\n";
            }
            counter++;
        }
        return filteredString;
    }

    //get tms file key
    private String getTMSFileListKey(String line) {
        // Drops the first and last character, so "[END]" becomes "END"; lines shorter than two
        // characters give null.
        if (line == null || line.length() < 2)
            return null;
        line = line.substring(1);
        line = line.substring(0, line.length() - 1);
        return line;
    }

    /**
     * read file string which is downloaded from server
     */
    private String getTmsListFileString() {
        // Returns null when list.txt is absent or cannot be opened; callers treat null as zero
        // listed entries.
        boolean isListFileAvailable = isTmsListFileExist();
        if (!isListFileAvailable)
            return null;
        String fullPath = getLocalFullPathTmsListFile();
        File file = new File(fullPath);
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        String fileContent = getFileString(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    /**
     * check the file exist in sp530/list.txt under the root path
     */
    private boolean isTmsListFileExist() {
        String filePath = getLocalFullPathTmsListFile();
        File file = new File(filePath);
        if (file != null && file.exists())
            return true;
        return false;
    }

    /**
     * return full path of sp530/list.txt under the root path
     */
    private String getLocalFullPathTmsListFile() {
        return fixFolderSlash(DEFAULTROOTPATH) + getRelativePathTmsListFile();
    }

    private String fixFolderSlash(String dir) {
        if (dir == null || dir.length() == 0) {
            return dir;
        }

        // Backslashes become slashes, doubled slashes collapse, and a missing trailing slash is
        // added, so "sp530" becomes "sp530/".
        dir = dir.replace('\\', '/').replace("//", "/");
        String slash = "/";
        char lastChar = dir.charAt(dir.length() - 1);
        if (lastChar != slash.charAt(0)) {
            dir += slash;
        }
        return dir;
    }

    //read the file string
    private String getFileString(InputStream is) {
        if (is == null)
            return null;
        int DEFAULT_BUFFER_SIZE = 1024;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int length;
        StringBuilder sb = new StringBuilder();
        try {
            // read returns -1 at end of stream, ending the loop; each 1024-byte chunk is decoded
            // on its own with the platform default charset.
            while ((length = is.read(buffer)) >= 0) {
                String s = new String(buffer, 0, length);
                sb.append(s);
            }
            return sb.toString();
        } catch (IOException e) {
            // A read failure gives an empty string, not null, so callers see an empty list rather
            // than a missing one.
            return "";
        }
    }

    //returns "sp530/list.txt"
    private String getRelativePathTmsListFile() {
        return fixFolderSlash("sp530") + "list.txt";
    }

    //returns local FTP path downloaded files
    private static String getExternalFtpDirectoryString(Context context) {
        String ftpStr = getFtpDirectoryString();
        String external = context.getExternalFilesDir(null).getPath();
        // Appends the fixed suffix from getFtpDirectoryString, so X becomes X/ralrero/data/ftp.
        String externalFtp = external + "/" + ftpStr;

        return externalFtp;

    }

    //set the root path
    private static void setDefaultRootPath(String defaultRootPath) {
        DEFAULTROOTPATH = defaultRootPath;
    }

    public void cancelUpdateAndRebootTerminal() {
        // Uses the TmsSoftwareUpdate from the last transferTMS call; before any such call it does
        // nothing.
        if (tmsUpdateFromMPOS != null)
            tmsUpdateFromMPOS.reboot();
    }

    public boolean isTransferInProgress() {
        if (tmsUpdateFromMPOS != null)
            return tmsUpdateFromMPOS.isTransferInProgress();
        return false;
    }

    private static String getFtpDirectoryString() {
        return "ralrero/data/ftp";
    }
}
