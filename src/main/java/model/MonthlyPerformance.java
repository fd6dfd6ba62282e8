/*
 * Plain holder for one month's figures as text. The setters only assign, and
 * saveMonthlyPerformance stores just the fields that were set, merging rows that share a month.
 */
package model;

/** One month's figures from the server; a field not set stays null. */
public class MonthlyPerformance {
    public String month, target, achievement, currentAchievement, previousAchievement;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public void setCurrentAchievement(String currentAchievement) {
        this.currentAchievement = currentAchievement;
    }

    public void setPreviousAchievement(String previousAchievement) {
        this.previousAchievement = previousAchievement;
    }
}
