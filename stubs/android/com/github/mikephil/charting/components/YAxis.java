/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
