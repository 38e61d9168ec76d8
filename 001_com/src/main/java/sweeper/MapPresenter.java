/*
 * Drives a layered robot-map view: a fixed stack of drawing layers is registered with the view's
 * renderer, filled with map and path data, and switched between visible and editable per mode.
 * Maps from the cache (loadMap) or live (setMapInfo) are emitted as MapParam items into a
 * serialized processor. handleMapInfo parses them natively on an IO thread and fills the layers;
 * onMapInfoAccepted then recenters the view and signals readiness on the main thread. Paths arrive
 * separately and, with path sync on, show only while their id matches the map's path id.
 * recordPicture renders the same layers off-screen.
 */
package sweeper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;

import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.ContourHelper;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.NativeHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.qihoo.smarthome.sweeper.map.callback.OnMapLoadListener;
import app.config.AppConfig;
import com.qihoo.smarthome.sweeper.control.SweeperManager;

import app.sweeper.DensityUtil;
import app.sweeper.LogManager;
import app.sweeper.Logger;

import app.carpet.AreaLayer;
import app.carpet.CarpetAreaLayer;
import app.carpet.CarpetQuestionLayer;
import app.carpet.ChargerLayer;
import app.carpet.ClipMapLayer;
import app.carpet.DragLineShape;
import app.carpet.FillLayer;
import app.carpet.ForbidZoneLayer;
import app.carpet.PathLayer;
import app.carpet.RobotPathLayer;
import app.carpet.ShapeLayer;
import app.carpet.ShapeListLayer;
import app.carpet.SweeperPoseLayer;
import app.carpet.SweepAreaLayer2;
import app.carpet.SweepAreaOverlay;
import app.carpet.VirtualWallLayer;
import app.sweeper.overlay.PulseRectShape;

public class MapPresenter {
    /**
     * Capability flags for this map key, read once in the constructor; may be null, so each use
     * checks it first.
     */
    private SweeperSupport    sweeperSupport;
    private String            mapKey;
    private SweeperMapView    view;
    private MapManager        mapRenderer;
    /**
     * Parses each MapInfo and supplies contour, clean-path and grid shapes plus contour helpers,
     * working in the app's external cache directory.
     */
    private NativeHelper      nativeHelper;  //地图计算
    private VirtualWallLayer  contourLayer  = new VirtualWallLayer();
    private ForbidZoneLayer   gridLayer     = new ForbidZoneLayer();
    private FillLayer         cleanPathLayer = new FillLayer();
    private PathLayer         pathLayer = new PathLayer();
    private SweeperPoseLayer  sweeperLayer  = new SweeperPoseLayer();//扫地机
    /**
     * Smart-area overlay: filled by loadSmartAreas and setSmartAreas, and its styles are copied
     * into carpetLayer after each load.
     */
    private SweepAreaOverlay virtualWallLayer  =new SweepAreaOverlay();
    private ShapeListLayer    carpetLayer  = new ShapeListLayer();
    private AreaLayer    smartAreaLayer  = new AreaLayer();
    private CarpetQuestionLayer helpLayer  = new CarpetQuestionLayer();//吸地毯提示提示未吸地毯框
    private CarpetAreaLayer roomLayer   = new CarpetAreaLayer();
    private SweepAreaLayer2   blockAreaLayer   = new SweepAreaLayer2();
    private RobotPathLayer chargeLayer = new RobotPathLayer();
    private ChargerLayer cleanLayer = new ChargerLayer();
    private DragLineShape dockLayer = new DragLineShape();
    private ShapeLayer layerManager = new ShapeLayer();
    /**
     * Pulsing selection rectangle, created in initLayers and drawn through layerManager; hidden
     * until setSelectionRect.
     */
    private PulseRectShape selectionLayer;
    /**
     * Last path given to setPathInfo; handleMapInfo compares its id with the map's path id when
     * path sync is on.
     */
    private PathInfo          pathInfo;
    /**
     * When true, the path layer is shown only while the path id matches the current map's path id;
     * when false, path visibility is left alone.
     */
    private boolean           pathSyncEnabled = false;
    /**
     * Cleared only by the first map that did not come from the cache, which is also the moment
     * view.onMapReady fires.
     */
    private boolean           firstLoad       = true;
    /**
     * 0 after setOffMode, 1 after setAutoMode, 2 after the edit, idle and view modes.
     */
    private int presenterMode;
    /**
     * Last map handed in by loadMap or setMapInfo; setMapInfo compares against it to decide
     * whether an incoming map is new.
     */
    private MapInfo           mapInfo;
    private ClipMapLayer forbiddenLayer = new ClipMapLayer();
    private ClipMapLayer cleaningLayer = new ClipMapLayer();
    /**
     * Raw processor the map params go into; emitting and subscribing use only its serialized
     * wrapper below.
     */
    private PublishProcessor<MapParam> mapInfoSubject;
    /**
     * Serialized wrapper, so loadMap and setMapInfo may emit from different threads without
     * overlapping onNext calls.
     */
    private FlowableProcessor<MapParam> mapInfoFlow;

    public MapPresenter(String mapKey, SweeperMapView view) {
        mapInfoSubject = PublishProcessor.create();
        mapInfoFlow = mapInfoSubject.toSerialized();
        this.mapKey = mapKey;
        this.view = view;
        nativeHelper = new NativeHelper(view.getContext().getExternalCacheDir().getAbsolutePath());
        pathLayer.initShapes(view.getContext());
        // Each setting gets a pair of icons, white then black; four wind levels, three water
        // levels and two sweep counts follow.
        virtualWallLayer.setWindIcons(
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_wind_mode_quiet_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_quiet_black)},
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_wind_mode_auto_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_auto_black)},
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_wind_mode_strong_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_strong_black)},
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_wind_mode_max_white),
                        loadBitmap(R.drawable.icon_smart_area_wind_mode_max_black)}
        );
        virtualWallLayer.setWaterIcons(
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_water_low_white),
                        loadBitmap(R.drawable.icon_smart_area_water_low_black)},
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_water_middle_white),
                        loadBitmap(R.drawable.icon_smart_area_water_middle_black)},
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_water_high_white),
                        loadBitmap(R.drawable.icon_smart_area_water_high_black)}
        );
        virtualWallLayer.setBrushIcons(
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_sweep_count_1_white),
                        loadBitmap(R.drawable.icon_smart_area_sweep_count_1_black)},
                new Bitmap[]{loadBitmap(R.drawable.icon_smart_area_sweep_count_2_white),
                        loadBitmap(R.drawable.icon_smart_area_sweep_count_2_black)}
        );
        Bitmap deleteAreaBitmap = loadBitmap(R.drawable.button_delete_area);
        // Two carpet textures, shared by roomLayer and blockAreaLayer.
        Bitmap[] carpetBitmaps = new Bitmap[]{loadBitmap(R.drawable.icon_carpet_bg),loadBitmap(R.drawable.icon_carpet_red_bg)};

        Bitmap[] carpetIcons = new Bitmap[]{loadBitmap(R.drawable.icon_area_sweep_carpet_icon),
                loadBitmap(R.drawable.icon_area_sweep_dinner_icon),
                loadBitmap(R.drawable.icon_area_sweep_sofa_icon),
                loadBitmap(R.drawable.icon_area_sweep_other_icon)};
        sweeperSupport = SweeperManager.querySweeperSupport(mapKey);
        // The in-dust charging pile icon is used only when support data exists and reports in-dust
        // support as 1.
        sweeperLayer.initMarkers(view.getContext(), loadBitmap(
                sweeperSupport!=null&&sweeperSupport.getSupportInDust()==1?R.drawable.icon_charging_pile_in_dust:R.drawable.icon_charging_pile));

        roomLayer.setBitmap(deleteAreaBitmap);
        roomLayer.setCarpetTextures(carpetBitmaps);
        smartAreaLayer.setBitmap(deleteAreaBitmap);

        blockAreaLayer.setBitmap(deleteAreaBitmap);

        forbiddenLayer.setBitmap(deleteAreaBitmap);
        forbiddenLayer.setVisible(true);
        forbiddenLayer.setClipEnabled(false);

        cleaningLayer.setBitmap(deleteAreaBitmap);
        cleaningLayer.setVisible(false);
        cleaningLayer.setClipEnabled(true);

        blockAreaLayer.setShaderBitmaps(carpetBitmaps);
        // 8 sp converted to pixels with the display metrics, so the stroke follows the user's font
        // scale.
        blockAreaLayer.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, view.getContext().getApplicationContext().getResources().getDisplayMetrics()));
        blockAreaLayer.setBlockBitmaps(carpetIcons);
        // blockAreaLayer gets chargeLayer and cleanLayer as its block and edge overlays; both are
        // also registered with the renderer below.
        blockAreaLayer.setBlockOverlay(chargeLayer);
        blockAreaLayer.setEdgeOverlay(cleanLayer);
        blockAreaLayer.setContext(view.getContext());
        helpLayer.setQuestionBitmap(loadBitmap(R.drawable.icon_question));
        helpLayer.setVisible(false);
        // roomLayer is wired to the question overlay here and to blockAreaLayer as its area source
        // two lines down.
        roomLayer.setQuestionLayer(helpLayer);
        dockLayer.setVisible(false);
        roomLayer.setAreaSource(blockAreaLayer);

        // Layers are registered with the view's renderer in this order; recordPicture draws them
        // through the same renderer.
        mapRenderer = view.getMapView();
        mapRenderer.addLayer(contourLayer);
        mapRenderer.addLayer(virtualWallLayer);
        mapRenderer.addLayer(cleanPathLayer);
        mapRenderer.addLayer(gridLayer);
        mapRenderer.addLayer(forbiddenLayer);
        mapRenderer.addLayer(blockAreaLayer);
        mapRenderer.addLayer(smartAreaLayer);
        mapRenderer.addLayer(roomLayer);
        mapRenderer.addLayer(pathLayer);
        mapRenderer.addLayer(carpetLayer);
        mapRenderer.addLayer(chargeLayer);
        mapRenderer.addLayer(sweeperLayer);
        mapRenderer.addLayer(cleanLayer);
        mapRenderer.addLayer(layerManager);
        mapRenderer.addLayer(dockLayer);
        mapRenderer.addLayer(helpLayer);
        mapRenderer.addLayer(cleaningLayer);

        initLayers();
        // Subscribing comes last in construction; a PublishProcessor drops items emitted while it
        // has no subscriber, so after disposeSubscription further map emissions are lost.
        subscribeMapInfo();
    }

    /**
     * Converts float points to integer pairs by truncation toward zero, e.g. (3.7, -1.2) becomes
     * (3, -1); returns null for a null or empty list so callers can skip that contour.
     */
    private List<int[]> toIntPoints(List<PointF> points) {
        if (points == null || points.size() <= 0) {
            return null;
        }

        List<int[]> intPoints = new ArrayList<>();
        for (PointF point : points) {
            intPoints.add(new int[]{(int) point.x, (int) point.y});
        }

        return intPoints;
    }

    /**
     * Runs native parsing and fills the map layers; called on an IO thread by the stream and on
     * the caller's thread by recordPicture.
     */
    private void handleMapInfo(MapParam param) {
        Logger.error("handleMapInfo(param=" + param + ")");
        MapInfo mapInfo = param.mapInfo;
        if (mapInfo != null) {
            Logger.error("handleMapInfo(mapInfo=" + mapInfo + ")");
            long startTime = SystemClock.elapsedRealtime();
            // On success the layer shapes are refreshed from the native helper; on failure the
            // param's map is cleared so onMapInfoAccepted ignores it.
            boolean bResult = nativeHelper.loadMap(mapInfo);
            if (bResult) {
                long contourStartTime = SystemClock.elapsedRealtime();
                contourLayer.setPaths(nativeHelper.getContourShapes());
                cleanPathLayer.setPaths(nativeHelper.getCleanPathShapes());
                gridLayer.setPaths(nativeHelper.getGridShapes());
                loadSweepAreas(mapInfo);
                loadSmartAreas(mapInfo, param.bNewMap);
                int[] chargingPile = mapInfo.getChargeHandlePos();
                // The charging pile is shown only when its state is "find" and the position is
                // exactly an x,y pair; otherwise it is hidden.
                if (TextUtils.equals(mapInfo.getChargeHandleState(), "find") && chargingPile != null && chargingPile.length == 2) {
                    sweeperLayer.setChargingPilePos(chargingPile[0], chargingPile[1]);
                    sweeperLayer.setChargingPileVisible(true);
                } else {
                    sweeperLayer.setChargingPileVisible(false);
                }
                // Content bounds are refreshed first, then the minimum scale, once every layer
                // holds the new map.
                mapRenderer.updateContentRect();
                mapRenderer.computeMinScale();
                long endTime = SystemClock.elapsedRealtime();
                Logger.error("get contours cost time : " + (endTime - contourStartTime) + "ms");
                Logger.verbose("load map cost time : " + (endTime - startTime) + "ms");
                // Path visibility is re-evaluated because the map's path id may change while the
                // stored path stays the same.
                if (pathSyncEnabled) {
                    pathLayer.setPathVisible(pathInfo != null && pathInfo.getPathID() == mapInfo.getPathId());
                }
            } else {
                param.mapInfo = null;
            }
            // The original JSON is written whether or not native loading succeeded.
            saveOriJson(mapInfo);
        }
    }

    /**
     * Builds the three paints for the selection shape: an anti-aliased fill in the configured fill
     * color, an 80 px translucent red stroke, and a thin dashed yellow outline.
     */
    private void initLayers() {
        Paint mPaintOne = new Paint();
        mPaintOne.setAntiAlias(true);
        mPaintOne.setStyle(Paint.Style.FILL);
        mPaintOne.setColor(AppConfig.fillColor);

        Paint mPaintTwo = new Paint();
        mPaintTwo.setColor(Color.parseColor("#ff4e4e"));
        // Alpha 51 of 255 is about 20% opacity.
        mPaintTwo.setAlpha(51);
        mPaintTwo.setStyle(Paint.Style.STROKE);
        mPaintTwo.setStrokeWidth(80);

        Paint mPaintThree = new Paint();
        mPaintThree.setAntiAlias(true);
        mPaintThree.setColor(Color.parseColor("#FFF000"));
        mPaintThree.setStyle(Paint.Style.STROKE);
        mPaintThree.setStrokeWidth(DensityUtil.dpToPx(view.getContext(), 1.5f));
        // Dashes are 20 px on and 20 px off, starting at phase 0.
        mPaintThree.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));

        // Starts as an empty, hidden rectangle; setSelectionRect gives it a size and shows it.
        selectionLayer = new PulseRectShape(new RectF(0, 0, 0, 0), mPaintThree, mPaintOne, mPaintTwo);
        selectionLayer.setVisible(false);
        layerManager.addShape(selectionLayer);
    }

    private Disposable loadDisposable;

    /**
     * handleMapInfo runs on IO and onMapInfoAccepted runs on main; the returned Disposable must
     * be released through disposeSubscription.
     */
    private void subscribeMapInfo() {
        // onBackpressureBuffer keeps every queued param while the IO stage is busy, so no map
        // update is dropped; doOnNext passes the same MapParam on, including a map nulled by a
        // failed load.
        loadDisposable = mapInfoFlow.onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .doOnNext(this::handleMapInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMapInfoAccepted);
    }

    /**
     * Main-thread follow-up to handleMapInfo; a param whose map failed to load arrives with a null
     * map and does nothing.
     */
    private void onMapInfoAccepted(MapParam param) {
        Logger.error("accept(param=" + param + ")");
        MapInfo mapInfo = param.mapInfo;
        if (mapInfo != null) {
            // A 1x1 map puts the sweeper at the origin.
            if (mapInfo.getWidth() == 1 && mapInfo.getHeight() == 1) {
                sweeperLayer.setSweeperPos(0, 0);
            }

            // When the map is new, or on the first load, view.onMapCenter() is called.
            if (param.bNewMap||firstLoad) {
                view.onMapCenter();
            }
            // Clears any zoom rectangle left by zoom before the new map is shown.
            view.setMapRect(null);
            // Cache loads never mark the first load as done, so a later live map still recenters
            // and triggers onMapReady once.
            if (!param.bFromCache) {
                if (firstLoad) {
                    firstLoad = false;
                    view.onMapReady();
                }
            }
        }
    }

    /**
     * Stored under mapKey plus "_mapInfo", the key loadMap reads; runs on an IO thread from
     * saveMapInfoAsync.
     */
    private void saveMapInfo(MapInfo mapInfo) {
        long startTime = SystemClock.elapsedRealtime();
        XCCacheManager.getInstance(SweeperApplication.getInstance()).put(mapKey + "_mapInfo", mapInfo);
        Logger.error("save mapInfo cost time: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    /**
     * Stored under mapKey plus "_pathInfo", the key loadPath reads; runs on an IO thread from
     * savePathInfoAsync.
     */
    private void savePathInfo(PathInfo pathInfo) {
        long startTime = SystemClock.elapsedRealtime();
        XCCacheManager.getInstance(SweeperApplication.getInstance()).put(mapKey + "_pathInfo", pathInfo);
        Logger.error("save pathInfo cost time: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }

    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(view.getContext().getResources(), resId);
    }

    /**
     * Writes the map's original JSON into the log folder, only when remote logging is on and the
     * JSON is present.
     */
    private void saveOriJson(MapInfo mapInfo) {
        boolean bEnabled = Logger.isRemoteEnabled();
        if (!bEnabled) {
            return;
        }
        if (mapInfo == null) {
            return;
        }
        String oriJson = mapInfo.getOriJson();
        if (oriJson == null) {
            return;
        }
        // Target directory is the log dir, then the latest folder name, then mapKey; it is created
        // when missing.
        File fJsonDir = new File(LogManager.getInstance().getLogDir(view.getContext()), LogManager.getInstance().getLatestFolderName(view.getContext()) + "/" + mapKey);
        if (!fJsonDir.exists()) {
            fJsonDir.mkdirs();
        }
        // Named after getOriMd5, so a map whose file already exists is only logged, not rewritten.
        String fileName = mapInfo.getOriMd5() + ".txt";
        File fJson = new File(fJsonDir, fileName);
        if (!fJson.exists()) {
            try (FileOutputStream fOut = new FileOutputStream(fJson)) {
                fOut.write(oriJson.getBytes());
                fOut.flush();
            } catch (Exception e) {
            }
        } else {
            Logger.error("地图日志已经保存: " + fileName);
        }
    }

    /**
     * Picks a title by index, falling back to the last title when the index is out of range; with
     * 5 titles, index 7 or -1 yields roomTitles[4]. roomTitles must not be empty.
     */
    private String getRoomTitle(String[] roomTitles, int iconType) {
        String title;
        if (iconType < 0 || iconType >= roomTitles.length) {
            title = roomTitles[roomTitles.length - 1];
        } else {
            title = roomTitles[iconType];
        }
        return title;
    }

    /**
     * 从缓存读取地图信息并交给处理流程
     *
     * @return mapInfo
     */
    public MapInfo loadMap() {
        MapInfo mapInfo = null;
        try {
            mapInfo = XCCacheManager.getInstance(view.getContext()).get(mapKey + "_mapInfo", MapInfo.class);
            this.mapInfo = mapInfo;
            // Cached maps are emitted as new and from-cache; a null read still emits, and
            // handleMapInfo then skips it.
            mapInfoFlow.onNext(new MapParam(true, true, mapInfo));
            SweeperManager.getOrCreate(mapKey).setMapInfo(mapInfo);
        } catch (Exception e) {
            Logger.error("loadMap() e=" + e);
        }
        // Returns null if the cache read throws.
        return mapInfo;
    }

    /**
     * Accepts a live map; null input is ignored and returned as is.
     */
    public MapInfo setMapInfo(MapInfo mapInfo) {
        if (mapInfo != null) {
            // A map counts as new when there is no previous map, the map id differs, or the clean
            // id differs; e.g. same map id with clean id going from "a" to "b" is new.
            boolean bNewMap = this.mapInfo == null || this.mapInfo.getMapId() != mapInfo.getMapId() || !TextUtils.equals(this.mapInfo.getCleanId(), mapInfo.getCleanId());
            this.mapInfo = mapInfo;
            mapInfoFlow.onNext(new MapParam(bNewMap, false, mapInfo));
        }
        return mapInfo;
    }

    /**
     * 从缓存加载路径
     *
     * @return pathInfo
     */
    public PathInfo loadPath() {
        try {
            // A missing cached path leaves the current path in place, because setPathInfo ignores
            // null.
            PathInfo pathInfo = XCCacheManager.getInstance(view.getContext()).get(mapKey + "_pathInfo", PathInfo.class);
            Logger.error("pathInfo=" + pathInfo);
            setPathInfo(pathInfo);
            return pathInfo;
        } catch (Exception e) {
            Logger.error("loadPath Exception -> " + e);
        }
        return null;
    }

    /**
     * Always loads the points; with path sync on, the path is shown only if pathID equals the
     * current map's path id, and hidden when no map is set.
     */
    public void applyPath(long pathID, List<float[]> array) {
        if (pathSyncEnabled) {
            pathLayer.setPathVisible(mapInfo != null && pathID == mapInfo.getPathId());
        }
        pathLayer.loadPath(array);
    }

    public void setPathInfo(PathInfo pathInfo) {
        if (pathInfo != null) {
            this.pathInfo = pathInfo;
            applyPath(pathInfo.getPathID(), pathInfo.posArray);
        }
    }

    /**
     * The style for cmdId is set before the points are loaded.
     */
    public void setPathWithMode(long pathID, List<float[]> array, int cmdId) {
        if (pathLayer != null) {
            pathLayer.setPathStyle(cmdId);
        }
        applyPath(pathID, array);
    }

    /**
     * Chooses among four sources for the smart-area overlay, then copies its styles to
     * carpetLayer.
     */
    public void loadSmartAreas(MapInfo mapInfo, boolean bNewMap) {
        Logger.error("loadSmartAreas(bNewMap=" + bNewMap + ", mapInfo=" + mapInfo + ")");
        SweepAreaList sweepAreaList = mapInfo.getSmartArea();
        // && binds tighter than ||: the map's own list is used when the clean id is empty (even if
        // the list is null) or when the list has entries.
        if (TextUtils.isEmpty(mapInfo.getCleanId()) || sweepAreaList != null && !sweepAreaList.isEmpty()) {
            Logger.error("loadSmartAreas -> mSmartAreaLayer.loadData(sweepAreaList)");
            virtualWallLayer.loadData(sweepAreaList);
        } else if (bNewMap && view != null && view.getContext() != null) {
            // recreate
            Logger.error("loadSmartAreas -> createSmartAreaList()");
            SweepAreaList list = createSmartAreaList(mapInfo, view.getContext().getResources().getStringArray(R.array.room_title));
            virtualWallLayer.loadNewData(list);
            if (smartAreaListener != null && !list.isEmpty()) {
                smartAreaListener.onMapLoaded(mapInfo, list);
            }
        } else if (!virtualWallLayer.isNewData()) {
            Logger.error("loadSmartAreas -> mSmartAreaLayer.isNewData()=false");
            virtualWallLayer.loadData(sweepAreaList);
        } else {
            Logger.error("loadSmartAreas -> do nothing");
        }
        carpetLayer.setShapes(virtualWallLayer.getStyles());
    }

    private OnMapLoadListener smartAreaListener;

    public void setSmartAreaListener(OnMapLoadListener listener) {
        this.smartAreaListener = listener;
    }

    /**
     * Replaces smart areas directly, bypassing the new-map rules in loadSmartAreas.
     */
    public void setSmartAreas(SweepAreaList sweepAreaList) {
        virtualWallLayer.loadData(sweepAreaList);
        carpetLayer.setShapes(virtualWallLayer.getStyles());
    }

    /**
     * Feeds the map's sweep areas to the block, smart and room layers, its clip areas to both clip
     * layers, and its carpet-miss room ids to the question overlay.
     */
    public void loadSweepAreas(MapInfo mapInfo) {
        List<SweepArea> area = mapInfo.getArea();
        Logger.error("frobidloadsweepArea->" + area);
        // Copies the area list and selected ids onto the presenter's current map, which may be a
        // different object from the argument, e.g. when called through recordPicture.
        if (this.mapInfo != null) {
            this.mapInfo.setArea(area);
            this.mapInfo.setBlockAreaSelectedIds(mapInfo.getBlockAreaSelectedIds());
        }
        blockAreaLayer.loadSelectedIds(mapInfo.getBlockAreaSelectedIds());
        blockAreaLayer.loadSweepAreas(area);

        smartAreaLayer.loadSweepAreas(area);
        forbiddenLayer.loadSweepAreas(mapInfo.getClipArea());
        cleaningLayer.loadSweepAreas(mapInfo.getClipArea());
        helpLayer.setSelectedIds(mapInfo.getCarpetMissRoomIds());
        roomLayer.loadSweepAreas(area);
    }

    /**
     * This renders the map into an off-screen Picture. It runs handleMapInfo on the calling
     * thread and resizes the shared renderer as a side effect. The sweeper is placed at the last
     * point of the path.
     */
    public Picture recordPicture(int width, int height, MapInfo mapInfo, PathInfo pathInfo, int colorPrimaryDark) {
        // Handled as a new, non-cached map so smart areas can be rebuilt; this reloads the same
        // layers the live view draws.
        handleMapInfo(new MapParam(true, false, mapInfo));
        if (pathInfo != null) {
            setPathInfo(pathInfo);
            List<float[]> posArray = pathInfo.getPosArray();
            if (posArray != null && posArray.size() > 0) {
                // The last path entry is taken as the sweeper position, used only when it is a
                // two-element x,y pair.
                float[] pointF = posArray.get(posArray.size() - 1);
                if (pointF != null && pointF.length == 2) {
                    sweeperLayer.setSweeperPos(pointF[0], pointF[1]);
                }
            }
        }
        Picture picture = new Picture();
        // Start recording the command calls into a Picture object
        Canvas canvas = picture.beginRecording(width, height);
        canvas.drawColor(colorPrimaryDark);
        canvas.translate(0,0);
        // The renderer is fitted to the picture size before the layers are drawn into the
        // recording canvas.
        mapRenderer.fitCenterNoMargin(width, height);
        mapRenderer.drawLayers(canvas);
        picture.endRecording();
        return picture;
    }

    /**
     * Enables sweeping in the native helper only when the stored sweeper's model string equals
     * "S6" and disables it for any other model; nothing changes when no sweeper is stored.
     */
    public void updateSweeperModel() {
        Sweeper sweeper = SweeperManager.getOrCreate(mapKey).getSweeper();
        if (sweeper != null) {
            nativeHelper.setSweepingEnabled(TextUtils.equals(sweeper.getModel(), "S6"));
        }
    }

    /**
     * After disposal no further map params are processed.
     */
    public void disposeSubscription() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @SuppressLint("CheckResult")
    public void saveMapInfoAsync() {
        if (mapInfo != null) {
            Observable.just(mapInfo).observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io()).subscribe(this::saveMapInfo, MapPresenter::logSaveMapError);
        }
    }

    @SuppressLint("CheckResult")
    public void savePathInfoAsync() {
        if (pathInfo != null) {
            // The IO write receives the result of PathInfo::clone rather than the pathInfo field
            // itself.
            Observable.just(pathInfo).map(PathInfo::clone)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io()).subscribe(this::savePathInfo, MapPresenter::logSavePathError);
        }
    }

    /**
     * Edit mode matches idle mode except that blockAreaLayer is editable.
     */
    public void setEditMode() {
        Logger.error("mapPresenterMode=2edit");
        presenterMode = 2;
        virtualWallLayer.setVisible(true);
        virtualWallLayer.setEditable(false);
        virtualWallLayer.setWindEnabled(false);
        virtualWallLayer.setWaterEnabled(false);
        virtualWallLayer.setHighlighted(false);
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setEditable(false);
        smartAreaLayer.setAllSelected(false);
        blockAreaLayer.setVisible(true);
        blockAreaLayer.setEditable(true);
        blockAreaLayer.setAllSelected(false);
        roomLayer.setVisible(false);
        roomLayer.setEditable(false);
        roomLayer.setAllSelected(false);
    }

    public void setIdleMode() {
        Logger.error("mapPresenterMode=2");
        presenterMode = 2;
        virtualWallLayer.setVisible(true);
        virtualWallLayer.setEditable(false);
        virtualWallLayer.setWindEnabled(false);
        virtualWallLayer.setWaterEnabled(false);
        virtualWallLayer.setHighlighted(false);
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setEditable(false);
        smartAreaLayer.setAllSelected(false);
        blockAreaLayer.setVisible(true);
        blockAreaLayer.setEditable(false);
        blockAreaLayer.setAllSelected(false);
        roomLayer.setVisible(false);
        roomLayer.setEditable(false);
        roomLayer.setAllSelected(false);
    }

    /**
     * View mode hides smart and block areas and makes rooms visible and editable.
     */
    public void setViewMode() {
        Logger.error("mapPresenterMode=2");
        presenterMode = 2;
        virtualWallLayer.setVisible(true);
        virtualWallLayer.setEditable(false);
        virtualWallLayer.setWindEnabled(false);
        virtualWallLayer.setWaterEnabled(false);
        virtualWallLayer.setHighlighted(false);
        smartAreaLayer.setVisible(false);
        smartAreaLayer.setEditable(false);
        smartAreaLayer.setAllSelected(false);
        blockAreaLayer.setVisible(false);
        blockAreaLayer.setEditable(false);
        blockAreaLayer.setAllSelected(false);
        roomLayer.setVisible(true);
        roomLayer.setEditable(true);
        roomLayer.setAllSelected(false);
    }

    /**
     * Builds a smart-area list from one contour helper, one area per non-empty contour, titled
     * from roomTitles. mapInfo must not be null, since its map id is read at the end.
     */
    public SweepAreaList buildSmartAreaList(MapInfo mapInfo, String[] roomTitles, int mapIndex) {
        int isAttrOn = 0;
        int cleanTimes = 1;
        if (mapInfo != null && mapInfo.getSmartArea() != null) {
            // isAttrOn is taken from the map only when the device supports the sweep strategy,
            // otherwise it stays 0; cleanTimes stays 1 when the map has no smart area.
            if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1) {
                isAttrOn = mapInfo.getSmartArea().getIsAttrOn();
            }

            cleanTimes = mapInfo.getSmartArea().getCleanTimes();
        }

        List<SweepArea> sweepAreas = new ArrayList<>();
        List<Integer> groupId = new ArrayList<>();
        List<Integer> carpetIds = new ArrayList<>();
        ContourHelper contourHelper = getContourHelper(mapIndex);
        if (contourHelper != null) {
            // index advances only for contours that produced points, so contours [A, empty, B]
            // yield areas 0 and 1 titled roomTitles[0] and roomTitles[1].
            int index = 0;
            for (List<PointF> contour : contourHelper.getContours()) {
                List<int[]> points = toIntPoints(contour);
                if (points != null) {
                    SweepArea area = new SweepArea("", index, points);
                    String title = getRoomTitle(roomTitles, index);
                    area.setBase64Name(title);
                    sweepAreas.add(area);
                    index++;
                }
            }
        }

        // Group and carpet id lists are always empty here.
        return new SweepAreaList(mapInfo.getMapId(), sweepAreas, groupId, carpetIds, true, isAttrOn, cleanTimes);
    }

    public void setNativeEnabled(boolean bEnabled) {
        if (nativeHelper != null) {
            nativeHelper.setNativeEnabled(bEnabled);
        }
    }

    /**
     * Current trail zoom factor, cycled by zoom between 0.2 and 0.8.
     */
    private float        zoomScale = 0.2f;
    /**
     * Screen position of the trail point after the renderer matrix is applied.
     */
    private float[]      zoomPoint = new float[2];
    private Rect         zoomRect  = new Rect();
    private boolean      pinchEnabled;
    private boolean      wallsEnabled;

    /**
     * Advances the trail zoom, marks a square around the trail point on screen and steps the
     * selection pulse.
     */
    public void zoom(int position) {
        // 在 0.2 到 0.8 之间循环递增
        if (zoomScale < 0.8f) {
            // Steps 0.2, 0.25, 0.3 and so on; once the value reaches 0.8 or more, the next call
            // wraps it back to 0.2.
            zoomScale = zoomScale + 0.05f;
        } else {
            zoomScale = 0.2f;
        }
        sweeperLayer.setTrailProgress(position, zoomScale);
        Matrix matrix = mapRenderer.getMatrix();
        // Maps the trail point from map to screen coordinates; zoomPoint holds two floats, so only
        // a single x,y point fits.
        matrix.mapPoints(zoomPoint, sweeperLayer.getTrailPoints());
        zoomRect.set((int) zoomPoint[0], (int) zoomPoint[1], (int) zoomPoint[0], (int) zoomPoint[1]);
        // A negative inset grows the rect by position on every side; point (100, 200) with
        // position 30 gives (70, 170, 130, 230).
        zoomRect.inset(-position, -position);

        selectionLayer.advance();
        if (pinchEnabled) {
            smartAreaLayer.smoothCurves();
        }
        roomLayer.setEditable(wallsEnabled);
        view.setMapRect(zoomRect);
    }

    /**
     * Asks the native helper for a smart-area list and gives each unnamed area the localized
     * "unnamed" title; returns null for a null map or when the helper returns null.
     */
    public SweepAreaList extendSmartAreaList(MapInfo mapInfo) {
        if (mapInfo != null) {
            SweepAreaList sweepAreaList = nativeHelper.createSmartAreaList(mapInfo);
            Logger.error("extendSmartAreaList -> sweepAreaList=" + sweepAreaList);
            if (sweepAreaList != null) {
                List<SweepArea> sweepAreas = sweepAreaList.getValue();
                for (SweepArea sweepArea : sweepAreas) {
                    if (TextUtils.isEmpty(sweepArea.getName())) {
                        sweepArea.setBase64Name(view.getContext().getString(R.string.unnamed));
                    }
                }
            }
            return sweepAreaList;
        }
        return null;
    }

    /**
     * Auto mode is the only mode that turns on wind, water and highlighting on the smart-area
     * overlay; block areas are hidden and rooms shown read-only.
     */
    public void setAutoMode() {
        Logger.error("mapPresenterMode=1");
        presenterMode = 1;
        virtualWallLayer.setVisible(true);
        virtualWallLayer.setEditable(false);
        virtualWallLayer.setWindEnabled(true);
        virtualWallLayer.setWaterEnabled(true);
        virtualWallLayer.setHighlighted(true);
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setEditable(false);
        smartAreaLayer.setAllSelected(false);
        blockAreaLayer.setVisible(false);
        blockAreaLayer.setEditable(false);
        blockAreaLayer.setAllSelected(false);
        roomLayer.setVisible(true);
        roomLayer.setEditable(false);
        roomLayer.setAllSelected(false);
    }

    public void setSweeperPos(float x, float y) {
        Logger.debug("setSweeperPos(x=" + x + ", y=" + y + ")");
        sweeperLayer.setSweeperPos(x, y);
    }

    /**
     * Off mode shows the same layers as auto mode, but without wind, water and highlighting.
     */
    public void setOffMode() {
        Logger.error("mapPresenterMode=0");
        presenterMode = 0;
        virtualWallLayer.setVisible(true);
        virtualWallLayer.setEditable(false);
        virtualWallLayer.setWindEnabled(false);
        virtualWallLayer.setWaterEnabled(false);
        virtualWallLayer.setHighlighted(false);
        smartAreaLayer.setVisible(true);
        smartAreaLayer.setEditable(false);
        smartAreaLayer.setAllSelected(false);
        blockAreaLayer.setVisible(false);
        blockAreaLayer.setEditable(false);
        blockAreaLayer.setAllSelected(false);
        roomLayer.setVisible(true);
        roomLayer.setEditable(false);
        roomLayer.setAllSelected(false);
    }

    public void setSelectionRect(RectF selectionRect) {
        selectionLayer.setRect(selectionRect);
        selectionLayer.setVisible(true);
    }

    private static void logSaveMapError(Throwable throwable) {
        Logger.error("save mapInfo throwable=" + throwable);
    }

    private static void logSavePathError(Throwable throwable) {
        Logger.error("save pathInfo throwable=" + throwable);
    }

    public SweepAreaOverlay getVirtualWallLayer() {
        return virtualWallLayer;
    }

    public SweepAreaLayer2 getBlockAreaLayer() {
        return blockAreaLayer;
    }

    /**
     * True only when blockAreaLayer reports a non-null, non-empty selection.
     */
    public boolean hasSelectedAreas() {
        return blockAreaLayer.getSelectedIds() != null && !blockAreaLayer.getSelectedIds().isEmpty();
    }

    public void hideSelection() {
        selectionLayer.setVisible(false);
    }

    /**
     * A null map, or one with width or height of 1 or less, counts as empty; this covers the 1x1
     * map handled in onMapInfoAccepted.
     */
    public boolean isMapEmpty() {
        return mapInfo == null || mapInfo.getWidth() <= 1 || mapInfo.getHeight() <= 1;
    }

    /**
     * Always builds from contour helper 1.
     */
    public SweepAreaList createSmartAreaList(MapInfo mapInfo, String[] roomTitle) {
        return buildSmartAreaList(mapInfo, roomTitle, 1);
    }

    public void setPathSyncEnabled(boolean pathSyncEnabled) {
        this.pathSyncEnabled = pathSyncEnabled;
    }

    public void setSweeperShown(boolean sweeperShown) {
        sweeperLayer.setSweeperActive(sweeperShown);
    }

    public void setNativeFlag(boolean nativeFlag) {
        nativeHelper.setNativeFlag(nativeFlag);
    }

    public ChargerLayer getCleanLayer() {
        return cleanLayer;
    }

    public CarpetAreaLayer getRoomLayer() {
        return roomLayer;
    }

    public CarpetQuestionLayer getHelpLayer() {
        return helpLayer;
    }

    public void setRoomVisible(boolean visible) {
        sweeperLayer.setShowPose(visible);
    }

    public SweeperPoseLayer getSweeperLayer() {
        return sweeperLayer;
    }

    public void setSweepingEnabled(boolean bEnabled) {
        nativeHelper.setSweepingEnabled(bEnabled);
    }

    public ClipMapLayer getForbiddenLayer() {
        return forbiddenLayer;
    }

    public ClipMapLayer getCleaningLayer() {
        return cleaningLayer;
    }

    public void setSweeperPose(float x, float y, float radian) {
        sweeperLayer.setSweeperPose(x, y, radian);
    }

    public DragLineShape getDockLayer() {
        return dockLayer;
    }

    public AreaLayer getSmartAreaLayer() {
        return smartAreaLayer;
    }

    public int getNativeMode() {
        return nativeHelper.getNativeMode();
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public int getPresenterMode() {
        return presenterMode;
    }

    public PathInfo getPathInfo() {
        return pathInfo;
    }

    public PathLayer getPathLayer() {
        return pathLayer;
    }

    public ShapeListLayer getCarpetLayer() {
        return carpetLayer;
    }

    /**
     * May return null; buildSmartAreaList checks for that.
     */
    public ContourHelper getContourHelper(int mapIndex) {
        return nativeHelper.getContourHelper(mapIndex);
    }
}
