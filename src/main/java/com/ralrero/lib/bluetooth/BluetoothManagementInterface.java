package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * Keeper of the one active Bluetooth device and its connected socket. BluetoothConnectActivity
 * calls it when the user connects, pairs, unpairs or disconnects; the keeper outlives the screen
 * so that the connection stays usable after the screen has closed.
 */
public interface BluetoothManagementInterface {

	BluetoothDevice getActiveBluetoothDevice();

	/**
	 * True while there is an active device and its socket is connected.
	 */
	boolean isActiveBluetoothDeviceConnected();

	void setActiveBluetoothDevice(BluetoothDevice btDevice);

	/**
	 * Drops btDevice as the active device (and its socket) when it is the active one.
	 */
	void unsetActiveBluetoothDevice(BluetoothDevice btDevice);

	/**
	 * Closes and forgets the connected socket, if any. The active device stays.
	 */
	void safeFreeBTSocket();

	/**
	 * Takes over a socket that has just connected to the active device.
	 */
	void manageConnectedSocket(BluetoothSocket btSocket);
}
