// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting): turns a value into
// the text of its label. Subclasses (the app's PercentFormatter) override getFormattedValue.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    /** By default the value with at most one decimal. */
    public String getFormattedValue(float value) {
        float rounded = Math.round(value * 10f) / 10f;
        return rounded == (int) rounded ? String.valueOf((int) rounded) : String.valueOf(rounded);
    }
}
