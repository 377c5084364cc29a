package galnevex.net.spectratechlib_api.data;

import android.content.Context;
import android.content.SharedPreferences;

import galnevex.net.spectratechlib_api.utils.SharedPreference;

/**
 * Transaction settings, read from the SDK's preferences: extra TLV data (hex) appended to
 * transaction commands, and whether the app answers the terminal's online requests itself
 * instead of a host.
 */
public class Data_setting_s3trans {
    private static final String KEY_TRANSACTION_EXTRA_TLV = "SettingTransactionExtraTlv";
    private static final String KEY_TRANSACTION_SIMULATE_TCP_HOST = "SettingTransactionSimulateTCPHost";

    private final Context m_context;

    public String m_strTransactionExtraTlv;
    public boolean m_bTransactionSimulateTCPHost;

    public Data_setting_s3trans(Context context) {
        m_context = context;
        refresh();
    }

    public void refresh() {
        SharedPreferences prefs = m_context.getSharedPreferences(SharedPreference.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        m_strTransactionExtraTlv = prefs.getString(KEY_TRANSACTION_EXTRA_TLV, "");
        m_bTransactionSimulateTCPHost = prefs.getBoolean(KEY_TRANSACTION_SIMULATE_TCP_HOST, false);
    }
}
