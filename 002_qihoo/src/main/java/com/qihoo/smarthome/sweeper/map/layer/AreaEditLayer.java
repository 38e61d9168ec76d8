/*
 * Turns sweep areas into rectangle shapes and tracks one active mode for them: 1 for "normal" and
 * 2 for "depth". createLayer sets the mode from each area it accepts. unbindAll reports a changed
 * mode to the listener once the superclass call returns, and setActiveMode writes the mode back
 * into every shape's area. startEditing, endEditing and cancelEditing keep a shape count that
 * canEditMultiple reads.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.RectF;
import android.text.TextUtils;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.map.overlay.SweepRectShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import java.util.List;

public class AreaEditLayer extends SweepAreaLayer {

    private OnActiveModeChangeListener activeModeListener;
    private int activeMode;
    private boolean editable;
    private boolean loaded;
    private int lastActiveMode;
    private int editCount;

    public AreaEditLayer(){
        super();
        // lastActiveMode starts at 0, which neither mode uses, so the first load always differs
        // from activeMode and notifies the listener.
        this.lastActiveMode = 0;
        this.activeMode = 1;
        this.loaded = false;
    }

    @Override
    public void unbindAll(List<SweepArea> list) {
        Logger.error("loadData(sweepAreas=" + list + ")");
        super.unbindAll(list);
        this.loaded = true;
        // The comparison runs after the superclass call, so a mode changed during that call is
        // reported once; an unchanged mode fires nothing.
        if (this.lastActiveMode != this.activeMode) {
            this.lastActiveMode = this.activeMode;
            if (this.activeModeListener != null) {
                this.activeModeListener.onActiveModeChanged(this.activeMode);
            }
        }
    }

    @Override
    protected MapShape createLayer(SweepArea sweepArea) {
        Logger.error("sweepAreaToShape(sweepArea=" + sweepArea + ")");
        if (sweepArea != null) {
            RectF rect = sweepArea.getRectF();
            // Only areas with a rectangle and an active value of "normal" or "depth" become
            // shapes; everything else, including a null area, yields null.
            if (rect != null && (TextUtils.equals(sweepArea.getActive(), "normal") ||
                    TextUtils.equals(sweepArea.getActive(), "depth"))) {
                // Each accepted area overwrites activeMode, so after a load the last accepted area
                // decides it.
                this.activeMode = TextUtils.equals(sweepArea.getActive(), "normal") ? 1 : 2;
                SweepRectShape shape = new SweepRectShape(rect, sweepArea, this.getBitmap());
                shape.setSelected(this.isEditMode());
                shape.setStrokeColor(this.getStyle().getDoneColor());
                shape.setFillColor(this.getStyle().getAreaColor());
                shape.setUnitMode(PrefsHelper.getUnitIndex(SweeperApplication.getInstance()));
                return shape;
            }
        }
        return null;
    }

    @Override
    public void startEditing() {
        Logger.error("startEdit()");
        super.startEditing();
        // Holds the shape count at the start of editing; zero means no session is running or the
        // layer was empty.
        this.editCount = getShapes().size();
    }

    @Override
    public void endEditing() {
        Logger.error("endEdit()");
        super.endEditing();
        this.editCount = 0;
    }

    @Override
    public void cancelEditing() {
        Logger.error("cancelEdit()");
        super.cancelEditing();
        this.editCount = 0;
    }

    public void addNewData(int screenWidth, int screenHeight) {
        Logger.error("addNewData(width=" + screenWidth + ", height=" + screenHeight + ")");
        // The mode is passed zero-based, so "normal" gives 0 and "depth" gives 1.
        addArea(createRectArea(screenWidth, screenHeight, this.activeMode - 1, false, null));
    }

    public int getActiveMode() {
        return this.activeMode;
    }

    public void setActiveMode(int activeMode) {
        this.activeMode = activeMode;
        // Every shape is cast to SweepRectShape, so the layer must hold no other shape type. A
        // mode other than 1 or 2 is stored but leaves the areas as they are, and no listener is
        // called here.
        for (MapShape shape : getShapes()) {
            SweepArea sweepArea = ((SweepRectShape) shape).getSweepArea();
            if (sweepArea != null) {
                if (this.activeMode == 1) {
                    sweepArea.setActive("normal");
                } else if (this.activeMode == 2) {
                    sweepArea.setActive("depth");
                }
            }
        }
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean canEditMultiple() {
        // Example: in edit mode, with 2 shapes at start and 3 now, this is true; with only one
        // shape left it is false.
        return isEditMode() && this.editCount != 0 && getShapes().size() > 1;
    }
    public void setActiveModeListener(OnActiveModeChangeListener listener) {
        this.activeModeListener = listener;
    }

    public interface OnActiveModeChangeListener {
        void onActiveModeChanged(int i);
    }
}
