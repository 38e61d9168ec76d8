/*
 * Adds a LayerDrawer and a shape size to the highlight-capable contract for plain Entry sets.
 */
package app.chart.dataset;

import com.qihoo.chartlib.data.Entry;

import app.render.LayerDrawer;

public interface RenderItem extends ILineScatterCandleRadarDataSet<Entry> {
    LayerDrawer getScatterRenderer();

    float getScatterShapeSize();
}
