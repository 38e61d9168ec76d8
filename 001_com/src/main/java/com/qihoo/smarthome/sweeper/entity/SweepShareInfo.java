/*
 * Holds the figures, map, robot position and path that describe a cleaning run, so they can be
 * passed around as one Serializable object. It only stores values: every getter returns the field
 * as it was last set, and no setter checks or changes its input. Setters keep the reference they
 * are given, so a List or PointF passed in stays shared with the caller. Ints that carry a yes/no
 * comment, such as mopOn, hold whatever number the caller puts in; nothing here computes or
 * derives a value.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.graphics.PointF;

import java.io.Serializable;
import java.util.List;

public class SweepShareInfo implements Serializable {

    private String sn;//设备sn
    private int sweepArea;//清扫面积
    private int cleanTime;//清扫用时
    private boolean showSmartArea;//是否启用智能区域
    private int depthTimes;
    private int carpetTimes;//碰地毯触发
    private int obstaclesTimes;//碰到桌椅等
    private MapInfo mapInfo;//地图
    private PointF sweeperPos;//扫地机在地图中的坐标
    /**
     * Each list element is one float array; the class puts no rule on the array length, and a null
     * list is stored as null.
     */
    private List<float[]> path;//路径
    private int estimatedArea;//预估面积
    private int avoidCarpetNumber;//自动避开地毯的触发次数
    /**
     * Kept apart from avoidCarpetNumber so the two counts can differ; nothing here copies one into
     * the other.
     */
    private int avoidCarpetNumberForShare;//仅分享用字段
    /**
     * Stored as an int, not a boolean, so any number the sender uses passes through unchanged;
     * callers decide which values mean on or off.
     */
    private int mopOn;//是否带拖布
    private int showPathType;
    private int carpetDepthCleanCnts;
    private int kitchenToiletLastSweepOnceClean;//清扫厨房厕所时是否最后单独二次拖擦

    public int getAvoidCarpetNumber() {
        return avoidCarpetNumber;
    }

    public int getAvoidCarpetNumberForShare() {
        return avoidCarpetNumberForShare;
    }

    public int getCarpetDepthCleanCnts() {
        return carpetDepthCleanCnts;
    }

    public int getCarpetTimes() {
        return carpetTimes;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public int getDepthTimes() {
        return depthTimes;
    }

    public int getEstimatedArea() {
        return estimatedArea;
    }

    public int getKitchenToiletLastSweepOnceClean() {
        return kitchenToiletLastSweepOnceClean;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public int getMopOn() {
        return mopOn;
    }

    public int getObstaclesTimes() {
        return obstaclesTimes;
    }

    public List<float[]> getPath() {
        return path;
    }

    public int getShowPathType() {
        return showPathType;
    }

    public String getSn() {
        return sn;
    }

    public int getSweepArea() {
        return sweepArea;
    }

    public PointF getSweeperPos() {
        return sweeperPos;
    }

    public boolean isShowSmartArea() {
        return showSmartArea;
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

    public void setCarpetTimes(int carpetTimes) {
        this.carpetTimes = carpetTimes;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public void setDepthTimes(int depthTimes) {
        this.depthTimes = depthTimes;
    }

    public void setEstimatedArea(int estimatedArea) {
        this.estimatedArea = estimatedArea;
    }

    public void setKitchenToiletLastSweepOnceClean(int kitchenToiletLastSweepOnceClean) {
        this.kitchenToiletLastSweepOnceClean = kitchenToiletLastSweepOnceClean;
    }

    public void setMapInfo(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }

    public void setMopOn(int mopOn) {
        this.mopOn = mopOn;
    }

    public void setObstaclesTimes(int obstaclesTimes) {
        this.obstaclesTimes = obstaclesTimes;
    }

    /**
     * Stores the list itself, not a copy, so changes the caller makes later show up here too.
     */
    public void setPath(List<float[]> path) {
        this.path = path;
    }

    public void setShowPathType(int showPathType) {
        this.showPathType = showPathType;
    }

    public void setShowSmartArea(boolean showSmartArea) {
        this.showSmartArea = showSmartArea;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSweepArea(int sweepArea) {
        this.sweepArea = sweepArea;
    }

    /**
     * Keeps the same PointF object; changing its x or y elsewhere also moves the stored position.
     */
    public void setSweeperPos(PointF sweeperPos) {
        this.sweeperPos = sweeperPos;
    }

    /**
     * Builds a one-line dump for logging. path and avoidCarpetNumberForShare are left out, so they
     * never appear in the output. mapInfo and sweeperPos print through their own toString.
     */
    @Override
    public String toString() {
        return "SweepShareInfo{" +
                "sn='" + sn + '\'' +
                ", sweepArea=" + sweepArea +
                ", cleanTime=" + cleanTime +
                ", showSmartArea=" + showSmartArea +
                ", depthTimes=" + depthTimes +
                ", carpetTimes=" + carpetTimes +
                ", obstaclesTimes=" + obstaclesTimes +
                ", mapInfo=" + mapInfo +
                ", sweeperPos=" + sweeperPos +
                ", estimatedArea=" + estimatedArea +
                ", avoidCarpetNumber=" + avoidCarpetNumber +
                ", mopOn=" + mopOn +
                ", showPathType=" + showPathType +
                ", carpetDepthCleanCnts=" + carpetDepthCleanCnts +
                ", kitchenToiletLastSweepOnceClean=" + kitchenToiletLastSweepOnceClean +
                '}';
    }
}
