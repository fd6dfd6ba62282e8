/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.components;

/** An axis of the chart; the chart draws its labels when it is enabled. */
public class AxisBase {
    public boolean enabled = true, drawLabels = true, drawAxisLine = true, drawGridLines = true;
    public float textSize = 10f;
    public int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDrawLabels(boolean drawLabels) { this.drawLabels = drawLabels; }
    public void setDrawAxisLine(boolean drawAxisLine) { this.drawAxisLine = drawAxisLine; }
    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
    /**
     * Stored as given; the library clamps it to 6–24 dp and converts to pixels.
     */
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
}
