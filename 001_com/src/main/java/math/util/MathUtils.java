package math.util;

/**
 * Each method only forwards to the same-named method in MathBase, so it holds no logic of its own.
 */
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

    public static Range createRange(int i, int j) {
        return MathBase.createRange(i, j);
    }

    public static Range shiftRange(Range r, int i) {
        return MathBase.shiftRange(r, i);
    }

    public static Span createSpan(int k, int i) {
        return MathBase.createSpan(k, i);
    }

}
