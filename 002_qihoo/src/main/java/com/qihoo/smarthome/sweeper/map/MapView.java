package com.qihoo.smarthome.sweeper.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The map widget the screens' layouts place: the texture view that draws a MapManager, under the
 * names the screens call its fitting and redrawing by.
 */
public class MapView extends MapTextureView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Filled behind the map's layers by the draw thread: a texture view takes no background drawable. */
    volatile int mapBackground = Color.TRANSPARENT;

    @Override
    public void setBackgroundColor(int color) {
        mapBackground = color;
        postInvalidate();
    }

    /** Fits the map, centred, into the view less these margins. */
    public void setMapPadding(float left, float top, float right, float bottom) {
        applyTransform(left, top, right, bottom);
    }

    public void setMapMargins(float left, float top, float right, float bottom) {
        applyTransform(left, top, right, bottom);
    }

    /** Redraws this part of the map; null redraws all of it. */
    public void invalidateRegion(Rect rect) {
        if (rect == null) {
            postInvalidate();
        } else {
            setDirtyRect(rect);
        }
    }

    public void setVisibleRect(Rect rect) {
        invalidateRegion(rect);
    }

    public void setDisplayRect(Rect rect) {
        invalidateRegion(rect);
    }

    /** Scales and moves the map so this part of it fills the view. */
    public void zoomToRect(RectF rect) {
        setViewport(rect);
        postInvalidate();
    }

    public void showRect(RectF rect) {
        zoomToRect(rect);
    }

    /** Fits the whole map into the view again. */
    public void centerMap() {
        resetTransform();
        postInvalidate();
    }

    public void reset() {
        centerMap();
    }

    public void resetMap() {
        centerMap();
    }

    public void refresh() {
        centerMap();
    }

    /** What the view shows now, for sharing. */
    public Bitmap getCurrentBitmap() {
        return getBitmap();
    }
}
