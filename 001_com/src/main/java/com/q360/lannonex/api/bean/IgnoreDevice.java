/*
 * Pairs a device id with an expiry time; two entries are equal when their ids match, whatever
 * their expire times.
 */
package com.q360.lannonex.api.bean;

import android.text.TextUtils;

public class IgnoreDevice {
    /**
     * 时间戳，-1代表永远
     */
    public long expireTime;

    /**
     * 设备的唯一标示
     */
    public String id;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IgnoreDevice) {
            return TextUtils.equals(((IgnoreDevice) obj).id, this.id);
        }

        return false;
    }

    /**
     * -1代表永远
     */
    public static boolean isInvalidTime(long expireTime) {
        return expireTime == -1;
    }

    @Override
    public int hashCode() {
        // Hashes only the id so that it agrees with equals, which means id must be set before the
        // object goes into a hash set or map.
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "IgnoreDevice{" +
                "expireTime=" + expireTime +
                ", pk='" + id + '\'' +
                '}';
    }
}
