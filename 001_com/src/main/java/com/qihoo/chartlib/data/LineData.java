package com.qihoo.chartlib.data;

import java.util.List;

import app.chart.dataset.ILineDataSet;

/** Data of a line chart. */
public class LineData extends BarLineData<ILineDataSet> {
    public LineData() {
        super();
    }

    public LineData(ILineDataSet... sets) {
        super(sets);
    }

    public LineData(List<ILineDataSet> sets) {
        super(sets);
    }
}
