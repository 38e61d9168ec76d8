package app.sweeper.control;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import app.common.StatReporter;
import app.common.SweeperStateChecker;
import app.dialog.RatingDialogFragment;
import app.dialog.SweepStrategyDialog;
import app.settings.SweeperPrefs;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.sweeper.overlay.AreaSelectShape;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.CircleAreaShape;
import app.sweeper.overlay.PointsAreaOverlay;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.PolylineAreaShape;
import app.sweeper.overlay.RectAreaOverlay;
import app.sweeper.overlay.RectAreaShape;
import app.carpet.AreaLayer;
import app.carpet.MapLayer;
import app.carpet.ShapeLayer;
import app.carpet.SweepAreaLayer;
import app.carpet.SweepAreaLayer2;
import app.carpet.SweepAreaOverlay;
import app.carpet.SweeperPoseLayer;
import app.sharecurrent.ShareMapDialogFragment;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.StatusButtons;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.TipView;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;
import app.ota.OtaInfoManager;
import app.update.SweepDialogFragment;
import app.selection.AreaSelector;
import java.util.List;

public class SweeperMapFragment extends BaseFragment2 implements
        View.OnClickListener, BaseItemView.OnItemClickListener,
        SweeperMapView, MapListener {

    private static int MAX_REGION_COUNT = 15;

    private static int maxAreaCount = 30;

    private View areaTipView;

    private View mapPlaceholder;

    private ImageView closeMopTipsImage;

    private boolean chargePileEnabled;

    private TipView areaManager;

    private TextButton waterPumpButton;

    private TextButton cancelButton;

    private TextButton roomModeButton;

    private ShareMapDialogFragment confirmDialog;

    private TextButton modeButton;

    private ImageView iconLeft;

    private SweepDialogFragment activeDialog;

    private MapView mapView;

    private View carpetQuestionLayout;

    private SweeperPresenter presenter;

    private MapPresenter mapPresenter;

    private StatusButtons chargeController;

    private AlertDialogFragment alertDialog;

    private SweepModePopup areaOperator;

    private SweeperSupport sweeperSupport;

    private SweepControlPanel bottomSheet;

    private String areaName;

    private View bottomPanelView;

    private OperateButton carpetController;

    private SweepStrategyDialog restoreDialog;

    private boolean hasPendingCleanEnd = false;

    private String model = "";

    private int cleanRepeatCount = 1;

    private boolean chargingTipShown = false;

    private boolean blockTagChanged = false;

    private boolean areaChanged = false;

    private boolean isEditing = false;

    private int areaSweepMode = 0;

    private AreaSelector areaSelector;

    private float lastX;

    private boolean isLoaded;

    private boolean errorHandled;

    private Runnable pendingRunnable;

    private void updateButtonVisibility() {
        if (modeButton.getVisibility() == View.INVISIBLE) {
            modeButton.setVisibility(View.VISIBLE);
        }
        // The water pump button is only ever made visible here and is never hidden when support is
        // 0.
        if (sweeperSupport.getWaterPump() != 0) {
            waterPumpButton.setVisibility(View.VISIBLE);
        }
        roomModeButton.setVisibility(mapPresenter.getPresenterMode() == 1 ? View.VISIBLE : View.GONE);
        // The cancel button shows only in presenter mode 0 with the 3D map preference enabled. The
        // room-mode button shows only in mode 1.
        cancelButton.setVisibility(mapPresenter.getPresenterMode() == 0 && SweeperPrefs.isUse3dMap(getContext()) ? View.VISIBLE : View.GONE);
    }

    private void handleLayerClick(MapLayer layer, MapShape shape) {
        Logger.error("onClick(layer=" + layer + ", shape=" + shape + ")");
        ShapeLayer shapeLayer = (ShapeLayer) layer;
        if (layer == mapPresenter.getVirtualWallLayer()) {
            SweepAreaOverlay overlay = (SweepAreaOverlay) shapeLayer;
            Sweeper sweeper = this.presenter.getSweeper();
            // State 1 blocks editing virtual walls. Pausing the sweep is required first, as the
            // toast says.
            if (sweeper != null && sweeper.getState() == 1) {
                ToastUtils2.showResToast(getContext(), R.string.pause_sweep_before_edit_room, Toast.LENGTH_LONG);
            } else {
                if (!overlay.isEditMode()) {
                    overlay.enterEditMode();
                }
                overlay.toggleShape(shape);
            }
        } else if (layer == mapPresenter.getBlockAreaLayer() || layer == mapPresenter.getSmartAreaLayer()) {
            Sweeper sweeper = this.presenter.getSweeper();
            // While sweeping, a block-area edit is rejected unless the area tip view is showing.
            // The smart area layer is never blocked here.
            if (layer == mapPresenter.getBlockAreaLayer() && sweeper != null && sweeper.getState() == 1) {
                if (areaTipView == null || areaTipView.getVisibility() != View.VISIBLE) {
                    ToastUtils2.showResToast(getContext(), R.string.block_area_sweep_before_edit, Toast.LENGTH_LONG);
                    return;
                }
            }
            SweepAreaLayer areaLayer = (SweepAreaLayer) shapeLayer;
            SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
            if (shape instanceof RectAreaOverlay) {
                // A pressed overlay means its delete handle was tapped. The shape is removed and
                // the selection moves to the last remaining one.
                if (((RectAreaOverlay) shape).isPressed()) {
                    areaChanged = true;
                    areaLayer.removeShape(shape);
                    areaLayer.selectLastOnly();
                    areaLayer.invalidate();
                }
            } else if (shape instanceof RectAreaShape) {
                blockTagChanged = true;
                RectAreaShape rectAreaShape = (RectAreaShape) shape;
                SweepArea sweepArea = rectAreaShape.getSweepArea();
                // A pressed tagged shape goes through delete confirmation. A tap on the shape body
                // toggles the lock against label visibility and mirrors that in the block layer's
                // selection.
                if (rectAreaShape.isPressed()) {
                    rectAreaShape.setPressed(false);
                    confirmDeleteCarpetArea(sweepArea, sweepArea.getTag(), shape, sweepAreaLayer, sweepArea.getRelativeRoom(), sweepArea.getId());
                } else if (rectAreaShape.isDownOnShape()) {
                    rectAreaShape.setDownOnShape(false);
                    rectAreaShape.setLocked(!rectAreaShape.isLabelVisible());
                    sweepAreaLayer.setSelected(rectAreaShape.getSweepArea().getId(), rectAreaShape.isLabelVisible());
                    areaLayer.invalidate();
                } else if (rectAreaShape.isActive() && rectAreaShape.isWasActive()) {
                    rectAreaShape.setLocked(!rectAreaShape.isLabelVisible());
                    sweepAreaLayer.setSelected(rectAreaShape.getSweepArea().getId(), rectAreaShape.isLabelVisible());
                    areaLayer.invalidate();
                }
            } else if (shape instanceof CircleAreaOverlay) {
                if (((CircleAreaOverlay) shape).isPressed()) {
                    areaChanged = true;
                    areaLayer.removeShape(shape);
                    areaLayer.selectLastOnly();
                    areaLayer.invalidate();
                }
            } else if (shape instanceof CircleAreaShape) {
                blockTagChanged = true;
                CircleAreaShape circleAreaShape = (CircleAreaShape) shape;
                SweepArea sweepArea = circleAreaShape.getSweepArea();
                if (circleAreaShape.isPressed()) {
                    circleAreaShape.setPressed(false);
                    confirmDeleteCarpetArea(sweepArea, sweepArea.getTag(), shape, sweepAreaLayer, sweepArea.getRelativeRoom(), sweepArea.getId());
                } else if (circleAreaShape.isDownOnShape()) {
                    circleAreaShape.setDownOnShape(false);
                    circleAreaShape.setLocked(!circleAreaShape.isLabelVisible());
                    sweepAreaLayer.setSelected(circleAreaShape.getSweepArea().getId(), circleAreaShape.isLabelVisible());
                    areaLayer.invalidate();
                } else if (circleAreaShape.isActive() && circleAreaShape.isWasActive()) {
                    circleAreaShape.setLocked(!circleAreaShape.isLabelVisible());
                    sweepAreaLayer.setSelected(circleAreaShape.getSweepArea().getId(), circleAreaShape.isLabelVisible());
                    areaLayer.invalidate();
                }
            } else if (shape instanceof PolylineAreaShape) {
                blockTagChanged = true;
                PolylineAreaShape polylineAreaShape = (PolylineAreaShape) shape;
                SweepArea sweepArea = polylineAreaShape.getSweepArea();
                if (polylineAreaShape.isPressed()) {
                    polylineAreaShape.setPressed(false);
                    confirmDeleteCarpetArea(sweepArea, sweepArea.getTag(), shape, sweepAreaLayer, sweepArea.getRelativeRoom(), sweepArea.getId());
                } else if (polylineAreaShape.isDownOnShape()) {
                    polylineAreaShape.setDownOnShape(false);
                    polylineAreaShape.setLocked(!polylineAreaShape.isLabelVisible());
                    sweepAreaLayer.setSelected(polylineAreaShape.getSweepArea().getId(), polylineAreaShape.isLabelVisible());
                    areaLayer.invalidate();
                } else if (polylineAreaShape.isActive() && polylineAreaShape.isWasActive()) {
                    polylineAreaShape.setLocked(!polylineAreaShape.isLabelVisible());
                    sweepAreaLayer.setSelected(polylineAreaShape.getSweepArea().getId(), polylineAreaShape.isLabelVisible());
                    areaLayer.invalidate();
                }
            } else if (shape instanceof PolygonAreaOverlay) {
                PolygonAreaOverlay polygonAreaOverlay = (PolygonAreaOverlay) shape;
                if (polygonAreaOverlay.isPressed()) {
                    areaChanged = true;
                    areaLayer.removeShape(shape);
                    areaLayer.selectLastOnly();
                    areaLayer.invalidate();
                } else if (polygonAreaOverlay.getTipCode() == 100) {
                    ToastUtils2.showTextToast(getContext(), getString(R.string.point_max_tips, polygonAreaOverlay.getMaxPoints()), Toast.LENGTH_SHORT);
                    polygonAreaOverlay.setTipCode(-1);
                } else if (polygonAreaOverlay.getTipCode() == 101) {
                    ToastUtils2.showTextToast(getContext(), getString(R.string.point_min_tips, polygonAreaOverlay.getMinPoints()), Toast.LENGTH_SHORT);
                    polygonAreaOverlay.setTipCode(-1);
                }
            } else if (shape instanceof PointsAreaOverlay) {
                PointsAreaOverlay pointsAreaOverlay = (PointsAreaOverlay) shape;
                if (pointsAreaOverlay.isPressed()) {
                    areaChanged = true;
                    areaLayer.removeShape(shape);
                    areaLayer.selectLastOnly();
                    areaLayer.invalidate();
                } else if (pointsAreaOverlay.getTipCode() == 100) {
                    ToastUtils2.showTextToast(getContext(), getString(R.string.point_max_tips, pointsAreaOverlay.getMaxPoints()), Toast.LENGTH_SHORT);
                    pointsAreaOverlay.setTipCode(-1);
                } else if (pointsAreaOverlay.getTipCode() == 101) {
                    ToastUtils2.showTextToast(getContext(), getString(R.string.point_min_tips, pointsAreaOverlay.getMinPoints()), Toast.LENGTH_SHORT);
                    pointsAreaOverlay.setTipCode(-1);
                }
            }
        } else if (layer == mapPresenter.getCleanLayer()) {
            if (shape instanceof AreaSelectShape) {
                AreaSelectShape areaSelectShape = (AreaSelectShape) shape;
                int selectedHandle = areaSelectShape.getSelectedHandle();
                // Handle 99 toggles the tag menu's expansion. Handles 100 to 400 apply the carpet,
                // dinner, sofa and other tags. Each handle is reset to 0 so a later redraw does
                // not fire it again.
                if (selectedHandle == 99) {
                    StatReporter.onEventSimple(getContext(), "3008");
                    areaSelectShape.setSelectedHandle(0);
                    areaSelectShape.setExpanded(!areaSelectShape.isExpanded());
                    areaSelectShape.invalidate();
                } else if (selectedHandle == 100) {
                    areaSelectShape.setSelectedHandle(0);
                    applyBlockTag("tag_carpet", areaSelectShape.getData());
                } else if (selectedHandle == 200) {
                    areaSelectShape.setSelectedHandle(0);
                    applyBlockTag("tag_dinner", areaSelectShape.getData());
                } else if (selectedHandle == 300) {
                    areaSelectShape.setSelectedHandle(0);
                    applyBlockTag("tag_sofa", areaSelectShape.getData());
                } else if (selectedHandle == 400) {
                    areaSelectShape.setSelectedHandle(0);
                    applyBlockTag("tag_other", areaSelectShape.getData());
                }
            }
        }
    }

    private void showChargingPileDialog() {
        new AlertDialogFragment.Builder()
                .message(getString(R.string.not_cover_charging_pile_tips))
                .canceledOnTouchOutside(false)
                .positiveText(getStringSafe(R.string.confirm))
                .onPositive((dialog, which) -> onChargeTipDismissNoop(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_not_cover_charging_pile");
    }

    private static void handleTouchDown(MapLayer layer, MapShape shape) {
        Logger.error("onTouchDown(layer=" + layer + ", shape=" + shape + ")");
        ShapeLayer shapeLayer = (ShapeLayer) layer;
        // All shapes are deselected before the touched one is highlighted, so only one shape
        // appears selected.
        shapeLayer.setAllSelected(false);
        shape.setHighlighted(true);
    }

    private void checkFirmwareUpdate() {
        // Firmware prompts are suppressed while the share dialog or the carpet question is on
        // screen, so two modals never stack.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            return;
        }
        if (this.carpetQuestionLayout != null && this.carpetQuestionLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        OTAInfo.Result result = OtaInfoManager.forSerial(this.sn).getResult();
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper == null || sweeper.getOnline() == 0 || result == null) {
            return;
        }
        // The prompt is shown only when a new version exists, the force value is 3, and the stored
        // status for this firmware pair is 1.
        if (result.getHasNew() == 1 && result.getIsForce() == 3) {
            int firmwareUpdateStatus = SweeperPrefs.getFirmwareUpdateStatus(getContext(), this.sn,
                    sweeper.getFirmwareVersionCode(), result.getVersionCode());
            if (firmwareUpdateStatus == 1 && !this.chargePileEnabled) {
                if (this.alertDialog != null && this.alertDialog.isShowing()) {
                    return;
                }
                // The stored status is set to 2 before showing the dialog, so the same firmware
                // pair prompts only once.
                SweeperPrefs.setSweepCellStatus(getContext(), this.sn,
                        sweeper.getFirmwareVersionCode(), result.getVersionCode(), 2);

                String descByLang = result.getDescByLang();
                if (TextUtils.isEmpty(descByLang)) {
                    descByLang = getString(R.string.detected_new_verion_tips);
                }
                this.activeDialog = new SweepDialogFragment();
                Bundle bundle = new Bundle();
                // The version label joins the version and the version code with a dot, for example
                // "2.1" and 35 give "2.1.35".
                bundle.putString("update_version", result.getVersion() + "." + result.getVersionCode());
                bundle.putString("update_content", descByLang);
                this.activeDialog.setArguments(bundle);
                this.activeDialog.setConfirmListener(new SweepDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Bundle bundle = new Bundle();
                        bundle.putString("sn", SweeperMapFragment.this.sn);
                        FragmentsActivity.startFragment2(SweeperMapFragment.this.getContext(), "firmware_update", bundle);
                        SweeperMapFragment.this.activeDialog.dismissAllowingStateLoss();
                    }
                });
                this.activeDialog.show(getChildFragmentManager(), "dialog_firmware_update");
            }
        }
    }

    private void handleShapeChanged(MapLayer layer, MapShape shape) {
        Logger.error("onChanged(layer=" + layer + ", shape=" + shape + ")");
        SweeperPoseLayer sweeperPoseLayer = mapPresenter.getSweeperLayer();
        if (shape instanceof RectAreaOverlay) {
            areaChanged = true;
            RectAreaOverlay rectAreaOverlay = (RectAreaOverlay) shape;
            rectAreaOverlay.syncRectToArea();
            // Forbidden areas covering a visible charging pile trigger a warning. Point-area
            // shapes warn whether or not they are forbidden.
            if (sweeperPoseLayer.isChargingPileVisible() && rectAreaOverlay.isForbidden() && rectAreaOverlay.isPointInBounds(sweeperPoseLayer.getChargingPilePos())) {
                showChargingPileDialog();
            }
        } else if (shape instanceof CircleAreaOverlay) {
            areaChanged = true;
            CircleAreaOverlay circleAreaOverlay = (CircleAreaOverlay) shape;
            circleAreaOverlay.syncCircleToArea();
            if (sweeperPoseLayer.isChargingPileVisible() && circleAreaOverlay.isForbidden() && circleAreaOverlay.isPointInBounds(sweeperPoseLayer.getChargingPilePos())) {
                showChargingPileDialog();
            }
            // A circle placed on the smart area layer triggers the circle-sweep tip.
            if (circleAreaOverlay.isCircleActive() && mapPresenter.getSmartAreaLayer() != null && mapPresenter.getSmartAreaLayer().hitTest(circleAreaOverlay.getCenter())) {
                showCircleSweepTips();
            }
        } else if (shape instanceof PolygonAreaOverlay) {
            areaChanged = true;
            PolygonAreaOverlay polygonAreaOverlay = (PolygonAreaOverlay) shape;
            polygonAreaOverlay.syncPolygon();
            if (sweeperPoseLayer.isChargingPileVisible() && polygonAreaOverlay.isForbidden() && polygonAreaOverlay.containsPoint(sweeperPoseLayer.getChargingPilePos())) {
                showChargingPileDialog();
            }
        } else if (shape instanceof PointsAreaOverlay) {
            areaChanged = true;
            PointsAreaOverlay pointsAreaOverlay = (PointsAreaOverlay) shape;
            pointsAreaOverlay.updateArea();
            if (sweeperPoseLayer.isChargingPileVisible() && pointsAreaOverlay.containsPoint(sweeperPoseLayer.getChargingPilePos())) {
                showChargingPileDialog();
            }
        } else if (shape instanceof RectAreaShape) {
            blockTagChanged = true;
            RectAreaShape rectAreaShape = (RectAreaShape) shape;
            // A moved tagged shape is locked and selected in the block layer before its rectangle
            // is recomputed and redrawn.
            rectAreaShape.setLocked(true);
            mapPresenter.getBlockAreaLayer().setSelected(rectAreaShape.getType(), true);
            rectAreaShape.updateAreaRect();
            rectAreaShape.invalidate();
        } else if (shape instanceof CircleAreaShape) {
            blockTagChanged = true;
            SweepAreaLayer sweepAreaLayer = mapPresenter.getBlockAreaLayer();
            CircleAreaShape circleAreaShape = (CircleAreaShape) shape;
            circleAreaShape.setLocked(true);
            sweepAreaLayer.setSelected(circleAreaShape.getType(), true);
            circleAreaShape.updateShape();
            circleAreaShape.invalidate();
            if (mapPresenter.getSmartAreaLayer() != null) {
                if (mapPresenter.getSmartAreaLayer().hitTest(circleAreaShape.getCenter())) {
                    showCircleSweepTips();
                }
            }
        }
    }

    private void resetToMapView() {
        isEditing = false;
        bottomSheet.updateSweepButtons();
        // Leaving edit mode resets the count text before the sweep-enabled state and button
        // visibility are recomputed.
        updateSweepCountText(0, 1, 0);
        updateSweepEnabled();
        mapPlaceholder.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        updateButtonVisibility();
        iconLeft.setVisibility(View.VISIBLE);
    }

    private void saveSmartArea(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MapInfo mapInfo = mapPresenter.getMapInfo();
            if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId2())) {
                SweepAreaList smartArea = mapInfo.getSmartArea();
                // Without stored smart areas, a default list is built from the room title array
                // before saving. The save needs a non-empty second clean id.
                if (smartArea == null) {
                    smartArea = mapPresenter.createSmartAreaList2(mapInfo, getResources().getStringArray(R.array.room_title));
                    applyAreaDefaults(smartArea, true, 1);
                }
                areaName = presenter.setSmartAreaInfo(mapInfo.getCleanId2(), "saveMap", smartArea);
            }
        }
    }

    private void showShareMapTips2(boolean isCheckSweepState) {
        Logger.error("showShareMapTips(isCheckSweepState=" + isCheckSweepState + ")");
        if (!DensityUtil.isShareSupported()) {
            return;
        }
        // The sweep-finished flag is consumed here before any other check. If a later condition
        // returns early, the share prompt is not offered again for that sweep.
        if (!SweeperPrefs.isSweepFinished(getContext(), sn)) {
            return;
        }
        SweeperPrefs.setSweepFinished(getContext(), sn, false);
        Sweeper sweeper = presenter.getSweeper();
        Logger.error("showShareMapTips -> 判断是否要弹出是否分享地图的提示框 sweeper=" + sweeper);
        if (isCheckSweepState && !SweeperStateChecker.isStandby(sweeper)) {
            return;
        }
        if (errorHandled) {
            return;
        }
        if (mapPresenter.getMapInfo() == null || TextUtils.isEmpty(mapPresenter.getMapInfo().getCleanId())) {
            return;
        }
        // The prompt is posted with a 150 ms delay on the map view rather than run directly, so it
        // runs after the current layout and message cycle.
        mapView.postDelayed(pendingRunnable, 150L);
    }

    private boolean showSweepStrategyGuide2() {
        Logger.error("showSweepStrategyGuide()");
        Sweeper sweeper = presenter.getSweeper();
        if ((sweeper != null && sweeper.getOnline() == 0) || mapPresenter.isMapEmpty()) {
            return false;
        }
        int sweepTimerCount = SweeperPrefs.getSweepTimerCount(getContext(), sn);
        // Only every fifth sweep counts as a prompt point: a timer count of 0, 5, 10 and so on
        // passes, while 3 or 7 returns false at once.
        if (sweepTimerCount % 5 != 0) {
            return false;
        }
        if (sweeper != null && sweeper.hasTimerTask()) {
            Logger.error("showSweepStrategyGuide() -> 已经存在定时任务了就不提示了");
            return false;
        }
        if (!SweeperPrefs.shouldShowTimerDialog(getContext(), sn)) {
            return false;
        }
        try {
            // The flag is cleared before show() so a failure inside the try block still counts as
            // shown, and the guide is not retried on every sweep.
            SweeperPrefs.setHaveShowTimerDialog(getContext(), sn, false);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("sn", sn);
            bundle.putString("model", model);
            restoreDialog = new SweepStrategyDialog();
            restoreDialog.setArguments(bundle);
            restoreDialog.show(getChildFragmentManager(), "dialog_sweep_strategy_guide");
            return true;
        } catch (Exception exception) {
            Logger.error("showSweepStrategyGuide -> exception=" + exception);
        }
        return false;
    }

    private void pauseAndShowMap3dTip(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            presenter.pauseSweep();
            // The sweep is paused before switching to room mode. The 3D tip appears only if the
            // charging tip flag is set.
            setRoomMode2();

            if (chargingTipShown) {
                areaManager.show(getStringSafe(R.string.map3d_only_in_house_tab_display), null);
            }
        }
    }

    private boolean showCarpetConfirmDialog() {
        // The flag is reset on first entry, so the carpet question is asked at most once per time
        // it is set, even when the other conditions fail.
        if (chargePileEnabled) {
            this.chargePileEnabled = false;
            // The carpet question is asked only for an empty map on a device whose carpet-adjust
            // support equals 1.
            if (isFragmentActive() && mapPresenter.isMapEmpty() && this.sweeperSupport != null && this.sweeperSupport.getSupportCarpetAdjust() == 1) {
                alertDialog = new AlertDialogFragment.Builder()
                        .cancelable(false)
                        .title(getStringSafe(R.string.user_confirm_have_carpet_title))
                        .message(getStringSafe(R.string.user_confirm_have_carpet_content))
                        .negativeText(getStringSafe(R.string.user_confirm_have_carpet_negative))
                        .positiveText(getStringSafe(R.string.user_confirm_have_carpet_positive))
                        .onPositive((dialog, which) -> onCarpetAutoChoice(dialog, which))
                        .build();
                alertDialog.show(getChildFragmentManager(), "show_user_confirm_carpet");
                return true;
            }
            return false;
        }
        return false;
    }

    private void pauseAndResetSweep(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            presenter.pauseSweep();
            startTotalMode();
        }
    }

    private void showUserRatingDialog() {
        int sweepTimerCount = SweeperPrefs.getSweepTimerCount(getContext(), sn);
        // The rating dialog uses the same counter but on a seven-step cycle. Counts such as 0, 7
        // and 14 pass, and it is also gated by a stored per-device flag.
        if (sweepTimerCount % 7 != 0 || !SweeperPrefs.shouldShowUserRating(getContext(), sn)) {
            return;
        }
        // The flag is cleared before the dialog is shown, so the prompt appears at most once per
        // device even if the user dismisses it.
        SweeperPrefs.setSweepUserRating(getContext(), sn, false);
        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        RatingDialogFragment ratingDialogFragment = new RatingDialogFragment();
        ratingDialogFragment.setArguments(bundle);
        ratingDialogFragment.show(getChildFragmentManager(), "user_rating_dialog");
    }

    private void addRegionArea(AreaLayer overlayLayer, String title) {
        // At most 15 region shapes are allowed. Adding the 16th shows the limit toast instead.
        if (overlayLayer.getShapes().size() < MAX_REGION_COUNT) {
            areaChanged = true;
            overlayLayer.addAreaShape(mapView.getWidth(), mapView.getHeight(), title);
            overlayLayer.selectLastOnly();
        } else {
            ToastUtils2.showTextToast(getContext(), getString(R.string.region_max_count, MAX_REGION_COUNT), Toast.LENGTH_SHORT);
        }
    }

    private void pauseAndResetArea(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            presenter.pauseSweep();
            // The sweep is paused before switching to area mode, then the block-clean guide may
            // show, then the 3D tip under the same flag.
            setAreaMode2();

            maybeShowBlockCleanGuide();
            if (chargingTipShown) {
                areaManager.show(getStringSafe(R.string.map3d_only_in_house_tab_display), null);
            }
        }
    }

    private void startAreaSweep() {
        StatReporter.onEventSimple(getContext(), "3055");
        SweepAreaLayer2 sweepAreaLayer2 = mapPresenter.getBlockAreaLayer();
        List<SweepArea> sweepAreas = sweepAreaLayer2.getSweepAreas();
        AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
        // With no areas at all, the sweep button is reset to its unselected state before the error
        // toast, so the UI does not stay in a started look.
        if (sweepAreas.size() == 0) {
            chargeController.selectSweep();
            ToastUtils2.showResToast(getContext(), R.string.area_sweep_error_empty_area, Toast.LENGTH_LONG);
            return;
        }
        List<Integer> cleanAreaIds = getCleanAreaIds();
        if (areaLayer != null) {
            List<MapShape> shapes = sweepAreaLayer2.getShapes();
            SweeperSupport sweeperSupport = this.sweeperSupport;
            // If the selected areas hit the smart area layer, the sweep is refused and the circle
            // tip is shown instead. The last argument tells the hit test whether block cleaning
            // applies.
            if (areaLayer.hitTestIds(shapes, cleanAreaIds, sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1)) {
                chargeController.selectSweep();
                showCircleSweepTips();
                return;
            }
        }
        SweeperSupport sweeperSupport2 = this.sweeperSupport;
        boolean z2 = sweeperSupport2 != null && sweeperSupport2.getSupportBlockClean() == 1;
        // With block cleaning supported, at least one area must be selected. Having areas on the
        // layer is not enough.
        if (z2 && cleanAreaIds.size() == 0) {
            ToastUtils2.showResToast(getContext(), R.string.area_sweep_error_empty_area_selected, Toast.LENGTH_LONG);
            chargeController.selectSweep();
            return;
        }
        int selectedSpecialAreas = 0;
        if (z2) {
            Sweeper sweeper = this.presenter.getSweeper();
            // Special areas are counted only when block cleaning is supported and the mop status
            // is 1 or 2. Otherwise the count stays 0 and the sweep starts normally.
            if (sweeper != null && (sweeper.getMopStatus() == 1 || sweeper.getMopStatus() == 2)) {
                selectedSpecialAreas = countSelectedSpecialAreas(sweepAreas, cleanAreaIds);
            }
        }
        // A result of 1 blocks the start: the sweep button is reset and only the mop tip shows. A
        // result of 3 lets the sweep start and then shows a different mop tip. Any other value
        // starts the sweep silently.
        if (selectedSpecialAreas == 1) {
            chargeController.selectSweep();
            showMopModeTips(getStringSafe(R.string.block_area_check_carpet_mop));
        } else {
            // The map areas, tags and caches are updated only after the sweep request is issued.
            // The sweep timer count rises once per successful start, and it drives both the
            // strategy guide and the rating prompt.
            this.presenter.startAreaSweep(sweepAreas, false, null, z2, this.areaSweepMode, this.cleanRepeatCount, cleanAreaIds);
            setMapAreas(sweepAreas);
            applyBlockSweepTags(sweepAreaLayer2);
            sweepAreaLayer2.setPendingCache(false);
            SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);

            // The saved areas are cleared after starting, so the next edit session begins from the
            // areas just sent.
            sweepAreaLayer2.clearSavedAreas();
            bottomSheet.showSweepCountAndEdit();
            SweeperPrefs.incrementSweepTimerCount(getContext(), sn);
            if (selectedSpecialAreas == 3) {
                showMopModeTips(getStringSafe(R.string.block_area_check_carpet_mop_other));
                return;
            }
            // The strategy guide and the rating dialog are mutually exclusive for one sweep start.
            // When the guide is shown, the rating check is skipped.
            if (showSweepStrategyGuide2()) {
                return;
            }
            showUserRatingDialog();
        }
    }

    private void addRoomArea(SweepAreaLayer2 areaLayer2, String myTitle) {
        // Room areas cap at 30. New areas are placed using the current map view size, so the view
        // must already be laid out.
        if (areaLayer2.getShapes().size() < maxAreaCount) {
            areaLayer2.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), myTitle, null);
            areaLayer2.resetBlockStates();
            return;
        }
        ToastUtils2.showTextToast(getContext(), getString(R.string.region_max_count, maxAreaCount), Toast.LENGTH_SHORT);
    }
}
