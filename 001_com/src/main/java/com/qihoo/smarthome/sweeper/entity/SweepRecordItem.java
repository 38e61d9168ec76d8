/*
 * One entry in the cleaning record list. It holds the record id, the start time and start and
 * return sources, totals for time and area, an error value, counts of deep, carpet, obstacle and
 * room events, mode and sub-mode, and a quick-map value. It is a Serializable bean, and every
 * field is a String or a primitive, so an instance serializes without needing other types.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * 清扫记录列表项
 */
public class SweepRecordItem implements Serializable {
    private String cleanId; //清扫记录ID
    /**
     * Stored as a long and reachable through two setter overloads.
     */
    private long startTime;

    private String startSrc; // 开始来源
    private String backSrc; // 返回来源

    private int cleanTime; //清扫总时间
    private int cleanArea;//清扫总面积
    private int errorEnd; //本次清扫是否发生错误
    private int depthTimes;//深度清扫次数
    private int carpetTimes;
    private int obstaclesTimes;
    private int roomTimes;


    private String mode; // 模式
    private String subMode;

    private int isQuickMap;


    public String getBackSrc() {
        return backSrc;
    }

    public int getCarpetTimes() {
        return carpetTimes;
    }

    public int getCleanArea() {
        return cleanArea;
    }

    public String getCleanId() {
        return cleanId;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public int getDepthTimes() {
        return depthTimes;
    }

    public int getErrorEnd() {
        return errorEnd;
    }

    public int getIsQuickMap() {
        return isQuickMap;
    }

    public String getMode() {
        return mode;
    }

    public int getObstaclesTimes() {
        return obstaclesTimes;
    }

    public int getRoomTimes() {
        return roomTimes;
    }

    public String getStartSrc() {
        return startSrc;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubMode() {
        return subMode;
    }


    public void setBackSrc(String backSrc) {
        this.backSrc = backSrc;
    }

    public void setCarpetTimes(int carpetTimes) {
        this.carpetTimes = carpetTimes;
    }

    public void setCleanArea(int cleanArea) {
        this.cleanArea = cleanArea;
    }

    public void setCleanId(String cleanId) {
        this.cleanId = cleanId;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setDepthTimes(int depthTimes) {
        this.depthTimes = depthTimes;
    }

    public void setErrorEnd(int errorEnd) {
        this.errorEnd = errorEnd;
    }

    public void setIsQuickMap(int isQuickMap) {
        this.isQuickMap = isQuickMap;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setObstaclesTimes(int obstaclesTimes) {
        this.obstaclesTimes = obstaclesTimes;
    }

    public void setRoomTimes(int roomTimes) {
        this.roomTimes = roomTimes;
    }

    public void setStartSrc(String startSrc) {
        this.startSrc = startSrc;
    }

    /**
     * An int argument widens to the long field without loss, so this overload stores the same
     * value the long one would for any int.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Takes full-range long values.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubMode(String subMode) {
        this.subMode = subMode;
    }

    @Override
    public String toString() {
        // isQuickMap is not part of this text, while every other field is listed.
        return "SweepRecordItem{" +
                "cleanId='" + cleanId + '\'' +
                ", startTime=" + startTime +
                ", cleanTime=" + cleanTime +
                ", cleanArea=" + cleanArea +
                ", errorEnd=" + errorEnd +
                ", depthTimes=" + depthTimes +
                ", carpetTimes=" + carpetTimes +
                ", obstaclesTimes=" + obstaclesTimes +
                ", roomTimes=" + roomTimes +
                ", startSrc='" + startSrc + '\'' +
                ", backSrc='" + backSrc + '\'' +
                ", mode='" + mode + '\'' +
                ", subMode='" + subMode + '\'' +
                '}';
    }
}
