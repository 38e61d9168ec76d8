/*
 * Cleaning record data built on MapInfo. It holds the path points, the start and end, which
 * functions ran, outcome flags, the cleaned rooms, and carpet and dust counters. Its fields are
 * all private, with matching getters and setters and no other logic. toString lists its own fields
 * and then appends MapInfo's text.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * 清扫记录数据
 */
public class SweepRecordData extends MapInfo {

    /**
     * Each float array is one path point. Neither the array length nor the meaning of its entries
     * is fixed here.
     */
    private List<float[]> posArray;
    private long start; //起始时间戳
    private int end;//结束时间戳
    private int sweep; //是否开启扫地功能
    private int mop;   //是否开启拖地功能
    private int cleanTime; //清扫时长
    private int isDown; //清扫是否被打断
    private int isError; //清扫是否发生错误
    private int curState; //当前状态
    private List<SweepArea> cleanArea; //清扫的房间列表
    private int avoidCarpetNumber; // 避开地毯的次数
    private int avoidCarpetNumberForShare; // 避开地毯的次数，供分享用
    private int kitchenToiletLastSweepOnceClean;
    private int mopOn;   //是否开启拖地功能
    private int showPathType; //清扫路径类型
    private int carpetDepthCleanCnts;  //地毯深度清扫次数
    private int autoDustStart; // 自动集尘

    @Override
    public String toString() {
        return "SweepRecordData{" +
                "start=" + start +
                ", end=" + end +
                ", sweep=" + sweep +
                ", mop=" + mop +
                ", cleanTime=" + cleanTime +
                ", isDown=" + isDown +
                ", isError=" + isError +
                ", curState=" + curState +
                ", cleanArea=" + cleanArea +
                ", avoidCarpetNumber=" + avoidCarpetNumber +
                ", kitchenToiletLastSweepOnceClean=" + kitchenToiletLastSweepOnceClean +
                ", mopOn=" + mopOn +
                ", showPathType=" + showPathType +
                ", carpetDepthCleanCnts=" + carpetDepthCleanCnts +
                ", autoDustStart=" + autoDustStart +
                "} " + super.toString();
    }

    public int getAutoDustStart() {
        return autoDustStart;
    }

    public int getAvoidCarpetNumber() {
        return avoidCarpetNumber;
    }

    public int getAvoidCarpetNumberForShare() {
        return avoidCarpetNumberForShare;
    }

    public int getCarpetDepthCleanCnts() {
        return carpetDepthCleanCnts;
    }

    /**
     * Returns the stored list itself, so changes made to it show up in this record.
     */
    public List<SweepArea> getCleanArea() {
        return cleanArea;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public int getCurState() {
        return curState;
    }

    public int getEnd() {
        return end;
    }

    public int getIsDown() {
        return isDown;
    }

    public int getIsError() {
        return isError;
    }

    public int getKitchenToiletLastSweepOnceClean() {
        return kitchenToiletLastSweepOnceClean;
    }

    public int getMop() {
        return mop;
    }

    public int getMopOn() {
        return mopOn;
    }

    /**
     * Returns the stored list and its arrays as they are, so editing a point changes the record.
     */
    public List<float[]> getPosArray() {
        return posArray;
    }

    public int getShowPathType() {
        return showPathType;
    }

    public long getStart() {
        return start;
    }

    public int getSweep() {
        return sweep;
    }

    public void setAutoDustStart(int autoDustStart) {
        this.autoDustStart = autoDustStart;
    }

    public void setAvoidCarpetNumber(int avoidCarpetNumber) {
        this.avoidCarpetNumber = avoidCarpetNumber;
    }

    public void setAvoidCarpetNumberForShare(int avoidCarpetNumberForShare) {
        this.avoidCarpetNumberForShare = avoidCarpetNumberForShare;
    }

    public void setCarpetDepthCleanCnts(int carpetDepthCleanCnts) {
        this.carpetDepthCleanCnts = carpetDepthCleanCnts;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setCleanArea(List<SweepArea> cleanArea) {
        this.cleanArea = cleanArea;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public void setIsError(int isError) {
        this.isError = isError;
    }

    public void setKitchenToiletLastSweepOnceClean(int kitchenToiletLastSweepOnceClean) {
        this.kitchenToiletLastSweepOnceClean = kitchenToiletLastSweepOnceClean;
    }

    public void setMop(int mop) {
        this.mop = mop;
    }

    public void setMopOn(int mopOn) {
        this.mopOn = mopOn;
    }

    /**
     * Keeps the caller's list reference, so later edits by the caller show up here.
     */
    public void setPosArray(List<float[]> posArray) {
        this.posArray = posArray;
    }

    public void setShowPathType(int showPathType) {
        this.showPathType = showPathType;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setSweep(int sweep) {
        this.sweep = sweep;
    }
}
