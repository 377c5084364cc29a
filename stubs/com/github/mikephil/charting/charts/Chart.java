package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Stand-in for MPAndroidChart's Chart (library not on Maven Central): a View that can be inflated
 * from XML and holds the data, description and legend it is given, so they can be read back; the
 * settings are taken and not kept. It is no renderer: nothing is drawn beyond the View's
 * background, and animations end at once.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Nothing is drawn, so no highlight is kept. */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    /** No animation is run; the chart shows its final state at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** No animation is run; the chart shows its final state at once. */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
    }

    public void setMaxHighlightDistance(float distance) {
    }

    /** Value labels are meant to be drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }
}
