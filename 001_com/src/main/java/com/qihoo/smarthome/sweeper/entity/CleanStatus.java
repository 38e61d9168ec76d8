/*
 * Holds one snapshot of a sweeper's reported state as a flat bean whose fields follow the keys of
 * the device report, with a plain getter and setter for almost every field. Most values are stored
 * raw as ints or strings. Four accessors turn string fields into integer codes: getStatus decodes
 * mode, getSubState and getLastSubState decode subMode and lastSubMode through praseStateStr, and
 * getSweepMode decodes workNoisy. Null or unknown strings fall back to fixed codes and never
 * throw, so callers cannot tell an unrecognised value from that fallback. No setter checks its
 * argument, and instances share no state.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 不做检查,设备上传什么字段,则本类赋值对应字段
 *
 */
public class CleanStatus {

    private int userId;
    private int phi;
    /**
     * Gson fills this field from the JSON key elecReal, not elec, so a payload that only carries
     * elec leaves it at 0. getElec and setElec still use the Java field name.
     */
    @SerializedName("elecReal")
    private int elec;
    /**
     * 完成面积
     */
    private int cleanArea;
    private int allArea;
    /**
     * 当前工作时间
     */
    private int cleanTime;
    /**
     * 总共需要的时间
     */
    private int allTime;

    /**
     * 设备的状态:idle空闲 charge充电 sweep清扫 backcharge回充 fault故障 pause 暂停
     */
    private String mode;
    /**
     * 清扫任务分的细节
     */
    private String subMode;

    /**
     * Raw previous sub-mode string. getLastSubState decodes it with the same table as subMode, so
     * null or any unlisted value decodes to 0.
     */
    private String lastSubMode;
    /**
     * Suction level as a string. getSweepMode turns it into 0 to 3, and anything else, including
     * null, gives 0 just like auto.
     */
    private String workNoisy;
    private int windPower;
    private int vol;
    /**
     * Starts at 1, so a report that omits led reads as 1, not 0. Gson keeps this default because
     * the class has an implicit no-argument constructor that runs field initializers.
     */
    private int led = 1;
    private int autoBoost;
    private int water;
    private int soft;
    private int reliable;

    /**
     * Stored and returned as the same array reference with no copy, so writes through getPos, or
     * to the array passed to setPos, change this object. It stays null until set.
     */
    private int[] pos;
    /**
     * Null until set. toString expands it with Arrays.toString, which prints null for a missing
     * array instead of throwing.
     */
    private int[] errorState;
    private int showSmartArea;
    private int mopStatus;

    private int timerStatus;
    /**
     * Defaults to 2 rather than 0, for the same reason as led.
     */
    private int pointCleanCount = 2;
    private int pointCleanStyle;
    private int kitchenToiletLastSweep;
    private int hallwaySweepTwoCount;
    private int roomMaterial;
    private int relocatingFlag;
    private int carpetAutoRecognize;
    private int existTimer;
    private int modeIng;
    /**
     * Kept as an opaque string. Nothing in this class parses it, and toString prints it without
     * quotes.
     */
    private String extendStatus;
    private int avoidCarpetNumber;
    private int autoWater;
    private int showPathType;


    private String startLeftBtnType;
    private String startRightBtnType;

    private int blockDefaultStatus;


    private int carpetTimes;
    private int carpetDepthClean;
    private int carpetDepthCleanCnts;
    private int depthTimes;
    private int obstaclesTimes;

    private int avoidCarpetNumberForShare;
    /**
     * Under Gson's default naming these capitalised names are used as the JSON keys exactly as
     * written, e.g. BPStatus, BPLimitValue and BPSwitch.
     */
    private int BPStatus;
    private int BPLimitValue;
    private int BPSwitch;
    private int startBtnDirection;
    private int timerSweepFinish;

    private int avoidFallingDown;
    private int kitchenToiletLastSweepOnceClean;
    /**
     * Defaults to 1 when the report omits it.
     */
    private int shipPowerSwitch = 1;

    private int mopCarpet;

    private int firmwareAutoUpdateStatus;

    /**
     * The explicit 0 matches the Java default, so an absent key and a reported 0 look the same.
     */
    private int batteryDamage = 0;
    private int quicklyMap;
    private int areaCleanMode;
    private int lastAreaCleanMode;


    /**
     * 1 开启   0 关闭
     *
     * @return
     */
    public int getAutoBoost() {
        return autoBoost;
    }

    /**
     * 1 开启   0 关闭
     *
     * @param autoBoost
     */
    public void setAutoBoost(int autoBoost) {
        this.autoBoost = autoBoost;
    }

    /**
     * 1 开启   0 关闭
     */
    public int getAvoidFallingDown() {
        return avoidFallingDown;
    }

    public void setAvoidFallingDown(int avoidFallingDown) {
        this.avoidFallingDown = avoidFallingDown;
    }

    /**
     * 0：自动识别 1：不自动识别
     */
    public int getCarpetAutoRecognize() {
        return carpetAutoRecognize;
    }

    public void setCarpetAutoRecognize(int carpetAutoRecognize) {
        this.carpetAutoRecognize = carpetAutoRecognize;
    }

    /**
     * 不显示：0  显示：1
     */
    public int getShowPathType() {
        return showPathType;
    }

    public void setShowPathType(int showPathType) {
        this.showPathType = showPathType;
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

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getExistTimer() {
        return existTimer;
    }

    public void setExistTimer(int existTimer) {
        this.existTimer = existTimer;
    }


    public String getExtendStatus() {
        return extendStatus;
    }

    public void setExtendStatus(String extendStatus) {
        this.extendStatus = extendStatus;
    }

    public int getAvoidCarpetNumber() {
        return avoidCarpetNumber;
    }

    public void setAvoidCarpetNumber(int avoidCarpetNumber) {
        this.avoidCarpetNumber = avoidCarpetNumber;
    }

    /**
     * 热水擦地开关 0：关闭 1：开启
     *
     * @return
     */
    public int getAutoWater() {
        return autoWater;
    }

    public void setAutoWater(int autoWater) {
        this.autoWater = autoWater;
    }

    /**
     * Independent of mode: getStatus decodes only the mode string and never reads this value.
     */
    public int getModeIng() {
        return modeIng;
    }

    public void setModeIng(int modeIng) {
        this.modeIng = modeIng;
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

    /**
     * 把清扫子模式字符串转换为状态值
     */
    public int getShipPowerSwitch() {
        // Returns 1 until a report sets another value, because of the field initializer. No method
        // in this class writes the field, so there is no setter to call.
        return shipPowerSwitch;
    }

    /**
     * Decodes a sub-mode name by exact, case-sensitive match: "null" 0, total 1, area 2, point 3,
     * curpoint 4, updating 5, and smart and edge both 6. TextUtils.equals treats a real null as
     * unequal to the text "null", so null falls through to the final return and also yields 0. For
     * example, "Total" with a capital letter yields 0, not 1.
     */
    private int praseStateStr(String subModeName) {
        if (TextUtils.equals(subModeName, "null")) {
            return 0;
        }
        if (TextUtils.equals(subModeName, "total")) {
            return 1;
        }
        if (TextUtils.equals(subModeName, "point")) {
            return 3;
        }
        if (TextUtils.equals(subModeName, "area")) {
            return 2;
        }
        if (TextUtils.equals(subModeName, "curpoint")) {
            return 4;
        }
        if (TextUtils.equals(subModeName, "updating")) {
            return 5;
        }
        if (TextUtils.equals(subModeName, "smart")) {
            return 6;
        }
        if (TextUtils.equals(subModeName, "edge")) {
            return 6;
        }
        return 0;
    }

    public int getLastSubState() {
        // Uses the same decoding as getSubState, so the previous and current sub-mode codes can be
        // compared directly.
        return praseStateStr(lastSubMode);
    }

    public int getSubState() {
        return praseStateStr(subMode);
    }

    /**
     * Decodes mode on every call: pause 0, sweep 1, mop 1, backcharge 2, charge 3, idle 4, fault
     * 6, rfctrl 7, dormant 8, fullcharge 9. Sweep and mop share code 1, so read getMode to tell
     * them apart.
     */
    public int getStatus() {
        if (TextUtils.equals(mode, "idle")) {
            return 4;
        }
        if (TextUtils.equals(mode, "charge")) {
            return 3;
        }
        if (TextUtils.equals(mode, "sweep")) {
            return 1;
        }
        if (TextUtils.equals(mode, "mop")) {
            return 1;
        }
        if (TextUtils.equals(mode, "pause")) {
            return 0;
        }
        if (TextUtils.equals(mode, "backcharge")) {
            return 2;
        }
        if (TextUtils.equals(mode, "fault")) {
            return 6;
        }

        if (TextUtils.equals(mode, "rfctrl")) {
            return 7;
        }
        if (TextUtils.equals(mode, "dormant")) {
            return 8;
        }
        //满电
        if (TextUtils.equals(mode, "fullcharge")) {
            return 9;
        }
        // Unlike praseStateStr, an unknown or null mode gives -1 instead of a valid code, so
        // callers can detect it. For example, mode "charging" returns -1.
        return -1;
    }


    /**
     * Maps workNoisy: auto 0, quiet 1, strong 2, max 3. The final return also gives 0, so null or
     * an unknown value reads the same as auto.
     */
    public int getSweepMode() {
        if (TextUtils.equals(workNoisy, "auto")) {
            return 0;
        }

        if (TextUtils.equals(workNoisy, "quiet")) {
            return 1;
        }

        if (TextUtils.equals(workNoisy, "strong")) {
            return 2;
        }
        if (TextUtils.equals(workNoisy, "max")) {
            return 3;
        }
        return 0;
    }

    /**
     * 0容易划伤地板 1不容易划伤地板
     *
     * @return
     */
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

    /**
     * 0平面式  1立体式
     *
     * @return
     */
    public int getShowSmartArea() {
        return showSmartArea;
    }

    public void setShowSmartArea(int showSmartArea) {
        this.showSmartArea = showSmartArea;
    }

    /**
     * 自动放水
     *
     * @return
     */
    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    /**
     * 软件代码
     *
     * @return
     */
    public int getSoft() {
        return soft;
    }

    public void setSoft(int soft) {
        this.soft = soft;
    }

    /**
     * 硬软件结合
     *
     * @return
     */
    public int getReliable() {
        return reliable;
    }

    public void setReliable(int reliable) {
        this.reliable = reliable;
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

    public int getKitchenToiletLastSweep() {
        return kitchenToiletLastSweep;
    }

    public void setKitchenToiletLastSweep(int kitchenToiletLastSweep) {
        this.kitchenToiletLastSweep = kitchenToiletLastSweep;
    }

    public int getKitchenToiletLastSweepOnceClean() {
        return kitchenToiletLastSweepOnceClean;
    }

    public void setKitchenToiletLastSweepOnceClean(int kitchenToiletLastSweepOnceClean) {
        this.kitchenToiletLastSweepOnceClean = kitchenToiletLastSweepOnceClean;
    }

    public int getHallwaySweepTwoCount() {
        return hallwaySweepTwoCount;
    }

    public void setHallwaySweepTwoCount(int hallwaySweepTwoCount) {
        this.hallwaySweepTwoCount = hallwaySweepTwoCount;
    }

    public int getRoomMaterial() {
        return roomMaterial;
    }

    public void setRoomMaterial(int roomMaterial) {
        this.roomMaterial = roomMaterial;
    }

    public int getRelocatingFlag() {
        return relocatingFlag;
    }

    public void setRelocatingFlag(int relocatingFlag) {
        this.relocatingFlag = relocatingFlag;
    }

    public String getLastSubMode() {
        return lastSubMode;
    }

    public void setLastSubMode(String lastSubMode) {
        this.lastSubMode = lastSubMode;
    }

    public String getSubMode() {
        return subMode;
    }

    /**
     * Stores the raw string only. It is decoded again on each getSubState call, so no cached code
     * needs updating.
     */
    public void setSubMode(String subMode) {
        this.subMode = subMode;
    }

    public String getMode() {
        return mode;
    }

    /**
     * getStatus re-reads this string on every call, so a new mode changes the decoded status at
     * once.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    /**
     * Separate from workNoisy: getSweepMode never consults windPower.
     */
    public int getWindPower() {
        return windPower;
    }

    public void setWindPower(int windPower) {
        this.windPower = windPower;
    }

    public String getWorkNoisy() {
        return workNoisy;
    }

    public void setWorkNoisy(String workNoisy) {
        this.workNoisy = workNoisy;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int[] getPos() {
        return pos;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    public int[] getErrorState() {
        return errorState;
    }

    public void setErrorState(int[] errorState) {
        this.errorState = errorState;
    }

    @Override
    public String toString() {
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
                ", kitchenToiletLastSweep=" + kitchenToiletLastSweep +
                ", hallwaySweepTwoCount=" + hallwaySweepTwoCount +
                ", roomMaterial=" + roomMaterial +
                ", relocatingFlag=" + relocatingFlag +
                ", carpetAutoRecognize=" + carpetAutoRecognize +
                ", existTimer=" + existTimer +
                ", modeIng=" + modeIng +
                ", extendStatus=" + extendStatus +
                ", avoidCarpetNumber=" + avoidCarpetNumber +
                ", autoWater=" + autoWater +
                ", showPathType=" + showPathType +
                ", avoidFallingDown=" + avoidFallingDown +
                ", carpetDepthCleanCnts='" + carpetDepthCleanCnts + '\'' +
                ", kitchenToiletLastSweepOnceClean='" + kitchenToiletLastSweepOnceClean + '\'' +
                ", shipPowerSwitch='" + shipPowerSwitch + '\'' +
                ", firmwareAutoUpdateStatus='" + firmwareAutoUpdateStatus + '\'' +
                '}';
    }

    public String getStartLeftBtnType() {
        return startLeftBtnType;
    }

    public void setStartLeftBtnType(String startLeftBtnType) {
        this.startLeftBtnType = startLeftBtnType;
    }

    public String getStartRightBtnType() {
        return startRightBtnType;
    }

    public void setStartRightBtnType(String startRightBtnType) {
        this.startRightBtnType = startRightBtnType;
    }

    public int getBlockDefaultStatus() {
        return blockDefaultStatus;
    }

    public void setBlockDefaultStatus(int blockDefaultStatus) {
        this.blockDefaultStatus = blockDefaultStatus;
    }

    public int getCarpetTimes() {
        return carpetTimes;
    }

    public void setCarpetTimes(int carpetTimes) {
        this.carpetTimes = carpetTimes;
    }

    public int getCarpetDepthClean() {
        return carpetDepthClean;
    }

    public void setCarpetDepthClean(int carpetDepthClean) {
        this.carpetDepthClean = carpetDepthClean;
    }

    public int getDepthTimes() {
        return depthTimes;
    }

    public void setDepthTimes(int depthTimes) {
        this.depthTimes = depthTimes;
    }

    public int getObstaclesTimes() {
        return obstaclesTimes;
    }

    public void setObstaclesTimes(int obstaclesTimes) {
        this.obstaclesTimes = obstaclesTimes;
    }

    /**
     * Distinct from carpetDepthClean. This count is the one that toString prints.
     */
    public int getCarpetDepthCleanCnts() {
        return carpetDepthCleanCnts;
    }

    public void setCarpetDepthCleanCnts(int carpetDepthCleanCnts) {
        this.carpetDepthCleanCnts = carpetDepthCleanCnts;
    }

    public int getAvoidCarpetNumberForShare() {
        return avoidCarpetNumberForShare;
    }

    public void setAvoidCarpetNumberForShare(int avoidCarpetNumberForShare) {
        this.avoidCarpetNumberForShare = avoidCarpetNumberForShare;
    }

    public int getBPStatus() {
        return BPStatus;
    }

    public void setBPStatus(int BPStatus) {
        this.BPStatus = BPStatus;
    }

    public int getBPLimitValue() {
        return BPLimitValue;
    }

    public void setBPLimitValue(int BPLimitValue) {
        this.BPLimitValue = BPLimitValue;
    }

    public int getBPSwitch() {
        return BPSwitch;
    }

    public void setBPSwitch(int BPSwitch) {
        this.BPSwitch = BPSwitch;
    }

    public int getStartBtnDirection() {
        return startBtnDirection;
    }

    public void setStartBtnDirection(int startBtnDirection) {
        this.startBtnDirection = startBtnDirection;
    }

    public int getTimerSweepFinish() {
        return timerSweepFinish;
    }

    public void setTimerSweepFinish(int timerSweepFinish) {
        this.timerSweepFinish = timerSweepFinish;
    }

    public int getMopCarpet() {
        return mopCarpet;
    }

    public void setMopCarpet(int mopCarpet) {
        this.mopCarpet = mopCarpet;
    }

    /**
     * 自动升级状态 0 自动 1不自动
     * @return
     */
    public int getFirmwareAutoUpdateStatus() {
        return firmwareAutoUpdateStatus;
    }
    public void setFirmwareAutoUpdateStatus(int firmwareAutoUpdateStatus) {
        this.firmwareAutoUpdateStatus = firmwareAutoUpdateStatus;
    }

    public int getBatteryDamage() {
        return batteryDamage;
    }
    public void setBatteryDamage(int batteryDamage) {
        this.batteryDamage = batteryDamage;
    }

    public int getQuicklyMap() {
        return quicklyMap;
    }

    public void setQuicklyMap(int quicklyMap) {
        this.quicklyMap = quicklyMap;
    }

    /**
     * Kept as a current and previous pair like subMode and lastSubMode, but returned as a raw int
     * with no decoding.
     */
    public int getAreaCleanMode() {
        return areaCleanMode;
    }

    public void setAreaCleanMode(int areaCleanMode) {
        this.areaCleanMode = areaCleanMode;
    }

    public int getLastAreaCleanMode() {
        return lastAreaCleanMode;
    }

    public void setLastAreaCleanMode(int lastAreaCleanMode) {
        this.lastAreaCleanMode = lastAreaCleanMode;
    }
}
