package chart.provider;

import chartdata.ChartData;

public interface ChartDataProvider {
    ChartData getData();

    float getMaxHighlightDistance();

    int getMaxVisibleCount();

    float getYChartMax();

    float getYChartMin();
}
