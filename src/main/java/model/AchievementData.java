/*
 * Two chart values that start at zero, so getChartData can add months into them.
 */
package model;

/** One bar group of the performance chart. */
public class AchievementData {
    public Float target = 0f;
    public Float achievement = 0f;
}
