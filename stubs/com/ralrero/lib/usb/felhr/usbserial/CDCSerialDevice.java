package com.ralrero.lib.usb.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the USB-serial driver library's CDC port, over the streams of the device's
 * serial line (see UsbSerialDevice). Bytes pass as they are: a stream has no baud rate, framing
 * or flow control, so the line settings do nothing.
 */
public class CDCSerialDevice extends UsbSerialDevice {
    private final InputStream fromDevice;
    private final OutputStream toDevice;
    private volatile boolean opened;
    private Thread readThread;

    CDCSerialDevice(UsbDevice device, UsbDeviceConnection connection, InputStream fromDevice, OutputStream toDevice) {
        super(device, connection);
        this.fromDevice = fromDevice;
        this.toDevice = toDevice;
    }

    @Override
    public boolean open() {
        opened = connection != null;
        return opened;
    }

    @Override
    public void write(byte[] buffer) {
        if (!opened) {
            return;
        }
        try {
            toDevice.write(buffer);
            toDevice.flush();
        } catch (IOException ex) {
            opened = false;
        }
    }

    /**
     * Starts a thread that hands each chunk read from the line to the callback until close.
     */
    @Override
    public int read(final UsbReadCallback mCallback) {
        if (!opened) {
            return -1;
        }
        readThread = new Thread("CDCSerialDevice read") {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    int n;
                    while (opened && (n = fromDevice.read(buf)) >= 0) {
                        byte[] chunk = new byte[n];
                        System.arraycopy(buf, 0, chunk, 0, n);
                        mCallback.onReceivedData(chunk);
                    }
                } catch (IOException ex) {
                    opened = false;
                }
            }
        };
        readThread.start();
        return 0;
    }

    @Override
    public void close() {
        opened = false;
        if (readThread != null) {
            readThread.interrupt();
        }
    }

    @Override
    public void setBaudRate(int baudRate) {
    }

    @Override
    public void setDataBits(int dataBits) {
    }

    @Override
    public void setStopBits(int stopBits) {
    }

    @Override
    public void setParity(int parity) {
    }

    @Override
    public void setFlowControl(int flowControl) {
    }
}
