package com.qihoo.chartlib.data;

/** A bar value; a stacked bar holds several y values whose sum is its y. */
public class BarEntry extends Entry {
    private float[] yVals;
    private float negativeSum;
    private float positiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
        calcPosNegSum();
    }

    private static float sum(float[] vals) {
        float total = 0f;
        if (vals != null) {
            for (float v : vals) {
                total += v;
            }
        }
        return total;
    }

    private void calcPosNegSum() {
        negativeSum = 0f;
        positiveSum = 0f;
        if (yVals == null) {
            return;
        }
        for (float v : yVals) {
            if (v <= 0f) {
                negativeSum += Math.abs(v);
            } else {
                positiveSum += v;
            }
        }
    }

    public float[] getYVals() { return yVals; }

    public boolean isStacked() { return yVals != null; }

    public float getNegativeSum() { return negativeSum; }

    public float getPositiveSum() { return positiveSum; }
}
