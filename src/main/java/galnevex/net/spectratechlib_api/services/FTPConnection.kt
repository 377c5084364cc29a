/*
 * Wraps an Apache Commons Net FTPClient to log in, upload one local file into a remote directory
 * and report progress as a percentage. A connect overload must run first, because it creates the
 * client that upload, disconnect and removeDir use. The class registers itself as the client's
 * copy-stream listener, so each chunk stored by upload reaches bytesTransferred. That method
 * scales the chunk count by the fileSize recorded in upload and forwards it to the optional
 * progress listener. isConnected and isLoggedIn tell disconnect which teardown steps to take.
 */
package galnevex.net.spectratechlib_api.services

import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply
import org.apache.commons.net.io.CopyStreamEvent
import org.apache.commons.net.io.CopyStreamListener

class FTPConnection(private var ip: String,
                    private var port: Int
) : CopyStreamListener {
    private  val TAG = "FTPConnection"
    private lateinit var mFTPClient: FTPClient
    private var isConnected = false
    private var isLoggedIn = false
    private var FTPUploadProgressListener: FTPUploadProgressListener? = null
    private var fileSize: Long = 0


    /**
     * Throws on network failure instead of catching it. Passive mode is set before login, and
     * binary type only after a successful login. It sets neither isConnected nor isLoggedIn.
     */
    @Throws(IOException::class)
    fun connect(username: String, password: String): Boolean {

        var result = false

        mFTPClient = FTPClient()

        mFTPClient.connect(ip, port)

        if (FTPReply.isPositiveCompletion(mFTPClient.replyCode)) {

            mFTPClient.setCopyStreamListener(this)
            mFTPClient.enterLocalPassiveMode()

            result = mFTPClient.login(username, password)
            if (result) {
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE)
            }
        }

        return result
    }

    fun connect(
        username: String,
        password: String,
        ftpUploadProgressListener: FTPUploadProgressListener
    ): Boolean {
        var result = false
        try {
            FTPUploadProgressListener = ftpUploadProgressListener
            // Creates a fresh client on each call, and the 20000 ms timeout below limits the
            // socket connect to 20 seconds. Any exception is caught, runs disconnect and yields
            // false.
            mFTPClient = FTPClient()

            // connect to the server
            mFTPClient.connectTimeout = 20000
            mFTPClient.connect(ip, port)
            if (FTPReply.isPositiveCompletion(mFTPClient.replyCode)) {
                isConnected = true

                // pass username and password, returned true if authentication is
                // successful
                mFTPClient.setCopyStreamListener(this)
                if (mFTPClient.login(username, password)) {
                    isLoggedIn = true
                    mFTPClient.setFileType(FTP.BINARY_FILE_TYPE)
                    mFTPClient.enterLocalPassiveMode()
                    result = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            disconnect()
        }
        return result
    }

    fun upload(src: String?, dest: String?, destFileName: String?): Boolean {
        var result = false
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(src)
            val file = File(src)
            fileSize = file.length()
            // The makeDirectory result is ignored, so an existing directory is fine. The reply
            // code checked below comes from changeWorkingDirectory, so storing happens only once
            // the client is inside dest.
            mFTPClient.makeDirectory(dest)
            mFTPClient.changeWorkingDirectory(dest)

            if (FTPReply.isPositiveCompletion(mFTPClient.replyCode)) {
                Log.e(TAG, "Uploaded Started")
                result = mFTPClient.storeFile(destFileName, inputStream)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    override fun bytesTransferred(event: CopyStreamEvent?) {
        TODO("not implemented")
    }

    override fun bytesTransferred(totalBytesTransferred: Long, bytesTransferred: Int, streamSize: Long) {
        // For example, 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying before dividing
        // keeps Long division from truncating the result to 0.
        val percent = totalBytesTransferred * 100 / fileSize
        FTPUploadProgressListener?.onDataTransferred(percent.toInt())
    }


    fun disconnect(): Boolean {
        // Logs out only when logged in, and returns that logout result. On any exception it forces
        // a disconnect, clears both flags and returns true.
        return try {
            val loggedOut = isLoggedIn && mFTPClient.logout()
            if (isConnected) {
                mFTPClient.disconnect()
            }
            isLoggedIn = false
            isConnected = false
            loggedOut
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                mFTPClient.disconnect()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
            isLoggedIn = false
            isConnected = false
            true
        }
    }

    @Throws(IOException::class)
    fun removeDir(ftpPathBugReport: String) {
        val success = mFTPClient.removeDirectory(ftpPathBugReport)
        Log.e("Reply code",mFTPClient.replyCode.toString()+"")
        if (success) {
            Log.e(TAG, "The directory was removed successfully.")
        } else {
            Log.e(TAG, "Failed to remove directory")
        }
    }
}
