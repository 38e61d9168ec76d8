/*
 * Computes a float y-axis minimum for a line data set from provider data.
 */
package chart.axis;

import app.chart.dataset.ILineDataSet;

import chart.provider.LineDataProvider;

public interface YAxisMinimumCalculator {
    float calculate(ILineDataSet dataSet, LineDataProvider lineDataProvider);
}
