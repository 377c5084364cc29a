package galnevex.net.spectratechlib_api;

import android.content.Context;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.sp530.constant.ApplicationProtocolConstant;
import com.ralrero.lib.sp530app.SP530Communicator;
import com.ralrero.lib.sp530app.SP530_bt_S3INS_simple;
import com.ralrero.lib.sp530app.data.Data_SP530Manager;

/**
 * A command run on the payment terminal for the SDK: the library's command runner on the SDK's
 * session state. The mutual-authentication keys live in Application, the authentication values
 * in TmsSoftwareUpdate.m_dataRunTimeS3Auth. The terminal link (SP530Communicator) is brought up
 * over the given Bluetooth socket when it is not already running over it.
 */
class SP530_bt_S3INS extends SP530_bt_S3INS_simple {
    private static final String m_className = "SP530_bt_S3INS";

    private static BluetoothSocketClass s_linkedSocket;

    private Callback<Object> m_cb_progressText;

    SP530_bt_S3INS(Context context, BluetoothSocketClass btSocketClass) {
        super(sessionData(context, btSocketClass));
    }

    private static synchronized Data_SP530Manager sessionData(Context context, BluetoothSocketClass btSocketClass) {
        SP530Communicator communicator = SP530Communicator.getInstance(context);
        if (btSocketClass != null && (communicator.m_instAppMcpCHelper == null || s_linkedSocket != btSocketClass)) {
            communicator.destroy();
            communicator.start(context, btSocketClass, false, null, null, null);
            s_linkedSocket = btSocketClass;
        }

        Data_SP530Manager data = new Data_SP530Manager();
        data.m_context = context;
        data.m_instSP530Communicator = communicator;
        data.m_dataRunTimeS3Auth = TmsSoftwareUpdate.m_dataRunTimeS3Auth;
        data.RxmsgForMutuAuth = Application.RxmsgForMutuAuth;
        data.SkeyForMutuAuth = Application.SkeyForMutuAuth;
        data.m_cb_setMutuAuth_info = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                Data_SP530Manager result = (Data_SP530Manager) getParameter();
                Application.RxmsgForMutuAuth = result.RxmsgForMutuAuth;
                Application.SkeyForMutuAuth = result.SkeyForMutuAuth;
                return null;
            }
        };
        return data;
    }

    /**
     * Told the name of each command as it starts; null for none.
     */
    public void set_callback_progressText(Callback<Object> cb) {
        m_cb_progressText = cb;
    }

    /**
     * With true, every packet carries a CRC instead of the session key's MAC.
     */
    public void setAlwaysUseCRCChecksum(boolean bAlwaysUseCRC) {
        m_bAlwaysUseCRCChecksum = bAlwaysUseCRC;
    }

    @Override
    public void start(byte commandCode, byte[] datArray, Callback<Object> cb_finish) {
        String strCommand = ApplicationProtocolConstant.S3RC_COMMAND_MAP.get(commandCode);
        report(m_cb_progressText, strCommand == null ? "Command " + (commandCode & 0xFF) : strCommand);
        super.start(commandCode, datArray, cb_finish);
    }

    /**
     * Calls a callback, if there is one, with the parameter given: progress text or a result.
     */
    protected void report(Callback<Object> cb, Object parameter) {
        if (cb == null) {
            return;
        }
        cb.setParameter(parameter);
        try {
            cb.call();
        } catch (Exception ex) {
            Logger.w(m_className, "report, ex: " + ex.toString());
        }
    }
}
