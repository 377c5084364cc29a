package galnevex.net.spectratechlib_api.data;

import com.ralrero.lib.Callback;

/**
 * The command TmsSoftwareUpdate runs on the terminal: its code (first byte sent), its data, the
 * callback for the result, and whether the extra TLV of the transaction settings is appended.
 */
public class Data_executeCommand {
    public byte[] m_commandCode;
    public byte[] m_dataBuf;
    public Callback<Object> m_cb_finish;
    public boolean m_bIncludeUIExtraTlv;
}
