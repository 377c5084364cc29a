package com.ralrero.lib.bluetooth;

/**
 * The last thing the user asked for on the Bluetooth connect screen. A command to the device is
 * only started while the last request was a connect.
 */
public class BluetoothUserActionClass {

	public enum STATUS_USERACTION {
		USERACTION_NONE,
		USERACTION_BT_CONNECT,
		USERACTION_BT_DISCONNECT
	}

	public STATUS_USERACTION m_stausUserAction = STATUS_USERACTION.USERACTION_NONE;
}
