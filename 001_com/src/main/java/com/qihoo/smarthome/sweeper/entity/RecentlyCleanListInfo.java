/*
 * Holds weekly and monthly cleaning statistics: for each period a time list and an area list, a
 * time ratio, an area ratio, a time sum and an area sum. Every field has a plain getter and
 * setter, and toString prints all twelve. Nothing is computed here: the sums and ratios are stored
 * as given and are not derived from the lists, so they agree only if the producer made them agree.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class RecentlyCleanListInfo {

    /**
     * The lists may be null, and the getters return the stored list itself, so a caller's changes
     * affect this object.
     */
    private List<Integer> weekTimeList;
    private List<Integer> weekAreaList;
    /**
     * Stored as given; no ratio is computed from the lists or sums in this class.
     */
    private float weekTimeRatio;
    private float weekAreaRatio;
    /**
     * Whole-number sums stored as given; for example, a week list of [10, 20] does not set
     * weekTimeSum to 30 here.
     */
    private int weekTimeSum;
    private int weekAreaSum;
    /**
     * The monthly fields mirror the weekly ones and follow the same null and no-computation rules.
     */
    private List<Integer> monthTimeList;
    private List<Integer> monthAreaList;
    private float monthTimeRatio;
    private float monthAreaRatio;
    private int monthTimeSum;
    private int monthAreaSum;

    public List<Integer> getWeekTimeList() {
        return weekTimeList;
    }

    public void setWeekTimeList(List<Integer> weekTimeList) {
        this.weekTimeList = weekTimeList;
    }

    public List<Integer> getWeekAreaList() {
        return weekAreaList;
    }

    public void setWeekAreaList(List<Integer> weekAreaList) {
        this.weekAreaList = weekAreaList;
    }

    public float getWeekTimeRatio() {
        return weekTimeRatio;
    }

    public void setWeekTimeRatio(float weekTimeRatio) {
        this.weekTimeRatio = weekTimeRatio;
    }

    public float getWeekAreaRatio() {
        return weekAreaRatio;
    }

    public void setWeekAreaRatio(float weekAreaRatio) {
        this.weekAreaRatio = weekAreaRatio;
    }

    public int getWeekTimeSum() {
        return weekTimeSum;
    }

    public void setWeekTimeSum(int weekTimeSum) {
        this.weekTimeSum = weekTimeSum;
    }

    public int getWeekAreaSum() {
        return weekAreaSum;
    }

    public void setWeekAreaSum(int weekAreaSum) {
        this.weekAreaSum = weekAreaSum;
    }

    public List<Integer> getMonthTimeList() {
        return monthTimeList;
    }

    public void setMonthTimeList(List<Integer> monthTimeList) {
        this.monthTimeList = monthTimeList;
    }

    public List<Integer> getMonthAreaList() {
        return monthAreaList;
    }

    public void setMonthAreaList(List<Integer> monthAreaList) {
        this.monthAreaList = monthAreaList;
    }

    public float getMonthTimeRatio() {
        return monthTimeRatio;
    }

    public void setMonthTimeRatio(float monthTimeRatio) {
        this.monthTimeRatio = monthTimeRatio;
    }

    public float getMonthAreaRatio() {
        return monthAreaRatio;
    }

    public void setMonthAreaRatio(float monthAreaRatio) {
        this.monthAreaRatio = monthAreaRatio;
    }

    public int getMonthTimeSum() {
        return monthTimeSum;
    }

    public void setMonthTimeSum(int monthTimeSum) {
        this.monthTimeSum = monthTimeSum;
    }

    public int getMonthAreaSum() {
        return monthAreaSum;
    }

    public void setMonthAreaSum(int monthAreaSum) {
        this.monthAreaSum = monthAreaSum;
    }

    /**
     * Prints each list through the list's own toString, so a null list shows as "null".
     */
    @Override
    public String toString() {
        return "RecentlyCleanListInfo{" +
                "weekTimeList=" + weekTimeList +
                ", weekAreaList=" + weekAreaList +
                ", weekTimeRatio=" + weekTimeRatio +
                ", weekAreaRatio=" + weekAreaRatio +
                ", weekTimeSum=" + weekTimeSum +
                ", weekAreaSum=" + weekAreaSum +
                ", monthTimeList=" + monthTimeList +
                ", monthAreaList=" + monthAreaList +
                ", monthTimeRatio=" + monthTimeRatio +
                ", monthAreaRatio=" + monthAreaRatio +
                ", monthTimeSum=" + monthTimeSum +
                ", monthAreaSum=" + monthAreaSum +
                '}';
    }
}
