/*
 * Keeps one shared logger that appends timestamped trace lines to a local file under the app's
 * files directory and sends finished files to an FTP server on a background thread. initialize
 * creates the shared instance, and startLogging then finds or creates the current local file and
 * starts an automatic upload. When the current file reaches the size limit it is renamed with the
 * pending prefix. The automatic upload sends only pending files, while manualUpload sends the
 * current local files and then starts logging into a new one. The isFileUploading flag and
 * sendReportListener are shared between caller threads and the upload thread, and the static Log
 * and DataLog write to the file only after startLogging has found or created it.
 */
package galnevex.net.spectratechlib_api.utils

import android.content.Context
import android.util.Log
import galnevex.net.spectratechlib_api.services.FTPConnection
import galnevex.net.spectratechlib_api.services.FTPUploadProgressListener
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 *
 * Provides functionality to log trace levels into a file which can be
 * uploaded to a FTP server.
 *
 */
class AppLogger private constructor(context: Context?, isPrintLogEnabled: Boolean) {

    private val TAG: String? = "AppLogger"
    /**
     * Because this extension is empty, the replace(LOCAL_FILE_EXT, "") calls in the name matchers
     * leave names unchanged, and local files carry no extension.
     */
    private val LOCAL_FILE_EXT = ""
    private val FTP_FILE_EXT = ".log"
    /**
     * 1024 * 1024 = 1,048,576 bytes. getLogFile compares with >=, so a file of exactly 1,048,576
     * bytes is already rotated.
     */
    private val MAX_FILE_SIZE = (1024 * 1024 ).toLong()
    /**
     * Files renamed with this prefix wait for the automatic upload, which matches the prefix
     * case-insensitively anywhere in a file name.
     */
    private val PENDING_FILE_NAME = "pending"
    /**
     * Current local log files are named with this prefix, an underscore, the 14 digits of
     * yyyyMMddHHmmss and LOCAL_FILE_EXT.
     */
    private val LOCAL_FILE_NAME = "dBzeUaxZaswYd18a22"
    private val FTP_FILE_NAME = "Android_MPOS_SDK"
    /**
     * Starts with a slash because getLogFilePath appends it directly to filesDir without a
     * separator.
     */
    private val DIRECTORY_STRUCTURE = "/za52BZx1qweDba/az2wsxA5xZave"

    /**
     * "?" means no identifier has been set. The automatic upload skips pending files while it is
     * still "?", so they stay on disk for a later run.
     */
    private var identifierValue: String?= "?"
    private var sdkVersion:String? = "?"

    /**
     * Determines whether the trace log needs to print log on
     * console or not.
     */
    private var isPrintLogEnabled = false

    private var logFile: File? = null
    private var context: Context? = null
    private var isLogFileCreated = false
    @Volatile
    private var isFileUploading = false
    private var uploadThread:Thread? = null

    private val dateFormat: DateFormat =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)

    /**
     * A single connection shared by both upload paths. Each upload thread disconnects before
     * connecting and disconnects again when done.
     */
    private val ftpConnection = FTPConnection("logs.example",21)

    init {
        this.context = context
        this.isPrintLogEnabled = isPrintLogEnabled
    }

    private fun getLogFilePath() : String{
        return "${this.context?.filesDir}$DIRECTORY_STRUCTURE"
    }

    /**
     * getLogFile returns null when there is no matching file or when it has just rotated a full
     * one, and createLogFile then makes a new file. Afterwards an automatic upload of pending
     * files starts through the shared instance. If an upload is already running, the current
     * listener gets ERROR_UPLOAD_IN_PROGRESS and is dropped instead.
     */
    fun startLogging(){

        logFile = getLogFile()
        isLogFileCreated = logFile != null
        if(!isLogFileCreated)
            isLogFileCreated = createLogFile()

        if(!isFileUploading)
            appLogger?.uploadPendingLogFiles()
        else {
            appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_IN_PROGRESS, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    fun setIdentifier(identifierValue: String){
        this.identifierValue = identifierValue
    }

    fun setVersion(version: String){
        this.sdkVersion = version
    }

    /**
     * A file that is already missing counts as deleted and returns true. The callers ignore the
     * result.
     */
    private fun deleteLogFile(file: File):Boolean{
        if(file.exists())
            return file.delete()
        return true
    }

    /**
     * Only one listener is held at a time. Each call to manualUpload replaces it, and every upload
     * path clears it after reporting.
     */
    internal var sendReportListener:SendReportListener? = null
    /**
     * The listener is stored before the busy check so that a rejection reaches this caller.
     * onProgress(0) fires before the thread starts. This needs a live shared instance, because
     * appLogger is dereferenced with !!.
     */
    fun manualUpload(sendReportListener: SendReportListener?){
        appLogger?.sendReportListener = sendReportListener
        if(!appLogger!!.isFileUploading) {
            appLogger?.sendReportListener?.onProgress(0)
            appLogger?.manualUploadLogFiles()
        }else {
            appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_IN_PROGRESS, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    /**
     * After this, get() returns null and the static Log calls do nothing. A thread that is already
     * running continues, but its appLogger?. calls reach no instance.
     */
    fun destroy(){
        isFileUploading = false
        ftpConnection.disconnect()
        appLogger?.sendReportListener = null
        appLogger = null
    }

    /**
     * Scans the log directory for names that match the local-file regex in full. Pattern.matches
     * needs the whole name to match, so pending files never qualify. If several names match, the
     * last one in listFiles order wins.
     */
    private fun getLogFile(): File?{

        val directory = File(getLogFilePath())
        if(directory.exists()){
            var file:File? = null
            val files = directory.listFiles()

            if(files != null && files.isNotEmpty()){

                for(childFile:File in files) {
                    val regex = "$LOCAL_FILE_NAME" +"_\\d*"
                    val fileName = childFile.name.replace(LOCAL_FILE_EXT, "")
                    if (Pattern.matches(regex, fileName))
                        file = childFile
                }

                /*
                 If already existing file size has touched its maximum limit
                 then rename the file with pending file format and return
                 null to indicate new file needs to be created
                */
                if(file != null){
                    // If the rename succeeds, null makes startLogging create a fresh file. If the
                    // rename fails, the oversized file is still returned and logging continues in
                    // it.
                    if(file.length() >= MAX_FILE_SIZE){

                        if(file.renameTo(
                            File(
                                getLogFilePath(),
                                getNewPendingLogFileName()
                            )))
                            return null
                    }
                }
            }
            return file
        }
        return null
    }

    /**
     * The new name comes from the current second, and the directory is created first if it is
     * missing. If a file with that name already exists, no header is written and the result is
     * still true. The header goes through writeLogFile, which writes to the shared instance's
     * logFile.
     */
    private fun createLogFile():Boolean{

        val directory = File(getLogFilePath())
        logFile = File(getLogFilePath() + "/" + getNewLogFileName())

        if (!directory.exists()) {
            directory.mkdirs()
        }

        var success = true
        if(!logFile!!.exists()){
            try {
                logFile!!.createNewFile()

                var builder = StringBuilder()
                builder.append("Device Filename: ").append(logFile?.name)
                    .append('\n')
                    .append("Created At: ").append(logTimeForHeaderAndFooter(Date()))
                writeLogFile(builder.toString())
            }catch (ex: IOException) {
                ex.printStackTrace()
                success = false
            }
        }

        return success
    }

    private fun uploadLogFileToFtpServer(){

        if(logFile!!.exists()){

            val pendingFile = File(getLogFilePath(), getNewPendingLogFileName())
            if(logFile != null && logFile!!.renameTo(pendingFile))
                startLogging()
            else{
                appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
                appLogger?.sendReportListener = null
            }

        }else{

            Log.e(TAG, "Auto Upload Logs >> Log Files ~ NOT FOUND")
            appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
            appLogger?.sendReportListener = null
        }
    }

    @Synchronized
    private fun uploadPendingLogFiles(){

        if(!isFileUploading) {
            isFileUploading = true

            val directory = File(getLogFilePath())
            val files = directory.listFiles()

            uploadThread = object : Thread() {
                override fun run() {
                    super.run()

                    isFileUploading = true
                    Log.e(TAG, "Auto Upload Logs >> File upload THREAD ~ STARTED")

                    // The server is contacted whenever the directory holds any file, including
                    // only the current local file. If nothing is pending, result stays true and
                    // onSuccess is still reported.
                    if (files != null && files.isNotEmpty()) {

                        ftpConnection.disconnect()
                        if (ftpConnection.connect("ftp_user", "FTP_PASSWORD", object : FTPUploadProgressListener {
                                override fun onDataTransferred(percent: Int) {
                                    appLogger?.sendReportListener?.onProgress(percent)
                                }
                            })
                        ) {

                            Log.e(TAG, "Auto Upload Logs >> Server ~ CONNECTED")
                            var result = true
                            //Uploading pending files to ftp server
                            for (file: File in files) {

                                var fileName = file.name

                                if (fileName.contains(PENDING_FILE_NAME, true)) {

                                    // Skipped files leave result unchanged, so an unset identifier
                                    // is not reported as a failure.
                                    if(appLogger?.identifierValue != "?") {

                                        val filePath = file.absolutePath
                                        // The remote name reuses the pending file's own timestamp.
                                        // For example, pending_T is sent as
                                        // Android_MPOS_SDK_<identifier>_T.log, so a retried file
                                        // keeps the same remote name.
                                        if(ftpConnection.upload(
                                                filePath,
                                                "MobileLogs/MPOS/SDK/TransactionLogs",
                                                getFtpLogFileName(identifierValue, fileName.substringAfter(PENDING_FILE_NAME + "_"))
                                            )) {

                                            Log.e(TAG, "Auto Upload Logs >> File Upload ~ SUCCESS" )
                                            // Only files that uploaded successfully are deleted. A
                                            // failed file stays and is tried again on the next
                                            // automatic run.
                                            deleteLogFile(file)
                                        } else
                                            result = false
                                    }
                                }
                            }

                            if(result){
                                Log.e(TAG, "Auto Upload Logs >> File Upload ~ COMPLETED")
                                appLogger?.sendReportListener?.onSuccess()
                            }else{
                                Log.e(TAG, "Auto Upload Logs >> File Upload ~ FAILED")
                                appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
                            }
                        }else {
                            Log.e(TAG, "Auto Upload Logs >> Server ~ UNABLE TO CONNECT")
                            appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
                        }
                        ftpConnection.disconnect()

                    }else{

                        Log.e(TAG, "Auto Upload Logs >> Log Files ~ NOT FOUND")
                        appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
                    }
                    // Reached on every path, so the flag is cleared and the listener dropped
                    // whether the upload succeeded, failed or found no files.
                    isFileUploading = false
                    appLogger?.sendReportListener = null
                    Log.e(TAG, "Auto Upload Logs >> File upload THREAD ~ STOPPED")
                }
            }
            uploadThread?.start()

        }else {
            appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_IN_PROGRESS, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    /**
     * Uploads the current local files, not the pending ones, under a remote name built from the
     * identifier and the upload time. Two uploads within the same second therefore get the same
     * remote name. identifierValue!! holds because the field starts as "?" and its setter takes
     * only non-null strings.
     */
    @Synchronized
    private fun manualUploadLogFiles(){

        if(!isFileUploading) {
            isFileUploading = true

            val directory = File(getLogFilePath())
            val files = directory.listFiles()

            uploadThread = object : Thread() {
                override fun run() {
                    super.run()

                    isFileUploading = true
                    Log.e(TAG, "Manual Upload Logs >> File upload THREAD ~ STARTED")

                    if (files != null && files.isNotEmpty()) {

                        ftpConnection.disconnect()
                        if (ftpConnection.connect("ftp_user", "FTP_PASSWORD", object : FTPUploadProgressListener {
                                override fun onDataTransferred(percent: Int) {
                                    appLogger?.sendReportListener?.onProgress(percent)
                                }
                            })
                        ) {

                            Log.e(TAG, "Manual Upload Logs >> Server ~ CONNECTED")
                            var result = true
                            //Uploading the local log files (not the pending ones) to ftp server
                            for (file: File in files) {

                                val regex = "$LOCAL_FILE_NAME" +"_\\d*"
                                var fileName = file.name.replace(LOCAL_FILE_EXT, "")
                                if (Pattern.matches(regex, fileName)) {

                                    val filePath = file.absolutePath
                                    if(ftpConnection.upload(
                                            filePath,
                                            "MobileLogs/MPOS/SDK/TransactionLogs",
                                            getFtpLogFileName(identifierValue!!)
                                        )) {

                                        Log.e(TAG, "Manual Upload Logs >> File Upload ~ SUCCESS" )
                                        deleteLogFile(file)
                                        // Each uploaded file is deleted, so logFile may point to a
                                        // file that no longer exists until startLogging runs
                                        // below.
                                        continue
                                    } else
                                        result = false
                                }
                            }

                            if(result){

                                Log.e(TAG, "Manual Upload Logs >> File Upload ~ COMPLETED")
                                ftpConnection.disconnect()
                                appLogger?.sendReportListener?.onSuccess()
                                appLogger?.sendReportListener = null
                                // The flag must be false and the listener cleared before
                                // startLogging. Otherwise startLogging would report
                                // ERROR_UPLOAD_IN_PROGRESS, and the pending upload it starts would
                                // report to this caller.
                                isFileUploading = false
                                startLogging()
                            } else {

                                Log.e(TAG, "Manual Upload Logs >> File Upload ~ FAILED")
                                ftpConnection.disconnect()
                                appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
                                appLogger?.sendReportListener = null
                                isFileUploading = false
                                // After a failed manual upload the pending files are still tried
                                // in a new thread. The listener has already been cleared, so that
                                // run reports to nobody.
                                uploadPendingLogFiles()
                            }

                        }else {
                            Log.e(TAG, "Manual Upload Logs >> Server ~ UNABLE TO CONNECT")
                            ftpConnection.disconnect()
                            appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
                            appLogger?.sendReportListener = null
                            isFileUploading = false
                        }

                    }else{

                        Log.e(TAG, "Manual Upload Logs >> Log Files ~ NOT FOUND")
                        ftpConnection.disconnect()
                        appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_FAILED, "Failed to upload all report file")
                        appLogger?.sendReportListener = null
                        isFileUploading = false
                    }
                    Log.e(TAG, "Manual Upload Logs >> File upload THREAD ~ STOPPED")
                }
            }
            uploadThread?.start()

        }else {
            appLogger?.sendReportListener?.onFailed(ERROR_UPLOAD_IN_PROGRESS, "Sending report in progress, Please try later")
            appLogger?.sendReportListener = null
        }
    }

    /**
     * The default time is evaluated on each call, so each upload gets the current yyyyMMddHHmmss
     * stamp unless a pending file's stamp is passed in.
     */
    private fun getFtpLogFileName(identifierValue:String?, time:String = getLogFileTime(Date())):String{
        return FTP_FILE_NAME +"_"+identifierValue + "_" + time + FTP_FILE_EXT
    }
    private fun getNewLogFileName():String{
        return LOCAL_FILE_NAME + "_" + getLogFileTime(Date()) + LOCAL_FILE_EXT
    }
    private fun getNewPendingLogFileName():String{
        return PENDING_FILE_NAME + "_" + getLogFileTime(Date()) + LOCAL_FILE_EXT
    }
    /**
     * A new SimpleDateFormat is made on every call because that class is not thread-safe, and this
     * method runs on caller threads and upload threads alike.
     */
    private fun getLogFileTime(d: Date):String{
        val df = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
        return df.format(d)
    }

    companion object{

        const val ERROR_UPLOAD_IN_PROGRESS = 1
        const val ERROR_UPLOAD_FAILED = 2
        /**
         * The single shared instance. Instance methods and upload threads go through this field
         * rather than this, so clearing it in destroy silences them.
         */
        internal var appLogger: AppLogger? = null

        @JvmStatic
        @Synchronized
        fun initialize(context: Context, isPrintLog: Boolean): AppLogger? {

            if (appLogger == null) {
                appLogger = AppLogger(context, isPrintLog)
            }
            appLogger?.isFileUploading = false
            return appLogger
        }

        @JvmStatic
        fun get(): AppLogger? {
            return appLogger
        }

        /**
         * Writes to the file only once startLogging has set isLogFileCreated. The file entry is a
         * blank line followed by "Trace >> [v<version>] [<time> \<identifier>] <name> :: <text>".
         * The " \\" literal inserts one backslash.
         */
        @JvmStatic
        fun Log(logName:String, log:String){
            appLogger?.let {
                if(it.isPrintLogEnabled)
                    android.util.Log.v("Trace >> ", log)
                if(it.isLogFileCreated){
                    var builder=StringBuilder()
                    builder.append("\n\nTrace >> [v").append(it.sdkVersion).append("] [")
                        .append(logTime(Date())).append(" \\")
                        .append(it.identifierValue).append("] ")
                        .append(logName).append(" :: ")
                        .append(log)
                    writeLogFile(builder.toString())
                }
            }
        }

        /**
         * Same file format as Log except that the entry begins with one newline instead of two.
         * The console tag includes logName.
         */
        @JvmStatic
        fun DataLog(logName:String, log:String){
            appLogger?.let {
                if(it.isPrintLogEnabled)
                    android.util.Log.v("Data >> $logName", log)
                if(it.isLogFileCreated){
                    var builder=StringBuilder()
                    builder.append("\nTrace >> [v").append(it.sdkVersion).append("] [")
                        .append(logTime(Date())).append(" \\")
                        .append(it.identifierValue).append("] ")
                        .append(logName).append(" :: ")
                        .append(log)
                    writeLogFile(builder.toString())
                }

            }
        }

        /**
         * The file is opened in append mode and closed on every call. If there is no instance or
         * no logFile, the method returns without writing, and an IOException is printed and
         * otherwise ignored.
         */
        internal fun writeLogFile(log:String){
            try {
                var fileWriter = FileWriter(appLogger?.logFile?.getAbsoluteFile() ?: return, true);
                var bufferedWriter = BufferedWriter(fileWriter);
                bufferedWriter.append(log);
                bufferedWriter.close();
            } catch (ex:IOException) {
                ex.printStackTrace();
            }
        }

        /**
         * Gives millisecond precision for entry timestamps, unlike the second-level timestamps
         * used in file names.
         */
        private fun logTime(d: Date):String{
            val df = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.ENGLISH)
            return df.format(d)
        }
        /**
         * Used for the "Created At" header that createLogFile writes at the top of each new file.
         */
        internal fun logTimeForHeaderAndFooter(d: Date):String{
            val df = SimpleDateFormat("dd MMM yyyy, HH:mm:ss", Locale.ENGLISH)
            return df.format(d)
        }
    }
}
