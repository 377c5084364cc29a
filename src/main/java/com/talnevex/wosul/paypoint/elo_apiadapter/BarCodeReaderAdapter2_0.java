/*
 * Forwards every BarCodeReaderAdapter call to the one BarCodeReader taken from the DeviceManager
 * at construction, and reacts to ActivityMonitor events through update. A stop clears both the
 * enabled state and the callback, so a screen that comes back has to call setBarCodeReaderEnabled
 * and setBarCodeReaderCallback again to get scans.
 */
package com.talnevex.wosul.paypoint.elo_apiadapter;

import com.elo.device.DeviceManager;
import com.elo.device.peripherals.BarCodeReader;

import java.util.Observable;
import java.util.Observer;

/**
 * Barcode reader through the Elo SDK's DeviceManager. It watches the activity monitor and, once
 * the activity stops, disables the reader and drops the callback, so a stopped activity gets no
 * scans.
 */
public class BarCodeReaderAdapter2_0 implements BarCodeReaderAdapter, Observer {

    private BarCodeReader barCodeReader;

    /**
     * Registering with the monitor here means the adapter hears activity events from the moment it
     * is built.
     */
    BarCodeReaderAdapter2_0(DeviceManager deviceManager, CommonUtil2_0 commonUtil2_0, ActivityMonitor activityMonitor) {
        barCodeReader = deviceManager.getBarCodeReader();
        activityMonitor.addObserver(this);
    }

    @Override
    public void setBarCodeReaderEnabled(boolean enable) {
        barCodeReader.setEnabled(enable);
    }

    @Override
    public boolean isBarCodeReaderEnabled() {
        return barCodeReader.isEnabled();
    }

    @Override
    public void setBarCodeReaderKbdMode() {
        barCodeReader.setKbdMode();
    }

    @Override
    public boolean isBarCodeReaderKbdMode() {
        return barCodeReader.isKbdMode();
    }

    @Override
    public void setBarCodeReaderCallback(BarCodeReader.BarcodeReadCallback callback) {
        barCodeReader.setBarcodeReadCallback(callback);
    }

    @Override
    public byte[] sendCommand(byte[] command) {
        return barCodeReader.sendCommand(command);
    }

    @Override
    public void update(Observable observable, Object activityEventName) {
        // Any other event name leaves the reader as it is; calling equals on the constant keeps a
        // null event argument from throwing.
        if (ActivityMonitor.EVENT_ON_STOP.equals(activityEventName)) {
            barCodeReader.setEnabled(false);
            barCodeReader.setBarcodeReadCallback(null);
        }
    }
}
