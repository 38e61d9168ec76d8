/*
 * Per-room settings for a scheduled clean: room id, suction mode name, number of passes and water
 * amount, held as a Serializable bean.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * 定时清扫中房间的清扫次数和吸力/拖地设置
 */
public class SweepRoomPlan implements Serializable {
    private int id;
    /**
     * The listed names match the strings that SweepMode.getMode returns for its four modes.
     */
    private String windMode; // 清扫时风力模式，{auto，quiet, strong,max}
    /**
     * Defaults to one pass when the no-argument constructor is used. The four-argument constructor
     * overwrites it with whatever value it is given, zero included.
     */
    private int cleanTimes = 1;
    private int waterPump;// 水箱水量


    /**
     * Leaves windMode null and id and waterPump at zero until the setters are called.
     */
    public SweepRoomPlan() {
    }

    public SweepRoomPlan(int id, String windMode, int cleanTimes, int waterPump) {
        this.id = id;
        this.windMode = windMode;
        this.cleanTimes = cleanTimes;
        this.waterPump = waterPump;
    }

    public int getCleanTimes() {
        return cleanTimes;
    }

    public int getId() {
        return id;
    }

    public int getWaterPump() {
        return waterPump;
    }

    public String getWindMode() {
        return windMode;
    }

    public void setCleanTimes(int cleanTimes) {
        this.cleanTimes = cleanTimes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWaterPump(int waterPump) {
        this.waterPump = waterPump;
    }

    public void setWindMode(String windMode) {
        this.windMode = windMode;
    }

    @Override
    public String toString() {
        return "SweepRoomPlan{" +
                "id=" + id +
                ", windMode='" + windMode + '\'' +
                ", cleanTimes=" + cleanTimes +
                ", waterPump=" + waterPump +
                '}';
    }
}
