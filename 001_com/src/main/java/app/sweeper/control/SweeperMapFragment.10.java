package app.sweeper.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import broadcast.LocalBroadcastHelper;
import com.qihoo.common.widget.DensityUtil;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.service.ErrorMessageMapper;
import java.util.concurrent.TimeUnit;
import app.carpet.AreaLayer;
import app.carpet.ShapeLayer;
import app.carpet.SweepAreaLayer2;
import app.carpet.SweepAreaOverlay;
import listeners.AreaSelector;
import listeners.MapMoveHelper;
import listeners.MapPathHelper;
import listeners.MapTypeHelper;
import app.sweeper.Logger;
import manager.SweeperManager;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;
import sweeper.moreoption.MoreOptionFragment;
import app.settings.SweeperPrefs;
import app.common.StatReporter;
import app.sweeper.ui2.BaseItemView;
import ui.CleanStatePanel;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.MopController;
import app.sweeper.ui2.StatusButtons;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.SweepOrderEditor;
import app.sweeper.ui2.SweepStatsView;
import app.sweeper.ui2.SweepTabs;
import app.sweeper.ui2.SweeperStatusView;
import app.sweeper.ui2.TipView;
import app.sweeper.ui2.TipsItem;
import app.sweeper.ui2.WaterVolumePanel;

// Lifecycle callbacks, the startup wiring of the map, layers and panels, the back-press handling
// and a set of small helpers and listeners of the sweeper map screen.
public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener, BaseItemView.OnItemClickListener, SweeperMapView, MapListener {
    private static int MAX_REGION_COUNT = 15;

    private View currentInfoLayout;
    private View quickChargeLayout;
    private View areaTipView;
    private View emptyLayout;
    private int bindState;
    private View carpetQuestionLayout;
    private ImageView roomAlertImage;
    private boolean chargePileEnabled;
    private TipsItem tipEditTextView;
    private LoadingOverlay refreshView;
    private TextButton pumpButton;
    private TextButton cancelBtn;
    private TextButton extendButton;
    private TextButton modeButton;
    private int pixelOffset;
    private SweeperStatusView previewLayout;
    private MapView mapView;
    private View roomAlertLayout;
    private View mapDetailLayout;
    private SweeperPresenter presenter;
    private View tipsItem;
    private MapPresenter mapPresenter;
    private SweepTabs areaForm;
    private StatusButtons statusBar;
    private AlertDialogFragment addNewMapDialog;
    private MopController carpetPanel;
    private SweeperSupport sweeperSupport;
    private SweepControlPanel sweepOptionPanel;
    private SweepStatsView areaSize;
    private TipView mapTipView;
    private SweepOrderEditor sweepOrderView;
    private WaterVolumePanel cornerBar;
    private CleanStatePanel cleanStateHelper;
    private View auxLayer;
    private SweepModePopup appendSelectView;
    private ImageView emptyImage;
    private MopController mapBottomView;
    private TextView emptyMapText;
    private MopController mopSelectView;
    private View noMapView;

    private MapManager mapManager = new MapManager();
    private SweepShareInfo shareInfo = new SweepShareInfo();
    private boolean isAreaUnitChanged = false;
    private boolean hasPendingCleanEnd = false;
    private String model = "";
    private int cleanRepeatCount = 1;
    private boolean is3dMode = false;
    private boolean blockTagChanged = false;
    private boolean areaChanged = false;

    private MapMoveHelper onMoveListener;
    private MapTypeHelper onScaleListener;
    private AreaSelector areaSelector;
    private MapPathHelper furnitureListener;

    private boolean isInCurrentLayer;
    private Runnable refreshTask;
    private int lastSubState;
    private boolean carpetPromptShown;

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        Logger.error("onResume()");
        // The 18 dp offset is converted to pixels on every resume, so it follows the current
        // screen density. Each tick passes it to mapPresenter.zoom.
        pixelOffset = DensityUtil.dpToPx(getContext(), 18.0F);
        SweeperMapFragment that = this;
        // Emits first after 1000 ms and then every 150 ms. The stream is bound to PAUSE, so each
        // onResume starts a fresh timer and onPause stops it; without the binding, every resume
        // would add another timer that keeps zooming.
        cc.e_2.H(1000L, 150L, TimeUnit.MILLISECONDS, ec.a_2.a())
                .c(bindUntilEvent(BaseFragment.Event.PAUSE))
                .g0(tick -> that.onTickRefresh(tick));
        mapView.postInvalidate();
        onAreaUnitChanged2(getContext());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so the next onResume re-applies the area unit through onAreaUnitChanged2.
        isAreaUnitChanged = false;
        // Map and path info are saved asynchronously on every pause, so the screen can be left
        // without waiting on storage.
        mapPresenter.saveMapInfoAsync();
        mapPresenter.savePathInfoAsync();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.error("onViewCreated()");
        presenter = new SweeperPresenter(serialNumber, this);
        this.mapPresenter = new MapPresenter(serialNumber, this);
        mapPresenter.setPathSyncEnabled(true);
        sweeperSupport = SweeperManager.getSupport(serialNumber);
        presenter.onCreate();


        mapPresenter.updateSweeperModel();
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            model = sweeper.getModel();
        }
        Logger.debug("getQuickMapping==" +sweeperSupport.getQuickMapping());
        if(sweeperSupport.getQuickMapping() == 1){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if(sweeper != null && sweeper.getModelByX100()){
            emptyImage.setImageBitmap(loadScaledBitmap(R.drawable.icon_map_empty_x100));
            emptyMapText.setVisibility(View.GONE);
        } else {
            emptyImage.setImageBitmap(loadScaledBitmap(R.drawable.icon_map_empty));
            emptyMapText.setVisibility(View.VISIBLE);
        }

        // The carpet confirmation flag is read once and then reset to false at once. It therefore
        // enables the charge pile for this view creation only, and on models that are not
        // supported it is always dropped.
        chargePileEnabled = SweeperPrefs.isUserConfirmCarpet(getContext(), serialNumber);
        SweeperPrefs.setUserConfirmCarpet(getContext(), serialNumber, false);
        if(!isSupportedModel()){
            if(chargePileEnabled){
                chargePileEnabled = false;
            }
        }

        AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
        areaLayer.setTypeHelper(onScaleListener);
        areaLayer.setAreaSelector(areaSelector);
        areaLayer.setPathHelper(furnitureListener);

        SweepAreaOverlay overlay = mapPresenter.getVirtualWallLayer();
        SweepAreaLayer2 sweepLayer = mapPresenter.getBlockAreaLayer();
        sweepLayer.setTypeHelper(onScaleListener);
        sweepLayer.setMoveHelper(onMoveListener);
        sweepLayer.setAreaSelector(areaSelector);
        sweepLayer.setPathHelper(furnitureListener);

        mapPresenter.getCleanLayer().setTypeHelper(onScaleListener);

        sweepLayer.setModeChangeListener(new SweepAreaLayer2.ModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                // Sweep count changes from the layer are applied only in presenter mode 2 and not
                // while the block layer is being edited. Without this check, the count would
                // change in the middle of an edit.
                if (mapPresenter.getPresenterMode() == 2) {
                    if (sweepLayer.isEditing()) {
                        return;
                    }
                    sweepOptionPanel.setSweepCount(mode);
                    updateSweepCountText(0, 1, 1);
                }
            }
        });


        SweeperMapFragment f = this;
        mapPresenter.setSmartAreaListener((mapInfo, areaList) -> f.onSmartAreaCreated(mapInfo, areaList));
        if (this.sweeperSupport != null) {
            // MAX_REGION_COUNT is static, so this value is shared by every instance of the
            // fragment. It becomes 30 when the device reports getMaxBanArea30() == 1 and 15
            // otherwise. The last device to create the view decides the value.
            MAX_REGION_COUNT = sweeperSupport.getMaxBanArea30() == 1 ? 30 : 15;
            // The smart area flag is kept in hasPendingCleanEnd. When it is off, the room tab is
            // hidden.
            hasPendingCleanEnd = this.sweeperSupport.getSmartArea() == 1;
            if (!hasPendingCleanEnd) {
                areaForm.setRoomTabVisible(false);
            }
            cornerBar.setVisible(this.sweeperSupport.getSupportAutoSetWater() == 1);
            sweepOptionPanel.setModel(model);
            sweepOptionPanel.setAddOffLimit(this.sweeperSupport.getMopBanArea() != 0);
            sweepOptionPanel.setHasSweepArea(this.sweeperSupport.getSaveMap() == 1);
            sweepOptionPanel.setHasRoomSweep(this.sweeperSupport.getSetRoomAttrib() == 1);
            sweepOptionPanel.setHasVirtualWall(this.sweeperSupport.getVirtualWall() == 1);
            sweepOptionPanel.setCountButtonFlag(this.sweeperSupport.getCleanTimesInTimer() == 1);
            sweepOptionPanel.setUseSupercharge(this.sweeperSupport.getSupportBlockClean() == 1);
            sweepOptionPanel.setHasSweepCount(this.sweeperSupport.getSupportTotalSweepCount() == 1);
            sweepOptionPanel.setHasCarpetMode(this.sweeperSupport.getSupportEditFurniture() == 1);
            appendSelectView.setMaxModeVisible(sweeperSupport.getMaxMode() != 0);
            pumpButton.setVisibility(sweeperSupport.getWaterPump() == 0 ? View.GONE : View.VISIBLE);
            modeButton.setVisibility(sweeperSupport.getMop() == 0 ? View.GONE : View.VISIBLE);
            areaSize.setObstacleTimesVisible(sweeperSupport.getSupportObstaclesTimes() != 0);
            areaLayer.setPolygonAreaEnabled(sweeperSupport.getPolygonArea() != 0);
            overlay.setWaterPumpEnabled(sweeperSupport.getWaterPump() != 0);
            overlay.setSweepStrategyEnabled(sweeperSupport.getSupportSweepStrategy() != 0);
            sweepLayer.setBlockCleanEnabled(sweeperSupport.getSupportBlockClean() == 1);
        }

        // The carpet prompt always shows when an update is pending, and checkFirmwareUpdate runs
        // with it. Without a pending update, it shows only if a carpet is stored and the device
        // reports getSupportCarpetAdjust() == 1.
        if (!SweeperPrefs.hasUpdate(getContext(), serialNumber)) {
            if (SweeperPrefs.hasCarpet(getContext(), serialNumber) && sweeperSupport != null && sweeperSupport.getSupportCarpetAdjust() == 1) {
                carpetPanel.setCarpetPromptVisible(true);
                checkFirmwareUpdate();
            } else {
                carpetPanel.setCarpetPromptVisible(false);
            }

        } else {
            carpetPanel.setCarpetPromptVisible(true);
            checkFirmwareUpdate();
        }

        SweeperPrefs.getLocalPrefs(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);
        Bundle args = new Bundle();
        args.putString("sn", serialNumber);
        MoreOptionFragment fragment = new MoreOptionFragment();
        fragment.setArguments(args);
        fragment.setOperationListener(mapActionListener);
        fragment.setOnCloseListener(() -> onSmartAreaTipNoop());
        // The more-options panel is a child fragment, so it goes into R.id.layout_more_container
        // with the serial number passed as "sn".
        getChildFragmentManager().m().r(R.id.layout_more_container, fragment).j();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.unit.changed.ACTION");
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        r0.a_2.b(getContext()).c(unitReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.qihoo.smarthome.EDIT_CARPET");
        r0.a_2.b(getContext()).c(carpetReceiver, filter2);

        // On API 33 and above, a runtime receiver must state whether it is exported. The
        // push-connected receiver is registered as not exported there.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(pushReceiver, new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            //noinspection UnspecifiedRegisterReceiverFlag
            getContext().registerReceiver(pushReceiver, new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"));
        }

        // tryShowDustTip runs first. The persistent charging-pile tip appears only if no dust tip
        // was shown, so at most one of the two persistent tips is on screen.
        if (!tryShowDustTip(1) && SweeperPrefs.isChargingPieAlwaysNeedPower(getContext(), serialNumber)) {
            tipEditTextView.showPersistent(getStringRes(R.string.permanent_tips_for_charging_piles), v -> onSettingsClick(v));
        }

        initDimens(getContext());
        startTotalMode();
        showShipPowerDialog();
        requestAutoUpdate();
        init3DMap2();
        updateMapSwitchIcon(is3dMode);
    }

    @Override
    public boolean onBackPressed() {
        if (sweepOrderView.isOpen()) {
            sweepOrderView.close();
            return true;
        }
        if (cornerBar.isOpen()) {
            cornerBar.close();
            return true;
        }
        if (cleanStateHelper.isOpen()) {
            cleanStateHelper.close();
            return true;
        }
        if (appendSelectView.isShowing()) {
            appendSelectView.animateCollapse();
            return true;
        }
        // While the carpet prompt has not been shown, back only toggles the more panel and never
        // reaches the edit checks below.
        if (!carpetPromptShown) {
            toggleMorePanel2();
            return true;
        }

        ShapeLayer layer = mapPresenter.getBlockAreaLayer();
        if (sweeperSupport != null) {
            if (sweeperSupport.getSupportBlockClean() == 1) {
                // A block-area edit is cancelled by back only when block clean is supported, the
                // tip is visible and the presenter is in mode 2. If the tags changed, a
                // confirmation dialog is shown; otherwise the view is restored directly.
                if (layer != null && layer.isEditing() && areaTipView != null && areaTipView.getVisibility() == View.VISIBLE && mapPresenter.getPresenterMode() == 2) {
                    if (blockTagChanged) {
                        showSweepCancelDialog();
                    } else {
                        restoreSweepView(true);
                    }
                    return true;
                }
            }
        }

        AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
        if (areaLayer != null && areaLayer.isEditing() && areaTipView != null && areaTipView.getVisibility() == View.VISIBLE) {
            // Unsaved smart-area changes ask for confirmation; an untouched edit is simply
            // restored.
            if (areaChanged) {
                showUnsavedEditDialog();
            } else {
                restoreSweepView(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onError() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper == null) {
            return;
        }
        int error = sweeper.getError();
        long createTime = sweeper.getCreateTime();
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - createTime;
        Logger.error("onError() -> createTime=" + createTime + ", currentTime=" + currentTime
                + ", elapsedTime=" + elapsedTime);

        // Errors are shown only while the sweeper record is less than one hour old (3,600,000 ms).
        // For example, a record created 59 minutes ago shows its error, while one created 61
        // minutes ago does not.
        if (error != 0 && elapsedTime < 3600000L) {
            String errorString = ErrorMessageMapper.getErrorMessage(error);
            Logger.error("show sweeper error tips: " + errorString);
            if (!TextUtils.isEmpty(errorString)) {
                // Error -2709 stays on screen as a persistent tip; other errors use the regular
                // tip.
                if (error == -2709) {
                    tipEditTextView.showPersistent(errorString, null);
                } else {
                    tipEditTextView.show(errorString, null);
                }
            }
        }
    }

    private static void onChargeTipNoop(DialogInterface dialog, int which) {
    }

    private static void onChargeTipCancelNoop(DialogInterface dialog, int which) {
    }

    private static void onChargeTipDismissNoop(DialogInterface dialog, int which) {
    }

    private static void onSmartAreaTipNoop() {
    }

    private static void onTipConfirmNoop(DialogInterface dialog, int which) {
    }

    private static void onTipCancelNoop(DialogInterface dialog, int which) {
    }

    private static void onTipNeutralNoop(DialogInterface dialog, int which) {
    }

    private static void onTipDismissNoop(DialogInterface dialog, int which) {
    }

    private void onTrackClickPositive(DialogInterface dialog, int which) {
        StatReporter.onEventSimple(getContext(), "3128");
    }

    @Override
    public void onTaskInfo(String taskId, int taskType, String code, String message) {
        // The status bar is updated for every task before any filtering takes place.
        statusBar.updateByErrorCode(taskId);
        // The toast appears only while the fragment is resumed, and never for task "21011" or task
        // type 103.
        if (isResumed() && !TextUtils.equals(taskId, "21011") && taskType != 103) {
            ToastUtils2.show(getContext(), code, Toast.LENGTH_LONG);
        }

        if (TextUtils.equals(taskId, "26000")) {
            refreshTipsDialog();
        }

        if (TextUtils.equals(taskId, "26200")) {
            tipsItem.setVisibility(View.GONE);
        }

        // Both "26100" and "21024" end the loading overlay.
        if (TextUtils.equals(taskId, "26100")) {
            refreshView.hide();
        }
        if (TextUtils.equals(taskId, "21024")) {
            refreshView.hide();
        }


    }

    @Override
    public void onAreaList(SweepAreaList arg0) {

    }

    @Override
    public MapManager getMapView() {
        return mapManager;
    }

    private void startPushCheck(Long aLong) {
        LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.global.checkPushService"));
    }

    private void updateChargeState(Sweeper sweeper) {
        int state = sweeper.getState();
        int battery = sweeper.getBatteryUse();
        // The sweeper is shown on the map when the state is 6 or battery use is at most 20. A
        // value of exactly 20 counts as shown.
        mapPresenter.setSweeperShown((state == 6 || battery <= 20));
    }

    private void postRefresh() {
        // Runs refreshTask once after 1000 ms; cancelRefresh removes it from the same view's
        // queue.
        mapView.postDelayed(refreshTask, 1000L);
    }

    private void cancelRefresh() {
        mapView.removeCallbacks(refreshTask);
    }

    private void onTickRefresh(Long tick) {
        mapPresenter.zoom(pixelOffset);
    }

    private void requestAutoUpdate() {
        presenter.getAutoUpdateData();
    }

    private void updateMapSwitchIcon(boolean mapShown) {
        // The icon reflects mapShown: the 3D switch icon when it is true and the 2D icon
        // otherwise.
        cancelBtn.setIconTop(mapShown ? R.drawable.icon_map_switch_3d : R.drawable.icon_map_switch_2d);
    }

    private void onCarpetCleared(BaseItemView view2) {
        configureMopWater();
    }

    private void onCarpetSelected(BaseItemView view) {
        applyMopMode();
    }

}
