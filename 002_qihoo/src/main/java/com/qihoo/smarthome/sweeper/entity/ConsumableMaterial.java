/*
 * Serializable holder of seven int figures, one for each consumable part (battery, motor, brush,
 * filter, main brush, side brush and sensors). Each figure has a plain getter and setter, and
 * toString prints them all.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

/**
 * Document: 耗材信息
 */
public class ConsumableMaterial implements Serializable {
    /**
     * A fixed value keeps earlier serialized forms compatible while it stays unchanged.
     */
    private static final long serialVersionUID = -1088793756886548057L;
    // 电池
    private int battery;

    // 电机
    private int motor;
    //刷子
    private int brush;
    // 滤网
    private int filter;
    // 主刷
    private int mainBrush;
    // 边刷
    private int sideBrush;
    // 传感器
    private int sensors;

    /**
     * The values are raw ints with no range checks; the setters accept any number, including
     * negatives, and all fields start at 0.
     */
    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getMotor() {
        return motor;
    }

    public void setMotor(int motor) {
        this.motor = motor;
    }

    public int getBrush() {
        return brush;
    }

    public void setBrush(int brush) {
        this.brush = brush;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getMainBrush() {
        return mainBrush;
    }

    public void setMainBrush(int mainBrush) {
        this.mainBrush = mainBrush;
    }

    public int getSideBrush() {
        return sideBrush;
    }

    public void setSideBrush(int sideBrush) {
        this.sideBrush = sideBrush;
    }

    public int getSensors() {
        return sensors;
    }

    public void setSensors(int sensors) {
        this.sensors = sensors;
    }

    @Override
    public String toString() {
        // Lists all seven counters in declaration order, which makes a logged snapshot easy to
        // compare field by field.
        return "ConsumableMaterial{" +
                "battery=" + battery +
                ", motor=" + motor +
                ", brush=" + brush +
                ", filter=" + filter +
                ", mainBrush=" + mainBrush +
                ", sideBrush=" + sideBrush +
                ", sensors=" + sensors +
                '}';
    }
}
