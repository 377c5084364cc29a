package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase (library not on Maven Central): settings shared by
 * axes, legend and description. Nothing is drawn, so they are taken and not kept.
 */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setXOffset(float xOffset) {
    }

    public void setYOffset(float yOffset) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
