package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rectangle on the map: transformedRect holds it in map coordinates, rect where it is on the
 * screen after the map matrix.
 */
public class BaseRectShape extends BaseShape {
    protected RectF transformedRect;
    protected RectF rect = new RectF();
    protected Paint paint;

    public BaseRectShape(RectF rect, Paint paint) {
        this.transformedRect = rect != null ? rect : new RectF();
        this.paint = paint;
    }

    /** Puts the map rectangle onto the screen: screen = map through the matrix. */
    protected void intersects(RectF screen, RectF map) {
        mapRect(screen, map);
    }

    public RectF getTransformedRect() {
        return transformedRect;
    }

    public RectF toRectF() {
        return new RectF(transformedRect);
    }

    @Override
    public RectF getBounds() {
        return transformedRect;
    }

    @Override
    public void draw(Canvas canvas) {
        intersects(rect, transformedRect);
        if (paint != null) {
            canvas.drawRect(rect, paint);
        }
    }
}
