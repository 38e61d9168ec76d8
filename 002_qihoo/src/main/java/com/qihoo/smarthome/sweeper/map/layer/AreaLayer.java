/*
 * Builds one polygon shape for each sweep area that has points, colours it from the style palette,
 * and adds wind, water-pump and clean-count icons to its label. loadAreas and loadEditAreas both
 * feed rebuildShapes, which only stores the data while the layer is in edit mode. markActive locks
 * the shapes of active areas and numbers them unless the list orders itself. toggleActive and
 * clearActive change that state and rerun markActive. beginEdit saves the locked shape indices,
 * and isActiveChanged later compares against them.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.map.overlay.MarkerShape;
import com.qihoo.smarthome.sweeper.map.overlay.PolygonShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each shape carries its area as tag; areas without points get no shape, so shape and area indices
 * can differ.
 */
public class AreaLayer extends ShapeLayer {


    private SweepAreaList sweepAreas;
    // edit
    private SweepAreaList pendingAreas;
    private boolean showFill;

    private boolean editing;
    private boolean showIndex;  // 显示序号
    private boolean showLabel;  // 显示标签
    private boolean showOutline;// 选中轮廓线
    private boolean showWaterPump;// 显示 水泵 标签

    private int colorIndex; // 用于选择按顺序颜色
    private Paint paint; // 画笔
    // Bitmap
    private Bitmap[][] windModeIcons;    // 风力图标
    private Bitmap[][] waterPumpIcons;// 水泵 图标
    private Bitmap[][] cleanTimesIcons;   // 清扫次数图标
    private int[] savedActiveIndices;// 记录当前选中区域

    public AreaLayer() {
        super();
        showFill = false;

        colorIndex = 0;
        paint = new Paint();
        // Icon tables start as rows of nulls sized to what the lookups index, so a lookup before
        // the setters run returns an array of nulls instead of failing.
        windModeIcons = new Bitmap[4][2];
        waterPumpIcons = new Bitmap[3][2];
        cleanTimesIcons = new Bitmap[2][2];
        savedActiveIndices = null;
        // One Paint is reused for every createAreaShape call, which sets its colour before each
        // construction.
        paint.setColor(Color.parseColor("#0affd3"));
        paint.setAlpha(38);
        paint.setStyle(Paint.Style.FILL);
    }

    // load data 获取新的sweeper Areas数据
    public void loadAreas(SweepAreaList sweepAreas) {
        // editing records which loader ran last, even when rebuildShapes only stores the data
        // because edit mode is on.
        this.editing = false;
        rebuildShapes(sweepAreas);
    }
    // 获取新的edit Areas数据
    public void loadEditAreas(SweepAreaList pendingAreas) {
        this.editing = true;
        rebuildShapes(pendingAreas);
    }

    // 创建新的shape
    private void rebuildShapes(SweepAreaList sweepAreas) {
        // In edit mode the incoming list is only kept in pendingAreas; sweepAreas, the shapes and
        // the colour index stay as they are.
        if (isEditMode()) {
            pendingAreas = sweepAreas;
            return;
        }
        this.sweepAreas = sweepAreas;
        // Restarting the colour index makes each rebuild assign palette colours from the first
        // entry, so the same area order gets the same colours.
        this.colorIndex = 0;
        List<MapShape> shapes = new ArrayList<>();
        if (sweepAreas != null) {
            List<SweepArea> areaList = sweepAreas.getValue();
            if (areaList != null) {
                for (SweepArea area : areaList) {
                    List<PointF> points = area.getPoints();
                    // Areas with null or empty points get no shape, which is why shape and area
                    // indices can differ later.
                    if (points != null && points.size() > 0) {
                        PolygonShape areaShape = createAreaShape(points, area.getBase64Name(),
                                area.getWindMode(), area.getWaterPump(), area.getCleanTimes());
                        // The tag holds the area object itself; indexOfArea and toggleActive rely
                        // on that reference.
                        areaShape.setTag(area);
                        shapes.add(areaShape);
                    }
                }
            }
            markActive(shapes, sweepAreas);
        }
        // When sweepAreas is null, the layer ends up with no shapes.
        this.setShapes(shapes);
    }

    private void markActive(List<MapShape> shapes, SweepAreaList sweepAreas) {
        if (shapes != null && sweepAreas != null) {
            // Ranks start at 1 and follow the order of the active index list, not shape order.
            // Example: areas A0 (no points), A1 and A2 give shapes [S1, S2]. Active indices [2, 1]
            // map to shape indices 1 and 0, so S2 gets rank 1 and S1 gets rank 2.
            int index = 1;
            for (int i : sweepAreas.getActiveIndexList()) {
                // The area index is turned into its shape's index, as skipped areas shift them.
                i = indexOfArea(shapes, sweepAreas.getValue().get(i));
                if (i >= 0 && i < shapes.size()) {
                    PolygonShape mapShape = (PolygonShape) shapes.get(i);
                    mapShape.setLocked(true);
                    // With auto order on, shapes are locked but their ranks are left unchanged.
                    if (!sweepAreas.isAutoOrder()) {
                        mapShape.getLabel().setRank(index++);
                    }
                }
            }
        }
    }

    private static int indexOfArea(List<MapShape> shapes, SweepArea area) {
        for (int i = 0; i < shapes.size(); i++) {
            // Matched by reference, not equals, so only the exact area object stored as a tag is
            // found; -1 means the area has no shape.
            if (((PolygonShape) shapes.get(i)).getTag() == area) {
                return i;
            }
        }
        return -1;
    }

    // 切换区域的选中状态
    public void toggleActive(MapShape shape) {
        if (shape instanceof PolygonShape) {
            PolygonShape polygonShape = (PolygonShape) shape;
            // The lock flips even for a shape outside this layer; the id list is only changed when
            // the shape is found here.
            polygonShape.setLocked(!polygonShape.isLocked());
            // The area is taken from the shape's tag, since skipped areas shift shape indices
            // away from area indices.
            int index = super.getShapes().indexOf(polygonShape);
            SweepAreaList sweepAreas = this.sweepAreas;
            if (sweepAreas != null && index >= 0) {
                SweepArea area = (SweepArea) polygonShape.getTag();
                List<Integer> activeIdList = sweepAreas.getActiveIds();
                if (!polygonShape.isLocked()) {
                    // Only the first matching id is removed and that shape's rank cleared; if no
                    // id matches, the list is left as is.
                    for (int i = 0; i < activeIdList.size(); i++) {
                        if (activeIdList.get(i).intValue() == area.getId()) {
                            activeIdList.remove(i);
                            polygonShape.getLabel().setRank(-1);
                            break;
                        }
                    }
                } else {
                    activeIdList.add(area.getId());
                }
                // markActive then locks and ranks shapes again from the list's active index list.
                markActive(super.getShapes(), sweepAreas);
            }
        }
    }
    // 清除高亮
    public void clearActive() {
        SweepAreaList sweepAreas = this.sweepAreas;
        if (sweepAreas != null) {
            for (MapShape shape : super.getShapes()) {
                PolygonShape areaShape = (PolygonShape) shape;
                // Every shape is unlocked and unranked first; the following markActive then locks
                // and ranks again the areas still in the active index list.
                areaShape.setLocked(false);
                areaShape.getLabel().setRank(-1);
            }
            markActive(super.getShapes(), sweepAreas);
        }
    }

    // 将图形名称写回区域数据
    public void syncNames() {
        List<MapShape> shapes = super.getShapes();
        List<SweepArea> areaList = sweepAreas != null ? sweepAreas.getValue() : null;
        // Names are copied by position, so this only runs when every area has a shape; if any area
        // was skipped, the sizes differ and nothing is written.
        if (shapes != null && areaList != null && shapes.size() == areaList.size()) {
            for (int i = 0; i < shapes.size(); i++) {
                MapShape shape = shapes.get(i);
                if (shape instanceof PolygonShape) {
                    areaList.get(i).setBase64Name(((PolygonShape) shape).getLabelText());
                }
            }
        }
    }

    // 设置风力图标
    public void setWindModeIcons(Bitmap[] quiet, Bitmap[] auto, Bitmap[] strong, Bitmap[] max) {
        // Each row keeps the caller's array, in the order getWindModeIcons reads them: quiet,
        // auto, strong, max.
        this.windModeIcons = new Bitmap[][]{quiet, auto, strong, max};
    }

    public void setWaterPumpIcons(Bitmap[] minimal, Bitmap[] low, Bitmap[] medium) {
        // Rows line up with water pump levels 1, 2 and 3 in getWaterPumpIcons.
        this.waterPumpIcons = new Bitmap[][]{minimal, low, medium};
    }

    // 设置清理次数图标
    public void setCleanTimesIcons(Bitmap[] once, Bitmap[] twice) {
        this.cleanTimesIcons = new Bitmap[][]{once, twice};
    }

    // Get风力的图标
    private Bitmap[] getWindModeIcons(String windMode) {
        // An unknown or null wind mode returns null, leaving the label without normal icons.
        if (TextUtils.equals(windMode, "quiet")) {
            return this.windModeIcons[0];
        }
        if (TextUtils.equals(windMode, "auto")) {
            return this.windModeIcons[1];
        }
        if (TextUtils.equals(windMode, "strong")) {
            return this.windModeIcons[2];
        }
        if (TextUtils.equals(windMode, "max")) {
            return this.windModeIcons[3];
        }
        return null;
    }
    // Get水泵图标
    private Bitmap[] getWaterPumpIcons(int waterPump) {
        if (waterPump == 1) {
            return this.waterPumpIcons[0];
        }
        if (waterPump == 2) {
            return this.waterPumpIcons[1];
        }
        if (waterPump == 3) {
            return this.waterPumpIcons[2];
        }
        // Any level outside 1 to 3 returns null.
        return null;
    }
    // 获取清扫次数图标
    private Bitmap[] getCleanTimesIcons(int cleanTimes) {
        // Only counts 1 and 2 have icons; any other count returns null.
        if (cleanTimes == 1) {
            return this.cleanTimesIcons[0];
        }
        if (cleanTimes == 2) {
            return this.cleanTimesIcons[1];
        }
        return null;
    }

    // 根据风力、水泵、清扫次数创建图形
    public PolygonShape createAreaShape(List<PointF> posList, String name, String windMode, int waterPump, int cleanTimes) {
        int[] colors = getStyle().getAreaPalette();
        // Colours cycle through the palette; with three colours, the fourth shape built since the
        // last rebuild gets the first colour again.
        int color = colors[colorIndex++ % colors.length];
        this.paint.setColor(color);
        PolygonShape shape = new PolygonShape(posList, name, this.paint);
        shape.setLabelHighlighted(this.showOutline);
        shape.setLocked(false);
        shape.setDimmed(this.showFill);
        MarkerShape label = shape.getLabel();
        label.setNormalIcons(this.getWindModeIcons(windMode));
        // Water pump icons are attached only if showWaterPump was on when the shape was built;
        // setShowWaterPump does not update existing shapes.
        label.setSelectedIcons(this.showWaterPump ? this.getWaterPumpIcons(waterPump) : null);
        label.setDisabledIcons(this.getCleanTimesIcons(cleanTimes));
        // The label's number flag follows showLabel and its icon flag follows showIndex, the same
        // pairing the setters below use.
        label.setShowNumber(this.showLabel);
        label.setShowIcon(this.showIndex);
        // Both text sizes are 14 dp, converted to pixels through the application context.
        label.setTextSize(CommonUtils2.dpToPx(SweeperApplication.getInstance(), 14.0f));
        label.setSubTextSize(CommonUtils2.dpToPx(SweeperApplication.getInstance(), 14.0f));
        return shape;
    }

    public void setShowLabel(boolean showLabel) {
        // Each of these setters stores the flag for shapes built later and also applies it to the
        // current shapes.
        this.showLabel = showLabel;
        for (MapShape shape : super.getShapes()) {
            if (shape instanceof PolygonShape) {
                ((PolygonShape) shape).getLabel().setShowNumber(showLabel);
            }
        }
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        for (MapShape shape : super.getShapes()) {
            if (shape instanceof PolygonShape) {
                MarkerShape label = ((PolygonShape) shape).getLabel();
                label.setShowIcon(showIndex);
            }
        }
    }

    public void setShowOutline(boolean showOutline) {
        this.showOutline = showOutline;
        for (MapShape shape : super.getShapes()) {
            if (shape instanceof PolygonShape) {
                ((PolygonShape) shape).setLabelHighlighted(showOutline);
            }
        }
    }
    public void setShowFill(boolean showFill) {
        this.showFill = showFill;
        for (MapShape shape : super.getShapes()) {
            if (shape instanceof PolygonShape) {
                ((PolygonShape) shape).setDimmed(showFill);
            }
        }
    }

    public boolean isEditing() {
        return this.editing;
    }

    public void setShowWaterPump(boolean showWaterPump) {
        this.showWaterPump = showWaterPump;
    }

    public SweepAreaList getSweepAreas() {
        return this.sweepAreas;
    }

    public List<MapShape> getAreaItems() {
        // Returns a new list holding each polygon shape's label marker, in shape order.
        List<MapShape> items = new ArrayList<>();
        for (MapShape shape : getShapes()) {
            if (shape instanceof PolygonShape) {
                items.add(((PolygonShape) shape).getLabel());
            }
        }
        return items;
    }

    // 开始编辑
    public void beginEdit() {
        setEditMode(true);
        // Edit mode is switched on first, then the locked shape indices are saved as the baseline
        // for isActiveChanged.
        savedActiveIndices = getActiveIndices();
    }
    // 结束编辑
    public void endEdit() {
        setEditMode(false);
        savedActiveIndices = null;
    }
    // 是否已更改
    public boolean isActiveChanged() {
        // With no baseline, that is outside beginEdit and endEdit, no change is reported.
        if (savedActiveIndices == null) {
            return false;
        }
        int[] activeIndices = getActiveIndices();
        // The arrays are compared in order, so locking a different shape while keeping the same
        // count still counts as a change.
        return !Arrays.equals(savedActiveIndices, activeIndices);
    }
    // Get激活的indices
    private int[] getActiveIndices() {
        // These are shape indices, not area indices, in ascending order; for example, locked
        // shapes 0 and 2 give [0, 2].
        List<Integer> indices = new ArrayList<>();
        List<MapShape> shapes = getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            if (shapes.get(i).isLocked()) {
                indices.add(i);
            }
        }
        int[] result = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            result[i] = indices.get(i);
        }
        return result;
    }
}
