package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ralrero.lib.BluetoothHelper;
import com.ralrero.lib.Logger;

import java.io.IOException;

/**
 * Thread that opens an RFCOMM connection to one device. A subclass creates the socket in
 * initBluetoothSocket and calls run_socketConnect from run; afterwards m_bConnected tells
 * whether mmSocket is connected. cancel() aborts a connect that is still under way.
 */
public abstract class BluetoothConnectBaseThread extends Thread {
	private static final String m_className = "BluetoothConnectBaseThread";

	protected BluetoothSocket mmSocket;
	protected BluetoothDevice m_btDevice_ConnectBaseThread;
	protected int m_idRef;
	protected volatile boolean m_bCancel;
	protected volatile boolean m_bConnected;
	protected volatile boolean m_bFinish;

	public BluetoothConnectBaseThread(BluetoothDevice btDevice) {
		this(btDevice, -1);
	}

	public BluetoothConnectBaseThread(BluetoothDevice btDevice, int idRef) {
		m_btDevice_ConnectBaseThread = btDevice;
		m_idRef = idRef;
		mmSocket = null;
		m_bCancel = false;
		m_bConnected = false;
		m_bFinish = false;
	}

	/**
	 * Creates mmSocket for m_btDevice_ConnectBaseThread; leaves it null on failure.
	 */
	protected abstract void initBluetoothSocket();

	/**
	 * Creates the socket and connects it, blocking until connected, failed or cancelled.
	 * Discovery is stopped first because it slows the connection down. A failed or cancelled
	 * connect closes the socket.
	 */
	protected void run_socketConnect() {
		m_bConnected = false;
		if (m_bCancel) {
			return;
		}
		initBluetoothSocket();
		if (mmSocket == null) {
			Logger.w(m_className, "run_socketConnect, no socket, idRef: " + m_idRef);
			return;
		}

		BluetoothHelper.getInstance().discoverBluetoothDevices_cancel();
		try {
			mmSocket.connect();
			if (m_bCancel) {
				closeSocket();
				return;
			}
			m_bConnected = true;
		} catch (IOException ex) {
			Logger.w(m_className, "run_socketConnect, connect ex: " + ex.toString() + ", idRef: " + m_idRef);
			closeSocket();
		}
	}

	/**
	 * Stops a connect that has not finished. A socket already connected has been handed on and is
	 * left open.
	 */
	public void cancel() {
		m_bCancel = true;
		if (!m_bConnected) {
			closeSocket();
		}
	}

	public void setFinishFlag() {
		m_bFinish = true;
	}

	public boolean isFinished() {
		return m_bFinish;
	}

	private void closeSocket() {
		BluetoothSocket socket = mmSocket;
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException ex) {
			Logger.w(m_className, "closeSocket, ex: " + ex.toString());
		}
	}
}
