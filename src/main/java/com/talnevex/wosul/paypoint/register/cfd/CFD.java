package com.talnevex.wosul.paypoint.register.cfd;

/**
 * Customer-facing display of the register, driven through its native library like the cash
 * drawer and barcode reader beside it.
 */
public class CFD {

    static {
        // A missing native library throws UnsatisfiedLinkError when the class loads.
        System.loadLibrary("cfdjni");
    }

    public CFD() {

    }

    public native void setJNIBacklight(boolean enable);
    public native void setJNIClearDisplay();
    public native void setJNILine1(String data);
    public native void setJNILine2(String data);

    public void setBacklight(boolean enable) {
        this.setJNIBacklight(enable);
    }

    public void clearDisplay() {
        this.setJNIClearDisplay();
    }

    public void setLine1(String data) {
        this.setJNILine1(data);
    }

    public void setLine2(String data) {
        this.setJNILine2(data);
    }
}
