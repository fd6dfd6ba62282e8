/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
