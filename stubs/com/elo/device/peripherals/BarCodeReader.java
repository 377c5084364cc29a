package com.elo.device.peripherals;

/**
 * Stand-in for the Elo device SDK's BarCodeReader (SDK not on Maven Central): the API of the
 * reader peripheral. Only a device supplies one (DeviceManager.getBarCodeReader); this host has
 * none, so the class is abstract.
 */
public abstract class BarCodeReader {

    /** Receives the raw bytes of each scan. */
    public interface BarcodeReadCallback {
        void onBarcodeRead(byte[] bytes);
    }

    public abstract void setEnabled(boolean enable);

    public abstract boolean isEnabled();

    /** Makes the reader type its scans as keyboard input. */
    public abstract void setKbdMode();

    public abstract boolean isKbdMode();

    /** null stops the reports. */
    public abstract void setBarcodeReadCallback(BarcodeReadCallback callback);

    /** Sends a raw command to the reader and returns its response. */
    public abstract byte[] sendCommand(byte[] command);
}
