/*
 * Builds a share card for a cleaning run, with a map showing the cleaning path, stats cells, a QR
 * bitmap and a message. It animates the sweeper along that path and can encode the animation to an
 * MP4. Arguments are read in onCreate, views and presenters are set up in onCreateView, and share
 * data is pulled from the data provider in onViewCreated, so setDataProvider has to be called
 * before the view is created. After that, map callbacks drive the flow: onMapViewReady hands over
 * the map info, the first onMapCenter loads the path, and onMapReady with setUserVisibleHint
 * starts live playback. For video, the encoder pulls frames through size() and next(), while
 * VideoCreateHandler updates the UI and saves the finished file.
 */
package app.sharecurrent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.reactivestreams.Subscription;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.widget.DownloadProgressView;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import app.sweeper.control.FirmwareUpdateFragment;

import app.common.AreaUnitFormatter;
import app.common.StatReporter;

import frames.FrameSource;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.sweeper.DensityUtil;
import app.sweeper.Logger;

import app.carpet.ShapeLayer;
import app.carpet.PathLayer;
import app.carpet.SweeperPoseLayer;

import app.sweeper.ui2.InfoCell;

import unnamed.BackgroundHelper;

import sweeper.SweeperMapView;
import sweeper.MapPresenter;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import callbacks.VideoComposeCallback;
import encoder.VideoEncodeTask;

/**
 * Serves as the frame source for VideoEncodeTask and as the map listener and map view for the
 * presenters. All of these roles share one map manager, one path layer and one sweeper position.
 */
public class ShareCurrentFragment extends FirmwareUpdateFragment implements SweeperMapView, MapListener, FrameSource<Bitmap> {

    /**
     * Shared by the on-screen map view, by captureFrame when it draws video frames, and by
     * getMapView, so a layer change shows up in all three.
     */
    private MapManager mapManager = new MapManager();
    /**
     * Set by onMapReady and cleared by setUserVisibleHint when that call starts playback, so
     * whichever of the two events comes second can start it.
     */
    private boolean mapLoaded = false;
    private int shareType;

    /**
     * Map padding in pixels; initMapPadding sets all four values to 10 dp and onMapCenter
     * reapplies them on every centering.
     */
    private float paddingLeft = 0;

    private float paddingTop = 0;

    private float paddingRight = 0;

    private float paddingBottom = 0;

    private View rootView;

    private View layoutRoot;



    private ImageView startImage;

    /**
     * Copies the encoded file into the shared video collection on Android Q and later. The
     * MediaStore row is inserted on the calling thread, then a new thread copies the file in
     * 1024-byte chunks through the row's output stream. If the insert returned null or the file is
     * gone, the thread returns without writing. Copy errors are only logged, and both streams are
     * closed in finally. The copy finishes after this method returns, so callers carry on before
     * the gallery file is complete.
     */
    private void saveVideoToGallery(final File file) {
        final Context context = getContext();
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = buildVideoValues(videoName);
        final Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Logger.error("scanVideo uri=" + uri);
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (uri == null || !file.exists()) return;
                OutputStream outputStream = null;
                FileInputStream fileInputStream = null;
                try {
                    // 获得写入流
                    outputStream = resolver.openOutputStream(uri);
                    if (outputStream != null) {
                        fileInputStream = new FileInputStream(file);
                        byte[] buffer = new byte[1024];
                        int ch;
                        // 开始读取
                        while ((ch = fileInputStream.read(buffer)) != -1) {
                            Logger.error("scanVideo ch=" + ch);
                            // 开始写入
                            outputStream.write(buffer, 0, ch);
                        }
                        outputStream.flush();
                    }
                } catch (Exception e) {
                    Logger.error("scanVideo e=" + e.toString());
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            // 释放写入流
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Returns the step length that startIntervalPlayback reads as milliseconds. Without share info
     * it falls back to 10, so the 101 steps span about 100 × 10 = 1000 ms.
     */
    private long getCleanDurationSeconds() {
        if (shareInfo != null) {
            return BitmapUtils.getPlaybackDuration(shareInfo.getCleanTime());
        }
        return 10;
    }



    /**
     * One bitmap reused as the canvas target for every video frame.
     */
    private Bitmap frameBitmap;

    // 按当前帧序号绘制路径进度，用于合成视频
    private Bitmap captureFrame() {
        // Allocated on the first frame, because the map view has no size until it is laid out; its
        // size then stays fixed for later frames.
        if (frameBitmap == null) {
            frameBitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        PathLayer pathLayer = mapPresenter.getPathLayer();
        // Frame index counts up from 1 on each next() call; the first mFrameOffset frames (indices
        // below 2) hold the sweeper at the path start, after that the fraction grows from 0 at
        // index mFrameOffset to 1.0 at index maxFrame, so the last frame reaches the path end.
        PointF curPos = pathLayer.getPointAt(mFrameIndex < mFrameOffset ? 0 : (float) (mFrameIndex - mFrameOffset) / Math.max(1, maxFrame - mFrameOffset));
        Logger.error("ShareCurrentFragment mFrameIndex=" + mFrameIndex + "  curPos=" + curPos);
        mapPresenter.setSweeperPos(curPos.x, curPos.y);
        // Each frame repaints the same bitmap: a white fill, then every map layer with the sweeper
        // at its new position. captureMapBitmap then lays the result into the card without
        // toggling capture mode.
        Canvas canvas = new Canvas(frameBitmap);
        canvas.drawColor(Color.parseColor("#ffffff"));
        mapManager.drawLayers(canvas);
        return captureMapBitmap(false, frameBitmap);
    }

    /**
     * On Android Q and later, RELATIVE_PATH and DATE_TAKEN are added as well. The title and
     * display name are the bare video name, such as "video_" plus the clean id, and the MIME type
     * marks the file as MP4.
     */
    private ContentValues buildVideoValues(String name) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        return values;
    }

    /**
     * Binds every view field and creates the presenters, so it has to run inside onCreateView
     * before bindShareInfo or any map callback uses these fields. Backgrounds depend on is3D. In
     * 3D the map view is hidden and the static image is shown. In 2D the map view is wired to the
     * shared map manager and this listener, and the play button gets its click handler.
     */
    private void initViews() {
        layoutRoot = rootView.findViewById(R.id.layout);
        layoutQrInfo = rootView.findViewById(R.id.layout_qr_info);
        // 实现圆角背景
        if (is3D) {
            layoutRoot.setBackground(BackgroundHelper.getDrawable(layoutRoot.getContext(), R.drawable.bg_map_share_round_corner_f5_small));
            layoutQrInfo.setBackground(BackgroundHelper.getDrawable(layoutQrInfo.getContext(), R.drawable.bg_map_share_round_corner_white_8));
        } else {
            layoutRoot.setBackground(BackgroundHelper.getDrawable(layoutRoot.getContext(), R.drawable.bg_map_share_round_corner_white_small));
            layoutQrInfo.setBackground(BackgroundHelper.getDrawable(layoutQrInfo.getContext(), R.drawable.bg_map_share_round_corner_gray_8));
        }


        layoutMain = rootView.findViewById(R.id.layout_main);
        mapView = rootView.findViewById(R.id.view_sweeper_map);
        startImage = rootView.findViewById(R.id.img_start);
        startImage.setVisibility(View.GONE);
        image3d = rootView.findViewById(R.id.image_3d);
        houseInfoLayout = rootView.findViewById(R.id.layout_house_info);
        houseInfoLayout.setBackground(BackgroundHelper.getDrawable(houseInfoLayout.getContext(), R.drawable.bg_share_map_amount_of_symbols_current));
        houseAreaEdit = rootView.findViewById(R.id.edit_house_area);
        houseAreaEdit.setBackgroundColor(Color.parseColor("#00000000"));
        worthEdit = rootView.findViewById(R.id.edit_house_worth);
        // Shows the houseWorth argument, which is 0 when absent.
        worthEdit.setText(String.valueOf(houseWorth));
        worthEdit.setBackgroundColor(Color.parseColor("#00000000"));
        areaUnitView = rootView.findViewById(R.id.tv_area_unit);
        areaUnitView.setText(AreaUnitFormatter.getAreaUnitSymbol(getContext()));
        eyeNoDisplay = rootView.findViewById(R.id.eye_no_display);
        // INVISIBLE keeps the block's space, so captureMapBitmap still gets its full height after
        // the eye is tapped.
        eyeNoDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                houseInfoLayout.setVisibility(View.INVISIBLE);
            }
        });
        qrCodeView = rootView.findViewById(R.id.image_qr_code);
        shareMessageView = rootView.findViewById(R.id.text_share_message);
        TextPaint paint = shareMessageView.getPaint();
        paint.setFakeBoldText(true);
        // An empty message leaves the layout's own text in place.
        setShareMessageText(shareMessage);

        shareContentView = rootView.findViewById(R.id.text_share_content);
        shareContentView.setText(getStringSafe(R.string.share_from_360_sweeper));

        currentInfoLayout = rootView.findViewById(R.id.layout_current_info);
        carpetCountView = rootView.findViewById(R.id.tv_carpet_count);

        progressView = rootView.findViewById(R.id.layout_progress);
        downloadVideoLayout = rootView.findViewById(R.id.layout_download_video);
        downloadVideoLayout.setVisibility(View.GONE);
        detourInfoView = new InfoCell(getContext(), rootView.findViewById(R.id.layout_detour_area), "0",
                getString(R.string.sweep_history_detour_count_unit), getString(R.string.sweep_history_detour_desc),
                R.drawable.bg_sweep_info_radius_f4edff);
        carpetInfoView = new InfoCell(getContext(), rootView.findViewById(R.id.layout_sweep_carpet), "0",
                getString(R.string.sweep_history_carpet_count_unit), getString(R.string.sweep_history_carpet_desc),
                R.drawable.bg_sweep_info_radius_e4f5ff);
        areaInfoView = new InfoCell(getContext(), rootView.findViewById(R.id.layout_sweep_area), "0",
                AreaUnitFormatter.getAreaUnitSymbol(getContext()), getString(R.string.sweep_area),
                R.drawable.bg_sweep_info_radius_fff4f4);
        timeInfoView = new InfoCell(getContext(), rootView.findViewById(R.id.layout_sweep_time), "0",
                getString(R.string.time_min_str), getString(R.string.user_sweep_times),
                R.drawable.bg_sweep_info_fff6e4);

        detourInfoView.setColors(Color.parseColor("#8236f1"), Color.parseColor("#333333"));
        carpetInfoView.setColors(Color.parseColor("#4bbbfc"), Color.parseColor("#333333"));
        areaInfoView.setColors(Color.parseColor("#ff4e4e"), Color.parseColor("#333333"));
        timeInfoView.setColors(Color.parseColor("#f69200"), Color.parseColor("#333333"));

        // 初始化地图相关逻辑
        sweeperPresenter = new SweeperPresenter(serialNumber, this);
        mapPresenter = new MapPresenter(serialNumber, this);
        sweeperPresenter.onCreate();

        mapPresenter.updateSweeperModel();
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
        mapPresenter.getBlockAreaLayer().setSupportBlockClean(sweeperSupport.getSupportBlockClean() == 1);
        // getSweeper may return null, in which case sweeperModel stays unset.
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            sweeperModel = sweeper.getModel();
        }
        if (is3D) {
            mapView.setVisibility(View.GONE);
            image3d.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.VISIBLE);
            startImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the user replay the animation after it ends; the button is hidden while
                    // playback runs.
                    startIntervalPlayback();
                    StatReporter.onEventSimple(getContext(), "3104");
                }
            });
            mapView.setEnabled(false);
            mapView.setMapManager(mapManager);
            mapView.setOnMapListener(this);
            image3d.setVisibility(View.GONE);

            // subModel picks the map mode. "area" gives idle mode with carpet status on the block
            // and room layers. "total" gives off mode and "smart" gives auto mode, both with
            // carpet status on the room layer only. Any other value leaves the mode untouched.
            // Carpet status is 1 only when mopOn is 1.
            if (TextUtils.equals(subModel, "area")) {
                mapPresenter.setIdleMode();
                mapPresenter.getBlockAreaLayer().setCarpetStatus(this.mopOn == 1 ? 1 : 0);
                mapPresenter.getRoomLayer().setCarpetStatus(this.mopOn == 1 ? 1 : 0);
            } else if (TextUtils.equals(subModel, "total")) {
                mapPresenter.setOffMode();
                mapPresenter.getRoomLayer().setCarpetStatus(this.mopOn == 1 ? 1 : 0);
            } else if (TextUtils.equals(subModel, "smart")) {
                mapPresenter.setAutoMode();
                mapPresenter.getRoomLayer().setCarpetStatus(this.mopOn == 1 ? 1 : 0);
            }

        }
        PathLayer pathLayer = mapPresenter.getPathLayer();
        if (pathLayer != null) {
            // On a first creation shareInfo is still null here, because onViewCreated loads it
            // after this method returns.
            if (shareInfo != null) {
                pathLayer.setPathStyle(shareInfo.getShowPathType());
            }
        }
        initMapPadding(rootView.getContext());
    }

    // 沿清扫路径逐步回放扫地机位置
    private void startIntervalPlayback() {
        if (is3D) return;
        if (!hasPlayVideo) return;
        // Playback starts only in 2D, only when the playVideo argument was true, and never on top
        // of a running playback. intervalRange emits 0 through 100 (101 ticks): the first at once,
        // then one every getCleanDurationSeconds() milliseconds. Each tick moves the sweeper 1%
        // further along the path. doOnSubscribe marks playback running and hides the button.
        // doFinally restores both on completion, error or disposal, for example when
        // startComposeVideo disposes the subscription.
        if (!intervalRunning) {
            intervalPosition = 0;
            long start = 0;
            long count = 101;
            long initialDelay = 0;
            long period = getCleanDurationSeconds();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            intervalDisposable =
                    Flowable.intervalRange(start, count, initialDelay, period, unit)
                            .observeOn(AndroidSchedulers.mainThread()).compose(observeEvent(BaseFragment.Event.DESTROY_VIEW)).doOnNext(
                            new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    // Drops any tick that arrives after the subscription has been
                                    // disposed.
                                    if (intervalDisposable.isDisposed()) return;
                                    intervalPosition = aLong;
                                    advancePlaybackFrame();
                                }
                            }).doOnComplete(new Action() {
                        @Override
                        public void run() {
                            Logger.error("intervalRange complete");
                            intervalRunning = false;
                            setPlayButtonVisible(true);
                        }
                    }).doFinally(new Action() {
                        @Override
                        public void run() {
                            Logger.error("intervalRange finally");
                            intervalRunning = false;
                            setPlayButtonVisible(true);
                        }
                    }).doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) {
                            Logger.error("intervalRange subscription");
                            intervalRunning = true;
                            setPlayButtonVisible(false);
                        }
                    }).subscribe();
        }
    }

    /**
     * Playback step from 0 to 100, written by each interval tick and read by advancePlaybackFrame.
     */
    private long intervalPosition;

    /**
     * Maps the step to a path fraction, so step 50 gives 0.5, the path midpoint. It then moves the
     * sweeper there and requests a redraw with postInvalidate.
     */
    private void advancePlaybackFrame() {
        PathLayer pathLayer = mapPresenter.getPathLayer();
        PointF pos = pathLayer.getPointAt(intervalPosition * 0.01f);
        mapPresenter.setSweeperPos(pos.x, pos.y);
        mapView.postInvalidate();
    }

    /**
     * Fills the card from the data loaded in onViewCreated. The QR bitmap is applied even without
     * shareInfo, and setShareBitmap ignores a null bitmap. Everything after the null check needs
     * shareInfo. Areas are converted to the user's unit and truncated to an int.
     */
    private void bindShareInfo() {
        if (is3D) {
            if (image3d != null) {
                if (thumbnailBitmap != null) {
                    image3d.setImageBitmap(thumbnailBitmap);
                }
            }
        }
        setShareBitmap(mapBitmap);

        if (shareInfo == null) {
            return;
        }
        estimatedArea = shareInfo.getEstimatedArea();
        houseAreaEdit.setText(String.valueOf((int) AreaUnitFormatter.convertArea(getContext(), estimatedArea)));

        MapInfo mapInfo = shareInfo.getMapInfo();
        if (mapInfo != null) {
            // The carpet cell appears only for a positive count; without map info its visibility
            // is left as the layout set it.
            if (mapInfo.getAllCarpetCnts() > 0) {
                carpetInfoView.setValue("" + mapInfo.getAllCarpetCnts());
                carpetInfoView.setVisible(View.VISIBLE);
            } else {
                carpetInfoView.setVisible(View.GONE);
            }
        }
        if (sweeperSupport != null && sweeperSupport.getSupportObstaclesTimes() == 1) {
            detourInfoView.setValue(String.valueOf(shareInfo.getObstaclesTimes()));
            detourInfoView.setVisible(View.VISIBLE);
        } else {
            detourInfoView.setVisible(View.GONE);
        }
        areaInfoView.setValue(String.valueOf((int) AreaUnitFormatter.convertArea(getContext(), shareInfo.getSweepArea())));

        // Times of 60 s or more show whole minutes by integer division, so 125 s shows 2 min;
        // shorter runs show seconds.
        if (shareInfo.getCleanTime() >= 60) {
            timeInfoView.setUnit(getString(R.string.time_min_str));
            timeInfoView.setValue(String.valueOf(shareInfo.getCleanTime() / 60));
        } else {
            timeInfoView.setUnit(getString(R.string.time_s_str));
            timeInfoView.setValue(String.valueOf(shareInfo.getCleanTime()));
        }
        // Exactly one carpet line is shown, chosen in this order: the wet-carpet avoidance count,
        // then the deep-cleaned carpet count, then the kitchen and bathroom last-sweep note when
        // room types are supported. If none applies, the line is hidden.
        carpetCountView.setVisibility(View.VISIBLE);
        if (shareInfo.getAvoidCarpetNumberForShare() > 0) {
            carpetCountView.setText(android.text.Html.fromHtml(getString(com.qihoo.smarthome.R.string.share_avoid_when_mopping_wet_carpet_count, shareInfo.getAvoidCarpetNumberForShare())));
        } else if (shareInfo.getCarpetDepthCleanCnts() > 0) {
            carpetCountView.setText(android.text.Html.fromHtml(getString(com.qihoo.smarthome.R.string.share_n_carpets_have_been_cleaned_up, shareInfo.getCarpetDepthCleanCnts())));
        } else if (sweeperSupport != null && sweeperSupport.getSupportRoomType() == 1 && shareInfo.getKitchenToiletLastSweepOnceClean() == 1) {
            carpetCountView.setText(getString(com.qihoo.smarthome.R.string.smart_plan_kitchen_and_bathroom_last_sweep));
        } else {
            carpetCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts 10 dp to pixels for the current density and uses it on all four sides.
     */
    private void initMapPadding(Context context) {
        paddingLeft = paddingTop = DensityUtil.dp2px(context, 10);
        paddingRight = DensityUtil.dp2px(context, 10);
        paddingBottom = DensityUtil.dp2px(context, 10);
    }

    /**
     * Renders the card either for sharing or as one video frame. BitmapUtils.createShareBitmap
     * receives layoutMain, the house info height and a map image: the 3D thumbnail, or else src,
     * or else the map view's current bitmap when src is null. With hasAlpha true, capture mode
     * hides the eye icon and the edit cursor only for the duration of the capture; captureFrame
     * passes false.
     */
    public Bitmap captureMapBitmap(boolean hasAlpha, Bitmap src) {
        int maxHeight = +houseInfoLayout.getHeight();
        if (hasAlpha) {
            setCaptureMode(true);
        }
        Bitmap frameBitmap = is3D ?
                BitmapUtils.createShareBitmap(layoutMain, thumbnailBitmap, maxHeight) :
                BitmapUtils.createShareBitmap(layoutMain, src == null ? this.mapView.getCurrentBitmap() : src, maxHeight);
        if (hasAlpha) {
            setCaptureMode(false);
        }
        return frameBitmap;
    }

    /**
     * With video playback off, the button stays hidden whatever visible says.
     */
    private void setPlayButtonVisible(boolean visible) {
        if (!hasPlayVideo) {
            startImage.setVisibility(View.GONE);
            return;
        }
        if (startImage != null) {
            startImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs once, from the first onMapCenter, and needs shareInfo, the map presenter and the root
     * view. In smart mode with sweep-strategy support, virtual wall icons are turned off when the
     * smart area attribute is 0. It then loads the path. When the carpet-miss room count is
     * positive, it selects every shape on the help layer and redraws it.
     */
    private void applyMapSettings() {
        if (shareInfo == null || mapPresenter == null || rootView == null) return;
        MapInfo mapInfo = shareInfo.getMapInfo();
        if (mapInfo != null && TextUtils.equals(subModel, "smart")) {
            if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1) {
                if (mapInfo.getSmartArea() != null && mapInfo.getSmartArea().getIsAttrOn() == 0) {
                    mapPresenter.getVirtualWallLayer().setIconEnabled(false);
                }
            }
        }
        loadPath();
        ShapeLayer helpLayer = mapPresenter.getHelpLayer();
        if (helpLayer != null && mapInfo != null) {
            if (mapInfo.getCarpetMissRoomIdsForShareCount() > 0) {
                helpLayer.setAllSelected(true);
                helpLayer.invalidate();
            }
        }
    }

    /**
     * A null bitmap keeps the previous one; otherwise the bitmap is stored in mapBitmap and shown
     * in qrCodeView.
     */
    public void setShareBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mapBitmap = bitmap;
            qrCodeView.setImageBitmap(bitmap);
        }
    }

    protected TextView shareContentView;

    public void setShareMessageText(String text) {
        if (!TextUtils.isEmpty(text)) {
            shareMessageView.setText(text);
        }
    }

    public int houseWorth;
    /**
     * Taken from shareInfo in bindShareInfo and shown in houseAreaEdit after unit conversion.
     */
    public int estimatedArea;
    public String shareMessage;
    /**
     * From the playVideo argument; when false, both live playback and the play button are
     * disabled.
     */
    private boolean hasPlayVideo;
    /**
     * Shown in qrCodeView; filled from the data provider's QR bitmap.
     */
    private Bitmap mapBitmap;

    private SweepShareInfo shareInfo;

    private ShareDataProvider dataProvider;

    /**
     * Read from the arguments in onCreate; chooses between the static 3D image and the live 2D map
     * throughout the fragment.
     */
    private Boolean is3D;
    private String sweeperModel;

    /**
     * Read only when is3D is true, with defaults of 1080 and 1920.
     */
    private int width3d, height3d;
    /**
     * One of "area", "total" or "smart", which picks the map mode in initViews; defaults to
     * "total".
     */
    private String subModel;

    private int mopOn;

    protected DownloadProgressView progressView;
    private View layoutMain;

    private View downloadVideoLayout;


    protected ImageView qrCodeView;

    private MapView mapView;

    protected TextView shareMessageView;
    private SweeperPresenter sweeperPresenter;
    private MapPresenter mapPresenter;

    private InfoCell detourInfoView;
    private InfoCell carpetInfoView;
    private InfoCell areaInfoView;

    private InfoCell timeInfoView;
    private TextView carpetCountView;
    private SweeperSupport sweeperSupport;
    protected EditText houseAreaEdit;
    protected EditText worthEdit;
    private View houseInfoLayout;

    /**
     * Ensures only the first onMapCenter runs applyMapSettings, so the path is loaded once.
     */
    private boolean firstCenter = true;
    private View layoutQrInfo;
    private Bitmap thumbnailBitmap;
    protected TextView areaUnitView;


    /**
     * Video frame counter. VideoCreateHandler.onStart resets it to 0 and each next() raises it
     * before drawing, so the first frame is index 1.
     */
    private long mFrameIndex = 0;

    public int getShareType() {
        return shareType;
    }

    /**
     * Stays 90 until loadPath derives it from the clean time; size() reports this value to the
     * encoder.
     */
    private int maxFrame = 90;
    private int mFrameOffset = 2;

    private Disposable intervalDisposable;
    /**
     * True from subscription until doFinally runs; stops a second playback from overlapping the
     * first.
     */
    private boolean intervalRunning = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the fragment arguments; without arguments every field keeps its initial value.
        // Defaults are worth 0, an empty message, type 0, mopOn 0, playback off and subModel
        // "total".
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            is3D = args.getBoolean("is3D", false);
            if (is3D) {
                width3d = args.getInt("width", 1080);
                height3d = args.getInt("height", 1920);
            }
            houseWorth = args.getInt("houseWorth", 0);
            shareMessage = args.getString("shareMessage", "");

            shareType = args.getInt("type", 0);
            mopOn = args.getInt("mopOn", 0);
            hasPlayVideo = args.getBoolean("playVideo", false);
            subModel = args.getString("subModel", "total");
        }

    }

    /**
     * Set by startComposeVideo to "video_" plus the clean id, or the current time in milliseconds,
     * and used as the gallery title.
     */
    private String videoName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.error("ShareCurrentFragment onCreateView");
        rootView = inflater.inflate(R.layout.fragment_share_current, container, false);
        // initViews runs before the view is returned, so every view field exists by the time
        // onViewCreated and the map callbacks fire.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenters' work and cancels any running encode task along with the view.
        mapPresenter.disposeSubscription();
        sweeperPresenter.onDestroy();
        if (videoTask != null) {
            videoTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In 2D the map is redrawn on resume.
        if (!is3D) {
            mapView.postInvalidate();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a provider, shareInfo stays null. If a getter throws, the exception is logged
        // and fields already read are kept. bindShareInfo runs in every case.
        if (dataProvider != null) {
            try {
                this.shareInfo = dataProvider.getSweepShareInfo();
                mapBitmap = dataProvider.getQrBitmap();
                thumbnailBitmap = dataProvider.getShareBitmap();
            } catch (Exception e) {
                Logger.error("ShareCurrentFragment exception=" + e);
            }
        }
        bindShareInfo();
    }


    /**
     * Null until the first setUserVisibleHint call.
     */
    private Boolean visibleHintFlag;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHintFlag = isVisibleToUser;
        // Together with onMapReady, this starts playback once the map is loaded and the page is
        // visible, whichever happens last. Clearing mapLoaded here stops later visibility changes
        // from restarting it. onMapReady leaves the flag set, so after it starts playback, the
        // next visible hint can start one more run once the first has ended.
        if (visibleHintFlag && rootView != null) {
            if (mapLoaded) {
                mapLoaded = false;
                startIntervalPlayback();
            }
        }
    }

    @Override
    public int size() {
        Logger.error("ShareCurrentFragment maxFrame=" + maxFrame);
        return maxFrame;
    }

    @Override
    public Bitmap next() {
        mFrameIndex++;
        return captureFrame();
    }

    /**
     * Needs a non-null shareInfo, which applyMapSettings checks before calling it. It hands the
     * path to the map presenter and parks the sweeper on the last path point when that point has
     * two coordinates, so the still map shows where the path ends.
     */
    public void loadPath() {
        // Frame count is the playback seconds times 10 plus the offset; 9 seconds gives 92 frames,
        // which next() walks one by one while captureFrame scales the index to a path fraction.
        maxFrame = BitmapUtils.getPlaybackSeconds(shareInfo.getCleanTime()) * 10 + mFrameOffset;
        PathInfo pathInfo = new PathInfo();
        SweeperPoseLayer sweeperPoseLayer = mapPresenter.getSweeperLayer();
        pathInfo.setPosArray(shareInfo.getPath());
        Logger.error("loadPath maxFrame=" + maxFrame + ",pathInfo=" + pathInfo);
        mapPresenter.setPathInfo(pathInfo);
        List<float[]> posArray = pathInfo.getPosArray();
        if (posArray != null && posArray.size() > 0) {
            float[] pos = posArray.get(posArray.size() - 1);
            if (pos != null && pos.length == 2) {
                sweeperPoseLayer.setSweeperPos(pos[0], pos[1]);
            }
        }
    }

    @Override
    public void onMapReady() {
        Logger.error("onLoadMapComplete()");
        // If the page is already visible, playback starts right away.
        mapLoaded = true;
        if (visibleHintFlag) {
            startIntervalPlayback();
        }
    }

    @Override
    public void onMapCenter() {
        Logger.error("onMapCenter()");
        // Reapplied on every centering; setMapPadding takes the sides in the order left, right,
        // top, bottom.
        mapView.setMapPadding(paddingLeft, paddingRight, paddingTop, paddingBottom);
        if (firstCenter) {
            firstCenter = false;
            applyMapSettings();
        }
    }

    @Override
    public void onMapViewReady() {
        Logger.error("onMapViewReady()");
        // The white background and the map info are applied only when share data with map info is
        // present.
        if (shareInfo != null && shareInfo.getMapInfo() != null) {
            mapView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            mapPresenter.setMapInfo(shareInfo.getMapInfo());
        }
    }

    /**
     * View changes run on the main thread. A call from another thread reposts itself through
     * eyeNoDisplay and returns before the change takes effect. true hides the eye icon and the
     * worth cursor, as captureMapBitmap needs during a capture; false shows them again.
     */
    protected void setCaptureMode(final boolean visible) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (visible) {
                eyeNoDisplay.setVisibility(View.INVISIBLE);
                worthEdit.setCursorVisible(false);
            } else {
                worthEdit.setCursorVisible(true);
                eyeNoDisplay.setVisibility(View.VISIBLE);
            }
        } else {
            eyeNoDisplay.post(() -> setCaptureMode(visible));
        }

    }

    /**
     * Receives encoder callbacks for one video file. composing blocks another startComposeVideo
     * from onStart until onFinish, onSuccess or onFailure clears it.
     */
    class VideoCreateHandler implements VideoComposeCallback<String> {

        private String videoPath;

        public VideoCreateHandler(String videoPath) {
            this.videoPath = videoPath;
            Logger.error("VideoCreateHandler(videoPath=" + videoPath + ")");
        }


        @Override
        public void onStart() {
            // Resetting the counter here makes each new encode start again from the first path
            // frame.
            mFrameIndex = 0;
            progressView.setProgress(0);
            composing = true;
            setPlayButtonVisible(false);
            downloadVideoLayout.setVisibility(View.VISIBLE);
            Logger.error("onStart() time=" + System.currentTimeMillis());
        }

        @Override
        public void onFinish() {
            // The file is saved only if it exists. On Q and later it is copied into the gallery;
            // earlier versions scan it in place. The listener is notified even when the file is
            // missing or saving throws, and on Q it is notified before the background copy ends.
            Logger.error("onFinish() time=" + System.currentTimeMillis());
            composing = false;
            setPlayButtonVisible(true);
            downloadVideoLayout.setVisibility(View.GONE);
            try {
                File file = new File(videoPath);
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveVideoToGallery(file);
                    } else {
                        BitmapUtils.scanVideoFile(getContext(), file);
                    }
                }
            } catch (Exception e) {
                Logger.error("onFinish() e=" + e.toString());
            }
            if (listener != null) listener.onVideoSaved();
        }

        @Override
        public void onProgress(String message) {
            Logger.error("onProgress(message=" + message + ")");
            try {
                // message carries the progress as a decimal integer; anything else is logged and
                // the bar keeps its value.
                progressView.setProgress(Integer.valueOf(message));
            } catch (Exception e) {
                Logger.error("onProgress(e=" + e + ")");
            }
        }

        @Override
        public void onSuccess(String message) {
            composing = false;
            Logger.error("onSuccess(message=" + message + ")");
            setPlayButtonVisible(true);
            downloadVideoLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String message) {
            composing = false;
            setPlayButtonVisible(true);
            downloadVideoLayout.setVisibility(View.GONE);
            Logger.error("onFailure(message=" + message + ")");
        }
    }

    protected TextView eyeNoDisplay;

    private ImageView image3d;

    private View currentInfoLayout;
    public ShareVideoListener listener;

    /**
     * Starts encoding the path animation. The call is ignored without share info, while an encode
     * is running, or when the fragment is detached. On Q and later the file goes to the "records"
     * folder under the app's external files; earlier versions write to the external storage root.
     * For example, clean id "abc" gives video_abc.mp4. The encoder gets this fragment as its frame
     * source and a VideoCreateHandler for callbacks.
     */
    public void startComposeVideo() {
        if (shareInfo == null || composing) return;
        if (getContext() == null) return;
        // Live playback is stopped before encoding because both move the same sweeper position
        // through setSweeperPos and would fight over it.
        if (intervalRunning) {
            if (intervalDisposable != null) {
                intervalDisposable.dispose();
            }
        }

        // The current time in milliseconds serves as the id when the map info carries no clean id.
        String cleanId = String.valueOf(System.currentTimeMillis());
        videoName = "video_";
        if (shareInfo != null && shareInfo.getMapInfo() != null && !TextUtils.isEmpty(shareInfo.getMapInfo().getCleanId())) {
            cleanId = shareInfo.getMapInfo().getCleanId();
        }
        videoName += cleanId;
        String videoPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoPath = getContext().getExternalFilesDir("records").getAbsolutePath() + File.separator + videoName + ".mp4";
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            videoPath = path.concat("/" + videoName + ".mp4");
        }
        Logger.error("compositionVideo videoPath=" + videoPath + ")");
        if (!TextUtils.isEmpty(videoPath)) {
            videoTask = VideoEncodeTask.start(this, 10, new VideoCreateHandler(videoPath), videoPath);
        }
    }

    public void setListener(ShareVideoListener listener) {
        this.listener = listener;
    }

    private boolean composing = false;

    /**
     * The provider is read only in onViewCreated, so it must be set before the view is created.
     */
    public void setDataProvider(ShareDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    private VideoEncodeTask videoTask;

    @Override
    public MapManager getMapView() {
        return mapManager;
    }

    @Override
    public void setMapRect(Rect rect) {
        mapView.setVisibleRect(rect);
    }
}
