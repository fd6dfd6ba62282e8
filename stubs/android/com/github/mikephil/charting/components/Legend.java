/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** The legend the chart draws under its bars: one coloured form and label each. */
public class Legend {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public List<Integer> colors = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    public float xEntrySpace = 6f, formSize = 8f;
    public LegendForm form = LegendForm.SQUARE;

    /**
     * Lists of unequal length are kept here; the library throws IllegalArgumentException for them.
     */
    public void setCustom(List<Integer> colors, List<String> labels) {
        this.colors = colors;
        this.labels = labels;
    }

    public void setXEntrySpace(float space) { this.xEntrySpace = space; }
    public void setFormSize(float size) { this.formSize = size; }
    public void setForm(LegendForm form) { this.form = form; }
}
