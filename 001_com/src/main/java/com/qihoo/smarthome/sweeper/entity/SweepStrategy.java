/*
 * Models one scheduled cleaning job, or a quiet-hours window when active is false, and turns its
 * raw fields into display text. The repeat schedule is stored only as the period list of day
 * numbers 0 to 6. getMode folds that list into a bitmask through getMask and matches known
 * patterns, and setMode writes the matching list back, so both must use the same day numbering.
 * getName, getDesc and getTimeString build labels from string resources of the passed Context. The
 * area helpers all rank cleanAreas above smartAreaIds.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.network.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.sweeper.Logger;

public class SweepStrategy implements Serializable {

    private static final long serialVersionUID = -2116744352362648492L;
    private long startTime;//起始时间
    private long endTime;//结束时间
    private boolean active;//是否激活
    private boolean unlock;//用于一次性的定时，判断是不是当天生效
    private boolean orderClean;//是否顺序清扫
    private int priority;//优先级
    private int cleanMode;//清扫模式
    /**
     * Starts at 1 so a strategy built without setting it still means one pass.
     */
    private int cleanTimes = 1;//清扫遍数
    private long mapId;//地图id
    private String workNoisy;//工作噪音
    /**
     * Defaults to the four-letter text "null", not a Java null, so getters and toString see a
     * non-null string unless a setter stores null.
     */
    private String closeSrc = "null";//控制方式
    private List<Integer> period;//周期模式
    private List<Integer> smartAreaIds;//清扫房间的id
    private List<SweepArea> cleanAreas;//清扫区域
    private List<SweepRoomPlan> activeIdAttr;//房间清扫方案
    private int cleanWater;//清扫水量
    private int isAttrOn;//是否启用独立方案

    public static final int MODE_ONCE = 0;
    public static final int MODE_DAILY = 1;
    public static final int MODE_WORKDAY = 2;
    public static final int MODE_WEEKEND = 3;
    public static final int MODE_CUSTOM = 4;

    /**
     * Only 1 and 2 have their own labels; 0 and any other number fall to the floor-sweep label.
     */
    public String getCleanModeDesc(Context context) {
        if (this.cleanMode == 1) {
            return context.getString(R.string.mop);
        } else if (this.cleanMode == 2) {
            return context.getString(R.string.time_setting_mode_sweep);
        } else {
            return context.getString(R.string.sweep_the_floor);
        }
    }

    /**
     * For custom schedules, appends one weekday label per period entry after the mode name. The
     * resource array is indexed with day % 7, so a 7 reads like a 0. Every other mode returns the
     * plain name.
     */
    public String getDesc(Context context) {
        if (getMode() == SweepStrategy.MODE_CUSTOM) {
            StringBuffer sb = new StringBuffer();
            sb.append(getName(context));
            sb.append('(');

            String[] weekDisplay = context.getResources().getStringArray(R.array.week_display_1);
            for(int day: period) {
                sb.append(weekDisplay[day % 7]);
            }

            sb.append(')');

            String result = sb.toString();
            // If no label was added, the empty bracket pair is cut off, leaving just the name.
            if (result.endsWith("()"))
                result = result.substring(0, result.length() - 2);
            // When the labels carry a trailing 、 separator, the one before the closing bracket is
            // removed, so "X(a、b、)" becomes "X(a、b)".
            if (result.endsWith("、)")) {
                result = result.substring(0, result.length() - 2) + ")";
            }
            return result;
        } else {
            return getName(context);
        }
    }

    /**
     * Works out the repeat mode from the day bits. {0..6} gives 127 (daily), {1,2,3,4,5} gives
     * 2+4+8+16+32 = 62 (workday), {0,6} gives 1+64 = 65 (weekend), and an empty list gives 0
     * (once). Any other set, such as {1,3} = 10, is custom. A null period also counts as once.
     */
    public int getMode() {
        if (period != null) {
            int mask = getMask();
            // Keeps bits 0 to 6 only, so a day number of 7 or more sets a bit that is dropped
            // here.
            mask = mask & 0x7F;
            // Logs the mask at error level on every call, including the repeated calls made
            // through getDesc and getName.
            Logger.error("mask=" + mask);
            if (mask == 0)
                return MODE_ONCE;
            else if (mask == 127)
                return MODE_DAILY;
            else if (mask == 62)
                return MODE_WORKDAY;
            else if (mask == 65)
                return MODE_WEEKEND;
            return MODE_CUSTOM;
        }
        return MODE_ONCE;
    }

    public String getName(Context context) {
        int mode = getMode();
        switch (mode) {
            case MODE_DAILY:
                return context.getResources().getString(R.string.mode_daily);
            case MODE_WORKDAY:
                return context.getResources().getString(R.string.mode_workday);
            case MODE_WEEKEND:
                return context.getResources().getString(R.string.mode_weekend);
            case MODE_ONCE:
                return context.getResources().getString(R.string.mode_once);
            default:
                return context.getResources().getString(R.string.mode_custom);
        }
    }

    /**
     * Priority 0 gets the global label; every other value, negative included, gets the partition
     * label.
     */
    public String getPriorityDesc(Context context) {
        if (priority == 0) {
            return context.getString(R.string.global_sweep_priority);
        } else {
            return context.getString(R.string.partition_sweep_priority);
        }
    }

    /**
     * Checks cleanAreas before smartAreaIds, so a strategy with both shows the area label.
     * getSweepAreaStatus, isAreaSweep and isRoomSweep use the same order, and a null or empty list
     * counts as not set.
     */
    public String getSweepAreaDesc(Context context) {
        if (cleanAreas != null && cleanAreas.size() > 0) {
            return context.getString(R.string.select_area_cleaning);
        } else if (smartAreaIds != null && smartAreaIds.size() > 0) {
            return context.getString(R.string.specified_room_cleaning);
        } else {
            return context.getString(R.string.total_sweep);
        }
    }

    /**
     * Returns 1 for areas, 2 for rooms and 0 when both lists are null or empty.
     */
    public int getSweepAreaStatus() {
        if (cleanAreas != null && cleanAreas.size() > 0) {
            return 1;
        } else if (smartAreaIds != null && smartAreaIds.size() > 0) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 获取定时的时间字符串，比如 12:00
     */
    public String getTimeString(Context context) {
        int hour, minute;
        // Values above 86400 are read as epoch seconds and converted in the device's default time
        // zone; smaller values are seconds since midnight. For example, 45000 gives 45000 / 3600 =
        // 12 hours and 45000 / 60 % 60 = 30 minutes, so "12:30".
        if (startTime > 86400) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime * 1000);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = (int) (startTime / 3600);
            minute = (int) (startTime / 60 % 60);
        }

        if (unlock && getMode() == SweepStrategy.MODE_ONCE) {
            //解锁过后，如果是一次性的，并且时间已经过去了，则是指第二天该时间执行
            Calendar calendar = Calendar.getInstance();
            // Seconds are ignored on both sides, so a job set for the current minute counts as not
            // yet passed and gets no tomorrow prefix.
            int currentSecondsOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60;
            if (hour * 3600 + minute * 60 < currentSecondsOfDay) {
                return context.getString(R.string.tomorrow) + " " + formatTime(hour, minute);
            } else {
                return formatTime(hour, minute);
            }
        } else {
            return formatTime(hour, minute);
        }
    }

    /**
     * Null or any unrecognised value falls back to the auto label, the same as "auto" itself.
     */
    public String getWorkNoisyDesc(Context context) {
        if (TextUtils.equals(workNoisy, "auto")) {
            return context.getString(R.string.mode_auto);
        } else if (TextUtils.equals(workNoisy, "quiet")) {
            return context.getString(R.string.mode_quiet);
        } else if (TextUtils.equals(workNoisy, "strong")) {
            return context.getString(R.string.mode_strong);
        } else if (TextUtils.equals(workNoisy, "max")) {
            return context.getString(R.string.mode_max);
        } else {
            return context.getString(R.string.mode_auto);
        }
    }

    /**
     * Rewrites period to the day set that getMode maps back to the same mode. MODE_CUSTOM and
     * unknown values leave period as it was.
     */
    public void setMode(int mode) {
        switch (mode) {
            case MODE_ONCE:
                // A fresh ArrayList, so callers may add days to it afterwards.
                period = new ArrayList<Integer>();
                break;
            case MODE_DAILY:
                // Arrays.asList returns a fixed-size list, so adding or removing days on it later
                // throws UnsupportedOperationException; replace it through setPeriod instead.
                period = Arrays.asList(new Integer[]{0, 1, 2, 3, 4, 5, 6});
                break;
            case MODE_WORKDAY:
                period = Arrays.asList(new Integer[]{1, 2, 3, 4, 5});
                break;
            case MODE_WEEKEND:
                period = Arrays.asList(new Integer[]{0, 6});
                break;
            default:
                break;
        }
    }

    /**
     * 格式化时间，获得类似 12:00 的时间格式
     */
    private String formatTime(int hour, int minute) {
        // Pads both parts to two digits, so 9 and 5 become "09:05"; the digits follow the default
        // locale.
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public List<SweepRoomPlan> getActiveIdAttr() {
        return activeIdAttr;
    }

    public List<SweepArea> getCleanAreas() {
        return cleanAreas;
    }

    public int getCleanMode() {
        return cleanMode;
    }

    public int getCleanTimes() {
        return cleanTimes;
    }

    public int getCleanWater() {
        return cleanWater;
    }

    public String getCloseSrc() {
        return closeSrc;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getIsAttrOn() {
        return isAttrOn;
    }

    public long getMapId() {
        return mapId;
    }

    public List<Integer> getPeriod() {
        return period;
    }

    public int getPriority() {
        return priority;
    }

    public List<Integer> getSmartAreaIds() {
        return smartAreaIds;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getWorkNoisy() {
        return workNoisy;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAreaSweep() {
        if (cleanAreas != null && cleanAreas.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isOrderClean() {
        return orderClean;
    }

    public boolean isRoomSweep() {
        if (smartAreaIds != null && smartAreaIds.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isTotalSweep() {
        return !isAreaSweep() && !isRoomSweep();
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActiveIdAttr(List<SweepRoomPlan> activeIdAttr) {
        this.activeIdAttr = activeIdAttr;
    }

    public void setCleanAreas(List<SweepArea> cleanAreas) {
        this.cleanAreas = cleanAreas;
    }

    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
    }

    public void setCleanTimes(int cleanTimes) {
        this.cleanTimes = cleanTimes;
    }

    public void setCleanWater(int cleanWater) {
        this.cleanWater = cleanWater;
    }

    public void setCloseSrc(String closeSrc) {
        this.closeSrc = closeSrc;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsAttrOn(int isAttrOn) {
        this.isAttrOn = isAttrOn;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public void setOrderClean(boolean orderClean) {
        this.orderClean = orderClean;
    }

    /**
     * Stores the caller's list as is. getMode and getDesc read it directly, so later changes to
     * that list change the mode.
     */
    public void setPeriod(List<Integer> period) {
        this.period = period;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSmartAreaIds(List<Integer> smartAreaIds) {
        this.smartAreaIds = smartAreaIds;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public void setWorkNoisy(String workNoisy) {
        this.workNoisy = workNoisy;
    }

    /**
     * Sets bit n for each day n in period, and duplicate days set the same bit once. period must
     * be non-null; getMode checks this before calling.
     */
    private int getMask() {
        int mask = 0;
        for (int day : period) {
            mask |= 1 << (day);
        }
        return mask;
    }

    @Override
    public String toString() {
        return "SweepStrategy{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", active=" + active +
                ", unlock=" + unlock +
                ", orderClean=" + orderClean +
                ", priority=" + priority +
                ", cleanMode=" + cleanMode +
                ", cleanTimes=" + cleanTimes +
                ", mapId=" + mapId +
                ", workNoisy='" + workNoisy + '\'' +
                ", closeSrc='" + closeSrc + '\'' +
                ", period=" + period +
                ", smartAreaIds=" + smartAreaIds +
                ", cleanAreas=" + cleanAreas +
                ", activeIdAttr=" + activeIdAttr +
                ", cleanWater=" + cleanWater +
                ", isAttrOn=" + isAttrOn +
                '}';
    }
}
