/* Stand-in for MPAndroidChart 2.x, which no registry here serves: written from this app's calls only. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Lacks the library's BOTH_SIDED and inside positions.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition position = XAxisPosition.TOP;
    public float labelRotationAngle;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setLabelRotationAngle(float angle) { this.labelRotationAngle = angle; }
}
