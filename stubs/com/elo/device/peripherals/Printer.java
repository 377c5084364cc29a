package com.elo.device.peripherals;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Elo device SDK's receipt-printer peripheral (SDK not on Maven Central). It keeps
 * whether paper is in and what has come out, in order: "image WxH" for each image part printed,
 * "barcode DATA" for each barcode and "cut" for each cut. Without paper every print fails with an
 * IOException, as the printer's calls can.
 */
public class Printer {

    private boolean paper = true;
    private final List<String> printed = new ArrayList<>();

    public boolean hasPaper() throws IOException {
        return paper;
    }

    /** A roll put in (true) or used up (false). */
    public void setPaper(boolean present) {
        paper = present;
    }

    /** Prints the part of the image starting at (x, y) with the given height and width. */
    public void printImage(Bitmap image, int x, int y, int height, int width) throws IOException {
        Bitmap part = Bitmap.createBitmap(image, x, y, width, height);
        print("image " + part.getWidth() + "x" + part.getHeight());
    }

    public void printBarcode(String data) throws IOException {
        print("barcode " + data);
    }

    public void cutPaper() throws IOException {
        print("cut");
    }

    /** What has been printed, oldest first. */
    public List<String> getPrinted() {
        return Collections.unmodifiableList(printed);
    }

    private void print(String what) throws IOException {
        if (!paper) {
            throw new IOException("Out of paper");
        }
        printed.add(what);
    }
}
