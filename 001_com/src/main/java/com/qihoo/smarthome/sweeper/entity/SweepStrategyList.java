/*
 * Wraps the strategy list for one device together with the phone's UTC offset in hours. The active
 * flag splits the list: inactive entries are treated as quiet hours and active ones as timers. The
 * filter methods build a new list on each call, while getValue hands out the stored list itself.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class SweepStrategyList implements Serializable {

    private static final long serialVersionUID = 7867957118673488544L;
    private float timeZone = 8.0f;//转换用的时区
    private List<SweepStrategy> value;//本质是一个清扫策略列表
    private boolean appendMode;//是否追加模式

    public SweepStrategyList(List<SweepStrategy> value) {
        this.value = value;
        // Takes the offset in effect now, daylight saving included, and divides it by 3,600,000 ms
        // per hour; a UTC+5:30 zone gives 5.5.
        this.timeZone = (float) TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
    }

    public ArrayList<SweepStrategy> getQuietHoursList() {
        ArrayList<SweepStrategy> result = new ArrayList<SweepStrategy>();
        if (value != null) {
            for (SweepStrategy entity : value) {
                if (!entity.isActive()) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first inactive entry in list order, or null when there is none or the list is
     * null.
     */
    public SweepStrategy getQuiteHourStrategy() {
        if (value != null) {
            for (SweepStrategy entity : value) {
                if (!entity.isActive()) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * 从清扫策略列表中获取“真正的清扫策略”，过滤掉“禁扰时间”
     */
    public List<SweepStrategy> getSweepStrategys() {
        List<SweepStrategy> result = new ArrayList<>();
        if (value != null) {
            for (SweepStrategy entity : value) {
                if (entity.isActive()) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * 过滤清扫策略中的“禁扰时间”后，返回一个可以用于UI展示的列表
     */
    public ArrayList<SweepStrategy> getTimerList() {
        ArrayList<SweepStrategy> result = new ArrayList<SweepStrategy>();
        if (value != null) {
            for (SweepStrategy entity : value) {
                if (entity.isActive()) {
                    result.add(entity);
                }
            }
            // Sorts by startTime, ascending. Seconds-of-day values land before epoch-second
            // values, and entries with equal times keep their list order because Collections.sort
            // is stable.
            Collections.sort(result, new Comparator<SweepStrategy>() {
                @Override
                public int compare(SweepStrategy lhs, SweepStrategy rhs) {
                    return (int) (lhs.getStartTime() - rhs.getStartTime());
                }
            });
        }
        return result;
    }

    public List<SweepStrategy> getValue() {
        // Creates and keeps an empty list on first access, so anything callers add to the result
        // stays stored.
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    /**
     * The only place appendMode is set; no getter reads it, and it appears only in toString.
     */
    public SweepStrategyList(List<SweepStrategy> value, boolean appendMode) {
        this.value = value;
        this.appendMode = appendMode;
        this.timeZone = (float) TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
    }

    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }

    public void setValue(List<SweepStrategy> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SweepStrategyList{" +
                "timeZone=" + timeZone +
                ", value=" + value +
                ", appendMode=" + appendMode +
                '}';
    }
}
