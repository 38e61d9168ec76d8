package com.qihoo.chartlib.data;

import java.util.List;

import app.chart.dataset.IEntryDataSet;

/** Data of the charts drawn on x/y axes (bar, line, scatter, candle, bubble). */
public class BarLineData<T extends IEntryDataSet<? extends Entry>> extends ChartData<T> {
    public BarLineData() {
        super();
    }

    @SafeVarargs
    public BarLineData(T... sets) {
        super(sets);
    }

    public BarLineData(List<T> sets) {
        super(sets);
    }
}
