/*
 * Holds one robot's reported status, settings and owner details as a mutable bean with plain
 * getters and setters. A few derived readers interpret raw numbers. The model string is matched by
 * prefix into three groups. The timerStatus and modeIng fields are read digit by digit as flags.
 * The state code becomes a display label, either from a hard-coded Chinese array or from Android
 * resources combined with the online, mopStatus and BPStatus fields. Instances are built with the
 * positional all-args constructor or the empty constructor plus setters, and clone gives a
 * field-by-field copy.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.content.Context;

import com.qihoo.smarthome.R;

/**
 * Implements Cloneable so that clone() below can call Object.clone without it throwing. Every
 * field is a primitive or a String, so a copy shares only immutable String objects with its
 * source.
 */
public class Sweeper implements Cloneable {
    private int batteryUse;
    /**
     * Index into the state label arrays. getStateDesc() accepts 0 through 9, while the Context
     * variants accept any non-negative value below the resource array's length.
     */
    private int state;
    private int subState;
    private int lastSubState;
    private int error;
    private int sweepMode;
    private int vol;
    private int led;
    private int autoBoost;
    private int carpetDepthClean;
    private int mopCarpet;
    private int water;
    private int autoWater;
    private int soft;
    private int reliable;
    private int posX;
    private int posY;
    private int head;
    private int area;
    private int time;
    private int allArea;
    private int allTime;
    /**
     * The label methods test this field against different values: getStateDescC60 relabels state 1
     * as mopping when it is 1, and getStateDesc(Context) does so when it is 2.
     */
    private int mopStatus;
    /**
     * Example: 1211 makes all five timer readers below return true, while 1101 leaves
     * hasDoNotDisturbTask and inRoomTimerTask false. Only inRoomTimerTask compares its digit to 2
     * rather than to 0.
     */
    private int timerStatus;//按十进制位存储：个位有预约，十位有禁扰，百位预约进行中（2为房间预约），千位禁扰进行中
    private long createTime;
    private long bindTime;
    private int pointCleanCount;
    private int pointCleanStyle;
    private int depthTimes;//循环清洁次数
    private int carpetTimes;
    private int obstaclesTimes;
    private int areaCleanMode;//区域清扫模式
    private int lastAreaCleanMode;
    private int kitchenToiletLastSweep;
    private int hallwaySweepTwoCount;//走廊清洁
    private int roomMaterial;//房间地面得材质
    private int timerSweepFinish;
    private String startLeftBtnType;
    private String startRightBtnType;
    private int startBtnDirection;
    private int blockDefaultStatus;
    private int relocatingFlag;
    private int carpetAutoRecognize;
    private int existTimer;
    /**
     * Example: 11 reports both deep cleaning and carpet boost, 10 reports only the boost, and 1
     * only deep cleaning. Digits above the tens are ignored by both readers.
     */
    private int modeIng;//个位深度清洁，十位地毯增压
    private int avoidCarpetNumber;
    private int showPathType;
    private int avoidFallingDown;//防跌落开启
    private int carpetDepthCleanCnts;//地毯循环清洁次数
    private int kitchenToiletLastSweepOnceClean;
    private int shipPowerSwitch;
    private int avoidCarpetNumberForShare;
    private int firmwareAutoUpdateStatus;
    private int quicklyMap;
    private String extendStatus;
    private int batteryDamage;
    private int BPSwitch;//低电量防护总开关
    private int BPLimitValue;//低电量防护截止电量
    /**
     * getStateDesc(Context) looks for exactly 1, and only while state is 3 or 9. Any other value,
     * or any other state, falls through to the normal indexed label.
     */
    private int BPStatus;//低电量防护是否工作中表示，即是否中断任务，是则为1
    private int firmwareVersionCode;
    private String sn;
    private String icon;
    private String title;
    /**
     * Read by the three getModelBy methods, which use case-sensitive prefix tests (exact equality
     * for H8). A null value makes all three return false.
     */
    private String model;
    private String firmwareVersion;
    private String ownerQid;
    private String ownerImage;
    private String ownerNickName;
    private String pkCode;
    private int role;
    /**
     * A value of 0 means offline to both Context label methods, which return the offline string
     * before looking at state at all.
     */
    private int online;
    private int showSmartArea;

    public String getPkCode() {
        return pkCode;
    }

    public void setPkCode(String pkCode) {
        this.pkCode = pkCode;
    }

    public int getOnline() {
        return online;
    }

    /**
     * Setting 0 here makes both Context label methods report offline whatever the state, mopStatus
     * or BPStatus values are.
     */
    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * Parameters are positional and follow neither the field declarations nor alphabetical order.
     * For example, pkCode sits between model and icon, and showSmartArea sits between timerStatus
     * and createTime. Callers must match this exact sequence, since many neighbouring parameters
     * share the type int and a swap still compiles.
     */
    public Sweeper(String sn, String title, int role, int online, String ownerQid, String ownerImage, String ownerNickName, String model, String pkCode, String icon,
                   String firmwareVersion, int firmwareVersionCode, int batteryUse,
                   int state, int subState, int lastSubState, int error, int sweepMode, int vol, int led, int autoBoost, int carpetDepthClean, int mopCarpet,
                   int water, int autoWater, int soft, int reliable, int posX, int posY, int head, int area, int time, int allArea, int allTime,
                   int mopStatus, int timerStatus, int showSmartArea, long createTime, long bindTime, int pointCleanCount, int pointCleanStyle,
                   int depthTimes, int carpetTimes, int obstaclesTimes, int areaCleanMode, int lastAreaCleanMode, int kitchenToiletLastSweep,
                   int hallwaySweepTwoCount, int roomMaterial, int timerSweepFinish, String startLeftBtnType, String startRightBtnType, int startBtnDirection,
                   int blockDefaultStatus, int relocatingFlag,int carpetAutoRecognize,int existTimer,int modeIng,int avoidCarpetNumber, int showPathType,
                   int avoidFallingDown, int carpetDepthCleanCnts, int kitchenToiletLastSweepOnceClean, int shipPowerSwitch,int avoidCarpetNumberForShare,
                   int firmwareAutoUpdateStatus, int quicklyMap,String extendStatus,int batteryDamage,int BPSwitch,int BPLimitValue,int BPStatus) {

        // Assignments follow the parameter list. Adding a field therefore means adding a
        // parameter, an assignment here, and an entry in toString so the printed form stays
        // complete.
        this.sn = sn;
        this.title = title;
        this.role = role;
        this.online = online;
        this.ownerQid = ownerQid;
        this.ownerImage = ownerImage;
        this.ownerNickName = ownerNickName;
        this.model = model;
        this.pkCode = pkCode;
        this.icon = icon;
        this.firmwareVersion = firmwareVersion;
        this.firmwareVersionCode = firmwareVersionCode;
        this.batteryUse = batteryUse;

        this.state = state;
        this.subState = subState;
        this.lastSubState = lastSubState;
        this.error = error;
        this.sweepMode = sweepMode;
        this.vol = vol;
        this.led = led;
        this.autoBoost = autoBoost;
        this.carpetDepthClean = carpetDepthClean;
        this.mopCarpet = mopCarpet;
        this.water = water;
        this.autoWater = autoWater;
        this.soft = soft;
        this.reliable = reliable;
        this.posX = posX;
        this.posY = posY;
        this.head = head;
        this.area = area;
        this.time = time;
        this.allArea = allArea;
        this.allTime = allTime;
        this.mopStatus = mopStatus;
        this.timerStatus = timerStatus;
        this.showSmartArea = showSmartArea;
        this.createTime = createTime;
        this.bindTime = bindTime;
        this.pointCleanCount = pointCleanCount;
        this.pointCleanStyle = pointCleanStyle;
        this.depthTimes = depthTimes;
        this.carpetTimes = carpetTimes;
        this.obstaclesTimes = obstaclesTimes;
        this.areaCleanMode = areaCleanMode;
        this.lastAreaCleanMode = lastAreaCleanMode;
        this.kitchenToiletLastSweep = kitchenToiletLastSweep;
        this.hallwaySweepTwoCount = hallwaySweepTwoCount;
        this.roomMaterial = roomMaterial;
        this.timerSweepFinish = timerSweepFinish;
        this.startLeftBtnType = startLeftBtnType;
        this.startRightBtnType = startRightBtnType;
        this.startBtnDirection = startBtnDirection;
        this.blockDefaultStatus = blockDefaultStatus;
        this.relocatingFlag = relocatingFlag;
        this.carpetAutoRecognize = carpetAutoRecognize;
        this.existTimer = existTimer;
        this.modeIng = modeIng;
        this.avoidCarpetNumber = avoidCarpetNumber;
        this.showPathType = showPathType;
        this.avoidFallingDown = avoidFallingDown;
        this.carpetDepthCleanCnts = carpetDepthCleanCnts;
        this.kitchenToiletLastSweepOnceClean = kitchenToiletLastSweepOnceClean;
        this.shipPowerSwitch = shipPowerSwitch;
        this.avoidCarpetNumberForShare = avoidCarpetNumberForShare;
        this.firmwareAutoUpdateStatus = firmwareAutoUpdateStatus;
        this.quicklyMap = quicklyMap;
        this.extendStatus = extendStatus;
        this.batteryDamage = batteryDamage;
        this.BPSwitch = BPSwitch;
        this.BPLimitValue = BPLimitValue;
        this.BPStatus = BPStatus;
    }



    /**
     * Prefix tests mean any code that merely begins with X90, X95, S9, S6, H9 or H2 passes. None
     * of these prefixes can begin the same string as the S8 or X100 checks, so a model falls into
     * at most one of the three groups.
     */
    public boolean getModelByX90() {
        return model != null && (model.startsWith("X90") || model.startsWith("X95") || model.startsWith("S9") || model.startsWith("S6") || model.startsWith("H9")||model.startsWith("H2"));
    }

    /**
     * X80 is a prefix test, but H8 must match exactly. A longer name that only begins with H8
     * therefore returns false here and also fails the other two groups.
     */
    public boolean getModelByS8() {
        return model != null && (model.startsWith("X80") || model.equals("H8"));
    }

    /**
     * S10 and H10 are prefixes, so longer codes such as S100 or H105 also pass. X100 never
     * overlaps the X90 group because the two differ at the second character.
     */
    public boolean getModelByX100() {
        return model != null && (model.startsWith("X100") || model.startsWith("S10") || model.startsWith("H10"));
    }

    /**
     * Context-free variant that ignores online, mopStatus and BPStatus entirely. Example: state 3
     * returns the charging label and state 9 the charge-complete label. Negative values and values
     * of 10 or more return the unknown label.
     */
    public String getStateDesc() {
        // The array is rebuilt on each call. Its index 5 is the mopping label, matching the index
        // the Context variants return when they relabel sweeping as mopping.
        String[] descStr = {"暂停中", "清扫中", "回充中", "充电中", "待机中", "拖地中", "异常", "遥控中", "休眠", "充电完成"};
        // The upper bound 10 equals the array length, so every accepted state has a label and no
        // index can run past the end.
        if (this.state >= 0 && this.state < 10) {
            return descStr[this.state];
        }
        return "未知";
    }

    /**
     * Uses the localized label array, but is always shown as mopping when sweeping with mopStatus
     * 1. Offline wins, as in the Context variant below, which tests mopStatus 2 instead and also
     * checks battery protection.
     */
    public String getStateDescC60(Context context) {
        if (online == 0) return context.getResources().getString(R.string.offline);
        // The range check below uses this resource array's length, so the accepted states follow
        // R.array.sweep_mode_display rather than a fixed 10.
        String[] stringArray = context.getResources().getStringArray(R.array.sweep_mode_display);
        if (state >= 0 && state < stringArray.length) {
            //清扫拖布时,拖地中
            if(state == 1 && mopStatus == 1) return stringArray[5];
            // Index 5 is returned above only for state 1, which needs the resource array to hold
            // at least six entries. Other in-range states map straight to their own index.
            return stringArray[state];
        }
        // Reached for negative states or ones past the array's end. This fallback is a hard-coded
        // Chinese string rather than a resource, so it does not follow the device locale.
        return "未知";
    }

    /**
     * Checks run in a fixed order: offline, then the range check, then state 1 with mopStatus 2
     * shown as index 5, then state 3 or 9 with BPStatus 1 shown as the battery-protection string.
     * Example: online 1, state 9 and BPStatus 1 returns battery_protection_ing, while the same
     * values with BPStatus 0 return stringArray[9].
     */
    public String getStateDesc(Context context) {
        if (online == 0) return context.getResources().getString(R.string.offline);
        // Resources are looked up on every call, so the label reflects the current configuration's
        // language each time.
        String[] stringArray = context.getResources().getStringArray(R.array.sweep_mode_display);
        if (state >= 0 && state < stringArray.length) {
            //清扫拖布时,拖地中
            if(state == 1 && mopStatus == 2) return stringArray[5];
            //低电量防护启动中
            if((state == 3 || state == 9) && getBPStatus() == 1) return context.getResources().getString(R.string.battery_protection_ing);
            // Every other in-range state maps directly to its index. This includes state 1 with
            // mopStatus 1, which getStateDescC60 would show as mopping but this method shows as
            // the normal state-1 entry.
            return stringArray[state];
        }
        return "未知";
    }

    /**
     * Leaves every int and long at 0 and every String null. As a result, online is 0 and the
     * Context label methods report offline until setOnline is called, and all three model checks
     * return false until setModel is called.
     */
    public Sweeper() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Null is returned only if super.clone threw. The Cloneable declaration on this class
        // rules that out for Object.clone.
        return o;
    }

    public int getAllArea() {
        return allArea;
    }

    public int getAllTime() {
        return allTime;
    }

    public int getArea() {
        return area;
    }

    public int getAreaCleanMode() {
        return areaCleanMode;
    }

    public int getAutoBoost() {
        return autoBoost;
    }

    public int getAutoWater() {
        return autoWater;
    }

    public int getAvoidCarpetNumber() {
        return avoidCarpetNumber;
    }

    public int getAvoidCarpetNumberForShare() {
        return avoidCarpetNumberForShare;
    }

    public int getAvoidFallingDown() {
        return avoidFallingDown;
    }

    public int getBPLimitValue() {
        return BPLimitValue;
    }

    public int getBPStatus() {
        return BPStatus;
    }

    public int getBPSwitch() {
        return BPSwitch;
    }

    public int getBatteryDamage() {
        return batteryDamage;
    }

    public int getBatteryUse() {
        return batteryUse;
    }

    public long getBindTime() {
        return bindTime;
    }

    public int getBlockDefaultStatus() {
        return blockDefaultStatus;
    }

    public int getCarpetAutoRecognize() {
        return carpetAutoRecognize;
    }

    public int getCarpetDepthClean() {
        return carpetDepthClean;
    }

    public int getCarpetDepthCleanCnts() {
        return carpetDepthCleanCnts;
    }

    public int getCarpetTimes() {
        return carpetTimes;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDepthTimes() {
        return depthTimes;
    }

    public int getError() {
        return error;
    }

    public int getExistTimer() {
        return existTimer;
    }

    public String getExtendStatus() {
        return extendStatus;
    }

    public int getFirmwareAutoUpdateStatus() {
        return firmwareAutoUpdateStatus;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getFirmwareVersionCode() {
        return firmwareVersionCode;
    }

    public int getHallwaySweepTwoCount() {
        return hallwaySweepTwoCount;
    }

    public int getHead() {
        return head;
    }

    public String getIcon() {
        return icon;
    }

    public int getKitchenToiletLastSweep() {
        return kitchenToiletLastSweep;
    }

    public int getKitchenToiletLastSweepOnceClean() {
        return kitchenToiletLastSweepOnceClean;
    }

    public int getLastAreaCleanMode() {
        return lastAreaCleanMode;
    }

    public int getLastSubState() {
        return lastSubState;
    }

    public int getLed() {
        return led;
    }

    public int getModeIng() {
        return modeIng;
    }

    public String getModel() {
        return model;
    }

    public int getMopCarpet() {
        return mopCarpet;
    }

    public int getMopStatus() {
        return mopStatus;
    }

    public int getObstaclesTimes() {
        return obstaclesTimes;
    }

    public String getOwnerImage() {
        return ownerImage;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public String getOwnerQid() {
        return ownerQid;
    }

    public int getPointCleanCount() {
        return pointCleanCount;
    }

    public int getPointCleanStyle() {
        return pointCleanStyle;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getQuicklyMap() {
        return quicklyMap;
    }

    public int getReliable() {
        return reliable;
    }

    public int getRelocatingFlag() {
        return relocatingFlag;
    }

    public int getRole() {
        return role;
    }

    public int getRoomMaterial() {
        return roomMaterial;
    }

    public int getShipPowerSwitch() {
        return shipPowerSwitch;
    }

    public int getShowPathType() {
        return showPathType;
    }

    public int getShowSmartArea() {
        return showSmartArea;
    }

    public String getSn() {
        return sn;
    }

    public int getSoft() {
        return soft;
    }

    public int getStartBtnDirection() {
        return startBtnDirection;
    }

    public String getStartLeftBtnType() {
        return startLeftBtnType;
    }

    public String getStartRightBtnType() {
        return startRightBtnType;
    }

    public int getState() {
        return state;
    }

    public int getSubState() {
        return subState;
    }

    public int getSweepMode() {
        return sweepMode;
    }

    public int getTime() {
        return time;
    }

    public int getTimerStatus() {
        return timerStatus;
    }

    public int getTimerSweepFinish() {
        return timerSweepFinish;
    }

    public String getTitle() {
        return title;
    }

    public int getVol() {
        return vol;
    }

    public int getWater() {
        return water;
    }

    /**
     * Tens digit of timerStatus. Example: 1210 / 10 = 121 and 121 % 10 = 1, so true; 1200 / 10 =
     * 120 and 120 % 10 = 0, so false.
     */
    public boolean hasDoNotDisturbTask() {
        return ((timerStatus / 10) % 10) != 0;
    }

    /**
     * Ones digit of timerStatus. Example: 1211 % 10 = 1 gives true, while any multiple of 10 gives
     * false.
     */
    public boolean hasTimerTask() {
        return (timerStatus % 10) != 0;
    }

    /**
     * Thousands digit of timerStatus. Example: 11000 / 1000 = 11 and 11 % 10 = 1, so higher digits
     * do not disturb the test.
     */
    public boolean inDoNotDisturbTask() {
        return ((timerStatus / 1000) % 10) != 0;
    }

    /**
     * Hundreds digit compared to exactly 2, so 200 counts as a room timer while 100 or 300 count
     * only for inTimerTask. For a negative timerStatus, Java's remainder keeps the sign: -200
     * yields -2, so this returns false while the != 0 readers return true.
     */
    public boolean inRoomTimerTask() {
        return ((timerStatus / 100) % 10) == 2;
    }

    /**
     * Any non-zero hundreds digit counts. Every value for which inRoomTimerTask is true therefore
     * also makes this true.
     */
    public boolean inTimerTask() {
        return ((timerStatus / 100) % 10) != 0;
    }
    /**
     * Tens digit of modeIng. Example: 10 / 10 = 1 and 1 % 10 = 1, so 10 reports carpet boost.
     */
    public boolean isCarpetSupercharge() {
        return ((modeIng / 10) % 10) != 0;
    }
    /**
     * Ones digit of modeIng, independent of the tens digit. Example: 10 is boost without deep
     * cleaning, and 1 is deep cleaning without boost.
     */
    public boolean isDeepCleaning() {
        return (modeIng % 10) != 0;
    }

    public void setAllArea(int allArea) {
        this.allArea = allArea;
    }

    public void setAllTime(int allTime) {
        this.allTime = allTime;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setAreaCleanMode(int areaCleanMode) {
        this.areaCleanMode = areaCleanMode;
    }

    public void setAutoBoost(int autoBoost) {
        this.autoBoost = autoBoost;
    }

    public void setAutoWater(int autoWater) {
        this.autoWater = autoWater;
    }

    public void setAvoidCarpetNumber(int avoidCarpetNumber) {
        this.avoidCarpetNumber = avoidCarpetNumber;
    }

    public void setAvoidCarpetNumberForShare(int avoidCarpetNumberForShare) {
        this.avoidCarpetNumberForShare = avoidCarpetNumberForShare;
    }

    public void setAvoidFallingDown(int avoidFallingDown) {
        this.avoidFallingDown = avoidFallingDown;
    }

    public void setBPLimitValue(int BPLimitValue) {
        this.BPLimitValue = BPLimitValue;
    }

    /**
     * Only the value 1 affects getStateDesc(Context), and only while state is 3 or 9. No other
     * shown method reads it.
     */
    public void setBPStatus(int BPStatus) {
        this.BPStatus = BPStatus;
    }

    public void setBPSwitch(int BPSwitch) {
        this.BPSwitch = BPSwitch;
    }

    public void setBatteryDamage(int batteryDamage) {
        this.batteryDamage = batteryDamage;
    }

    public void setBatteryUse(int batteryUse) {
        this.batteryUse = batteryUse;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public void setBlockDefaultStatus(int blockDefaultStatus) {
        this.blockDefaultStatus = blockDefaultStatus;
    }

    public void setCarpetAutoRecognize(int carpetAutoRecognize) {
        this.carpetAutoRecognize = carpetAutoRecognize;
    }

    public void setCarpetDepthClean(int carpetDepthClean) {
        this.carpetDepthClean = carpetDepthClean;
    }

    public void setCarpetDepthCleanCnts(int carpetDepthCleanCnts) {
        this.carpetDepthCleanCnts = carpetDepthCleanCnts;
    }

    public void setCarpetTimes(int carpetTimes) {
        this.carpetTimes = carpetTimes;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDepthTimes(int depthTimes) {
        this.depthTimes = depthTimes;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setExistTimer(int existTimer) {
        this.existTimer = existTimer;
    }

    public void setExtendStatus(String extendStatus) {
        this.extendStatus = extendStatus;
    }

    public void setFirmwareAutoUpdateStatus(int firmwareAutoUpdateStatus) {
        this.firmwareAutoUpdateStatus = firmwareAutoUpdateStatus;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFirmwareVersionCode(int firmwareVersionCode) {
        this.firmwareVersionCode = firmwareVersionCode;
    }

    public void setHallwaySweepTwoCount(int hallwaySweepTwoCount) {
        this.hallwaySweepTwoCount = hallwaySweepTwoCount;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKitchenToiletLastSweep(int kitchenToiletLastSweep) {
        this.kitchenToiletLastSweep = kitchenToiletLastSweep;
    }

    public void setKitchenToiletLastSweepOnceClean(int kitchenToiletLastSweepOnceClean) {
        this.kitchenToiletLastSweepOnceClean = kitchenToiletLastSweepOnceClean;
    }

    public void setLastAreaCleanMode(int lastAreaCleanMode) {
        this.lastAreaCleanMode = lastAreaCleanMode;
    }

    public void setLastSubState(int lastSubState) {
        this.lastSubState = lastSubState;
    }

    public void setLed(int led) {
        this.led = led;
    }

    /**
     * Stored as given. isDeepCleaning and isCarpetSupercharge decode the digits on each call, so
     * nothing else needs updating here.
     */
    public void setModeIng(int modeIng) {
        this.modeIng = modeIng;
    }

    /**
     * No normalization is applied. Because the group checks are case-sensitive prefix tests, a
     * lowercase code such as x90 matches none of them.
     */
    public void setModel(String model) {
        this.model = model;
    }

    public void setMopCarpet(int mopCarpet) {
        this.mopCarpet = mopCarpet;
    }

    /**
     * Changing this can switch the state-1 label between the normal sweeping entry and index 5.
     * The two Context methods react to different values: 1 for getStateDescC60 and 2 for
     * getStateDesc(Context).
     */
    public void setMopStatus(int mopStatus) {
        this.mopStatus = mopStatus;
    }

    public void setObstaclesTimes(int obstaclesTimes) {
        this.obstaclesTimes = obstaclesTimes;
    }

    public void setOwnerImage(String ownerImage) {
        this.ownerImage = ownerImage;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public void setOwnerQid(String ownerQid) {
        this.ownerQid = ownerQid;
    }

    public void setPointCleanCount(int pointCleanCount) {
        this.pointCleanCount = pointCleanCount;
    }

    public void setPointCleanStyle(int pointCleanStyle) {
        this.pointCleanStyle = pointCleanStyle;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setQuicklyMap(int quicklyMap) {
        this.quicklyMap = quicklyMap;
    }

    public void setReliable(int reliable) {
        this.reliable = reliable;
    }

    public void setRelocatingFlag(int relocatingFlag) {
        this.relocatingFlag = relocatingFlag;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoomMaterial(int roomMaterial) {
        this.roomMaterial = roomMaterial;
    }

    public void setShipPowerSwitch(int shipPowerSwitch) {
        this.shipPowerSwitch = shipPowerSwitch;
    }

    public void setShowPathType(int showPathType) {
        this.showPathType = showPathType;
    }

    public void setShowSmartArea(int showSmartArea) {
        this.showSmartArea = showSmartArea;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoft(int soft) {
        this.soft = soft;
    }

    public void setStartBtnDirection(int startBtnDirection) {
        this.startBtnDirection = startBtnDirection;
    }

    public void setStartLeftBtnType(String startLeftBtnType) {
        this.startLeftBtnType = startLeftBtnType;
    }

    public void setStartRightBtnType(String startRightBtnType) {
        this.startRightBtnType = startRightBtnType;
    }

    /**
     * Out-of-range values are stored without complaint. The label methods turn them into the
     * unknown string rather than failing.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setSubState(int subState) {
        this.subState = subState;
    }

    public void setSweepMode(int sweepMode) {
        this.sweepMode = sweepMode;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Stored as given. The five timer readers decode the digits on each call, so no cached flags
     * need refreshing.
     */
    public void setTimerStatus(int timerStatus) {
        this.timerStatus = timerStatus;
    }

    public void setTimerSweepFinish(int timerSweepFinish) {
        this.timerSweepFinish = timerSweepFinish;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public void setWater(int water) {
        this.water = water;
    }

    /**
     * Prints the fields in the same order as the constructor parameters. String fields are wrapped
     * in single quotes, and a null String appears as 'null' because string concatenation turns
     * null into that text.
     */
    @Override
    public String toString() {
        return "Sweeper{" +
                "sn='" + sn + '\'' +
                ", title='" + title + '\'' +
                ", role=" + role +
                ", online=" + online +
                ", ownerQid='" + ownerQid + '\'' +
                ", ownerImage='" + ownerImage + '\'' +
                ", ownerNickName='" + ownerNickName + '\'' +
                ", model='" + model + '\'' +
                ", pkCode='" + pkCode + '\'' +
                ", icon='" + icon + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", firmwareVersionCode=" + firmwareVersionCode +
                ", batteryUse=" + batteryUse +
                ", state=" + state +
                ", subState=" + subState +
                ", lastSubState=" + lastSubState +
                ", error=" + error +
                ", sweepMode=" + sweepMode +
                ", vol=" + vol +
                ", led=" + led +
                ", autoBoost=" + autoBoost +
                ", carpetDepthClean=" + carpetDepthClean +
                ", mopCarpet=" + mopCarpet +
                ", water=" + water +
                ", autoWater=" + autoWater +
                ", soft=" + soft +
                ", reliable=" + reliable +
                ", posX=" + posX +
                ", posY=" + posY +
                ", head=" + head +
                ", area=" + area +
                ", time=" + time +
                ", allArea=" + allArea +
                ", allTime=" + allTime +
                ", mopStatus=" + mopStatus +
                ", timerStatus=" + timerStatus +
                ", showSmartArea=" + showSmartArea +
                ", createTime=" + createTime +
                ", bindTime=" + bindTime +
                ", pointCleanCount=" + pointCleanCount +
                ", pointCleanStyle=" + pointCleanStyle +
                ", depthTimes=" + depthTimes +
                ", carpetTimes=" + carpetTimes +
                ", obstaclesTimes=" + obstaclesTimes +
                ", areaCleanMode=" + areaCleanMode +
                ", lastAreaCleanMode=" + lastAreaCleanMode +
                ", kitchenToiletLastSweep=" + kitchenToiletLastSweep +
                ", hallwaySweepTwoCount=" + hallwaySweepTwoCount +
                ", roomMaterial=" + roomMaterial +
                ", timerSweepFinish=" + timerSweepFinish +
                ", startLeftBtnType='" + startLeftBtnType + '\'' +
                ", startRightBtnType='" + startRightBtnType + '\'' +
                ", startBtnDirection=" + startBtnDirection +
                ", blockDefaultStatus=" + blockDefaultStatus +
                ", relocatingFlag=" + relocatingFlag +
                ", carpetAutoRecognize=" + carpetAutoRecognize +
                ", existTimer=" + existTimer +
                ", modeIng=" + modeIng +
                ", avoidCarpetNumber=" + avoidCarpetNumber +
                ", showPathType=" + showPathType +
                ", avoidFallingDown=" + avoidFallingDown +
                ", carpetDepthCleanCnts=" + carpetDepthCleanCnts +
                ", kitchenToiletLastSweepOnceClean=" + kitchenToiletLastSweepOnceClean +
                ", shipPowerSwitch=" + shipPowerSwitch +
                ", avoidCarpetNumberForShare=" + avoidCarpetNumberForShare +
                ", firmwareAutoUpdateStatus=" + firmwareAutoUpdateStatus +
                ", quicklyMap=" + quicklyMap +
                ", extendStatus='" + extendStatus + '\'' +
                ", batteryDamage=" + batteryDamage +
                ", BPSwitch=" + BPSwitch +
                ", BPLimitValue=" + BPLimitValue +
                ", BPStatus=" + BPStatus +
                '}';
    }
}
