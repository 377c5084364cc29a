/*
 * Receives the alarm set by TMSUpdate.scheduleFTPDownload; when the action matches
 * ACTION_TMS_DOWNLOAD it wipes the ralrero folder under the app's external files directory and
 * constructs a TMS to begin a fresh download.
 */
package galnevex.net.spectratechlib_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class TMSFilesDownloadAlarmReciver extends BroadcastReceiver {


    public static String ACTION_TMS_DOWNLOAD = "galnevex.tmsdownload.schedule";
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(ACTION_TMS_DOWNLOAD)) {
            Log.e("ALARM RECEIVER","FTP DOWNLOAD STARTED");
            try {
                // Wiping first leaves no partial earlier files beside the new download.
                FileUtils.deleteDirectory(new File(context.getExternalFilesDir(null).getPath()+ "/ralrero"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            TMS tms = new TMS(context);
        }
    }
}
