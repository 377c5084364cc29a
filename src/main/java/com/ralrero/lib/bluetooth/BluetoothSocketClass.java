package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.ralrero.lib.Logger;
import com.ralrero.lib.socket.SocketBaseClass;

import java.io.IOException;

/**
 * A connected Bluetooth RFCOMM socket seen through the streams of SocketBaseClass, so the
 * protocol classes read and write it like any other socket.
 */
public class BluetoothSocketClass extends SocketBaseClass {
	private static final String m_className = "BluetoothSocketClass";

	private BluetoothSocket m_btSocket;

	/**
	 * Takes both streams from the socket. A socket whose streams cannot be had leaves them null,
	 * which callers check before they start a command.
	 */
	public BluetoothSocketClass(BluetoothSocket btSocket) {
		super();
		m_btSocket = btSocket;
		if (btSocket == null) {
			return;
		}
		try {
			setInputStream(btSocket.getInputStream());
			setOutputStream(btSocket.getOutputStream());
		} catch (IOException ex) {
			Logger.e(m_className, "constructor, get streams ex: " + ex.toString());
			setInputStream(null);
			setOutputStream(null);
		}
	}

	public boolean isConnected() {
		return m_btSocket != null && m_btSocket.isConnected();
	}

	/**
	 * Closes the socket, which also ends any read blocked on its stream.
	 */
	public void close() {
		if (m_btSocket == null) {
			return;
		}
		try {
			m_btSocket.close();
		} catch (IOException ex) {
			Logger.w(m_className, "close, ex: " + ex.toString());
		}
	}
}
