/*
 * Loads the barcodereaderjni native library when the class is first used; turnOnLaser only
 * forwards to the native setJNIBarCodeReader call.
 */
package com.talnevex.wosul.paypoint.register.barcodereader;

public class BarcodeReader {

    static {
        System.loadLibrary("barcodereaderjni");
    }

    public BarcodeReader() {

    }

    public native void setJNIBarCodeReader();
    public void turnOnLaser()
    {
        this.setJNIBarCodeReader();
    }
}
