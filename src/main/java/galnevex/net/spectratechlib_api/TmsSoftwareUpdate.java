/*
 * Drives a file transfer over Bluetooth to a pin pad and reports it to a SoftwareUpdateListener,
 * and also sends single-byte commands such as reset and reboot. startTms2SP530Event checks the
 * Bluetooth link, reads a list file under DEFAULTROOTPATH, keeps the section whose header matches
 * a filter, turns each line into a Data_ftpdlObject and hands them to startTransferTms. Every
 * command follows the same order: a setCurrentExecuteCommand variant stores it in
 * m_currentExecuteCommand, isCommandValid2Start may open the connect screen instead, and
 * startCommand builds the payload, rebuilds m_sp530Class for the command type with the device
 * settings and starts it. Progress and result come back as text messages and response objects on
 * two callbacks, which update isTransferInProgress and call the listener. The static auth helpers
 * build authentication payloads from the shared m_dataRunTimeS3Auth that init creates.
 */
package galnevex.net.spectratechlib_api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.EncryptionHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.ResourcesHelper;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.bluetooth.BluetoothUserActionClass;
import com.ralrero.lib.sp530.ApplicationProtocolHelper;
import com.ralrero.lib.sp530.constant.ApplicationProtocolConstant;
import com.ralrero.lib.sp530app.data.Data_runtime_s3Auth;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import galnevex.net.spectratechlib_api.constant.ActivityRequestCodeEnum;
import galnevex.net.spectratechlib_api.data.Data_executeCommand;
import galnevex.net.spectratechlib_api.data.Data_executeCommand_filedl;
import galnevex.net.spectratechlib_api.data.Data_executeCommand_tmsdl;
import galnevex.net.spectratechlib_api.data.Data_setting_devicesp530;
import galnevex.net.spectratechlib_api.data.Data_setting_s3trans;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

class TmsSoftwareUpdate {

    /**
     * Root folder for local transfer files, ending in a slash; it is static, so each constructor
     * call overwrites it for every instance and for the path helpers.
     */
    public static String DEFAULTROOTPATH;
    /**
     * Authentication runtime data read by the static getInitAuthDataBytes and
     * getMutuAuthDataBytes; init replaces it on each construction, so a new instance discards any
     * TRnd generated earlier.
     */
    public static Data_runtime_s3Auth m_dataRunTimeS3Auth;
    /**
     * Instance cached by newInstance; the public constructor does not set it.
     */
    private static TmsSoftwareUpdate tmsSoftwareUpdate ;
    /**
     * Command that startCommand and reloadSP530Class read; each setCurrentExecuteCommand variant
     * replaces it, and its runtime subtype picks the transport class.
     */
    Data_executeCommand m_currentExecuteCommand         ;
    Data_setting_devicesp530 m_dataSettingDeviceSP530 ;
    Data_setting_s3trans m_dataSettingS3Trans         ;
    /**
     * Transport object for the current command; reloadSP530Class calls onDestroy on the old one
     * before building the next.
     */
    SP530_bt_S3INS m_sp530Class                         ;
    String m_className = getClass().getSimpleName()     ;
    /**
     * Values from System.currentTimeMillis: start is set on the Get TMS list message and end on
     * SUCCESS, and their difference goes to onTransferCompleted.
     */
    long tmsEndTime = 0;
    long tmsStartTime = 0;
    Context m_context;
    private  SoftwareUpdateListener listener;
    /**
     * Holds the Bluetooth events object whose device, user action and socket the checks and
     * reloadSP530Class read.
     */
    ApiAppMain apiAppMain;
    /**
     * Written from the transfer callbacks and read through isTransferInProgress(), so volatile
     * makes each write visible to other threads.
     */
    private volatile boolean isTransferInProgress;

    public TmsSoftwareUpdate(Context context, SoftwareUpdateListener listener) {
        m_context = context;
        this.listener = listener;
        // DEFAULTROOTPATH must be set before any list or path helper runs; init then creates the
        // shared auth data and loads both settings objects from the context.
        apiAppMain = ApiAppMain.getInstance();
        TmsSoftwareUpdate.DEFAULTROOTPATH = TmsSoftwareUpdate.getExternalFtpDirectoryString(m_context) + "/";
        isTransferInProgress = false;
        init();
    }


    /**
     * Returns the first cached instance; once it exists, the context and listener passed here are
     * ignored.
     */
    public TmsSoftwareUpdate newInstance(Context context, SoftwareUpdateListener listener) {
        if(tmsSoftwareUpdate == null) {
            tmsSoftwareUpdate = new TmsSoftwareUpdate(context, listener);
        }
        return tmsSoftwareUpdate;
    }

    /**
     * Only idx 0 starts a transfer; any other value still runs the Bluetooth check, which may open
     * the connect screen, and then returns after building the callbacks.
     */
    public void startTms2SP530Event(final int idx)
    {
        AppLogger.Log("[Path: /TmsSoftwareUpdate/startTms2SP530Event(), Line: #" + Utils.getLineNumber() + "]" , "-- start Tms Transfer method called --");
        ResourcesHelper.getBaseContextString(m_context, R.string.cancel);
        final String strError = ResourcesHelper.getBaseContextString(m_context, R.string.error);
        // A false result means the connect screen has already been launched, so nothing else is
        // done here.
        boolean isAbleToStartTransfer = isCommandValid2Start(0, false);

        if(!isAbleToStartTransfer) {
            return;
        }

        // Receives the final response object; a null parameter is only logged, and a valid result
        // is left for the SUCCESS progress message to report.
        Callback<Object> cb_finish = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                Logger.i(m_className, "startTms2SP530Event, idx: " + idx + ", cb_finish call");
                Object obj = getParameter();
                if(obj == null) {
                    Logger.i(m_className, "startTms2SP530Event, idx: " + idx + ", obj is null");
                }
                else {
                    if(!SP530_bt_S3INS_TMSDL.isResponseResultValid(obj)) {
                        String strError2 = strError;
                        final byte[] gotRespCode = SP530_bt_S3INS_TMSDL.getResponseCode(obj);
                        // A non-empty response code gives the error text plus the numeric message
                        // value of its first byte; otherwise the transfer status string is
                        // appended after " :- ".
                        final String strResponseMessage = (gotRespCode != null && gotRespCode.length > 0 ?
                                strError2 + " (" + Integer.toString(SP530_bt_S3INS_TMSDL.getResponseCodeMessageValue(gotRespCode[0])) + ")" :
                                strError2 + " :- " + SP530_bt_S3INS_TMSDL.getTransStatusString(obj));
                        Log.e("TMS ERROR MESSAGES", strResponseMessage);
                        // Busy detection is a substring match on the text just built, so it
                        // depends on the wording the status or error string carries.
                        if(strResponseMessage.contains("STATUS PINPAD BUSY")) {
                            Log.e(m_className,"STATUS: PINPAD BUSY");
                            isTransferInProgress = false;
                            AppLogger.Log("[Path: /TmsSoftwareUpdate/startTms2SP530Event(), Line: #" + Utils.getLineNumber() + "]" , "TMS transfer failed - Pin Pad Busy");
                            // Posting to the main looper makes the listener run on the main thread
                            // whatever thread delivers this callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onTransferFailed(TMSUpdate.TERMINAL_PINPAD_BUSY, "Terminal pinpad busy");
                                }
                            });
                        }
                        else {
                            Log.e(m_className,"STATUS: TMS FAIL");
                            AppLogger.Log("[Path: /TmsSoftwareUpdate/startTms2SP530Event(), Line: #" + Utils.getLineNumber() + "]" , "TMS transfer failed");
                            isTransferInProgress = false;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onTransferFailed(TMSUpdate.TMS_TRANSFER_FAILED, "Terminal update failed");
                                    }
                                });

                        }


                    }
                }

                return null;
            }
        };

        // One-element array so the anonymous callback can replace the total; it starts at 1 so a
        // progress message before the total arrives does not divide by zero.
        float[] finalTotalBlocks = {1};
        // Dispatches on the text of each progress message; the checks run in order, so a message
        // that contains several markers takes the first branch that matches.
        Callback<Object> cb_progress = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                final String strMsg = (String)this.getParameter();
                Log.e("TMS MESSAGES", strMsg);
                // Message fields are separated by '|'; TMSFileProgress reads the file number from
                // field 1 and the blocks done from field 2.
                if(strMsg.contains("BLOCKS_PERCENT")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTransferProgress(TMSFileProgress(strMsg, finalTotalBlocks[0]));
                        }
                    });
                }
                else if(strMsg.contains("SUCCESS"))
                {
                    // The reported duration is this time minus the start set by the Get TMS list
                    // message; without that message the start keeps its earlier value, 0 at first.
                    tmsEndTime = System.currentTimeMillis();
                    isTransferInProgress = false;
                    AppLogger.Log("[Path: /TmsSoftwareUpdate/startTms2SP530Event(), Line: #" + Utils.getLineNumber() + "]" , "*************************************** TMS TRANSFER COMPLETED **************************************");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTransferCompleted(tmsEndTime-tmsStartTime);
                        }
                    });

                }
                else if(strMsg.contains("Get TMS list"))
                {
                    tmsStartTime = System.currentTimeMillis();
                    isTransferInProgress = true;
                    // Called directly on the callback's thread, unlike the posted listener calls.
                    listener.onInitializingFiles();
                }
                else if(strMsg.contains("Number of TMS to be transferred")) {
                    // Total block count read once here and used as the denominator of every later
                    // percentage.
                    finalTotalBlocks[0] = SP530_bt_S3INS_TMSDL.getTotalBlocks();
                    AppLogger.Log("[Path: /TmsSoftwareUpdate/startTms2SP530Event(), Line: #" + Utils.getLineNumber() + "]" , "*************************************** STARTED TMS TRANSFER **************************************");
                    listener.onTransferStarted();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTransferProgress(0);
                        }
                    });
                }
                else if(strMsg.equals("Cancel"))
                {
                    // Only an exact Cancel message lands here, and it is reported through
                    // onTransferFailed with the failed code.
                    isTransferInProgress = false;
                    AppLogger.Log("[Path: /TmsSoftwareUpdate/startTms2SP530Event(), Line: #" + Utils.getLineNumber() + "]" , "TMS transfer cancelled");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTransferFailed(TMSUpdate.TMS_TRANSFER_FAILED, "Terminal update cancelled");
                        }
                    });
                }
                return null;
            }
        };

        // TMSFileProgress rereads and refilters the same list file on each progress message, so
        // the file must not change while the transfer runs.
        if(idx == 0) {
            startTransferTms(
                    generateTmsFileNameList(getFilteredTmsListFileString_sp530()),
                    fixFolderSlash(TmsSoftwareUpdate.DEFAULTROOTPATH),
                    cb_finish,
                    cb_progress);
        }
    }

    /**
     * Converts the elapsed milliseconds to whole seconds; from 60 s on it gives minutes and
     * seconds without zero padding, so 125 s becomes "2 : 5".
     */
    private String getTimeInterval(long start, long end) {
        long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(end - start);
        String convertedTime = String.valueOf(timeInSeconds);
        if(timeInSeconds >= 60)
            convertedTime = String.valueOf(timeInSeconds/60) + " : " + String.valueOf(timeInSeconds%60);

        return convertedTime;
    }

    /**
     * Turns a BLOCKS_PERCENT message into an overall percent: the blocks of the files before the
     * current one plus the blocks done in the current file, over the total. For example, earlier
     * files of 30 blocks, 10 done now and 80 in all give 40*100/80 = 50.0.
     */
    private float TMSFileProgress(String strMsg, float finalTotalBlocks) {

        // Limit -1 keeps trailing empty fields; fields 1 and 2 must hold numbers or parsing
        // throws.
        String[] parts = strMsg.split("\\|", -1);
        float currProgress = Float.parseFloat(parts[2]);
        float progress = currProgress;
        ArrayList<Data_ftpdlObject> dataFtpdlObjectList = generateTmsFileNameList(getFilteredTmsListFileString_sp530());
        int fileNum = Integer.parseInt(parts[1]);
        int totalBlocks1 = 0;
        // File numbers start at 1, so file 1 adds no earlier blocks and indices 0 to fileNum-2
        // cover the files already sent.
        if(fileNum > 1) {
            for(int idx = 0; idx < fileNum - 1; idx++) {
                File tmsFile = new File(fixFolderSlash(TmsSoftwareUpdate.DEFAULTROOTPATH) + "/" + dataFtpdlObjectList.get(idx).m_relative_pathlist);
                // Files that isFileToTransfer rejects add no blocks to the running sum.
                if(SP530_bt_S3INS_TMSDL.isFileToTransfer(tmsFile)){
                    int numBlocks = getTmsFileBlocks(tmsFile);
                    totalBlocks1 =  totalBlocks1 + numBlocks;
                }
            }

            progress = (float)totalBlocks1 + currProgress;
        }

        // Rounds to two decimals: 1 block of 3 gives 33.333..., then Math.round(3333.33)/100.0 =
        // 33.33.
        float rounded = (float) (Math.round((progress*100/finalTotalBlocks)*100.0)/100.0);
        return rounded;
    }

    /**
     * A file that can't be opened or read counts as 0 blocks.
     */
    private int getTmsFileBlocks(File file){
        int totalBlocks = 0;
        try (InputStream inputStream = new FileInputStream(file)) {
            totalBlocks = generateCurrentTotalBlockNumber(inputStream);
        } catch (FileNotFoundException e) {
            // Do nothing
        } catch (IOException e) {
            // Do nothing
        }

        return totalBlocks;
    }

    /**
     * Uses available() as the file size and rounds up to whole blocks of 1016 bytes: 2033 bytes
     * give ceil(2.0009) = 3, exactly 1016 give 1, an empty file 0.
     */
    private int generateCurrentTotalBlockNumber(InputStream in) {
        int m_currentTotalDataBlock = 0;
        if(in != null) {
            try {
                int m_currentTotalDataSize = in.available();

                //round num. of data blocks to the smallest bigger or same integer
                double DB_value = Math.ceil(((double)m_currentTotalDataSize)/1016.0);
                m_currentTotalDataBlock = (int)DB_value;
            } catch (IOException ioex) {
                Logger.w(m_className, "generateCurrentTotalBlockNumber, IOException ioex");
            }
        }

        Logger.i(m_className, "generateCurrentTotalBlockNumber, m_currentTotalDataBlock: " + m_currentTotalDataBlock);
        return m_currentTotalDataBlock;
    }

    private String getFilteredTmsListFileString_sp530() {
        return getFilteredTmsListFileString("SP530");
    }

    /**
     * Keeps the lines of the first section only: the first non-empty line's key must equal filter,
     * then lines are collected until one whose key is END. With filter X, the lines "[X]",
     * "a.bin", "[END]" give "a.bin\n". A missing file gives null, an empty one "", and a wrong
     * first key "".
     */
    private String getFilteredTmsListFileString(String filter) {
        String strTmsListFile = getTmsListFileString();
        if(strTmsListFile == null)return strTmsListFile;
        if(strTmsListFile.equals(""))return strTmsListFile;

        String filteredStr = "";
        Scanner scanner = new Scanner(strTmsListFile);
        int lineCount = 0;
        while(scanner.hasNextLine()) {
            String lineFromFile = scanner.nextLine();
            if(lineFromFile == null)continue;
            if(lineFromFile.length() == 0)continue;
            String key = getTMSFileListKey(lineFromFile);
            if(lineCount == 0) {
                if(filter.equals(key) == false) {break;}
            }
            else {
                // Every later line is tested as a key too, so any line whose inner text is END
                // ends the section.
                if("END".equals(key))break;
                // Each kept line ends with a newline, which generateTmsFileNameList later splits
                // on.
                filteredStr = filteredStr + lineFromFile + "\n";
            }
            lineCount++;
        }

        return filteredStr;
    }

    /**
     * Strips the first and last character, so "[END]" gives END; lines shorter than 2 give null
     * and exactly 2 give "".
     */
    private String getTMSFileListKey(String line) {
        if(line == null)return null;
        if(line.length() < 2)return null;

        String key = line.substring(1);
        key = key.substring(0, key.length()-1);
        return key;
    }

    /**
     * Returns null when the list file is missing or can't be opened, and "" when reading fails.
     */
    private String getTmsListFileString() {
        boolean isTmsListFileExist = isTmsListFileExist();
        if(!isTmsListFileExist)
            return null;

        //read local list file
        String fullPathTmsListFile = getLocalFullPathTmsListFile();
        File localListFile = new File(fullPathTmsListFile);
        String strTmsListFile = null;
        try (InputStream inputStream = new FileInputStream(localListFile)) {
            strTmsListFile = getFileString(inputStream);

        } catch (FileNotFoundException e) {
            // Do nothing
        } catch (IOException e) {
            // Do nothing
        }


        return strTmsListFile;
    }

    private boolean isTmsListFileExist() {
        String fullPathTmsListFile = getLocalFullPathTmsListFile();

        File localListFile = new File(fullPathTmsListFile);
        return localListFile.exists();
    }

    /**
     * The result is DEFAULTROOTPATH, normalised by fixFolderSlash, followed by sp530/list.txt.
     */
    private String getLocalFullPathTmsListFile() {
        String m_defaultRootPath = TmsSoftwareUpdate.DEFAULTROOTPATH;

        String relativePathTmsListFile = getRelativePathTmsListFile();
        String fullPathTmsListFile = fixFolderSlash(m_defaultRootPath) + relativePathTmsListFile;

        return fullPathTmsListFile;
    }

    /**
     * Turns backslashes into slashes, replaces each non-overlapping "//" with "/" in one pass, so
     * "///" becomes "//", and adds a trailing slash: "a\b" becomes "a/b/". Null and "" come back
     * unchanged.
     */
    private String fixFolderSlash(String folderPath) {
        if(folderPath == null)return null;
        if(folderPath.length() == 0)return folderPath;
        folderPath = folderPath.replace('\\', '/');
        folderPath = folderPath.replace("//", "/");

        int lastCharPos = folderPath.length() - 1;
        if(folderPath.charAt(lastCharPos) != '/')
            folderPath = folderPath + "/";

        return folderPath;
    }

    /**
     * Reads to end of stream in 1024-byte chunks, decoding each chunk with the platform default
     * charset; an IOException yields "" and a null stream yields null.
     */
    private String getFileString(InputStream in) {
        if (in == null) {
            return null;
        }
        final int BUFFER_SIZE = 1024;
        StringBuilder out = new StringBuilder();
        byte[] buf = new byte[BUFFER_SIZE];

        try {
            int len = 0;
            // read returns -1 only at end of stream; a 0-byte read keeps the loop going.
            while(0 <= (len = in.read(buf))) {
                out.append(new String(buf, 0, len));
            }
        } catch (IOException e) {
            return "";
        }
        return out.toString();
    }

    private String getRelativePathTmsListFile() {
        String folderPath = "sp530";
        folderPath = fixFolderSlash(folderPath);
        String listFileName = "list.txt";
        String relativePathTmsListFile = folderPath + listFileName;

        return relativePathTmsListFile;
    }

    /**
     * Builds the external app files path plus a fixed ftp subfolder, without a trailing slash; the
     * constructor adds one.
     */
    private static String getExternalFtpDirectoryString(Context context) {
        String ftpDirectoryString = getFtpDirectoryString();
        String strPath = context.getExternalFilesDir(null).getPath() + "/" + ftpDirectoryString;
        return strPath;
    }

    private static String getFtpDirectoryString() {
        return "ralrero/data/ftp";
    }

    /**
     * Makes one Data_ftpdlObject per non-blank line, with the path prefixed by the sp530/ folder
     * and an index equal to its position in the list. A null list string is logged and gives an
     * empty list; each entry gets a finish callback that does nothing.
     */
    private ArrayList<Data_ftpdlObject> generateTmsFileNameList(String strTmsListFileString) {
        ArrayList<Data_ftpdlObject> dataFtpdlObjectList =  new ArrayList<>();
        final String strEmpty = ResourcesHelper.getBaseContextString(m_context, R.string.empty);
        final String strFail = ResourcesHelper.getBaseContextString(m_context, R.string.filename);
        final String strList = ResourcesHelper.getBaseContextString(m_context, R.string.list);
        ResourcesHelper.getBaseContextString(m_context, R.string.finish);

        String[] lines = strTmsListFileString == null ? null : strTmsListFileString.split("\n");
        if(lines == null) {
            Log.e(m_className, strEmpty + " " + strFail + " " + strList); return dataFtpdlObjectList;
        }
        String folderPath = fixFolderSlash("sp530");

        for(String line : lines)
        {
            // trim also drops a carriage return left by CRLF line ends, and the blank lines it
            // leaves are skipped.
            line = line.trim();
            if(line == null)continue;
            if(line.equals(""))continue;
            String relativePath = folderPath + line;
            Callback<Object> noOpFinishCallback = new Callback<Object>() {
                @Override
                public Object call() throws Exception {
                    return null;
                }
            };
            Data_ftpdlObject dataFtpdlObject = new Data_ftpdlObject(relativePath, dataFtpdlObjectList.size(), false, noOpFinishCallback);
            dataFtpdlObjectList.add(dataFtpdlObject);
        }

        return dataFtpdlObjectList;
    }

    private void init() {
        // The settings objects must be refreshed here because reloadSP530Class reads their fields
        // for every command.
        TmsSoftwareUpdate.m_dataRunTimeS3Auth = new Data_runtime_s3Auth();
        m_dataSettingDeviceSP530 = new Data_setting_devicesp530(m_context);
        m_dataSettingS3Trans = new Data_setting_s3trans(m_context);

        m_dataSettingDeviceSP530.refresh();
        m_dataSettingS3Trans.refresh();
    }

    /**
     * @return
     *      true if all param to have a valid command
     *              to start is ready
     */
    public boolean isCommandValid2Start(int nIdxEnabledButtonS3ProtocolEvent, boolean bIsForActivityResult) {
        // Only index 0 is checked; any other index returns true without touching Bluetooth. When
        // the check fails, the connect screen is launched, with or without a result request per
        // bIsForActivityResult, and false is returned.
        ResourcesHelper.getBaseContextString(m_context, R.string.please_enable_wifi);
        ResourcesHelper.getBaseContextString(m_context, R.string.please_connect_wifi_ap);
        ResourcesHelper.getBaseContextString(m_context, R.string.please_make_tcp_connection);

        if(nIdxEnabledButtonS3ProtocolEvent == 0){
            if (need2StartBTConnectionActivity()) {
                popupNeed2StartBTConnectionActivity(bIsForActivityResult);
                return false;
            }

            // Reaching here means m_SP530BTEventsForActivity is non-null, since
            // need2StartBTConnectionActivity returns true when it is null.
            BluetoothSocketClass btSocketClassInst =
                    apiAppMain.m_SP530BTEventsForActivity.getBluetoothSocketClassInstance()
                    ;
            // A socket missing either stream can't carry a command, so the user is sent to connect
            // again.
            if(btSocketClassInst == null || btSocketClassInst.getInputStream() == null || btSocketClassInst.getOutputStream() == null){
                Logger.i(m_className, "safeStartCommand, btSocketClassInst is not good");
                if (bIsForActivityResult) {
                    startBluetoothConnectActivityForResultWithNoAnimation();
                }
                else {
                    startBluetoothConnectActivityWithNoAnimation();
                }
                return false;
            }

        }

        return true;
    }

    /**
     * True when there is no Bluetooth events object, no active device, or the last user action is
     * not a connect.
     */
    private boolean need2StartBTConnectionActivity() {
        if(apiAppMain.m_SP530BTEventsForActivity == null){
            return true;
        }
        else if(apiAppMain.m_SP530BTEventsForActivity.getActiveBluetoothDevice() == null){
            return true;
        }
        else if(apiAppMain.m_SP530BTEventsForActivity.m_btUserAction.m_stausUserAction != BluetoothUserActionClass.STATUS_USERACTION.USERACTION_BT_CONNECT){
            return true;
        }

        return false;
    }

    /**
     * Starts the Bluetooth connect activity if the prerequisites are not fulfilled
     */
    private void popupNeed2StartBTConnectionActivity(boolean bIsForActivityResult) {
        // Rechecks the same condition, so calling this while the link is ready does nothing.
        if (need2StartBTConnectionActivity()) {
            if (bIsForActivityResult) {
                startBluetoothConnectActivityForResultWithNoAnimation();
            }
            else {
                startBluetoothConnectActivityWithNoAnimation();
            }
        }
    }

    /**
     * Passes the request code and a flag extra so the connect screen can return a result;
     * m_context must be an Activity or the cast throws ClassCastException. Passing 0, 0 to
     * overridePendingTransition turns off the transition animation.
     */
    public void startBluetoothConnectActivityForResultWithNoAnimation() {

        int requestCode = ActivityRequestCodeEnum.RequestCode.REQUEST_STARTTRANSACTION_AMOUNT.toInt();
        HashMap map = new HashMap<>();
        map.put("RESPONSE_ENDACTITYWITHRESULT_WHENCONNECTED", "1");
        Application.startActivity(m_context, 102, map, Integer.valueOf(requestCode));

        ((Activity)m_context).overridePendingTransition(0, 0);
    }

    /**
     * Same launch without a request code or extra; m_context must likewise be an Activity.
     */
    public void startBluetoothConnectActivityWithNoAnimation() {
        Application.startActivity(m_context, 102);
        ((Activity)m_context).overridePendingTransition(0, 0);
    }
    /**
     * A null list stops here with a warning, while an empty list is still sent. The command is the
     * single byte 48 with no payload, and the connection is checked again before starting.
     */
    public void startTransferTms(ArrayList<Data_ftpdlObject> dataFtpdlObjectList,
                                 String strPath,
                                 Callback<Object> cb_finish,
                                 Callback<Object> cb_progress) {
        Logger.i(m_className, "startTransferTms call");
        if(dataFtpdlObjectList == null) {
            Logger.w(m_className, "startTransferTms, dataFtpdlObjectList is null"); return;
        }

        byte[] dataBuf = new byte[1];
        dataBuf[0] = 48;
        setCurrentExecuteCommand_tmsdl(dataBuf, dataFtpdlObjectList, strPath, cb_finish, cb_progress);

        boolean bValid2Start = isCommandValid2Start(0, false);
        if(!bValid2Start)return;

        startCommand();
    }

    /**
     * The command bytes are copied, but dataBuf and the callback are kept by reference, so the
     * caller must not change dataBuf before startCommand runs.
     */
    public void setCurrentExecuteCommand(byte[] btCommand, byte[] dataBuf, Callback<Object> cb_finish, boolean bIncludeExtraTlv) {
        m_currentExecuteCommand = new Data_executeCommand();
        m_currentExecuteCommand.m_commandCode = new byte[btCommand.length];
        System.arraycopy(btCommand, 0, m_currentExecuteCommand.m_commandCode, 0, btCommand.length);
        m_currentExecuteCommand.m_dataBuf = dataBuf;
        m_currentExecuteCommand.m_cb_finish = cb_finish;
        m_currentExecuteCommand.m_bIncludeUIExtraTlv = bIncludeExtraTlv;
    }

    /**
     * The command array is stored by reference and the payload left null, so startCommand sends an
     * empty data buffer; the subtype makes reloadSP530Class build the TMS download class.
     */
    public void setCurrentExecuteCommand_tmsdl(
            byte[] commandCode,
            ArrayList<Data_ftpdlObject> dataFtpdlObjectList,
            String strPath,
            Callback<Object> cb_finish,
            Callback<Object> cb_progress
    ) {
        Logger.i(m_className, "setCurrentExecuteCommand_tmsdl call");
        Data_executeCommand_tmsdl data_executeCommand_tmsdl = new Data_executeCommand_tmsdl();
        data_executeCommand_tmsdl.m_commandCode = commandCode;
        data_executeCommand_tmsdl.m_dataBuf = null;
        data_executeCommand_tmsdl.m_cb_finish = cb_finish;
        data_executeCommand_tmsdl.m_listFtpdlObj = dataFtpdlObjectList;
        data_executeCommand_tmsdl.m_filePath = strPath;
        data_executeCommand_tmsdl.m_cb_progress = cb_progress;
        data_executeCommand_tmsdl.m_bIncludeUIExtraTlv = false;

        m_currentExecuteCommand = data_executeCommand_tmsdl;
    }

    /**
     * Needs m_currentExecuteCommand set with at least one command byte; only the first byte is
     * sent. The payload is the stored buffer followed, when the extra TLV flag is on, by the
     * settings' TLV hex string as bytes.
     */
    private void startCommand() {
        final byte btCommandCode = m_currentExecuteCommand.m_commandCode[0];
        List<Byte> dataByteList = new ArrayList<Byte>();
        if(m_currentExecuteCommand.m_dataBuf != null && m_currentExecuteCommand.m_dataBuf.length > 0)
        {
            dataByteList.addAll(Arrays.asList(ArrayUtils.toObject(m_currentExecuteCommand.m_dataBuf)));
        }

        if(m_currentExecuteCommand.m_bIncludeUIExtraTlv) {
            String m_strTransactionExtraTlv = m_dataSettingS3Trans.m_strTransactionExtraTlv;
            if(m_strTransactionExtraTlv != null && m_strTransactionExtraTlv.equals("") == false) {
                byte[] extraTlvInBytes = null;
                try {
                    // A TLV string that isn't valid hex is logged and left out instead of stopping
                    // the command.
                    extraTlvInBytes = ByteHexHelper.getInstance().hexStringToByteArray(m_strTransactionExtraTlv);
                } catch (Exception ex) {
                    extraTlvInBytes = null;
                    Logger.w(m_className, "ex: " + ex.toString());
                }
                if(extraTlvInBytes != null) {
                    if(extraTlvInBytes.length > 0) {
                        dataByteList.addAll(Arrays.asList(ArrayUtils.toObject(extraTlvInBytes)));
                    }
                }
            }
        }

        byte[] dataBuf;

        dataBuf = Bytes.toArray(dataByteList);

        final Callback<Object> cb_finish = m_currentExecuteCommand.m_cb_finish;
        ApplicationProtocolHelper.getInstance();

        // The transport object is rebuilt before the connection test, so it is replaced even when
        // nothing is sent.
        reloadSP530Class(btCommandCode);
        m_sp530Class.set_callback_progressText(null);

        // With no connected device the command is dropped silently and cb_finish is never called.
        if (isActiveBluetoothDeviceConnected()) {
            m_sp530Class.start(btCommandCode, dataBuf, cb_finish);
        }
    }

    /**
     * check if there is active bt device and active bt device is CONNECTED
     * @return
     *      true if above condition met
     *      false if condition is not met
     */
    public boolean isActiveBluetoothDeviceConnected() {
        boolean ret = false;
        if (apiAppMain.m_SP530BTEventsForActivity != null) {
            ret = apiAppMain.m_SP530BTEventsForActivity.isActiveBluetoothDeviceConnected();
        }

        return ret;
    }

    /**
     * Requires apiAppMain.m_SP530BTEventsForActivity to be non-null, since each branch reads its
     * socket.
     */
    private void reloadSP530Class(byte btCommandCode) {
        String strHexCommand = ByteHexHelper.getInstance().byteToHexString(btCommandCode);
        String strCommandExpr = ApplicationProtocolConstant.S3RC_COMMAND_MAP.get(btCommandCode);
        strCommandExpr = (strCommandExpr == null ? "No defined in S3RC_COMMAND_MAP" : strCommandExpr);
        Logger.i(m_className, "reloadSP530Class, " + strCommandExpr + " [" + strHexCommand + "]");

        // When two commands run back to back, as in reboot, the second call runs onDestroy on the
        // object the first one started.
        if(m_sp530Class != null) {
            m_sp530Class.onDestroy();
            m_sp530Class = null;
        }

        {
            // The runtime subtype of the current command picks the class: a TMS download gets the
            // file list, root path and progress callback, a file download its URI and progress
            // callback, anything else the base class.
            if(m_currentExecuteCommand instanceof Data_executeCommand_tmsdl){
                //create and set m_sp530Class
                BluetoothSocketClass btSocketClassInst =
                        apiAppMain.m_SP530BTEventsForActivity
                                .getBluetoothSocketClassInstance();

                Data_executeCommand_tmsdl data_executeCommand_tmsdl = (Data_executeCommand_tmsdl)m_currentExecuteCommand;
                m_sp530Class = new SP530_bt_S3INS_TMSDL(m_context
                        , btSocketClassInst
                );

                SP530_bt_S3INS_TMSDL sp530_bt_s3ins_tmsdl = (SP530_bt_S3INS_TMSDL) m_sp530Class;
                sp530_bt_s3ins_tmsdl.setTmsDlData(data_executeCommand_tmsdl.m_listFtpdlObj, data_executeCommand_tmsdl.m_filePath);
                sp530_bt_s3ins_tmsdl.setCallback_progress(data_executeCommand_tmsdl.m_cb_progress);
            }
            else if(m_currentExecuteCommand instanceof  Data_executeCommand_filedl)
            {
                //create and set m_sp530Class
                BluetoothSocketClass btSocketClassInst =
                        apiAppMain.m_SP530BTEventsForActivity
                                .getBluetoothSocketClassInstance();

                Data_executeCommand_filedl data_executeCommand_filedl = (Data_executeCommand_filedl)m_currentExecuteCommand;
                m_sp530Class = new SP530_bt_S3INS_FILEDL(m_context
                        , btSocketClassInst
                );

                SP530_bt_S3INS_FILEDL sp530_bt_s3ins_filedl = (SP530_bt_S3INS_FILEDL) m_sp530Class;
                sp530_bt_s3ins_filedl.setFileDlData(data_executeCommand_filedl.m_uri_file);
                sp530_bt_s3ins_filedl.setCallback_progress(data_executeCommand_filedl.m_cb_progress);
            }
            else
            {
                //create and set m_sp530Class
                BluetoothSocketClass btSocketClassInst =
                        apiAppMain.m_SP530BTEventsForActivity
                                .getBluetoothSocketClassInstance();


                m_sp530Class = new SP530_bt_S3INS(m_context
                        , btSocketClassInst
                );
            }
        }


        // set packet encapsulate level
        if(m_sp530Class != null) {
            // Settings are applied to each newly built object, so refreshed settings take effect
            // from the next command.
            m_sp530Class.setPacketEncapsulateLevel(m_dataSettingDeviceSP530.m_packetEncapsulateLevel);

            //set simulate tcp host, debugging communication to simulator host
            final boolean bTransactionSimulateTCPHost = m_dataSettingS3Trans.m_bTransactionSimulateTCPHost;
            // Only enabled when the setting is true; nothing here disables it.
            if( bTransactionSimulateTCPHost == true)
                m_sp530Class.setSimulateTCPHost();

            final boolean bAlwaysUseCRC = m_dataSettingDeviceSP530.m_bAlwaysUseCRC;
            m_sp530Class.setAlwaysUseCRCChecksum(bAlwaysUseCRC);
            final boolean bSSLChOne = m_dataSettingDeviceSP530.m_bSSLChOne;
            m_sp530Class.setLogicalChannelOneUseSSL(bSSLChOne);
        }
    }

    /**
     *
     * @return
     *      true if there are changed in user settings that affect
     *          usage in this method
     *      false if there are NO changed in user settings that affect
     *          usage in this method
     */
    private boolean updateUserSpecificParams() {
        // Each flag set in Application refreshes its settings object and is then cleared, so later
        // calls skip the reload until the flag is set again; the result is true if either flag was
        // set.
        boolean bChanged = false;
        if (Application.FLAG_UPDATE_DATA_SETTING_DEVICESSP530_PARAMS) {
            bChanged |= Application.FLAG_UPDATE_DATA_SETTING_DEVICESSP530_PARAMS;
            m_dataSettingDeviceSP530.refresh();
            Application.FLAG_UPDATE_DATA_SETTING_DEVICESSP530_PARAMS = false;
        }

        if (Application.FLAG_UPDATE_DATA_SETTING_TRANSACTION_PARAMS) {
            bChanged |= Application.FLAG_UPDATE_DATA_SETTING_TRANSACTION_PARAMS;
            m_dataSettingS3Trans.refresh();
            Application.FLAG_UPDATE_DATA_SETTING_TRANSACTION_PARAMS = false;
        }

        return bChanged;
    }

    /**
     * The layout is [KType][KIdx][encrypted TRnd][ModeMutuAuth]. For example, 16 encrypted bytes
     * give a 19-byte output. This needs m_dataRunTimeS3Auth, which the constructor creates.
     * Returns null when the encryption fails (for example, when there is no session key).
     */
    public static byte[] getMutuAuthDataBytes() {
        // The (byte) casts keep only the low 8 bits of each value.
        byte KType = (byte) TmsSoftwareUpdate.m_dataRunTimeS3Auth.KType;
        byte KIdx = (byte) TmsSoftwareUpdate.m_dataRunTimeS3Auth.KIdx;

        //encrypt TRnd with the session key,
        //and wrap it with KType, KIdx and the mutual auth mode
        EncryptionHelper encryptionHelper = EncryptionHelper.getInstance();
        byte[] encrypted = null;
        try {
            // TRnd is the same array getInitAuthDataBytes fills, so this encrypts the random sent
            // in the initial authentication; that call must come first.
            byte[] TRnd = TmsSoftwareUpdate.m_dataRunTimeS3Auth.TRnd;

            byte[] txmsg = Application.RxmsgForMutuAuth;
            byte[] skey = Application.SkeyForMutuAuth;

            encrypted = encryptionHelper.encrypt_tdes_16bytes_interpolate4bytes(skey, TRnd, txmsg);
        }
        catch (Exception ex) {
            Logger.i(tmsSoftwareUpdate.m_className, "getMutuAuthDataBytes, exception ex1: " + ex.toString());
            return null;
        }

        // Encrypted bytes start at index 2, after KType and KIdx, leaving the last byte for the
        // mode.
        byte[] output = new byte[encrypted.length + 3];
        System.arraycopy(encrypted, 0, output, 2, encrypted.length);
        output[0] = KType;
        output[1] = KIdx;
        byte ModeMutuAuth = (byte) TmsSoftwareUpdate.m_dataRunTimeS3Auth.ModeMutuAuth;
        output[output.length-1] = ModeMutuAuth;
        return output;
    }

    /**
     * Fills the shared TRnd in place and returns KType, KIdx, then TRnd; an 8-byte TRnd gives 10
     * bytes. The same array is what getMutuAuthDataBytes encrypts later.
     */
    public static byte[] getInitAuthDataBytes() {
        byte KType = (byte) TmsSoftwareUpdate.m_dataRunTimeS3Auth.KType;
        byte KIdx = (byte) TmsSoftwareUpdate.m_dataRunTimeS3Auth.KIdx;

        byte[] TRnd = TmsSoftwareUpdate.m_dataRunTimeS3Auth.TRnd;
        // Each initial authentication sends a fresh TRnd, so a recorded handshake can't be replayed.
        new SecureRandom().nextBytes(TRnd);

        byte[] output = new byte[TRnd.length + 2];
        System.arraycopy(TRnd, 0, output, 2, TRnd.length);
        output[0] = KType;
        output[1] = KIdx;
        return output;
    }

    public void reboot(){
        // The reset goes out first, then the reboot request; both pass through startCommand, so
        // the second rebuild destroys the first command's transport object.
        AppLogger.Log("[Path: /TmsSoftwareUpdate/reboot(), Line: #" + Utils.getLineNumber() + "]" , "**** CANCEL TMS TRANSFER AND REBOOT *****");
        sendResetTransactionCommand();
        device_rebootreq();
    }

    /**
     * Send reset transaction to Pin Pad
     */
    public void sendResetTransactionCommand(){
        // Sends command byte 33 with no payload and a callback that does nothing, without
        // isCommandValid2Start, so with no connected device it is dropped silently.
        Logger.i(m_className, "sendResetTransactionCommand called");
        setCurrentExecuteCommand((byte) 33
                , null
                , new Callback<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return null;
                    }
                }
                , false);
        startCommand();
    }

    public void setCurrentExecuteCommand(byte btCommand, byte[] dataBuf, Callback<Object> cb_finish, boolean bIncludeExtraTlv) {
        // Wraps one command byte in a one-element array for the array overload.
        byte[] commandBytes = new byte[]{ btCommand };
        setCurrentExecuteCommand(commandBytes, dataBuf, cb_finish, bIncludeExtraTlv);
    }

    public void device_rebootreq() {
        // Sends command byte 54 with no payload and no finish callback, asking the connect screen
        // for a result when the link is down.
        safeStartCommand((byte) 54, null, null, false);
    }

    public void safeStartCommand(byte btCommand, byte[] dataBuf, Callback<Object> cb_finish, boolean bIncludeExtraTlv) {
        Logger.i(m_className, "safeStartCommand called");
        // The command is stored before the check, so after a failed check it stays in
        // m_currentExecuteCommand without being sent.
        setCurrentExecuteCommand(btCommand, dataBuf, cb_finish, bIncludeExtraTlv);
        boolean bValid2Start = isCommandValid2Start(0, true);
        if(!bValid2Start)return;

        startCommand();
    }

    public boolean isTransferInProgress() {
        // True from the Get TMS list message until a success, failure, busy or cancel message
        // clears it.
        return isTransferInProgress;
    }
}
