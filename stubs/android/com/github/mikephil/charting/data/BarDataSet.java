/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.data;

import java.util.List;

/** One series of bars, drawn in one colour. */
public class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    public int color = 0xFF888888;
    public float barSpacePercent = 15f;
    public boolean highlightEnabled = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }
    /**
     * Kept as a percent; the library stores it divided by 100.
     */
    public void setBarSpacePercent(float percent) { this.barSpacePercent = percent; }
    public void setHighlightEnabled(boolean enabled) { this.highlightEnabled = enabled; }
}
