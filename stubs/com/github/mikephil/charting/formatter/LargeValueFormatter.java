package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Stand-in for MPAndroidChart's LargeValueFormatter (library not on Maven Central): abbreviates a
 * value to at most three significant digits with a thousands suffix, e.g. 1500 is "1.5k",
 * 12345 is "12.3k", 2500000 is "2.5m", 950 is "950". Usable for values and for axes.
 */
public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    public LargeValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return format(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format(value);
    }

    private String format(double number) {
        if (number == 0 || Double.isNaN(number) || Double.isInfinite(number)) {
            return number == 0 ? "0" : String.valueOf(number);
        }
        // Rounds first, so 999.6 becomes 1000 and then "1k" rather than "1000".
        BigDecimal value = new BigDecimal(Math.abs(number)).round(new MathContext(3));
        int group = 0;
        while (value.compareTo(BigDecimal.valueOf(1000)) >= 0 && group < SUFFIX.length - 1) {
            value = value.movePointLeft(3);
            group++;
        }
        String text = value.stripTrailingZeros().toPlainString();
        return (number < 0 ? "-" : "") + text + SUFFIX[group];
    }
}
