/*
 * Holds one sweeper map snapshot: device and clean ids, map and path ids, grid size with
 * resolution and origin, the Base64 map string and the lengths stored beside it, the area lists,
 * and the charging port position, angle and state. Identity, geometry and charger fields have only
 * getters here, so something outside this class fills them. decodeMap turns the map string into
 * raw bytes for drawing. isAutoOrder forwards the smart area's auto-order flag. The class is
 * Serializable, so every field type it holds must be serializable too.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 地图信息
 */

public class MapInfo implements Serializable {


    private String SN; // 设备号
    private String cleanId; // 清扫id
    private String cleanId2; // 清扫id
    private long mapId; // 地图id
    private long pathId; // 路径id

    private int width; // 地图宽度px
    private int height; // 地图高度px
    private float resolution; // 地图分辨率
    private float x_min; // 地图最小x（m）
    private float y_min; // 地图最小y(m)

    private int lz4_len; // 地图字符串lz4编码时的长度
    private int base64_len; // 地图字符串base64编码时原始长度
    private String map; // 地图数据，用base64编码
    /**
     * Plain areas stored with the map; every SweepArea field is serializable.
     */
    private List<SweepArea> area; // 区域数据


    private String subMode; // 地图的清扫模式
    /**
     * Smart areas with their ordered active ids; isAutoOrder reads its flag.
     */
    private SweepAreaList smartArea; // 智能区域
    private SweepArea smartForbidArea; // 智能禁区
    private int supportMop; // 0 : 拖布和出水量不更新; 1 : 拖布和出水量更新

    // chargeHandlePos 充电端口x y坐标
    // chargeHandlePhi 充电出口相对x轴逆时针角度(0~360)
    // chargeHandleState 充电器状态 0 端口不可用  1端口可用
    private int[] chargeHandlePos;
    private int chargeHandlePhi;
    private String chargeHandleState;


    public String getSN() {
        return SN;
    }

    public String getCleanId() {
        return cleanId;
    }

    public void setCleanId(String cleanId) {
        this.cleanId = cleanId;
    }

    public String getCleanId2() {
        return cleanId2;
    }

    public void setCleanId2(String cleanId2) {
        this.cleanId2 = cleanId2;
    }

    public long getMapId() {
        return mapId;
    }

    public long getPathId() {
        return pathId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public void setLz4_len(int lz4_len) {
        this.lz4_len = lz4_len;
    }

    public int getLz4_len() {
        return lz4_len;
    }

    public void setBase64_len(int base64_len) {
        this.base64_len = base64_len;
    }

    public int getBase64_len() {
        return base64_len;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getMap() {
        return map;
    }

    public void setArea(List<SweepArea> area) {
        this.area = area;
    }

    public List<SweepArea> getArea() {
        return area;
    }

    public SweepAreaList getSmartArea() {
        return smartArea;
    }

    public void setSmartArea(SweepAreaList smartArea) {
        this.smartArea = smartArea;
    }

    public SweepArea getSmartForbidArea() {
        return smartForbidArea;
    }

    public void setSmartForbidArea(SweepArea smartForbidArea) {
        this.smartForbidArea = smartForbidArea;
    }

    public int getSupportMop() {
        return supportMop;
    }

    public void setSupportMop(int supportMop) {
        this.supportMop = supportMop;
    }

    public int[] getChargeHandlePos() {
        return chargeHandlePos;
    }

    public int getChargeHandlePhi() {
        return chargeHandlePhi;
    }

    public String getChargeHandleState() {
        return chargeHandleState;
    }

    public String getSubMode() {
        return subMode;
    }

    /**
     * Returns the Base64-decoded bytes of map, or null when map is null or empty. Returns null too
     * when decoding throws. Each space is replaced with '+' before decoding, so a payload whose
     * '+' signs arrived as spaces still decodes. The bytes are returned as decoded. No use of
     * lz4_len or base64_len is made here, so any further unpacking is left to the caller.
     */
    public byte[] decodeMap() {

        if (!TextUtils.isEmpty(map)) {
            try {
                return Base64.decode(map.replace(' ', '+'), Base64.DEFAULT);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * False when no smart area is set; otherwise the smart area's autoOrder flag.
     */
    public boolean isAutoOrder() {
        return null != smartArea && smartArea.isAutoOrder();
    }

    @Override
    public String toString() {
        // Logs every field except the map string itself. chargeHandlePos is printed element by
        // element with Arrays.toString.
        return "MapInfo{" +
                "SN='" + SN + '\'' +
                ", cleanId='" + cleanId + '\'' +
                ", cleanId2='" + cleanId2 + '\'' +
                ", mapId=" + mapId +
                ", pathId=" + pathId +
                ", width=" + width +
                ", height=" + height +
                ", resolution=" + resolution +
                ", x_min=" + x_min +
                ", y_min=" + y_min +
                ", lz4_len=" + lz4_len +
                ", base64_len=" + base64_len +
                ", subMode='" + subMode + '\'' +
                ", area=" + area +
                ", smartArea=" + smartArea +
                ", smartForbidArea=" + smartForbidArea +
                ", supportMop=" + supportMop +
                ", chargeHandlePos=" + Arrays.toString(chargeHandlePos) +
                ", chargeHandlePhi=" + chargeHandlePhi +
                ", chargeHandleState='" + chargeHandleState + '\'' +
                '}';
    }
}
