package com.qihoo.chartlib.data;

import java.util.List;

import app.chart.dataset.RenderItem;

/** Data of a scatter chart. */
public class ScatterData extends BarLineData<RenderItem> {
    public ScatterData() {
        super();
    }

    public ScatterData(List<RenderItem> sets) {
        super(sets);
    }
}
