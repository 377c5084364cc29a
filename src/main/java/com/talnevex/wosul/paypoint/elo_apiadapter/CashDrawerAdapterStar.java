package com.talnevex.wosul.paypoint.elo_apiadapter;

import com.elo.device.DeviceManager;
import com.elo.device.peripherals.CashDrawer;

/**
 * Opens the cash drawer the Elo SDK's DeviceManager provides. How the open state is read is left
 * to the subclass.
 */
public abstract class CashDrawerAdapterStar implements CashDrawerAdapter {

    /** null when the device has no cash drawer. */
    protected CashDrawer cashDrawer;

    CashDrawerAdapterStar(DeviceManager deviceManager, CommonUtil2_0 commonUtil2_0) {
        cashDrawer = deviceManager.getCashDrawer();
    }

    /**
     * Does nothing when the device has no cash drawer.
     */
    @Override
    public void openCashDrawer() {
        if (cashDrawer != null) {
            cashDrawer.open();
        }
    }
}
