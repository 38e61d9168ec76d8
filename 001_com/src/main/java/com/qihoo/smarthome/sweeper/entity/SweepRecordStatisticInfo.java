/*
 * Totals across cleaning records: area, count, duration, mopped area and a text description. It is
 * a bean with getters and setters and a toString that lists every field. Unlike the record list
 * item, it does not implement Serializable.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweepRecordStatisticInfo {
    private int cleanArea;//总面积
    private int cleanCount;//总次数
    private int cleanTime; //总时长
    private int mopArea; //总拖地面积
    private String clues; //情况描述

    public int getCleanArea() {
        return cleanArea;
    }

    public int getCleanCount() {
        return cleanCount;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public String getClues() {
        return clues;
    }

    public int getMopArea() {
        return mopArea;
    }

    public void setCleanArea(int cleanArea) {
        this.cleanArea = cleanArea;
    }

    public void setCleanCount(int cleanCount) {
        this.cleanCount = cleanCount;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setClues(String clues) {
        this.clues = clues;
    }

    public void setMopArea(int mopArea) {
        this.mopArea = mopArea;
    }

    @Override
    public String toString() {
        return "SweepRecordStatisticInfo{" +
                "cleanArea=" + cleanArea +
                ", cleanCount=" + cleanCount +
                ", cleanTime=" + cleanTime +
                ", mopArea=" + mopArea +
                ", clues='" + clues + '\'' +
                '}';
    }
}
