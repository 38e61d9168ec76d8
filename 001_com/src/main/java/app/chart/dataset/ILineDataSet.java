/*
 * Declares line drawing settings for plain Entry sets on top of ILineRadarDataSet. These are
 * circle markers with their colors, hole and dash effect, line width and LineDataSet.Mode, and
 * cubic and stepped drawing. A YAxisMinimumCalculator serves as the fill formatter.
 */
package app.chart.dataset;

import android.graphics.DashPathEffect;

import com.qihoo.chartlib.data.Entry;
import com.qihoo.chartlib.data.LineDataSet;

import chart.axis.YAxisMinimumCalculator;

public interface ILineDataSet extends ILineRadarDataSet<Entry> {
    int getCircleColorCount();

    int getCircleColor(int index);

    int getCircleHoleColor();

    float getCircleRadius();

    DashPathEffect getCircleDashPathEffect();

    YAxisMinimumCalculator getFillFormatter();

    float getCubicIntensity();

    LineDataSet.Mode getMode();

    float getLineWidth();

    boolean isDrawCircleHole();

    boolean isDrawCubic();

    boolean isStepped();
}
