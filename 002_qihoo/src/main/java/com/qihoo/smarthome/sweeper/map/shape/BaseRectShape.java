package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rectangle on the map: transformedRect holds it in map coordinates, rect where it is on the
 * screen after the map matrix. While selected it is dragged or resized as a RectShape, whose
 * bounds transformedRect is.
 */
public class BaseRectShape extends RectShape {
    protected RectF transformedRect;
    protected RectF rect = new RectF();
    protected Paint paint;

    public BaseRectShape(RectF rect, Paint paint) {
        super(rect, paint);
        this.transformedRect = getRect();
        this.paint = paint;
    }

    /** Touches go through onTouch, which subclasses extend, to RectShape's drag. */
    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        return onTouch(v, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return super.onTouchEvent(view, event);
    }

    /** The end of a drag reaches the layer's listener as a change (the click callback), which syncs the area. */
    @Override
    public void fireRelease(MapShape shape) {
        fireClick(shape);
    }

    /** A tap reaches the page's click handler (notifyClick), as the area shapes' own taps do. */
    @Override
    protected void onTap() {
        notifyClick(this);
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
