package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

/**
 * Stand-in for MPAndroidChart's IPieDataSet (library not on Maven Central).
 */
public interface IPieDataSet extends IDataSet<PieEntry> {
}
