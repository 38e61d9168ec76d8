/*
 * Turns sweep areas into map overlays and answers whether a map point hits any of them. buildShape
 * picks the overlay from the area's active value and forbid type: forbidden zones become
 * rectangles, polygons or circles, with mop colours for the mop types and forbid colours for the
 * all types, while line and curve areas become point paths. hitTest walks the layer's shapes in
 * list order and syncs each overlay with its area before testing it. loadAreas adds one default
 * "all" area only when nothing is cached and the layer is empty, and restoreSweepAreas and
 * clearSavedAreas drop that cached shape so it can be made again.
 */
package app.carpet;

import android.graphics.PointF;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.settings.SweeperPrefs;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.CircleAreaShape;
import app.sweeper.overlay.PointsAreaOverlay;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.RectAreaOverlay;

import java.util.ArrayList;
import java.util.List;

public class AreaLayer extends SweepAreaLayer {

    /**
     * Boxed flag with a default of false. Each point overlay built afterwards takes it through
     * setSmooth, and while it is true loadAreas adds no default shape.
     */
    private Boolean curveSmoothFlag = false;
    /**
     * The default shape that loadAreas added. While it is non-null, loadAreas will not add another
     * one.
     */
    private MapShape cachedShape;
    private boolean polygonAreaEnabled;

    /** Whether the device takes polygon forbidden areas. */
    public void setPolygonAreaEnabled(boolean polygonAreaEnabled) {
        this.polygonAreaEnabled = polygonAreaEnabled;
    }

    @Override
    public void restoreSweepAreas() {
        super.restoreSweepAreas();
        // Dropping the cache lets the next loadAreas add a default again if the layer is then
        // empty.
        cachedShape = null;
    }

    @Override
    public void clearSavedAreas() {
        super.clearSavedAreas();
        // Same reset as in restoreSweepAreas, for the same reason.
        cachedShape = null;
    }

    @Override
    protected MapShape buildShape(SweepArea area) {
        // A null area yields no shape. So does an area whose active value is not "forbid", "line"
        // or "curve", or whose geometry for its type is null.
        if (area == null) {
            return null;
        }
        MapShape shape = null;
        // For forbidden areas the branches are tried in order. A rectangle type with a null
        // getRectF matches no later branch, so for example "mop" without a rect returns null.
        if (TextUtils.equals(area.getActive(), "forbid")) {
            //禁区
            if (TextUtils.equals(area.getForbidType(), "mop") && area.getRectF() != null) {
                //禁拖布矩形
                RectAreaOverlay overlay = new RectAreaOverlay(area.getRectF(), area, getBitmap());
                // The overlay's selected state copies the layer's editable flag at build time. The
                // unit index is read from the app preferences each time a shape is built.
                overlay.setSelected(isEditable());
                overlay.setUnit(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                overlay.setStrokeColor(getStyle().getMopForbidStrokeColor());
                overlay.setFillColor(getStyle().getMopForbidFillColor());
                shape = overlay;
            } else if ((TextUtils.equals(area.getForbidType(), "all") || TextUtils.isEmpty(area.getForbidType())) && area.getRectF() != null) {
                //全禁矩形，未指定类型时也按全禁处理
                RectAreaOverlay overlay = new RectAreaOverlay(area.getRectF(), area, getBitmap());
                overlay.setSelected(isEditable());
                overlay.setUnit(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                overlay.setStrokeColor(getStyle().getForbidStrokeColor());
                overlay.setFillColor(getStyle().getForbidFillColor());
                shape = overlay;
            } else if (TextUtils.equals(area.getForbidType(), "mop_poly")) {
                // A polygon type without a polygon leaves shape null, so that area gets no
                // overlay.
                if (area.getPolygon() != null) {
                    //多边形
                    PolygonAreaOverlay sance = new PolygonAreaOverlay(area.getPolygon(), area, getBitmap());
                    sance.setSelected(isEditable());
                    sance.setUnit(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                    sance.setStrokeColor(getStyle().getMopForbidStrokeColor());
                    sance.setFillColor(getStyle().getMopForbidFillColor());
                    shape = sance;
                }
            } else if (TextUtils.equals(area.getForbidType(), "mop_circle")) {
                // Circle overlays take the unit through setUnitSystem, whereas the rectangle and
                // polygon overlays use setUnit.
                if (area.getShapeCircle() != null) {
                    CircleAreaOverlay overlay = new CircleAreaOverlay(area.getShapeCircle(), area, getBitmap());
                    overlay.setSelected(isEditable());
                    overlay.setUnitSystem(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                    overlay.setStrokeColor(getStyle().getMopForbidStrokeColor());
                    overlay.setFillColor(getStyle().getMopForbidFillColor());
                    shape = overlay;
                }
            } else if (TextUtils.equals(area.getForbidType(), "all_poly")) {
                if (area.getPolygon() != null) {
                    //多边形
                    PolygonAreaOverlay sance = new PolygonAreaOverlay(area.getPolygon(), area, getBitmap());
                    sance.setSelected(isEditable());
                    sance.setUnit(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                    sance.setStrokeColor(getStyle().getForbidStrokeColor());
                    sance.setFillColor(getStyle().getForbidFillColor());
                    shape = sance;
                }
            } else if (TextUtils.equals(area.getForbidType(), "all_circle")) {
                if (area.getShapeCircle() != null) {
                    CircleAreaOverlay overlay = new CircleAreaOverlay(area.getShapeCircle(), area, getBitmap());
                    overlay.setSelected(isEditable());
                    overlay.setUnitSystem(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                    overlay.setStrokeColor(getStyle().getForbidStrokeColor());
                    overlay.setFillColor(getStyle().getForbidFillColor());
                    shape = overlay;
                }
            }
        } else if (TextUtils.equals(area.getActive(), "line")) {
            // A null point list yields no shape.
            List<PointF> points = area.getPoints();
            if (points != null) {
                //去除数组末尾多余的两个零点
                if (points.size() == 4) {
                    // Only a list of exactly four points whose last two are both (0,0) is trimmed.
                    // For example [(3,4),(8,9),(0,0),(0,0)] becomes [(3,4),(8,9)]. The removes act
                    // on the list that getPoints returned, and a list with a single trailing zero
                    // point is kept as it is.
                    if (points.get(points.size() - 1).x == 0 && points.get(points.size() - 1).y == 0 && points.get(points.size() - 2).x == 0 && points.get(points.size() - 2).y == 0) {
                        points.remove(points.size() - 1);
                        points.remove(points.size() - 1);
                    }
                }
                //直线
                PointsAreaOverlay pointsAreaOverlay = new PointsAreaOverlay(points, area, getBitmap());
                // The label "line" sets these overlays apart from curve overlays, which are built
                // the same way.
                pointsAreaOverlay.setSmooth(curveSmoothFlag);
                pointsAreaOverlay.setLabel("line");
                pointsAreaOverlay.setSelected(isEditable());
                shape = pointsAreaOverlay;
            }
        } else if (TextUtils.equals(area.getActive(), "curve")) {
            List<PointF> points = area.getPoints();
            if (points != null) {
                //去除数组末尾多余的两个零点
                if (points.size() == 4) {
                    if (points.get(points.size() - 1).x == 0 && points.get(points.size() - 1).y == 0 && points.get(points.size() - 2).x == 0 && points.get(points.size() - 2).y == 0) {
                        points.remove(points.size() - 1);
                        points.remove(points.size() - 1);
                    }
                }
                //曲线
                PointsAreaOverlay pointAreas = new PointsAreaOverlay(points, area, getBitmap());
                // Assigning shape before the setters makes no difference, because the same object
                // is set up and then returned.
                shape = pointAreas;
                pointAreas.setSmooth(curveSmoothFlag);
                pointAreas.setLabel("curve");
                pointAreas.setSelected(isEditable());
            }
        }
        return shape;
    }

    /**
     * Returns true at the first shape that contains, or for point paths lies near, the given
     * point. It returns false for a null point or an empty layer, and shape types not listed here
     * are skipped.
     */
    public boolean hitTest(PointF pointF) {
        List<MapShape> shapes = getShapes();
        if (pointF != null && shapes != null && shapes.size() > 0) {
            for (int i = 0; i < shapes.size(); i++) {
                MapShape shape = shapes.get(i);
                if (shape instanceof RectAreaOverlay) {
                    RectAreaOverlay rectAreaOverlay = (RectAreaOverlay) shape;
                    // The overlay is synced with its area before the test, so that the test uses
                    // the current geometry.
                    rectAreaOverlay.syncRectToArea();
                    if (rectAreaOverlay.isPointInBounds(pointF)) {
                        return true;
                    }
                } else if (shape instanceof CircleAreaOverlay) {
                    CircleAreaOverlay circleAreaOverlay = (CircleAreaOverlay) shape;
                    circleAreaOverlay.syncCircleToArea();
                    if (circleAreaOverlay.isPointInBounds(pointF)) {
                        return true;
                    }
                } else if (shape instanceof PolygonAreaOverlay) {
                    PolygonAreaOverlay polygonAreaOverlay = (PolygonAreaOverlay) shape;
                    polygonAreaOverlay.syncPolygon();
                    if (polygonAreaOverlay.containsPoint(pointF)) {
                        return true;
                    }
                } else if (shape instanceof PointsAreaOverlay) {
                    PointsAreaOverlay pointsAreaOverlay = (PointsAreaOverlay) shape;
                    // Point paths have no inside, so they are tested by the distance from the
                    // point to their segments instead.
                    pointsAreaOverlay.updateArea();
                    // 检查点击位置到每条线段的距离
                    if (pointsAreaOverlay.isNearLine(pointF)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tests the centre of each circle in targetShapes against this layer's shapes. When checkType
     * is set, the circle must also have its type (for CircleAreaShape) or its area id (for
     * CircleAreaOverlay) in the list. For example, a circle whose centre lies inside a forbidden
     * rect but whose id is 7 fails for list [3,5]. A null list with checkType set never matches,
     * and other shape kinds are ignored.
     */
    public boolean hitTestIds(List<MapShape> targetShapes, List<Integer> list, boolean checkType) {
        if (targetShapes != null && targetShapes.size() != 0) {
            for (int i = 0; i < targetShapes.size(); i++) {
                MapShape shape = targetShapes.get(i);
                if (shape instanceof CircleAreaShape) {
                    CircleAreaShape areaShape = (CircleAreaShape) targetShapes.get(i);
                    if (this.hitTest(areaShape.getCenter())
                            && (!checkType || (checkType && list != null && list.contains(areaShape.getType())))) {
                        return true;
                    }
                } else if (shape instanceof CircleAreaOverlay) {
                    CircleAreaOverlay areaOverlay = (CircleAreaOverlay) targetShapes.get(i);
                    if (this.hitTest(areaOverlay.getCenter())
                            && (!checkType || (checkType && list != null && list.contains(areaOverlay.getArea().getId())))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void loadAreas(int zoom, int mode) {
        // The current areas are saved before any default shape is added.
        super.saveAreas();
        List<MapShape> listShapes = this.getShapes();
        // A default "all" shape is made only when nothing is cached and the layer is empty.
        if (!this.curveSmoothFlag && this.cachedShape == null && listShapes.size() == 0) {
            // The new area is built by createAreaForType with the "all" type and turned into a
            // shape by createShapeFromArea.
            this.addAreaShape(zoom, mode, "all");
            List<MapShape> newShapes = this.getShapes();
            // The new shape is cached only if it is the single shape in the layer. If no shape was
            // made, cachedShape stays null and the next call tries again.
            if (newShapes.size() == 1) {
                this.cachedShape = newShapes.get(0);
            }
        }
    }

    /**
     * Collects the curve overlays in layer order, then locks and animates only the last one and
     * unlocks all earlier ones. For example, with three curves the first two are unlocked and the
     * third is locked. It does nothing when there are no curves.
     */
    public void smoothCurves() {
        List<MapShape> shapes = this.getShapes();
        if (shapes != null && shapes.size() > 0) {
            ArrayList<MapShape> curves = new ArrayList();
            for (int i = 0; i < shapes.size(); i++) {
                MapShape shape = shapes.get(i);
                if (shape instanceof PointsAreaOverlay) {
                    PointsAreaOverlay pointsAreaOverlay = (PointsAreaOverlay) shape;
                    SweepArea area = pointsAreaOverlay.getArea();
                    if (area != null && TextUtils.equals(area.getActive(), "curve")) {
                        curves.add(pointsAreaOverlay);
                    }
                }
            }
            if (curves.size() <= 0) {
                return;
            }
            for (int i = 0; i < curves.size(); i++) {
                PointsAreaOverlay pointAreas = (PointsAreaOverlay) curves.get(i);
                if (i == curves.size() - 1) {
                    pointAreas.setLocked(true);
                    pointAreas.animateOffset();
                } else {
                    pointAreas.setLocked(false);
                }
            }
        }
    }

    @Override
    public void loadSweepAreas(List<SweepArea> areas) {
        super.loadSweepAreas(areas);
    }

    /**
     * The area comes from createAreaForType with its third argument set to true, and
     * createShapeFromArea then turns it into a shape.
     */
    public void addAreaShape(int zoom, int mode, String type) {
        this.createShapeFromArea(this.createAreaForType(zoom, mode, true, type));
    }

    /**
     * Same as addAreaShape, except that the area comes from createLineArea.
     */
    public void addNamedShape(int zoom, int mode) {
        this.createShapeFromArea(this.createLineArea(zoom, mode));
    }

    public void setCurveSmooth(Boolean is) {
        this.curveSmoothFlag = is;
    }

}
