/*
 * Serializable holder of seven int values, one per part, with a getter and setter for each and no
 * validation or derived values; unset values read as 0.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

public class ConsumableMaterial implements Serializable {

    /**
     * A fixed ID keeps older serialized instances readable while the field set stays compatible.
     */
    private static final long serialVersionUID = -1088793756886548057L;

    private int battery;
    private int brush;
    private int filter;
    private int mainBrush;
    private int motor;
    private int sensors;
    private int sideBrush;

    public ConsumableMaterial() { }

    public int getBattery() { return this.battery; }

    public int getBrush() { return this.brush; }

    public int getFilter() { return this.filter; }

    public int getMainBrush() { return this.mainBrush; }

    public int getMotor() { return this.motor; }

    public int getSensors() { return this.sensors; }

    public int getSideBrush() { return this.sideBrush; }

    public void setBattery(int battery) { this.battery = battery; }

    public void setBrush(int brush) { this.brush = brush; }

    public void setFilter(int filter) { this.filter = filter; }

    public void setMainBrush(int mainBrush) { this.mainBrush = mainBrush; }

    public void setMotor(int motor) { this.motor = motor; }

    public void setSensors(int sensors) { this.sensors = sensors; }

    public void setSideBrush(int sideBrush) { this.sideBrush = sideBrush; }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, with battery and motor
        // first.
        return "ConsumableMaterial{"
                + "battery=" + this.battery
                + ", motor=" + this.motor
                + ", brush=" + this.brush
                + ", filter=" + this.filter
                + ", mainBrush=" + this.mainBrush
                + ", sideBrush=" + this.sideBrush
                + ", sensors=" + this.sensors
                + '}';
    }
}
