/*
 * Shows one past cleaning record as a map with its room area, swept area and cleaning time, and
 * lets the user share it. The fragment reads the robot serial and clean id from its arguments and
 * builds the views. It also creates a MapPresenter that draws into the MapManager held in mapData.
 * Once the map view reports ready, loadSweepRecord fetches the record. It then fills the stats and
 * hands the path, sweeper position, map info and mode to the presenter. The presenter calls back
 * through MapHost to show the share button, redraw dirty regions and centre the map with the
 * padding set here.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AreaUnitUtils;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.entity.SweepRecord;
import com.qihoo.smarthome.sweeper.entity.SweepRecordData;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
import com.qihoo.smarthome.sweeper.mapview.MapHost;
import com.qihoo.smarthome.sweeper.mapview.MapPresenter;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.TextPairView;
import app.sharecurrent.ShareMapDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HistoryMapFragment extends BaseFragment implements View.OnClickListener, MapHost {


    private TextView sweeperNameView;

    private String sn;

    /**
     * Protected so the recording subclass can build its video file name from it.
     */
    protected String cleanId;

    /**
     * The same MapManager is given to the map view in initViews and returned to the presenter by
     * getRenderer, so both draw from one shared model.
     */
    protected MapManager mapData = new MapManager();

    protected MapTextureView mapView;

    private TextPairView roomAreaItem;

    private TextPairView sweepAreaItem;

    private TextPairView sweepTimeItem;

    private LoadingAnimView loadingView;

    private ImageView shareButton;

    /**
     * The serial is set in onCreate and the record fields after a successful load; the share
     * button reads whatever has been stored by the time it is tapped.
     */
    private SweepShareInfo shareInfo = new SweepShareInfo();

    protected MapPresenter mapPresenter;

    /**
     * All four stay zero until initMapPadding runs in onViewCreated, so onMapCenter must not run
     * before that.
     */
    private float mapPaddingLeft = 0.f;

    private float mapPaddingRight = 0.f;

    private float mapPaddingTop = 0.f;

    private float mapPaddingBottom = 0.f;


    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("onCreate()");
        // Without arguments, sn and cleanId stay null, and the presenter and the record request
        // receive null.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("sn");
            cleanId = bundle.getString("cleanId");
        }
        Logger.error("mSN=" + sn + ", mCleanId=" + cleanId);
        shareInfo.setSn(sn);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Logger.error("onCreateView()");
        final View view = inflater.inflate(R.layout.fragment_history_map, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.error("onViewCreated()");
        // The presenter is created after onCreateView has wired the map-ready listener, and
        // loadSweepRecord and every MapHost callback use it.
        mapPresenter = new MapPresenter(sn, this);
        mapPresenter.applySweeperModel();
        initMapPadding(getContext());
        StatUtils.addStatNumber(getContext(), "1009");
    }

    @Override
    public void onDestroyView() {
        Logger.error("onDestroyView()");
        // Releases the presenter before the view goes; it is recreated with the next view.
        mapPresenter.dispose();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error("onResume()");
        // Forces a redraw of the current map state when the fragment becomes visible again.
        mapView.postInvalidate();
    }

    private void updateShareInfo(final SweepRecordData sweepRecordData) {
        if (sweepRecordData != null) {
            shareInfo.setSweepArea(sweepRecordData.getSweep());
            // Dividing by 60 matches the "min" unit of the time row.
            shareInfo.setCleanTime(sweepRecordData.getCleanTime() / 60);
            shareInfo.setMapInfo(sweepRecordData);
            shareInfo.setPath(sweepRecordData.getPosArray());
        }
    }

    private void initViews(@NonNull final View view) {
        Logger.error("initViews()");
        view.findViewById(R.id.button_back).setOnClickListener(this);
        sweeperNameView = view.findViewById(R.id.text_sweeper_name);
        sweeperNameView.setText(R.string.sweep_map);
        // Tapping the title toggles path smoothing and reloads the record
        sweeperNameView.setOnClickListener(new View.OnClickListener() {
            // Starts true, so the first tap passes false to setNativeMode, the second true, and so
            // on; each tap fetches the record again.
            private boolean smooth = true;

            @Override
            public void onClick(View v) {
                mapPresenter.setNativeMode(smooth = !smooth);
                ToastUtil.show(getContext(), "smooth=" + smooth, Toast.LENGTH_LONG);
                loadSweepRecord();
            }

        });

        shareButton = view.findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        // Kept invisible, but still laid out, until onFirstMapLoad decides whether sharing is
        // offered.
        shareButton.setVisibility(View.INVISIBLE);

        roomAreaItem = new TextPairView(view.findViewById(R.id.layout_room_area), "\u623f\u5c4b\u9762\u79ef(\u9884\u4f30)", AreaUnitUtils.getAreaUnitSymbol(getContext()));
        sweepAreaItem = new TextPairView(view.findViewById(R.id.layout_sweep_area), getString(R.string.sweep_area), AreaUnitUtils.getAreaUnitSymbol(getContext()));
        sweepTimeItem = new TextPairView(view.findViewById(R.id.layout_sweep_time), getString(R.string.sweep_time), "min");
        // Placeholders shown until the record arrives or, for room area, until the first map load.
        roomAreaItem.setValue("0");
        sweepAreaItem.setValue("0");
        sweepTimeItem.setValue("0");
        roomAreaItem.setTextColor(Color.parseColor("#ff111111"));
        sweepAreaItem.setTextColor(Color.parseColor("#ff111111"));
        sweepTimeItem.setTextColor(Color.parseColor("#ff111111"));

        loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));

        mapView = view.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapData);
        // The record is fetched only after the map view reports ready, so the presenter has a
        // surface to draw the path into.
        mapView.setOnMapListener(this::onMapViewReady);
    }

    private void onMapViewReady() {
        Logger.error("onMapViewReady()");
        loadSweepRecord();
    }

    private void loadSweepRecord() {
        // The loading view is hidden again in each of the three callbacks below: success, failure
        // and error.
        loadingView.startAnimationAsync();
        CleanClient.getCleanApi().getRecord(sn, cleanId)
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HeadObserver<SweepRecord>() {
                    @Override
                    public void onSuccess(@NonNull final Head<SweepRecord> t) {
                        super.onSuccess(t);
                        final SweepRecordData sweepRecordData = t.getData().getRecord();
                        Logger.error("sweepRecordData=" + sweepRecordData);
                        // Room area is first set from a converted 0; onFirstMapLoad later replaces
                        // it with the presenter's native status.
                        roomAreaItem.setValue(String.valueOf((int) AreaUnitUtils.convertArea(getContext(), 0.0F)));
                        sweepAreaItem.setValue(String.valueOf((int) AreaUnitUtils.convertArea(getContext(), sweepRecordData.getSweep())));
                        sweepTimeItem.setValue(String.valueOf(sweepRecordData.getCleanTime() / 60));
                        final List<float[]> posArray = sweepRecordData.getPosArray();
                        if (posArray != null) {
                            // With several points, the sweeper is drawn at the last one; for three
                            // points that is posArray.get(2). A single point serves as both path
                            // and position. A null or empty list leaves path and position
                            // untouched.
                            if (posArray.size() > 1) {
                                final float[] fs = posArray.get(posArray.size() - 1);
                                mapPresenter.updatePathPoints( 0L, posArray);
                                mapPresenter.setSweeperPosition(fs[0], fs[1]);
                            }
                            else if (posArray.size() == 1) {
                                final float[] fs = posArray.get(0);
                                mapPresenter.updatePathPoints( 0L, posArray);
                                mapPresenter.setSweeperPosition(fs[0], fs[1]);
                            }
                        }
                        // The map info is applied after the path and sweeper position have been
                        // set.
                        mapPresenter.setMapInfo(sweepRecordData);
                        final String subMode = sweepRecordData.getSubMode();
                        // "area" shows edit mode, "total" idle and "smart" auto; any other or null
                        // subMode leaves the presenter's mode as it was.
                        if (TextUtils.equals(subMode, "area")) {
                            mapPresenter.setModeEdit();
                        }
                        else if (TextUtils.equals(subMode, "total")) {
                            mapPresenter.setModeIdle();
                        }
                        else if (TextUtils.equals(subMode, "smart")) {
                            mapPresenter.setModeAuto();
                        }
                        // The share data is only refreshed on success, so after a failure the
                        // share dialog sees the previous record or only the serial.
                        updateShareInfo(sweepRecordData);
                        loadingView.hide();
                    }

                    @Override
                    public void onFailed(@NonNull ErrorInfo errorInfo) {
                        super.onFailed(errorInfo);
                        loadingView.hide();
                        // Failure shows the server's message, while a transport error shows a
                        // fixed network-error string.
                        ToastUtil.show(getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingView.hide();
                        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finishActivity();
                break;

            case R.id.button_share:
                // A point is passed only when the path has more than one entry; otherwise the
                // dialog gets null.
                PointF point = null;
                final List<float[]> posArray = shareInfo.getPath();
                if (posArray != null && posArray.size() > 1) {
                    final float[] fs = posArray.get(posArray.size() - 1);
                    point = new PointF(fs[0], fs[1]);
                }
                ShareMapDialogFragment.showSimpleShareDialog(getChildFragmentManager(), shareInfo, point, true, null);
                StatUtils.addStatNumber(getContext(), "1010");
                break;
        }
    }

    @Override
    public MapManager getRenderer() {
        return mapData;
    }

    @Override
    public void	onFirstMapLoad() {
        Logger.error("onLoadMapComplete()");
        // Replaces the room-area placeholder with the presenter's native status once the first map
        // has loaded.
        roomAreaItem.setValue(String.valueOf(mapPresenter.getNativeStatus()));
        final boolean isChineseChina = CommonUtils2.isChineseChina();
        // Sharing is offered only when CommonUtils2 reports the Chinese-China locale; otherwise
        // the button stays invisible.
        if (isChineseChina) {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void	refreshRegion(Rect invalidRect) {
        mapView.setDirtyRect(invalidRect);
    }

    @Override
    public void onMapCenter() {
        // Fits the map inside the view minus these insets: 10dp on each side, 60dp at the top and
        // 110dp at the bottom.
        mapView.applyTransform(mapPaddingLeft, mapPaddingTop, mapPaddingRight, mapPaddingBottom);
    }

    private void initMapPadding(final Context context) {
        // Converted to pixels for the current display.
        mapPaddingRight = mapPaddingLeft = CommonUtils2.dpToPx(context, 10.f);
        mapPaddingTop = CommonUtils2.dpToPx(context, 60.f);
        mapPaddingBottom = CommonUtils2.dpToPx(context, 110.f);
    }
}
