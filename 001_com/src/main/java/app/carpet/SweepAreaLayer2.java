/*
 * Turns SweepArea records into map shapes, choosing the shape class from each area's active string
 * (rectangle, circle or polygon) and from the supportBlockClean flag. With block clean on, each
 * built shape carries a marker part and a style part, which are mirrored into two side layers,
 * blockOverlay and edgeOverlay. Visibility, selection, edit state, redraws, additions and removals
 * are passed on to those side layers. The mode field (1 or 2) is read back from areas in
 * buildShape and written into every area by applyActiveMode before areas are returned, and a
 * listener hears when a load changes it. Edit sessions start with saveAreas and end with
 * restoreSweepAreas or clearSavedAreas. Carpet status selects the shader bitmap and carpet colors
 * for block-clean shapes.
 */
package app.carpet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.map.shape.BaseShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import app.common.SweeperStateChecker;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import app.sweeper.ObjectCopier;
import app.sweeper.overlay.AreaSelectShape;
import app.sweeper.overlay.AreaShapeSource;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.CircleAreaShape;
import app.sweeper.overlay.MarkerShape;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.PolylineAreaShape;
import app.sweeper.overlay.RectAreaOverlay;
import app.sweeper.overlay.RectAreaShape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SweepAreaLayer2 extends SweepAreaLayer {
    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }

    /**
     * Shared by every block-clean shape; built lazily in buildShape from
     * shaderBitmaps[carpetStatus] and rebuilt by setCarpetStatus.
     */
    private BitmapShader blockShader;
    /**
     * Handed to each block-clean shape's marker part as its icons when the shape is built.
     */
    private Bitmap[] blockBitmaps;
    /**
     * Indexed by carpetStatus; a shader is made only when the array is longer than the status, so
     * status 1 needs at least two bitmaps.
     */
    private Bitmap[] shaderBitmaps;
    /**
     * When false, buildShape skips carpet-tagged areas; it also drives marker highlighting and
     * label visibility on built shapes.
     */
    private boolean carpetVisible;
    /**
     * Used as the marker radius of block-clean shapes built after it is set.
     */
    private float strokeWidth;
    /**
     * Copy of the last rectangle area, taken by loadCarpetCache and compared by
     * isCarpetCacheUnchanged.
     */
    private SweepArea carpetCache;
    private Context context;
    /**
     * Chooses between the block-clean shape classes and the plain overlay classes, and gates the
     * two side layers.
     */
    private boolean supportBlockClean;
    /**
     * Value 1 selects the active carpet colors; any other value, including the default 0, selects
     * the plain ones.
     */
    private int carpetStatus;
    private ChargerLayer edgeOverlay;
    private RobotPathLayer blockOverlay;
    /**
     * Overwritten by buildShape from each area's active string, so after a load it holds the mode
     * of the last area built.
     */
    private int mode;
    /**
     * Compared with mode after each load so the listener is told only about changes.
     */
    private int lastMode;
    private ModeChangeListener modeListener;
    /**
     * Shape count taken by saveAreas; restore and clear set it back to 0, which makes
     * hasEditableAreas false.
     */
    private int editAreaCount;
    /**
     * Set by the first loadSweepAreas and never cleared here.
     */
    private boolean loaded;
    /**
     * loadCarpetCache takes a copy only while this is set.
     */
    private boolean pendingCache;

    public SweepAreaLayer2() {
        this.mode = 1;
        // lastMode 0 differs from the starting mode 1, so the first loadSweepAreas notifies a
        // registered listener even if no area changes the mode.
        this.lastMode = 0;
        this.loaded = false;
        carpetVisible = true;
    }

    @Override
    public void setAllSelected(boolean selected) {
        super.setAllSelected(selected);
        // With block clean off, the side layers are deselected whatever the argument is; both side
        // layers must be set before this call, as they are used without a null check.
        edgeOverlay.setAllSelected(supportBlockClean && selected);
        blockOverlay.setAllSelected(supportBlockClean && selected);
    }

    public void resetBlockStates() {
        // The base selection is reduced first, so this part runs even when block clean is off.
        super.selectLastOnly();
        if (!supportBlockClean) {
            return;
        }
        List<MapShape> shapes = getShapes();
        // All side-layer selection is cleared, then only the newest shape's style part is
        // expanded.
        if (edgeOverlay != null) {
            edgeOverlay.setAllSelected(false);
        }
        // With no shapes, only the selection reset and the side-layer clearing take place.
        if (shapes != null && shapes.size() > 0) {
            MapShape mapShape = shapes.get(shapes.size() - 1);
            if (mapShape instanceof AreaShapeSource) {
                AreaSelectShape style = ((AreaShapeSource) mapShape).getStyle();
                if (style != null) {
                    style.setExpanded(true);
                    style.refresh();
                }
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Same gating as setAllSelected: the side layers show only with block clean on, and both
        // must already be set.
        edgeOverlay.setVisible(supportBlockClean && visible);
        blockOverlay.setVisible(supportBlockClean && visible);
    }

    // 按模式（1 普通，2 深度）设置所有区域的 active
    public void applyActiveMode(int i) {
        // The mode is stored even if it is neither 1 nor 2, but such a value leaves every area's
        // active string unchanged.
        this.mode = i;
        List<MapShape> shapes = getShapes();
        // Each shape class gets its own pair of strings (rectangles "normal"/"depth", circles
        // "_circle", polygons "_poly"), the same ones buildShape reads, so a shape rebuilt from
        // its area keeps its class; mode 2 on a CircleAreaShape gives "depth_circle".
        for (MapShape mapShape : shapes) {
            if (mapShape instanceof RectAreaOverlay) {
                SweepArea area = ((RectAreaOverlay) mapShape).getArea();
                if (area != null) {
                    if (this.mode == 1) {
                        area.setActive("normal");
                    } else if (this.mode == 2) {
                        area.setActive("depth");
                    }
                }
            } else if (mapShape instanceof RectAreaShape) {
                SweepArea sweepArea = ((RectAreaShape) mapShape).getSweepArea();
                if (sweepArea != null) {
                    if (this.mode == 1) {
                        sweepArea.setActive("normal");
                    } else if (this.mode == 2) {
                        sweepArea.setActive("depth");
                    }
                }
            } else if (mapShape instanceof CircleAreaOverlay) {
                SweepArea circleArea = ((CircleAreaOverlay) mapShape).getArea();
                if (circleArea != null) {
                    if (this.mode == 1) {
                        circleArea.setActive("normal_circle");
                    } else if (this.mode == 2) {
                        circleArea.setActive("depth_circle");
                    }
                }
            } else if (mapShape instanceof CircleAreaShape) {
                SweepArea circleShapeArea = ((CircleAreaShape) mapShape).getSweepArea();
                if (circleShapeArea != null) {
                    if (this.mode == 1) {
                        circleShapeArea.setActive("normal_circle");
                    } else if (this.mode == 2) {
                        circleShapeArea.setActive("depth_circle");
                    }
                }
            } else if (mapShape instanceof PolylineAreaShape) {
                SweepArea polylineArea = ((PolylineAreaShape) mapShape).getSweepArea();
                if (polylineArea != null) {
                    if (this.mode == 1) {
                        polylineArea.setActive("normal_poly");
                    } else if (this.mode == 2) {
                        polylineArea.setActive("depth_poly");
                    }
                }
            } else if (mapShape instanceof PolygonAreaOverlay) {
                SweepArea areaSynced = ((PolygonAreaOverlay) mapShape).getAreaSynced();
                if (areaSynced != null) {
                    if (this.mode == 1) {
                        areaSynced.setActive("normal_poly");
                    } else if (this.mode == 2) {
                        areaSynced.setActive("depth_poly");
                    }
                }
            }
        }
    }

    // 取消编辑：恢复编辑前的区域和选中状态
    @Override
    public void restoreSweepAreas() {
        Logger.error("cancelEdit()");

        // Edit mode is turned off first because loadSweepAreas refreshes the side layers only when
        // the layer is not editable.
        setEditable(false);

        // The pending cached list wins only when every current area has a cache type;
        // isAllCacheType goes through getSweepAreas, which also rewrites each area's active
        // string. Otherwise the list saved at edit start is used.
        if (this.sweepAreas != null && isAllCacheType()) {
            List<SweepArea> cacheList = this.sweepAreas;
            // One chained assignment copies the pending ids into selectedIds and into the local
            // used below.
            List pendingIds = this.selectedIds = this.pendingIds;
            // The source fields are cleared before reloading, so each saved state can be restored
            // only once.
            this.sweepAreas = null;
            this.pendingIds = null;
            super.loadSelectedIds(pendingIds);
            loadSweepAreas(cacheList);
        } else if (this.savedSweepAreas != null) {
            List<SweepArea> saveList = this.savedSweepAreas;
            // Same pattern as the cached branch, using the ids saved at edit start.
            List savedIds = this.selectedIds = this.savedIds;
            this.savedSweepAreas = null;
            this.savedIds = null;
            super.loadSelectedIds(savedIds);
            loadSweepAreas(saveList);
        }
        // With the count at 0, hasEditableAreas reports false until the next saveAreas.
        this.editAreaCount = 0;
    }

    // 退出编辑模式
    @Override
    public void clearSavedAreas() {
        Logger.error("endEdit()");

        super.clearSavedAreas();

        // The edit-start count is dropped just as on cancel.
        this.editAreaCount = 0;
    }

    @Override
    public List<SweepArea> getSweepAreas() {
        // The current mode is written into every area first, so each returned area carries the
        // active string for that mode.
        applyActiveMode(this.mode);

        final List<SweepArea> sweepAreas = super.getSweepAreas();
        if (sweepAreas != null) {
            for (int i = 0; i < sweepAreas.size(); i++) {
                SweepArea sweepArea = sweepAreas.get(i);
                if (TextUtils.equals(sweepArea.getTag(), "tag_carpet") ||
                        TextUtils.equals(sweepArea.getTag(), "tag_carpet_auto")) {
                    // Both carpet tags get a size mode: getLargeZoneArea true gives
                    // "mode_big_carpet", false "mode_tiny_carpet".
                    sweepArea.setMode(sweepArea.getLargeZoneArea() ? "mode_big_carpet" : "mode_tiny_carpet");
                }
            }
        }

        return sweepAreas;
    }

    @Override
    public void loadSweepAreas(final List<SweepArea> sweepAreas) {
        Logger.error("loadData(sweepAreas=" + sweepAreas + ")");
        super.loadSweepAreas(sweepAreas);
        this.loaded = true;

        // Side layers are rebuilt from the new shapes only outside edit mode; while editing they
        // keep their earlier contents.
        if (!isEditable() && this.blockOverlay != null) {
            this.blockOverlay.setShapes(getBlockOverlayShapes());
        }
        if (!isEditable() && this.edgeOverlay != null) {
            this.edgeOverlay.setShapes(getEdgeOverlayShapes());
        }

        // mode may have been rewritten by buildShape or applyActiveMode since the last load; for
        // example, going from 1 to 2 sets lastMode to 2 and calls onModeChanged(2) once.
        if (this.lastMode != this.mode) {
            this.lastMode = this.mode;
            if (this.modeListener != null) {
                this.modeListener.onModeChanged(this.mode);
            }
        }
    }

    @Override
    public void saveAreas() {
        Logger.error("startEdit()");
        super.saveAreas();
        // The count at edit start is what hasEditableAreas later compares against.
        this.editAreaCount = getShapes().size();
    }

    @Override
    protected MapShape buildShape(SweepArea sweepArea) {
        Logger.verbose("SweepAreaLayer  sweepAreaToShape(sweepArea=" + sweepArea + "  supportBlockClean=" + this
                .supportBlockClean + ")");
        // The shader is made once, while absent; with carpetStatus 1 the bitmap array needs at
        // least two entries, otherwise shapes get a null shader.
        if (this.blockShader == null && this.shaderBitmaps != null && this.shaderBitmaps.length > this.carpetStatus) {
            this.blockShader = new BitmapShader(this.shaderBitmaps[this.carpetStatus], Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
        }
        if (!carpetVisible && sweepArea != null && (
                TextUtils.equals(sweepArea.getTag(), "tag_carpet")
                || TextUtils.equals(sweepArea.getTag(), "tag_carpet_auto"))) {
            // 地毯不显示时不生成图形
            return null;
        }
        // The active string picks the branch: the rectangle pair, the circle pair or the polygon
        // pair; a null area or any other string gives null.
        if (sweepArea != null && (
                TextUtils.equals(sweepArea.getActive(), "normal")
                || TextUtils.equals(sweepArea.getActive(), "depth"))) {
            // An area whose geometry for its active string is missing produces no shape.
            if (sweepArea.getRectF() == null) {
                return null;
            }
            // "normal" gives mode 1 and "depth" gives mode 2, so the last area built sets the
            // layer's mode.
            this.mode = TextUtils.equals(sweepArea.getActive(), "normal") ? 1 : 2;
            // Block clean builds a RectAreaShape whose marker and style parts follow layer state;
            // otherwise a plain RectAreaOverlay with no shader or carpet colors.
            if (this.supportBlockClean) {
                final RectAreaShape rectAreaShape = new RectAreaShape(sweepArea.getRectF(), sweepArea, getBitmap());
                MarkerShape shapeInfo = rectAreaShape.getShapeInfo();
                if (shapeInfo != null) {
                    shapeInfo.setHighlighted(this.carpetVisible);
                    shapeInfo.setRadius(this.strokeWidth);
                    // Both the marker's checked flag and the shape's lock follow whether the
                    // area's id is selected.
                    shapeInfo.setChecked(isSelected(sweepArea.getId()));
                    shapeInfo.setIcons(this.blockBitmaps);
                }
                AreaSelectShape style = rectAreaShape.getStyle();
                if (style != null) {
                    style.attachContext(this.context);
                    style.setLabelVisible(this.carpetVisible);
                    style.setEditable(isEditable());
                }
                // The forbid type is written onto the area itself, so it stays on the data this
                // layer later returns.
                sweepArea.setForbidType("all");
                rectAreaShape.setShader(this.blockShader);
                rectAreaShape.setLabel(sweepArea.getTag());
                rectAreaShape.setLocked(isSelected(sweepArea.getId()));
                rectAreaShape.setEditable(isEditable());
                rectAreaShape.setAreaColor(getStyle().getAreaColor());
                rectAreaShape.setAreaBorderColor(getStyle().getAreaBorderColor());
                // Carpet status 1 picks the active carpet colors and anything else the plain ones;
                // setCarpetStatus reapplies this rule to existing shapes.
                rectAreaShape.setCarpetColor(this.carpetStatus == 1 ?
                        getStyle().getActiveCarpetColor() : getStyle().getCarpetColor());
                rectAreaShape.setCarpetBorderColor(this.carpetStatus == 1 ?
                        getStyle().getActiveCarpetBorderColor() : getStyle().getCarpetBorderColor());
                // The unit index is read from preferences on every build, so a changed unit shows
                // up on the next load.
                rectAreaShape.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                return rectAreaShape;
            } else {
                final RectAreaOverlay rectAreaOverlay = new RectAreaOverlay(sweepArea.getRectF(), sweepArea,
                        getBitmap());
                rectAreaOverlay.setEditable(isEditable());
                rectAreaOverlay.setAreaColor(getStyle().getAreaColor());
                rectAreaOverlay.setAreaBorderColor(getStyle().getAreaBorderColor());
                rectAreaOverlay.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                return rectAreaOverlay;
            }
        } else {
            if (sweepArea != null && (
                    TextUtils.equals(sweepArea.getActive(), "normal_circle")
                    || TextUtils.equals(sweepArea.getActive(), "depth_circle"))) {
                if (sweepArea.getShapeCircle() == null) {
                    return null;
                }
                // Circle strings map to modes the same way: "normal_circle" to 1, anything else in
                // this branch to 2.
                this.mode = TextUtils.equals(sweepArea.getActive(), "normal_circle") ? 1 : 2;
                if (this.supportBlockClean) {
                    final CircleAreaShape circleAreaShape = new CircleAreaShape(sweepArea.getShapeCircle(), sweepArea,
                            getBitmap());
                    MarkerShape shapeInfo = circleAreaShape.getShapeInfo();
                    if (shapeInfo != null) {
                        shapeInfo.setHighlighted(this.carpetVisible);
                        shapeInfo.setRadius(this.strokeWidth);
                        shapeInfo.setChecked(isSelected(sweepArea.getId()));
                        shapeInfo.setIcons(this.blockBitmaps);
                    }
                    AreaSelectShape style = circleAreaShape.getStyle();
                    if (style != null) {
                        style.attachContext(this.context);
                        style.setLabelVisible(this.carpetVisible);
                        style.setEditable(isEditable());
                    }
                    sweepArea.setForbidType("all");
                    circleAreaShape.setShader(this.blockShader);
                    circleAreaShape.setLabel(sweepArea.getTag());
                    circleAreaShape.setLocked(isSelected(sweepArea.getId()));
                    circleAreaShape.setEditable(isEditable());
                    circleAreaShape.setAreaColor(getStyle().getAreaColor());
                    circleAreaShape.setAreaBorderColor(getStyle().getAreaBorderColor());
                    circleAreaShape.setCarpetColor(this.carpetStatus == 1 ?
                            getStyle().getActiveCarpetColor() : getStyle().getCarpetColor());
                    circleAreaShape.setCarpetBorderColor(this.carpetStatus == 1 ?
                            getStyle().getActiveCarpetBorderColor() : getStyle().getCarpetBorderColor());
                    circleAreaShape.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                    return circleAreaShape;
                } else {
                    final CircleAreaOverlay circleAreaOverlay = new CircleAreaOverlay(sweepArea.getShapeCircle(),
                            sweepArea, getBitmap());
                    circleAreaOverlay.setEditable(isEditable());
                    circleAreaOverlay.setAreaColor(getStyle().getAreaColor());
                    circleAreaOverlay.setAreaBorderColor(getStyle().getAreaBorderColor());
                    // Unlike the plain rectangle overlay, the plain circle overlay also marks its
                    // area with forbid type "all".
                    sweepArea.setForbidType("all");
                    circleAreaOverlay.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                    return circleAreaOverlay;
                }
            } else {
                if (sweepArea != null && (
                        TextUtils.equals(sweepArea.getActive(), "normal_poly")
                        || TextUtils.equals(sweepArea.getActive(), "depth_poly"))) {
                    if (sweepArea.getPolygon() == null) {
                        return null;
                    }
                    // "normal_poly" gives mode 1 and "depth_poly" gives mode 2.
                    this.mode = TextUtils.equals(sweepArea.getActive(), "normal_poly") ? 1 : 2;
                    if (this.supportBlockClean) {
                        final PolylineAreaShape polylineAreaShape = new PolylineAreaShape(sweepArea.getPolygon(),
                                sweepArea, getBitmap());
                        // Polylines get a marker part but no style part, which is why
                        // getEdgeOverlayShapes skips them.
                        MarkerShape shapeInfo = polylineAreaShape.getShapeInfo();
                        if (shapeInfo != null) {
                            shapeInfo.setRadius(this.strokeWidth);
                            shapeInfo.setHighlighted(this.carpetVisible);
                            shapeInfo.setChecked(isSelected(sweepArea.getId()));
                            shapeInfo.setIcons(this.blockBitmaps);
                        }
                        sweepArea.setForbidType("all");
                        polylineAreaShape.setShader(this.blockShader);
                        // Vertices stay hidden on polygons in both branches.
                        polylineAreaShape.setVertexVisible(false);
                        polylineAreaShape.setLabel(sweepArea.getTag());
                        polylineAreaShape.setLocked(isSelected(sweepArea.getId()));
                        polylineAreaShape.setEditable(isEditable());
                        polylineAreaShape.setAreaColor(getStyle().getAreaColor());
                        polylineAreaShape.setAreaBorderColor(getStyle().getAreaBorderColor());
                        polylineAreaShape.setCarpetColor(this.carpetStatus == 1 ?
                                getStyle().getActiveCarpetColor() : getStyle().getCarpetColor());
                        polylineAreaShape.setCarpetBorderColor(this.carpetStatus == 1 ?
                                getStyle().getActiveCarpetBorderColor() : getStyle().getCarpetBorderColor());
                        polylineAreaShape.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                        return polylineAreaShape;
                    } else {
                        final PolygonAreaOverlay polygonAreaOverlay = new PolygonAreaOverlay(sweepArea.getPolygon(),
                                sweepArea, getBitmap());
                        polygonAreaOverlay.setEditable(isEditable());
                        polygonAreaOverlay.setAreaColor(getStyle().getAreaColor());
                        polygonAreaOverlay.setAreaBorderColor(getStyle().getAreaBorderColor());
                        polygonAreaOverlay.setVertexVisible(false);
                        sweepArea.setForbidType("all");
                        polygonAreaOverlay.setUnitIndex(SweeperPrefs.getUnitIndex(SweeperApplication.getInstance()));
                        return polygonAreaOverlay;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    public void addAreaToOverlays(int width, int height, String shapeType, String tag) {
        // The new area is added to the selection; an unknown shapeType gives null, and then
        // nothing is built.
        final SweepArea sweepAreaData = this.createSweepAreaData(width, height, shapeType, tag, true);
        if (sweepAreaData != null) {
            final MapShape areaShape = this.createShapeFromArea(sweepAreaData);
            // Only shapes with marker and style parts are pushed into the side layers, which are
            // redrawn at once so they show before the next load.
            if (areaShape instanceof AreaShapeSource) {
                final AreaShapeSource shapeSource = (AreaShapeSource) areaShape;
                final MarkerShape shapeInfo = shapeSource.getShapeInfo();
                if (shapeInfo != null && this.blockOverlay != null) {
                    this.blockOverlay.addShape(shapeInfo);
                    this.blockOverlay.invalidate();
                }
                final AreaSelectShape style = shapeSource.getStyle();
                if (style != null && this.edgeOverlay != null) {
                    this.edgeOverlay.addShape(style);
                    this.edgeOverlay.invalidate();
                }
            }
        }
    }

    // 最后一个矩形区域的顶点是否与缓存的区域一致
    /** Whether the layer's areas are the given ones (same ids and points, in order). */
    public boolean isSameAreas(List<SweepArea> areas) {
        // Reading through getSweepAreas first rewrites each area's active string and carpet mode
        // for the current mode.
        List<SweepArea> current = getSweepAreas();
        if (areas == null || current == null || areas.size() != current.size()) {
            return false;
        }
        for (int i = 0; i < areas.size(); i++) {
            SweepArea a = areas.get(i);
            SweepArea b = current.get(i);
            // Order matters: the same areas in a different order compare unequal, and two null
            // point lists count as equal.
            if (a.getId() != b.getId() || !java.util.Objects.equals(a.getPoints(), b.getPoints())) {
                return false;
            }
        }
        return true;
    }

    public boolean isCarpetCacheUnchanged() {
        List shapes = getShapes();
        // Returns true only when a cache exists, the last shape is a RectAreaShape whose area has
        // no tag but has a cache type, and both vertex lists match.
        if (shapes != null && shapes.size() > 0) {
            if (carpetCache != null) {
                MapShape mapShape = (MapShape) shapes.get(shapes.size() - 1);
                if (!(mapShape instanceof RectAreaShape)) {
                    return false;
                }
                SweepArea sweepArea = ((RectAreaShape) mapShape).getSweepArea();
                if (!TextUtils.isEmpty(sweepArea.getTag()) || TextUtils.isEmpty(sweepArea
                        .getCacheType())) {
                    return false;
                }
                List cachedVertexs = this.carpetCache.getVertexs();
                List areaVertexs = sweepArea.getVertexs();
                // Null lists or lists of different sizes fall through to false; two empty lists
                // give true.
                if (cachedVertexs != null && areaVertexs != null && cachedVertexs.size() == areaVertexs.size()) {
                    for (int i = 0; i < cachedVertexs.size(); i++) {
                        int[] cachedVertex = (int[]) cachedVertexs.get(i);
                        int[] areaVertex = (int[]) areaVertexs.get(i);
                        // Each vertex must be an x,y pair: cached [[0,0],[10,0]] against
                        // [[0,0],[10,1]] fails at the second vertex.
                        if (cachedVertex == null
                                || areaVertex == null
                                || cachedVertex.length != 2
                                || areaVertex.length != 2
                                || cachedVertex[0] != areaVertex[0]
                                || cachedVertex[1] != areaVertex[1]) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // 缓存最后一个矩形区域的副本
    public void loadCarpetCache() {
        List shapes = getShapes();
        if (shapes != null && shapes.size() > 0) {
            // Nothing is copied unless setPendingCache(true) was called.
            if (this.pendingCache) {
                MapShape mapShape = (MapShape) shapes.get(shapes.size() - 1);
                if (mapShape instanceof RectAreaShape) {
                    try {
                        SweepArea sweepArea = ((RectAreaShape) mapShape).getSweepArea();
                        // Areas without a cache type leave the previous copy in place.
                        if (!TextUtils.isEmpty(sweepArea.getCacheType())) {
                            // If copying throws, the exception is dropped and carpetCache keeps
                            // its previous value.
                            this.carpetCache = ObjectCopier.deepCopy(sweepArea);
                        }
                    } catch (IOException ex) {
                    } catch (ClassNotFoundException ex) {
                    }
                }
            }
        }
    }

    public SweepArea addCustomArea(List<PointF> points, String regionType, String tag, String customTag) {
        // Geometry comes from the base class; a null result is returned as is, without a cache
        // type or tag.
        final SweepArea areaFromPoints = super.createPolygonAreaFromPoints(points, regionType, tag);
        if (areaFromPoints != null) {
            // The area is marked as a cached addition; a non-empty customTag replaces the tag passed to
            // createAreaFromPoints.
            areaFromPoints.setCacheType("cacheTypeAdd");
            if (!TextUtils.isEmpty(customTag)) {
                areaFromPoints.setTag(customTag);
            }
        }
        return areaFromPoints;
    }

    /**
     * An empty shapeType gives a rectangle, "normal_circle" a circle, and "normal_poly" a polygon; any
     * other value returns null. The active string comes from the current mode, not from shapeType, so
     * "normal_circle" gives a depth circle in mode 2.
     */
    public SweepArea createSweepAreaData(int width, int height, String shapeType, String tag, boolean select) {
        Logger.error("createSweepAreaData (width=" + width + ", height=" + height + "，mAreaId=" + this.idCounter + ")");
        SweepArea sweepArea = null;
        // Any non-empty shapeType other than the two names below leaves sweepArea null.
        if (!TextUtils.isEmpty(shapeType)) {
            if (TextUtils.equals(shapeType, "normal_circle")) {
                // mode - 1 is 0 in mode 1 and 1 in mode 2; only the active string passed differs
                // between the two calls.
                if (this.mode - 1 == 0) {
                    sweepArea = this.createCircleArea(width, height, this.mode - 1, "normal_circle", false, "all");
                    sweepArea.setCacheType("cacheTypeAdd");
                } else {
                    sweepArea = this.createCircleArea(width, height, this.mode - 1, "depth_circle", false, "all");
                    sweepArea.setCacheType("cacheTypeAdd");
                }
                if (select) {
                    // Selection is added before the tag is set; the tag replaces the default only
                    // when non-empty.
                    super.addSelectedId(sweepArea.getId());
                }
                if (!TextUtils.isEmpty(tag)) {
                    sweepArea.setTag(tag);
                }
            } else if (TextUtils.equals(shapeType, "normal_poly")) {
                if (this.mode - 1 == 0) {
                    sweepArea = this.createPolygonArea(width, height, "normal_poly", "all");
                    sweepArea.setCacheType("cacheTypeAdd");
                } else {
                    sweepArea = this.createPolygonArea(width, height, "depth_poly", "all");
                    sweepArea.setCacheType("cacheTypeAdd");
                }
                if (select) {
                    super.addSelectedId(sweepArea.getId());
                }
                if (!TextUtils.isEmpty(tag)) {
                    sweepArea.setTag(tag);
                }
            }
        } else {
            // The rectangle case passes no tag, so only the tag argument below can label it.
            sweepArea = this.createRectAreaWithCount(width, height, this.mode - 1, false, null);
            sweepArea.setCacheType("cacheTypeAdd");
            if (select) {
                super.addSelectedId(sweepArea.getId());
            }
            if (!TextUtils.isEmpty(tag)) {
                sweepArea.setTag(tag);
            }
        }
        return sweepArea;
    }

    /**
     * Collects the marker parts of block-clean shapes of all three kinds; plain overlays add
     * nothing. loadSweepAreas feeds the result to blockOverlay.
     */
    public List<MapShape> getBlockOverlayShapes() {
        List shapes = getShapes();
        List<MapShape> list = new ArrayList<MapShape>();
        Iterator iterator = shapes.iterator();
        while (iterator.hasNext()) {
            MapShape mapShape = (MapShape) iterator.next();
            if (mapShape instanceof RectAreaShape) {
                list.add(((RectAreaShape) mapShape).getShapeInfo());
            } else if (mapShape instanceof CircleAreaShape) {
                list.add(((CircleAreaShape) mapShape).getShapeInfo());
            } else if (mapShape instanceof PolylineAreaShape) {
                list.add(((PolylineAreaShape) mapShape).getShapeInfo());
            }
        }
        return list;
    }

    /**
     * Only rectangles and circles have style parts, since buildShape gives none to polylines.
     */
    public List<MapShape> getEdgeOverlayShapes() {
        List shapes = getShapes();
        List<MapShape> list = new ArrayList<MapShape>();
        Iterator iterator = shapes.iterator();
        while (iterator.hasNext()) {
            MapShape mapShape = (MapShape) iterator.next();
            if (mapShape instanceof RectAreaShape) {
                list.add(((RectAreaShape) mapShape).getStyle());
            } else if (mapShape instanceof CircleAreaShape) {
                list.add(((CircleAreaShape) mapShape).getStyle());
            }
        }
        return list;
    }

    public List<SweepArea> getSweepAreasExcludingCarpet() {
        // Reads the base list directly, so unlike getSweepAreas it neither applies the mode nor
        // sets carpet size modes.
        List sweepAreas = super.getSweepAreas();
        if (sweepAreas != null) {
            Iterator iterator = sweepAreas.iterator();
            while (iterator.hasNext()) {
                SweepArea sweepArea = (SweepArea) iterator.next();
                if (TextUtils.equals(sweepArea.getTag(), "tag_carpet") || TextUtils.equals(sweepArea.getTag(),
                        "tag_carpet_auto")) {
                    // Carpet-tagged areas are removed in place from the list returned by the base
                    // class.
                    iterator.remove();
                }
            }
        }
        return sweepAreas;
    }

    public List<String> getTagTypes() {
        List shapes = getShapes();
        // No shapes gives null; shapes with no known labels give an empty list.
        if (shapes != null && shapes.size() != 0) {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < shapes.size(); i++) {
                MapShape mapShape = (MapShape) shapes.get(i);
                if (mapShape instanceof AreaShapeSource) {
                    String label = ((AreaShapeSource) mapShape).getLabel();
                    Logger.error("SweepAreaLayer getTagTypeCount=" +
                            label);
                    if (TextUtils.equals(label, "tag_carpet_auto")) {
                        // 地毯替换
                        label = "tag_carpet";
                    }
                    // Only the four known tags are kept, once each, in first-seen order; labels
                    // [tag_carpet_auto, tag_sofa, tag_carpet] give [tag_carpet, tag_sofa].
                    if (!TextUtils.isEmpty(label) && !list.contains(label) && (TextUtils.equals(
                            "tag_sofa", label)
                            || TextUtils.equals("tag_carpet", label)
                            || TextUtils.equals("tag_dinner", label)
                            || TextUtils.equals("tag_other", label))) {
                        list.add(label);
                    }
                }
            }
            return list;
        }
        return null;
    }

    public boolean hasCarpetArea() {
        List<MapShape> shapes = this.getShapes();
        if (shapes != null && shapes.size() > 0) {
            // Stops at the first shape labelled with either carpet tag.
            for (MapShape mapShape : shapes) {
                if (mapShape instanceof AreaShapeSource) {
                    String label = ((AreaShapeSource) mapShape).getLabel();
                    if (TextUtils.equals(label, "tag_carpet_auto")
                            || TextUtils.equals(label, "tag_carpet")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With supportBlockClean set, a sweeper in sub state 2 is required; otherwise a sub state and editable areas
     * are both required.
     */
    public boolean canEditCarpet(boolean supportBlockClean, Sweeper sweeper) {
        boolean canEdit;
        if (supportBlockClean) {
            if (sweeper == null || sweeper.getSubState() != 2) {
                canEdit = false;
            } else {
                canEdit = true;
            }
        } else {
            canEdit = true;
            // Outside block clean, the sweeper must report a sub state and the layer must be
            // editing with at least one added shape.
            if (SweeperStateChecker.hasSubState(sweeper) && hasEditableAreas()) {
                return canEdit;
            }
            canEdit = false;
        }
        return canEdit;
    }

    @Override
    public void invalidate() {
        // The side layers are redrawn with the layer so their markers and edges stay in step.
        super.invalidate();
        if (this.blockOverlay != null) {
            this.blockOverlay.invalidate();
        }
        if (this.edgeOverlay != null) {
            this.edgeOverlay.invalidate();
        }
    }

    /**
     * True only when enabled is set and the list is non-empty and every area is tagged as an auto
     * carpet; an empty list gives false.
     */
    public boolean isAllCarpetAuto(boolean enabled) {
        boolean result = false;
        if (enabled) {
            List<SweepArea> sweepAreas = this.getSweepAreas();
            if (sweepAreas != null && sweepAreas.size() > 0) {
                boolean allAuto = true;
                int i = 0;
                // result copies allAuto on each pass, so it ends true only when the index runs
                // past the last area: [auto, carpet] stops at index 1 with false.
                while (true) {
                    result = allAuto;
                    if (i >= sweepAreas.size()) {
                        break;
                    }
                    if (!TextUtils.equals(sweepAreas.get(i).getTag(), "tag_carpet_auto")) {
                        allAuto = (result = false);
                        break;
                    }
                    ++i;
                }
            }
        }
        return result;
    }

    public boolean isAllCacheType() {
        // getSweepAreas rewrites active strings as a side effect; a null or empty list gives
        // false.
        List<SweepArea> sweepAreas = this.getSweepAreas();
        if (sweepAreas != null && sweepAreas.size() > 0) {
            for (int i = 0; i < sweepAreas.size(); i++) {
                if (TextUtils.isEmpty(sweepAreas.get(i).getCacheType())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean removeShape(MapShape shape) {
        boolean removed = super.removeShape(shape);
        // The side layers are changed only when the base class actually removed the shape.
        if (!removed) {
            return false;
        }
        if (shape instanceof AreaShapeSource) {
            AreaShapeSource shapeSource = (AreaShapeSource) shape;
            MarkerShape shapeInfo = shapeSource.getShapeInfo();
            if (shapeInfo != null && this.blockOverlay != null) {
                this.blockOverlay.removeShape(shapeInfo);
            }
            AreaSelectShape style = shapeSource.getStyle();
            if (style != null && this.edgeOverlay != null) {
                this.edgeOverlay.removeShape(style);
            }
        }
        return true;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // Each area takes the layer's edit state, as buildShape gives it to the areas it builds.
        for (MapShape mapShape : getShapes()) {
            if (mapShape instanceof AreaShapeSource) {
                ((BaseShape) mapShape).setEditMode(editable);
            }
        }
        // Side layers become editable only with block clean on; both must be set first, since
        // restoreSweepAreas also calls this.
        this.edgeOverlay.setEditable(this.supportBlockClean && editable);
        this.blockOverlay.setEditable(this.supportBlockClean && editable);
    }

    public void setCarpetStatus(int status) {
        Logger.error("SweepAreaLayer  setCarpetStatus" + this.carpetStatus + status + ")");
        if (this.carpetStatus == status) {
            // 地毯状态没变
            return;
        }
        this.carpetStatus = status;
        // With no bitmap for the new status, the previous shader is kept and reapplied; status 2
        // with two bitmaps keeps the old one.
        if (this.shaderBitmaps != null && this.shaderBitmaps.length > status) {
            this.blockShader = new BitmapShader(this.shaderBitmaps[this.carpetStatus], Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
        }
        List<MapShape> shapes = this.getShapes();
        // Existing block-clean shapes get the new shader and colors and are refreshed; plain
        // overlays are left as they are.
        for (MapShape mapShape : shapes) {
            if (mapShape instanceof RectAreaShape) {
                final RectAreaShape rectAreaShape = (RectAreaShape) mapShape;
                rectAreaShape.setShader(this.blockShader);
                rectAreaShape.setCarpetColor(this.carpetStatus == 1 ?
                        this.getStyle().getActiveCarpetColor() : this.getStyle().getCarpetColor());
                rectAreaShape.setCarpetBorderColor(this.carpetStatus == 1 ?
                        this.getStyle().getActiveCarpetBorderColor() : this.getStyle().getCarpetBorderColor());
                rectAreaShape.refresh();
            } else if (mapShape instanceof CircleAreaShape) {
                final CircleAreaShape circleAreaShape = (CircleAreaShape) mapShape;
                circleAreaShape.setShader(this.blockShader);
                circleAreaShape.setCarpetColor(this.carpetStatus == 1 ?
                        this.getStyle().getActiveCarpetColor() : this.getStyle().getCarpetColor());
                circleAreaShape.setCarpetBorderColor(this.carpetStatus == 1 ?
                        this.getStyle().getActiveCarpetBorderColor() : this.getStyle().getCarpetBorderColor());
                circleAreaShape.refresh();
            } else if (mapShape instanceof PolylineAreaShape) {
                final PolylineAreaShape polylineAreaShape = (PolylineAreaShape) mapShape;
                polylineAreaShape.setShader(this.blockShader);
                polylineAreaShape.setCarpetColor(this.carpetStatus == 1 ?
                        this.getStyle().getActiveCarpetColor() : this.getStyle().getCarpetColor());
                polylineAreaShape.setCarpetBorderColor(this.carpetStatus == 1 ?
                        this.getStyle().getActiveCarpetBorderColor() : this.getStyle().getCarpetBorderColor());
                polylineAreaShape.refresh();
            }
        }
    }

    public void setPendingCache(boolean pendingCache) {
        // Read only by loadCarpetCache.
        this.pendingCache = pendingCache;
    }

    public void setModeListener(ModeChangeListener modeListener) {
        // Notified from loadSweepAreas when mode differs from lastMode.
        this.modeListener = modeListener;
    }

    public void setSupportBlockClean(boolean supportBlockClean) {
        // Existing shapes keep their class; only later builds and the next visibility, selection
        // or edit calls see the new value.
        this.supportBlockClean = supportBlockClean;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void selectLastOnly() {
        super.selectLastOnly();
    }

    public int getCarpetStatus() {
        return this.carpetStatus;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean hasEditableAreas() {
        // The edit-start count must be non-zero and there must be at least two shapes: starting
        // with one shape and adding one gives true, while starting with none stays false.
        return this.isEditable() && this.editAreaCount != 0 && this.getShapes().size() > 1;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isPendingCache() {
        return this.pendingCache;
    }

    public void setBlockBitmaps(Bitmap[] blockBitmaps) {
        // Used only when shapes are built.
        this.blockBitmaps = blockBitmaps;
    }

    public void setBlockOverlay(RobotPathLayer blockOverlay) {
        // Must be set before setVisible, setAllSelected or setEditable, which use it without a
        // null check.
        this.blockOverlay = blockOverlay;
    }

    public void setContext(Context context) {
        // Attached to each block-clean style part as it is built.
        this.context = context;
    }

    public void setEdgeOverlay(ChargerLayer edgeOverlay) {
        // Same precondition as the block overlay: set it before visibility, selection or edit
        // calls.
        this.edgeOverlay = edgeOverlay;
    }

    public void setShaderBitmaps(Bitmap[] shaderBitmaps) {
        // An already built shader is not replaced until setCarpetStatus changes the status.
        this.shaderBitmaps = shaderBitmaps;
    }

    public void setCarpetVisible(boolean carpetVisible) {
        // Affects only shapes built afterwards; existing shapes keep their highlight and label
        // state.
        this.carpetVisible = carpetVisible;
    }
}
