package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's IValueFormatter (library not on Maven Central): turns an entry's
 * value into its label text. The library's viewport argument is left out; the stand-in has no
 * viewport.
 */
public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
