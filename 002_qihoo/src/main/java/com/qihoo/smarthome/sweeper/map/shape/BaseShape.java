package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A map shape that keeps no geometry of its own; subclasses draw and report their bounds. Touches
 * reach it through onTouch; it tells its listeners of clicks, releases and changes, and asks for a
 * redraw through refresh.
 */
public abstract class BaseShape extends MapShape {
    private boolean editMode;
    private boolean showOutline = true;
    /** A drag under way: its last point on the map (null when none), and whether it has moved the shape. */
    protected float[] lastPoint;
    protected boolean moved;

    @Override
    public RectF getBounds() {
        return new RectF();
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        return onTouch(v, event);
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /** The map points on the screen, x and y in turn. */
    protected float[] toScreen(List<PointF> points) {
        float[] screen = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            screen[2 * i] = points.get(i).x;
            screen[2 * i + 1] = points.get(i).y;
        }
        mapPoints(screen);
        return screen;
    }

    /** Starts a drag at the screen point; false when the point can't be put on the map. */
    protected boolean startDrag(float x, float y) {
        moved = false;
        lastPoint = toMapPoint(x, y);
        return lastPoint != null;
    }

    /** The drag's step on the map (dx, dy) from its last point to the screen point, which becomes its last; null off the map. */
    protected float[] dragStep(float x, float y) {
        float[] point = toMapPoint(x, y);
        if (point == null) {
            return null;
        }
        float[] step = {point[0] - lastPoint[0], point[1] - lastPoint[1]};
        lastPoint = point;
        moved = true;
        return step;
    }

    public boolean isShown() {
        return isVisible();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** A tap (an area's delete icon or body, a tag chip, a refused point): the page's click handler, as notifyRelease. */
    protected void notifyClick(MapShape shape) {
        fireMove(shape);
    }

    /** A tap released (a delete icon, a room): the layer's move callback, which reaches the page's click handler. */
    protected void notifyRelease(MapShape shape) {
        fireMove(shape);
    }

    /** An edit finished: the layer's click callback, which reaches the page's change handler. */
    protected void notifyChanged(MapShape shape) {
        fireClick(shape);
    }

    protected void notifyChanged() {
        fireClick(this);
    }

    /** Whether the shape draws its outline; shapes that have one read it back through isShowOutline. */
    public void setShowOutline(boolean showOutline) {
        this.showOutline = showOutline;
        fireRefresh();
    }

    public boolean isShowOutline() {
        return showOutline;
    }

    public void setHidden(boolean hidden) {
        setVisible(!hidden);
    }

    /** A length in map units as pixels on the screen. */
    protected float toScreenSize(float size) {
        return mapRadius(size);
    }

    protected float toPx(int size) {
        return mapRadius(size);
    }

    public void refresh() {
        fireRefresh();
    }

    public void redraw() {
        fireRefresh();
    }

    public void invalidate() {
        fireRefresh();
    }
}
