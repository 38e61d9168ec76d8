package com.qihoo.chartlib.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.qihoo.chartlib.components.Legend;
import com.qihoo.chartlib.components.YAxis;

import java.util.ArrayList;
import java.util.List;

import app.chart.dataset.IDataSet;
import app.zoom.Marker;
import chart.axis.ValueFormatter;

/**
 * A list of entries sorted by x, with the bounds of its values and the styling shared by all
 * chart kinds.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /** How an x lookup that falls between two entries is resolved. */
    public enum Rounding {
        UP,
        DOWN,
        CLOSEST
    }

    protected List<T> entries;
    protected float yMax = -Float.MAX_VALUE;
    protected float yMin = Float.MAX_VALUE;
    protected float xMax = -Float.MAX_VALUE;
    protected float xMin = Float.MAX_VALUE;

    private String label = "DataSet";
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> valueColors = new ArrayList<>();
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private ValueFormatter valueFormatter;
    private Typeface valueTypeface;
    private Legend.LegendForm form = Legend.LegendForm.DEFAULT;
    private float formSize = Float.NaN;
    private float formLineWidth = Float.NaN;
    private DashPathEffect dashPathEffect;
    private Marker marker;
    private float valueTextSize = 17f;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean drawFilled = false;
    private boolean visible = true;
    private boolean labelVisible = true;

    public DataSet(List<T> entries, String label) {
        this.label = label;
        this.entries = entries == null ? new ArrayList<T>() : entries;
        colors.add(Color.rgb(140, 234, 255));
        valueColors.add(Color.BLACK);
        calcMinMax();
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setEntries(List<T> entries) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        calcMinMax();
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void calcMinMax() {
        yMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        for (T e : entries) {
            calcMinMax(e);
        }
    }

    protected void calcMinMax(T e) {
        if (e == null) {
            return;
        }
        xMin = Math.min(xMin, e.getX());
        xMax = Math.max(xMax, e.getX());
        yMin = Math.min(yMin, e.getY());
        yMax = Math.max(yMax, e.getY());
    }

    /** Y bounds of the entries whose x lies within [start, end]. */
    @Override
    public void calcMinMax(float start, float end) {
        yMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        if (entries.isEmpty()) {
            return;
        }
        int from = getEntryIndex(start, Float.NaN, Rounding.DOWN);
        int to = getEntryIndex(end, Float.NaN, Rounding.UP);
        for (int i = from; i <= to && i >= 0 && i < entries.size(); i++) {
            float y = entries.get(i).getY();
            yMin = Math.min(yMin, y);
            yMax = Math.max(yMax, y);
        }
    }

    @Override
    public boolean addEntry(T entry) {
        if (entry == null) {
            return false;
        }
        calcMinMax(entry);
        return entries.add(entry);
    }

    @Override
    public boolean removeLast() {
        if (entries.isEmpty()) {
            return false;
        }
        entries.remove(entries.size() - 1);
        calcMinMax();
        return true;
    }

    /**
     * Binary search on x (entries are sorted by x). Among entries with the same x, the one whose y
     * is closest to closestToY is taken unless closestToY is NaN.
     */
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        if (entries.isEmpty()) {
            return -1;
        }
        int low = 0;
        int high = entries.size() - 1;
        int closest = high;
        while (low < high) {
            int m = (low + high) / 2;
            float d1 = entries.get(m).getX() - xValue;
            float d2 = entries.get(m + 1).getX() - xValue;
            float ad1 = Math.abs(d1);
            float ad2 = Math.abs(d2);
            if (ad2 < ad1) {
                low = m + 1;
            } else if (ad1 < ad2) {
                high = m;
            } else {
                if (d1 >= 0.0) {
                    high = m;
                } else {
                    low = m + 1;
                }
            }
            closest = high;
        }
        float closestX = entries.get(closest).getX();
        if (rounding == Rounding.UP) {
            if (closestX < xValue && closest < entries.size() - 1) {
                ++closest;
            }
        } else if (rounding == Rounding.DOWN) {
            if (closestX > xValue && closest > 0) {
                --closest;
            }
        }
        if (!Float.isNaN(closestToY)) {
            while (closest > 0 && entries.get(closest - 1).getX() == closestX) {
                closest -= 1;
            }
            float closestYValue = entries.get(closest).getY();
            int closestYIndex = closest;
            while (++closest < entries.size()) {
                Entry value = entries.get(closest);
                if (value.getX() != closestX) {
                    break;
                }
                if (Math.abs(value.getY() - closestToY) < Math.abs(closestYValue - closestToY)) {
                    closestYValue = value.getY();
                    closestYIndex = closest;
                }
            }
            closest = closestYIndex;
        }
        return closest;
    }

    @Override
    public T getEntryForXValue(float x, float y, Rounding rounding) {
        int index = getEntryIndex(x, y, rounding);
        return index > -1 ? entries.get(index) : null;
    }

    @Override
    public T getEntryForXY(float x, float y) {
        return getEntryForXValue(x, y, Rounding.CLOSEST);
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryIndex(T entry) {
        return entries.indexOf(entry);
    }

    @Override
    public List<T> getEntriesForXValue(float x) {
        List<T> result = new ArrayList<>();
        for (T e : entries) {
            if (e.getX() == x) {
                result.add(e);
            }
        }
        return result;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { this.axisDependency = dependency; }

    @Override
    public int getColor(int index) { return colors.get(index % colors.size()); }

    @Override
    public int getColorAt(int index) { return getColor(index); }

    @Override
    public int getColorCount() { return colors.size(); }

    @Override
    public List<Integer> getColors() { return colors; }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) { this.colors = colors; }

    @Override
    public DashPathEffect getDashPathEffect() { return dashPathEffect; }

    public void setDashPathEffect(DashPathEffect effect) { this.dashPathEffect = effect; }

    @Override
    public Legend.LegendForm getForm() { return form; }

    public void setForm(Legend.LegendForm form) { this.form = form; }

    @Override
    public float getFormLineWidth() { return formLineWidth; }

    @Override
    public float getFormSize() { return formSize; }

    @Override
    public Marker getMarker() { return marker; }

    public void setMarker(Marker marker) { this.marker = marker; }

    @Override
    public float getXMin() { return xMin; }

    public float getXMax() { return xMax; }

    @Override
    public float getXRange() { return entries.isEmpty() ? 0f : xMax - xMin; }

    @Override
    public float getYMin() { return yMin; }

    @Override
    public float getYMax() { return yMax; }

    @Override
    public boolean isLabelVisible() { return labelVisible; }

    @Override
    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    @Override
    public ValueFormatter getValueFormatter() { return valueFormatter; }

    @Override
    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }

    @Override
    public Typeface getValueTypeface() { return valueTypeface; }

    public void setValueTypeface(Typeface typeface) { this.valueTypeface = typeface; }

    @Override
    public int getValueColor() { return valueColors.get(0); }

    public void setValueTextColor(int color) {
        valueColors.clear();
        valueColors.add(color);
    }

    @Override
    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextSize(float size) { this.valueTextSize = size; }

    @Override
    public boolean isDrawFilled() { return drawFilled; }

    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }

    @Override
    public boolean isDrawIcons() { return drawIcons; }

    public void setDrawIcons(boolean drawIcons) { this.drawIcons = drawIcons; }

    @Override
    public boolean isDrawValues() { return drawValues; }

    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }

    @Override
    public boolean isIndexHighlightable(int index) { return index >= 0 && index < entries.size(); }

    @Override
    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
