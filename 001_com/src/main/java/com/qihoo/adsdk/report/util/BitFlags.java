package com.qihoo.adsdk.report.util;

/**
 * Bit tests on the report control flags.
 */
public class BitFlags {

    /**
     * True when bit {@code shift} (0 = lowest) of {@code number} is set.
     */
    public static boolean hasBit(long number, int shift) {
        return ((number >>> shift) & 1L) == 1L;
    }
}
