package math.util;

/**
 * The arithmetic that MathUtils hands on: minimum, maximum, clamping and the building of ranges
 * and spans of ints.
 */
public class MathBase {

    protected MathBase() {
    }

    public static int minInt(int a, int b) {
        return Math.min(a, b);
    }

    public static long minLong(long a, long b) {
        return Math.min(a, b);
    }

    public static int maxInt(int a, int b) {
        return Math.max(a, b);
    }

    public static long maxLong(long a, long b) {
        return Math.max(a, b);
    }

    /** value held between min and max, both included. */
    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The range from i to j, whichever of the two is smaller first. */
    public static Range createRange(int i, int j) {
        return new Range(Math.min(i, j), Math.max(i, j));
    }

    /** r moved by i, its length kept. */
    public static Range shiftRange(Range r, int i) {
        return new Range(r.getStart() + i, r.getEnd() + i);
    }

    /** The span of i values that starts at k. */
    public static Span createSpan(int k, int i) {
        return new Span(k, i);
    }
}
