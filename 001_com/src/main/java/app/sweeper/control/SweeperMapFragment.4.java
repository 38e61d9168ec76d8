package app.sweeper.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import app.common.ProductNameMapper;
import app.common.StatReporter;
import app.common.SweeperStateChecker;
import app.dialog.SnDialogFragment;
import app.dialog.InDustGuideDialog;
import app.dialog.OtherGuideDialog;
import app.dialog.GuideDialogV2;
import app.sweeper.Logger;
import app.carpet.PathLayer;
import app.carpet.SweepAreaLayer;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;
import app.sweeper.ui2.SweepStatsView;
import app.sweeper.ui2.SweeperStatusView;
import app.sweeper.ui2.ArrowItemView;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.MopController;
import app.api.ApiClient;
import app.api.ApiService;
import app.selection.AreaSelector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫地机地图界面
 */
public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener, SweeperMapView, MapListener, BaseItemView.OnItemClickListener {
    private View bottomPanelView;
    private SweepControlPanel bottomSheet;
    private SweeperStatusView batteryPanel;
    private View areaTipView;
    private MapView mapView;
    private ModelTextureView modelView;
    private TextView areaNameView;
    private View contentView;
    private Bitmap cachedBitmap;
    private SweepModePopup areaOperator;
    private ArrowItemView areaPresenter;
    private SweepStatsView areaUnitHelper;
    private int lastSubState;
    private boolean isAreaUnitChanged = false;
    private TextView emptyMapText;
    private View boxSelectView;
    private TextButton waterPumpButton;
    private TextButton cancelButton;
    private TextButton modeButton;
    private TextButton mopButton;
    private TextView hintView;
    private float lastX;
    private AreaSelector areaSelector;
    private SweeperSupport sweeperSupport;
    private Runnable pendingRunnable;
    private SweepShareInfo shareInfo = new SweepShareInfo();
    private MopController cleanStateHelper;
    private SweeperPresenter presenter;
    private AlertDialogFragment alertDialog;
    private boolean errorHandled;
    private MapPresenter mapPresenter;
    private SnDialogFragment autoForbidDialog;
    private String pendingMapId;
    private boolean hasPendingCleanEnd = false;
    private boolean chargingTipShown = false;

    /**
     * pendingMapId holds the clean id that last opened a guide dialog, so each finished clean can
     * raise the guide at most once.
     */
    private void handleCleaningAndEnd(MapInfo mapInfo, Sweeper sweeper) {
        Logger.error("cleaningAndEndChanged  prevCleanId=" + pendingMapId + ",  mapInfo=" + mapInfo);
        // errorHandled is raised whenever the map has no smart-area data, even if the rest of this
        // method then does nothing.
        if (mapInfo != null && (mapInfo.getSmartArea() == null || mapInfo.getSmartArea().getValue() == null)) {
            errorHandled = true;
        }
        // Only a non-empty clean id that differs from the one already handled gets past this
        // point.
        if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId()) && !TextUtils.equals(pendingMapId, mapInfo.getCleanId())) {
            // The guide is only offered when the sub state is 0. Any other sub state leaves
            // pendingMapId unchanged, so a later call for the same clean can still show it.
            if (sweeper != null && sweeper.getSubState() == 0) {
                Logger.error("cleaningAndEndChanged  smartArea=" + mapInfo.getSmartArea());
                // The guide opens either for a pending clean end with no smart areas, or for the
                // first room division, which opens it on its own.
                if ((hasPendingCleanEnd && (mapInfo.getSmartArea() == null || mapInfo.getSmartArea().getValue() == null)) || mapInfo.getIsFirstDivision() == 1) {
                    errorHandled = false;
                    // The delayed pendingRunnable is cancelled so it cannot act after the guide
                    // has taken over.
                    mapView.removeCallbacks(pendingRunnable);
                    if (mapInfo.getIsFirstDivision() == 1) {
                        presenter.setAreaSplitFinish("area");
                    }
                    // sweeperSupport is read here without a null check, although the next branch
                    // does check it.
                    if (sweeperSupport.getSupportInDust() == 1) {
                        // An InDust or V2 guide that is already showing is reused rather than
                        // stacked. The confirm listener is set again either way, so it always
                        // opens the editor for the current state.
                        if (autoForbidDialog == null || !autoForbidDialog.isShowing()) {
                            autoForbidDialog = InDustGuideDialog.show(getChildFragmentManager(), shareInfo.getSn());
                        }
                        if (autoForbidDialog != null) {
                            autoForbidDialog.setOnConfirmListener(new SnDialogFragment.OnConfirmListener() {
                                @Override
                                public void onClick() {
                                    openSmartAreaEditor(1);
                                }
                            });
                        }
                    } else if (sweeperSupport != null && sweeperSupport.getSupportRoomType() == 1) {
                        if (autoForbidDialog == null || !autoForbidDialog.isShowing()) {
                            autoForbidDialog = GuideDialogV2.show(getChildFragmentManager(), shareInfo.getSn());
                        }
                        if (autoForbidDialog != null) {
                            autoForbidDialog.setOnConfirmListener(new SnDialogFragment.OnConfirmListener() {
                                @Override
                                public void onClick() {
                                    openSmartAreaEditor(1);
                                }
                            });
                        }
                    } else {
                        // This guide is shown every time, without the "already showing" check used
                        // by the other two branches. Its confirm opens the editor with 0 instead
                        // of 1.
                        autoForbidDialog = OtherGuideDialog.show(getChildFragmentManager(), shareInfo);
                        if (autoForbidDialog != null) {
                            autoForbidDialog.setOnConfirmListener(new SnDialogFragment.OnConfirmListener() {
                                @Override
                                public void onClick() {
                                    openSmartAreaEditor(0);
                                }
                            });
                        }
                    }
                    // The id is recorded only after a dialog path has run. Once it is stored, the
                    // same clean id is ignored from then on.
                    pendingMapId = mapInfo.getCleanId();
                }
            }
        }
    }

    private void updateSweepMethodTab(Sweeper sweeper) {
        Logger.error("updateSweepMethodTab(sweeper=" + sweeper + ")");
        int subSate = sweeper.getSubState();
        // An empty map outside mode 0 always falls back to total mode, even if the sub state has
        // not changed.
        if (subSate == 0 && mapPresenter.isMapEmpty() && mapPresenter.getPresenterMode() != 0) {
            startTotalMode();
        } else if (lastSubState != subSate) {
            // lastSubState is updated even when areaTipView is visible and no switch happens. That
            // sub state is then treated as handled and is not applied later.
            lastSubState = subSate;
            if (areaTipView.getVisibility() != View.VISIBLE) {
                if (subSate == 0) {
                    // On returning to sub state 0, the previous method is restored only when the
                    // native mode is above 1. Otherwise the view drops to total mode.
                    if (sweeper.getLastSubState() != 0 && mapPresenter.getNativeMode() > 1) {
                        switchSweepMethod(sweeper.getLastSubState());
                    } else {
                        startTotalMode();
                    }
                } else {
                    switchSweepMethod(subSate);
                }
            }
        }
    }

    /**
     * 更新扫地机状态
     */
    private void updateSweepStatus(Sweeper sweeper) {
        Logger.error("updateSweepStatus(sweeper=" + sweeper + ")");
        updateSettingTimeTips(true);
        batteryPanel.updateStatus(sweeper);
        if (bottomSheet != null) {
            bottomSheet.updateSweeper(sweeper);
        }
        updateSweepButtons(sweeper, 1);

        if (areaNameView.getVisibility() != View.VISIBLE) {
            boolean z;
            // The mode and water buttons may show only while the map or 3D model is visible and
            // the area tip is hidden.
            if ((mapView.getVisibility() == View.VISIBLE || (modelView != null && modelView.getVisibility() == View.VISIBLE)) && areaTipView.getVisibility() != View.VISIBLE) {
                z = true;
            } else {
                z = false;
            }
            switch (sweeper.getMopStatus()) {
                // In sweep-only mode the visibility of the buttons is left as it was. The water
                // button is dimmed to alpha 0.36 instead of hidden.
                case 0:
                    modeButton.setIconTop(R.drawable.icon_button_sweep_only);
                    modeButton.setText(R.string.title_sweep_mode);
                    updateSweepCountText(2, 1, 0);
                    waterPumpButton.setButtonAlpha(0.36f);
                    updateMopCarpetState(0);
                    break;
                case 1:
                    waterPumpButton.setVisibility(z && sweeperSupport.getWaterPump() != 0 ? View.VISIBLE : View.GONE);
                    modeButton.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
                    modeButton.setIconTop(R.drawable.icon_button_sweep_mop);
                    modeButton.setText(R.string.title_sweep_mop_mode);
                    updateSweepCountText(2, 1, 1);
                    waterPumpButton.setButtonAlpha(1.0f);
                    updateMopCarpetState(1);
                    break;
                case 2:
                    waterPumpButton.setVisibility(z && sweeperSupport.getWaterPump() != 0 ? View.VISIBLE : View.GONE);
                    modeButton.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
                    modeButton.setIconTop(R.drawable.icon_button_mop_only);
                    modeButton.setText(R.string.title_mop_mode);
                    updateSweepCountText(2, 1, 2);
                    waterPumpButton.setButtonAlpha(1.0f);
                    updateMopCarpetState(1);
                    break;
            }
            // In mode 1, when countAreas(1) is 1, the water button is dimmed even if the mop
            // status enabled it above.
            if (countAreas(1) == 1 && mapPresenter.getPresenterMode() == 1) {
                waterPumpButton.setButtonAlpha(0.36f);
            }
            // Auto water takes priority over the level. A water value outside 1 to 3 leaves the
            // previous icon and text in place.
            if (sweeper.getAutoWater() == 1) {
                waterPumpButton.setIconTop(R.drawable.icon_water_volume_auto);
                waterPumpButton.setText(R.string.title_water_volume_auto);
            } else {
                switch (sweeper.getWater()) {
                    case 1:
                        waterPumpButton.setIconTop(R.drawable.icon_water_volume_low);
                        waterPumpButton.setText(R.string.title_water_volume_low);
                        break;
                    case 2:
                        waterPumpButton.setIconTop(R.drawable.icon_water_volume_middle);
                        waterPumpButton.setText(R.string.title_water_volume_middle);
                        break;
                    case 3:
                        waterPumpButton.setIconTop(R.drawable.icon_water_volume_high);
                        waterPumpButton.setText(R.string.title_water_volume_high);
                        break;
                }
            }
        }

        // The final call uses type 0, which follows the current presenter mode and the sweeper's
        // own mop status rather than the values applied above.
        updateSweepCountText(0, 1, 0);
    }

    /**
     * The same rule sets every count label. A clean-times value of 2 with mop status 0 or 1 gives
     * count 2 and the "depth" text. A value of 2 with mop status 2 gives count 2 and "only mop".
     * Anything else gives count 1. For example, cleanTimes 2 with mopStatus 2 shows 2 and "only
     * mop", while cleanTimes 3 shows 1.
     */
    private void updateSweepCountText(int type, int subState, int mopStatus) {
        MapInfo mapInfo = mapPresenter.getMapInfo();
        Sweeper sweeper = presenter.getSweeper();
        // Nothing is updated until both the map and the sweeper are available.
        if (mapInfo != null && sweeper != null) {
            // Type 1 takes the count from the subState argument. Type 2 takes it from the mode's
            // clean times and uses the mopStatus argument. Other types use the mode's clean times
            // with the sweeper's current mop status.
            if (type == 1) {
                if (subState == 2) {
                    bottomSheet.setSweepCount(2);
                    if (sweeper.getMopStatus() == 0 || sweeper.getMopStatus() == 1) {
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_depth));
                    } else {
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_only_mop));
                    }
                } else {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count));
                }
            } else if (type == 2) {
                int cleanTimes;
                if (mapPresenter.getPresenterMode() == 1) {
                    // When smart-area data is missing, the count falls back to a single clean.
                    if (mapPresenter.getMapInfo() == null || mapPresenter.getMapInfo().getSmartArea() == null) {
                        cleanTimes = 1;
                    } else {
                        cleanTimes = mapPresenter.getMapInfo().getSmartArea().getCleanTimes();
                    }
                    if (cleanTimes == 2 && (mopStatus == 0 || mopStatus == 1)) {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_depth));
                        return;
                    } else if (cleanTimes != 2 || mopStatus != 2) {
                        bottomSheet.setSweepCount(1);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count));
                        return;
                    } else {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_only_mop));
                        return;
                    }
                } else if (mapPresenter.getPresenterMode() == 2) {
                    // In box mode the clean times come from the block-area layer's mode, not from
                    // the map info.
                    int boxCleanTimes = mapPresenter.getBlockAreaLayer().getMode();
                    if (boxCleanTimes == 2 && (mopStatus == 0 || mopStatus == 1)) {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_depth));
                        return;
                    } else if (boxCleanTimes != 2 || mopStatus != 2) {
                        bottomSheet.setSweepCount(1);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count));
                        return;
                    } else {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_only_mop));
                        return;
                    }
                } else {
                    if (mapPresenter.getMapInfo() != null) {
                        cleanTimes = mapPresenter.getMapInfo().getGlobalCleanTimes();
                    } else {
                        cleanTimes = 1;
                    }
                    if (cleanTimes == 2 && (mopStatus == 0 || mopStatus == 1)) {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_depth));
                        return;
                    } else if (cleanTimes != 2 || mopStatus != 2) {
                        bottomSheet.setSweepCount(1);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count));
                        return;
                    } else {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getResString(R.string.sweep_count_only_mop));
                        return;
                    }
                }
            } else if (mapPresenter.getPresenterMode() == 1 && !mapPresenter.getVirtualWallLayer().isEditable()) {
                if (mapPresenter.getMapInfo() == null || mapPresenter.getMapInfo().getSmartArea() == null) {
                    subState = 1;
                } else {
                    subState = mapPresenter.getMapInfo().getSmartArea().getCleanTimes();
                }
                if (subState == 2 && (sweeper.getMopStatus() == 0 || sweeper.getMopStatus() == 1)) {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count_depth));
                    return;
                } else if (subState != 2 || sweeper.getMopStatus() != 2) {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count));
                    return;
                } else {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count_only_mop));
                    return;
                }
            } else if (mapPresenter.getPresenterMode() == 2 && !mapPresenter.getBlockAreaLayer().isEditable()) {
                int boxCleanTimes = mapPresenter.getBlockAreaLayer().getMode();
                if (boxCleanTimes == 2 && (sweeper.getMopStatus() == 0 || sweeper.getMopStatus() == 1)) {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count_depth));
                    return;
                } else if (boxCleanTimes != 2 || sweeper.getMopStatus() != 2) {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count));
                    return;
                } else {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count_only_mop));
                    return;
                }
            } else if (mapPresenter.getPresenterMode() == 0) {
                if (mapPresenter.getMapInfo() != null) {
                    subState = mapPresenter.getMapInfo().getGlobalCleanTimes();
                } else {
                    subState = 1;
                }
                if (subState == 2 && (sweeper.getMopStatus() == 0 || sweeper.getMopStatus() == 1)) {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count_depth));
                    return;
                } else if (subState != 2 || sweeper.getMopStatus() != 2) {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count));
                    return;
                } else {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getResString(R.string.sweep_count_only_mop));
                    return;
                }
            }
        }
    }

    private void confirmDeleteCarpetArea(SweepArea sweepArea, String overlayName, MapShape shape, SweepAreaLayer layer, int mode, int message) {
        // A carpet area with no cache type needs confirmation before it is deleted. Every other
        // shape is removed straight away below.
        String sugo = sweepArea != null ? sweepArea.getCacheType() : null;
        if (sweepArea != null && (TextUtils.equals(overlayName, "tag_carpet") || TextUtils.equals(overlayName, "tag_carpet_auto")) && TextUtils.isEmpty(sugo)) {
            String content = getResString(R.string.block_sweep_delete_carpet_big_area_content);
            // The second wording is used only when automatic carpet recognition is on and the area
            // is not a tiny carpet. Otherwise the default content stays.
            if (!(presenter.getSweeper() == null || presenter.getSweeper().getCarpetAutoRecognize() == 0)) {
                if (TextUtils.equals(sweepArea.getMode(), "mode_tiny_carpet")) {
                    content = getResString(R.string.block_sweep_delete_carpet_big_area_content);
                } else {
                    content = getResString(R.string.block_sweep_delete_carpet_big_area_content_two);
                }
            }
            new AlertDialogFragment.Builder().setTitle(getResString(R.string.block_sweep_delete_carpet_title)).setMessage(content).setNegativeText(getResString(R.string.cancel)).setPositiveText(getResString(R.string.delete)).setOnClickListener((dialogInterface, i) -> onRemoveAreaConfirm(layer, shape, message, mode, dialogInterface, i)).build().show(getChildFragmentManager(), "dialog_delete_carpet");
            return;
        }
        // The shape is removed, the change saved, the layer redrawn, and only then are listeners
        // notified, so they see the stored result.
        layer.removeShape(shape);
        layer.saveChanges();
        layer.refresh();
        layer.notifyAreaChanged(message, false);
    }


    private void onCarpetAutoChoice(DialogInterface dialogInterface, int i) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Any other button does
        // nothing.
        if (i == -1) {
            StatReporter.onEventSimple(getContext(), "3060");
            if (presenter != null) {
                presenter.setCarpetAuto(true);
            }
        } else if (i == -2) {
            StatReporter.onEventSimple(getContext(), "3061");
            if (presenter != null) {
                presenter.setCarpetAuto(false);
            }
        }
    }


    private void updateAutoOrder(MapInfo mapInfo) {
        // The order button is frozen while the virtual wall layer is being edited. A null map info
        // shows the order as not automatic.
        if (!mapPresenter.getVirtualWallLayer().isEditable()) {
            updateSweepOrderButton(mapInfo != null && mapInfo.isAutoOrder());
        }
    }

    private void uploadFirmwareInfo() {
        Sweeper sweeper = presenter.getSweeper();
        String model = ProductNameMapper.getInstance().getOtaName(sweeper.getModel());
        String version = sweeper.getFirmwareVersion();
        // An empty firmware version is sent as "v1" so the query always carries a version.
        if (TextUtils.isEmpty(version)) {
            version = "v1";
        }
        int versionCode = sweeper.getFirmwareVersionCode();
        // The request is bound to the view lifecycle, so it is dropped on DESTROY_VIEW, and the
        // result or error is handled through the callbacks.
        ApiClient.create(ApiService.class).queryOtaInfo(7, "360SmartIOT_Clean_Fireware_" + model, 2, version, versionCode - 1, sn).e(bindToLifecycle(BaseFragment.Event.DESTROY_VIEW)).Q(lc.a_2.b()).D(ec.a_2.a()).M(otaInfo -> showOtaInfo(otaInfo), throwable -> onNetworkError(throwable));
    }

    private void loadPathFromCache() {
        Logger.error("loadPathFromCache()");
        PathLayer pathLayer = mapPresenter.getPathLayer();
        Sweeper sweeper = presenter.getSweeper();
        if (pathLayer != null && sweeper != null) {
            // The path style is set before the cached path loads, so the path is drawn in the
            // sweeper's chosen style.
            pathLayer.setPathStyle(sweeper.getShowPathType());
        }
        PathInfo pathInfo = mapPresenter.loadPath();
        // The share info keeps its previous path when the cache has no path or no positions.
        if (!(pathInfo == null || pathInfo.getPosArray() == null)) {
            shareInfo.setPath(pathInfo.getPosArray());
        }
    }

    private void animateValue(float number1, float number2, Interpolator interpolator) {
        // The larger of the two endpoints is passed to every frame, whichever direction the
        // animation runs.
        final float pending = Math.max(number1, number2);
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{number1, number2});
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> updateOverlayAnimation(pending, animation));
        animator.start();
    }

    // Enables the sweep count option unless the current mode or the running state forbids it
    private void updateSweepCountEnabled() {
        Sweeper sweeper = presenter.getSweeper();
        if (mapPresenter.getPresenterMode() == 1) {
            if (countAreas(1) == 1) {
                bottomSheet.setCountEnabled(false);
            } else if (SweeperStateChecker.isWorking(sweeper) && (sweeper.getSubState() == 6 || sweeper.getSubState() == 0)) {
                bottomSheet.setCountEnabled(false);
            } else {
                bottomSheet.setCountEnabled(true);
            }
        } else if (mapPresenter.getPresenterMode() == 0) {
            if (SweeperStateChecker.isWorking(sweeper) && sweeper.getSubState() == 1) {
                bottomSheet.setCountEnabled(false);
            } else {
                bottomSheet.setCountEnabled(true);
            }
        } else if (mapPresenter.getPresenterMode() == 2) {
            if (areaTipView.getVisibility() == View.VISIBLE) {
                bottomSheet.setCountEnabled(true);
            } else if (SweeperStateChecker.isWorking(sweeper) && sweeper.getSubState() == 2) {
                bottomSheet.setCountEnabled(false);
            } else {
                bottomSheet.setCountEnabled(true);
            }
        }
    }

    private Bitmap loadScaledBitmap(int resource) {
        // cachedBitmap keeps the unscaled source, and a new scaled copy is returned.
        cachedBitmap = ((BitmapDrawable) getResources().getDrawable(resource)).getBitmap();
        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        int dpi = (int) (160.0f * display.density);
        // The scale is the screen height over 2560. For example, a 1920 px screen gives 0.75, so a
        // 200 px image becomes 150 px. The dpi value is only logged.
        float size = ((float) screenHeight) / 2560.0f;
        Logger.debug("modifyBitmapSize：(size=" + size + ",dpi=" + dpi + ",screenHeight=" + screenHeight + ",screenWidth=" + screenWidth + ")");
        int[] pixels = new int[]{cachedBitmap.getWidth(), cachedBitmap.getHeight()};
        Matrix m = new Matrix();
        m.postScale(size, size);
        return Bitmap.createBitmap(cachedBitmap, 0, 0, pixels[0], pixels[1], m, true);
    }

    /**
     * This never returns null. With no selection the list is empty.
     */
    private List<Integer> getCleanAreaIds() {
        List<Integer> ids = mapPresenter.getBlockAreaLayer().getSelectedIds();
        if (ids == null) {
            return new ArrayList();
        }
        return ids;
    }

    private void onAreaUnitChanged(Context context) {
        Logger.error("onAreaUnitChanged() -> mIsAreaUnitChanged=" + isAreaUnitChanged);
        // The stats view refreshes only after the area unit has been marked as changed.
        if (isAreaUnitChanged) {
            areaUnitHelper.refresh();
            Sweeper sweeper = presenter.getSweeper();
            if (sweeper != null) {
                areaUnitHelper.setSweepArea(sweeper.getArea());
            }
            areaUnitHelper.setBatteryLevel(mapPresenter.getNativeMode());
        }
    }

    private int resolveWaterPumpFlag(SweepAreaList areaList) {
        // When sweep strategy is supported, the list's own attribute flag is the answer and the
        // areas are not checked.
        if (areaList != null && sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() > 0) {
            return areaList.getIsAttrOn();
        }
        if (areaList != null && areaList.getValue() != null && areaList.getValue().size() > 0) {
            Iterator it = areaList.getValue().iterator();
            while (it.hasNext()) {
                SweepArea area = (SweepArea) it.next();
                // The result is 1 if any area has a wind mode and a positive clean count, and
                // either the pump value is 0 or the pump value is 1 with a positive area pump.
                // Without sweeperSupport, or with an empty list, the result is 0.
                if (!(TextUtils.isEmpty(area.getWindMode()) || area.getCleanTimes() <= 0 || sweeperSupport == null || (sweeperSupport.getWaterPump() != 0 && (sweeperSupport.getWaterPump() != 1 || area.getWaterPump() <= 0)))) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
