/*
 * Stores one device's capability values under a serial string sn. Each capability is a plain int
 * that this class only stores and never reads to decide anything. An instance is built either with
 * the positional all-fields constructor or with the no-arg constructor, which seeds a fixed
 * default profile. After that, each value can be overwritten through its setter and read back
 * through its getter, and no setter touches any other field. toString prints every field in
 * declaration order as one line of text. No method is synchronized, so threads that share an
 * instance must coordinate outside this class.
 */
package com.qihoo.smarthome.sweeper.entity;

/**
 * Only toString is overridden, so equals and hashCode come from Object and compare by identity:
 * two instances holding identical values are not equal, and a hash set will not merge them.
 */
public class SweeperSupport {
    /**
     * The only non-int field; it stays null after the no-arg constructor until setSn is called.
     */
    private String sn;
    /**
     * Every field from here through batteryProtection is an int with no range applied by this
     * class, so values other than 0 and 1, including negatives, pass through constructors and
     * setters unchanged.
     */
    private int led;
    private int reboot;
    private int volume;
    private int deleteMap;
    private int timedSweepMode;
    private int restoreMap;
    private int remoteControl;
    private int remoteControlWithMap;
    private int rotateMap;
    private int braroMex;
    private int mopBanArea;
    private int waterPump;
    private int multiQuietHours;
    private int softAlongWall;
    private int smartArea;
    private int roomSweep;
    private int maxMode;
    private int carpetMode;
    private int mop;
    private int sweepAreaInTimer;
    private int maxBanArea30;
    private int saveMap;
    private int virtualWall;
    private int setRoomAttrib;
    /**
     * Sits among the capability values and is handled exactly like them: stored as given, no range
     * check, 0 under the no-arg constructor.
     */
    private int rssi;
    private int cleanTimesInTimer;
    private int polygonArea;
    private int supportAreaMultipleClean;
    private int supportCarpetDepthClean;
    /**
     * This field and reboot are the only ones the no-arg constructor does not assign, so both
     * start from the implicit int default of 0.
     */
    private int supportCarpetAdjust;
    private int supportMopCarpet;
    private int supportTotalSweepCount;
    private int supportBlockClean;
    private int supportRoomType;
    private int supportObstaclesTimes;
    private int supportWifiManager;
    private int supportSweepStrategy;
    private int supportTimingOnlySweep;
    private int supportAutoSetWater;
    private int supportSetAutoWaterInTimer;
    private int supportWaterPumpInTimer;
    private int supportPreventDropSwitch;
    private int supportEditFurniture;
    private int firmwareAutoUpdateSet;
    private int clipMap;
    private int remoteControlWithNet;
    private int quickMapping;
    private int supportInDust;
    private int voiceCommand;
    private int c50BraroMex;
    private int c50MagneticStripe;
    private int botslabUpdate;
    private int batteryProtection;

    /**
     * Takes one String followed by 53 ints, in exactly the order the fields are declared. Because
     * all 53 ints share one type, a misplaced argument still compiles and silently lands in the
     * neighbouring field; for example, a volume value passed one slot early ends up in reboot. Any
     * field added later must be inserted here at the matching position, and every caller must be
     * updated to match.
     */
    public SweeperSupport(String sn, int led, int reboot, int volume, int deleteMap, int timedSweepMode, int restoreMap, int remoteControl, int remoteControlWithMap, int rotateMap, int braroMex, int mopBanArea, int waterPump, int multiQuietHours, int softAlongWall, int smartArea, int roomSweep, int maxMode, int carpetMode, int mop, int sweepAreaInTimer, int maxBanArea30, int saveMap, int virtualWall, int setRoomAttrib, int rssi, int cleanTimesInTimer, int polygonArea, int supportAreaMultipleClean, int supportCarpetDepthClean, int supportCarpetAdjust, int supportMopCarpet, int supportTotalSweepCount, int supportBlockClean, int supportRoomType, int supportObstaclesTimes, int supportWifiManager, int supportSweepStrategy, int supportTimingOnlySweep, int supportAutoSetWater, int supportSetAutoWaterInTimer, int supportWaterPumpInTimer, int supportPreventDropSwitch, int supportEditFurniture, int firmwareAutoUpdateSet, int clipMap, int remoteControlWithNet, int quickMapping, int supportInDust, int voiceCommand, int c50BraroMex, int c50MagneticStripe, int botslabUpdate, int batteryProtection) {
        // The serial is stored as given, with no null or empty check; a null here makes getSn
        // return null and toString print sn='null'.
        this.sn = sn;
        this.led = led;
        this.reboot = reboot;
        this.volume = volume;
        this.deleteMap = deleteMap;
        this.timedSweepMode = timedSweepMode;
        this.restoreMap = restoreMap;
        this.remoteControl = remoteControl;
        this.remoteControlWithMap = remoteControlWithMap;
        this.rotateMap = rotateMap;
        this.braroMex = braroMex;
        this.mopBanArea = mopBanArea;
        this.waterPump = waterPump;
        this.multiQuietHours = multiQuietHours;
        this.softAlongWall = softAlongWall;
        this.smartArea = smartArea;
        this.roomSweep = roomSweep;
        this.maxMode = maxMode;
        this.carpetMode = carpetMode;
        this.mop = mop;
        this.sweepAreaInTimer = sweepAreaInTimer;
        this.maxBanArea30 = maxBanArea30;
        this.saveMap = saveMap;
        this.virtualWall = virtualWall;
        this.setRoomAttrib = setRoomAttrib;
        this.rssi = rssi;
        this.cleanTimesInTimer = cleanTimesInTimer;
        this.polygonArea = polygonArea;
        this.supportAreaMultipleClean = supportAreaMultipleClean;
        this.supportCarpetDepthClean = supportCarpetDepthClean;
        this.supportCarpetAdjust = supportCarpetAdjust;
        this.supportMopCarpet = supportMopCarpet;
        this.supportTotalSweepCount = supportTotalSweepCount;
        this.supportBlockClean = supportBlockClean;
        this.supportRoomType = supportRoomType;
        this.supportObstaclesTimes = supportObstaclesTimes;
        this.supportWifiManager = supportWifiManager;
        this.supportSweepStrategy = supportSweepStrategy;
        this.supportTimingOnlySweep = supportTimingOnlySweep;
        this.supportAutoSetWater = supportAutoSetWater;
        this.supportSetAutoWaterInTimer = supportSetAutoWaterInTimer;
        this.supportWaterPumpInTimer = supportWaterPumpInTimer;
        this.supportPreventDropSwitch = supportPreventDropSwitch;
        this.supportEditFurniture = supportEditFurniture;
        this.firmwareAutoUpdateSet = firmwareAutoUpdateSet;
        this.clipMap = clipMap;
        this.remoteControlWithNet = remoteControlWithNet;
        this.quickMapping = quickMapping;
        this.supportInDust = supportInDust;
        this.voiceCommand = voiceCommand;
        this.c50BraroMex = c50BraroMex;
        this.c50MagneticStripe = c50MagneticStripe;
        this.botslabUpdate = botslabUpdate;
        this.batteryProtection = batteryProtection;
    }

    /**
     * Builds the default profile. Seven capabilities read back 1: led, volume, deleteMap,
     * timedSweepMode, restoreMap, remoteControl and roomSweep. Every other int ends up 0, either
     * explicitly or by the language default, and sn stays null.
     */
    public SweeperSupport() {
        this.led = 1;
        // reboot, declared between led and volume, is not assigned anywhere in this constructor,
        // so it keeps the implicit 0.
        this.volume = 1;
        this.deleteMap = 1;
        this.timedSweepMode = 1;
        this.restoreMap = 1;
        this.remoteControl = 1;
        // The explicit zero assignments from here on repeat Java's default for int fields. They
        // make the profile visible, and removing any of them would not change the values an
        // instance reports.
        this.remoteControlWithMap = 0;
        this.rotateMap = 0;
        this.braroMex = 0;
        this.mopBanArea = 0;
        this.waterPump = 0;
        this.multiQuietHours = 0;
        this.softAlongWall = 0;
        this.smartArea = 0;
        // The only 1 after the run of zeros begins, so a default instance reports roomSweep as 1
        // while its neighbours report 0.
        this.roomSweep = 1;
        this.maxMode = 0;
        this.carpetMode = 0;
        this.mop = 0;
        this.sweepAreaInTimer = 0;
        this.maxBanArea30 = 0;
        this.saveMap = 0;
        this.virtualWall = 0;
        this.setRoomAttrib = 0;
        // rssi is zeroed together with the capability values, so a default instance reports 0
        // until setRssi or the full constructor supplies another number.
        this.rssi = 0;
        this.cleanTimesInTimer = 0;
        this.polygonArea = 0;
        this.supportAreaMultipleClean = 0;
        this.supportCarpetDepthClean = 0;
        // supportCarpetAdjust is skipped between supportCarpetDepthClean and supportMopCarpet, so
        // it holds the implicit 0 rather than an explicit one.
        this.supportMopCarpet = 0;
        this.supportTotalSweepCount = 0;
        this.supportBlockClean = 0;
        this.supportRoomType = 0;
        this.supportObstaclesTimes = 0;
        this.supportWifiManager = 0;
        this.supportSweepStrategy = 0;
        this.supportTimingOnlySweep = 0;
        this.supportAutoSetWater = 0;
        this.supportSetAutoWaterInTimer = 0;
        this.supportWaterPumpInTimer = 0;
        this.supportPreventDropSwitch = 0;
        this.supportEditFurniture = 0;
        this.firmwareAutoUpdateSet = 0;
        this.clipMap = 0;
        this.remoteControlWithNet = 0;
        this.quickMapping = 0;
        this.supportInDust = 0;
        this.voiceCommand = 0;
        this.c50BraroMex = 0;
        this.c50MagneticStripe = 0;
        this.botslabUpdate = 0;
        this.batteryProtection = 0;
    }

    /**
     * Each getter returns its stored int without conversion or check. After the no-arg constructor
     * this one returns 0 until setBatteryProtection or the full constructor supplies another
     * value.
     */
    public int getBatteryProtection() {
        return batteryProtection;
    }

    public int getBotslabUpdate() {
        return botslabUpdate;
    }

    public int getC50MagneticStripe() {
        return c50MagneticStripe;
    }

    public int getC50BraroMex() {
        return c50BraroMex;
    }

    public int getCarpetMode() {
        return carpetMode;
    }

    public int getCleanTimesInTimer() {
        return cleanTimesInTimer;
    }

    public int getClipMap() {
        return clipMap;
    }

    public int getDeleteMap() {
        return deleteMap;
    }

    public int getFirmwareAutoUpdateSet() {
        return firmwareAutoUpdateSet;
    }

    /**
     * Returns 1 on a default-constructed instance, one of the seven values that constructor seeds
     * with 1.
     */
    public int getLed() {
        return led;
    }

    public int getMaxBanArea30() {
        return maxBanArea30;
    }

    public int getMaxMode() {
        return maxMode;
    }

    public int getMop() {
        return mop;
    }

    public int getMopBanArea() {
        return mopBanArea;
    }

    public int getMultiQuietHours() {
        return multiQuietHours;
    }

    public int getPolygonArea() {
        return polygonArea;
    }

    public int getQuickMapping() {
        return quickMapping;
    }

    /**
     * Returns 0 on a default-constructed instance through the implicit default, since that
     * constructor never assigns reboot.
     */
    public int getReboot() {
        return reboot;
    }

    public int getRemoteControl() {
        return remoteControl;
    }

    public int getRemoteControlWithMap() {
        return remoteControlWithMap;
    }

    public int getRemoteControlWithNet() {
        return remoteControlWithNet;
    }

    public int getRestoreMap() {
        return restoreMap;
    }

    public int getRoomSweep() {
        return roomSweep;
    }

    public int getRotateMap() {
        return rotateMap;
    }

    /**
     * Returns whatever int was last stored, with no conversion; 0 on a default-constructed
     * instance.
     */
    public int getRssi() {
        return rssi;
    }

    public int getSaveMap() {
        return saveMap;
    }

    public int getSetRoomAttrib() {
        return setRoomAttrib;
    }

    public int getSmartArea() {
        return smartArea;
    }

    /**
     * Returns null on a default-constructed instance until setSn runs, so callers that compare or
     * hash the serial must handle null themselves.
     */
    public String getSn() {
        return sn;
    }

    public int getSoftAlongWall() {
        return softAlongWall;
    }

    public int getSupportAreaMultipleClean() {
        return supportAreaMultipleClean;
    }

    public int getSupportAutoSetWater() {
        return supportAutoSetWater;
    }

    public int getSupportBlockClean() {
        return supportBlockClean;
    }

    /**
     * Returns 0 on a default-constructed instance through the implicit default, like getReboot.
     */
    public int getSupportCarpetAdjust() {
        return supportCarpetAdjust;
    }

    public int getSupportCarpetDepthClean() {
        return supportCarpetDepthClean;
    }

    public int getSupportEditFurniture() {
        return supportEditFurniture;
    }

    public int getSupportInDust() {
        return supportInDust;
    }

    public int getSupportMopCarpet() {
        return supportMopCarpet;
    }

    public int getSupportObstaclesTimes() {
        return supportObstaclesTimes;
    }

    public int getSupportPreventDropSwitch() {
        return supportPreventDropSwitch;
    }

    public int getSupportRoomType() {
        return supportRoomType;
    }

    public int getSupportSetAutoWaterInTimer() {
        return supportSetAutoWaterInTimer;
    }

    public int getSupportSweepStrategy() {
        return supportSweepStrategy;
    }

    public int getSupportTimingOnlySweep() {
        return supportTimingOnlySweep;
    }

    public int getSupportTotalSweepCount() {
        return supportTotalSweepCount;
    }

    public int getSupportWaterPumpInTimer() {
        return supportWaterPumpInTimer;
    }

    public int getSupportWifiManager() {
        return supportWifiManager;
    }

    /**
     * Returns 0 on a default-constructed instance; set through setSweepAreaInTimer or the full
     * constructor.
     */
    public int getSweepAreaInTimer() {
        return sweepAreaInTimer;
    }

    public int getTimedSweepMode() {
        return timedSweepMode;
    }

    public int getVirtualWall() {
        return virtualWall;
    }

    public int getVoiceCommand() {
        return voiceCommand;
    }

    public int getBraroMex() {
        return braroMex;
    }

    /**
     * Returns 1 on a default-constructed instance until setVolume replaces it.
     */
    public int getVolume() {
        return volume;
    }

    public int getWaterPump() {
        return waterPump;
    }

    /**
     * Each setter overwrites one field with no validation, no notification and no effect on any
     * other field. Any combination is therefore accepted, for example remoteControl set to 0 while
     * remoteControlWithMap is set to 1.
     */
    public void setBatteryProtection(int batteryProtection) {
        this.batteryProtection = batteryProtection;
    }

    public void setBotslabUpdate(int botslabUpdate) {
        this.botslabUpdate = botslabUpdate;
    }

    public void setC50MagneticStripe(int c50MagneticStripe) {
        this.c50MagneticStripe = c50MagneticStripe;
    }

    public void setC50BraroMex(int c50BraroMex) {
        this.c50BraroMex = c50BraroMex;
    }

    public void setCarpetMode(int carpetMode) {
        this.carpetMode = carpetMode;
    }

    public void setCleanTimesInTimer(int cleanTimesInTimer) {
        this.cleanTimesInTimer = cleanTimesInTimer;
    }

    public void setClipMap(int clipMap) {
        this.clipMap = clipMap;
    }

    public void setDeleteMap(int deleteMap) {
        this.deleteMap = deleteMap;
    }

    public void setFirmwareAutoUpdateSet(int firmwareAutoUpdateSet) {
        this.firmwareAutoUpdateSet = firmwareAutoUpdateSet;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public void setMaxBanArea30(int maxBanArea30) {
        this.maxBanArea30 = maxBanArea30;
    }

    public void setMaxMode(int maxMode) {
        this.maxMode = maxMode;
    }

    public void setMop(int mop) {
        this.mop = mop;
    }

    public void setMopBanArea(int mopBanArea) {
        this.mopBanArea = mopBanArea;
    }

    public void setMultiQuietHours(int multiQuietHours) {
        this.multiQuietHours = multiQuietHours;
    }

    public void setPolygonArea(int polygonArea) {
        this.polygonArea = polygonArea;
    }

    public void setQuickMapping(int quickMapping) {
        this.quickMapping = quickMapping;
    }

    /**
     * The only way, apart from the full constructor, to give reboot a value other than its
     * implicit 0.
     */
    public void setReboot(int reboot) {
        this.reboot = reboot;
    }

    public void setRemoteControl(int remoteControl) {
        this.remoteControl = remoteControl;
    }

    public void setRemoteControlWithMap(int remoteControlWithMap) {
        this.remoteControlWithMap = remoteControlWithMap;
    }

    public void setRemoteControlWithNet(int remoteControlWithNet) {
        this.remoteControlWithNet = remoteControlWithNet;
    }

    public void setRestoreMap(int restoreMap) {
        this.restoreMap = restoreMap;
    }

    public void setRoomSweep(int roomSweep) {
        this.roomSweep = roomSweep;
    }

    public void setRotateMap(int rotateMap) {
        this.rotateMap = rotateMap;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSaveMap(int saveMap) {
        this.saveMap = saveMap;
    }

    public void setSetRoomAttrib(int setRoomAttrib) {
        this.setRoomAttrib = setRoomAttrib;
    }

    public void setSmartArea(int smartArea) {
        this.smartArea = smartArea;
    }

    /**
     * Accepts null and replaces any earlier serial; toString then prints sn='null'.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoftAlongWall(int softAlongWall) {
        this.softAlongWall = softAlongWall;
    }

    public void setSupportAreaMultipleClean(int supportAreaMultipleClean) {
        this.supportAreaMultipleClean = supportAreaMultipleClean;
    }

    public void setSupportAutoSetWater(int supportAutoSetWater) {
        this.supportAutoSetWater = supportAutoSetWater;
    }

    public void setSupportBlockClean(int supportBlockClean) {
        this.supportBlockClean = supportBlockClean;
    }

    /**
     * The only way, apart from the full constructor, to give supportCarpetAdjust a value other
     * than its implicit 0.
     */
    public void setSupportCarpetAdjust(int supportCarpetAdjust) {
        this.supportCarpetAdjust = supportCarpetAdjust;
    }

    public void setSupportCarpetDepthClean(int supportCarpetDepthClean) {
        this.supportCarpetDepthClean = supportCarpetDepthClean;
    }

    public void setSupportEditFurniture(int supportEditFurniture) {
        this.supportEditFurniture = supportEditFurniture;
    }

    public void setSupportInDust(int supportInDust) {
        this.supportInDust = supportInDust;
    }

    public void setSupportMopCarpet(int supportMopCarpet) {
        this.supportMopCarpet = supportMopCarpet;
    }

    public void setSupportObstaclesTimes(int supportObstaclesTimes) {
        this.supportObstaclesTimes = supportObstaclesTimes;
    }

    public void setSupportPreventDropSwitch(int supportPreventDropSwitch) {
        this.supportPreventDropSwitch = supportPreventDropSwitch;
    }

    public void setSupportRoomType(int supportRoomType) {
        this.supportRoomType = supportRoomType;
    }

    public void setSupportSetAutoWaterInTimer(int supportSetAutoWaterInTimer) {
        this.supportSetAutoWaterInTimer = supportSetAutoWaterInTimer;
    }

    public void setSupportSweepStrategy(int supportSweepStrategy) {
        this.supportSweepStrategy = supportSweepStrategy;
    }

    public void setSupportTimingOnlySweep(int supportTimingOnlySweep) {
        this.supportTimingOnlySweep = supportTimingOnlySweep;
    }

    public void setSupportTotalSweepCount(int supportTotalSweepCount) {
        this.supportTotalSweepCount = supportTotalSweepCount;
    }

    public void setSupportWaterPumpInTimer(int supportWaterPumpInTimer) {
        this.supportWaterPumpInTimer = supportWaterPumpInTimer;
    }

    public void setSupportWifiManager(int supportWifiManager) {
        this.supportWifiManager = supportWifiManager;
    }

    public void setSweepAreaInTimer(int sweepAreaInTimer) {
        this.sweepAreaInTimer = sweepAreaInTimer;
    }

    public void setTimedSweepMode(int timedSweepMode) {
        this.timedSweepMode = timedSweepMode;
    }

    public void setVirtualWall(int virtualWall) {
        this.virtualWall = virtualWall;
    }

    public void setVoiceCommand(int voiceCommand) {
        this.voiceCommand = voiceCommand;
    }

    public void setBraroMex(int braroMex) {
        this.braroMex = braroMex;
    }

    /**
     * Replaces the 1 seeded by the no-arg constructor; any int is kept as given.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setWaterPump(int waterPump) {
        this.waterPump = waterPump;
    }

    @Override
    public String toString() {
        return "SweeperSupport{" +
                "sn='" + sn + '\'' +
                ", led=" + led +
                ", reboot=" + reboot +
                ", volume=" + volume +
                ", deleteMap=" + deleteMap +
                ", timedSweepMode=" + timedSweepMode +
                ", restoreMap=" + restoreMap +
                ", remoteControl=" + remoteControl +
                ", remoteControlWithMap=" + remoteControlWithMap +
                ", rotateMap=" + rotateMap +
                ", braroMex=" + braroMex +
                ", mopBanArea=" + mopBanArea +
                ", waterPump=" + waterPump +
                ", multiQuietHours=" + multiQuietHours +
                ", softAlongWall=" + softAlongWall +
                ", smartArea=" + smartArea +
                ", roomSweep=" + roomSweep +
                ", maxMode=" + maxMode +
                ", carpetMode=" + carpetMode +
                ", mop=" + mop +
                ", sweepAreaInTimer=" + sweepAreaInTimer +
                ", maxBanArea30=" + maxBanArea30 +
                ", saveMap=" + saveMap +
                ", virtualWall=" + virtualWall +
                ", setRoomAttrib=" + setRoomAttrib +
                ", rssi=" + rssi +
                ", cleanTimesInTimer=" + cleanTimesInTimer +
                ", polygonArea=" + polygonArea +
                ", supportAreaMultipleClean=" + supportAreaMultipleClean +
                ", supportCarpetDepthClean=" + supportCarpetDepthClean +
                ", supportCarpetAdjust=" + supportCarpetAdjust +
                ", supportMopCarpet=" + supportMopCarpet +
                ", supportTotalSweepCount=" + supportTotalSweepCount +
                ", supportBlockClean=" + supportBlockClean +
                ", supportRoomType=" + supportRoomType +
                ", supportObstaclesTimes=" + supportObstaclesTimes +
                ", supportWifiManager=" + supportWifiManager +
                ", supportSweepStrategy=" + supportSweepStrategy +
                ", supportTimingOnlySweep=" + supportTimingOnlySweep +
                ", supportAutoSetWater=" + supportAutoSetWater +
                ", supportSetAutoWaterInTimer=" + supportSetAutoWaterInTimer +
                ", supportWaterPumpInTimer=" + supportWaterPumpInTimer +
                ", supportPreventDropSwitch=" + supportPreventDropSwitch +
                ", supportEditFurniture=" + supportEditFurniture +
                ", firmwareAutoUpdateSet=" + firmwareAutoUpdateSet +
                ", clipMap=" + clipMap +
                ", remoteControlWithNet=" + remoteControlWithNet +
                ", quickMapping=" + quickMapping +
                ", supportInDust=" + supportInDust +
                ", voiceCommand=" + voiceCommand +
                ", c50BraroMex=" + c50BraroMex +
                ", c50MagneticStripe=" + c50MagneticStripe +
                ", botslabUpdate=" + botslabUpdate +
                ", batteryProtection=" + batteryProtection +
                '}';
    }
}
