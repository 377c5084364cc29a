package com.ralrero.lib.usb.felhr.usbserial;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the USB-serial driver library's device factory. This machine has no USB serial
 * adapter: the serial line behind a USB device is a pair of streams plugged in under the
 * device's name with plugLine (the other ends are the device). Every device with a line is
 * driven as a CDC serial port; one without a line has no driver (null).
 */
public abstract class UsbSerialDevice implements UsbSerialInterface {

    private static final Map<String, InputStream> s_lineInputs = new HashMap<>();
    private static final Map<String, OutputStream> s_lineOutputs = new HashMap<>();

    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;

    protected UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * Connects the serial line of the device named deviceName: what the device sends is read
     * from fromDevice, what the port writes goes to toDevice.
     */
    public static synchronized void plugLine(String deviceName, InputStream fromDevice, OutputStream toDevice) {
        s_lineInputs.put(deviceName, fromDevice);
        s_lineOutputs.put(deviceName, toDevice);
    }

    public static synchronized UsbSerialDevice createUsbSerialDevice(Context context, UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || !s_lineOutputs.containsKey(device.getDeviceName())) {
            return null;
        }
        return new CDCSerialDevice(device, connection,
                s_lineInputs.get(device.getDeviceName()), s_lineOutputs.get(device.getDeviceName()));
    }
}
