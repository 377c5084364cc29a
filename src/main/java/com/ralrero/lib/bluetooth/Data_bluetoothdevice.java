package com.ralrero.lib.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One row of the device lists: a Bluetooth device with the texts shown for it.
 */
public class Data_bluetoothdevice {

	private final BluetoothDevice m_btDevice;

	public Data_bluetoothdevice(BluetoothDevice btDevice) {
		m_btDevice = btDevice;
	}

	public BluetoothDevice getBTDevice() {
		return m_btDevice;
	}

	public String getAddress() {
		if (m_btDevice == null) {
			return null;
		}
		return m_btDevice.getAddress();
	}

	/**
	 * The device name, or null when it is unknown or the system does not hand it out (Android 12
	 * and later without the Bluetooth connect permission).
	 */
	public String getName() {
		if (m_btDevice == null) {
			return null;
		}
		try {
			return m_btDevice.getName();
		} catch (SecurityException ex) {
			return null;
		}
	}

	/**
	 * Name and address on two lines, for the list rows and toasts.
	 */
	public String getConcateName() {
		String name = getName();
		String address = getAddress();
		if (name == null || name.isEmpty()) {
			return address;
		}
		return name + "\n" + address;
	}

	/**
	 * Name and address on one line, for status texts.
	 */
	public String getConcateNamePlain() {
		String name = getName();
		String address = getAddress();
		if (name == null || name.isEmpty()) {
			return address;
		}
		return name + " (" + address + ")";
	}
}
