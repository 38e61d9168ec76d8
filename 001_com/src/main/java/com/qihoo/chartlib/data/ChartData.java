package com.qihoo.chartlib.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chart.dataset.IDataSet;

/** The data sets of one chart and the x/y bounds over all of them. */
public class ChartData<T extends IDataSet<? extends Entry>> {
    protected float yMax = -Float.MAX_VALUE;
    protected float yMin = Float.MAX_VALUE;
    protected float xMax = -Float.MAX_VALUE;
    protected float xMin = Float.MAX_VALUE;
    protected List<T> dataSets;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... sets) {
        dataSets = new ArrayList<>(Arrays.asList(sets));
        calcMinMax();
    }

    public ChartData(List<T> sets) {
        dataSets = sets == null ? new ArrayList<T>() : sets;
        calcMinMax();
    }

    /** Recomputes the bounds; data sets without entries do not count. */
    public void calcMinMax() {
        yMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        for (T set : dataSets) {
            if (set == null || set.getXRange() < 0 || set.getYMax() < set.getYMin()) {
                continue;
            }
            yMax = Math.max(yMax, set.getYMax());
            yMin = Math.min(yMin, set.getYMin());
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMin() + set.getXRange());
        }
    }

    public void addDataSet(T set) {
        if (set != null) {
            dataSets.add(set);
            calcMinMax();
        }
    }

    public List<T> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public float getYMax() { return yMax; }

    public float getYMin() { return yMin; }

    public float getXMax() { return xMax; }

    public float getXMin() { return xMin; }
}
