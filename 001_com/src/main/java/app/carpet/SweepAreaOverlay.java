/*
 * Shows a list of cleaning areas as filled, colored outline shapes on a map layer, each carrying
 * an info marker with up to three icon slots, a room name, a subtitle and a cleaning-order number.
 * Data comes in through loadData or loadNewData and is turned into shapes by applyAreaList, unless
 * the layer is currently editable, in which case the list is only parked. applyOrder selects the
 * shapes named by the list's active indexes and numbers them in that order; toggleShape edits the
 * list's active ids and then runs it again. enterEditMode must come before hasSelectionChanged,
 * which compares against the snapshot taken there until exitEditMode clears it. Display flags set
 * through the setters are read when shapes are built, and some setters also push their flag into
 * existing shapes.
 */
package app.carpet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.common.SweeperTextFormatter;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.sweeper.overlay.FreeformAreaShape;
import app.sweeper.overlay.TextMarkerShape;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SweepAreaOverlay extends ShapeLayer {
    private boolean readOnly;
    private boolean editMode;
    private boolean skipNumbering = false;
    /**
     * True after loadNewData and false after loadData; only applyAreaList reads the data, so this
     * only records which entry point was used last.
     */
    private boolean loadedNew;
    private boolean windEnabled;
    private boolean waterEnabled;
    private boolean iconEnabled;
    private boolean defaultStyle;
    private boolean highlighted = false;

    /**
     * The list the current shapes were built from; shapes and its areas are matched by position in
     * saveEdits, toggleShape and applyOrder.
     */
    private SweepAreaList areaList;
    /**
     * Receives a list that arrives while the layer is editable, so the shapes being edited are not
     * rebuilt.
     */
    private SweepAreaList editableAreaList;

    private Paint fillPaint = new Paint();
    /**
     * The first index is the slot chosen by the pick methods (wind 0–3, water 0–2, brush 0–1);
     * each slot holds a two-bitmap array handed unchanged to the info marker.
     */
    private Bitmap[][] windIcons = new Bitmap[4][2];
    private Bitmap[][] waterIcons = new Bitmap[3][2];
    private Bitmap[][] brushIcons = new Bitmap[2][2];

    /**
     * Ascending indexes of the selected shapes captured by enterEditMode; null outside an edit
     * session, which makes hasSelectionChanged report false.
     */
    private int[] snapshotIds = null;

    /**
     * Counts only areas that received a shape, so skipped areas do not use up a palette color.
     */
    private int colorIndex = 0;

    public SweepAreaOverlay() {
        super();
        // 初始化填充画笔
        fillPaint.setColor(Color.parseColor("#0affd3"));
        // 38 of 255 leaves the fill at roughly 15% opacity; createShape later changes the color
        // per area.
        fillPaint.setAlpha(38);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public SweepAreaList getAreaList() {
        return areaList;
    }

    public boolean isNewData() {
        return loadedNew;
    }


    /**
     * 加载数据
     *
     * @param list 扫地区域列表
     */
    public void loadData(SweepAreaList list) {
        Logger.error("loadData(sweepAreaList=" + list + ")");
        // Both loaders share applyAreaList and differ only in this flag.
        loadedNew = false;
        applyAreaList(list);
    }


    /** Drops the areas, the list parked while editing and the drawn shapes. */
    public void clearAreas() {
        editableAreaList = null;
        areaList = null;
        replaceShapes(new ArrayList<>());
    }

    /**
     * 加载新数据
     *
     * @param list 扫地区域列表
     */
    public void loadNewData(SweepAreaList list) {
        Logger.error("loadNewData(sweepAreaList=" + list + ")");
        loadedNew = true;
        applyAreaList(list);
    }

    /**
     * 加载扫地区域
     *
     * @param sweepAreaList 扫地区域列表
     */
    private void applyAreaList(SweepAreaList sweepAreaList) {
        Logger.error("loadSweepAreaList(sweepAreaList=" + sweepAreaList + ")");
        Logger.error("loadSweepAreaList -> isEditable=" + isEditable());
        // While editable, the incoming list is only stored here; areaList and the shapes stay as
        // they were.
        if (isEditable()) {
            editableAreaList = sweepAreaList;
            return;
        }
        areaList = sweepAreaList;

        // Reset so that each load starts from the first palette color.
        colorIndex = 0;
        List<MapShape> shapes = new ArrayList<>();
        if (sweepAreaList != null) {
            List<SweepArea> areas = sweepAreaList.getValue();
            if (areas != null) {
                int[] colors = getStyle().getAreaPalette();
                int[] colorOrder = new int[0];
                for (int i = 0; i < areas.size(); i++) {
                    SweepArea sweepArea = areas.get(i);
                    List<PointF> points = sweepArea.getPoints();
                    // Areas without points get no shape, so from here on a shape's index can be
                    // lower than its area's index.
                    if (points == null || points.size() <= 0) {
                        continue;
                    }
                    // 按顺序循环分配颜色
                    int color = i < 0 ? colors[colorOrder[i] % 4 % colors.length] : colors[colorIndex++ % colors.length];
                    FreeformAreaShape shape = createShape(points, color, SweeperTextFormatter.getRoomName(sweepArea.getBase64Name()),sweepArea.getWindMode(),sweepArea.getWaterPump(),sweepArea.getCleanTimes(),sweepArea.getMaterial(),sweepArea.getRoomType(),sweepArea.getId());
                    // The area object is attached so that code holding a shape can reach its
                    // source area.
                    shape.setTag(sweepArea);
                    shapes.add(shape);
                }
            }
            // Runs before replaceShapes, so the new shapes are already selected and numbered when
            // they are installed.
            applyOrder(shapes, sweepAreaList);
        }
        Logger.error("loadSweepAreaList -> shapes.size()=" + shapes.size());
        // Also runs with an empty list when the input or its areas are null, which clears the
        // layer.
        replaceShapes(shapes);
    }

    private String resolveStyleKey(String mode, int waterPump, int cleanTimes) {
        // In edit mode or with defaultStyle this always yields "default"; otherwise it yields null
        // when the wind mode is empty, when icons are enabled and the pump is 0, or when
        // cleanTimes is 0.
        if (!editMode) {
            if (defaultStyle) {
            } else if (TextUtils.isEmpty(mode) || (iconEnabled && waterPump == 0) || cleanTimes == 0) {
                return null;
            }
        }
        return "default";
    }

    /**
     * 获取风力图标
     *
     * @param mode 风力模式
     * @return 风力图标
     */
    private Bitmap[] pickWindIcons(String mode, int waterPump, int cleanTimes) {
        // A null key hides this slot; since all three pick methods share the same check, one
        // missing setting outside edit mode blanks all three icon slots together.
        if (TextUtils.isEmpty(resolveStyleKey(mode, waterPump, cleanTimes))) {
            return null;
        }
        if (TextUtils.equals(mode, "quiet")) {
            return windIcons[0];
        }
        if (TextUtils.equals(mode, "auto")) {
            return windIcons[1];
        }
        if (TextUtils.equals(mode, "strong")) {
            return windIcons[2];
        }
        if (TextUtils.equals(mode, "max")) {
            return windIcons[3];
        }
        // An empty mode gets past the key check only in edit mode or with defaultStyle, and only
        // defaultStyle turns it into the auto icon.
        if (TextUtils.isEmpty(mode)) {
            if (defaultStyle) {
                return windIcons[1];
            }
            return null;
        }
        return null;
    }

    /**
     * 获取水泵图标
     *
     * @param waterPump 水泵
     * @return 水泵图标
     */
    private Bitmap[] pickWaterIcons(int waterPump, int material, String mode, int cleanTimes) {
        // The same gate as for wind; waterPump values 1–3 map straight to slots 0–2.
        if (TextUtils.isEmpty(resolveStyleKey(mode, waterPump, cleanTimes))) {
            return null;
        }

        if (waterPump == 1) {
            return waterIcons[0];
        }

        if (waterPump == 2) {
            return waterIcons[1];
        }

        if (waterPump == 3) {
            return waterIcons[2];
        }

        // With the pump at 0 the material decides: material 1 gives slot 1, material 2 gives slot
        // 0, and otherwise slot 0 is used only under defaultStyle.
        if (waterPump == 0) {
            if (material == 1) {
                return waterIcons[1];
            }

            if (material == 2) {
                return waterIcons[0];
            }

            if (defaultStyle) {
                return waterIcons[0];
            }

        }
        return null;
    }


    /**
     * 获取滚刷图标
     */
    private Bitmap[] pickBrushIcons(int cleanTimes, String mode, int waterPump) {
        if (TextUtils.isEmpty(resolveStyleKey(mode, waterPump, cleanTimes))) {
            return null;
        }
        // cleanTimes 1 and 2 pick slots 0 and 1; 0 falls back to slot 0 only under defaultStyle,
        // and any other value shows nothing.
        if (cleanTimes == 1) {
            return brushIcons[0];
        }
        if (cleanTimes == 2) {
            return brushIcons[1];
        }
        if (cleanTimes == 0) {
            if (defaultStyle) {
                return brushIcons[0];
            }
        }
        return null;
    }

    /**
     * 设置编辑模式（编辑模式下始终显示图标）
     *
     * @param editable 是否编辑模式
     */
    public void setEditMode(boolean editable) {
        editMode = editable;
    }

    /**
     * 创建扫地区域
     */
    public FreeformAreaShape createShape(List<PointF> points, int color, String name, String mode, int waterPump, int cleanTimes, int material, String roomType,int id) {
        // The single fillPaint is recolored right before each shape is built with it.
        fillPaint.setColor(color);
        FreeformAreaShape shape = new FreeformAreaShape(points, name, fillPaint);
        // Shapes show numbers only while the layer is read-only; setLocked keeps existing shapes
        // in step.
        shape.setNumbered(readOnly);
        shape.setSelected(false);
        shape.setFaded(highlighted);
        TextMarkerShape info = shape.getInfo();
        info.setLeftIcons(pickWindIcons(mode,waterPump,cleanTimes));
        // The center slot is chosen only when iconEnabled is set; the side slots ignore that flag
        // apart from its effect inside resolveStyleKey.
        info.setCenterIcons(iconEnabled ? pickWaterIcons(waterPump,material,mode,cleanTimes) : null);
        info.setRightIcons(pickBrushIcons(cleanTimes,mode,waterPump));
        info.setPriority(material);
        info.setId(id);
        // The marker's highlighted and icon-enabled flags mirror windEnabled and waterEnabled; the
        // two setters below push later changes to existing shapes.
        info.setHighlighted(windEnabled);
        info.setIconEnabled(waterEnabled);
        info.setSubtitle(roomType);
        // Converted through the application context, so the pixel size follows the device's font
        // scale and density.
        info.setTextSize(DensityUtil.spToPx(SweeperApplication.getInstance(), 14.0F));
        info.setNumberTextSize(DensityUtil.spToPx(SweeperApplication.getInstance(), 14.0F));
        return shape;
    }

    /**
     * 应用顺序
     *
     * @param shapes 扫地区域列表
     * @param areaList 扫地区域列表
     */
    public void applyOrder(List<MapShape> shapes, SweepAreaList areaList) {
        if (shapes == null || areaList == null) {
            return;
        }
        // 按激活顺序选中区域，非自动排序时依次编号
        int order = 1;
        // The position in the active list becomes the number: an active index list of [2, 0] gives
        // shape 2 the number 1 and shape 0 the number 2, and an out-of-range index such as 5 with
        // three shapes is skipped without using a number.
        for (Integer index : areaList.getActiveIndexList()) {
            if (index < 0 || index >= shapes.size()) {
                continue;
            }
            FreeformAreaShape shape = (FreeformAreaShape) shapes.get(index);
            shape.setSelected(true);
            // Auto-ordered lists and the skipNumbering flag leave numbers untouched, so shapes
            // only get selected.
            if (!areaList.isAutoOrder() && !skipNumbering) {
                shape.getInfo().setNumber(order++);
            }
        }
    }

    /**
     * 标记活动区域
     */
    public void markActive() {
        List<MapShape> shapes = getShapes();
        SweepAreaList areaList = this.areaList;
        if (shapes != null && shapes.size() > 0 && areaList != null) {
            // Same selection as applyOrder but without renumbering, for re-marking shapes already
            // in place.
            for (Integer index : areaList.getActiveIndexList()) {
                if (index < 0 || index >= shapes.size()) {
                    continue;
                }
                FreeformAreaShape shape = (FreeformAreaShape) shapes.get(index);
                shape.setSelected(true);
            }
        }
    }

    /**
     * 设置风力显示
     *
     * @param enabled 是否启用
     */
    public void setWindEnabled(boolean enabled) {
        windEnabled = enabled;
        // Updates existing markers immediately; shapes created later read the stored field in
        // createShape.
        for (MapShape shape : getShapes()) {
            if (shape instanceof FreeformAreaShape) {
                ((FreeformAreaShape) shape).getInfo().setHighlighted(enabled);
            }
        }
    }

    /**
     * 设置水泵显示
     *
     * @param enabled 是否启用
     */
    public void setWaterEnabled(boolean enabled) {
        waterEnabled = enabled;
        for (MapShape shape : getShapes()) {
            if (shape instanceof FreeformAreaShape) {
                ((FreeformAreaShape) shape).getInfo().setIconEnabled(enabled);
            }
        }
    }

    /**
     * 进入编辑模式
     *
     */
    public void enterEditMode() {
        setEditable(true);
        // Taken after setEditable, which keeps the previous picks, so the snapshot is the
        // selection the edit session starts from.
        snapshotIds = selectedIndexes();
    }

    /**
     * 检查选中的区域是否与进入编辑模式时不同
     *
     * @return 选中的区域是否有变化
     */
    public boolean hasSelectionChanged() {
        if (null == snapshotIds) {
            return false;
        }
        int[] ids = selectedIndexes();
        // Both arrays are ascending index lists from selectedIndexes, so an element-wise compare
        // detects any added or removed pick.
        return !Arrays.equals(snapshotIds, ids);
    }

    /**
     * The rooms keep their picks when editing starts or ends (toggleShape picks one a tap), where
     * the layer's setEditable would pick or drop them all.
     */
    @Override
    public void setEditable(boolean editable) {
        // Captured before super.setEditable because the layer's version changes every shape's
        // selection.
        int[] picked = selectedIndexes();
        super.setEditable(editable);
        List<MapShape> shapes = getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            // binarySearch is valid here because selectedIndexes returns indexes in ascending
            // order.
            shapes.get(i).setSelected(Arrays.binarySearch(picked, i) >= 0);
        }
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        setEditable(false);
        // Clearing the snapshot ends the session, so hasSelectionChanged returns false until the
        // next enterEditMode.
        snapshotIds = null;
    }


    /**
     * 保存编辑
     */
    public void saveEdits() {
        List<MapShape> shapes = getShapes();
        List<SweepArea> areas = this.areaList == null ? null : this.areaList.getValue();
        // Copying by position needs one shape per area; if an area was skipped for lacking points
        // the counts differ and nothing is written.
        if (shapes == null || areas == null || shapes.size() != areas.size()) {
            return;
        }
        for (int i = 0; i < shapes.size(); i++) {
            MapShape shape = shapes.get(i);
            SweepArea area = areas.get(i);
            if (!(shape instanceof FreeformAreaShape) || area == null) {
                continue;
            }
            FreeformAreaShape pot = (FreeformAreaShape) shape;
            area.setBase64Name(pot.getName());
            // The shape's stroke color and label are written back as the area's material and room
            // type.
            area.setMaterial(pot.getStrokeColor());
            area.setRoomType(pot.getLabel());
        }
    }

    /**
     * 切换扫地区域
     *
     * @param shape 扫地区域
     */
    public void toggleShape(MapShape shape) {
        if (!(shape instanceof FreeformAreaShape)) {
            return;
        }
        FreeformAreaShape poly = (FreeformAreaShape) shape;
        // The flip happens first; the branch below reads the new state to decide whether to remove
        // or add the area's id.
        poly.setSelected(!poly.isSelected());
        int index = getShapes().indexOf(poly);
        SweepAreaList areaList = this.areaList;
        if (areaList != null && index >= 0) {
            List<SweepArea> areas = areaList.getValue();
            if (areas != null && areas.size() > index) {
                SweepArea area = areas.get(index);
                List<Integer> ids = areaList.getActiveIds();
                if (!poly.isSelected()) {
                    for (Iterator<Integer> it = ids.iterator(); it.hasNext(); ) {
                        Integer id = it.next();
                        // Integer compared with int unboxes, so ids are compared by value; only
                        // the first matching id is removed.
                        if (id == area.getId()) {
                            it.remove();
                            // -1 clears the shown number at once; applyOrder renumbers only the
                            // shapes still active.
                            poly.getInfo().setNumber(-1);
                            break;
                        }
                    }
                } else {
                    // A newly picked area is appended, so it takes the last number after
                    // renumbering.
                    ids.add(area.getId());
                }
                // Renumbers every active shape so the numbers stay consecutive after a removal.
                applyOrder(getShapes(), areaList);
            }
        }
    }

    /**
     * 获取所有区域的信息标记
     *
     * @return 信息标记列表
     */
    public List<MapShape> getStyles() {
        List<MapShape> styles = new ArrayList<>();
        for (MapShape shape : getShapes()) {
            if (shape instanceof FreeformAreaShape) {
                styles.add(((FreeformAreaShape) shape).getInfo());
            }
        }
        return styles;
    }

    /**
     * 设置风力图标
     */
    public void setWindIcons(Bitmap[] light, Bitmap[] medium, Bitmap[] strong, Bitmap[] max) {
        // Slot order must match pickWindIcons (quiet, auto, strong, max); only shapes built
        // afterwards use the new bitmaps.
        windIcons = new Bitmap[][]{light, medium, strong, max};
    }

    /**
     * Slots must follow pickWaterIcons, where pump levels 1–3 take indexes 0–2; existing shapes
     * keep their bitmaps.
     */
    public void setWaterIcons(Bitmap[] light, Bitmap[] medium, Bitmap[] strong) {
        waterIcons = new Bitmap[][]{light, medium, strong};
    }

    /**
     * Index 0 serves cleanTimes 1 and index 1 serves cleanTimes 2 in pickBrushIcons.
     */
    public void setBrushIcons(Bitmap[] light, Bitmap[] strong) {
        brushIcons = new Bitmap[][]{light, strong};
    }


    /**
     * 设置是否启用图标显示
     *
     * @param enabled
     */
    public void setIconEnabled(boolean enabled) {
        // Read only in createShape and resolveStyleKey, so it affects shapes built after the next
        // load.
        iconEnabled = enabled;
    }


    /**
     * Clears selection, numbers and highlight on every shape, then reapplies the list's active
     * order; does nothing when no list is loaded.
     */
    public void resetActive() {
        SweepAreaList areaList = this.areaList;
        if (areaList == null) {
            return;
        }
        for (MapShape shape : getShapes()) {
            // Every shape on this layer is assumed to be a FreeformAreaShape, since the cast is
            // unchecked.
            FreeformAreaShape poly = (FreeformAreaShape) shape;
            poly.setSelected(false);
            poly.getInfo().setNumber(-1);
            poly.setHighlighted(false);
        }
        applyOrder(getShapes(), areaList);
    }

    /**
     * Sets material to 0 on areas whose id is in the set and returns true if any id matched, even
     * when the material was already 0; the shapes are not updated.
     */
    public boolean clearMaterialFor(Set<Integer> ids) {
        boolean changed = false;
        if (areaList != null && areaList.getValue() != null && ids != null) {
            List<SweepArea> areas = areaList.getValue();
            for (SweepArea area : areas) {
                if (ids.contains(area.getId())) {
                    changed = true;
                    area.setMaterial(0);
                }
            }
        }
        return changed;
    }

    public boolean hasWetArea(Context context){
        List<MapShape> shapes = getShapes();
        if (shapes != null) {
            for (MapShape shape : shapes) {
                // Matches shape names exactly against the localized kitchen and bathroom strings,
                // so a renamed room is not counted.
                if (shape instanceof FreeformAreaShape && (TextUtils.equals(((FreeformAreaShape)shape).getName(),context.getString(R.string.kitchen))||TextUtils.equals(((FreeformAreaShape)shape).getName(),context.getString(R.string.bathroom)))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSelectAreaLabel(Context context) {
        List<MapShape> shapes = getShapes();
        if (shapes != null) {
            for (MapShape shape : shapes) {
                // Same exact name match as hasWetArea, against the single R.string.xuanguan
                // string.
                if (shape instanceof FreeformAreaShape && (TextUtils.equals(((FreeformAreaShape)shape).getName(),context.getString(R.string.xuanguan)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the shapes from first to last, so the result is always ascending, which setEditable's
     * binarySearch and hasSelectionChanged rely on.
     */
    private int[] selectedIndexes() {
        List<Integer> ids = new ArrayList<>();
        List<MapShape> shapes = getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            MapShape shape = shapes.get(i);
            if (shape.isSelected()) {
                ids.add(i);
            }
        }
        int[] arr = new int[ids.size()];
        for (int j = 0; j < ids.size(); j++) {
            arr[j] = ids.get(j);
        }
        return arr;
    }


    /**
     * 设置跳过编号
     *
     * @param skip 是否跳过编号
     */
    public void setSkipNumbering(boolean skip) {
        // Read by applyOrder, so it takes effect on the next load, toggle or reset.
        skipNumbering = skip;
    }

    public void setDefaultStyle(boolean defaultStyle) {
        // Makes resolveStyleKey always pass and lets empty or zero settings fall back to default
        // icons, for shapes built afterwards.
        this.defaultStyle = defaultStyle;
    }

    public void setHighlighted(boolean highlighted) {
        // Stored for new shapes and also applied right away as the faded state of every existing
        // shape.
        this.highlighted = highlighted;
        for (MapShape shape : getShapes()) {
            if (shape instanceof FreeformAreaShape) {
                ((FreeformAreaShape) shape).setFaded(highlighted);
            }
        }
    }

    /**
     * The shapes' numbered flag follows readOnly directly.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setLocked(boolean readOnly) {
        // Updates the stored flag and the numbered state of existing shapes in one pass.
        this.readOnly = readOnly;
        for (MapShape shape : getShapes()) {
            if (shape instanceof FreeformAreaShape) {
                ((FreeformAreaShape) shape).setNumbered(readOnly);
            }
        }
    }
}
