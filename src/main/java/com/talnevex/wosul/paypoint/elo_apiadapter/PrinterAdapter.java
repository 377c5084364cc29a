package com.talnevex.wosul.paypoint.elo_apiadapter;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Receipt printer. Every call talks to the printer, so each can fail with an IOException.
 */
public interface PrinterAdapter {
    boolean hasPaper() throws IOException;

    /**
     * Prints the part of the image starting at (x, y) with the given height and width.
     */
    void printImage(Bitmap image, int x, int y, int height, int width) throws IOException;
    void printBarcode(String data) throws IOException;
    void cutPaper() throws IOException;
}
