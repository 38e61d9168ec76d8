package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.map.callback.OnRefreshListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeClickListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeMoveListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeReleaseListener;

import map.callback.ShapeSelectListener;
import map.callback.ShapeUpdateListener;

/**
 * A shape on the map. Its coordinates are map coordinates; the layer hands it the matrix that
 * maps them to the screen before each draw and touch. "Selected" means the shape can be edited
 * by touch, "locked" that it is picked (an active area, a chosen zone).
 */
public abstract class MapShape {
    private Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private boolean visible = true;
    private boolean selected;
    private boolean locked;
    private OnRefreshListener refreshListener;
    private OnShapeMoveListener moveListener;
    private OnShapeReleaseListener releaseListener;
    private OnShapeClickListener clickListener;
    private ShapeUpdateListener updateListener;
    private ShapeSelectListener selectListener;
    private boolean highlighted;

    public abstract void draw(Canvas canvas);

    /** The shape's extent in map coordinates. */
    public abstract RectF getBounds();

    public boolean onTouchEvent(View v, MotionEvent event) {
        return false;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix != null ? matrix : new Matrix();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void mapRect(RectF dst, RectF src) {
        matrix.mapRect(dst, src);
    }

    public float mapRadius(float radius) {
        return matrix.mapRadius(radius);
    }

    public void mapPoints(float[] points) {
        matrix.mapPoints(points);
    }

    /** Map units to screen pixels along x. */
    public float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** A screen point in map coordinates; null when the matrix cannot be inverted. */
    protected float[] toMapPoint(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setMoveListener(OnShapeMoveListener listener) {
        this.moveListener = listener;
    }

    public void setReleaseListener(OnShapeReleaseListener listener) {
        this.releaseListener = listener;
    }

    public void setClickListener(OnShapeClickListener listener) {
        this.clickListener = listener;
    }

    public void fireRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void fireMove(MapShape shape) {
        if (moveListener != null) {
            moveListener.onShapeMove(shape);
        }
    }

    public void fireRelease(MapShape shape) {
        if (releaseListener != null) {
            releaseListener.onShapeRelease(shape);
        }
    }

    public void fireClick(MapShape shape) {
        if (clickListener != null) {
            clickListener.onShapeClick(shape);
        }
    }

    /** Highlighted: drawn emphasised (e.g. all areas of a layer picked at once). */
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** Told when the shape's geometry or state was changed by an edit. */
    public void setUpdateListener(ShapeUpdateListener listener) {
        this.updateListener = listener;
    }

    /** Told when the shape is picked and should come to the top of its layer. */
    public void setSelectListener(ShapeSelectListener listener) {
        this.selectListener = listener;
    }

    public void fireUpdate(MapShape shape) {
        if (updateListener != null) {
            updateListener.onShapeUpdated(shape);
        }
    }

    public void fireSelect(MapShape shape) {
        if (selectListener != null) {
            selectListener.onShapeSelected(shape);
        }
    }
}
