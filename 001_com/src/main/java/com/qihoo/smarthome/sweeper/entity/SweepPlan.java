/*
 * Describes one scheduled clean: a repeat rule, a time of day as hour and minute, an on/off flag,
 * a noise setting and a priority. The fields are public and have getters but no setters, so
 * changes are made by assigning the fields directly. Because the class is Serializable, a non-null
 * repeatMode must also be serializable for an instance to serialize.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

public class SweepPlan implements Serializable {
    public boolean enable;

    public String workNoisy;
    public RepeatMode repeatMode;
    /**
     * hour and minute are stored as given, with no range check here.
     */
    public int hour;
    public int minute;
    public int priority;//优先级


    public SweepPlan(RepeatMode repeatMode, int hour, int minute, boolean enable, String workNoisy, int priority) {
        this.repeatMode = repeatMode;
        this.hour = hour;
        this.minute = minute;
        this.enable = enable;
        this.workNoisy = workNoisy;
        this.priority = priority;
    }


    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getPriority() {
        return priority;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public String getWorkNoisy() {
        return workNoisy;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public String toString() {
        return "SweepPlan{" +
                "repeatMode=" + repeatMode +
                ", hour=" + hour +
                ", minute=" + minute +
                ", enable=" + enable +
                ", workNoisy='" + workNoisy + '\'' +
                ", priority=" + priority +
                '}';
    }
}
