/*
 * Mutable snapshot of a device's cleaning status, filled by setters or by Gson through its field
 * names. Besides plain accessors it turns three string fields into int codes: mode through
 * getStatus, subMode and lastSubMode through one shared parser, and workNoisy through
 * getSweepMode. Every string comparison uses TextUtils.equals, so a null field is simply unmatched
 * and falls to the default branch instead of throwing. No method checks that fields agree with one
 * another, and none changes state except the setters.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Two fields carry non-zero defaults, led = 1 and pointCleanCount = 2; all other numeric fields
 * start at 0 and strings and arrays at null until set.
 */
public class CleanStatus {
    /**
     * 用户id
     */
    private int userId;
    /**
     * 机器相对地图的角度
     */
    private int phi;
    /**
     * 当前电量
     */
    @SerializedName("elecReal")
    private int elec;
    /**
     * 当前清扫面积
     */
    private int cleanArea;
    /**
     * 清扫所有面积
     */
    private int allArea;
    /**
     * 清扫时间
     */
    private int cleanTime;
    /**
     * 清扫所以时间
     */
    private int allTime;
    /**
     * 机器运行状态 pause暂停 sweep清扫 backcharge 回充 charge充电
     */
    private String mode;
    /**
     * 清扫模式以及状态：
     * 整体清扫 total
     * 区域清扫 area
     * 定点清扫 point
     */
    private String subMode;
    /**
     * 上一次的清扫模式以及状态
     */
    private String lastSubMode;
    /**
     * 工作噪声：auto quiet strong max
     */
    private String workNoisy;
    /**
     * 风速大小
     */
    private int windPower;
    /**
     * 音量
     */
    private int vol;
    /**
     * led 0：关闭  1：开启
     */
    private int led = 1;
    /**
     * 智能提亮
     */
    private int autoBoost;
    /**
     * 出水量
     */
    private int water;
    /**
     * 软体开关
     */
    private int soft;
    /**
     * 是否存在近似点
     */
    private int reliable;

    /**
     * 机器在地图坐标x,y
     */
    private int[] pos;
    /**
     * 错误码
     */
    private int[] errorState;
    /**
     * 是否展示智能区域图标
     */
    private int showSmartArea;
    /**
     * 拖布状态
     */
    private int mopStatus;

    /**
     * 当前定时任务执行状态
     */
    private int timerStatus;

    /**
     * 规划清扫一次可以设置的点数
     */
    private int pointCleanCount = 2;

    /**
     * 定点清扫的模式
     */
    private int pointCleanStyle;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPhi() {
        return phi;
    }

    public void setPhi(int phi) {
        this.phi = phi;
    }

    public int getElec() {
        return elec;
    }

    public void setElec(int elec) {
        this.elec = elec;
    }

    public int getCleanArea() {
        return cleanArea;
    }

    public void setCleanArea(int cleanArea) {
        this.cleanArea = cleanArea;
    }

    public int getAllArea() {
        return allArea;
    }

    public void setAllArea(int allArea) {
        this.allArea = allArea;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public int getAllTime() {
        return allTime;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSubMode() {
        return subMode;
    }

    public void setSubMode(String subMode) {
        this.subMode = subMode;
    }

    public String getLastSubMode() {
        return lastSubMode;
    }

    public void setLastSubMode(String lastSubMode) {
        this.lastSubMode = lastSubMode;
    }

    public String getWorkNoisy() {
        return workNoisy;
    }

    public void setWorkNoisy(String workNoisy) {
        this.workNoisy = workNoisy;
    }

    public int getWindPower() {
        return windPower;
    }

    public void setWindPower(int windPower) {
        this.windPower = windPower;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getAutoBoost() {
        return autoBoost;
    }

    public void setAutoBoost(int autoBoost) {
        this.autoBoost = autoBoost;
    }

    public int getSoft() {
        return soft;
    }

    public void setSoft(int soft) {
        this.soft = soft;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getReliable() {
        return reliable;
    }

    public void setReliable(int reliable) {
        this.reliable = reliable;
    }

    /**
     * Returns the stored array reference, so changes made by the caller show up in this object and
     * in toString.
     */
    public int[] getPos() {
        return pos;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    /**
     * Same sharing as pos: the error codes array is returned as is, null if never set.
     */
    public int[] getErrorState() {
        return errorState;
    }

    public void setErrorState(int[] errorState) {
        this.errorState = errorState;
    }

    public int getShowSmartArea() {
        return showSmartArea;
    }

    public void setShowSmartArea(int showSmartArea) {
        this.showSmartArea = showSmartArea;
    }

    public int getMopStatus() {
        return mopStatus;
    }

    public void setMopStatus(int mopStatus) {
        this.mopStatus = mopStatus;
    }

    public int getTimerStatus() {
        return timerStatus;
    }

    public void setTimerStatus(int timerStatus) {
        this.timerStatus = timerStatus;
    }

    public int getPointCleanCount() {
        return pointCleanCount;
    }

    public void setPointCleanCount(int pointCleanCount) {
        this.pointCleanCount = pointCleanCount;
    }

    public int getPointCleanStyle() {
        return pointCleanStyle;
    }

    public void setPointCleanStyle(int pointCleanStyle) {
        this.pointCleanStyle = pointCleanStyle;
    }

    /**
     * Maps the mode string to an int code by exact, case-sensitive match; for example mode
     * "backcharge" gives 2 and "Sweep" with a capital letter gives -1.
     */
    public int getStatus() {
        // TextUtils.equals returns false when only one side is null, so a null mode passes every
        // test and ends at -1.
        if (TextUtils.equals(mode, "idle")) {
            return 4;
        } else if (TextUtils.equals(mode, "charge")) {
            return 3;
        } else if (TextUtils.equals(mode, "sweep")) {
            // "sweep" and "mop" share code 1, so callers of getStatus cannot tell them apart and
            // must read mode directly if they need to.
            return 1;
        } else if (TextUtils.equals(mode, "mop")) {
            return 1;
        } else if (TextUtils.equals(mode, "pause")) {
            return 0;
        } else if (TextUtils.equals(mode, "backcharge")) {
            return 2;
        } else if (TextUtils.equals(mode, "fault")) {
            return 6;
        } else if (TextUtils.equals(mode, "rfctrl")) {
            return 7;
        } else if (TextUtils.equals(mode, "dormant")) {
            return 8;
        } else if (TextUtils.equals(mode, "fullcharge")) {
            return 9;
        } else {
            // Code -1 covers null, empty and any unknown mode value; codes 5 and above 9 are never
            // produced.
            return -1;
        }
    }

    /**
     * Delegates to the shared parser, so subMode "area" gives 2 and an unknown value gives 0.
     */
    public int getSubState() {
        return praseStateStr(subMode);
    }

    /**
     * Uses the same table as getSubState, so both results can be compared directly.
     */
    public int getLastSubState() {
        return praseStateStr(lastSubMode);
    }

    /**
     * The first test matches the four-letter text "null", not a null reference; a null reference
     * instead reaches the final branch, which also returns 0, so both cases give the same code.
     */
    private int praseStateStr(String str) {
        if (TextUtils.equals(str, "null")) {
            return 0;
        } else if (TextUtils.equals(str, "total")) {
            return 1;
        } else if(TextUtils.equals(str, "point")) {
            return 3;
        } else if (TextUtils.equals(str, "area")) {
            return 2;
        } else if (TextUtils.equals(str, "curpoint")) {
            return 4;
        } else if (TextUtils.equals(str, "updating")) {
            return 5;
        } else if(TextUtils.equals(str,"smart")) {
            // "smart" and "edge" both give 6, so the result alone cannot distinguish these two
            // submodes.
            return 6;
        } else if (TextUtils.equals(str,"edge")) {
            return 6;
        } else {
            // Anything unrecognized collapses to 0, the same value as the "null" text.
            return 0;
        }
    }

    /**
     * Converts workNoisy to a 0–3 level: auto 0, quiet 1, strong 2, max 3; for example "strong"
     * gives 2.
     */
    public int getSweepMode() {
        if (TextUtils.equals(workNoisy, "auto")) {
            return 0;
        } else if (TextUtils.equals(workNoisy, "quiet")) {
            return 1;
        } else if (TextUtils.equals(workNoisy, "strong")) {
            return 2;
        } else if (TextUtils.equals(workNoisy, "max")) {
            return 3;
        } else {
            // Unknown or null values also give 0, which is the same as "auto", so an unset field
            // reads as auto.
            return 0;
        }
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for pos and errorState so the element values are printed instead of
        // the array's identity text.
        return "CleanStatus{" +
                "userId=" + userId +
                ", phi=" + phi +
                ", elec=" + elec +
                ", cleanArea=" + cleanArea +
                ", allArea=" + allArea +
                ", cleanTime=" + cleanTime +
                ", allTime=" + allTime +
                ", mode='" + mode + '\'' +
                ", subMode='" + subMode + '\'' +
                ", lastSubMode='" + lastSubMode + '\'' +
                ", workNoisy='" + workNoisy + '\'' +
                ", windPower=" + windPower +
                ", vol=" + vol +
                ", led=" + led +
                ", autoBoost=" + autoBoost +
                ", water=" + water +
                ", soft=" + soft +
                ", reliable=" + reliable +
                ", pos=" + Arrays.toString(pos) +
                ", errorState=" + Arrays.toString(errorState) +
                ", showSmartArea=" + showSmartArea +
                ", mopStatus=" + mopStatus +
                ", timerStatus=" + timerStatus +
                ", pointCleanCount=" + pointCleanCount +
                ", pointCleanStyle=" + pointCleanStyle +
                '}';
    }
}
