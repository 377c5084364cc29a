package com.talnevex.wosul.paypoint.elo_apiadapter;

/**
 * Implementations report the drawer state from the device, not from whether openCashDrawer was
 * called.
 */
public interface CashDrawerAdapter {
    void openCashDrawer();

    /**
     * Will indicate if a cash drawer has been reported as open.
     *
     * @return true if cash drawer opened.
     */
    boolean isCashDrawerOpen();

}
