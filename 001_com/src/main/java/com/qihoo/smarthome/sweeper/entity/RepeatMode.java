/*
 * Models how often a scheduled task repeats, as a mode code plus a list of weekday indices in
 * period, with 0 as Sunday and 6 as Saturday. The int constructor goes through setMode to fill
 * period from a preset mode. The list constructor goes the other way: it folds the days into a
 * seven-bit mask with getMask and matches that mask against the preset patterns. getDesc and
 * getName(Context) turn the mode into display text from app resources, while getName() gives a
 * fixed label used for logging and toString.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.content.Context;

import com.qihoo.smarthome.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.sweeper.Logger;

// 重复模式
public class RepeatMode implements Serializable {
    public static final int MODE_ONCE = 0;          // 执行一次
    public static final int MODE_DAILY = 1;         // 每天
    public static final int MODE_WORKDAY = 2;       // 工作日(周一至周五)
    public static final int MODE_WEEKEND = 3;       // 周末
    public static final int MODE_CUSTOM = 4;        // 自定义
    public int mode;
    public boolean isChecked;
    /**
     * Weekday indices 0 to 6, Sunday being 0; getMask turns each index into bit (1 << index).
     */
    public List<Integer> period = new ArrayList<>();
    public RepeatMode(int mode) {
        setMode(mode);
    }

    /**
     * The list is kept by reference, not copied. Only bits 0 to 6 of the mask are compared. For
     * example, [1,2,3,4,5] gives 0b0111110 and MODE_WORKDAY, [0,6] gives 0b1000001 and
     * MODE_WEEKEND, and any other non-empty set of days gives MODE_CUSTOM.
     */
    public RepeatMode(List<Integer> period) {
        this.period = period;
        if (period != null) {
            int mask = getMask();
            mask = 0B1111111 & mask;
            Logger.d("mask=" + mask);
            if (mask == 0) {
                this.mode = MODE_ONCE;
            } else if (mask == 0B1111111){
                this.mode = MODE_DAILY;
            } else if (mask ==  0B0111110) {
                this.mode = MODE_WORKDAY;
            } else if (mask == 0B1000001) {
                this.mode = MODE_WEEKEND;
            } else {
                this.mode = MODE_CUSTOM;
            }
        } else {
            // A null list is treated as run once.
            this.mode = MODE_ONCE;
        }
        Logger.d("new RepeatMode(period=" + period + ").getName()=" + getName());

    }

    /**
     * Only MODE_CUSTOM lists its days: the localized name is followed, inside brackets, by one
     * entry from R.array.week_display_1 per index, with each index taken modulo 7.
     */
    public String getDesc(Context context) {
        if (mode == MODE_CUSTOM) {//自定义
            StringBuffer sb = new StringBuffer().append(getName(context)).append('(');
            String[] weekDay = context.getResources().getStringArray(R.array.week_display_1);
            for (Integer i : period) {
                sb.append(weekDay[i%7]);
            }
            String text = sb.append(')').toString();
            // An empty day list leaves "()" at the end, which is cut so that only the name
            // remains.
            if (text.endsWith("()")) {
                text = text.substring(0, text.length() - 2);
            }
            // If the last day entry ends with "、", that character is removed before the closing
            // bracket.
            if (text.endsWith("、)")) {
                text = text.substring(0, text.length() - 2) + ")";
            }
            return text;
        } else {
            return getName(context);
        }
    }

    // 获取自定义一周重复的掩码
    public int getMask() {
        // For example, period [1,3] gives 0b1010, which is 10.
        int mask = 0;
        for (Integer i : period) {
            mask |= (1 << i);
        }
        return mask;
    }

    public String getName() {
        switch (mode) {
            case MODE_ONCE:
                return "执行一次";
            case MODE_DAILY:
                return "每天";
            case MODE_WORKDAY:
                return "工作日(周一至周五)";
            case MODE_WEEKEND:
                return "周末";
            case MODE_CUSTOM:
            default:
                return "自定义";
        }
    }

    public String getName(Context context) {
        switch (mode) {
            case MODE_ONCE:
                return context.getResources().getString(R.string.mode_once);
            case MODE_DAILY:
                return context.getResources().getString(R.string.mode_daily);
            case MODE_WORKDAY:
                return context.getResources().getString(R.string.mode_workday);
            case MODE_WEEKEND:
                return context.getResources().getString(R.string.mode_weekend);
            case MODE_CUSTOM:
            default:
                return context.getResources().getString(R.string.mode_custom);
        }
    }

    /**
     * Stores the mode and appends that mode's days to period without clearing it first; the int
     * constructor calls it on a fresh empty list. MODE_ONCE and MODE_CUSTOM add no days. An
     * unknown code is stored as it is, and the name methods then report it as custom.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_ONCE:
                break;
            case MODE_DAILY:
                period.add(0); // Sunday
                period.add(1);
                period.add(2);
                period.add(3);
                period.add(4);
                period.add(5);
                period.add(6);
                break;
            case MODE_WORKDAY:
                period.add(1);
                period.add(2);
                period.add(3);
                period.add(4);
                period.add(5);
                break;
            case MODE_WEEKEND:
                period.add(0);
                period.add(6);
                break;
            case MODE_CUSTOM:
                break;
        }
    }

    // 根据掩码设置重复的星期
    public void setPeriod(int period) {
        // Rebuilds period from a bit mask, the inverse of getMask; only bits 0 to 6 are read, so
        // 65 (0b1000001) gives [0, 6]. The mode field is left unchanged.
        this.period.clear();
        for (int i = 0; i < 7; ++i) {
            int mask = 1<<i;
            if ((period & mask) == mask) {
                this.period.add(i);
            }
        }
    }

    @Override
    public String toString() {
        return "RepeatMode{" +
                "mode=" + mode +
                ", name='" + getName() + '\'' +
                ", isChecked=" + isChecked +
                ", period=" + period +
                '}';
    }

}
