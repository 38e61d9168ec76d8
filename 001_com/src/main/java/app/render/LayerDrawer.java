package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import data.RenderItem;

import viewport.Viewport;

/**
 * Draw callback for one render item, receiving the canvas, viewport, target position and paint to
 * use.
 */
public interface LayerDrawer {
    void draw(Canvas canvas, RenderItem item, Viewport viewport, float x, float y, Paint paint);
}
