/*
 * Sends one local file to the terminal by handing the inherited block transfer a one-entry list,
 * so it goes out as file number 1.
 */
package galnevex.net.spectratechlib_api;

import android.content.Context;
import android.net.Uri;

import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Transfers one local file to the terminal, the same way as a TMS file.
 */
class SP530_bt_S3INS_FILEDL extends SP530_bt_S3INS_TMSDL {

    SP530_bt_S3INS_FILEDL(Context context, BluetoothSocketClass btSocketClass) {
        super(context, btSocketClass);
    }

    public void setFileDlData(Uri uriFile) {
        // Only the Uri's path is used; its parent directory becomes the base path that the list's
        // file name is resolved against.
        File file = new File(uriFile.getPath());
        ArrayList<Data_ftpdlObject> list = new ArrayList<>();
        list.add(new Data_ftpdlObject(file.getName(), 0, false, null));
        setTmsDlData(list, file.getParent());
    }
}
