/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A plain bar chart: one group of bars per x label, the series side by side, the x labels under
 * them and the legend at the bottom. A tap on a group reports that group's entry of the first
 * series. Zoom, scrolling and animation are not drawn.
 */
public class BarChart extends View {
    public BarData data;
    public String description = "";
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    public final Legend legend = new Legend();
    public OnChartValueSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) { this.data = data; }
    public BarData getData() { return data; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    /**
     * The description is stored but onDraw never draws it, unlike MPAndroidChart, which draws it
     * in a corner of the chart.
     */
    public void setDescription(String description) { this.description = description; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.listener = listener; }
    /**
     * Empty body here, and setScaleMinima and centerViewTo are empty too, unlike MPAndroidChart,
     * which switches pinch zoom, sets the minimum zoom and moves the view to the given point.
     */
    public void setPinchZoom(boolean enabled) { }
    public void setScaleMinima(float scaleX, float scaleY) { }
    public void centerViewTo(float xIndex, float yValue, YAxis.AxisDependency axis) { }

    /**
     * Only redraws at once and ignores the duration, unlike MPAndroidChart, which animates the
     * bars rising over that many milliseconds.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    private float groupWidth() {
        return getWidth() / (float) Math.max(1, data.xVals.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float density = getResources().getDisplayMetrics().density;
        float labelHeight = xAxis.textSize * density * 2, legendHeight = 24 * density;
        float bottom = getHeight() - labelHeight - legendHeight;
        float max = 1f;
        for (BarDataSet set : data.dataSets) for (BarEntry e : set.entries) max = Math.max(max, e.getVal());
        float group = groupWidth(), bar = group * (1 - data.groupSpace / 100f) / Math.max(1, data.dataSets.size());
        for (int s = 0; s < data.dataSets.size(); s++) {
            BarDataSet set = data.dataSets.get(s);
            paint.setColor(set.color);
            for (BarEntry e : set.entries) {
                float left = e.getXIndex() * group + group * data.groupSpace / 200f + s * bar;
                canvas.drawRect(left, bottom - (bottom - 8 * density) * e.getVal() / max, left + bar * (1 - set.barSpacePercent / 100f), bottom, paint);
            }
        }
        paint.setTextSize(xAxis.textSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(xAxis.textColor);
        for (int i = 0; xAxis.drawLabels && i < data.xVals.size(); i++) {
            canvas.save();
            canvas.rotate(xAxis.labelRotationAngle, (i + 0.5f) * group, bottom + labelHeight / 2);
            canvas.drawText(data.xVals.get(i), (i + 0.5f) * group, bottom + labelHeight / 2, paint);
            canvas.restore();
        }
        paint.setTextAlign(Paint.Align.LEFT);
        float x = 8 * density, y = getHeight() - legendHeight / 2, form = legend.formSize * density;
        for (int i = 0; i < legend.labels.size(); i++) {
            paint.setColor(legend.colors.get(i));
            canvas.drawRect(x, y - form, x + form, y, paint);
            paint.setColor(0xFF000000);
            canvas.drawText(legend.labels.get(i), x + form + 4 * density, y, paint);
            x += form + 8 * density + paint.measureText(legend.labels.get(i)) + legend.xEntrySpace * density;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || listener == null) return true;
        int index = (int) (event.getX() / groupWidth());
        for (BarEntry e : data.dataSets.get(0).entries) {
            if (e.getXIndex() == index) {
                listener.onValueSelected(e, 0, new Highlight(index, 0));
                return true;
            }
        }
        listener.onNothingSelected();
        return true;
    }
}
