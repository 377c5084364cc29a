/*
 * A no-op reader adapter: the setters ignore their input, the queries always report enabled and
 * keyboard mode, and the callback is discarded, so no scans are ever reported through it.
 */
package com.talnevex.wosul.paypoint.elo_apiadapter;

import com.elo.device.peripherals.BarCodeReader;

public class BarCodeReaderAdapterISeriesNuma implements BarCodeReaderAdapter {

    public BarCodeReaderAdapterISeriesNuma() { }

    @Override
    public void setBarCodeReaderEnabled(boolean enable) { }

    /**
     * This returns true even after setBarCodeReaderEnabled(false), because the setter keeps no
     * state.
     */
    @Override
    public boolean isBarCodeReaderEnabled() { return true; }

    @Override
    public void setBarCodeReaderKbdMode() { }

    @Override
    public boolean isBarCodeReaderKbdMode() {
        return true;
    }

    @Override
    public void setBarCodeReaderCallback(BarCodeReader.BarcodeReadCallback callback) { }

    /**
     * Not supported here; always returns an empty response.
     */
    @Override
    public byte[] sendCommand(byte[] command) { return new byte[0]; }
}
