/*
 * Shows a dialog that previews one finished sweep on a map, with the swept area, an estimated
 * area, the sweep time and a confirm button that notifies an OnConfirmListener. The static show
 * method stores the SweepShareInfo in the SweepShareHolder singleton and puts only the sn in the
 * Bundle; onCreate reads the info back, so the fragment depends on show having stored it first.
 * After that the map callbacks drive the work. onMapViewReady loads the map info and robot
 * position into the MapPresenter. onMapCenter fits the map and sends the sweep path on its first
 * call, and refreshRegion repaints and updates the estimated area.
 */
package com.qihoo.smarthome.sweeper.ui.dialog;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.CommonUtils2;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AreaUnitUtils;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
import com.qihoo.smarthome.sweeper.mapview.MapHost;
import com.qihoo.smarthome.sweeper.mapview.MapPresenter;
import com.qihoo.smarthome.sweeper.ui.controls.TextPairView;
import com.qihoo.smarthome.sweeper.util.SweepShareHolder;

public class SmartAreaGuideDialogFragment extends BaseDialogFragment implements View.OnClickListener, MapHost, MapListener {
    private ImageView closeIcon;
    private TextPairView sweepAreaView;
    private TextPairView estimateAreaView;
    private TextPairView sweepTimeView;
    private TextView goText;

    private String sn;
    /**
     * This field lives only in memory and is not in the arguments, so a recreated fragment has no
     * info and dismisses itself in onViewCreated.
     */
    private SweepShareInfo shareInfo;

    private OnConfirmListener listener;

    private MapTextureView mapView;
    /**
     * Created with the fragment, given to the map view in bindViews and returned by getRenderer as
     * this host's renderer.
     */
    private MapManager mapManager = new MapManager();
    private MapPresenter presenter;

    /**
     * Insets in pixels passed to applyTransform. All four stay 0 until computePadding runs in
     * onViewCreated.
     */
    private float leftPadding = 0, rightPadding = 0, topPadding = 0, bottomPadding = 0;
    /**
     * Makes sure the sweep path is sent to the presenter only once, however often the map is
     * centred.
     */
    private boolean centered = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle params = getArguments();
        // The info is read only when arguments exist, which show always supplies. takeInfo is
        // called right after getInfo has read it.
        if (params != null) {
            sn = params.getString("sn");
            shareInfo = SweepShareHolder.INSTANCE.getInfo();
            SweepShareHolder.INSTANCE.takeInfo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the parent is null, layout params on the root element of the layout are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_smart_area_guide, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View root) {
        closeIcon = root.findViewById(R.id.image_close);
        closeIcon.setOnClickListener(this);

        goText = root.findViewById(R.id.text_go);
        goText.setOnClickListener(this);

        mapView = root.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);
        mapView.setEnabled(false);

        // Both area rows use the user's area unit symbol, and the time row always uses "min".
        String unit = AreaUnitUtils.getAreaUnitSymbol(getContext());
        sweepAreaView = new TextPairView(root.findViewById(R.id.layout_sweep_area), getString(R.string.sweep_area), unit);
        estimateAreaView = new TextPairView(root.findViewById(R.id.layout_estimate_area), getString(R.string.estimate_the_area), unit);
        sweepTimeView = new TextPairView(root.findViewById(R.id.layout_sweep_time), getString(R.string.sweep_time), "min");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shareInfo == null) {
            // Recreated without the share info, so there is nothing to preview.
            dismissAllowingStateLoss();
            return;
        }
        initData();
        computePadding(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        presenter = new MapPresenter(sn, this);
        presenter.applySweeperModel();

        // The swept area is converted to the display unit and then truncated to an int, so a
        // converted 23.8 shows as "23".
        sweepAreaView.setValue(String.valueOf((int) AreaUnitUtils.convertArea(getContext(), shareInfo.getSweepArea())));
        // The clean time is shown unconverted, under the "min" label.
        sweepTimeView.setValue(String.valueOf(shareInfo.getCleanTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                dismissAllowingStateLoss();
                break;
            case R.id.text_go:
                // A missing listener is allowed, and the dialog still closes.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public MapManager getRenderer() {
        return mapManager;
    }

    /**
     * Left and right are set together, then top and bottom are set separately to the same 10dp
     * value.
     */
    private void computePadding(Context context) {
        leftPadding  = rightPadding = CommonUtils2.dpToPx(context, 10.0F);
        topPadding = CommonUtils2.dpToPx(context, 10.0F);
        bottomPadding = CommonUtils2.dpToPx(context, 10.0F);
    }

    @Override
    public void onMapCenter() {
        Logger.error("onMapCenter()");
        // The transform is reapplied with the current insets every time the map is centred, while
        // the path goes to the presenter only on the first call.
        mapView.applyTransform(leftPadding, topPadding, rightPadding, bottomPadding);
        if (!centered) {
            centered = true;
            presenter.updatePathPoints(0L, shareInfo.getPath());
        }
    }

    @Override
    public void onFirstMapLoad() {

    }

    @Override
    public void refreshRegion(Rect region) {
        // postInvalidate may be called from any thread, so the repaint works whichever thread
        // delivers this callback.
        mapView.postInvalidate();
        // For a null region, the estimated area is read from presenter.getNativeStatus() and shown
        // converted and truncated to an int, like the swept area.
        if (region == null) {
            int area = presenter.getNativeStatus();
            estimateAreaView.setValue(String.valueOf((int) AreaUnitUtils.convertArea(getContext(), area)));
        }
    }

    @Override
    public void onMapViewReady() {
        // The shared map is loaded into the presenter first. The robot is then placed only if the
        // share info recorded a position; a null position leaves it unplaced.
        presenter.setMapInfo(this.shareInfo.getMapInfo());

        PointF position = this.shareInfo.getSweeperPos();
        if (position != null) {
            presenter.setSweeperPosition(position.x, position.y);
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The info goes into the holder before the fragment is built, because only the sn travels in
     * the Bundle. Any exception, including the one a null shareInfo throws at getSn, is logged and
     * makes the method return null.
     */
    public static SmartAreaGuideDialogFragment show(FragmentManager manager, SweepShareInfo shareInfo) {
        SweepShareHolder.INSTANCE.setInfo(shareInfo);
        try {
            Bundle params = new Bundle();
            params.putString("sn", shareInfo.getSn());

            SmartAreaGuideDialogFragment guideFrag = new SmartAreaGuideDialogFragment();
            guideFrag.setArguments(params);
            guideFrag.show(manager, "smart_area_guide_dialog");
            return guideFrag;
        } catch (Exception ex) {
            Logger.error("showDialog() -> exception:" + ex);
        }
        return null;
    }
}
