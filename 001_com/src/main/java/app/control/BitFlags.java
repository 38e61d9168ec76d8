/*
 * Wraps a raw long of flag bits, treating -1 as unlimited, and checks single bit positions through
 * CommonUtil.isFlagSet.
 */
package app.control;

import com.qihoo.adsdk.report.util.CommonUtil;

public class BitFlags {
    public long bits;
    public Boolean unlimited = false;

    public BitFlags(long bits) {
        this.bits = bits;
        unlimited = (bits == -1);
    }

    public final boolean hasFlag(int pos) {
        return CommonUtil.isFlagSet(bits, pos);
    }

    @Override
    public String toString() {
        return Long.toBinaryString(bits);
    }
}
