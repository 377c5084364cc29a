package galnevex.net.spectratechlib_api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.ralrero.lib.bluetooth.BluetoothManagementInterface;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.bluetooth.BluetoothUserActionClass;

import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.Utils;

/**
 * The payment terminal's Bluetooth link as the SDK keeps it (ApiAppMain.m_SP530BTEventsForActivity):
 * the active device, its connected socket and the user's last connect/disconnect request. The
 * connect screen fills it, and it outlives the screen. The app hears about the link through the
 * ApiAppMain.SP530API_ACTION_ACL_* broadcasts.
 */
public class SP530BTEvents implements BluetoothManagementInterface {

    private final Context context;
    private BluetoothDevice activeBluetoothDevice;
    private BluetoothSocketClass bluetoothSocketClass;

    public final BluetoothUserActionClass m_btUserAction = new BluetoothUserActionClass();

    SP530BTEvents(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized BluetoothDevice getActiveBluetoothDevice() {
        return activeBluetoothDevice;
    }

    @Override
    public synchronized boolean isActiveBluetoothDeviceConnected() {
        return activeBluetoothDevice != null && bluetoothSocketClass != null && bluetoothSocketClass.isConnected();
    }

    @Override
    public synchronized void setActiveBluetoothDevice(BluetoothDevice btDevice) {
        activeBluetoothDevice = btDevice;
    }

    @Override
    public synchronized void unsetActiveBluetoothDevice(BluetoothDevice btDevice) {
        if (btDevice == null || activeBluetoothDevice == null
                || !activeBluetoothDevice.getAddress().equals(btDevice.getAddress())) {
            return;
        }
        safeFreeBTSocket();
        activeBluetoothDevice = null;
    }

    @Override
    public void safeFreeBTSocket() {
        BluetoothSocketClass socketClass;
        synchronized (this) {
            socketClass = bluetoothSocketClass;
            bluetoothSocketClass = null;
        }
        if (socketClass != null) {
            socketClass.close();
            AppLogger.Log("[Path: /SP530BTEvents/safeFreeBTSocket(), Line: #" + Utils.getLineNumber() + "]", "Terminal link closed");
            sendLinkBroadcast(ApiAppMain.SP530API_ACTION_ACL_DISCONNECTED);
        }
    }

    /**
     * The new socket replaces (and closes) any earlier one.
     */
    @Override
    public void manageConnectedSocket(BluetoothSocket btSocket) {
        safeFreeBTSocket();
        synchronized (this) {
            bluetoothSocketClass = new BluetoothSocketClass(btSocket);
        }
        AppLogger.Log("[Path: /SP530BTEvents/manageConnectedSocket(), Line: #" + Utils.getLineNumber() + "]", "Terminal link open");
        sendLinkBroadcast(ApiAppMain.SP530API_ACTION_ACL_CONNECTED);
    }

    /**
     * The connected socket with its streams, or null while there is none.
     */
    public synchronized BluetoothSocketClass getBluetoothSocketClassInstance() {
        return bluetoothSocketClass;
    }

    private void sendLinkBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
