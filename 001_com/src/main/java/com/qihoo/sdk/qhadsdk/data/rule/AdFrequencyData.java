/*
 * Backs the minimum interval between ad shows and the last show time. The interval is kept in a
 * static field, loaded by init() and written through to the qhad_last_showtime preference file.
 * The show time is read and written directly in storage.
 */
package com.qihoo.sdk.qhadsdk.data.rule;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.util.QHLogPrinter;
import com.qihoo.sdk.qhadsdk.util.SPUtil;
import com.qihoo.sdk.qhadsdk.util.TimeUtils;

/**
 * 广告展示频率控制
 */
public class AdFrequencyData {
    //展示间隔的内存缓存
    public static int min_interval_time;

    private static final String BASE_SP_FILE_NAME = "qhad_last_showtime";
    private static final String key_last_showtime = "key_last_showtime";
    private static final String key_frequency = "key_frequency";



    public static long getLastAdShowTime() {
        // Epoch milliseconds, or 0 if no ad has been shown yet.
        long showTime = SPUtil.getLong(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_last_showtime, 0);
        QHLogPrinter.i("AdFrequencyData", "广告最后一次的展示时间-getLastAdShowTime:" + TimeUtils.getString(showTime));
        return showTime;
    }

    /**
     * 记录广告最后一次的展示时间
     */
    public static void updateAdShowTime() {
        QHLogPrinter.i("AdFrequencyData", "更新广告最后一次的展示时间-getLastAdShowTime:" + TimeUtils.getString(System.currentTimeMillis()));
        SPUtil.put(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_last_showtime, System.currentTimeMillis());
    }

    public static int getFrequency() {
        // Reads only the in-memory value, so it is 0 until init() or updateFrequency() runs, even
        // if a value was stored.
        int fre = min_interval_time;
        QHLogPrinter.i("AdFrequencyData", "广告最后一次的展示时间-getFrequency:" + fre);
        return fre;
    }


    public static void updateFrequency(int newValue) {
        // Setting the field first keeps getFrequency() current without another storage read.
        min_interval_time = newValue;
        QHLogPrinter.i("AdFrequencyData", "更新广告最后一次的展示时间-updateFrequency:" + newValue);
        SPUtil.put(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_frequency, newValue);
    }

    //从本地存储读取展示间隔
    public static void init() {
        min_interval_time = SPUtil.getInt(QHAdSdk.contextOfAdSdk, BASE_SP_FILE_NAME, key_frequency, 0);
    }
}
