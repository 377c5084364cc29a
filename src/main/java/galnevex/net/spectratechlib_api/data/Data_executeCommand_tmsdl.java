package galnevex.net.spectratechlib_api.data;

import com.ralrero.lib.Callback;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import java.util.ArrayList;

/**
 * A TMS transfer: the listed files (paths relative to m_filePath) and the progress callback.
 */
public class Data_executeCommand_tmsdl extends Data_executeCommand {
    public ArrayList<Data_ftpdlObject> m_listFtpdlObj;
    public String m_filePath;
    public Callback<Object> m_cb_progress;
}
