package galnevex.net.spectratechlib_api.data;

import android.net.Uri;

import com.ralrero.lib.Callback;

/**
 * The transfer of one file to the terminal, with its progress callback.
 */
public class Data_executeCommand_filedl extends Data_executeCommand {
    public Uri m_uri_file;
    public Callback<Object> m_cb_progress;
}
