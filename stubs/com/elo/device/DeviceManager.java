package com.elo.device;

import android.content.Context;

import com.elo.device.enums.EloPlatform;
import com.elo.device.inventory.Inventory;
import com.elo.device.peripherals.BarCodeReader;
import com.elo.device.peripherals.CashDrawer;
import com.elo.device.peripherals.Printer;

/**
 * Stand-in for the Elo device SDK's DeviceManager (SDK not on Maven Central): entry point to the
 * device's inventory, platform and peripherals. This host is not an Elo terminal: the inventory
 * reports no SDK support and no hardware, the platform is UNKNOWN and there are no peripherals
 * (the getters return null).
 */
public class DeviceManager {

    private DeviceManager() {
    }

    public static Inventory getInventory(Context context) {
        return new Inventory();
    }

    public static ProductInfo getPlatformInfo() {
        return new ProductInfo(EloPlatform.UNKNOWN);
    }

    /** The manager of the peripherals of the given platform (none on this host). */
    public static DeviceManager getInstance(EloPlatform platform, Context context) {
        return new DeviceManager();
    }

    /** @return the reader, or null when there is none */
    public BarCodeReader getBarCodeReader() {
        return null;
    }

    /** @return the cash drawer, or null when there is none */
    public CashDrawer getCashDrawer() {
        return null;
    }

    /** @return the printer, or null when there is none */
    public Printer getPrinter() {
        return null;
    }
}
