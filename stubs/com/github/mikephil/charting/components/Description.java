package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (library not on Maven Central): the chart's
 * description label, which can be switched off.
 */
public class Description extends ComponentBase {
}
