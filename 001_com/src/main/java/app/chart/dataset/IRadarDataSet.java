/*
 * Adds radar colors, fill alpha, line and highlight widths, line alpha and a fill flag to the
 * line-and-radar fill contract for RadarEntry.
 */
package app.chart.dataset;

import com.qihoo.chartlib.data.RadarEntry;

public interface IRadarDataSet extends ILineRadarDataSet<RadarEntry> {
    int getRadarColor();

    int getRadarFillColor();

    float getRadarFillAlpha();

    float getRadarLineWidth();

    float getRadarHighlightWidth();

    int getRadarLineAlpha();

    boolean isRadarFilled();
}
