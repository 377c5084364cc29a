package com.elo.device.peripherals;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Stand-in for the Elo device SDK's receipt-printer peripheral (SDK not on Maven Central). Only a
 * device supplies one (DeviceManager.getPrinter); this host has none, so the class is abstract.
 * Every call talks to the printer and can fail with an IOException.
 */
public abstract class Printer {

    public abstract boolean hasPaper() throws IOException;

    /** Prints the part of the image starting at (x, y) with the given height and width. */
    public abstract void printImage(Bitmap image, int x, int y, int height, int width) throws IOException;

    public abstract void printBarcode(String data) throws IOException;

    public abstract void cutPaper() throws IOException;
}
