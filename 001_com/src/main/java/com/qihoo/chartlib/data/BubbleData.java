package com.qihoo.chartlib.data;

import java.util.List;

import app.chart.dataset.IBubbleDataSet;

/** Data of a bubble chart. */
public class BubbleData extends BarLineData<IBubbleDataSet> {
    public BubbleData() {
        super();
    }

    public BubbleData(List<IBubbleDataSet> sets) {
        super(sets);
    }
}
