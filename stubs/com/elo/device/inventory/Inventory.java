package com.elo.device.inventory;

import com.elo.device.enums.BcrEnableControl;

/**
 * Stand-in for the Elo device SDK's Inventory (SDK not on Maven Central): the hardware present on
 * the device. The unit it stands for supports the SDK and has every part the app drives: a printer
 * that reports running out of paper, a cash drawer whose state can be read, a customer display and
 * a barcode reader under full software control.
 */
public class Inventory {

    public Inventory() {
    }

    public boolean isEloSdkSupported() {
        return true;
    }

    public boolean hasCashDrawer() {
        return true;
    }

    public boolean isCashDrawerStateReadable() {
        return true;
    }

    public boolean hasCfd() {
        return true;
    }

    public boolean hasPrinter() {
        return true;
    }

    public boolean isPrinterPaperOutSupported() {
        return true;
    }

    public boolean hasBarCodeReader() {
        return true;
    }

    public BcrEnableControl barCodeReaderEnableControl() {
        return BcrEnableControl.FULL;
    }
}
