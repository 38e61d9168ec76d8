/*
 * Describes a repeat schedule as a mode constant plus a list of day indexes 0 to 6, which map to
 * bits 0 to 6 of a mask. A mode can be built from its day list, or a day list from a mode. The
 * list constructor classifies the days by their mask. setMode appends the mode's days to period,
 * and setPeriod rebuilds period from a bit mask. getName and getDesc turn the mode, and for custom
 * mode the days, into display text.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.content.Context;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RepeatMode implements Serializable {
    /**
     * Selection flag with no effect on mode or period in this class.
     */
    public boolean isChecked;

    public static final int MODE_ONCE = 0;
    public static final int MODE_DAILY = 1;
    public static final int MODE_WORKDAY = 2;
    public static final int MODE_WEEKEND = 3;
    public static final int MODE_CUSTOM = 4;

    /**
     * Day indexes; getMask maps index i to bit i, so order and duplicates do not change the mask.
     */
    public List<Integer> period = new ArrayList<>();
    public int mode;

    public RepeatMode(int mode) {
        setMode(mode);
    }

    /**
     * Derives mode from the day list's mask, and a null list gives MODE_ONCE. Example: days
     * [1,2,3,4,5] give mask 0x3E, which is workday. Days [0,6] give 0x41, which is weekend. All
     * seven days give 0x7F, which is daily. Any other non-empty set is custom. The list is kept by
     * reference.
     */
    public RepeatMode(List<Integer> period) {
        this.period = period;
        if (null != period) {
            // Bits at 7 and above can come from indexes of 7 or more, and are masked off before
            // the days are classified.
            int mask = getMask() & 0x7F;// 前7位有效
            Logger.error("mask=" + mask);
            if (mask == 0) {
                mode = MODE_ONCE;
            } else if (mask == 0x7F) {
                mode = MODE_DAILY;
            } else if (mask == 0x3E) {
                mode = MODE_WORKDAY;
            } else if (mask == 0x41) {
                mode = MODE_WEEKEND;
            } else {
                mode = MODE_CUSTOM;
            }
        } else {
            mode = MODE_ONCE;
        }
        Logger.error("new RepeatMode(period=" + period + ").getName()=" + getName());
    }

    /**
     * Adds the mode's fixed days to the current period without clearing it first. ONCE and CUSTOM
     * add nothing, so a custom schedule needs setPeriod afterwards.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_ONCE:
                break;
            case MODE_DAILY:
                period.add(0);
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

    /**
     * Replaces the day list with the set bits of a mask, in ascending order. Example: 0x41 gives
     * [0, 6]. Bits above 6 are ignored.
     */
    public void setPeriod(int period) {
        this.period.clear();
        for (int i = 0; i < 7; i++) {
            int mask = 1 << i;
            if ((period & mask) == mask) {
                this.period.add(i);
            }
        }
    }

    /**
     * 周期计算掩码
     *
     * @return 以SUN-MON-TUE-WED-THU-FRI-SAT的顺序，0000 0000～0111 1111
     */
    public int getMask() {
        // Example: period [1,3] gives 0b1010, which is 10.
        int mask = 0;
        for (int interval : period) {
            mask |= 1 << interval;
        }
        return mask;
    }

    /**
     * Fixed Chinese labels, used by toString; any mode outside the five constants is labeled
     * custom.
     */
    public String getName() {
        String name;
        switch (mode) {
            case MODE_ONCE:
                name = "执行一次";
                break;
            case MODE_DAILY:
                name = "每天";
                break;
            case MODE_WORKDAY:
                name = "工作日(周一至周五)";
                break;
            case MODE_WEEKEND:
                name = "周末";
                break;
            default:
                name = "自定义";
                break;
        }
        return name;
    }


    /**
     * Localized counterpart of getName, reading from string resources; unknown modes fall to the
     * custom string.
     */
    public String getName(Context context) {
        String name;
        switch (mode) {
            case MODE_ONCE:
                name = context.getResources().getString(R.string.mode_once);
                break;
            case MODE_DAILY:
                name = context.getResources().getString(R.string.mode_daily);
                break;
            case MODE_WORKDAY:
                name = context.getResources().getString(R.string.mode_workday);
                break;
            case MODE_WEEKEND:
                name = context.getResources().getString(R.string.mode_weekend);
                break;
            default:
                name = context.getResources().getString(R.string.mode_custom);
                break;
        }
        return name;
    }

    /**
     * Custom mode appends one week_display_1 entry per day inside parentheses, in period order,
     * and day % 7 keeps the index in the array's range.
     */
    public String getDesc(Context context) {

        if (mode == MODE_CUSTOM) {

            StringBuffer sb = new StringBuffer();
            sb.append(getName(context));
            sb.append('(');
            String[] desc = context.getResources().getStringArray(R.array.week_display_1);
            for (Integer day : period) {
                sb.append(desc[day % 7]);
            }
            sb.append(')');
            String result = sb.toString();
            // An empty day list would leave "()", and that is cut so only the name remains.
            if (result.endsWith("()")) {
                result = result.substring(0, result.length() - 2);
            }
            // If the last entry ends with the "、" separator, that separator is dropped before the
            // closing parenthesis.
            if (result.endsWith("、)")) {
                result = result.substring(0, result.length() - 2) + ")";
            }
            return result;
        }
        return getName(context);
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
