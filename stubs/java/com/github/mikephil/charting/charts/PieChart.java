// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), which no reachable
// registry serves: a View that draws the slices of its PieData in the data set's colours, each with
// its value label through the data's formatter (and its entry label unless switched off), an
// optional hole, legend and description; and the no-data text while it has no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawEntryLabels = true;
    private boolean drawHoleEnabled = true;
    /**
     * The library's chart starts with "No chart data available." as its no-data text, not "No
     * data".
     */
    private String noDataText = "No data";
    private int noDataTextColor = Color.BLACK;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Unlike the library's chart, this one never animates, rotates or highlights on touch, and
     * draws no translucent ring around the hole.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float width = getWidth(), height = getHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * dp);
            canvas.drawText(noDataText, width / 2, height / 2, paint);
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }

        float legendHeight = legend.isEnabled() ? 16 * dp : 0;
        float radius = Math.max(0, Math.min(width, height - legendHeight) / 2 - 4 * dp);
        float cx = width / 2, cy = (height - legendHeight) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = 360 * entries.get(i).getValue() / total;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHoleEnabled) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }

        // Labels sit midway along each slice's middle, beyond the hole when there is one.
        float labelRadius = drawHoleEnabled ? radius * 0.75f : radius * 0.6f;
        paint.setTextSize(data.getValueTextSize() * dp);
        angle = 270;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            PieEntry entry = entries.get(i);
            float sweep = 360 * entry.getValue() / total;
            if (sweep > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) (labelRadius * Math.cos(middle));
                float y = cy + (float) (labelRadius * Math.sin(middle));
                paint.setColor(data.getValueTextColor());
                canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getValue()), x, y, paint);
                if (drawEntryLabels && entry.getLabel() != null) {
                    canvas.drawText(entry.getLabel(), x, y + paint.getTextSize() * 1.2f, paint);
                }
            }
            angle += sweep;
        }

        paint.setTextSize(10 * dp);
        if (legend.isEnabled()) {
            float x = 4 * dp, y = height - 4 * dp;
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(dataSet.getColor(i));
                canvas.drawRect(x, y - 8 * dp, x + 8 * dp, y, paint);
                x += 12 * dp;
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                paint.setColor(Color.BLACK);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + 12 * dp;
            }
        }
        // The data set's label is drawn here as the description; the library's chart draws the
        // Description object's own text in that place.
        if (description.isEnabled() && dataSet.getLabel() != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.BLACK);
            canvas.drawText(dataSet.getLabel(), width - 4 * dp, height - legendHeight - 4 * dp, paint);
        }
    }
}
