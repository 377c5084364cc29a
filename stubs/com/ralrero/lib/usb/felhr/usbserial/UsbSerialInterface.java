package com.ralrero.lib.usb.felhr.usbserial;

/**
 * Stand-in for the USB-serial driver library's port interface (the library is not vendored here
 * and not served): open, close, write, read with a callback, and the line settings.
 */
public interface UsbSerialInterface {
    int DATA_BITS_8 = 8;
    int STOP_BITS_1 = 1;
    int PARITY_NONE = 0;
    int FLOW_CONTROL_OFF = 0;

    boolean open();

    void write(byte[] buffer);

    int read(UsbReadCallback mCallback);

    void close();

    void setBaudRate(int baudRate);

    void setDataBits(int dataBits);

    void setStopBits(int stopBits);

    void setParity(int parity);

    void setFlowControl(int flowControl);

    /**
     * Called on the port's reading thread with each chunk that arrives.
     */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
