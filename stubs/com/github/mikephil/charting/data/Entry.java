package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's Entry (library not on Maven Central): one point, x and y.
 */
public class Entry {

    private float mX;
    private float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "Entry, x: " + mX + " y: " + mY;
    }
}
