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

    /** The range from one end to the other, whichever of the two is smaller first. */
    public static Range createRange(int oneEnd, int otherEnd) {
        return new Range(Math.min(oneEnd, otherEnd), Math.max(oneEnd, otherEnd));
    }

    /** range moved by offset, its length kept. */
    public static Range shiftRange(Range range, int offset) {
        return new Range(range.getStart() + offset, range.getEnd() + offset);
    }

    /** The span of length values that starts at start. */
    public static Span createSpan(int start, int length) {
        return new Span(start, length);
    }
}
