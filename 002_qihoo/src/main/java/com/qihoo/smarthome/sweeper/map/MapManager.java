package com.qihoo.smarthome.sweeper.map;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.map.layer.MapLayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the map's layers and the one matrix that maps map coordinates to view pixels. Layers are
 * drawn in the order they were added and get touches in the reverse order, top layer first.
 */
public class MapManager {
    /** How far out and in the map may be zoomed, relative to the scale that fits it in the view. */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 10f;

    private final List<MapLayer> layers = new CopyOnWriteArrayList<>();
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF contentRect = new RectF();
    private int viewWidth;
    private int viewHeight;
    private float minScale;
    private float maxScale;

    public void addLayer(MapLayer layer) {
        if (layer != null && !layers.contains(layer)) {
            layer.setMatrix(matrix);
            layers.add(layer);
        }
    }

    public void removeLayer(MapLayer layer) {
        layers.remove(layer);
    }

    public List<MapLayer> getLayers() {
        return layers;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /** The union of the layers' bounds; the view's own area while no layer has content. */
    public void updateContentRect() {
        RectF rect = new RectF();
        for (MapLayer layer : layers) {
            RectF bounds = layer.getBounds();
            if (bounds != null && !bounds.isEmpty()) {
                rect.union(bounds);
            }
        }
        if (rect.isEmpty()) {
            rect.set(0, 0, Math.max(viewWidth, 1), Math.max(viewHeight, 1));
        }
        contentRect.set(rect);
    }

    public RectF getContentRect() {
        return new RectF(contentRect);
    }

    /** Sets the zoom limits from the scale at which the content just fits the view. */
    public void computeMinScale() {
        float fit = fitScale(viewWidth, viewHeight);
        if (fit > 0) {
            minScale = fit * MIN_ZOOM;
            maxScale = fit * MAX_ZOOM;
        }
    }

    private float fitScale(float width, float height) {
        if (contentRect.isEmpty() || width <= 0 || height <= 0) {
            return 0;
        }
        return Math.min(width / contentRect.width(), height / contentRect.height());
    }

    /** The content's rectangle in view pixels. */
    public RectF getMappedRect() {
        RectF rect = new RectF(contentRect);
        matrix.mapRect(rect);
        return rect;
    }

    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the map so that the view point (x, y) comes to the middle of the view. */
    public void centerAt(float x, float y) {
        matrix.postTranslate(viewWidth / 2f - x, viewHeight / 2f - y);
    }

    /**
     * Zooms by the factor around the view point, kept within the zoom limits once they are
     * known. Returns whether the matrix changed.
     */
    public boolean scaleAt(float scale, float focusX, float focusY) {
        if (scale <= 0 || Float.isNaN(scale) || Float.isInfinite(scale)) {
            return false;
        }
        float current = getScale();
        float target = current * scale;
        if (minScale > 0 && target < minScale) {
            target = minScale;
        } else if (maxScale > 0 && target > maxScale) {
            target = maxScale;
        }
        if (current == 0 || target == current) {
            return false;
        }
        float factor = target / current;
        matrix.postScale(factor, factor, focusX, focusY);
        return true;
    }

    public boolean scrollBy(float dx, float dy) {
        return matrix.postTranslate(dx, dy);
    }

    /** Fits the content, centred, into the view less the given margins. */
    public void fitCenter(int width, int height, float left, float top, float right, float bottom) {
        setViewSize(width, height);
        fitInto(new RectF(left, top, width - right, height - bottom));
    }

    public void fitCenterNoMargin(int width, int height) {
        fitCenter(width, height, 0, 0, 0, 0);
    }

    /** Fits the content, centred, into the given part of the view. */
    public void adjustMapSize(int width, int height, RectF viewport) {
        setViewSize(width, height);
        fitInto(viewport != null ? viewport : new RectF(0, 0, width, height));
    }

    private void fitInto(RectF target) {
        if (contentRect.isEmpty() || target.width() <= 0 || target.height() <= 0) {
            return;
        }
        matrix.setRectToRect(contentRect, target, Matrix.ScaleToFit.CENTER);
    }

    public boolean dispatchTouch(View view, MotionEvent event) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            MapLayer layer = layers.get(i);
            layer.setMatrix(matrix);
            if (layer.onTouch(view, event)) {
                return true;
            }
        }
        return false;
    }

    public void drawLayers(Canvas canvas) {
        for (MapLayer layer : layers) {
            layer.setMatrix(matrix);
            layer.draw(canvas);
        }
    }
}
