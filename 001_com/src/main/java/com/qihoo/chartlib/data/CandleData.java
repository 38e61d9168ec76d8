package com.qihoo.chartlib.data;

import java.util.List;

import app.chart.dataset.ICandleDataSet;

/** Data of a candle chart. */
public class CandleData extends BarLineData<ICandleDataSet> {
    public CandleData() {
        super();
    }

    public CandleData(List<ICandleDataSet> sets) {
        super(sets);
    }
}
