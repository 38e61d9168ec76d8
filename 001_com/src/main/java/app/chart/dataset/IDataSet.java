/*
 * Defines the base contract that every chart data set in this package builds on, typed by its
 * Entry subclass. It covers the entries themselves, which can be added, looked up by index, x
 * value or x and y, and removed from the end. It covers their bounds, with calcMinMax taking a
 * start and end and getters reporting x minimum and range and y minimum and maximum. It also
 * covers how the set is styled and labelled: colors, legend form, value text and formatter,
 * marker, icons and visibility.
 */
package app.chart.dataset;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.qihoo.chartlib.components.Legend;
import com.qihoo.chartlib.components.YAxis;
import com.qihoo.chartlib.data.DataSet;
import com.qihoo.chartlib.data.Entry;

import java.util.List;

import chart.axis.ValueFormatter;
import app.zoom.Marker;

public interface IDataSet<T extends Entry> {
    YAxis.AxisDependency getAxisDependency();

    boolean addEntry(T entry);

    void calcMinMax(float start, float end);

    int getColor(int index);

    int getColorAt(int index);

    int getColorCount();

    List<Integer> getColors();

    DashPathEffect getDashPathEffect();

    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXValue(float x, float y, DataSet.Rounding rounding);

    T getEntryForXY(float x, float y);

    int getEntryIndex(T entry);

    List<T> getEntriesForXValue(float x);

    Legend.LegendForm getForm();

    float getFormLineWidth();

    float getFormSize();

    Marker getMarker();

    float getXMin();

    float getXRange();

    float getYMin();

    float getYMax();

    boolean isLabelVisible();

    String getLabel();

    ValueFormatter getValueFormatter();

    Typeface getValueTypeface();

    int getValueColor();

    float getValueTextSize();

    boolean isDrawFilled();

    boolean isDrawIcons();

    boolean isDrawValues();

    boolean isIndexHighlightable(int index);

    boolean isVisible();

    boolean removeLast();

    void setValueFormatter(ValueFormatter valueFormatter);
}
