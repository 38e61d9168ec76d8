package app.sweeper.control;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.nettestutils.NetTestActivity;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.PushHead;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperErrorEvent;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.SweeperFlutterActivity;
import app.common.NetTestHelper;
import app.common.ProductNameMapper;
import app.common.SweeperStateChecker;
import app.dialog.OfflineGuideDialog;
import app.settings.WebLinks;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.carpet.PathLayer;
import app.carpet.SweepAreaOverlay;
import area.MapTypeHelper;
import area.AreaSelector;
import popup.SweepDialogFragment;
import sweeper.MapPresenter;
import sweeper.SweeperCallback;
import ui2.ItemListPanel;
import app.sweeper.ui2.LoadingOverlay;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener, ItemListPanel.OnItemClickListener2, SweeperCallback, MapListener {
    private SweeperStatusView batteryPanel;
    private ModelTextureView modelView;
    private SweepTabs areaController;
    private SweepStatsView areaUnitHelper;
    private StatusButtons chargeController;
    private OperateButton carpetController;
    private WaterVolumePanel cleanStateHelper;
    private SweepControlPanel bottomSheet;
    private MapView mapView;
    private View mapPlaceholder;
    private Set<Integer> selectedAreaIds;
    private SweepModePopup areaOperator;
    private View boxSelectView;
    private View actionBar;
    private TextView nameText;
    private View detailView;
    private TextButton waterPumpButton;
    private OfflineGuideDialog mapRecordHolder;
    private SweeperPresenter presenter;
    private TextView statusView;
    private TextButton actionButton;
    private SweeperSupport sweeperSupport;
    private SweepDialogFragment activeDialog;
    private AreaSelector areaSelector;
    private boolean isDragging;
    private float mapCenterX, mapCenterY;
    private float lastX, lastY;
    private boolean isLoaded;
    private String modelName;
    private String areaName;
    private int mapCount;
    private SweepShareInfo shareInfo = new SweepShareInfo();
    private LoadingOverlay heartbeatTimer;
    private String alertMessage;
    private boolean autoRefresh;
    private AlertDialogFragment alertDialog;
    private View contentView;
    private TipView areaManager;
    private TipsItem areaEditor;
    private boolean pathCompleted = false;
    private boolean hasPendingCleanEnd = false;
    private boolean errorHandled;
    private View alphaOverlay;
    private View bottomPanelView;
    private View firmwareNotice;
    private MapPresenter mapPresenter;
    private ImageView imageView;
    private MapTypeHelper mapTypeHelper;

    @Override
    public void onStart2() {
        Sweeper sweeper;
        Logger.debug("=================onSweepInfoChanged==============");
        sweeper = this.presenter.getSweeper();
        if (sweeper != null) {

            // The stats panel gets the time divided by 60, while the share info below keeps the
            // raw value.
            this.areaUnitHelper.setSweepArea(sweeper.getArea());//当前扫地区域面积
            areaUnitHelper.setSweepTime(sweeper.getTime() / 60);
            areaUnitHelper.setObstaclesTimes(sweeper.getObstaclesTimes());//避开障碍物

            this.shareInfo.setSweepArea(sweeper.getArea());
            this.shareInfo.setCleanTime(sweeper.getTime());
            this.shareInfo.setObstaclesTimes(sweeper.getObstaclesTimes());
            this.shareInfo.setDepthTimes(sweeper.getDepthTimes());
            this.shareInfo.setCarpetTimes(sweeper.getCarpetTimes());
            this.shareInfo.setAvoidCarpetNumber(sweeper.getAvoidCarpetNumber());
            this.shareInfo.setAvoidCarpetNumberForShare(sweeper.getAvoidCarpetNumberForShare());
            // Any mop status other than 0 counts as mop on, so the share info only ever holds 0 or
            // 1.
            this.shareInfo.setMopOn(sweeper.getMopStatus() == 0 ? 0 : 1);
            this.shareInfo.setCarpetDepthCleanCnts(sweeper.getCarpetDepthCleanCnts());
            this.shareInfo.setKitchenToiletLastSweepOnceClean(sweeper.getKitchenToiletLastSweepOnceClean());
            showBatteryDamageDialog();
        }
    }

    @Override
    public void onProgress2(int pathType) {
        super.onProgress2(pathType);
        PathLayer pathLayer;
        Logger.error(new StringBuilder().append("onPathTypeChanged(pathType=").append(pathType).append(")").toString());
        pathLayer = mapPresenter.getPathLayer();
        // The path layer may be absent before the map is loaded. In that case only the share info
        // records the new type.
        if (shareInfo != null) {
            this.shareInfo.setShowPathType(pathType);
        }
        if (pathLayer != null) {
            pathLayer.setPathWidth(pathType);
        }
    }

    @Override
    public void onMapReady() {
        Logger.error("onLoadMapComplete()");
        postRefresh();
        showShareMapTips2(true);
        boolean canCarpetAndDialogShow = showCarpetConfirmDialog();
        Sweeper sweeper;
        BaseDialogFragment baseDialogFragment = activeDialog;
        // Both branches reset mapCount to 0 before showing their dialog, so each alert shows at
        // most once per trigger. Neither branch shows its dialog while another dialog is on
        // screen.
        if (!(baseDialogFragment != null && baseDialogFragment.isShowing()) && mapCount == 1000) {
            mapCount = 0;
            setAreaMode2();
            if (!TextUtils.isEmpty(alertMessage)) {
                AlertDialogFragment noBlockDialog = new AlertDialogFragment.Builder()
                        .setMessage(alertMessage)
                        .setSingleButton(true)
                        .setCancelable(false)
                        .setPositiveText(getStringSafe(com.qihoo.smarthome.R.string.know))
                        .setPositiveListener(SweeperMapFragment::onTipDismissNoop)
                        .build();
                getChildFragmentManager().beginTransaction().add(noBlockDialog, "alert_no_block").j();
            }
            updateAutoOrder(mapPresenter.getMapInfo());
            assignRoomTypes(mapPresenter.getMapInfo());
        } else {
            sweeper = this.presenter.getSweeper();
            if (sweeper != null) {
                if (sweeper.getOnline() == 1) {
                    autoRefresh = false;
                }
                updateSweepMethodTab2(sweeper);
            }
            // This dialog is also held back when the carpet confirm dialog was just shown, so the
            // two never stack.
            if (mapCount == 1001 && !canCarpetAndDialogShow) {
                if (alertDialog == null || !alertDialog.isShowing()) {
                    if (!(activeDialog != null && activeDialog.isShowing())) {
                        mapCount = 0;
                        AlertDialogFragment createMapDialog = new AlertDialogFragment.Builder()
                                .setMessage(getStringSafe(com.qihoo.smarthome.R.string.block_sweep_no_map))
                                .setSingleButton(true)
                                .setCancelable(false)
                                .setPositiveText(getStringSafe(com.qihoo.smarthome.R.string.know))
                                .setPositiveListener(SweeperMapFragment::onTipNeutralNoop)
                                .build();
                        getChildFragmentManager().beginTransaction().add(createMapDialog, "alert_create_map").j();
                    }
                }
            }
            // Runs in both branches so the auto order and room types follow every map load.
            updateAutoOrder(mapPresenter.getMapInfo());
            assignRoomTypes(mapPresenter.getMapInfo());
        }
    }

    public void commitCarpetEdit() {
        SweepAreaList sweepAreaList;
        SweepAreaOverlay areaLayer;
        boolean cleared;
        MapInfo mapInfo;
        Set<Integer> set = selectedAreaIds;
        // Nothing selected means nothing to commit, so no request is sent.
        if (set == null || set.size() == 0) {
            return;
        }
        areaLayer = mapPresenter.getVirtualWallLayer();
        cleared = areaLayer.clearMaterialFor(selectedAreaIds);
        sweepAreaList = areaLayer.getAreaList();
        mapInfo = mapPresenter.getMapInfo();
        // The selection is kept, and no request is sent, unless some material was really cleared
        // and a map is loaded. This lets the user retry with the same selection.
        if (!(!cleared || mapInfo == null)) {
            this.selectedAreaIds.clear();
            applyAreaDefaults(sweepAreaList, false, 0);
            this.presenter.setSmartAreaInfo(mapInfo.getCleanId(), "editCarpet", sweepAreaList);
        }
    }

    // Adds 1 if any selected id is a carpet area and 2 if any is a dinner/sofa/other area;
    // ids without a matching area are removed from list2.
    public int countSelectedSpecialAreas(List<SweepArea> list, List<Integer> list2) {
        if (list == null || list.size() <= 0 || list2 == null || list2.size() <= 0) {
            return 0;
        }
        Iterator<Integer> iterator = list2.iterator();
        int carpetFlag = 0;
        int furnitureFlag = 0;
        boolean found = false;
        while (iterator.hasNext()) {
            Integer integer = iterator.next();
            for (int index = 0; index < list.size(); index++) {
                // Resets `found` at the first area of each id, so after the inner loop it only
                // tells whether this id matched some area. Without the reset, one early match
                // would keep every later unmatched id in list2.
                found = index != 0 && found;
                SweepArea sweepArea = list.get(index);
                if (integer.intValue() == sweepArea.getId()) {
                    if (TextUtils.equals(sweepArea.tag, "tag_carpet")
                            || TextUtils.equals(sweepArea.tag, "tag_carpet_auto")) {
                        carpetFlag = 1;
                    } else if (TextUtils.equals(sweepArea.tag, "tag_dinner")
                            || TextUtils.equals(sweepArea.tag, "tag_sofa")
                            || TextUtils.equals(sweepArea.tag, "tag_other")) {
                        furnitureFlag = 2;
                    }
                    found = true;
                }
            }
            if (!found) {
                // Removes the id through the iterator, the only way to drop it while iterating
                // list2. The caller's list is changed in place.
                iterator.remove();
            }
        }

        // The two flags are separate bits, so the result is 0 to 3. For example, one carpet id
        // plus one sofa id gives 1 + 2 = 3, and only dinner ids give 2. Repeated matches of the
        // same kind never raise the count.
        return (carpetFlag + furnitureFlag);
    }

    @Override
    public void onSsidChanged(String str, String str2) {
        // Shows the querying status for every command except these two ids, which keep the current
        // mode text.
        if (!TextUtils.equals(str, "21011") && !TextUtils.equals(str, "26100")) {
            this.batteryPanel.setSweepMode(getStringSafe(com.qihoo.smarthome.R.string.querying_status));
        }
        if (TextUtils.equals(str, "26100")) {
            this.heartbeatTimer.showDeferred();
            // The toast depends on which stored name the second argument matches. If it matches
            // neither, no toast is shown.
            if (TextUtils.equals(str2, this.modelName)) {
                ToastUtils2.showText(getContext(), getString(com.qihoo.smarthome.R.string.room_attribute_saved), 1);
            } else if (TextUtils.equals(str2, this.areaName)) {
                ToastUtils2.showText(getContext(), getStringSafe(com.qihoo.smarthome.R.string.save_ok), 1);
            }
        }
    }

    /**
     * Appends the smart areas to the caller's list in place before storing it on the map info. The
     * same list object ends up held by the map info.
     */
    public void setMapAreas(List<SweepArea> list) {
        List<SweepArea> smartAreas;
        MapInfo mapInfo;
        if (list == null) {
            return;
        }
        mapInfo = mapPresenter.getMapInfo();
        smartAreas = mapPresenter.getSmartAreaLayer().getSweepAreas();
        if (smartAreas != null && smartAreas.size() > 0) {
            list.addAll(smartAreas);
        }
        if (mapInfo != null) {
            mapInfo.setArea(list);
        }
    }

    @Override
    public void onSweeperModelChanged() {
        Sweeper sweeper;
        sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("onSweeperModelChanged sweeper=" + sweeper);
            batteryPanel.setProductName("Nimbus扫地机器人" + ProductNameMapper.getInstance().getLongName(sweeper.getModel()) + " - ");
        }

    }

    @Override
    public void onNameChanged(String str, String str2) {
        Logger.error("onSendCmdTimeout(cmd=" + str + ", taskid=" + str2 + ")");
        this.chargeController.updateByErrorCode(str);
        if (TextUtils.equals(str, "26000")) {
            refreshTipsDialog();
            ToastUtils2.showRes(getContext(), com.qihoo.smarthome.R.string.setting_auto_forbid_timeout, 0);
        }
        if (TextUtils.equals(str, "26200")) {
            this.firmwareNotice.setVisibility(View.GONE);
        }
        if (TextUtils.equals(str, "26100")) {
            this.heartbeatTimer.hide();
            ToastUtils2.showRes(getContext(), com.qihoo.smarthome.R.string.error_network_request_timeout, 1);
        }
    }

    /**
     * Only 0 (virtual wall layer) and 1 (map smart area) are handled. Any other value, or a
     * missing source, passes null to resolveWaterPumpFlag.
     */
    public int countAreas(int i) {
        SweepAreaList areaList = null;
        if (i == 0 && mapPresenter.getVirtualWallLayer() != null) {
            areaList = mapPresenter.getVirtualWallLayer().getAreaList();
        } else if (i == 1 && mapPresenter.getMapInfo() != null) {
            areaList = mapPresenter.getMapInfo().getSmartArea();
        }
        return resolveWaterPumpFlag(areaList);
    }

    @Override
    public void onMapError() {
        Logger.error("onMapCenter()");
        mapView.centerMap(mapCenterX, lastX, mapCenterY, lastY);
        // A drag suspends path loading. Loading restarts once after the map recenters, and the
        // flag stops a second reload.
        if (isDragging) {
            isDragging = false;
            loadPathFromCache2();
        }
    }

    @Override
    public void onPathInfo(PathInfo pathInfo) {
        float[] lastPoint;
        List<float[]> arrayList;
        Sweeper sweeper;
        Logger.verbose("onPathLoaded(pathInfo=" + pathInfo + ")");
        if (pathInfo != null) {
            isDragging = false;
            // The path is complete when the points received so far reach the total. For example,
            // total 5000 with start 0 and count 5000 is complete, but start 0 with count 2000 is
            // not.
            pathCompleted = pathInfo.getTotalPoints() == pathInfo.getStartPos() + pathInfo.getPointCounts();
            Logger.error("mPathCompleted=" + pathCompleted);
            arrayList = pathInfo.getPosArray();
            shareInfo.setPath(arrayList);
            PathInfo clone;
            // Gives the model view its own copy when cloning works. If cloning fails, the same
            // object is shared with the map presenter.
            try {
                clone = (PathInfo) pathInfo.clone();
            } catch (CloneNotSupportedException e) {
                clone = pathInfo;
            }
            this.modelView.setPathData(toJson2(clone));
            this.mapPresenter.setPathInfo(pathInfo);
            sweeper = this.presenter.getSweeper();
            // Uses the last received path point as the robot position only while cleaning and only
            // when there are points. Otherwise it falls back to the position reported by the
            // sweeper, which may be absent.
            if (!SweeperStateChecker.isCleaning(sweeper) || arrayList == null || arrayList.size() <= 0) {
                if (sweeper != null) {
                    this.modelView.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
                    this.mapPresenter.setSweeperPos3(sweeper.getPosX(), sweeper.getPosY());
                }
            } else {
                lastPoint = arrayList.get(arrayList.size() - 1);
                this.mapPresenter.setSweeperPos3(lastPoint[0], lastPoint[1]);
            }
            // Counts the points still to be fetched. For example, total 5000, start 0 and count
            // 2000 leave 3000. That is above 2000, so the refresh is rescheduled and the rest of
            // the path is requested at once instead of waiting for the next timed refresh.
            long leftDots = pathInfo.getTotalPoints() - (pathInfo.getStartPos() + pathInfo.getPointCounts());
            Logger.error("path left dot count=" + leftDots);
            if (leftDots > 2000L) {
                Logger.error("立即获取剩下的轨迹数据");
                cancelRefresh();
                postRefresh();
                presenter.requestSweepPath();
            }
        }
    }

    @Override
    public void onFinish2() {
        Logger.error("onOnline()");
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            Logger.debug("sweeper==" + sweeper.toString());
            // While online, the buttons are updated and the method returns early. Everything after
            // this only runs for an offline sweeper.
            if (sweeper.getOnline() != 0) {
                this.autoRefresh = false;
                this.chargeController.setChargeEnabled(!this.presenter.hasPendingCmd("21012") && sweeper.getState() != 3 && sweeper.getState() != 9);
                this.chargeController.setSweepEnabled(!this.presenter.hasPendingCmd("21005") && !this.presenter.hasPendingCmd("21017"));
                // Mode switching needs countAreas(0) to be exactly 1. Any other result disables it
                // even when online.
                this.chargeController.setModeEnabled(sweeper.getMopStatus() != 2 && !this.presenter.hasPendingCmd("21022") && countAreas(0) == 1);
                updateSweepStatus2(sweeper);
                return;
            }
            this.chargeController.setAllButtonsEnabled(false);
            this.batteryPanel.setSweepMode(getString(com.qihoo.smarthome.R.string.offline));
            areaManager.show(getString(com.qihoo.smarthome.R.string.device_offline), this::onFaqClick);
            // autoRefresh is cleared before the dialog is built, so the offline guide is added at
            // most once until autoRefresh is set again.
            if (this.autoRefresh) {
                this.autoRefresh = false;
                this.mapRecordHolder = new OfflineGuideDialog();
                this.mapRecordHolder.setClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the sweeper captured when the dialog was built, not the current
                        // one.
                        startDeviceBindPage2(sweeper.getModel(), sweeper.getPkCode());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetTestActivity.start2(SweeperMapFragment.this.getActivity(),
                                (ArrayList) NetTestHelper.getInstance().hostList);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        if (hasOfflineService()) {
                            WebLinks.openOfflineService(SweeperMapFragment.this.getContext());
                        } else {
                            intent = new io.flutter.embedding.android.d_2.a_2(SweeperFlutterActivity.class)
                                    .b("/page/common/contactAfterSale").a(SweeperMapFragment.this.getActivity());
                            intent.putExtra("sn", SweeperMapFragment.this.sn);
                            SweeperMapFragment.this.startActivity(intent);
                        }
                    }
                });
                this.getChildFragmentManager().beginTransaction().add(this.mapRecordHolder, "dialog_check_net_test").j();
            }
        }

    }

    @Override
    public void onRefresh() {
        String productLongName;
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            // A custom title wins. Otherwise the default name is used, with the long model name
            // appended only when both the model and its mapping are non-empty.
            if (!TextUtils.isEmpty(sweeper.getTitle())) {
                this.nameText.setText(sweeper.getTitle());
                return;
            }
            String text = getStringSafe(com.qihoo.smarthome.R.string.sweeper_360);
            if (!TextUtils.isEmpty(sweeper.getModel())) {
                productLongName = ProductNameMapper.getInstance().getLongName(sweeper.getModel());
                if (!TextUtils.isEmpty(productLongName)) {
                    text = text + productLongName;
                }
            }
            this.nameText.setText(text);
        }

    }

    @Override
    public void onReset() {
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("onSweepStatusChanged sweeper=" + sweeper);
            updateSweepStatus2(sweeper);
            this.actionButton.setButtonStatus(sweeper.getSubState() != 6);
            this.chargeController.updateButtons(sweeper, this.countAreas(0), this.mapPresenter.getPresenterMode());
            updateSweepEnabled();
            // Shows the buttons as pressed while their commands are still pending, so a status
            // refresh does not make them look idle.
            if (this.presenter.hasPendingCmd("21005") || this.presenter.hasPendingCmd("21017")) {
                this.chargeController.pressSweep();
            }
            if (this.presenter.hasPendingCmd("21012")) {
                this.chargeController.pressCharge();
            }
            // A visibility of 0 is View.VISIBLE. The carpet tip is hidden only when it is showing
            // and the sweeper has a substate.
            if (SweeperStateChecker.hasSubState(sweeper) && this.areaEditor != null && this.areaEditor.getVisibility() == 0) {
                this.showNewCarpetTips(false, 0);
            }
            updateChargeState(sweeper);
        }

    }

    @Override
    public void onMapViewReady() {
        Logger.error("onMapViewReady()");
        MapInfo cachedMapInfo = this.mapPresenter.loadMap2();
        Logger.error("onMapViewReady() cache mapInfo=" + cachedMapInfo);
        this.shareInfo.setMapInfo(cachedMapInfo);
        this.presenter.initData();
        this.presenter.loadData();
    }

    @Override
    public void animateOut() {
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            this.modelView.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
            // While cleaning, the map position comes from the path tail in onPathInfo, so it is
            // not overwritten here. The 3D model still gets the reported position.
            if (!SweeperStateChecker.isCleaning(sweeper)) {
                this.mapPresenter.setSweeperPos3(sweeper.getPosX(), sweeper.getPosY());
            }
            this.shareInfo.setSweeperPos(new PointF(sweeper.getPosX(), sweeper.getPosY()));
            this.updateChargeState(sweeper);
            this.mapView.postInvalidate();
        }

    }

    @Override
    public void setMapRect(Rect rect) {
        int estimatedArea;
        // A null rect means a full map update. It runs the forbid area handling first, then the
        // stats and bottom buttons at the end.
        if (rect == null) {
            handleSmartForbidArea2();
        }
        // The map replaces its placeholder only once the virtual wall layer has at least one area.
        if (this.mapView.getVisibility() != View.VISIBLE && mapPresenter.getVirtualWallLayer().getAreas().size() > 0) {
            this.mapView.setVisibility(View.VISIBLE);
            this.mapPlaceholder.setVisibility(View.GONE);
        }
        // Invalidates only while resumed, so a paused fragment does not redraw.
        if (this.isResumed()) {
            this.mapView.postInvalidate();
        }
        if (rect == null) {
            if (DensityUtil.isDebug() && !mapPresenter.isMapEmpty()) {
                boxSelectView.setVisibility(View.VISIBLE);
            }
            estimatedArea = mapPresenter.getNativeMode();
            this.shareInfo.setEstimatedArea(estimatedArea);
            this.areaUnitHelper.setBatteryLevel(estimatedArea);
            this.bottomSheet.setButtonsEnabled(!mapPresenter.isMapEmpty());
            this.bottomSheet.applyVisibleButtons();
        }

    }

    @Override
    public void onAccountChanged(String str, String str2) {
        Logger.error("onEvent(cmd=" + str + ", data=" + PushHead.cutString(str2));
        if (TextUtils.equals(str, "20001")) {
            Sweeper sweeper = this.presenter.getSweeper();
            if (sweeper != null) {
                updateSweepMethodTab2(sweeper);
            }
        } else if (TextUtils.equals(str, "20003")) {
            // A malformed error event is logged and ignored, so a bad push never stops event
            // handling.
            try {
                SweeperErrorEvent sweeperErrorEvent = (SweeperErrorEvent) parseJson(str2, SweeperErrorEvent.class);
                if (sweeperErrorEvent != null) {
                    int code = sweeperErrorEvent.getMsg().getCode();
                    // Only these two error codes bring up the share map tips, and only while
                    // errorHandled is false.
                    if ((code == 6023 || code == 6138) && !this.errorHandled) {
                        this.showShareMapTips2(false);
                    }
                }
            } catch (Exception e) {
                Logger.error("onEvent(cmd=" + str + ") e=" + e.toString());
            }
        } else if (TextUtils.equals(str, "20002")) {
            extendSmartAreaFromMap(str2);
            this.maybeShowInDustDialog(str2);
        }
    }

    @Override
    public void onMapInfo(MapInfo mapInfo, boolean z) {
        super.onMapInfo(mapInfo, z);
        Logger.error("onHaveNewCarpetOrCliff(mapInfo=" + mapInfo + ")" + z);
        // Carpet confirmation needs carpet depth clean support and a carpet tip that is present
        // but not visible.
        if (!(this.sweeperSupport == null || this.sweeperSupport.getSupportCarpetDepthClean() != 1 || this.areaEditor == null || this.areaEditor.getVisibility() == 0)) {
            if (!(mapInfo == null || mapInfo.getNewCarpetAreaIdsCount() <= 0 || !z)) {
                this.presenter.setCarpetOrCliffOperate("confirm", "carpet", mapInfo.getMapId());
                // The new carpet tip appears only when no room is missing carpet data. Otherwise
                // the question below takes over.
                if (mapInfo.getCarpetMissRoomIdsCount() == 0) {
                    showNewCarpetTips(true, mapInfo.getNewCarpetAreaIdsCount());
                }
            }
        }
        // A map with rooms missing carpet data, a smart area value and the flag set asks the
        // carpet question and hides the new carpet tip.
        if (!(mapInfo == null || mapInfo.getCarpetMissRoomIdsCount() <= 0 || mapInfo.getSmartArea() == null || mapInfo.getSmartArea().getValue() == null || !z)) {
            showCarpetQuestion(mapInfo.getMapId(), mapInfo.getCleanId());
            showNewCarpetTips(false, 0);
        }
    }
}
