/*
 * Reuses CashDrawerAdapterStar as it is, including its constructor, but reports the drawer's state
 * by asking the inherited cashDrawer directly; the constructor is package-private.
 */
package com.talnevex.wosul.paypoint.elo_apiadapter;

import com.elo.device.DeviceManager;

public class CashDrawerAdapter2_0 extends CashDrawerAdapterStar {
    CashDrawerAdapter2_0(DeviceManager deviceManager, CommonUtil2_0 commonUtil2_0) {
        super(deviceManager, commonUtil2_0);
    }

    @Override
    public boolean isCashDrawerOpen() {
        return cashDrawer.isOpen();
    }
}
