package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet (library not on Maven Central): a list of entries.
 * Nothing is drawn, so its label, colours and value-label settings are taken and not kept.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mValues;

    public DataSet(List<T> values, String label) {
        mValues = values != null ? values : new ArrayList<T>();
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** One colour for every entry of this set. */
    public void setColor(int color) {
    }

    /** Colours used in turn for the entries of this set. */
    public void setColors(int... colors) {
    }

    @Override
    public void setDrawValues(boolean enabled) {
    }

    @Override
    public void setValueTextSize(float size) {
    }

    @Override
    public void setValueTextColor(int color) {
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
    }
}
