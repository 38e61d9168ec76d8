package chart.provider;

import chartdata.ScatterData;

public interface ScatterDataProvider extends BarLineDataProvider {
    ScatterData getScatterData();
}
