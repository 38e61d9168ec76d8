/*
 * Holds millisecond constants and date pattern strings, and formats timestamps as text.
 * getSystemTime reuses one shared China-locale formatter with millisecond precision. getString and
 * getTimeStampStr build a new SimpleDateFormat on each call in the default locale. timeToString
 * produces RFC 3339 text through android.text.format.Time.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 此类描述的是：日期工具类
 */
public class TimeUtils {
    /**
     * each day milliSecond
     */
    public static final long ONE_DAY = 24 * 3600 * 1000;
    /**
     * 7 × 86,400,000 = 604,800,000 ms.
     */
    public static final long ONE_WEEK = ONE_DAY * 7;
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_MMddHHmmss = "MM-dd HH:mm:ss";
    public static final String FORMAT_DATETIME_MS = "yyyy-MM-dd HH:mm:ss:SSS";
    public static final String FORMAT_DATEHR = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE_WEEK = "星期F / MM月dd日";
    public static final String FORMAT_MOUTH = "M月dd日";
    public static final String FORMAT_DATE_YEAR = "yyyy-MM-dd";
    public static final String FORMAT_YEAR_MOUTH = "yyyy年MM月dd日";
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_HOUR_MIN_SCE = "HH:mm:ss";
    public static final String FORMAT_MIN_SCE = "mm:ss";

    private static final String TAG = "TimeUtils";
    /**
     * Equal to ONE_DAY; the product is 86,400,000, which fits in int before it is widened to long.
     */
    public static final long ONE_DAY_MILLISECOND = 24 * 60 * 60 * 1000;
    public static final long ONE_HOUR_MILLISECOND = 60 * 60 * 1000;
    /**
     * 7*24*60*60*1000 = 604,800,000, below Integer.MAX_VALUE, so the int arithmetic does not
     * overflow before widening.
     */
    public static final long ONE_WEEK_MILLISECOND = 7 * 24 * 60 * 60 * 1000;

    /**
     * Shared by all getSystemTime calls; it formats with the FORMAT_DATETIME_MS pattern in the
     * default time zone.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATETIME_MS, Locale.CHINA);
    /**
     * Weekday characters indexed from Sunday at 0 to Saturday at 6.
     */
    static String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public static String getSystemTime() {
        String systemTime = null;
        try {
            Date dt = new Date(System.currentTimeMillis());
            // If formatting throws, the result stays null.
            systemTime = formatter.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemTime;
    }

    public static String getString(long time) {
        Date date = new Date(time);
        // A new formatter per call uses the default locale and time zone rather than the shared
        // one.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static String timeToString(long time) {
        Time t = new Time();
        t.set(time);
        // format3339(false) includes the time of day and the zone offset; passing true would give
        // the date only.
        return t.format3339(false);
    }

    /**
     * 将时间戳按指定格式转换为字符串
     */
    private static String getTimeStampStr(String dateFormat, long timeStampStr) {
        // format(Object) accepts the long as a Number and treats it as epoch milliseconds.
        return new SimpleDateFormat(dateFormat).format(timeStampStr);
    }

}
