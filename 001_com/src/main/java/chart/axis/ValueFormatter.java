/*
 * Base for chart label formatters, where every label hook funnels into the one abstract
 * getFormattedValue. Each hook picks which number to format: bar, entry and radar labels use the y
 * value, bubble labels use the size, candle labels use the high, and axis, pie and stacked-bar
 * labels use the value passed in. A subclass needs only getFormattedValue, and it can override a
 * single hook to label one chart type differently.
 */
package chart.axis;

import com.qihoo.chartlib.components.AxisBase;

import com.qihoo.chartlib.data.BarEntry;
import com.qihoo.chartlib.data.BubbleEntry;
import com.qihoo.chartlib.data.CandleEntry;
import com.qihoo.chartlib.data.Entry;
import com.qihoo.chartlib.data.PieEntry;
import com.qihoo.chartlib.data.RadarEntry;

public abstract class ValueFormatter {
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getBarLabel(final BarEntry barEntry) {
        return getFormattedValue(barEntry.getY());
    }

    public String getBarStackedLabel(final float value, final BarEntry stackedEntry) {
        return getFormattedValue(value);
    }

    public String getBubbleLabel(final BubbleEntry bubbleEntry) {
        return getFormattedValue(bubbleEntry.getSize());
    }

    public String getCandleLabel(final CandleEntry candleEntry) {
        return getFormattedValue(candleEntry.getHigh());
    }

    public abstract String getFormattedValue(float value);

    public String getPieLabel(final float value, final PieEntry pieEntry) {
        return getFormattedValue(value);
    }

    public String getEntryLabel(final Entry entry) {
        return getFormattedValue(entry.getY());
    }

    public String getRadarLabel(final RadarEntry radarEntry) {
        return getFormattedValue(radarEntry.getY());
    }

}
