package com.qihoo.chartlib.components;

import chart.axis.ValueFormatter;

/**
 * An axis range with optional fixed bounds and extra space, plus its label formatter.
 */
public class AxisBase extends ComponentBase {
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    public float mAxisRange = 0f;
    protected boolean customAxisMin = false;
    protected boolean customAxisMax = false;
    protected float spaceMin = 0f;
    protected float spaceMax = 0f;
    private ValueFormatter valueFormatter;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int axisLineColor = android.graphics.Color.GRAY;
    private int gridColor = android.graphics.Color.GRAY;
    private float granularity = 1f;
    private int labelCount = 6;

    /**
     * Takes the data's min and max unless fixed bounds were set, then widens the range by the extra
     * space; an empty range is widened by 1 on both sides.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = customAxisMin ? mAxisMinimum : (dataMin - spaceMin);
        float max = customAxisMax ? mAxisMaximum : (dataMax + spaceMax);
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void resetAxisMinimum() { customAxisMin = false; }

    public void resetAxisMaximum() { customAxisMax = false; }

    public float getAxisMinimum() { return mAxisMinimum; }

    public float getAxisMaximum() { return mAxisMaximum; }

    public void setSpaceMin(float space) { spaceMin = space; }

    public void setSpaceMax(float space) { spaceMax = space; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public int getGridColor() { return gridColor; }

    public void setGridColor(int color) { gridColor = color; }

    public float getGranularity() { return granularity; }

    /** The smallest step between two labels; never below 0.0001. */
    public void setGranularity(float granularity) { this.granularity = Math.max(0.0001f, granularity); }

    public int getLabelCount() { return labelCount; }

    /** Clamped to [2, 25]. */
    public void setLabelCount(int count) { labelCount = Math.max(2, Math.min(25, count)); }
}
