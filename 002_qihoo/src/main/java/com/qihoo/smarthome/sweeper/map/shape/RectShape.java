package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rectangle in map coordinates. A finger going down on it fires select; while selected it can be
 * dragged by its body or resized by a corner, each step firing update; a tap reports a click, the
 * end of a drag a release.
 */
public class RectShape extends BaseShape {
    /** Screen distance within which a touch grabs a corner. */
    private static final float CORNER_TOUCH_RADIUS = 60f;
    private static final int NONE = -1;
    private static final int BODY = 4;

    protected RectF originalBounds;
    protected RectF mappedBounds = new RectF();
    private Paint paint;
    private int grabbed = NONE;

    public RectShape(RectF bounds, Paint paint) {
        this.originalBounds = bounds != null ? bounds : new RectF();
        this.paint = paint;
    }

    public RectF getRect() {
        return originalBounds;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public RectF getBounds() {
        return originalBounds;
    }

    @Override
    public void draw(Canvas canvas) {
        mapRect(mappedBounds, originalBounds);
        if (paint != null) {
            canvas.drawRect(mappedBounds, paint);
        }
    }

    /** Corner 0..3 (left-top, right-top, right-bottom, left-bottom) near the point, else NONE. */
    private int cornerAt(float x, float y) {
        float[] xs = {mappedBounds.left, mappedBounds.right, mappedBounds.right, mappedBounds.left};
        float[] ys = {mappedBounds.top, mappedBounds.top, mappedBounds.bottom, mappedBounds.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - xs[i], y - ys[i]) < CORNER_TOUCH_RADIUS) {
                return i;
            }
        }
        return NONE;
    }

    /** A touch on the shape that moved nothing: the layer's click callback. */
    protected void onTap() {
        fireClick(this);
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapRect(mappedBounds, originalBounds);
                RectF sorted = new RectF(mappedBounds);
                sorted.sort();
                grabbed = isSelected() ? cornerAt(event.getX(), event.getY()) : NONE;
                if (grabbed != NONE || sorted.contains(event.getX(), event.getY())) {
                    // A finger going down on the shape picks it: the layer raises it, its page may select it.
                    fireSelect(this);
                    if (grabbed == NONE && isSelected()) {
                        grabbed = BODY;
                    }
                }
                return startDrag(event.getX(), event.getY()) && grabbed != NONE;
            case MotionEvent.ACTION_MOVE:
                if (grabbed == NONE || lastPoint == null) {
                    return false;
                }
                float[] step = dragStep(event.getX(), event.getY());
                if (step == null) {
                    return true;
                }
                float dx = step[0];
                float dy = step[1];
                if (grabbed == BODY) {
                    originalBounds.offset(dx, dy);
                } else {
                    if (grabbed == 0 || grabbed == 3) {
                        originalBounds.left += dx;
                    } else {
                        originalBounds.right += dx;
                    }
                    if (grabbed == 0 || grabbed == 1) {
                        originalBounds.top += dy;
                    } else {
                        originalBounds.bottom += dy;
                    }
                }
                fireUpdate(this);
                fireRefresh();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (grabbed == NONE) {
                    return false;
                }
                grabbed = NONE;
                originalBounds.sort();
                if (moved) {
                    fireRelease(this);
                } else {
                    onTap();
                }
                fireRefresh();
                return true;
            default:
                return grabbed != NONE;
        }
    }
}
