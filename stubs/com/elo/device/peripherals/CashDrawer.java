package com.elo.device.peripherals;

/**
 * Stand-in for the Elo device SDK's cash-drawer peripheral (SDK not on Maven Central). Its sensor
 * reports the drawer open from open() until it is pushed shut (close).
 */
public class CashDrawer {

    private boolean open;

    public void open() {
        open = true;
    }

    /** The state read from the drawer's sensor. */
    public boolean isOpen() {
        return open;
    }

    /** The drawer pushed shut by hand. */
    public void close() {
        open = false;
    }
}
