/*
 * Declares candle drawing settings for CandleEntry sets: colors for decreasing, increasing and
 * neutral entries, body and shadow paint styles, shadow width, body spacing and the flags that
 * turn shadows and neutral coloring on.
 */
package app.chart.dataset;

import android.graphics.Paint;

import com.qihoo.chartlib.data.CandleEntry;

public interface ICandleDataSet extends ILineScatterCandleRadarDataSet<CandleEntry> {
    int getDecreasingColor();

    Paint.Style getBodyStyle();

    int getIncreasingColor();

    int getNeutralColor();

    float getShadowWidth();

    int getShadowColor();

    Paint.Style getShadowStyle();

    float getBodySpace();

    boolean isShadowEnabled();

    boolean isShowNeutral();
}
