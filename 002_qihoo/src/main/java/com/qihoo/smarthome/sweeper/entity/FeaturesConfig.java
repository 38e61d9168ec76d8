/*
 * Two int feature switches with getters, setters and toString; both start at 0 when not assigned.
 */
package com.qihoo.smarthome.sweeper.entity;

public class FeaturesConfig {
    /**
     * Plain int switches with no validation, so any value can be stored; CommonConfig hands out an
     * instance with both at 0 when none is configured.
     */
    private int appReview;
    private int taskButton;

    public int getAppReview() {
        return appReview;
    }

    public void setAppReview(int appReview) {
        this.appReview = appReview;
    }

    public int getTaskButton() {
        return taskButton;
    }

    public void setTaskButton(int taskButton) {
        this.taskButton = taskButton;
    }

    @Override
    public String toString() {
        return "FeaturesConfig{" +
                "appReview=" + appReview +
                ", taskButton=" + taskButton +
                '}';
    }
}
