/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.data;

/** A value at an x index. */
public class Entry {
    public final float val;
    public final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() { return val; }
    public int getXIndex() { return xIndex; }
}
