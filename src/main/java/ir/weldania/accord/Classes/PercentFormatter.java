package ir.weldania.accord.Classes;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Writes a pie chart value as a whole-number percentage, e.g. 42 -> "42%".
 */
public class PercentFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return Math.round(value) + "%";
    }
}
