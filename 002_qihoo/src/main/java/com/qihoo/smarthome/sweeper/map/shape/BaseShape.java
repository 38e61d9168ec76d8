package com.qihoo.smarthome.sweeper.map.shape;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A map shape that keeps no geometry of its own; subclasses draw and report their bounds. Touches
 * reach it through onTouch; it tells its listeners of clicks, releases and changes, and asks for a
 * redraw through refresh.
 */
public abstract class BaseShape extends MapShape {
    private boolean editMode;
    private boolean showOutline = true;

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
