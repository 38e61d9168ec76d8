/*
 * Holds one cleaning-map snapshot: the grid size, resolution and origin, the map data as Base64
 * text, and the area, furniture and room-id lists that go with it. decodeMap turns the text into
 * raw bytes and gives null when there is nothing to decode. A few getters normalise what they
 * return: the selected-block list is created on first read, the carpet-miss list falls back to its
 * share copy, and the clean count is never below 1. The class is Serializable, but oriMd5 and
 * oriJson are transient and are not written by Java serialization.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapInfo implements Serializable {

    private long mapId;
    /**
     * Transient, so a copy restored through Java serialization has this as null until setOriMd5 is
     * called again.
     */
    private transient String oriMd5;
    private String cleanId;
    private String cleanId2;
    private long pathId;

    private int width;
    private int height;
    private float resolution;
    private float x_min;
    private float y_min;

    /**
     * Base64 text of the map data; decodeMap reads it and this class never changes it itself.
     */
    private String map;

    private int lz4_len;
    private int base64_len;
    /**
     * Transient like oriMd5; a copy rebuilt by Java serialization loses it.
     */
    private transient String oriJson;
    private String subMode;
    private List<SweepArea> area;
    private List<SweepArea> cliparea;
    private List<FurnitureBean> furniture;
    private SweepAreaList smartArea;
    private List<Integer> blockAreaSelectedIds;
    private List<Integer> carpetMissRoomIds;
    private SweepArea smartForbidArea;

    /**
     * Starts at 1; the getter turns any stored value of 0 or below back into 1.
     */
    private int globalCleanTimes = 1;
    private int marginCleanCount;
    /**
     * Starts at -1 and keeps that value until setIsFirstDivision is called.
     */
    private int isFirstDivision = -1;

    private List<Integer> newCarpetAreaIds;
    private List<Integer> newCliffAreaIds;

    private int supportMop;
    private int[] chargeHandlePos;
    private int chargeHandlePhi;
    private String chargeHandleState;

    private int allCarpetCnts;

    /**
     * Used by getCarpetMissRoomIds as the fallback when carpetMissRoomIds is null or empty.
     */
    private List<Integer> carpetMissRoomIdsForShare;

    private String SN;

    /**
     * Gives null when the text is null or empty, or when decoding throws. Spaces are turned back
     * into '+' first, so text in which '+' became a space still decodes to the same bytes; for
     * example "ab c" is decoded as "ab+c".
     */
    public byte[] decodeMap() {
        if (!TextUtils.isEmpty(map)) {
            try {
                return Base64.decode(map.replace(' ', '+'), Base64.DEFAULT);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Never returns null: a missing list is replaced by an empty one that is kept in the field, so
     * items a caller adds to the returned list stay on this object.
     */
    public List<Integer> getBlockAreaSelectedIds() {
        if (blockAreaSelectedIds == null) {
            blockAreaSelectedIds = new ArrayList<>();
        }
        return blockAreaSelectedIds;
    }

    /**
     * Returns the share list only when the own list is null or empty and the share list has items;
     * otherwise returns the own list, which may be null. Example: own [] and share [3, 5] gives
     * [3, 5]; own null and share null gives null.
     */
    public List<Integer> getCarpetMissRoomIds() {
        if (getCarpetMissRoomIdsCount() == 0 && getCarpetMissRoomIdsForShareCount() > 0) {
            return getCarpetMissRoomIdsForShare();
        }
        return carpetMissRoomIds;
    }

    /**
     * A null list counts as 0, so callers can check size without a null check; the three count
     * methods below follow the same rule.
     */
    public int getCarpetMissRoomIdsCount() {
        return carpetMissRoomIds == null ? 0 : carpetMissRoomIds.size();
    }

    public int getCarpetMissRoomIdsForShareCount() {
        return carpetMissRoomIdsForShare == null ? 0 : carpetMissRoomIdsForShare.size();
    }

    public int getNewCarpetAreaIdsCount() {
        return newCarpetAreaIds == null ? 0 : newCarpetAreaIds.size();
    }

    public int getNewCliffAreaIdsCount() {
        return newCliffAreaIds == null ? 0 : newCliffAreaIds.size();
    }

    /**
     * False when smartArea is null; otherwise the answer comes from the SweepAreaList.
     */
    public boolean isAutoOrder() {
        SweepAreaList list = smartArea;
        return list != null && list.isAutoOrder();
    }

    /**
     * Leaves out map, oriJson, area, furniture and smartArea. It prints the raw fields, so
     * globalCleanTimes can show 0 here while its getter gives 1, and carpetMissRoomIds is shown
     * without the share fallback. Arrays.toString prints the contents of chargeHandlePos rather
     * than the array identity.
     */
    @Override
    public String toString() {
        return "MapInfo{" +
                "SN='" + SN + '\'' +
                ", mapId=" + mapId +
                ", oriMd5='" + oriMd5 + '\'' +
                ", cleanId='" + cleanId + '\'' +
                ", cleanId2='" + cleanId2 + '\'' +
                ", pathId=" + pathId +
                ", width=" + width +
                ", height=" + height +
                ", resolution=" + resolution +
                ", x_min=" + x_min +
                ", y_min=" + y_min +
                ", lz4_len=" + lz4_len +
                ", base64_len=" + base64_len +
                ", subMode='" + subMode + '\'' +
                ", cliparea=" + cliparea +
                ", blockAreaSelectedIds=" + blockAreaSelectedIds +
                ", carpetMissRoomIds=" + carpetMissRoomIds +
                ", smartForbidArea=" + smartForbidArea +
                ", globalCleanTimes=" + globalCleanTimes +
                ", marginCleanCount=" + marginCleanCount +
                ", isFirstDivision=" + isFirstDivision +
                ", newCarpetAreaIds=" + newCarpetAreaIds +
                ", newCliffAreaIds=" + newCliffAreaIds +
                ", supportMop=" + supportMop +
                ", chargeHandlePos=" + Arrays.toString(chargeHandlePos) +
                ", chargeHandlePhi=" + chargeHandlePhi +
                ", chargeHandleState='" + chargeHandleState + '\'' +
                ", allCarpetCnts=" + allCarpetCnts +
                ", carpetMissRoomIdsForShare=" + carpetMissRoomIdsForShare +
                '}';
    }

    public String getCleanId() {
        return cleanId;
    }

    public void setCleanId(String cleanId) {
        this.cleanId = cleanId;
    }

    public String getOriMd5() {
        return oriMd5;
    }

    public void setOriMd5(String oriMd5) {
        this.oriMd5 = oriMd5;
    }

    public List<SweepArea> getArea() {
        return area;
    }

    /**
     * The clip-area accessors read and write the cliparea field.
     */
    public List<SweepArea> getClipArea() {
        return cliparea;
    }

    public void setClipArea(List<SweepArea> area) {
        this.cliparea = area;
    }

    public long getPathId() {
        return pathId;
    }

    public long getMapId() {
        return mapId;
    }

    public String getMap() {
        return map;
    }

    public String getOriJson() {
        return oriJson;
    }

    public void setOriJson(String oriJson) {
        this.oriJson = oriJson;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getResolution() {
        return resolution;
    }

    public float getX_min() {
        return x_min;
    }

    public float getY_min() {
        return y_min;
    }

    public int getLz4_len() {
        return lz4_len;
    }

    public int getBase64_len() {
        return base64_len;
    }

    public String getSubMode() {
        return subMode;
    }

    public SweepArea getSmartForbidArea() {
        return smartForbidArea;
    }

    public SweepAreaList getSmartArea() {
        return smartArea;
    }

    public void setBlockAreaSelectedIds(List<Integer> blockAreaSelectedIds) {
        this.blockAreaSelectedIds = blockAreaSelectedIds;
    }

    public void setCarpetMissRoomIds(List<Integer> carpetMissRoomIds) {
        this.carpetMissRoomIds = carpetMissRoomIds;
    }

    public void setSmartForbidArea(SweepArea zone) {
        this.smartForbidArea = zone;
    }

    public void setSmartArea(SweepAreaList smartArea) {
        this.smartArea = smartArea;
    }

    /**
     * Example: a stored 0 or -2 reads as 1, while 3 reads as 3. The setter stores any value
     * unchanged.
     */
    public int getGlobalCleanTimes() {
        return globalCleanTimes <= 0 ? 1 : globalCleanTimes;
    }

    public void setGlobalCleanTimes(int cleantimes) {
        this.globalCleanTimes = cleantimes;
    }

    public int getMarginCleanCount() {
        return marginCleanCount;
    }

    public void setMarginCleanCount(int marginCleanCount) {
        this.marginCleanCount = marginCleanCount;
    }

    public int getIsFirstDivision() {
        return isFirstDivision;
    }

    public void setIsFirstDivision(int isFirstDivision) {
        this.isFirstDivision = isFirstDivision;
    }

    /**
     * May be null; getNewCarpetAreaIdsCount treats null as 0.
     */
    public List<Integer> getNewCarpetAreaIds() {
        return newCarpetAreaIds;
    }

    public List<Integer> getNewCliffAreaIds() {
        return newCliffAreaIds;
    }

    public int getSupportMop() {
        return supportMop;
    }

    /**
     * Returns the field's own array, so changing its elements changes this object.
     */
    public int[] getChargeHandlePos() {
        return chargeHandlePos;
    }

    public int getChargeHandlePhi() {
        return chargeHandlePhi;
    }

    public String getChargeHandleState() {
        return chargeHandleState;
    }

    public int getAllCarpetCnts() {
        return allCarpetCnts;
    }

    public void setAllCarpetCnts(int allCarpetCnts) {
        this.allCarpetCnts = allCarpetCnts;
    }

    /**
     * Returns the raw share list with no fallback, unlike getCarpetMissRoomIds.
     */
    public List<Integer> getCarpetMissRoomIdsForShare() {
        return carpetMissRoomIdsForShare;
    }

    public List<FurnitureBean> getFurniture() {
        return furniture;
    }

    public void setFurniture(List<FurnitureBean> furniture) {
        this.furniture = furniture;
    }

    public String getCleanId2() {
        return cleanId2;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public void setLz4_len(int lz4_len) {
        this.lz4_len = lz4_len;
    }

    public void setBase64_len(int base64_len) {
        this.base64_len = base64_len;
    }

    public void setSubMode(String subMode) {
        this.subMode = subMode;
    }

    public void setSupportMop(int supportMop) {
        this.supportMop = supportMop;
    }

    public void setArea(List<SweepArea> area) {
        this.area = area;
    }

    public void setCleanId2(String cleanId2) {
        this.cleanId2 = cleanId2;
    }

    public void setCarpetMissRoomIdsForShare(List<Integer> carpetMissRoomIdsForShare) {
        this.carpetMissRoomIdsForShare = carpetMissRoomIdsForShare;
    }
}
