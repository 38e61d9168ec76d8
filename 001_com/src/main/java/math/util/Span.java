package math.util;

/** length ints that begin at start. */
public final class Span {
    private final int start;
    private final int length;

    public Span(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
