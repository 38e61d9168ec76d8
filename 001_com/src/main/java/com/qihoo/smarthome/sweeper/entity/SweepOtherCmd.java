/*
 * Carries a room command in alongside or carpet mode, with the map id as text, the selected room
 * ids and the number of cleaning passes. The constructor fixes all of these values.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class SweepOtherCmd {
    public static final String MODE_ALONGSIDE = "alongSide";// 沿边模式
    public static final String MODE_CARPET = "carpet";// 地毯模式
    private String mode;
    private String mapId;
    private List<Integer> activeId;// 选中的房间
    private int cleanTimes;// 清扫次数


    public SweepOtherCmd(String mode, String mapId, List<Integer> activeId, int cleanTimes) {
        this.mode = mode;
        this.mapId = mapId;
        this.activeId = activeId;
        this.cleanTimes = cleanTimes;
    }


    @Override
    public String toString() {
        return "SweepOtherCmd{" +
                "mode='" + mode + '\'' +
                ", mapId='" + mapId + '\'' +
                ", activeId=" + activeId +
                ", cleanTimes=" + cleanTimes +
                '}';
    }
}
