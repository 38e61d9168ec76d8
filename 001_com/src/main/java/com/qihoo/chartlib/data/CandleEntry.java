package com.qihoo.chartlib.data;

/** A candle: high, low, open and close; its y is the middle of high and low. */
public class CandleEntry extends Entry {
    private float high;
    private float low;
    private float open;
    private float close;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float getHigh() { return high; }

    public float getLow() { return low; }

    public float getOpen() { return open; }

    public float getClose() { return close; }

    public float getShadowRange() { return Math.abs(high - low); }

    public float getBodyRange() { return Math.abs(open - close); }
}
