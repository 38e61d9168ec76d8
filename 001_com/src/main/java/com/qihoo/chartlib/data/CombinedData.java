package com.qihoo.chartlib.data;

import app.chart.dataset.IEntryDataSet;

/** Several kinds of axis data drawn in one chart. */
public class CombinedData extends BarLineData<IEntryDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) {
        lineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        barData = data;
        rebuild();
    }

    private void rebuild() {
        dataSets.clear();
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
        if (barData != null) {
            dataSets.addAll(barData.getDataSets());
        }
        calcMinMax();
    }

    public LineData getLineData() { return lineData; }

    public BarData getBarData() { return barData; }
}
