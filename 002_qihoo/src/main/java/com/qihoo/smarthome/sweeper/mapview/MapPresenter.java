/*
 * Drives the map view for one device: it creates and registers the render layers, turns each
 * MapInfo into layer shapes through the native helper, and reads and writes map and path data in
 * the cache. Map updates from setMapInfo and loadMapInfo go into a serialized processor.
 * handleMapInfo runs on an io thread to load the map and rebind the layers. handleMapUpdate then
 * runs on the main thread to center, refresh and report the first non-cached load to the host.
 * mapInfo, pathInfo and pathTracking are shared by the public setters and that pipeline, and the
 * mode methods set flags on the area layers.
 */
package com.qihoo.smarthome.sweeper.mapview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.constant.Colors;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.map.ContourHelper;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.NativeHelper;
import com.qihoo.smarthome.sweeper.map.callback.OnMapLoadListener;
import com.qihoo.smarthome.sweeper.map.layer.AreaEditLayer;
import com.qihoo.smarthome.sweeper.map.layer.AreaFillLayer;
import com.qihoo.smarthome.sweeper.map.layer.AreaLayer;
import com.qihoo.smarthome.sweeper.map.layer.LineDragLayer;
import com.qihoo.smarthome.sweeper.map.layer.ReplaceableShapeLayer;
import com.qihoo.smarthome.sweeper.map.layer.ShapeLayer;
import com.qihoo.smarthome.sweeper.map.layer.SweepAreaEditLayer;
import com.qihoo.smarthome.sweeper.map.layer.SweeperLayer;
import com.qihoo.smarthome.sweeper.map.layer.ZoneFillLayer;
import com.qihoo.smarthome.sweeper.map.overlay.PulseShape;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图处理器
 */
public class MapPresenter {

    /**
     * Supplies the context and renderer, and receives refresh, center and first-load callbacks.
     */
    private MapHost host;
    private String deviceId;
    private MapManager renderer;

    private NativeHelper nativeHelper;
    private OnMapLoadListener areaListener;
    /**
     * The layers below are created once and added to the renderer in the constructor in a fixed
     * order; the getters hand out these same instances.
     */
    private ZoneFillLayer contourLayer = new ZoneFillLayer();
    private AreaFillLayer obstacleLayer = new AreaFillLayer();
    private SweeperLayer robotLayer = new SweeperLayer();
    private AreaLayer smartAreaLayer = new AreaLayer();
    private ReplaceableShapeLayer areaTextLayer = new ReplaceableShapeLayer();
    private SweepAreaEditLayer deleteAreaLayer = new SweepAreaEditLayer();
    private AreaEditLayer areaEditLayer = new AreaEditLayer();
    private LineDragLayer hintLayer = new LineDragLayer();
    private ShapeLayer overlayLayer = new ShapeLayer();

    private MapInfo mapInfo; //地图信息
    private PathInfo pathInfo; //路径信息
    private boolean pathTracking = false; //轨迹追踪

    /**
     * Subscription to the update pipeline; dispose ends it, after which pushed updates have no
     * subscriber.
     */
    private Disposable loadDisposable;
    /**
     * Stays true until a map that is not from cache reaches handleMapUpdate; until then every map,
     * cached or not, makes the host re-center.
     */
    private boolean firstLoad = true;

    /**
     * A PublishProcessor does not replay, so items pushed before subscribeMapUpdates runs would be
     * lost; the constructor subscribes at once.
     */
    private PublishProcessor<MapUpdateParam> mapUpdateSource = PublishProcessor.create();

    /**
     * The serialized view is what setMapInfo and loadMapInfo push into, so onNext calls from
     * different threads are delivered one at a time.
     */
    private FlowableProcessor<MapUpdateParam> mapUpdateFlow = mapUpdateSource.toSerialized();

    /**
     * 0 idle, 1 auto, 2 for both edit modes, as set by the setMode methods.
     */
    private int sweepMode;
    private PulseShape areaOverlay;

    /**
     * Grows by 0.05 on each stepZoom while below 0.8, then falls back to 0.2, so the robot
     * progress graphic pulses between those bounds.
     */
    private float zoomScale = 0.2F;
    /**
     * Reused buffer for the robot dot in screen coordinates, filled by stepZoom.
     */
    private float[] sweeperPos = new float[2];
    /**
     * Reused region that stepZoom asks the host to redraw.
     */
    private Rect dirtyRect = new Rect();

    public MapPresenter(String deviceId, MapHost host) {
        this.deviceId = deviceId;
        this.host = host;
        this.nativeHelper = new NativeHelper(Environment.getExternalStorageDirectory().getPath());
        // Robot layer bitmaps come from the host's context, so the host must already return a
        // usable context here.
        this.robotLayer.loadResources(host.getContext());

        // Each array holds the white and black variant of one level; the four arrays are the
        // quiet, auto, strong and max wind icons.
        smartAreaLayer.setWindModeIcons(
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_quiet_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_quiet_black)
                },
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_auto_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_auto_black)
                },
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_strong_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_strong_black)
                },
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_max_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_max_black)
                });
        // Three water levels, again as white and black pairs.
        smartAreaLayer.setWaterPumpIcons(
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_water_low_white),
                        loadBitmap(R.drawable.icon_smart_area_water_low_black)
                },
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_water_middle_white),
                        loadBitmap(R.drawable.icon_smart_area_water_middle_black)
                },
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_water_high_white),
                        loadBitmap(R.drawable.icon_smart_area_water_high_black)
                });
        // Icons for one and two cleaning passes, white and black each.
        smartAreaLayer.setCleanTimesIcons(
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_sweep_count_1_white),
                        loadBitmap(R.drawable.icon_smart_area_sweep_count_1_black)
                },
                new Bitmap[]{
                        loadBitmap(R.drawable.icon_smart_area_sweep_count_2_white),
                        loadBitmap(R.drawable.icon_smart_area_sweep_count_2_black)
                }
        );

        // One decoded bitmap is shared by both edit layers as their delete button.
        Bitmap closeBitmap = loadBitmap(R.drawable.button_delete_area);
        deleteAreaLayer.setBitmap(closeBitmap);
        areaEditLayer.setBitmap(closeBitmap);

        hintLayer.setVisible(false);

        // The renderer must exist before any addLayer call; the layers are registered in the order
        // listed, with the hint layer last.
        renderer = host.getRenderer();
        // 清扫区域底图
        renderer.addLayer(contourLayer);
        // 智能区域
        renderer.addLayer(smartAreaLayer);
        //绘制障碍区域
        renderer.addLayer(obstacleLayer);
        //绘制扫地机
        renderer.addLayer(robotLayer);
        renderer.addLayer(deleteAreaLayer);
        renderer.addLayer(areaEditLayer);

        renderer.addLayer(overlayLayer);
        renderer.addLayer(areaTextLayer);

        renderer.addLayer(hintLayer);

        // The pulse overlay goes into overlayLayer, which is already registered above.
        initOverlays();
        // Subscribing last means the layers are configured before any map update can be processed.
        subscribeMapUpdates();
    }

    /**
     * Turns native sweeping on only when the model is exactly "S6" and off for any other model;
     * with no sweeper known the setting is left as it was.
     */
    public void applySweeperModel() {
        SweeperManager manager = SweeperManager.getOrCreate(deviceId);
        Sweeper sweeper = manager.getSweeper();
        if (sweeper != null) {
            nativeHelper.setSweepingEnabled(TextUtils.equals(sweeper.getModel(), "S6"));
        }
    }

    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(host.getContext().getResources(), resId);
    }

    public void dispose() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    public void setNativeMode(boolean bNew) {
        nativeHelper.setSweepingEnabled(bNew);
    }

    public ContourHelper getContourHelper() {
        // Always asks for the helper at index 0.
        return nativeHelper.getContourHelper(0);
    }

    public void setNativeFlag(boolean bNew) {
        nativeHelper.setNativeFlag(bNew);
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public void setPathTracking(boolean value) {
        this.pathTracking = value;
    }

    public void setRobotEnabled(boolean value) {
        this.robotLayer.setShowSweeperPose(value);
    }

    public SweeperLayer getRobotLayer() {
        return robotLayer;
    }

    public AreaLayer getSmartAreaLayer() {
        return smartAreaLayer;
    }

    public ReplaceableShapeLayer getAreaTextLayer() {
        return areaTextLayer;
    }

    public AreaEditLayer getAreaEditLayer() {
        return areaEditLayer;
    }

    public SweepAreaEditLayer getDeleteAreaLayer() {
        return deleteAreaLayer;
    }

    public LineDragLayer getHintLayer() {
        return hintLayer;
    }

    /**
     * The buffer is unbounded, so a burst of map reports is queued and handled in order rather
     * than dropped. The heavy native load runs on io, and only the host callbacks run on the main
     * thread.
     */
    private void subscribeMapUpdates() {
        // map data is processed in the background, the view is updated on the main thread
        loadDisposable = mapUpdateFlow
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .doOnNext(param -> {
                    // May set param.mapInfo to null when the native load fails, which makes the
                    // main-thread step skip this item.
                    handleMapInfo(param);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> {
                    handleMapUpdate(param);
                });

    }

    /**
     * Does nothing for an item whose mapInfo is null: an empty cache read or a failed native load.
     */
    private void handleMapUpdate(MapUpdateParam param) {
        Logger.error("accept(param=" + param + ")");
        if (param.mapInfo != null) {
            MapInfo mapInfo = param.mapInfo;
            int width = mapInfo.getWidth();
            int height = mapInfo.getHeight();
            // A 1x1 map counts as empty (see isMapEmpty), so the robot is put back at the origin.
            if (width == 1 && height == 1) {
                this.robotLayer.setSweeperPos(0.0F, 0.0F);
            }

            if (this.firstLoad || param.newMap) {
                host.onMapCenter();
            }
            // A null region asks the host to redraw the whole view.
            host.refreshRegion(null);

            // A cached map never counts as the first load, so onFirstMapLoad waits for the first
            // map that is not from cache; onMapCenter fires for cached maps too.
            if (!param.fromCache && this.firstLoad) {
                this.firstLoad = false;
                host.onFirstMapLoad();
            }
        }
    }

    /**
     * Runs on the io thread from the pipeline, or on the caller's thread from renderPicture. A map
     * the native helper fails to load leaves every layer unchanged.
     */
    private void handleMapInfo(MapUpdateParam param) {
        Logger.error("handleMapInfo(param=" + param + ")");

        MapInfo mapInfo = param.mapInfo;
        if (mapInfo != null) {
            long start = SystemClock.elapsedRealtime();
            boolean bSuccess = nativeHelper.loadMap(mapInfo);

            if (bSuccess) {
                long contourStart = SystemClock.elapsedRealtime();
                // Contour and clean-path shapes from the map just loaded replace the previous
                // ones.
                contourLayer.unbindAll(nativeHelper.getContourShapes());
                obstacleLayer.unbindAll(nativeHelper.getCleanPathShapes());

                List<SweepArea> areas = mapInfo.getArea();
                // setSweepAreas also stores the areas on the field mapInfo, which can be a
                // different object from the one passed in.
                setSweepAreas(areas);
                updateSmartAreas(mapInfo, param.newMap);

                int[] position = mapInfo.getChargeHandlePos();
                // The charging pile is shown only when its state is "find" and its position has
                // exactly two values; any other case hides it.
                if (TextUtils.equals(mapInfo.getChargeHandleState(), "find") && position != null && position.length == 2) {
                    this.robotLayer.setChargingPilePos(position[0], position[1]);
                    this.robotLayer.setChargingPileVisible(true);
                } else {
                    //隐藏充电座
                    this.robotLayer.setChargingPileVisible(false);
                }

                // Recomputed after the new shapes are bound, so the content bounds and minimum
                // zoom reflect this map.
                renderer.updateContentRect();
                renderer.computeMinScale();

                long end = SystemClock.elapsedRealtime();
                Logger.error("get contours cost time : " + (end - contourStart) + "ms");
                Logger.verbose("load map cost time : " + (end - start) + "ms");

                // Only while tracking: the path is shown when the stored path id equals the map's
                // path id. With tracking off, visibility is left as it was.
                if (this.pathTracking) {
                    this.robotLayer.setPathVisible(this.pathInfo != null && this.pathInfo.getPathID() == mapInfo.getPathId());
                }
            } else {
                param.mapInfo = null;
            }
        }
    }

    /**
     * Reads the key deviceId + "_mapInfo" and pushes it as new and from cache, so the host
     * re-centers but firstLoad stays true. A null read still produces an item, which both stages
     * skip. Returns null if the cache read throws.
     */
    public MapInfo loadMapInfo() {
        MapInfo mapInfo = null;
        try {
            String cacheKey = deviceId + "_mapInfo";
            XCCacheManager cacheManager = XCCacheManager.getInstance(host.getContext());
            mapInfo = cacheManager.get(cacheKey, MapInfo.class);
            this.mapInfo = mapInfo;

            mapUpdateFlow.onNext(new MapUpdateParam(true, true, mapInfo));

            // The manager gets the same object, which may be null.
            SweeperManager.getOrCreate(deviceId).setMapInfo(mapInfo);
        } catch (Exception e) {
            Logger.error("loadMap() e=" + e);
        }

        return mapInfo;
    }

    @SuppressLint("CheckResult")
    public void saveMapInfoAsync() {
        // Does nothing when no map is held. Otherwise the current instance is written on an io
        // thread, and failures are only logged.
        if (mapInfo != null) {
            io.reactivex.Single.just(mapInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(mapInfo -> {
                        persistMapInfo(mapInfo);
                    }, t -> {
                        logMapInfoSaveError(t);
                    });
        }
    }

    private void persistMapInfo(MapInfo mapInfo) {
        long start = SystemClock.elapsedRealtime();
        String cacheKey = deviceId + "_mapInfo";
        // Uses the application instance instead of the host for the cache context.
        XCCacheManager cacheManager = XCCacheManager.getInstance(SweeperApplication.getInstance());
        cacheManager.put(cacheKey, mapInfo);
        long end = SystemClock.elapsedRealtime();
        Logger.error("save mapInfo cost time: " + (end - start) + "ms");
    }


    private static void logMapInfoSaveError(Throwable throwable) {
        Logger.error("save mapInfo throwable=" + throwable);
    }


    /**
     * Reads the key deviceId + "_pathInfo". A null result leaves the current path untouched
     * because setPathInfo ignores null. Returns null if the read throws.
     */
    public PathInfo loadPathInfo() {
        try {
            String cacheKey = deviceId + "_pathInfo";
            XCCacheManager cacheManager = XCCacheManager.getInstance(host.getContext());
            PathInfo pathInfo = cacheManager.get(cacheKey, PathInfo.class);
            Logger.error("pathInfo=" + pathInfo);
            setPathInfo(pathInfo);
            return pathInfo;

        } catch (Exception e) {
            Logger.error("loadPath Exception -> " + e);
            return null;
        }
    }

    @SuppressLint("CheckResult")
    public void savePathInfoAsync() {
        // The clone is made on the io thread and it, not the live field, is what gets written;
        // with no path held nothing happens.
        if (pathInfo != null) {
            io.reactivex.Single.just(pathInfo)
                    .map(info -> info.clone())//clone对象
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(pathInfo -> {
                        persistPathInfo(pathInfo);
                    }, t -> {
                        logPathInfoSaveError(t);
                    });
        }
    }

    private void persistPathInfo(PathInfo pathinfo) {
        long start = SystemClock.elapsedRealtime();
        String cacheKey = deviceId + "_pathInfo";
        XCCacheManager cacheManager = XCCacheManager.getInstance(SweeperApplication.getInstance());
        cacheManager.put(cacheKey, pathinfo);
        long end = SystemClock.elapsedRealtime();
        Logger.error("save pathInfo cost time: " + (end - start) + "ms");
    }

    private static void logPathInfoSaveError(Throwable throwable) {
        Logger.error("save pathInfo throwable=" + throwable);
    }


    /** Forgets the shown map, so the robot's next map report counts as a new map. */
    public void clearMap() {
        this.mapInfo = null;
    }

    /**
     * A null value is ignored and returned without touching the field. Otherwise the map counts as
     * new when none was held, or when the map id or clean id differs. For example, held id 5 with
     * clean id "a" and incoming id 5 with "b" gives true. Returns the stored value.
     */
    public MapInfo setMapInfo(MapInfo value) {
        if (value == null) {
            return value;
        }
        boolean bNew = this.mapInfo == null || this.mapInfo.getMapId() != value.getMapId() || !TextUtils.equals(this.mapInfo.getCleanId(), value.getCleanId());
        this.mapInfo = value;

        mapUpdateFlow.onNext(new MapUpdateParam(bNew, false, value));
        return this.mapInfo;
    }

    /**
     * Builds the single pulse overlay, hidden and with an empty rect until updateAreaRect gives it
     * bounds.
     */
    private void initOverlays() {
        Paint fill = new Paint();
        fill.setAntiAlias(true);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Colors.TRANSLUCENT_RED);

        Paint inflate = new Paint();
        inflate.setColor(Color.parseColor("#ff4e4e"));
        // Alpha 51 of 255 is a 20% wash over the 80 px halo stroke.
        inflate.setAlpha(51);
        inflate.setStyle(Paint.Style.STROKE);
        inflate.setStrokeWidth(80);

        Paint stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setColor(Color.parseColor("#FFF000"));
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(CommonUtils2.dpToPx(host.getContext(),1.5f));
        // Dashes of 20 on, 20 off for the yellow outline.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{20, 20}, 0);
        stroke.setPathEffect(dashPathEffect);

        areaOverlay = new PulseShape(new RectF(0, 0, 0, 0), stroke, fill, inflate);
        areaOverlay.setVisible(false);
        overlayLayer.addShape(areaOverlay);
    }


    public void updateAreaRect(RectF areaRect) {
        // Sets the bounds and makes the overlay visible; hideArea only hides it and keeps the
        // bounds.
        areaOverlay.setBounds(areaRect);
        areaOverlay.setVisible(true);

    }

    public void hideArea() {
        areaOverlay.setVisible(false);
    }

    public void setPathInfo(PathInfo pathinfo) {
        // A null path is ignored, and the previous path and points stay in place.
        if (pathinfo != null) {
            this.pathInfo = pathinfo;
            updatePathPoints(pathinfo.getPathID(), pathinfo.posArray);
        }
    }

    public void updatePathPoints(long pathID, List<float[]> posArray) {
        // Visibility changes only while tracking and needs a held map whose path id matches; the
        // points are loaded in every case.
        if (this.pathTracking) {
            this.robotLayer.setPathVisible(mapInfo != null && pathID == mapInfo.getPathId());
        }
        this.robotLayer.loadPath(posArray);
    }

    /**
     * Advances the progress scale, maps the robot dot through the renderer matrix to screen space,
     * and redraws a square of half-width size around it. Example: dot mapped to (100, 200) with
     * size 10 gives the dirty rect (90, 190, 110, 210).
     */
    public void stepZoom(int size) {
        if (zoomScale < 0.8f) {
            zoomScale += 0.05f;
        } else {
            zoomScale = 0.2f;
        }
        this.robotLayer.setSweeperProgress(size, zoomScale);

        renderer.getMatrix().mapPoints(sweeperPos, this.robotLayer.getSweeperDotPos());

        dirtyRect.set((int) sweeperPos[0], (int) sweeperPos[1], (int) sweeperPos[0], (int) sweeperPos[1]);
        dirtyRect.inset(-size,-size);

        // The pulse overlay steps with the same timer call.
        areaOverlay.advancePulse();

        host.refreshRegion(dirtyRect);
    }

    public void setSweeperPosition(float x, float y) {
        Logger.debug("setSweeperPos(x=" + x + ", y=" + y + ")");
        this.robotLayer.setSweeperPos(x, y);
    }

    public void setSweeperPose(float x, float y, float theta) {
        this.robotLayer.setSweeperPose(x, y, theta);
    }

    public void setRobotShown(boolean value) {
        // Drives the layer's charging flag.
        this.robotLayer.setSweeperCharging(value);
    }

    public void setSweepAreas(List<SweepArea> areas) {
        // The areas are kept on the current map when one is held, and both edit layers are rebound
        // to the same list.
        if (mapInfo != null) {
            mapInfo.setArea(areas);
        }

        areaEditLayer.unbindAll(areas);
        deleteAreaLayer.unbindAll(areas);
    }

    public void setSmartAreaList(SweepAreaList areaList) {
        smartAreaLayer.loadAreas(areaList);
        // The text layer is rebuilt from the area layer's items, so labels follow the loaded
        // areas.
        areaTextLayer.loadShapes(smartAreaLayer.getAreaItems());
    }

    /**
     * When the map has a clean id but no smart areas, a new map gets areas built from the
     * contours, which load in edit form and go to the listener. The same map reloads its empty or
     * null list unless the user is editing. Any other case loads the list as given. The text layer
     * always follows the area layer.
     */
    public void updateSmartAreas(MapInfo mapInfo, boolean newMap) {
        SweepAreaList areaList = mapInfo.getSmartArea();
        if (!TextUtils.isEmpty(mapInfo.getCleanId()) && (areaList == null || areaList.isEmpty())) {
            if (newMap) {
                areaList = buildSweepAreas(mapInfo, host.getContext().getResources().getStringArray(R.array.room_title));
                smartAreaLayer.loadEditAreas(areaList);
                if (areaListener != null) {
                    areaListener.onMapLoaded(mapInfo, areaList);
                }
            } else if (!smartAreaLayer.isEditing()) {
                smartAreaLayer.loadAreas(areaList);
            }
        } else {
            smartAreaLayer.loadAreas(areaList);
        }

        areaTextLayer.loadShapes(smartAreaLayer.getAreaItems());

    }

    /**
     * Makes one area per contour with at least one point. Ids run 0, 1, 2 over the kept contours,
     * skipping empty ones. Names come from areaNames by that id, and the view index list stays
     * empty.
     */
    public SweepAreaList buildSweepAreas(MapInfo mapInfo, String[] areaNames) {
        List<SweepArea> areaList = new ArrayList<>();
        List<Integer> viewIndexList = new ArrayList<>();

        ContourHelper helper = getContourHelper();
        if (helper != null) {
            int count = 0;
            for (List<PointF> points : helper.getContours()) {
                List<int[]> ints = toIntPoints(points);
                if (ints != null) {
                    SweepArea area = new SweepArea("", count, ints);
                    area.setBase64Name(getAreaName(areaNames, count));
                    areaList.add(area);
                    count++;
                }
            }
        }

        return new SweepAreaList(mapInfo.getMapId(), areaList, viewIndexList, true);
    }

    /**
     * Any index past the end uses the last name. Example: with 3 names, ids 3 and 4 both get the
     * third name.
     */
    private String getAreaName(String[] areaNames, int index) {
        int count = areaNames.length;
        return areaNames[index >= 0 && index < count ? index : count - 1];
    }

    /**
     * Coordinates are truncated toward zero, so (3.7, -2.9) becomes (3, -2). Returns null for a
     * null or empty list, which the caller skips.
     */
    private List<int[]> toIntPoints(List<PointF> points) {
        if (points != null && points.size() > 0) {
            List<int[]> ints = new ArrayList<>();
            for (PointF point : points) {
                ints.add(new int[]{(int) point.x, (int) point.y});
            }
            return ints;
        }
        return null;
    }

    /**
     * The native helper builds the list, and each area with an empty name gets the localized
     * "unnamed" text. Returns null for a null map or when the helper returns null.
     */
    public SweepAreaList extendSmartAreaList(MapInfo mapInfo) {
        if(mapInfo != null){
            SweepAreaList sweepAreaList = nativeHelper.createSmartAreaList(mapInfo);

            Logger.error("extendSmartAreaList -> sweepAreaList=" + sweepAreaList);

            if(sweepAreaList != null){
                for(SweepArea area: sweepAreaList.getValue()){
                    if(TextUtils.isEmpty(area.getName())){
                        area.setBase64Name(host.getContext().getString(R.string.unnamed));
                    }
                }
            }

            return sweepAreaList;
        }

        return null;
    }

    public int getNativeStatus(){
        return nativeHelper.getNativeMode();
    }

    public boolean isMapEmpty() {
        // True with no map, or when either side is 1 or less.
        return mapInfo == null || mapInfo.getWidth() <= 1 || mapInfo.getHeight() <= 1;
    }



    /**
     * Runs handleMapInfo on the caller's thread with newMap true, so smart areas may be rebuilt
     * and the listener called. It also changes the shared layers and renderer fit. The field
     * mapInfo is not replaced.
     */
    public Picture renderPicture(int width, int height, MapInfo mapInfo, PathInfo pathInfo, int bgColor) {
        handleMapInfo(new MapUpdateParam(true, false, mapInfo));
        if (pathInfo != null) {
            setPathInfo(pathInfo);

            List<float[]> pos = pathInfo.getPosArray();

            // The robot is placed at the last recorded point when that point has exactly two
            // values.
            if (pos != null && pos.size() > 0) {
                float[] lastPos = pos.get(pos.size() - 1);
                if (lastPos != null && lastPos.length == 2) {
                    this.robotLayer.setSweeperPos(lastPos[0], lastPos[1]);
                }
            }
        }

        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        canvas.drawColor(bgColor);
        canvas.translate(0, 0);
        // Fits the map to the requested size before the layers draw into the recording.
        renderer.fitCenterNoMargin(width, height);
        renderer.drawLayers(canvas);
        picture.endRecording();
        return picture;
    }

    public int getSweepMode() {
        return sweepMode;
    }

    public void setModeAuto() {
        // Auto mode shows fill, labels and indexes and locks area editing.
        sweepMode = 1;
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setShowWaterPump(false);
        smartAreaLayer.setShowLabel(true);
        smartAreaLayer.setShowIndex(true);
        smartAreaLayer.setShowFill(true);

        deleteAreaLayer.setEditMode(false);
        deleteAreaLayer.setAllSelected(false);

        areaEditLayer.setEditable(false);
        areaEditLayer.setEditMode(false);
        areaEditLayer.setAllSelected(false);
    }

    public void setModeIdle() {
        // Idle mode keeps the areas visible but hides fill, labels and indexes.
        sweepMode = 0;
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setShowWaterPump(false);
        smartAreaLayer.setShowLabel(false);
        smartAreaLayer.setShowIndex(false);
        smartAreaLayer.setShowFill(false);

        deleteAreaLayer.setEditMode(false);
        deleteAreaLayer.setAllSelected(false);

        areaEditLayer.setEditable(false);
        areaEditLayer.setEditMode(false);
        areaEditLayer.setAllSelected(false);
    }

    public void setModeEdit() {
        // Areas become editable, but the edit layer is not put into edit mode.
        sweepMode = 2;
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setShowWaterPump(false);
        smartAreaLayer.setShowLabel(false);
        smartAreaLayer.setShowIndex(false);
        smartAreaLayer.setShowFill(false);

        deleteAreaLayer.setEditMode(false);
        deleteAreaLayer.setAllSelected(false);

        areaEditLayer.setEditable(true);
        areaEditLayer.setEditMode(false);
        areaEditLayer.setAllSelected(false);
    }

    public void setModeEditAll() {
        // Same sweepMode value as setModeEdit, but the edit layer also enters edit mode.
        sweepMode = 2;
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setShowWaterPump(false);
        smartAreaLayer.setShowLabel(false);
        smartAreaLayer.setShowIndex(false);
        smartAreaLayer.setShowFill(false);

        deleteAreaLayer.setEditMode(false);
        deleteAreaLayer.setAllSelected(false);

        areaEditLayer.setEditable(true);
        areaEditLayer.setEditMode(true);
        areaEditLayer.setAllSelected(false);
    }

    /**
     * Called only from updateSmartAreas for a new map without smart areas, so it may run on the io
     * thread.
     */
    public void setAreaListener(OnMapLoadListener areaListener) {
        this.areaListener = areaListener;
    }

}
