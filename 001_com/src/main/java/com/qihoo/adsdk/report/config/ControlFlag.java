/*
 * Wraps a long bit mask saying which device and usage fields should be reported; hasFlag tests one
 * bit position, named by the constants below, through BitFlags.hasBit.
 */
package com.qihoo.adsdk.report.config;

import com.qihoo.adsdk.report.util.BitFlags;

public class ControlFlag {
    /**
     * Bit positions for hasFlag, 0 through 20, each used once.
     */
    public static final int MODEL = 0;
    public static final int OPERATOR = 1;
    public static final int COUNTRY = 2;
    public static final int BOARD = 3;
    public static final int BRAND = 4;
    public static final int MANUFACTURER = 5;
    public static final int UID = 6;
    public static final int MAC = 7;
    public static final int TAG = 8;
    public static final int IMEI = 9;
    public static final int LANGUAGE = 10;
    public static final int ACTIVITY = 11;
    public static final int TERMINATE = 12;
    public static final int CPU = 13;
    public static final int LONGITUDE = 14;
    public static final int LATITUDE = 15;
    public static final int EVENT = 16;
    public static final int SOCIAL = 17;
    public static final int BSSID = 18;
    public static final int NOBURIED = 19;
    public static final int WHOLEUP = 20;

    public ControlFlag()
    {
        // The no-argument form leaves the mask at 0 yet sets all to true.
        _number = 0;
        all = true;
    }

    public ControlFlag(long number)
    {
        _number = number;
        // all is true only for -1, the value with all 64 bits set.
        all = _number == -1;
    }

    public long _number = 0;
    Boolean all = false;

    /**
     * 判断字段是否需要上报
     * 
     * @param shift 上报字段标识位
     */
    final public boolean hasFlag(int shift)
    {
        return BitFlags.hasBit(_number,shift);
    }

    @Override
    public String toString() {
        // Unsigned binary without leading zeros: 5 gives "101", -1 gives sixty-four ones.
        return Long.toBinaryString(_number);
    }

}
