package galnevex.net.spectratechlib_api.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrero.lib.constant.BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL;

import galnevex.net.spectratechlib_api.utils.SharedPreference;

/**
 * Terminal link settings, read from the SDK's preferences: how packets are wrapped (MCP unless
 * set), whether every packet carries a CRC instead of a MAC, and whether the local channel runs
 * over TLS.
 */
public class Data_setting_devicesp530 {
    private static final String KEY_PACKET_ENCAPSULATE_LEVEL = "SettingPacketEncapsulateLevel";
    private static final String KEY_ALWAYS_USE_CRC = "SettingAlwaysUseCRC";
    private static final String KEY_SSL_CH_ONE = "SettingSSLChOne";

    private final Context m_context;

    public PACKET_ENCAPSULATE_LEVEL m_packetEncapsulateLevel;
    public boolean m_bAlwaysUseCRC;
    public boolean m_bSSLChOne;

    public Data_setting_devicesp530(Context context) {
        m_context = context;
        refresh();
    }

    public void refresh() {
        SharedPreferences prefs = m_context.getSharedPreferences(SharedPreference.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        m_packetEncapsulateLevel = PACKET_ENCAPSULATE_LEVEL.valueOf(prefs.getString(KEY_PACKET_ENCAPSULATE_LEVEL, PACKET_ENCAPSULATE_LEVEL.MCP.name()));
        m_bAlwaysUseCRC = prefs.getBoolean(KEY_ALWAYS_USE_CRC, false);
        m_bSSLChOne = prefs.getBoolean(KEY_SSL_CH_ONE, false);
    }
}
