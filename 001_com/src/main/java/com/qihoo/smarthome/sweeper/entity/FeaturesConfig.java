/*
 * Holds two int settings, appReview and taskButton, with getters, setters and a toString. No range
 * is enforced, and an unset value reads as 0.
 */
package com.qihoo.smarthome.sweeper.entity;

public class FeaturesConfig {
    private int appReview;
    private int taskButton;

    public FeaturesConfig() {
    }

    public int getAppReview() {
        return this.appReview;
    }

    public int getTaskButton() {
        return this.taskButton;
    }

    public void setAppReview(int appReview) {
        this.appReview = appReview;
    }

    public void setTaskButton(int taskButton) {
        this.taskButton = taskButton;
    }

    public String toString() {
        return "FeaturesConfig{" +
                "appReview=" + this.appReview +
                ", taskButton=" + this.taskButton +
                '}';
    }
}
