package chart.provider;

import chartdata.LineData;

public interface LineDataProvider extends BarLineDataProvider {
    LineData getLineData();
}
