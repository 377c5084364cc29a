package com.talnevex.wosul.paypoint.elo_apiadapter;

import com.elo.device.peripherals.BarCodeReader;

public interface BarCodeReaderAdapter {

    /**
     * Enabling and keyboard mode are separate states. setBarCodeReaderKbdMode takes no argument,
     * and isBarCodeReaderKbdMode reports the current state.
     */
    void setBarCodeReaderEnabled(boolean enable);
    boolean isBarCodeReaderEnabled();
    void setBarCodeReaderKbdMode();
    boolean isBarCodeReaderKbdMode();

    /**
     * Set callback to be notified when a scan has occurred.
     */
    void setBarCodeReaderCallback(BarCodeReader.BarcodeReadCallback callback);

    /**
     * Sends a raw command to the reader and returns its response.
     */
    byte[] sendCommand(byte[] command);
}
