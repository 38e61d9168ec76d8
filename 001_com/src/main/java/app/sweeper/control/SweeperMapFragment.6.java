package app.sweeper.control;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapView;
import sweeper.SweeperCallback;
import com.qihoo.smarthome.sweeper.map.shape.BaseShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;

import app.dialog.BatteryDamageDialog;
import app.dialog.ShipPowerSwitchDialog;
import app.dialog.CarpetConfirmDialog;
import app.dialog.SnDialogFragment;
import java.util.List;
import java.util.Set;
import carpet.CarpetAdjustFragment;
import app.carpet.SweepAreaLayer2;

import app.sharecurrent.BitmapUtils;

import app.sweeper.ui2.SweepStatsView;
import app.sweeper.ui2.SweeperStatusView;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.StatusButtons;
import app.sweeper.ui2.SweepTabs;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.MopController;
import app.sweeper.ui2.SweepOrderEditor;
import app.sweeper.ui2.GuideTipView;
import app.sweeper.ui2.WaterVolumePanel;

import sweeper.SweeperMapView;
import sweeper.MapPresenter;

import app.common.StatReporter;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import app.carpet.AreaLayer;
import app.sweeper.overlay.AreaShapeSource;
import app.sweeper.ui.TipsDialogFragment;
import app.dialog.IndustGuideDialog;
import sweepdialog.SweepDialogFragment;
import maphelper.AreaSelector;
import maphelper.MapPathHelper;
import app.sharecurrent.ShareMapDialogFragment;

public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener,
        BaseItemView.OnItemClickListener, SweeperMapView, SweeperCallback {
    private boolean chargingTipShown = false;
    private TextView nameText;
    private TextView statusView;
    private View areaTipView;
    private View emptyLayout;
    private TextView emptyMapText;
    private View bottomBar;
    private SweepStatsView areaUnitHelper;

    private SweeperStatusView batteryPanel;
    private WaterVolumePanel cornerButton;

    private StatusButtons chargeController;
    private OperateButton carpetController;
    private SweepTabs areaController;

    private SweeperPresenter presenter;
    private MapPresenter mapPresenter;
    private SweeperSupport sweeperSupport;

    private boolean carpetPromptShown;
    private long lastCarpetPromptTime;
    private String cachedModelName;
    private boolean pathCompleted = false;
    private boolean areaChanged = false;
    private View mapPlaceholder;
    private View detailView;
    private View bottomPanel;
    private ImageView collapseArrow;
    private MapView mapView;
    private float lastX;
    private View alphaOverlay;
    private ShareMapDialogFragment confirmDialog;
    private TextButton cancelButton;
    private SweepShareInfo shareInfo = new SweepShareInfo();
    private View carpetQuestionLayout;
    private CarpetConfirmDialog carpetQuestionFragment;
    private View actionBar;
    private View cleaningPanel;
    private TextView hintText;
    private SweepControlPanel bottomSheet;
    private int cleanRepeatCount = 1;
    private SweepOrderEditor mapPlanner;
    private int editDialogType = 0;
    private ImageView iconLeft;
    private ImageView areaModeIcon;
    private SweepModePopup areaOperator;
    private TipsDialogFragment autoForbidAreaFragment;
    private SnDialogFragment autoForbidDialog;
    private SweepDialogFragment activeDialog;
    private View areaGuideLayout;
    private Set<Integer> selectedAreaIds;
    private String lastCommandId;
    private IndustGuideDialog currentDialog;
    private MopController cleanStateHelper;
    private ShipPowerSwitchDialog dialogConfig = null;
    private AreaSelector areaSelector;
    private MapPathHelper furnitureListener;
    private ModelTextureView modelView;
    private TextView areaNameView;
    private View tipLayout;
    private int areaSweepMode = 0;
    private TextView secondaryText;
    private BatteryDamageDialog batteryDamageFragment;

    private boolean checkMapEmpty() {
        boolean isMapEmpty = mapPresenter.isMapEmpty();
        if (isMapEmpty) {
            new AlertDialogFragment.Builder()
                    .setMessage(getResString(R.string.empty_map_tips))
                    .setSingleButton(true)
                    .setCancelable(false)
                    .setPositiveText(getResString(R.string.know))
                    .setOnClickListener((dialog, which) -> onTipConfirmNoop(dialog, which))
                    .build()
                    .show(getChildFragmentManager(), "dialog_map_empty_chang_mode");
        }

        // Returns true exactly when the empty-map dialog was shown. Callers use that to stop.
        return (isMapEmpty);
    }

    private void startTotalMode() {
        Logger.debug("setTotalMode()");
        areaController.selectTotalTab();
        mapPresenter.setOffMode();
        // The counts are reset for total mode.
        updateSweepCountText(0, 1, 0);
        //更新清扫按钮状态
        updateSweepEnabled();
        mapPresenter.getVirtualWallLayer().setSelectedArea(null);
        //设置模式 view显示状态
        bottomSheet.updateModeButtons(SweeperPrefs.isUse3dMap(getContext())
                && SweeperPrefs.isIs3dMapShow(getContext(), serialNumber));
        mapPlaceholder.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        mapView.postInvalidate();
        //更新清扫按钮状态
        updateSweepButtons(presenter.getSweeper(), 1);
        updateButtonVisibility();
        updateSettingTimeTips(false);
        iconLeft.setVisibility(View.GONE);
        areaModeIcon.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, so the model view keeps its place in the layout.
        modelView.setVisibility(chargingTipShown ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 检查设备是否在线, 如果离线提示重试
     */
    private boolean checkDeviceOnline() {
        Sweeper sweeper = presenter.getSweeper();
        // A missing sweeper is treated the same as an offline one.
        if (sweeper == null || sweeper.getOnline() == 0) {
            ToastUtils2.show(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * 设置拖地水量
     */
    private void configureMopWater() {
        Sweeper sweeper = presenter.getSweeper();
        int level = 0;
        // A mop status of 0 sends no command. The offline message takes priority over the
        // install-mop message.
        if (sweeper.getMopStatus() == 0) {
            if (sweeper.getOnline() == 0) {
                ToastUtils2.showWithGravity(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                ToastUtils2.showWithGravity(getContext(), R.string.install_water_tank_and_mop_first, Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            level = cornerButton.getLevel();
            // Only level 4 sends the auto-water command. Level 3 and level 2 each log their own
            // event. Every other level logs the same event, and all of them go to setWaterPump
            // with the raw level.
            if (level == 4) {
                StatReporter.onEventSimple(getContext(), "3069");
                lastCommandId = presenter.setAutoWater(1, getSweepModeName());
            } else {
                if (level == 3) {
                    StatReporter.onEventSimple(getContext(), "3078");
                } else if (level == 2) {
                    StatReporter.onEventSimple(getContext(), "3077");
                } else {
                    StatReporter.onEventSimple(getContext(), "3076");
                }
                lastCommandId = presenter.setWaterPump(level, getSweepModeName());
            }
        }
        // The panel is dismissed on every path, including the ones where nothing was sent.
        cornerButton.dismiss();
        // Level 4 is the auto-water setting. Its tip appears once per device: the preference is
        // cleared before the tip is shown. When no mop is fitted, level stays 0, so no tip
        // appears.
        if ((level == 4) && SweeperPrefs.isWaterAuto(getContext(), serialNumber)) {
            SweeperPrefs.setWaterAuto(getContext(), serialNumber, false);
            showMopModeTips(getResString(R.string.water_auto_tips));
        }
    }

    /**
     * 检查是否有保存地图记录按钮
     */
    private boolean shouldShowSaveMapButton(MapInfo mapInfo) {
        Logger.debug("isShowSaveMapButton(mapInfo=" + mapInfo + ")");
        if (mapInfo == null) {
            return (false);
        } else {
            // The save button needs a non-empty clean id, and a null mapInfo counts as none.
            return (!TextUtils.isEmpty(mapInfo.getCleanId2()));
        }
    }

    /**
     * 显示点击分享的点位图
     */
    private void showPathDialog(String title) {
        // This stops a second share dialog from opening while one is showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        Sweeper sweeper = presenter.getSweeper();
        if (!isAdded() || sweeper == null) {
            return;
        }

        shareInfo.setShowPathType(sweeper.getShowPathType());

        PointF position = new PointF();
        position.set(sweeper.getPosX(), sweeper.getPosY());

        if (shareInfo.getMapInfo() != null) {
            // Presenter mode is mapped to a sub-mode name: 1 to "smart", 2 to "area" and anything
            // else to "total".
            if (mapPresenter.getPresenterMode() == 1) {
                shareInfo.getMapInfo().setSubMode("smart");
            } else if (mapPresenter.getPresenterMode() == 2) {
                shareInfo.getMapInfo().setSubMode("area");
            } else {
                shareInfo.getMapInfo().setSubMode("total");
            }
        }

        if (shareInfo.getPath() != null) {
            try {
                PathInfo mPathInfo = new PathInfo();
                mPathInfo.setPosArray(shareInfo.getPath());
                // The path is passed through a PathInfo clone. It is replaced only when the clone
                // has a non-null array, and a failed clone leaves the path as it was.
                PathInfo cloneClean = mPathInfo.clone();
                if (cloneClean.getPosArray() != null) {
                    shareInfo.setPath(cloneClean.getPosArray());
                }
            } catch (CloneNotSupportedException ignore) {
            }
        }

        Bitmap bitmap = null;
        int width = 0;
        int height = 0;

        // The model snapshot is attached only while the 3D view is in use. It is rotated 180
        // degrees. Otherwise the bitmap is null with size 0 by 0.
        if (chargingTipShown && null != modelView) {
            Bitmap bitmap1 = modelView.getBitmap();
            bitmap = BitmapUtils.rotate(bitmap1, 180);
            width = modelView.getWidth();
            height = modelView.getHeight();
        }

        confirmDialog = ShareMapDialogFragment.showShareDialog(getChildFragmentManager(),
                shareInfo, position,
                true,
                title,
                mapPresenter.getPresenterMode(),
                chargingTipShown,
                bitmap,
                width,
                height);

        StatReporter.onEventSimple(getContext(), "1025");
    }

    /**
     * 模式切换提示对话框的按钮回调
     */
    private void onCleanModeConfirm(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            restoreSweepView(true);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            AreaLayer layer1 = mapPresenter.getSmartAreaLayer();
            SweepAreaLayer2 layer = mapPresenter.getBlockAreaLayer();
            if (layer1.isModified()) {
                // If applying the forbid areas fails, the method returns and leaves the edit UI as
                // it is. areaChanged stays set and the tabs stay disabled.
                if (!applyForbidAreas(layer1, layer)) {
                    return;
                }
            }
            areaChanged = false;
            areaController.setTabsEnabled(true);
            cleaningPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            areaTipView.setVisibility(View.GONE);
            updateSettingTimeTips(true);
            // Mode 1 is room mode and 0 is total mode. Any other value falls through to area mode.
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
        }
    }

    /**
     * 检测是否需要显示运货电源开关
     */
    private void showShipPowerDialog() {
        Sweeper sweeper = presenter.getSweeper();

        if (sweeper != null) {
            Logger.info("sweeper==" + sweeper.toString());
            if (sweeper.getShipPowerSwitch() == 0) {
                Bundle arguments = new Bundle();
                arguments.putString("model", sweeper.getModel());
                // The dialog is created only once. After it is dismissed because the switch turned
                // nonzero, the reference is kept, so later calls do not show it again.
                if (dialogConfig == null) {
                    dialogConfig = new ShipPowerSwitchDialog();
                    dialogConfig.setArguments(arguments);
                    //此处不可点击其他区域取消弹窗
                    dialogConfig.setCancelable(false);
                    dialogConfig.setOnOkListener(new ShipPowerSwitchDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            // Confirming leaves the page entirely. The dialog cannot be cancelled
                            // from outside.
                            dialogConfig.dismissAllowingStateLoss();
                            finishPage();
                        }
                    });
                    dialogConfig.show(getChildFragmentManager(), "dialog_ship_power_switch");
                }
            } else if (dialogConfig != null) {
                dialogConfig.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 指定区域清扫弹窗 确定
     */
    private void onAreaSweepConfirm(SweepAreaLayer2 layer, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            List<SweepArea> shapes = layer.getAreas();
            List<Integer> selectedAreaIds = getCleanAreaIds();
            // An empty area list is rejected before the selection check, so the empty-area message
            // wins.
            if (shapes == null || shapes.size() == 0) {
                ToastUtils2.showText(getContext(), getResString(R.string.area_sweep_error_empty_area), Toast.LENGTH_LONG);
                return;
            }
            // Only editDialogType 1 needs at least one selected area id. Other types start a block
            // sweep with whatever list they have.
            if (editDialogType == 1 && selectedAreaIds.size() == 0) {
                ToastUtils2.showText(getContext(), getResString(R.string.area_sweep_error_empty_area_selected), Toast.LENGTH_LONG);
                return;
            }
            if (editDialogType == 1) {
                boolean isSupportBlockClean1 = sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1;
                boolean confirm_continue = layer.shouldContinue(isSupportBlockClean1, presenter.getSweeper());
                Logger.debug("confirm_continue=" + confirm_continue + "___mAreaSweepMode=" + areaSweepMode);
                presenter.startAreaSweep(shapes, confirm_continue, null, isSupportBlockClean1,areaSweepMode, cleanRepeatCount, selectedAreaIds);
            } else {
                presenter.startBlockAreaSweep("homePage", shapes, "tag_mixed",
                        null, selectedAreaIds, false, false);
            }
            // The map keeps the submitted shapes. restoreSweepView gets false here and true on
            // cancel.
            setMapAreas(shapes);
            restoreSweepView(false);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            restoreSweepView(true);
        }
    }

    /**
     * 显示分块清扫引导
     */
    private void maybeShowBlockCleanGuide() {
        if (areaGuideLayout == null || null == sweeperSupport) {
            return;
        }

        if (sweeperSupport.getSupportBlockClean() != 1) {
            return;
        }

        // The guide needs the per-device preference still set and a map that isn't empty.
        if (!(SweeperPrefs.isAreaGuideStatus(getContext(), serialNumber) && !mapPresenter.isMapEmpty())) {
            return;
        }

        // The preference is cleared before the bounds check. If the button has no valid position
        // yet, the guide is skipped and never retried.
        SweeperPrefs.setAreaGuideStatus(getContext(), serialNumber, false);
        int[] pos = chargeController.getSweepButtonBounds();
        // Bounds must hold at least x and y, both positive. y is then shifted by the top offset
        // into the guide layout's coordinates.
        if (pos != null && pos.length >= 2 && pos[0] > 0 && pos[1] > 0) {
            pos[1] = pos[1] - getTopOffset();
            new GuideTipView(areaGuideLayout, pos, this).setVisible(true);
        }
    }

    /**
     * 家具点击后弹窗的取消或确认
     * 标记为地毯、沙发
     */
    private void onCarpetTagSelected(String tag, AreaShapeSource source, SweepAreaLayer2 layer,
                                     MapShape shape, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Every recognised tag locks the source and selects its type. An unknown tag changes
            // nothing, but the shape is still refreshed.
            if (TextUtils.equals(tag, "tag_carpet")) {
                pathCompleted = true;
                source.setLabel("tag_carpet");
                source.setLocked(true);
                layer.setSelected(source.getType(), true);
            } else if (TextUtils.equals(tag, "tag_dinner")) {
                pathCompleted = true;
                source.setLabel("tag_dinner");
                source.setLocked(true);
                layer.setSelected(source.getType(), true);
            } else if (TextUtils.equals(tag, "tag_sofa")) {
                pathCompleted = true;
                source.setLabel("tag_sofa");
                source.setLocked(true);
                layer.setSelected(source.getType(), true);
            } else if (TextUtils.equals(tag, "tag_other")) {
                pathCompleted = true;
                source.setLabel("tag_other");
                source.setLocked(true);
                layer.setSelected(source.getType(), true);
            }
            ((BaseShape) shape).refresh();
        }
    }

    /**
     * 是否显示禁区弹窗
     */
    private boolean showAutoForbidAreaTips() {
        Logger.debug("showAutoForbidAreaTips()");

        // Any added fragment is removed first, so only one auto-forbid tip is attached at a time.
        if ((autoForbidAreaFragment != null) && autoForbidAreaFragment.isAdded()) {
            getChildFragmentManager().m().q(autoForbidAreaFragment).j();
        }

        autoForbidAreaFragment = new TipsDialogFragment();
        autoForbidAreaFragment.setListener(new TipsDialogFragment.TipsDialogListener() {
            private void applyAutoForbid(boolean enable) {
                MapInfo mapInfo = mapPresenter.getMapInfo();
                // With no map info, or no smart forbid area, the request is sent with id 0.
                long mapId = 0;
                int areaId = 0;

                if (mapInfo != null) {
                    mapId = mapInfo.getMapId();
                    SweepArea area = mapInfo.getSmartForbidArea();
                    if (area != null) {
                        areaId = area.getId();
                    }
                }
                presenter.setAutoForbidArea(enable, mapId, areaId);
                mapPresenter.hideSelection();
                mapView.postInvalidate();
            }

            @Override
            public void onConfirm(TipsDialogFragment dialogFragment) {
                Logger.debug("onConfim(dialogFragment=" + dialogFragment + ")");
                applyAutoForbid(true);
                dialogFragment.close();
            }

            @Override
            public void onCancel(TipsDialogFragment dialogFragment) {
                Logger.debug("onCancel(dialogFragment=" + dialogFragment + ")");
                applyAutoForbid(false);
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onDismiss(TipsDialogFragment dialogFragment) {
                Logger.debug("onDismiss(dialogFragment=" + dialogFragment + ")");
                mapPresenter.hideSelection();
                mapView.postInvalidate();
            }
        });

        // Any exception from show is logged and reported as false instead of being thrown.
        try {
            autoForbidAreaFragment.show(getChildFragmentManager(), "auto_forbid_area_tips");
        } catch (Exception e) {
            Logger.debug("showAutoForbidAreaTips -> exception=" + e);
            return (false);
        }

        return (true);
    }

    private void onRemoveAreaConfirm(SweepAreaLayer2 layer, MapShape shape, int selectedId, int type, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            layer.removeShape(shape);
            layer.selectLastOnly();
            layer.invalidate();
            layer.setSelected(selectedId, false);
            // A negative type is treated as having no id and is not recorded.
            if (type >= 0) {
                selectedAreaIds.add(type);
            }
        }
    }

    private void showOtaInfo(OTAInfo info) {
        Logger.debug("otaInfo=" + info);
        if (info == null || info.getResult() == null) {
            return;
        }
        showFirmwareUpdatedDialog(info.getResult());
    }

    /**
     * 固件升级弹窗
     */
    private void showFirmwareUpdatedDialog(OTAInfo.Result result) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setTitle(getResString(R.string.firmware_updated));
        dialogFragment.setMessage(result.getDescription());
        dialogFragment.setConfirmText(getResString(R.string.I_know));
        // An empty cancel text leaves only the confirm button.
        dialogFragment.setCancelText("");
        dialogFragment.setCloseOnOutside(false);
        dialogFragment.setListener(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm(DialogFragment fragment) {
                fragment.dismissAllowingStateLoss();
                StatReporter.onEventSimple(getContext(), "3122");
            }

            @Override
            public void onCancel(DialogFragment fragment) {
                fragment.dismissAllowingStateLoss();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog_auto_update_firmware");
    }

    private void onNetworkError(Throwable error) {
        ToastUtils2.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
        // A network error also closes the page.
        finishPage();
    }

    private boolean showBatteryDamageDialog() {
        Sweeper sweeper = presenter.getSweeper();
        // The dialog appears only when the damage flag is exactly 1. It returns false if an
        // earlier one is still showing.
        if (sweeper == null || sweeper.getBatteryDamage() != 1) {
            return false;
        }
        BaseDialogFragment baseDialogFragment = batteryDamageFragment;
        if (baseDialogFragment != null && baseDialogFragment.isShowing()) {
            return false;
        }
        batteryDamageFragment = new BatteryDamageDialog();
        Bundle bundle = new Bundle();
        // The dialog takes the device name from the name label as it currently reads.
        bundle.putString("name", nameText.getText().toString());
        bundle.putInt("isFragmentList", 0);
        batteryDamageFragment.setArguments(bundle);
        batteryDamageFragment.show(getChildFragmentManager(), "dialog_check_battery_damage_main");
        return true;
    }

    /**
     * 触发alphaOverlay动画
     */
    private void updateOverlayAnimation(float targetRotation, ValueAnimator animation) {
        // 获取当前属性值
        float v = (Float) animation.getAnimatedValue();
        // Progress runs opposite to the animated value. With targetRotation 400 and v 100,
        // progress is 1 - 100/400 = 0.75, so the arrow turns 67.5 degrees and detailView is at
        // alpha 0.75. When v reaches targetRotation, progress is 0.
        float progress = 1 - v / targetRotation;
        // Below 1% progress the overlay is taken out of layout. Otherwise it stays visible but
        // with alpha 0.
        if (progress < 0.01f) {
            alphaOverlay.setVisibility(View.GONE);
        } else {
            alphaOverlay.setVisibility(View.VISIBLE);
            alphaOverlay.setAlpha(0);
        }

        collapseArrow.setRotation(90 * progress);
        detailView.setTranslationY(v);
        detailView.setAlpha(progress);
    }

    /**
     * 显示地毯补充确认提示
     */
    private void showCarpetQuestion(long activeId, String modelName) {
        // Mode 2 never shows the carpet question. Neither does any moment when a share, sweep,
        // auto-forbid or carpet dialog is already up.
        if (mapPresenter.getPresenterMode() == 2) {
            return;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }
        if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (autoForbidDialog != null && autoForbidDialog.isShowing()) {
            return;
        }
        // The same model name is never prompted twice in a row. cachedModelName is only updated
        // further down, once every guard has passed.
        if (TextUtils.isEmpty(modelName) || TextUtils.equals(cachedModelName, modelName)) {
            return;
        }
        // When the user ticks the box in either button, this flag is turned off for this activeId,
        // and the question stops for good.
        if (!SweeperPrefs.shouldShowCarpetQuestionForever(getContext(), activeId)) {
            return;
        }
        if (carpetQuestionFragment != null && carpetQuestionFragment.isVisible()) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // The prompt is throttled to at most once per 60,000 ms (1 * 60 * 1000).
        // lastCarpetPromptTime starts at 0, so the first call always passes this check.
        if (currentTimeMillis - lastCarpetPromptTime < 1 * 60 * 1000) {
            return;
        }
        // The time and model name are recorded before the fragment is built, so they count even if
        // showing it fails later.
        lastCarpetPromptTime = currentTimeMillis;
        cachedModelName = modelName;
        carpetQuestionFragment = new CarpetConfirmDialog();
        final Bundle bundle = new Bundle();
        bundle.putInt("imgId", isChinese() ? R.drawable.icon_carpet_question : R.drawable.icon_carpet_question_en);
        carpetQuestionFragment.setArguments(bundle);
        // This one transaction is held by both listener callbacks and used to remove the fragment
        // after it has been committed below.
        FragmentTransaction transaction = getChildFragmentManager().m();
        carpetQuestionLayout.setVisibility(View.VISIBLE);
        mapPresenter.getHelpLayer().setVisible(true);
        // The more panel is toggled only while carpetPromptShown is false.
        if (!carpetPromptShown) {
            toggleMorePanel2();
        }
        carpetQuestionFragment.setOnActionListener(new CarpetConfirmDialog.ActionListener() {
            @Override
            public void onCancel(boolean checked, CarpetConfirmDialog dialog) {
                StatReporter.onEventSimple(getContext(), "3071");
                if (checked) {
                    SweeperPrefs.setCarpetQuestionForever(getContext(), activeId, false);
                }
                presenter.setCarpetOrCliffOperate("confirm", "carpetMissRoom", activeId);
                transaction.p(carpetQuestionFragment);
                carpetQuestionLayout.setVisibility(View.GONE);
                mapPresenter.getHelpLayer().setVisible(false);
            }

            @Override
            public void onConfirm(boolean checked, CarpetConfirmDialog dialog) {
                StatReporter.onEventSimple(getContext(), "3070");
                if (checked) {
                    SweeperPrefs.setCarpetQuestionForever(getContext(), activeId, false);
                }
                presenter.setCarpetOrCliffOperate("confirm", "carpetMissRoom", activeId);
                mapPresenter.getHelpLayer().setVisible(false);
                transaction.p(carpetQuestionFragment);
                carpetQuestionLayout.setVisibility(View.GONE);
                openCarpetOrAreaTips();
            }
        });
        transaction.r(R.id.layout_carpet_question, carpetQuestionFragment).j();
    }

    /**
     * 切换区域自动排序
     */
    private void toggleAutoOrder(BaseItemView buttonView) {
        CarpetAdjustFragment layer = mapPresenter.getVirtualWallLayer();
        layer.enterEditMode();
        SweepAreaList areaList = layer.getAreaList();
        if (areaList != null) {
            // This flips the current state. Auto order on becomes 0 and off becomes 1, and the new
            // value is also logged.
            int autoOrder = areaList.isAutoOrder() ? 0 : 1;
            StatReporter.onStatusEvent(getContext(), "3051", autoOrder);
            areaList.setAutoOrder(autoOrder == 1);
            layer.resetActive();
            updateSweepOrderButton(autoOrder == 1);
        }
        // The planner is closed even when there is no area list.
        mapPlanner.dismiss();
    }

    /**
     * 圆形区域内含有坐标点时的提示
     */
    private void showCircleSweepTips() {
        new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.circle_sweep_contains_point_tips))
                .setCancelable(false)
                .setPositiveText(getResString(R.string.confirm))
                .setOnClickListener((dialog, which) -> onChargeTipNoop(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_circle_sweep_contains_point");
    }

    /**
     * 设置机器人拖布模式时弹窗
     */
    private void showMopModeTips(String message) {
        new AlertDialogFragment.Builder()
                .setMessage(message)
                .setSingleButton(true)
                .setCancelable(false)
                .setPositiveText(getResString(R.string.I_know))
                .setOnClickListener((dialog, which) -> onChargeTipCancelNoop(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_set_sweep_mop_mode");
    }

    /**
     * 显示集尘引导弹窗
     */
    private void showDustGuide() {
        // Only one dust guide is added at a time.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }

        currentDialog = new IndustGuideDialog();
        getChildFragmentManager().m().add(currentDialog, "in_dust_guide_fragment").j();
    }

    @Override
    public void onConnecting() {
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            // The second argument is true only when state is 3.
            batteryPanel.setBattery(sweeper.getBatteryUse(), sweeper.getState() == 3);
            updateChargeState(sweeper);
        }
    }

    @Override
    public void onConnected() {
        final Sweeper sweeper = presenter.getSweeper();
        if (null != sweeper) {
            chargeController.updateButtons(sweeper, countAreas(0), mapPresenter.getPresenterMode());
            areaOperator.checkMode(sweeper.getSweepMode());
            // A pending command with this id keeps the silence button pressed after reconnecting.
            if (presenter.hasPendingCmd("21022")) {
                chargeController.pressSilence();
            }
        }
    }

}
