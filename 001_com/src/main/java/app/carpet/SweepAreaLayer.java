/*
 * Keeps a layer of shapes in step with a list of SweepArea records and supports an edit session
 * that can be rolled back. loadSweepAreas turns each area into a shape through buildShape and
 * replaces the layer's shapes, while getSweepAreas turns the shapes back into copied areas.
 * saveAreas starts editing by taking a snapshot of the areas and selected ids. While the layer is
 * editable, incoming areas and ids are parked in sweepAreas and pendingIds instead of being
 * applied. restoreSweepAreas ends editing and reloads the parked data if there is any, else the
 * snapshot; the create methods build new areas near a mapped point with fresh ids from idCounter.
 */
package app.carpet;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qihoo.smarthome.sweeper.entity.ShapeCircle;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.geometry.GeometryUtils;
import app.sweeper.Logger;
import app.sweeper.ObjectCopier;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.CircleAreaShape;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.PointsAreaOverlay;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.PolylineAreaShape;
import app.sweeper.overlay.RectAreaOverlay;
import app.sweeper.overlay.RectAreaShape;
import app.sweeper.overlay.RectAreaOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 任务区域
 */
public class SweepAreaLayer extends ShapeLayer {

    /**
     * Highest id handed out or seen: the create methods pre-increment it, and loadSweepAreas
     * resets it to the largest loaded id.
     */
    protected int idCounter = 0;

    // 修改未保存之前图层的数据
    protected List<SweepArea> sweepAreas = null;
    /**
     * Snapshot of the layer's areas taken by saveAreas, reloaded by restoreSweepAreas when nothing
     * was parked.
     */
    protected List<SweepArea> savedSweepAreas = null;
    /**
     * Ids of selected areas; addSelectedId creates it on first use, and loadSelectedIds or
     * restoreSweepAreas may replace it wholesale.
     */
    protected List<Integer> selectedIds = null;
    /**
     * Ids received through loadSelectedIds while editable, applied by restoreSweepAreas.
     */
    protected List<Integer> pendingIds = null;
    /**
     * Copy of selectedIds made by saveAreas.
     */
    protected List<Integer> savedIds = null;

    /**
     * Only stored and returned through getBitmap and setBitmap.
     */
    private Bitmap bitmap;

    public SweepAreaLayer() {
    }

    /**
     * The base version builds no shape, so loading and createShapeFromArea add nothing until a
     * subclass returns a shape for the area.
     */
    protected MapShape buildShape(SweepArea area) {
        return null;
    }

    // 根据sweepArea转换为MapShape并添加到图层内
    public MapShape createShapeFromArea(SweepArea sweepArea) {
        MapShape shape = null;
        try {
            // Exceptions from building or adding are caught and ignored; a null result means
            // nothing was built.
            shape = buildShape(sweepArea);
            if (shape != null) {
                addShape(shape);
            }
        } catch (Exception ex) {
        }

        return shape;
    }

    /**
     * Creates the list on first use and never adds an id that is already present.
     */
    protected void addSelectedId(int shapeId) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
            selectedIds.add(shapeId);
        } else {
            if (!selectedIds.contains(shapeId)) {
                selectedIds.add(shapeId);
            }
        }
    }

    // 恢复未保存的扫地任务区域
    public void restoreSweepAreas() {
        // Editing must end first, or loadSweepAreas below would only park the list again instead
        // of rebuilding the shapes.
        setEditable(false);
        if (sweepAreas != null) {
            // Data parked during editing wins over the snapshot, and its pending ids, even null,
            // become the selection.
            selectedIds = pendingIds;

            List<SweepArea> vs = sweepAreas;
            // Both fields are cleared before loading, so a later restore does not reload the same
            // list.
            sweepAreas = null;

            pendingIds = null;
            loadSweepAreas(vs);
        } else if (savedSweepAreas != null) {
            // With nothing parked, the snapshot from saveAreas is reloaded with its ids and then
            // dropped; if both are null only editing ends.
            selectedIds = savedIds;

            List<SweepArea> vs = savedSweepAreas;
            savedSweepAreas = null;

            savedIds = null;
            loadSweepAreas(vs);
        }
    }

    //创建圆区域
    protected SweepArea createCircleArea(int x, int y, int floor, String forbidType, boolean osdEdit, String device) {

        //分别取得 屏幕宽 高
        PointF mapPoint = GeometryUtils.inverseMapPoint(getMatrix(), new PointF(x * 0.7f, y * 0.3f));

        // A fresh Random adds 0 to 2499 in x and 0 to 2999 in y to the mapped point, truncated to
        // int, so repeated calls scatter new areas. With x = 1000 and y = 2000, the point (700,
        // 600) is mapped back, say to (5000, 4000), and offsets of 100 and 200 give (5100, 4200).
        Random random = new Random();
        int xValue = Math.abs(random.nextInt(2500)) + (int) (mapPoint.x);
        int yValue = Math.abs(random.nextInt(3000)) + (int) (mapPoint.y);

        // Circle centred on the jittered point with radius 1000.
        ShapeCircle shapeCircle = new ShapeCircle(xValue, yValue, 1000);
        // Pre-increment: after a reset ids start at 1, and each create call uses one up.
        ++idCounter;
        SweepArea sweepArea = new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setShapeCircle(shapeCircle)
                .setCount(floor)
                .setActive(forbidType)
                .setForbidden(osdEdit)
                .setForbidType(device)
                .build();
        return sweepArea;
    }

    //创建多边形
    protected SweepArea createPolygonArea(int x, int y, String regionType, String initWay) {
        //分别取得 屏幕宽 高
        PointF mapPoint = GeometryUtils.inverseMapPoint(getMatrix(), new PointF(x * 0.7f, y * 0.3f));

        Random random = new Random();
        int xValue = Math.abs(random.nextInt(2500)) + (int) (mapPoint.x);
        int yValue = Math.abs(random.nextInt(3000)) + (int) (mapPoint.y);

        // Five vertices: a 2000 by 2000 square around the jittered point plus a fifth point 1000
        // further right on its lower edge. For (5100, 4200) they run (6100, 3200), (4100, 3200),
        // (4100, 5200), (6100, 5200), (7100, 5200).
        List<PointF> points = new ArrayList<>();
        points.add(new PointF(xValue + 1000f, yValue - 1000));
        points.add(new PointF(xValue - 1000f, yValue - 1000));
        points.add(new PointF(xValue - 1000f, yValue + 1000));
        points.add(new PointF(xValue + 1000f, yValue + 1000));
        points.add(new PointF(xValue + 2000f, yValue + 1000));

        ++idCounter;
        SweepArea sweepArea = new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setPolygon(points)
                .setActive(regionType)
                .setForbidType(initWay)
                .build();
        return sweepArea;
    }

    //创建多边形
    protected SweepArea createPolygonAreaFromPoints(List<PointF> points, String regionType, String initWay) {

        // Takes the caller's points as given and only assigns the next id and a "rect" name.
        ++idCounter;
        SweepArea sweepArea = new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setPolygon(points)
                .setActive(regionType)
                .setForbidType(initWay)
                .build();
        return sweepArea;
    }

    //创建body矩形区域
    protected SweepArea createRectArea(int x, int y, String regionType, String initWay) {

        //分别取得 屏幕宽 高
        PointF mapPoint = GeometryUtils.inverseMapPoint(getMatrix(), new PointF(x * 0.7f, y * 0.3f));

        Random random = new Random();
        int xValue = Math.abs(random.nextInt(2500)) + (int) (mapPoint.x);
        int yValue = Math.abs(random.nextInt(3000)) + (int) (mapPoint.y);

        // Square of side 2000 centred on the jittered point; for (5100, 4200) that is left 4100,
        // top 3200, right 6100, bottom 5200.
        RectF rectF = new RectF(xValue - 1000, yValue - 1000, xValue + 1000, yValue + 1000);
        ++idCounter;
        SweepArea sweepArea = new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setRectF(rectF)
                .setActive(regionType)
                .setForbidType(initWay)
                .build();
        return sweepArea;
    }

    //创建矩形区域
    protected SweepArea createRectAreaWithCount(int x, int y, int floor, boolean osdEdit, String device) {

        //分别取得 屏幕宽 高
        PointF mapPoint = GeometryUtils.inverseMapPoint(getMatrix(), new PointF(x * 0.7f, y * 0.3f));

        Random random = new Random();
        int xValue = Math.abs(random.nextInt(2500)) + (int) (mapPoint.x);
        int yValue = Math.abs(random.nextInt(3000)) + (int) (mapPoint.y);

        // Same square as createRectArea, but the builder gets the count, forbidden flag and device
        // type instead of an active value.
        RectF rectF = new RectF(xValue - 1000, yValue - 1000, xValue + 1000, yValue + 1000);
        ++idCounter;
        SweepArea sweepArea = new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setRectF(rectF)
                .setCount(floor)
                .setForbidden(osdEdit)
                .setForbidType(device)
                .build();
        return sweepArea;
    }

    //操作禁区
    protected SweepArea createAreaForType(int x, int y, boolean osdEdit, String device) {
        // "all_poly" or "mop_poly" gives a five-point polygon with "forbid" passed to setActive
        // and osdEdit unused. "all_circle" or "mop_circle" gives a radius-1000 circle with count
        // 0. Any other value, null included, gives the 2000-wide square with count 0.
        if ("all_poly".equals(device) || "mop_poly".equals(device)) {
            return createPolygonArea(x, y, "forbid", device);

        } else if ("all_circle".equals(device) || "mop_circle".equals(device)) {
            return createCircleArea(x, y, 0, "forbid", osdEdit, device);

        } else {
            return createRectAreaWithCount(x, y, 0, osdEdit, device);
        }
    }

    //创建虚拟墙
    protected SweepArea createLineArea(int x, int y) {
        PointF mapPoint = GeometryUtils.inverseMapPoint(getMatrix(), new PointF(x * 0.7f, y * 0.3f));

        Random random = new Random();
        int xValue = Math.abs(random.nextInt(2500)) + (int) (mapPoint.x);
        int yValue = Math.abs(random.nextInt(3000)) + (int) (mapPoint.y);

        // Two endpoints 2000 apart on one horizontal line through the jittered point; for (5100,
        // 4200) they are (4100, 4200) and (6100, 4200).
        List<PointF> edges = new ArrayList<>(3);
        edges.add(new PointF(xValue - 1000f, yValue));
        edges.add(new PointF(xValue + 1000f, yValue));
        ++idCounter;
        SweepArea sweepArea = new SweepArea.Builder()
                .setId(idCounter)
                .setName("rect" + idCounter)
                .setForbidType("all")
                .setPoints(edges)
                .setActive("line")
                .build();
        return sweepArea;
    }

    /** True when restoreSweepAreas has something to go back to. */
    public boolean hasSavedAreas() {
        // clearSavedAreas drops only the snapshot, so areas parked during editing still make this
        // true.
        return sweepAreas != null || savedSweepAreas != null;
    }

    /**
     * Ends editing without restoring; parked sweepAreas and pendingIds are kept.
     */
    public void clearSavedAreas() {
        setEditable(false);
        savedSweepAreas = null;
        savedIds = null;
    }

    // 导出扫地任务areas
    /** The areas of the layer's shapes, as the layer hands them out. */
    public List<SweepArea> getAreas() {
        return getSweepAreas();
    }

    public List<SweepArea> getSweepAreas() {
        // A new list is built on every call, in shape order.
        List<SweepArea> sweepAreaList = new ArrayList<>();
        List<MapShape> shapes = getShapes();

        for (MapShape shape : shapes) {
            SweepArea sweepArea = null;

            // Each shape type has its own accessor. PolygonAreaOverlay is read through
            // getAreaSynced, the other overlays through getArea, and the area shape types through
            // getSweepArea. Any other shape yields null and is skipped.
            if (shape instanceof PolygonAreaOverlay) {
                PolygonAreaOverlay overlay = (PolygonAreaOverlay) shape;
                sweepArea = overlay.getAreaSynced();
            } else if (shape instanceof RectAreaOverlay) {
                RectAreaOverlay overlay = (RectAreaOverlay) shape;
                sweepArea = overlay.getArea();
            } else if (shape instanceof CircleAreaOverlay) {
                CircleAreaOverlay overlay = (CircleAreaOverlay) shape;
                sweepArea = overlay.getArea();
            } else if (shape instanceof RectAreaOverlay) {
                RectAreaOverlay overlay = (RectAreaOverlay) shape;
                sweepArea = overlay.getArea();
            } else if (shape instanceof PointsAreaOverlay) {
                PointsAreaOverlay overlay = (PointsAreaOverlay) shape;
                sweepArea = overlay.getArea();
            } else if (shape instanceof PolygonAreaOverlay) {
                PolygonAreaOverlay overlay = (PolygonAreaOverlay) shape;
                sweepArea = overlay.getAreaSynced();
            } else if (shape instanceof CircleAreaOverlay) {
                CircleAreaOverlay overlay = (CircleAreaOverlay) shape;
                sweepArea = overlay.getArea();
            } else if (shape instanceof RectAreaShape) {
                RectAreaShape overlay = (RectAreaShape) shape;
                sweepArea = overlay.getSweepArea();
            } else if (shape instanceof CircleAreaShape) {
                CircleAreaShape overlay = (CircleAreaShape) shape;
                sweepArea = overlay.getSweepArea();
            } else if (shape instanceof PolylineAreaShape) {
                PolylineAreaShape overlay = (PolylineAreaShape) shape;
                sweepArea = overlay.getSweepArea();
            }


            Logger.debug("getSweepAreaList -> sweepArea=" + sweepArea);

            // Only the result of ObjectCopier.deepCopy is added; if copying throws, the area is
            // dropped, so the list can hold fewer entries than the layer has shapes.
            if (sweepArea != null) {
                //深拷贝
                try {
                    Object clone = ObjectCopier.deepCopy(sweepArea);
                    sweepAreaList.add((SweepArea) clone);
                } catch (IOException | ClassNotFoundException e) {
                }
            }
        }

        return sweepAreaList;
    }

    public void loadSweepAreas(List<SweepArea> sweepAreas) {

        //图层处于编辑
        if (this.isEditable()) {
            // Parked for restoreSweepAreas; the current shapes and idCounter stay as they are.
            this.sweepAreas = sweepAreas;
            return;
        }

        // Ids 3, 7 and 5 leave idCounter at 7, so the next create call hands out 8; a null or
        // empty list leaves it at 0, so the next id is 1.
        idCounter = 0;

        List<MapShape> shapes = new ArrayList<>();

        if (sweepAreas != null) {
            for (SweepArea sweepArea : sweepAreas) {
                Logger.debug("loadData -> sweepArea=" + sweepArea);

                // 取最大id
                idCounter = Math.max(idCounter, sweepArea.getId());

                MapShape shape = buildShape(sweepArea);
                if (shape != null) {
                    shapes.add(shape);
                }
            }
        }

        // Shapes for which buildShape returns null are skipped, so the layer can hold fewer shapes
        // than there were areas.
        replaceShapes(shapes);
    }

    public void loadSelectedIds(List<Integer> selectedIds) {
        // While editable the ids are parked for restoreSweepAreas; otherwise the caller's list
        // object itself becomes selectedIds, so later setSelected calls change that list.
        if (isEditable()) {
            pendingIds = selectedIds;
            return;
        }

        this.selectedIds = selectedIds;
    }

    public void unselectAll() {
        List<MapShape> shapes = getShapes();

        // Clears only the shapes' selected flags; selectedIds keeps its ids.
        if (shapes != null && shapes.size() > 0) {
            for (int i = 0; i < shapes.size(); ++i) {
                shapes.get(i).setSelected(false);
            }
        }
    }

    protected boolean isSelected(int index) {
        // With no selection list nothing counts as selected; otherwise the value is looked up
        // among the stored ids.
        if (selectedIds == null) {
            return false;
        }

        return selectedIds.contains(index);
    }

    // 单选最后一个选择的图层
    public void selectLastOnly() {

        // Only the shape flags change: with three shapes, indices 0 and 1 are deselected and 2 is
        // selected, and selectedIds is not updated.
        List<MapShape> shapes = getShapes();
        if (shapes != null && shapes.size() > 0) {
            int size = shapes.size();
            for (int i = 0; i < size - 1; i++) {
                shapes.get(i).setSelected(false);
            }

            shapes.get(size - 1).setSelected(true);

        }
    }

    // 开始编辑
    public void saveAreas() {
        // Editing is switched on so that any loadSweepAreas or loadSelectedIds from now on is
        // parked rather than applied.
        setEditable(true);

        // The snapshot is read from the current shapes and replaces any earlier one.
        savedSweepAreas = getSweepAreas();

        // When selectedIds is null or empty, savedIds is left as an earlier call left it.
        if (selectedIds != null && selectedIds.size() > 0) {
            if (savedIds == null) {
                savedIds = new ArrayList<>();
            }

            // The list is reused but cleared, so the snapshot holds only the current ids.
            savedIds.clear();

            for (int i = 0; i < selectedIds.size(); ++i) {
                try {
                    // Each id goes through ObjectCopier.deepCopy; an id whose copy throws is left
                    // out.
                    Object clone = ObjectCopier.deepCopy(selectedIds.get(i));
                    savedIds.add((Integer) clone);
                } catch (IOException | ClassNotFoundException e) {

                }
            }
        }
    }

    // 选中位置的图层
    public void setSelected(int index, boolean selected) {
        // Only selectedIds is updated; the shapes' own selected flags stay untouched.
        if (selected) {
            addSelectedId(index);
        } else {
            if (isSelected(index)) {
                // The Integer cast picks List.remove(Object), which removes the id value;
                // remove(int) would remove by position instead.
                selectedIds.remove((Integer) index);
            }
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns the layer's own list, which is null until an id is added or a list is loaded.
     */
    public List<Integer> getSelectedIds() {
        return selectedIds;
    }
}
