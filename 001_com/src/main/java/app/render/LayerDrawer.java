/*
 * Defines the callback that draws one render item onto a canvas at x, y within a viewport, using
 * the given paint.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.dataset.RenderItem;

import app.zoom.Viewport;

public interface LayerDrawer {
    void draw(Canvas canvas, RenderItem item, Viewport viewport, float x, float y, Paint paint);
}
