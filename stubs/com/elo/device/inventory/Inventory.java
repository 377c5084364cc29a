package com.elo.device.inventory;

import com.elo.device.enums.BcrEnableControl;

/**
 * Stand-in for the Elo device SDK's Inventory (SDK not on Maven Central): the hardware present on
 * the device. This host is not an Elo terminal, so it reports no SDK support and no peripherals.
 */
public class Inventory {

    public Inventory() {
    }

    public boolean isEloSdkSupported() {
        return false;
    }

    public boolean hasCashDrawer() {
        return false;
    }

    public boolean isCashDrawerStateReadable() {
        return false;
    }

    public boolean hasCfd() {
        return false;
    }

    public boolean hasPrinter() {
        return false;
    }

    public boolean isPrinterPaperOutSupported() {
        return false;
    }

    public boolean hasBarCodeReader() {
        return false;
    }

    public BcrEnableControl barCodeReaderEnableControl() {
        return BcrEnableControl.NONE;
    }
}
