/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the series of a bar chart; series are drawn side by side in each group. */
public class BarData {
    public final List<String> xVals;
    public final List<BarDataSet> dataSets;
    public float groupSpace = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /**
     * Kept as a percent; the library divides it by 100.
     */
    public void setGroupSpace(float percent) { this.groupSpace = percent; }
}
