package chart.axis;

import app.chart.dataset.ILineDataSet;

import com.qihoo.chartlib.data.LineData;

import chart.provider.LineDataProvider;

public class DefaultYAxisMinimumCalculator implements YAxisMinimumCalculator{
    @Override
    public float calculate(ILineDataSet dataSet, LineDataProvider provider) {
        float yChartMax = provider.getYChartMax();
        float yChartMin = provider.getYChartMin();

        LineData lineData = provider.getLineData();
        float yMin = dataSet.getYMin();
        // Data that lies both above and below zero returns 0 outright.
        if (dataSet.getYMax() > 0 && yMin < 0) {
            return 0;
        }
        float max = 0, min = 0;
        if ((lineData.getYMax() > 0)) {
            max = 0;
        } else {
            max = yChartMax;
        }
        if ((lineData.getYMin() < 0)) {
            min = 0;
        } else {
            min = yChartMin;
        }
        // Non-negative data gives 0 when the chart data dips below zero, else the chart minimum.
        // Negative data gives 0 when the chart data rises above zero, else the chart maximum.
        return yMin >= 0 ? min : max;
    }
}
