package com.qihoo.chartlib.data;

import java.util.List;

import app.chart.dataset.IBarDataSet;

/** Data of a bar chart. */
public class BarData extends BarLineData<IBarDataSet> {
    public BarData() {
        super();
    }

    public BarData(List<IBarDataSet> sets) {
        super(sets);
    }
}
