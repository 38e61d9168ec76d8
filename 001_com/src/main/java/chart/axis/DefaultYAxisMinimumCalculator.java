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
        float xMin = dataSet.getXMin();
        // A positive x minimum with a negative value text size returns 0 outright.
        if (xMin > 0 && dataSet.getValueTextSize() < 0) {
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
        // A non-negative text size gives 0 when the data dips below zero, else the chart minimum.
        // A negative one gives 0 when the data rises above zero, else the chart maximum.
        return dataSet.getValueTextSize() >= 0 ? min : max;
    }
}
