package com.talnevex.wosul.paypoint.elo_apiadapter;

import android.graphics.Bitmap;

import com.elo.device.DeviceManager;
import com.elo.device.inventory.Inventory;
import com.elo.device.peripherals.BarCodeReader;
import com.elo.device.peripherals.Printer;

import java.io.IOException;

/**
 * ApiAdapter for a unit driven through the Elo SDK's DeviceManager. It passes each call on to
 * the adapter for that part: cash drawer CashDrawerAdapter2_0, customer display CfdAdapter1_0
 * (only when the inventory lists one), barcode reader BarCodeReaderAdapterISeriesHoneywell when
 * the inventory lists one and BarCodeReaderAdapterISeriesNuma otherwise, and the SDK's
 * printer. One ActivityMonitor is shared with the reader adapter.
 */
class ApiAdapter2_0 implements ApiAdapter {

    private final ActivityMonitor activityMonitor = new ActivityMonitor();
    private final CashDrawerAdapter cashDrawerAdapter;
    private final CfdAdapter cfdAdapter;
    private final BarCodeReaderAdapter barCodeReaderAdapter;
    private final Printer printer;

    ApiAdapter2_0(DeviceManager deviceManager, Inventory inventory) {
        CommonUtil2_0 commonUtil2_0 = new CommonUtil2_0();
        cashDrawerAdapter = new CashDrawerAdapter2_0(deviceManager, commonUtil2_0);
        // The display's native library is loaded only on a unit that has the display.
        cfdAdapter = inventory.hasCfd() ? new CfdAdapter1_0() : null;
        if (inventory.hasBarCodeReader()) {
            barCodeReaderAdapter = new BarCodeReaderAdapterISeriesHoneywell(deviceManager, commonUtil2_0, activityMonitor);
        } else {
            barCodeReaderAdapter = new BarCodeReaderAdapterISeriesNuma();
        }
        printer = deviceManager.getPrinter();
    }

    @Override
    public ActivityMonitor getActivityMonitor() {
        return activityMonitor;
    }

    @Override
    public void openCashDrawer() {
        cashDrawerAdapter.openCashDrawer();
    }

    @Override
    public boolean isCashDrawerOpen() {
        return cashDrawerAdapter.isCashDrawerOpen();
    }

    /** The display calls do nothing on a unit without a customer display. */
    @Override
    public void cfdSetBacklight(boolean enable) {
        if (cfdAdapter != null) {
            cfdAdapter.cfdSetBacklight(enable);
        }
    }

    @Override
    public void cfdClear() {
        if (cfdAdapter != null) {
            cfdAdapter.cfdClear();
        }
    }

    @Override
    public void cfdSetLine(int line, String data) {
        if (cfdAdapter != null) {
            cfdAdapter.cfdSetLine(line, data);
        }
    }

    @Override
    public void setBarCodeReaderEnabled(boolean enable) {
        barCodeReaderAdapter.setBarCodeReaderEnabled(enable);
    }

    @Override
    public boolean isBarCodeReaderEnabled() {
        return barCodeReaderAdapter.isBarCodeReaderEnabled();
    }

    @Override
    public void setBarCodeReaderKbdMode() {
        barCodeReaderAdapter.setBarCodeReaderKbdMode();
    }

    @Override
    public boolean isBarCodeReaderKbdMode() {
        return barCodeReaderAdapter.isBarCodeReaderKbdMode();
    }

    @Override
    public void setBarCodeReaderCallback(BarCodeReader.BarcodeReadCallback callback) {
        barCodeReaderAdapter.setBarCodeReaderCallback(callback);
    }

    @Override
    public byte[] sendCommand(byte[] command) {
        return barCodeReaderAdapter.sendCommand(command);
    }

    @Override
    public boolean hasPaper() throws IOException {
        return printer().hasPaper();
    }

    @Override
    public void printImage(Bitmap image, int x, int y, int height, int width) throws IOException {
        printer().printImage(image, x, y, height, width);
    }

    @Override
    public void printBarcode(String data) throws IOException {
        printer().printBarcode(data);
    }

    @Override
    public void cutPaper() throws IOException {
        printer().cutPaper();
    }

    private Printer printer() throws IOException {
        if (printer == null) {
            throw new IOException("No printer attached");
        }
        return printer;
    }
}
