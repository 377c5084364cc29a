package com.elo.device;

import android.content.Context;

import com.elo.device.enums.EloPlatform;
import com.elo.device.inventory.Inventory;
import com.elo.device.peripherals.BarCodeReader;
import com.elo.device.peripherals.CashDrawer;
import com.elo.device.peripherals.Printer;

/**
 * Stand-in for the Elo device SDK's DeviceManager (SDK not on Maven Central): entry point to the
 * device's inventory, platform and peripherals. It stands for an Elo unit with a receipt printer,
 * a cash drawer, a barcode reader and a customer display (see Inventory). The unit has one of each
 * part, so every manager hands out the same ones, with the state they keep.
 */
public class DeviceManager {

    private static final Printer printer = new Printer();
    private static final CashDrawer cashDrawer = new CashDrawer();
    private static final BarCodeReader barCodeReader = new BarCodeReader();

    private DeviceManager() {
    }

    public static Inventory getInventory(Context context) {
        return new Inventory();
    }

    public static ProductInfo getPlatformInfo() {
        return new ProductInfo(EloPlatform.UNKNOWN);
    }

    /** The manager of the peripherals of the given platform. */
    public static DeviceManager getInstance(EloPlatform platform, Context context) {
        return new DeviceManager();
    }

    public BarCodeReader getBarCodeReader() {
        return barCodeReader;
    }

    public CashDrawer getCashDrawer() {
        return cashDrawer;
    }

    public Printer getPrinter() {
        return printer;
    }
}
