package com.elo.device.peripherals;

/**
 * Stand-in for the Elo device SDK's cash-drawer peripheral (SDK not on Maven Central). Only a
 * device supplies one (DeviceManager.getCashDrawer); this host has none, so the class is
 * abstract.
 */
public abstract class CashDrawer {

    public abstract void open();

    /** The state read from the drawer's sensor. */
    public abstract boolean isOpen();
}
