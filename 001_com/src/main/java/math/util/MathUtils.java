/*
 * Exposes static min, max, clamp, range and span helpers, each forwarding its arguments unchanged
 * to MathBase. Results and argument rules are MathBase's, so any change in behaviour belongs
 * there.
 */
package math.util;

public final class MathUtils extends MathBase {

    public static int minInt(int a, int b) {
        return MathBase.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return MathBase.minLong(a, b);
    }

    public static int maxInt(int a, int b) {
        return MathBase.maxInt(a, b);
    }

    public static long maxLong(long a, long b) {
        return MathBase.maxLong(a, b);
    }

    public static int clampInt(int value, int min, int max) {
        return MathBase.clampInt(value, min, max);
    }

    public static Range createRange(int oneEnd, int otherEnd) {
        return MathBase.createRange(oneEnd, otherEnd);
    }

    public static Range shiftRange(Range range, int offset) {
        return MathBase.shiftRange(range, offset);
    }

    public static Span createSpan(int start, int length) {
        return MathBase.createSpan(start, length);
    }

}
