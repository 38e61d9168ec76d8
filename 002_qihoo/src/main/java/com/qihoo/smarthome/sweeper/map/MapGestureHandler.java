package com.qihoo.smarthome.sweeper.map;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;

/**
 * Turns the map view's touch gestures into pan, fling, pinch and double-tap zoom calls, which
 * the view carries out on its map.
 */
public abstract class MapGestureHandler extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {
    /** Each of the ten double-tap zoom steps scales by this, about 2.6 times in all. */
    private static final float DOUBLE_TAP_STEP = 1.1f;

    protected boolean scaled;
    protected boolean scrolled;
    /** Pointers on the view in the current gesture; 1 zooms around the view's middle. */
    protected int zoomMode;
    protected OverScroller scroller;
    protected BoundsHelper boundsHelper = new BoundsHelper();

    public MapGestureHandler(Context context) {
        scroller = new OverScroller(context);
    }

    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void onGestureStart();

    public abstract PointF getScaleFocus(ScaleGestureDetector detector);

    public abstract void onScaleAt(float scale, float focusX, float focusY);

    public abstract void onScrollBy(float dx, float dy);

    public abstract void onFlingStart(float x, float y, float velocityX, float velocityY);

    public abstract void onDoubleTapZoom(float scale);

    public abstract void onGestureEnd();

    @Override
    public boolean onDown(MotionEvent e) {
        scroller.forceFinished(true);
        onGestureStart();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolled = true;
        onScrollBy(-distanceX, -distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onFlingStart(e2.getX(), e2.getY(), velocityX, velocityY);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onGestureStart();
        onDoubleTapZoom(DOUBLE_TAP_STEP);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        onGestureStart();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scaled = true;
        PointF focus = getScaleFocus(detector);
        onScaleAt(detector.getScaleFactor(), focus.x, focus.y);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Works out how far the map must move so that it covers the view again: a map narrower than
     * the view is centred, a wider one has an edge pulled back to the view's edge.
     */
    public static class BoundsHelper {
        private float offsetX;
        private float offsetY;

        public boolean isOutOfBounds(RectF map, float left, float right, float top, float bottom) {
            offsetX = offset(map.left, map.right, left, right);
            offsetY = offset(map.top, map.bottom, top, bottom);
            return offsetX != 0 || offsetY != 0;
        }

        private static float offset(float mapStart, float mapEnd, float viewStart, float viewEnd) {
            if (mapEnd - mapStart < viewEnd - viewStart) {
                return (viewStart + viewEnd) / 2f - (mapStart + mapEnd) / 2f;
            }
            if (mapStart > viewStart) {
                return viewStart - mapStart;
            }
            if (mapEnd < viewEnd) {
                return viewEnd - mapEnd;
            }
            return 0;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }
    }
}
