/*
 * Adds area fill settings to the highlight contract: fill color, alpha and drawable, an enable
 * flag, and the highlight line width.
 */
package app.chart.dataset;

import android.graphics.drawable.Drawable;

import com.qihoo.chartlib.data.Entry;

public interface ILineRadarDataSet<T extends Entry> extends ILineScatterCandleRadarDataSet<T> {
    int getFillAlpha();

    int getFillColor();

    Drawable getFillDrawable();

    float getHighlightLineWidth();

    boolean isFillEnabled();
}
