package galnevex.net.spectratechlib_api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;

import com.ralrero.lib.bluetooth.BluetoothConnectActivity;
import com.ralrero.lib.bluetooth.BluetoothUserActionClass;

/**
 * The SDK's screen for finding, pairing and connecting the payment terminal over Bluetooth
 * (Application.startActivity id 102). It keeps nothing itself: the device and the socket go to
 * ApiAppMain's SP530BTEvents, so the link stays up after the screen closes.
 */
public class SP530BluetoothConnectActivity extends BluetoothConnectActivity {

    private SP530BTEvents events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate already asks for the active device, so the link keeper comes first.
        events = ApiAppMain.getInstance().obtainSP530BTEvents(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void userActionBTConnectTrigger() {
        events.m_btUserAction.m_stausUserAction = BluetoothUserActionClass.STATUS_USERACTION.USERACTION_BT_CONNECT;
    }

    @Override
    public void userActionBTDisconnectTrigger() {
        events.m_btUserAction.m_stausUserAction = BluetoothUserActionClass.STATUS_USERACTION.USERACTION_BT_DISCONNECT;
    }

    @Override
    public BluetoothDevice getActiveBluetoothDevice() {
        return events.getActiveBluetoothDevice();
    }

    @Override
    public boolean isActiveBluetoothDeviceConnected() {
        return events.isActiveBluetoothDeviceConnected();
    }

    @Override
    public void setActiveBluetoothDevice(BluetoothDevice btDevice) {
        events.setActiveBluetoothDevice(btDevice);
    }

    @Override
    public void unsetActiveBluetoothDevice(BluetoothDevice btDevice) {
        events.unsetActiveBluetoothDevice(btDevice);
    }

    @Override
    public void safeFreeBTSocket() {
        events.safeFreeBTSocket();
    }

    @Override
    public void manageConnectedSocket(BluetoothSocket btSocket) {
        events.manageConnectedSocket(btSocket);
    }
}
