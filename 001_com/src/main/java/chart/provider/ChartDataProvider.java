package chart.provider;

import com.qihoo.chartlib.data.ChartData;

public interface ChartDataProvider {
    ChartData getData();

    float getMaxHighlightDistance();

    int getMaxVisibleCount();

    float getYChartMax();

    float getYChartMin();
}
