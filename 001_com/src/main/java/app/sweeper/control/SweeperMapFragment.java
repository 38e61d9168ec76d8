package app.sweeper.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.sweeper.HashUtil;
import app.sweeper.Logger;

import app.dialog.BatteryDamageDialog;
import app.dialog.CarpetConfirmDialog;
import app.dialog.IndustGuideDialog;
import app.dialog.OfflineGuideDialog;
import app.dialog.ShipPowerSwitchDialog;
import app.dialog.SnDialogFragment;
import app.dialog.SweepStrategyDialog;

import app.geometry.GeometryUtils;

import guide.FirstSweepGuideDialog;
import guide.SweepDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.carpet.MapLayer;
import app.carpet.SweepAreaLayer2;

import listener.AreaSelector;
import listener.MapPathHelper;
import listener.MapTypeHelper;
import listener.OnShapeMoveListener;

import sweeper.moreoption.MoreOptionFragment;

import app.sweeper.overlay.AreaSelectShape;
import app.sweeper.overlay.CircleAreaShape;
import app.sweeper.overlay.MarkerShape;
import app.sweeper.overlay.RectAreaShape;

import app.settings.SweeperPrefs;

import app.sharecurrent.ShareMapDialogFragment;

import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import app.sweeper.ui.TipsDialogFragment;

import app.common.StatReporter;

import app.sweeper.ui2.ArrowItemView;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.MopController;
import app.sweeper.ui2.OperateButton;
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

public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener, BaseItemView.OnItemClickListener, SweeperMapView, MapListener {
    /**
     * These limits are static and non-final, so any change to them applies to every instance of
     * this fragment.
     */
    private static int MAX_REGION_COUNT = 15;
    private static int maxAreaCount = 30;
    private View locationLayout;
    private TextView areaNameView;
    private View bottomPanel;
    private TextView nameText;
    private View dialogView;
    private View panelView;
    private String alertMessage;
    private int pixelOffset;
    private IndustGuideDialog currentDialog;
    private View bottomSheetView;
    private String pendingMapId;
    private long lastCarpetPromptTime;
    private View firmwareNoticeView;
    private Bitmap cachedBitmap;
    private ImageView cornerIcon;
    private ImageView closeMopTipsImage;
    private boolean mapPlanMode;
    private TipView areaTipView;
    private TipsItem tipsItem;
    private View alphaView;
    private TextView hintView;
    private View mapViewWrapper;
    private TextButton cornerButton;
    private TextView areaTtsText;
    private TextView tipsAll;
    private TextButton waterPumpButton;
    private TextButton cancelButtonHolder;
    private TipsDialogFragment autoForbidAreaFragment;
    private TextButton modeButton;
    private ImageView areaModeIcon;
    private ImageView emptyImage;
    private View mapModeView;
    private SweepDialogFragment activeDialog;
    private LottieAnimationView animationView;
    private LoadingOverlay heartbeatTimer;
    private int mapCount;
    private SweepStatsView selectionView;
    private View tipLayout;
    private ModelTextureView smartModelView;
    private MapView mapView;
    private View tipstabs;
    private View detailView;
    private SweeperPresenter presenter;
    private View areaGuideLayout;
    private View firmwareNotice;
    private MapPresenter mapPresenter;
    private SweeperStatusView batteryPanel;
    private StatusButtons chargeController;
    private AlertDialogFragment alertDialog;
    private OperateButton carpetController;
    private SweeperSupport sweeperSupport;
    private SweepControlPanel bottomSheet;
    private String deletedMapResult;
    private OfflineGuideDialog mapRecordHolder;
    private String areaName;
    private MopController cleanStateHelper;
    private String cachedModelName;
    private SweepTabs areaController;
    private String modelName;
    private CarpetConfirmDialog carpetQuestionFragment;
    private ArrowItemView areaPresenter;
    private WaterVolumePanel waterVolumePanel;
    private String lastCommandId;
    private SweepOrderEditor mapPlanner;
    private View cleaningPanel;
    private SnDialogFragment autoForbidDialog;
    private TextView statusView;
    private SweepModePopup areaOperator;
    private ImageView emptyEditIcon;
    private OperateButton cancelButton2;
    private TextView secondaryText;
    private ShareMapDialogFragment confirmDialog;
    private OperateButton moreButton;
    private TextView mapEmptyDustTip;
    private View sweepModeContainer;
    private View boxSelectView;
    private SweepStrategyDialog restoreDialog;
    private MapManager mapInfoHolder = new MapManager();
    private SweepShareInfo shareInfo = new SweepShareInfo();
    private boolean pathCompleted = false;
    /**
     * -1 is never a valid sub-state, so the first value reported always differs from this one.
     */
    private int lastSubState = -1;
    private boolean isAreaUnitChanged = false;
    private boolean hasPendingCleanEnd = false;
    private String model = "";
    /**
     * The repeat count starts at 1 and is passed unchanged to presenter.startAreaSweep for
     * block-area sweeps.
     */
    private int cleanRepeatCount = 1;
    private boolean chargingTipShown = false;
    private boolean carpetEntered = false;
    private boolean blockTagChanged = false;
    private ShipPowerSwitchDialog dialogConfig = null;
    private boolean isRotating = false;
    private boolean isEditing = false;

    private MoreOptionFragment.OperationListener mapActionListener = new MoreOptionFragment.OperationListener() {
        @Override
        public void onOperation(String operation, int state) {
            if (TextUtils.equals(operation, "smart_area")) {
                SweeperMapFragment.this.openSmartAreaEditor(0);
            } else if (TextUtils.equals(operation, "map_restore_list")) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", SweeperMapFragment.this.serialNumber);
                bundle.putString("model", SweeperMapFragment.this.model);
                MapInfo mapInfo = SweeperMapFragment.this.mapPresenter.getMapInfo();
                if (mapInfo != null) {
                    bundle.putString("cleanId", mapInfo.getCleanId());
                }
                FragmentsActivity.startFragment2(SweeperMapFragment.this.getContext(), "map_restore_list", bundle);
            } else if (TextUtils.equals(operation, "rotate_map")) {
                Sweeper sweeper = SweeperMapFragment.this.presenter.getSweeper();
                if (sweeper != null && sweeper.getOnline() == 0) {
                    ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.error_device_offline_retry_later, 1);
                } else if (sweeper != null && (sweeper.getState() == 1 || 0 != sweeper.getSubState() || sweeper.getState() == 7 || sweeper.getState() == 2)) {
                    ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.can_not_refresh_area_while_sweeping, 1);
                } else {
                    MapInfo mapInfo = SweeperMapFragment.this.mapPresenter.getMapInfo();
                    if (mapInfo != null) {
                        // Rotation is only sent when the native mode is above 1, and always by 90
                        // degrees. The firmware notice is shown right away, without waiting for
                        // the result.
                        if (SweeperMapFragment.this.mapPresenter.getNativeMode() > 1) {
                            SweeperMapFragment.this.presenter.rotateMap(mapInfo.getMapId(), 90);
                            SweeperMapFragment.this.firmwareNotice.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.please_start_sweep_before_rotate_map, 1);
                        }
                    }
                    // The stat event and the panel toggle run even when mapInfo is null and
                    // nothing was rotated.
                    StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "2021");
                    SweeperMapFragment.this.toggleMorePanel2();
                }
            } else if (TextUtils.equals(operation, "deletemap")) {
                SweeperMapFragment.this.deletedMapResult = SweeperMapFragment.this.presenter.deleteMap();
                // After deletion, the virtual wall list is reset to no values, no active ids and a
                // clean count of 1. It is then set back on the layer so the layer sees the cleared
                // list. This only happens when the layer already holds a list.
                SweepAreaList wallList = SweeperMapFragment.this.mapPresenter.getVirtualWallLayer().getSweepAreaList();
                if (wallList != null) {
                    wallList.setValue(new ArrayList<>());
                    wallList.setActiveIds(new ArrayList<>());
                    wallList.setCleanTimes(1);
                    SweeperMapFragment.this.mapPresenter.getVirtualWallLayer().setSweepAreaList(wallList);
                }
                StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1056");
                SweeperMapFragment.this.updateSettingTimeTips(false);
                SweeperMapFragment.this.showNewCarpetTips(false, 0);
                SweeperMapFragment.this.toggleMorePanel2();
            } else if (TextUtils.equals(operation, "sweep_plan")) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("sn", SweeperMapFragment.this.serialNumber);
                bundle2.putString("model", SweeperMapFragment.this.model);
                MapInfo mapInfo = SweeperMapFragment.this.mapPresenter.getMapInfo();
                if (mapInfo != null) {
                    bundle2.putLong("mapId", mapInfo.getMapId());
                }
                FragmentsActivity.startFragment2(SweeperMapFragment.this.getContext(), "sweep_plan", bundle2);
            } else if (TextUtils.equals(operation, "general_setting")) {
                Sweeper sweeper = SweeperMapFragment.this.presenter.getSweeper();
                Bundle bundle3 = new Bundle();
                bundle3.putString("sn", SweeperMapFragment.this.serialNumber);
                bundle3.putString("model", SweeperMapFragment.this.model);
                // getSweeper() is dereferenced here without a null check, unlike the other
                // branches.
                bundle3.putInt("mopStatus", sweeper.getMopStatus());
                // The result comes back to this fragment with request code 1001.
                FragmentsActivity.startFragmentForResultFromFragment(SweeperMapFragment.this, "general_setting", bundle3, 1001);
            } else if (TextUtils.equals(operation, "carpet_mode")) {
                SweeperMapFragment.this.toggleMorePanel2();
                SweeperMapFragment.this.openCarpetOrAreaTips();
            }
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The first key uses the hashed serial number and the second uses the raw one. Both
            // must match the keys that SweeperPrefs writes, or the red dot will not refresh.
            if (TextUtils.equals(key, HashUtil.hashString(SweeperMapFragment.this.serialNumber) + "_has_update") || TextUtils.equals(key, SweeperMapFragment.this.serialNumber + "_has_carpet")) {
                SweeperMapFragment.this.carpetController.setRedDotVisible(SweeperPrefs.hasUpdate(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.serialNumber));
            }
        }
    };

    BroadcastReceiver unitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            // The unit change is only flagged here. The receiver does not redraw anything itself.
            if (TextUtils.equals(action, "com.qihoo.smarthome.unit.changed.ACTION")) {
                SweeperMapFragment.this.isAreaUnitChanged = true;
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                SweeperMapFragment.this.onSweeperBound();
            }
        }
    };

    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            // The presenter is checked because a push may arrive before the presenter is set or
            // after it is released.
            if (TextUtils.equals(action, "com.qihoo.smarthome.global.push.connected.ACTION") && SweeperMapFragment.this.presenter != null) {
                SweeperMapFragment.this.presenter.loadData();
            }
        }
    };

    BroadcastReceiver carpetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            if (TextUtils.equals(action, "com.qihoo.smarthome.EDIT_CARPET") && SweeperMapFragment.this.mapPresenter != null) {
                SweepAreaLayer2 carpetLayer = SweeperMapFragment.this.mapPresenter.getBlockAreaLayer();
                // In presenter mode 2, cached carpet edits are discarded only when all of these
                // hold: the layer changed, a cache is pending, and at most one shape exists. The
                // fragment then returns to idle mode. In other modes, the pending flag and the
                // changes are cleared independently.
                if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2) {
                    if (carpetLayer != null && carpetLayer.isChanged() && carpetLayer.isPendingCache() && carpetLayer.getShapes() != null && carpetLayer.getShapes().size() <= 1) {
                        carpetLayer.setPendingCache(false);
                        carpetLayer.restoreSweepAreas();
                        SweeperMapFragment.this.mapPresenter.setIdleMode();
                        SweeperMapFragment.this.bottomSheet.showSweepCountAndEdit();
                    }
                } else if (carpetLayer != null) {
                    if (carpetLayer.isPendingCache()) {
                        carpetLayer.setPendingCache(false);
                    }
                    if (carpetLayer.isChanged()) {
                        carpetLayer.restoreSweepAreas();
                    }
                }
            }
        }
    };

    private int areaSweepMode = 0;
    private boolean canSweep = true;
    private int editDialogType = 0;

    private BaseItemView.OnSelectListener chargeDialogListener = new BaseItemView.OnSelectListener() {
        private void onDialogClick(DialogInterface dialog, int which) {
            // Only the negative button, labelled confirm, starts charging. The positive button,
            // labelled continue sweep, just dismisses the dialog.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                SweeperMapFragment.this.chargeController.pressCharge();
                SweeperMapFragment.this.chargeController.setSweepSelected(false);
                SweeperMapFragment.this.presenter.startCharging();
                StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1002");
            }
        }

        @Override
        public void onSelectChanged(BaseItemView holder, boolean selected) {
            Sweeper sweeper = SweeperMapFragment.this.presenter.getSweeper();
            if (sweeper != null) {
                if (SweeperMapFragment.this.chargeController.isChargeHolder(holder) && selected) {
                    // In state 2 the charge button stops charging. In state 1 the user is asked
                    // first. In any other state charging starts directly.
                    if (sweeper.getState() == 2) {
                        SweeperMapFragment.this.chargeController.pressCharge();
                        SweeperMapFragment.this.presenter.stopCharging();
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1003");
                    } else if (sweeper.getState() == 1) {
                        new AlertDialogFragment.Builder().setMessage(SweeperMapFragment.this.getString(R.string.back_charge_tips)).setNegativeText(SweeperMapFragment.this.getString(R.string.confirm)).setPositiveText(SweeperMapFragment.this.getString(R.string.continue_sweep)).setOnClickListener((dialog, which) -> onDialogClick(dialog, which)).build().show(SweeperMapFragment.this.getChildFragmentManager(), "dialog_alert");
                    } else {
                        SweeperMapFragment.this.chargeController.pressCharge();
                        SweeperMapFragment.this.presenter.startCharging();
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1002");
                    }
                } else if (SweeperMapFragment.this.chargeController.isSweepHolder(holder) && selected) {
                    SweeperMapFragment.this.chargeController.pressSweep();
                    int subState = sweeper.getSubState();
                    SweeperMapFragment.this.updateSettingTimeTips(true);
                    // In state 1 the sweep button pauses. With a non-zero sub-state it resumes or
                    // restarts depending on the presenter mode. Otherwise it starts a new sweep
                    // for the current mode.
                    if (sweeper.getState() == 1) {
                        SweeperMapFragment.this.presenter.pauseSweep();
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1001");
                    } else if (0 != subState) {
                        SweeperMapFragment.this.onError();
                        // Each branch starts a fresh sweep only when the current sub-state does
                        // not already belong to that mode. Otherwise the chain falls through and
                        // ends in continueSweep. In mode 1, a modified virtual wall forces a
                        // restart even in sub-state 6.
                        if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 0 && 1 != subState) {
                            SweeperMapFragment.this.startGlobalSweep();
                        } else if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2 && 2 != subState && 3 != subState && 4 != subState) {
                            SweeperMapFragment.this.startAreaSweep();
                        } else if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 1 && (6 != subState || SweeperMapFragment.this.mapPresenter.getVirtualWallLayer().isModified())) {
                            SweeperMapFragment.this.startSweep();
                        } else if (SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1 && SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2 && SweeperMapFragment.this.mapPresenter.getSmartAreaLayer() != null && SweeperMapFragment.this.mapPresenter.getBlockAreaLayer() != null && SweeperMapFragment.this.mapPresenter.getSmartAreaLayer().hasInvalidSelection(SweeperMapFragment.this.mapPresenter.getBlockAreaLayer().getShapes(), SweeperMapFragment.this.mapPresenter.getBlockAreaLayer().getSelectedIds(), SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1)) {
                            SweeperMapFragment.this.chargeController.selectSweep();
                            SweeperMapFragment.this.showCircleSweepTips();
                        } else if (SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1 && SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2 && 2 == subState) {
                            List<SweepArea> areas = SweeperMapFragment.this.mapPresenter.getBlockAreaLayer().getSweepAreas();
                            List cleanAreaIds = SweeperMapFragment.this.getCleanAreaIds();
                            if (areas != null && areas.size() != 0) {
                                // An empty selection is rejected only when block clean is
                                // supported. The support check repeats the one in the enclosing
                                // condition, so it is always true here.
                                if (cleanAreaIds.size() == 0 && SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1) {
                                    SweeperMapFragment.this.chargeController.selectSweep();
                                    ToastUtils2.showText(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.getStringSafe(R.string.area_sweep_error_empty_area_selected), 1);
                                } else {
                                    int result = 0;
                                    // Special areas are counted only while the mop status is 1 or
                                    // 2. Otherwise result stays 0 and the sweep starts. A result
                                    // of 1 blocks the sweep. A result of 3 starts it and then
                                    // shows a warning.
                                    if (SweeperMapFragment.this.presenter.getSweeper() != null && (SweeperMapFragment.this.presenter.getSweeper().getMopStatus() == 1 || SweeperMapFragment.this.presenter.getSweeper().getMopStatus() == 2)) {
                                        result = SweeperMapFragment.this.countSelectedSpecialAreas(areas, cleanAreaIds);
                                    }
                                    if (result == 1) {
                                        SweeperMapFragment.this.chargeController.selectSweep();
                                        SweeperMapFragment.this.showMopModeTips(SweeperMapFragment.this.getStringSafe(R.string.block_area_check_carpet_mop));
                                    } else {
                                        SweeperMapFragment.this.presenter.startAreaSweep(areas, true, null, true, SweeperMapFragment.this.areaSweepMode, SweeperMapFragment.this.cleanRepeatCount, cleanAreaIds);
                                        if (result == 3) {
                                            SweeperMapFragment.this.showMopModeTips(SweeperMapFragment.this.getStringSafe(R.string.block_area_check_carpet_mop_other));
                                        }
                                    }
                                }
                            } else {
                                SweeperMapFragment.this.chargeController.selectSweep();
                                ToastUtils2.showText(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.getStringSafe(R.string.area_sweep_error_empty_area), 1);
                            }
                        } else {
                            SweeperMapFragment.this.presenter.continueSweep();
                        }
                    } else {
                        SweeperMapFragment.this.onError();
                        if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2) {
                            SweeperMapFragment.this.startAreaSweep();
                        } else if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 1) {
                            SweeperMapFragment.this.startSweep();
                        } else {
                            SweeperMapFragment.this.startGlobalSweep();
                        }
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1000");
                        // The first-sweep guide appears once per serial number, and only when the
                        // map is empty. The flag is cleared before the dialog shows, so a failed
                        // show will not cause a retry.
                        if (SweeperMapFragment.this.mapPresenter.isMapEmpty() && SweeperPrefs.isFirstStartSweep(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.serialNumber)) {
                            SweeperPrefs.setKeyIsFirstStartSweep(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.serialNumber, false);
                            FirstSweepGuideDialog guideDialog = new FirstSweepGuideDialog();

                            Bundle args = new Bundle();
                            // The hint text depends on the model. X100 models are checked first,
                            // then models whose names start with "S6", and all others get the
                            // generic text.
                            args.putString("hint2", sweeper.getModelByX100() ? SweeperMapFragment.this.getStringSafe(R.string.area_mode_block_guide_two) : (sweeper.getModel() == null || !sweeper.getModel().startsWith("S6")) ? SweeperMapFragment.this.getStringSafe(R.string.area_mode_block_guide_two_other) : SweeperMapFragment.this.getStringSafe(R.string.area_mode_block_guide_two_s6));
                            guideDialog.setArguments(args);
                            guideDialog.show(SweeperMapFragment.this.getChildFragmentManager(), "dialog_first_sweep");
                        }
                    }
                } else if (SweeperMapFragment.this.chargeController.isSilenceHolder(holder)) {
                    if (selected) {
                        // Pressing the silence button while the popup is open collapses it.
                        // Otherwise the popup opens with the current sweep mode checked.
                        if (!SweeperMapFragment.this.areaOperator.isShowing()) {
                            SweeperMapFragment.this.areaOperator.checkMode(sweeper.getSweepMode());
                            View view = SweeperMapFragment.this.chargeController.getSilenceButton().getView();
                            // The popup is centred horizontally on the silence button. For
                            // example, a button at x 100 and width 80, with a 200-wide mode group,
                            // gives x = 100 + (80 − 200) / 2 = 40.
                            SweeperMapFragment.this.areaOperator.moveTo(view.getX() + (view.getWidth() - SweeperMapFragment.this.areaOperator.getModeGroupWidth()) / 2.0f, 0.0f);
                        } else {
                            SweeperMapFragment.this.areaOperator.animateCollapse();
                        }
                    } else {
                        // These toasts run on deselect only as explanations. They do not block or
                        // undo the deselection.
                        if (SweeperMapFragment.this.countAreas(0) == 1 && SweeperMapFragment.this.mapPresenter.getPresenterMode() == 1) {
                            ToastUtils2.showResWithGravity(SweeperMapFragment.this.getContext(), R.string.open_sweep_plan_other_tips, 1, Gravity.CENTER);
                        }
                        if (SweeperMapFragment.this.modeButton.getVisibility() == View.VISIBLE && sweeper.getMopStatus() == 2) {
                            ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.can_not_switch_sweep_mode_in_mop, 1);
                        }
                    }
                }
            }
        }
    };

    private OnShapeMoveListener onMoveListener;
    private MapTypeHelper onScaleListener;
    private Set<Integer> selectedAreaIds;
    private AreaSelector areaSelector;
    private MapPathHelper furnitureListener;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    private boolean carpetPromptShown;
    private SimpleDateFormat dateFormat;
    private boolean isFirstAreaEdit;
    private int currentTab;
    private boolean firstLoad;
    private boolean firstMapLoad;
    private boolean mapLoaded;
    private Runnable pendingRunnable;
    private Runnable heartbeatTask;
    private int areaEditorType;
    private boolean showAreaTips;

    public SweeperMapFragment() {
        onMoveListener = (layer, shape) -> moveShape(layer, shape);
        onScaleListener = (layer, shape) -> handleLayerClick(layer, shape);
        selectedAreaIds = new HashSet<>();
        areaSelector = (layer, shape) -> handleShapeSelected(layer, shape);
        furnitureListener = (layer, shape) -> handleShapeChanged(layer, shape);
        startX = 0.0F;
        startY = 0.0F;
        lastX = 0.0F;
        lastY = 0.0F;
        // carpetPromptShown starts as true.
        carpetPromptShown = true;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        isFirstAreaEdit = true;
        currentTab = 0;
        firstLoad = true;
        firstMapLoad = true;
        mapLoaded = false;
        // Waits until the sweep path is complete, then shows the finish tips unless another panel or dialog is open.
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.error("run() -> mPathCompleted=" + SweeperMapFragment.this.pathCompleted);
                if (SweeperMapFragment.this.pathCompleted) {
                    // Each guard treats a null view or dialog as not showing, so the tips can
                    // appear before those members are ever created.
                    if (!SweeperMapFragment.this.mapPresenter.isMapEmpty() && (SweeperMapFragment.this.detailView == null || SweeperMapFragment.this.detailView.getVisibility() != View.VISIBLE)
                            && (SweeperMapFragment.this.activeDialog == null || !SweeperMapFragment.this.activeDialog.isShowing()) && (SweeperMapFragment.this.autoForbidDialog == null || !SweeperMapFragment.this.autoForbidDialog.isShowing())
                            && (SweeperMapFragment.this.restoreDialog == null || !SweeperMapFragment.this.restoreDialog.isShowing())
                            && (SweeperMapFragment.this.dialogView == null || SweeperMapFragment.this.dialogView.getVisibility() != View.VISIBLE)) {
                        SweeperMapFragment.this.showSweepCompleteTips("\u6e05\u626b\u5b8c\u6210\u5566!");
                    } else {
                        // If a dialog, panel or empty map blocks the tips, the pending callback is
                        // dropped instead of retried. The tips are then skipped for this
                        // completion rather than shown later.
                        SweeperMapFragment.this.mapView.removeCallbacks(this);
                    }
                } else {
                    // The task retries every 500 ms for as long as pathCompleted stays false. Once
                    // the path is complete it runs one final time and never reposts.
                    SweeperMapFragment.this.mapView.postDelayed(this, 500L);
                    Logger.error("run() -> mViewSweeperMap.postDelayed(this, 500);");
                }
            }
        };
        // Polls the sweep path and sends a heartbeat on the first of every 16 ticks.
        heartbeatTask = new Runnable() {
            private int tick = 0;

            @Override
            public void run() {
                Sweeper sweeper = SweeperMapFragment.this.presenter.getSweeper();
                // The path is requested while it is still incomplete. It is also requested in
                // states 1, 2 and 7 even after completion, so the path keeps refreshing in those
                // states. Nothing is requested while the sweeper is null or its online flag is not
                // 1, but the loop itself keeps rescheduling.
                if (sweeper != null && sweeper.getOnline() == 1 && (!SweeperMapFragment.this.pathCompleted || sweeper.getState() == 1
                        || sweeper.getState() == 2 || sweeper.getState() == 7)) {
                    SweeperMapFragment.this.presenter.requestSweepPath();
                }
                // The counter runs 0, 1, …, 15 and then resets to 0, so a heartbeat goes out once
                // per 16 posts. At 1500 ms per post that is one heartbeat every 24000 ms, or 24 s.
                int current = tick;
                if (current == 0) {
                    Logger.info("sendHeartBeat(60)");
                    SweeperMapFragment.this.presenter.sendHeartBeat(60);
                    tick++;
                } else if (current >= 15) {
                    tick = 0;
                } else {
                    tick = current + 1;
                }
                // The task reposts itself unconditionally, so it runs until something removes it
                // from mapView's callbacks.
                SweeperMapFragment.this.mapView.postDelayed(this, 1500L);
            }
        };
        areaEditorType = -1;
        showAreaTips = true;
    }

    private boolean showInDustTips(int state) {
        SweeperSupport support = this.sweeperSupport;
        // Flag value 0 is accepted only with state 0, and flag value 1 only with state 1. Either
        // way the flag is then stored as 1, so a state-0 tip shows at most once. Tips for state 1
        // can keep reappearing.
        if (support != null && support.getSupportInDust() == 1
                && (state == 0 && SweeperPrefs.getInDustTipsFlag(getContext(), serialNumber) == 0 || state == 1 && SweeperPrefs.getInDustTipsFlag(getContext(), serialNumber) == 1)) {
            SweeperPrefs.setInDustTipsFlag(getContext(), serialNumber, 1);
            areaTipView.show(getStringSafe(R.string.s8_plus_in_dust_tips), view -> onInDustTipClick(view));
            return true;
        }
        return false;
    }

    /**
     * Only shapes on the block area layer are handled. Moves on other layers are ignored.
     */
    private void moveShape(MapLayer layer, MapShape shape) {
        Logger.error("onMove(layer=" + layer + ", shape=" + shape + ")");
        if (layer == this.mapPresenter.getBlockAreaLayer()) {
            if (shape instanceof RectAreaShape) {
                RectAreaShape areaShape = (RectAreaShape) shape;
                RectF bounds = areaShape.getBounds();
                MarkerShape marker = areaShape.getMarker();
                if (marker != null) {
                    // After a move, the marker is re-centred on the shape's bounds and the
                    // selector is placed at the bottom centre of those bounds. Both are refreshed
                    // so they follow the shape. A missing marker or selector is skipped.
                    marker.setPoint(GeometryUtils.center(bounds));
                    marker.refresh();
                }
                AreaSelectShape selector = areaShape.getStyle();
                if (selector != null) {
                    selector.setPosition(GeometryUtils.bottomCenter(bounds));
                    selector.refresh();
                }
            } else if (shape instanceof CircleAreaShape) {
                CircleAreaShape circleShape = (CircleAreaShape) shape;
                MarkerShape marker = circleShape.getShapeInfo();
                RectF bounds = circleShape.getBounds();
                if (marker != null) {
                    marker.setPoint(GeometryUtils.center(bounds));
                    marker.refresh();
                }
                AreaSelectShape selector = circleShape.getSelector();
                if (selector != null) {
                    selector.setPosition(GeometryUtils.bottomCenter(bounds));
                    selector.refresh();
                }
            }
        }
    }

}
