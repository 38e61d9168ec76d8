/*
 * Adds the highlight settings that the line, candle, radar and RenderItem interfaces inherit:
 * alpha, dash effect, and whether highlighting and its horizontal indicator are enabled.
 */
package app.chart.dataset;

import android.graphics.DashPathEffect;

import com.qihoo.chartlib.data.Entry;

public interface ILineScatterCandleRadarDataSet<T extends Entry> extends IEntryDataSet<T> {
    float getHighlightAlpha();

    DashPathEffect getDashPathEffectHighlight();

    boolean isHighlightEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();
}
