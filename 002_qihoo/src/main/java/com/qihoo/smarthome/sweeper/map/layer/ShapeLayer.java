/*
 * Holds an ordered list of map shapes, draws them under a shared transform matrix, and passes
 * touch events to them topmost first. Each added shape gets the layer as its move, release and
 * click listener, plus the current refresh callback. The layer forwards those events to its own
 * three listeners, and removed shapes are unbound again. The union bounds grow as shapes are added
 * and are rebuilt in setShapes.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.map.callback.OnMapChangeListener;
import com.qihoo.smarthome.sweeper.map.callback.OnRefreshListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeClickListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeMoveListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeReleaseListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeSelectListener;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.map.theme.ShapeStyle;
import com.qihoo.smarthome.sweeper.map.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class ShapeLayer implements MapLayer, OnShapeClickListener, OnShapeMoveListener, OnShapeReleaseListener{


    // 地图变换矩阵
    private Matrix matrix;



    private OnMapChangeListener touchListener;
    private OnShapeSelectListener changeListener;
    private OnShapeEditListener selectListener;
    private OnRefreshListener updateListener;
    private boolean visible;
    private boolean editMode;
    private RectF bounds;
    // 图形样式
    private ShapeStyle style;
    // 图形列表
    private List<MapShape> shapes = new ArrayList<>();

    public ShapeStyle getStyle() {
        return style;
    }

    public ShapeLayer() {
        // Android's RectF.union ignores an empty argument and simply takes the argument when this
        // rectangle is empty, so the starting rect adopts the first shape's bounds.
        this.bounds = new RectF();
        this.visible = true;
        this.editMode = false;
        style = new ThemeColors();
    }


    public void addShape(MapShape shape) {
        if (addToList(shapes, shape)) {
            // Bounds grow only when the shape was added; a null shape is ignored.
            bounds.union(shape.getBounds());
        }
    }

    private boolean addToList(List<MapShape> list, MapShape shape) {
        if (list != null && shape != null) {
            bindShape(shape);
            return list.add(shape);
        }
        return false;
    }

    private void bindShape(MapShape shape){
        if (shape != null) {
            // The refresh callback is copied when the shape is bound, so shapes bound before a
            // later setCallback keep the earlier one, which may be null.
            shape.setRefreshListener(updateListener);
            shape.setMoveListener(this);
            shape.setReleaseListener(this);
            shape.setClickListener(this);
        }
    }
    private void unbindShape(MapShape shape){
        if (shape != null) {
            shape.setRefreshListener(null);
            shape.setMoveListener(null);
            shape.setReleaseListener(null);
            shape.setClickListener(null);
        }
    }

    private void unbindAll(List<MapShape> shapes){
        for (MapShape shape : shapes) {
            unbindShape(shape);
        }
    }

    /**
     * Builds the new list and bounds fully before swapping them in, then unbinds the old shapes
     * that the new list does not keep.
     */
    public void setShapes(List<MapShape> shapes) {
        RectF rectF = new RectF();
        ArrayList<MapShape> newShapes = new ArrayList<>();
        // The shapes argument must not be null; null entries are dropped and do not widen the
        // bounds.
        for (MapShape shape : shapes) {
            if (addToList(newShapes, shape)) {
                rectF.union(shape.getBounds());
            }
        }
        List<MapShape> oldShapes = new ArrayList<>(this.shapes);
        // Shapes that stay in the new list are taken out of the unbind set (by equals), so they
        // keep their listeners; only shapes leaving the layer are unbound.
        oldShapes.removeAll(newShapes);
        this.shapes = newShapes;
        this.bounds = rectF;
        // Unbinding runs after the swap, once the layer no longer refers to the old shapes.
        unbindAll(oldShapes);
    }

    public boolean removeShape(MapShape shape) {
        // Only a shape that was in the list is unbound; the bounds are left as they were.
        if (shape != null && shapes.remove(shape)) {
            unbindShape(shape);
            return true;
        }
        return false;
    }

    public List<MapShape> getShapes() {
        // Returns the live list, not a copy; subclasses iterate and index it directly.
        return shapes;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Iterates over a copy, so a setSelected call that changes the layer's list does not break
        // the loop.
        for (MapShape item : new ArrayList<>(shapes)) {
            item.setSelected(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }


    public void setAllSelected(boolean selected) {
        // Sets each shape's locked flag, the same flag AreaLayer uses for active areas.
        for (MapShape item : new ArrayList<>(shapes)) {
            item.setLocked(selected);
        }
    }

    // 设置更新监听器
    @Override
    public void setCallback(OnRefreshListener callback) {
        this.updateListener = callback;
    }

    public void refresh() {
        // Does nothing when no callback has been set.
        if (updateListener != null) {
            updateListener.onRefresh();
        }
    }
    public void setSelectListener(OnShapeEditListener listener) {
        this.selectListener = listener;
    }
    public void setChangeListener(OnShapeSelectListener listener) {
        this.changeListener = listener;
    }
    public void setTouchListener(OnMapChangeListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void onShapeMove(MapShape shape) {
        // Events are routed by field: a move goes to selectListener.onEdit, a click to
        // touchListener.onChange and a release to changeListener.onSelect, each with this layer
        // and the shape; an unset listener drops the event.
        if (selectListener != null) {
            selectListener.onEdit(this, shape);
        }
    }

    @Override
    public void onShapeClick(MapShape shape) {
        if (touchListener != null) {
            touchListener.onChange(this, shape);
        }
    }

    @Override
    public void onShapeRelease(MapShape shape) {
        if (changeListener != null) {
            changeListener.onSelect(this, shape);
        }
    }
    public Matrix getMatrix() {
        return matrix;
    }

    // 设置地图变换矩阵
    @Override
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
    // draw layer
    @Override
    public void draw(Canvas canvas) {
        // 可见时，绘制图形
        if (isVisible()) {
            // Drawn in list order over a copy, so later shapes paint over earlier ones.
            for (MapShape shape : new ArrayList<>(shapes)) {
                if (shape != null && shape.isVisible()) {
                    // The matrix is pushed into each shape just before drawing, so a new matrix
                    // takes effect on the next draw; it stays null until setMatrix runs.
                    shape.setMatrix(matrix);
                    shape.draw(canvas);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        List<MapShape> list = new ArrayList<>(shapes);
        // Walks backwards so the topmost shape, drawn last, gets the event first; the first shape
        // that consumes it ends the search.
        for (int i = list.size() -1; i >= 0; i--) {
            MapShape shape = list.get(i);
            if (shape != null && shape.isVisible()) {
                // The matrix is set before the hit test, so the shape tests touches with the same
                // transform it is drawn with.
                shape.setMatrix(matrix);
                if (shape.onTouchEvent(view, event)) {
                    return true;
                }
            }
        }
        return false;
    }
}
