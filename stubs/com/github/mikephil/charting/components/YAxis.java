package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (library not on Maven Central).
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART,
        INSIDE_CHART
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    /** Space above the largest value, in percent of the axis range. */
    public void setSpaceTop(float percent) {
    }

    /**
     * @deprecated use setAxisMinimum; true fixes the minimum at 0, false returns it to automatic.
     */
    @Deprecated
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            resetAxisMinimum();
        }
    }
}
