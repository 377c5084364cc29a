package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (library not on Maven Central): one highlighted value.
 * The charts keep no highlight, so it holds nothing.
 */
public class Highlight {
}
