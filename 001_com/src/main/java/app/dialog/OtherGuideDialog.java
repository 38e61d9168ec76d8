/*
 * Shows a guide dialog with a map preview built from share info passed through ShareInfoHolder.
 * showDialog stores the share info in the holder and shows the dialog, and onCreate takes it back
 * out. onCreateView wires the map view to a local MapManager, then onViewCreated creates the
 * MapPresenter for the serial number and sets 10 dp margins. The map view's callbacks then drive
 * drawing: onMapViewReady gives the presenter the map info and sweeper position, and onMapCenter
 * applies the margins and, the first time only, the path.
 */
package app.dialog;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;

import app.settings.ShareInfoHolder;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;

public class OtherGuideDialog extends SnDialogFragment implements View.OnClickListener, SweeperMapView, MapListener {
    private SweepShareInfo shareInfo;
    private MapView mapView;
    /**
     * Shared by the map view and the presenter; the presenter reaches it through getMapView.
     */
    private MapManager mapManager = new MapManager();

    private ImageView closeImage;
    private TextView titleText;
    private TextView operateText;

    private MapPresenter presenter;

    /**
     * Set once in onMapCenter, so the path is applied at most once per dialog instance.
     */
    private boolean initialized = false;

    private float marginLeft = 0.0F;
    private float marginRight = 0.0F;
    private float marginTop = 0.0F;
    private float marginBottom = 0.0F;


    private void initPresenter() {
        // The presenter gets this fragment as its view and calls back through getMapView and
        // setMapRect.
        presenter = new MapPresenter(sn, this);
        presenter.updateSweeperModel();
    }

    private void initViews(View view) {
        closeImage = view.findViewById(R.id.image_close);
        closeImage.setOnClickListener(this);

        operateText = view.findViewById(R.id.layout_operate);
        operateText.setOnClickListener(this);

        titleText = view.findViewById(R.id.layout_title);
        titleText.getPaint().setFakeBoldText(true);

        mapView = view.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);
        mapView.setEnabled(false);
    }

    private void initMargins(Context context) {
        // init margins
        marginLeft = DensityUtil.dpToPx(context, 10);
        // All four sides use the same 10 dp, converted to pixels for this context.
        marginTop = DensityUtil.dpToPx(context, 10);
        marginRight = DensityUtil.dpToPx(context, 10);
        marginBottom = DensityUtil.dpToPx(context, 10);
    }

    public static OtherGuideDialog showDialog(FragmentManager manager, SweepShareInfo shareInfo) {
        // The holder is set before the try, so it keeps the share info even if showing the dialog
        // fails.
        ShareInfoHolder.INSTANCE.setShareInfo(shareInfo);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("sn", shareInfo.getSn());
            OtherGuideDialog dialogFragment = new OtherGuideDialog();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(manager, "smart_area_guide_dialog");
            return dialogFragment;
        } catch (Exception e) {
            Logger.error("showDialog() -> exception:" + e);
            return null;
        }
    }


    @Override
    public void onMapReady() {

    }

    @Override
    public void onMapCenter() {
        Logger.error("onMapCenter()" );
        mapView.setMapMargins(marginLeft, marginTop, marginRight, marginBottom);
        // The path is loaded only on the first callback, because later callbacks only reapply the
        // margins. This runs from onMapCenter, and depends on the presenter and shareInfo both
        // being set by then.
        if (!initialized && shareInfo != null) {
            initialized = true;
            presenter.applyPath(0L, shareInfo.getPath());
        }
    }

    @Override
    public void onMapViewReady() {
        // shareInfo is only set when the dialog was started with arguments, as showDialog does.
        // Without it there is nothing to draw.
        if (shareInfo == null) {
            return;
        }
        presenter.setMapInfo(shareInfo.getMapInfo());
        PointF pointF = shareInfo.getSweeperPos();
        if (pointF != null) {
            presenter.setSweeperPos(pointF.x, pointF.y);
        }
    }

    @Override
    public MapManager getMapView() {
        return mapManager;
    }

    @Override
    public void setMapRect(Rect rect) {
        mapView.postInvalidate();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close icon only dismisses, while the action text notifies the listener and then
        // dismisses.
        if (id == R.id.image_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.layout_operate) {
            if (listener != null) {
                listener.onClick();
            }
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The share info is taken once from the holder and then cleared. If the dialog is
            // recreated, the holder no longer has it, shareInfo stays null and the dialog closes.
            shareInfo = ShareInfoHolder.INSTANCE.getShareInfo();
            ShareInfoHolder.INSTANCE.takeShareInfo();
        }
        // Without arguments, or when the holder had no share info, the dialog dismisses at once.
        if (shareInfo == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_smart_area_guide_other, null);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter needs sn, which the base onCreate has already read from the arguments.
        initPresenter();
        initMargins(this.getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
