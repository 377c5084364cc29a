package com.elo.device.peripherals;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Elo device SDK's BarCodeReader (SDK not on Maven Central): the unit's barcode
 * reader. It keeps whether it is switched on, its keyboard mode and the callback that gets its
 * scans; scan stands for a code held under the reader.
 */
public class BarCodeReader {

    /** Receives the raw bytes of each scan. */
    public interface BarcodeReadCallback {
        void onBarcodeRead(byte[] bytes);
    }

    private boolean enabled;
    private boolean kbdMode;
    private BarcodeReadCallback callback;

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Makes the reader type its scans as keyboard input. */
    public void setKbdMode() {
        kbdMode = true;
    }

    public boolean isKbdMode() {
        return kbdMode;
    }

    /** null stops the reports. */
    public void setBarcodeReadCallback(BarcodeReadCallback callback) {
        this.callback = callback;
    }

    /** Sends a raw command to the reader and returns its response; this reader answers none. */
    public byte[] sendCommand(byte[] command) {
        return new byte[0];
    }

    /**
     * A code read: while the reader is on, its ASCII bytes go to the callback.
     *
     * @return whether a callback got the scan
     */
    public boolean scan(String code) {
        if (!enabled || callback == null) {
            return false;
        }
        callback.onBarcodeRead(code.getBytes(StandardCharsets.US_ASCII));
        return true;
    }
}
