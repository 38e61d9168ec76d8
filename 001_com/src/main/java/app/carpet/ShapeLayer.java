/*
 * Base map layer holding an ordered list of shapes, their combined bounds, a matrix and a refresh
 * listener. Each added shape is wired back to the layer for refresh, update, click, select and
 * move callbacks, and the layer passes these on to four helper listeners. Shapes that are removed
 * or replaced are unwired. Shapes draw in list order and take touches in reverse order, so the
 * last shape is on top for both, and a selected shape is moved to the end. draw, touch and the
 * setters loop over copies, so the list can change during a pass.
 */
package app.carpet;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.geometry.PathUtils;
import map.callback.AreaSelector;
import map.callback.MapPathHelper;
import map.callback.MapTypeHelper;
import map.callback.ShapeLayerHandler;
import map.callback.ShapeSelectListener;
import map.callback.ShapeUpdateListener;

import com.qihoo.smarthome.sweeper.map.callback.OnRefreshListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeClickListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeMoveListener;
import com.qihoo.smarthome.sweeper.map.theme.ShapeStyle;
import com.qihoo.smarthome.sweeper.map.theme.ThemeColors;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.map.shape.PathShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeLayer implements MapLayer, ShapeUpdateListener, OnShapeClickListener, ShapeSelectListener, OnShapeMoveListener {
    /**
     * List order is drawing order. getShapes returns this list itself, not a copy.
     */
    private List<MapShape> shapes = new ArrayList<>();
    /**
     * Grows with addShape and is recomputed only by replaceShapes. removeShape leaves it
     * unchanged.
     */
    private RectF bounds = new RectF();
    private Matrix matrix;
    private OnRefreshListener listener;
    private boolean visible = true;
    private boolean editable = false;
    protected Paint defaultPaint = new Paint();

    private ShapeStyle style = new ThemeColors();
    private MapPathHelper touchListener;
    private MapTypeHelper shapeListener;
    private ShapeLayerHandler changeListener;
    private AreaSelector areaSelector;

    private void attachShape(MapShape shape) {
        if (shape != null) {
            // The refresh listener is captured when the shape is attached, so calling setListener
            // later does not reach shapes that are already attached.
            shape.setRefreshListener(listener);
            shape.setUpdateListener(this);
            shape.setClickListener(this);
            shape.setSelectListener(this);
            shape.setMoveListener(this);
        }
    }

    /**
     * Returns false for a null list or shape, so null shapes never enter the layer.
     */
    private boolean addShapeTo(List<MapShape> buffer, MapShape shape) {
        if (buffer == null || shape == null) {
            return false;
        }
        attachShape(shape);
        return buffer.add(shape);
    }

    private void detachShape(MapShape shape) {
        if (shape != null) {
            shape.setRefreshListener(null);
            shape.setUpdateListener(null);
            shape.setClickListener(null);
            shape.setSelectListener(null);
            shape.setMoveListener(null);
        }
    }

    private void detachAll(List<MapShape> shapes) {
        for (MapShape shape : shapes) {
            detachShape(shape);
        }
    }

    public void setAllSelected(boolean selected) {
        // Sets highlight, not selection; setEditable is the one that toggles selection.
        List<MapShape> shapesCopy = new ArrayList<>(shapes);
        // 更新选中状态
        for (MapShape shape : shapesCopy) {
            shape.setHighlighted(selected);
        }
    }

    /**
     * New shapes are attached before the swap and the old ones not kept are detached after it, so the old
     * list is never left partly wired. Null entries are skipped and do not add to the bounds.
     */
    public void replaceShapes(List<MapShape> next) {
        RectF buffer = new RectF();
        ArrayList<MapShape> toAdd = new ArrayList<>();
        // next must be non-null. An empty list leaves the layer with no shapes and empty bounds.
        for (MapShape shape : next) {
            if (addShapeTo(toAdd, shape)) {
                buffer.union(shape.getBounds());
            }
        }
        List<MapShape> prev = new ArrayList<>(shapes);
        // Shapes present in both lists are left out of prev, so they stay wired. For example,
        // replacing [A,B] with [B,C] detaches only A.
        prev.removeAll(toAdd);
        shapes = toAdd;
        bounds = buffer;
        detachAll(prev);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }

        // 按列表顺序绘制，后面的在上层
        List<MapShape> shapes = new ArrayList<>(this.shapes);
        for (MapShape shape : shapes) {
            if (null == shape || !shape.isVisible()) {
                continue;
            }
            // Each shape is given the layer's current matrix just before it draws.
            shape.setMatrix(matrix);
            shape.draw(canvas);
        }
    }

    // 设置实现 MapShape 接口的回调 Start
    @Override
    public void onShapeUpdated(MapShape shape) {
        if (changeListener != null) {
            changeListener.handle(this, shape);
        }
    }

    @Override
    public void onShapeClick(MapShape shape) {
        if (touchListener != null) {
            touchListener.visit(this, shape);
        }
    }

    @Override
    public void onShapeSelected(MapShape shape) {
        if (areaSelector != null) {
            // 触发了 Shape 的 Raise，把当前的 Shape 提升到最上层一层
            if (shape != null && shapes.contains(shape)) {
                int idx = shapes.indexOf(shape);
                int last = shapes.size() - 1;
                if (idx != last) {
                    // 把当前图元置于最后
                    List<MapShape> shapeList = shapes;
                    // After the remove, the list size equals last, so adding at last appends the
                    // shape.
                    shapeList.add(last, shapeList.remove(idx));
                }
            }
            areaSelector.notifyListener(this, shape);
        }
    }

    @Override
    public void onShapeMove(MapShape shape) {
        if (shapeListener != null) {
            shapeListener.perform(this, shape);
        }
    }
    // 设置实现 MapShape 接口的回调 End

    public void addShape(MapShape shape) {
        if (addShapeTo(this.shapes, shape)) {
            bounds.union(shape.getBounds());
        }
    }

    @Override
    public boolean onTouch(View target, MotionEvent ev) {
        // A hidden layer takes no touches, as it draws nothing.
        if (!isVisible()) {
            return false;
        }
        List<MapShape> drawables = new ArrayList<>(shapes);
        // 从最上层往下分发事件
        for (int i = drawables.size() - 1; i >= 0; --i) {
            MapShape shape = drawables.get(i);
            if (shape == null) {
                continue;
            }
            if (!shape.isVisible()) {
                continue;
            }
            // The matrix is set before the touch, so the shape tests the event in current
            // coordinates.
            shape.setMatrix(matrix);
            if (shape.onTouchEvent(target, ev)) {
                return true;
            }
        }

        return false;
    }

    public void invalidate() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 直接设置路径
     */
    public synchronized void setPaths(List<List<PointF>> next) {
        List<MapShape> shapes;
        // Replaces all shapes with one path shape drawn with defaultPaint.
        shapes = Collections.singletonList(createShape(next, defaultPaint));
        replaceShapes(shapes);
    }

    public MapShape createShape(List<List<PointF>> paths, Paint paint) {
        Path buffer = new Path();
        // With the even-odd rule, a polygon lying inside another is drawn as a hole. For example,
        // an inner ring inside an outer ring leaves the inner part unfilled.
        buffer.setFillType(Path.FillType.EVEN_ODD);
        if (paths != null) {
            for (List<PointF> points : paths) {
                buffer.addPath(PathUtils.buildPolygonPath(points));
            }
        }
        return new PathShape(buffer, paint);
    }

    public boolean removeShape(MapShape shape) {
        // The removed shape is unwired, but the bounds keep its area.
        if (null != shape && shapes.remove(shape)) {
            detachShape(shape);
            return true;
        }
        return false;
    }

    public void setEditable(boolean editable) {
        // Applies only to the shapes present now; shapes added later read isEditable themselves if
        // they need it.
        this.editable = editable;
        List<MapShape> shapes = new ArrayList<>(this.shapes);
        for (MapShape shape : shapes) {
            shape.setSelected(editable);
        }
    }

    public void setVisible(boolean visible) {
        // Controls only this layer's drawing and touch handling, separately from each shape's own
        // visibility.
        this.visible = visible;
    }

    @Override
    public RectF getBounds() {
        return this.bounds;
    }

    @Override
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public List<MapShape> getShapes() {
        return this.shapes;
    }

    public ShapeStyle getStyle() {
        return this.style;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Helper wiring: A receives clicks, B moves, C updates and D selections.
     */
    public void setAListener(MapPathHelper path) {
        this.touchListener = path;
    }

    public void setBListener(MapTypeHelper type) {
        this.shapeListener = type;
    }

    public void setCListener(ShapeLayerHandler path) {
        this.changeListener = path;
    }

    public void setDListener(AreaSelector listener) {
        this.areaSelector = listener;
    }

}
