package com.talnevex.wosul.paypoint.register.cfd;

/**
 * Stand-in for the register's customer-facing display driver, whose native library can't be had
 * here: it keeps what the display shows, its backlight and its two lines. The register has one
 * display, so every CFD object drives the same one.
 */
public class CFD {

    // Set from a background thread (the start-up greeting), read on the main thread.
    private static volatile boolean backlight;
    private static volatile String line1 = "";
    private static volatile String line2 = "";

    public CFD() {

    }

    public void setBacklight(boolean enable) {
        backlight = enable;
    }

    public void clearDisplay() {
        line1 = "";
        line2 = "";
    }

    public void setLine1(String data) {
        line1 = data;
    }

    public void setLine2(String data) {
        line2 = data;
    }

    public boolean isBacklightOn() {
        return backlight;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }
}
