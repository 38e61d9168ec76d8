package app.sweeper.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PushHead;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.common.AppUtils;
import app.common.StatReporter;
import app.common.SweeperStateChecker;
import app.dialog.OfflineGuideDialog;
import app.carpet.AreaLayer;
import app.carpet.SweepAreaLayer2;
import app.carpet.SweepAreaOverlay;
import app.settings.MapHolder;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import app.sweeper.ui2.ArrowItemView;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.MopController;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.StatusButtons;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.SweepStatsView;
import app.sweeper.ui2.SweepTabs;
import app.sweeper.ui2.SweeperStatusView;
import app.sweeper.ui2.TipView;
import app.sweeper.ui2.TipsItem;
import app.sweeper.ui2.WaterVolumePanel;

import java.text.SimpleDateFormat;
import java.util.List;

import popup.SweepDialogFragment;
import manager.SweeperManager;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;

/**
 * Map screen for one sweeper. It routes device push responses by command code and dispatches
 * bottom-panel button clicks into sweep, edit and restricted-area flows.
 */
public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener, BaseItemView.OnItemClickListener, SweeperMapView, MapListener {
    private MapPresenter mapPresenter;
    private MapView mapView;
    private ModelTextureView modelView;
    private LoadingOverlay heartbeatTimer;
    private View cleaningPanel;
    private TipView areaManager;
    private TextView mapCleanStatus;
    private String lastCommandId;
    private boolean errorHandled;
    private ImageView collapseArrow;
    private ImageView iconLeft;
    private ImageView areaModeIcon;
    private TextView areaNameView;
    private View bottomBar;
    private TextView statusView;
    private SweepTabs areaController;
    private TextButton actionButton;
    private String alertMessage;
    private SweepStatsView areaUnitHelper;
    private boolean pathCompleted = false;
    private OperateButton carpetController;
    private SweeperPresenter presenter;
    private MapManager mapInfoHolder = new MapManager();
    private String modelName;
    private OfflineGuideDialog mapRecordHolder;
    private boolean isLoaded;
    private StatusButtons chargeController;
    private SweeperSupport sweeperSupport;
    private ArrowItemView areaPresenter;
    private OperateButton cancelButtonHolder;
    private SweepModePopup areaOperator;
    private View areaTipView;
    private TipsItem areaEditor;
    private boolean isAreaUnitChanged = false;
    private int cleanRepeatCount = 1;
    private WaterVolumePanel cornerButton;
    private OperateButton cancelButton2;
    private View bottomPanelView;
    private int pendingPathRequests;
    private SweepDialogFragment activeDialog;
    private boolean chargingTipShown = false;
    private MopController cleanStateHelper;
    private SweeperStatusView batteryPanel;
    private boolean areaAddPending = false;
    private boolean areaChanged = false;
    private int areaSweepMode = 0;
    private SweepControlPanel bottomSheet;
    private View actionBar;
    private static int MAX_REGION_COUNT = 15;
    private float lastX;
    private float lastY;
    private SimpleDateFormat dateFormat;
    private View carpetQuestionLayout;
    private View firmwareNotice;
    private Runnable pendingRunnable;
    private String deletedMapResult;

    /**
     * Every response first refreshes the charge, battery and bottom-sheet views from the
     * presenter's current sweeper, then runs any command-specific branch. The "26100" check is a
     * separate if, so it runs even when an earlier branch has matched.
     */
    @Override
    public void onResponse(String cmd, String json, String id) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + PushHead.cutString(json) + ", taskid=" + id + ")");
        chargeController.updateByErrorCode(cmd);
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            batteryPanel.updateStatus(sweeper);
            if (bottomSheet != null) {
                bottomSheet.refresh(sweeper);
            }
            // The sweep-method tab is rebuilt only for "20001" and "30000". Other commands leave
            // the tab as it is.
            if (TextUtils.equals(cmd, "20001") || TextUtils.equals(cmd, "30000")) {
                updateSweepMethodTab2(sweeper);
            }
            updateSettingTimeTips(true);
        }

        if (TextUtils.equals(cmd, "21011")) {
            // This counter never drops below zero. An unmatched or duplicate "21011" reply leaves
            // it at 0 instead of going to -1.
            pendingPathRequests = pendingPathRequests > 0 ? pendingPathRequests - 1 : pendingPathRequests;
            Logger.error("echo   mPathPendingRequest=" + pendingPathRequests);
        } else if (TextUtils.equals(cmd, "26000")) {
            dismissTipsDialog();
        } else if (TextUtils.equals(cmd, "21006")) {
            Logger.error("\u6536\u5230\u5fc3\u8df3\u5305");
        } else if (TextUtils.equals(cmd, "26200")) {
            int code = AppUtils.getJsonInt(json, "code");
            // A code of -5 means the command is not available during a firmware update. The same
            // code triggers the same toast in the "21024" branch.
            if (code == -5) {
                firmwareNotice.setVisibility(View.GONE);
                ToastUtils2.showToastRes(getContext(), R.string.not_available_in_firmware_update, 1);
            }
        } else if (TextUtils.equals(cmd, "21025")) {
            int code = AppUtils.getJsonInt(json, "code");
            // Only a zero code resets to the whole-map mode. Any other code leaves the current
            // mode and model untouched.
            if (code == 0) {
                startTotalMode();
                modelView.setFirstLoadFlag(true);
            }
        } else if (TextUtils.equals(cmd, "21024")) {
            // A "21024" reply is handled only when its task id matches the one stored in
            // deletedMapResult. Replies belonging to other requests are ignored.
            if (TextUtils.equals(deletedMapResult, id)) {
                int code = AppUtils.getJsonInt(json, "code");
                if (code == 0) {
                    // Whole-map mode is restarted only when another mode is active. Either way the
                    // 3D model is flagged to reload as a first load.
                    if (mapPresenter.getPresenterMode() != 0) {
                        startTotalMode();
                    }
                    modelView.setFirstLoadFlag(true);
                    ToastUtils2.showToastRes(getContext(), R.string.send_delete_map_cmd_ok, 0);
                } else if (code == -5) {
                    ToastUtils2.showToastRes(getContext(), R.string.not_available_in_firmware_update, 1);
                } else {
                    ToastUtils2.showToastRes(getContext(), R.string.send_delete_map_cmd_ok, 0);
                }
            }
        } else if (TextUtils.equals(cmd, "21034")) {
            // Firmware info is uploaded only when the shared SweeperManager for this serial number
            // reports mode 1.
            if (SweeperManager.getInstance(sn).getMode() == 1) {
                uploadFirmwareInfo();
            }
        }
        if (TextUtils.equals(cmd, "26100")) {
            // The loading overlay is hidden after a 2000 ms delay, not immediately.
            heartbeatTimer.hideDelayed(2000L);
        }

    }


    /**
     * One entry point for every item click. The holder is compared by identity against each known
     * button, and the first match wins. The carpetController check at the end is a separate if and
     * is not part of the else-if chain.
     */
    @Override
    public void onButtonClick(BaseItemView holder) {
        Logger.error("onButtonClick(holder=" + holder + ")");

        // All three layers are fetched before the dispatch. The forbid, area and confirm branches
        // below use them without null checks.
        AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
        SweepAreaLayer2 blockLayer = mapPresenter.getBlockAreaLayer();
        SweepAreaOverlay areaOverlay = mapPresenter.getVirtualWallLayer();
        if (holder == bottomSheet.strategyButton) {
            StatReporter.onEventSimple(getContext(), "3007");
            if (bottomSheet.isStrategyReady()) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                SweepAreaList areaList = areaOverlay.getAreaList();
                bundle.putSerializable("data", areaList);
                bundle.putBoolean("isSweeping", SweeperStateChecker.hasSubState(presenter.getSweeper()));
                // The map info is placed in a static holder just before opening the room-attribute
                // screen. That screen is started for request code 1020.
                MapHolder.setIn.setMapInfo(mapPresenter.getMapInfo());
                FragmentsActivity.startFragmentForResultFromActivity(getActivity(), "room_attribute", bundle, 1020);
            } else {
                ToastUtils2.showToast(getContext(), getString(R.string.sweep_strategy_unnormal_tips), 0);
            }
        } else if (holder == bottomSheet.saveMapButton) {
            StatReporter.onEventSimple(getContext(), "3029");
            // Saving the map is blocked while chargingTipShown is set. The same flag blocks forbid
            // editing below, but there it applies only when the whole-map tab is selected.
            if (chargingTipShown) {
                areaManager.show(getResString(R.string.map3d_experience_function_temporarily_unavailable), null);
            } else if (shouldShowSaveMapButton(mapPresenter.getMapInfo())) {
                new AlertDialogFragment.Builder().setMessage(getString(R.string.save_map_tips))
                        .setCancelable(true).setOnConfirmListener((di, which) -> saveSmartArea(di, which)).build()
                        .show(getChildFragmentManager(), "dialog_save_map");
            } else {
                new AlertDialogFragment.Builder().setMessage(getString(R.string.save_map_after_sweep_completed)).setCancelable(true)
                        .setShowCancel(false).setConfirmText(getResString(R.string.confirm))
                        .setOnConfirmListener((di, which) -> onTipCancelNoop(di, which)).build()
                        .show(getChildFragmentManager(), "dialog_clean_first");
            }
        } else if (holder == bottomSheet.editForbidButton) {
            Sweeper sweeper = presenter.getSweeper();
            // A sweeper whose online value is 0 counts as offline. A null sweeper is not treated
            // as offline and falls through to the other checks.
            if (sweeper != null && sweeper.getOnline() == 0) {
                ToastUtils2.showToastRes(getContext(), R.string.error_device_offline_retry_later, 1);
            } else if (chargingTipShown && areaController.isTotalTabSelected()) {
                areaManager.show(getResString(R.string.map3d_experience_function_temporarily_unavailable), null);
            } else {
                if (areaManager != null) {
                    areaManager.hide();
                }
                // Entering forbid-zone editing disables the tabs, hides the cleaning panel and
                // bottom bar, and retitles the confirm button. The confirm handler below reverses
                // these changes.
                bottomSheet.updateWallButtons();
                areaController.setTabsEnabled(false);
                cleaningPanel.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                cancelButtonHolder.setTitle(getResString(R.string.effective_immediately));
                areaTipView.setVisibility(View.VISIBLE);
                updateSettingTimeTips(false);
                showNewCarpetTips(false, 0);
                setShareButtonAlpha(0.5f);
                mapPresenter.getVirtualWallLayer().setEditingArea(null);
                areaLayer.loadAreas(mapView.getWidth(), mapView.getHeight());
                areaLayer.redraw();
                blockLayer.setEditable(false);
                blockLayer.setAllSelected(false);
                iconLeft.setVisibility(View.GONE);
                areaModeIcon.setVisibility(View.GONE);
                areaNameView.setVisibility(View.VISIBLE);
                hideEditButtons();
                // 4 identifies the edit-area tip in the preferences
                if (SweeperPrefs.shouldShowEditAreaTips(getContext(), 4)) {
                    SweeperPrefs.setEditAreaTips(getContext(), 4, false);
                    // The edit-area tip is shown at most once. The preference is cleared before
                    // the tip is opened by simulating a click on the area name.
                    onClick(areaNameView);
                }
            }
        } else if (holder == bottomSheet.editAreaButton) {
            enterEditMode(false);
        } else if (holder == cancelButton2) {
            restoreSweepView(true);
        } else if (holder == cancelButtonHolder) {
            if (areaLayer.isEditing()) {
                if (!applyForbidAreas(areaLayer, blockLayer)) {
                    return;
                }
            }
            if (blockLayer.isEditing()) {
                List<SweepArea> areaList = blockLayer.getSelectedAreas();
                List<Integer> ids = getCleanAreaIds();
                // A null or empty selection is rejected before any sweep command is sent.
                if (areaList == null || areaList.size() == 0) {
                    ToastUtils2.showToastRes(getContext(), R.string.area_sweep_error_empty_area, 1);
                    return;
                }
                List<MapShape> carpetList = blockLayer.getShapes();
                // If the smart-area layer reports a change against the block shapes and clean ids,
                // a tip is shown and the sweep is not started.
                if (areaLayer.hasChanged(carpetList, ids, sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1)) {
                    showCircleSweepTips();
                    return;
                }
                Sweeper sweeper = presenter.getSweeper();
                if (SweeperStateChecker.isReturning(sweeper)) {
                    // While the sweeper is returning, an empty clean-id list is rejected, but only
                    // on devices that support block clean.
                    if ((ids.size() == 0)) {
                        if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1) {
                            ToastUtils2.showToast(getContext(), getResString(R.string.area_sweep_error_empty_area_selected), 1);
                            return;
                        }
                    }
                }

                boolean supportBlockClean = sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1;
                int specialCarpetCount = 0;
                // Special areas are counted only on block-clean devices whose mop status is 1 or
                // 2. Otherwise the count stays 0.
                if (supportBlockClean
                        && presenter.getSweeper() != null
                        && (presenter.getSweeper().getMopStatus() == 1 || presenter.getSweeper().getMopStatus() == 2)) {
                    specialCarpetCount = countSelectedSpecialAreas(areaList, ids);
                }
                // A count of 1 aborts the sweep only while the sweeper is returning. A count of 3
                // still starts the sweep and shows a different mop tip afterwards.
                if (specialCarpetCount == 1) {
                    if (SweeperStateChecker.isReturning(sweeper)) {
                        showMopModeTips(getResString(R.string.block_area_check_carpet_mop));
                        return;
                    }
                }
                Logger.error("mButtonConfirm sweeper=" + sweeper);
                // Block-clean devices that are not returning go through startBlockAreaSweep. Every
                // other case goes through startAreaSweep, with the continue flag, sweep mode and
                // repeat count.
                if (supportBlockClean && !SweeperStateChecker.isReturning(sweeper)) {
                    setShareButtonAlpha(1.0f);
                    commitCarpetEdit();
                    presenter.startBlockAreaSweep("homePage", areaList, "tag_mixed", null, ids, false, false);
                    setMapAreas(areaList);
                    // Both paths run the same post-sweep steps: mark the areas, drop the pending
                    // cache, reset the auto-carpet check for this map id, clear the saved areas,
                    // and apply the tags.
                    blockLayer.setPendingCache(false);
                    SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);
                    blockLayer.clearSavedAreas();
                    applyBlockSweepTags(blockLayer);
                } else {
                    boolean confirm_continue = blockLayer.shouldContinue(supportBlockClean, sweeper);
                    Logger.error("confirm_continue=" + confirm_continue + "___mAreaSweepMode=" + areaSweepMode);
                    setShareButtonAlpha(1.0f);
                    if (supportBlockClean) {
                        commitCarpetEdit();
                    }
                    presenter.startAreaSweep(areaList, confirm_continue, null,
                            supportBlockClean, areaSweepMode, cleanRepeatCount, ids);
                    setMapAreas(areaList);
                    blockLayer.setPendingCache(false);
                    SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);
                    blockLayer.clearSavedAreas();
                    applyBlockSweepTags(blockLayer);
                    if (specialCarpetCount == 3) {
                        showMopModeTips(getResString(R.string.block_area_check_carpet_mop_other));
                    }
                }
            }
            // Leaving edit mode restores the views hidden when it was entered. The view mode is
            // then re-entered by presenter mode: 1 means room, 0 means whole map, and anything
            // else means area.
            areaChanged = false;
            areaController.setTabsEnabled(true);
            cleaningPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            areaTipView.setVisibility(View.GONE);
            updateSettingTimeTips(true);
            if (mapPresenter.getPresenterMode() == 1) {
                setRoomMode2();
            } else if (mapPresenter.getPresenterMode() == 0) {
                startTotalMode();
            } else {
                setAreaMode2();
            }
            areaNameView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            updateSweepStatus2(presenter.getSweeper());

        } else if (holder == bottomSheet.forbidButton) {
            StatReporter.onEventSimple(getContext(), "3037");
            // Devices with polygon-area support get a shape picker. Only one picker stays open,
            // because the other picker is collapsed first. Devices without that support add a
            // rectangle directly.
            if (sweeperSupport != null && sweeperSupport.getPolygonArea() == 1) {
                final OperateButton operateButton = bottomSheet.forbidButton;
                final OperateButton operateButton2 = bottomSheet.mopForbidButton;
                if (operateButton2 != null && operateButton2.isOperateShown()) {
                    bottomSheet.mopForbidButton.toggleMore();
                }
                if (operateButton != null) {
                    operateButton.toggleMore();
                }
            } else {
                addRegionArea(areaLayer, "all");
            }
        } else if (holder == bottomSheet.forbidButton.operateBar.rectangleButton) {
            StatReporter.onEventSimple(getContext(), "3040");
            addRegionArea(areaLayer, "all");
        } else if (holder == bottomSheet.forbidButton.operateBar.circleButton) {
            StatReporter.onEventSimple(getContext(), "3039");
            addRegionArea(areaLayer, "all_circle");
        } else if (holder == bottomSheet.forbidButton.operateBar.multilateralButton) {
            addRegionArea(areaLayer, "all_poly");
        } else if (holder == bottomSheet.mopForbidButton) {
            StatReporter.onEventSimple(getContext(), "3038");
            if (sweeperSupport != null && sweeperSupport.getPolygonArea() == 1) {
                if (bottomSheet.forbidButton != null && bottomSheet.forbidButton.isOperateShown()) {
                    bottomSheet.forbidButton.toggleMore();
                }
                if (bottomSheet.mopForbidButton != null) {
                    bottomSheet.mopForbidButton.toggleMore();
                }
            } else {
                addRegionArea(areaLayer, "mop");
            }
        } else if (holder == bottomSheet.mopForbidButton.operateBar.rectangleButton) {
            StatReporter.onEventSimple(getContext(), "3042");
            addRegionArea(areaLayer, "mop");
        } else if (holder == bottomSheet.mopForbidButton.operateBar.circleButton) {
            StatReporter.onEventSimple(getContext(), "3041");
            addRegionArea(areaLayer, "mop_circle");
        } else if (holder == bottomSheet.mopForbidButton.operateBar.multilateralButton) {
            StatReporter.onEventSimple(getContext(), "3043");
            addRegionArea(areaLayer, "mop_poly");
        } else if (holder == bottomSheet.virtualWallButton) {
            if (bottomSheet.forbidButton != null && bottomSheet.forbidButton.isOperateShown()) {
                bottomSheet.forbidButton.toggleMore();
            }
            if (bottomSheet.mopForbidButton != null && bottomSheet.mopForbidButton.isOperateShown()) {
                bottomSheet.mopForbidButton.toggleMore();
            }
            // Each layer is capped at MAX_REGION_COUNT shapes (15). The add is refused with a
            // toast once a layer holds 15.
            if (areaLayer.getShapes().size() < MAX_REGION_COUNT) {
                areaChanged = true;
                areaLayer.addNamedShape(mapView.getWidth(), mapView.getHeight());
                areaLayer.redraw();
            } else {
                ToastUtils2.showToast(getContext(), getString(R.string.region_max_count, MAX_REGION_COUNT), 0);
            }
        } else if (holder == bottomSheet.addAreaButton) {
            // Block-clean devices add areas through edit mode. Other devices add a shape straight
            // onto the block layer, subject to the same cap of 15.
            if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1) {
                enterEditMode(true);
            } else {
                if (blockLayer.getShapes().size() < MAX_REGION_COUNT) {
                    blockLayer.addArea(mapView.getWidth(), mapView.getHeight(), null, null);
                    blockLayer.redraw();
                } else {
                    ToastUtils2.showToast(getContext(), getString(R.string.region_max_count, MAX_REGION_COUNT), 0);
                }
            }
        } else if (holder == bottomSheet.addRectButton) {
            areaAddPending = true;
            StatReporter.onEventSimple(getContext(), "3045");
            addRoomArea(blockLayer, null);
        } else if (holder == bottomSheet.addCircleButton) {
            areaAddPending = true;
            StatReporter.onEventSimple(getContext(), "3044");
            addRoomArea(blockLayer, "normal_circle");
        } else if (holder == bottomSheet.sweepCountButton) {
            if (bottomSheet.isSweepCountReady()) {
                // Clean times toggle between 1 and 2. In whole-map mode, any value other than 2
                // becomes 2, so a value of 0 or 3 also becomes 2.
                if (mapPresenter.getPresenterMode() == 0) {
                    StatReporter.onEventSimple(getContext(), "3030");
                    if (mapPresenter.getMapInfo() != null) {
                        if (mapPresenter.getMapInfo().getGlobalCleanTimes() != 2) {
                            StatReporter.onStatusEvent(getContext(), "3033", 1);
                            mapPresenter.getMapInfo().setGlobalCleanTimes(2);
                            updateSweepCountText(1, 2, 0);
                        } else {
                            StatReporter.onStatusEvent(getContext(), "3033", 0);
                            mapPresenter.getMapInfo().setGlobalCleanTimes(1);
                            updateSweepCountText(1, 1, 0);
                        }
                    }
                } else if (mapPresenter.getPresenterMode() == 1) {
                    StatReporter.onEventSimple(getContext(), "3031");
                    if (mapPresenter.getVirtualWallLayer() != null && mapPresenter.getVirtualWallLayer().getAreaList() != null) {
                        SweepAreaList currentPlan = mapPresenter.getVirtualWallLayer().getAreaList();
                        // In room mode, the clean-times toggle is refused when countAreas(0)
                        // returns 1.
                        if (countAreas(0) == 1) {
                            ToastUtils2.showToast(getContext(), getString(R.string.room_attribute_plan_open_clean_times_tips), 0);
                        } else {
                            MapInfo info = mapPresenter.getMapInfo();
                            if (currentPlan.getCleanTimes() == 2) {
                                currentPlan.setCleanTimes(1);
                                StatReporter.onStatusEvent(getContext(), "3034", 0);
                                // Room defaults and per-area times are pushed to the device only
                                // when map info is present and the device supports room
                                // attributes. The label text is updated in either case.
                                if (info != null && sweeperSupport != null && sweeperSupport.getSetRoomAttrib() == 1) {
                                    applyAreaDefaults(currentPlan, false, 0);
                                    List<SweepArea> mAreaList = currentPlan.getValue();
                                    if (mAreaList != null) {
                                        for (SweepArea area : mAreaList) {
                                            area.setCleanTimes(1);
                                        }
                                    }
                                    presenter.setSmartAreaInfo(info.getCleanId(),
                                            SweeperStateChecker.hasSubState(presenter.getSweeper()) ? "areaModify" : null, currentPlan, false);
                                }
                                updateSweepCountText(1, 1, 0);
                            } else {
                                currentPlan.setCleanTimes(2);
                                StatReporter.onStatusEvent(getContext(), "3034", 1);
                                if (info != null && sweeperSupport != null && sweeperSupport.getSetRoomAttrib() == 1) {
                                    applyAreaDefaults(currentPlan, false, 0);
                                    List<SweepArea> mAreaList = currentPlan.getValue();
                                    if (mAreaList != null) {
                                        for (SweepArea area : mAreaList) {
                                            area.setCleanTimes(2);
                                        }
                                    }
                                    presenter.setSmartAreaInfo(info.getCleanId(),
                                            SweeperStateChecker.hasSubState(presenter.getSweeper()) ? "areaModify" : null, currentPlan, false);
                                }
                                updateSweepCountText(1, 2, 0);
                            }
                        }
                    }
                } else if (mapPresenter.getPresenterMode() == 2) {
                    StatReporter.onEventSimple(getContext(), "3032");
                    areaAddPending = true;
                    // In area mode the block layer's mode flips between 1 and 2. Any other mode
                    // value changes nothing.
                    int res = blockLayer.getMode();
                    if (res == 1) {
                        blockLayer.applyActiveMode(2);
                        StatReporter.onStatusEvent(getContext(), "3035", 1);
                        updateSweepCountText(1, 2, 0);
                    } else if (res == 2) {
                        blockLayer.applyActiveMode(1);
                        StatReporter.onStatusEvent(getContext(), "3035", 0);
                        updateSweepCountText(1, 1, 0);
                    }
                }
            } else {
                // This branch runs when the sweep count is not ready. It picks an explanatory
                // toast and returns early, so the carpetController check at the end is skipped.
                if (mapPresenter.getPresenterMode() == 1) {
                    if (SweeperStateChecker.hasSubState(presenter.getSweeper())) {
                        ToastUtils2.showToast(getContext(), getString(R.string.sweeping_sweep_count_tips), 0);
                    } else {
                        if (countAreas(1) == 1) {
                            ToastUtils2.showToast(getContext(), getString(R.string.open_sweep_plan_other_tips), 0);
                        } else {
                            ToastUtils2.showToast(getContext(), getString(R.string.sweeping_sweep_count_tips), 0);
                        }
                    }
                } else {
                    ToastUtils2.showToast(getContext(), getString(R.string.sweeping_sweep_count_tips), 0);
                }
                return;
            }
        } else if (holder == areaEditor) {
            openCarpetOrAreaTips();
        } else if (holder == bottomSheet.furnitureButton) {
            MapInfo info = mapPresenter.getMapInfo();
            // The furniture editor opens only when the map has a non-empty clean id.
            if (info != null && !TextUtils.isEmpty(info.getCleanId())) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                FragmentsActivity.startFragment2(getActivity(), "edit_furniture", bundle);
            } else {
                ToastUtils2.showToast(getContext(), getResString(R.string.edit_feature_clean_id_empty_tips), 1);
            }
        }
        if (holder == carpetController) {
            toggleMorePanel2();
            StatReporter.onEventSimple(getContext(), "1007");
        }

    }

}
