/*
 * Turns sweep areas into editable shapes: a forbidden rectangle coloured by its forbid type, or a
 * two-point line. It also adds new rectangles and lines. On entering editing it seeds one default
 * rectangle when the layer is empty, and remembers it until editing ends or is cancelled.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.map.overlay.SweepLineShape;
import com.qihoo.smarthome.sweeper.map.overlay.SweepRectShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import java.util.List;

public class SweepAreaEditLayer extends SweepAreaLayer {

    private MapShape addedLayer;

    @Override
    protected MapShape createLayer(SweepArea sweepArea) {
        if (sweepArea == null) {
            return null;
        }
        // A forbid area becomes a rectangle only when it has a rect and its forbid type is "mop",
        // "all" or empty. Any other type falls through to the line check and, failing that, yields
        // null, so addArea and unbindAll skip it.
        if (TextUtils.equals(sweepArea.getActive(), "forbid")) {
            RectF rectF = sweepArea.getRectF();
            if (rectF != null) {
                SweepRectShape shape = new SweepRectShape(rectF, sweepArea, getBitmap());
                shape.setSelected(isEditMode());
                shape.setUnitMode(PrefsHelper.getUnitIndex(SweeperApplication.getInstance()));
                if(TextUtils.equals(sweepArea.getForbidType(), "mop")) {
                    shape.setStrokeColor(getStyle().getMopForbidStrokeColor());
                    shape.setFillColor(getStyle().getMopForbidFillColor());
                    return shape;
                }
                if(TextUtils.equals(sweepArea.getForbidType(), "all")
                    || TextUtils.isEmpty(sweepArea.getForbidType())) {
                    shape.setStrokeColor(getStyle().getForbidStrokeColor());
                    shape.setFillColor(getStyle().getForbidFillColor());
                    return shape;
                }
            }
        }
        if (TextUtils.equals(sweepArea.getActive(), "line")) {
            List<PointF> lineF = sweepArea.getLineF();
            if (lineF != null) {
                // Only the first two points of the list are used, so a line area needs at least
                // two.
                SweepLineShape shape = new SweepLineShape(lineF.get(0),
                        lineF.get(1), sweepArea, getBitmap());
                shape.setSelected(isEditMode());
                shape.setEndpoints(lineF.get(0), lineF.get(1));
                return shape;
            }
        }
        return null;
    }

    public void addForbiddenRect(int center_x, int center_y, boolean isMop) {
        addArea(createRectArea(center_x, center_y, true, isMop ? "mop" : "all"));
    }

    public void addLineArea(int center_x, int center_y) {
        addArea(createLineArea(center_x, center_y));
    }

    public void initDefaultArea(int center_x, int center_y) {
        // The current areas are snapshotted before the default rectangle is added, so
        // cancelEditing restores the layer without it.
        super.startEditing();
        List<MapShape> shapes = getShapes();
        // The default rectangle is added only when nothing is shown and none was added in this
        // session, so repeated calls do not stack rectangles.
        if(addedLayer == null && shapes.size() == 0) {
            addForbiddenRect(center_x, center_y, false);
            shapes = getShapes();
            if(shapes.size() == 1) {
                addedLayer = shapes.get(0);
            }
        }
    }

    @Override
    public void endEditing() {
        super.endEditing();
        addedLayer = null;
    }

    @Override
    public void cancelEditing() {
        super.cancelEditing();
        addedLayer = null;
    }
}
