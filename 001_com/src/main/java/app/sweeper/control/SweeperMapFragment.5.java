package app.sweeper.control;

import android.content.Context;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import java.io.File;
import java.util.List;

import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.PointsAreaOverlay;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.RectAreaOverlay;

import app.carpet.AreaLayer;
import carpet.CarpetAdjustFragment;
import carpet.CleanLayerRef;
import app.carpet.SweeperPoseLayer;

import app.sweeper.ui2.ArrowItemView;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.MopController;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.SweepOrderEditor;
import app.sweeper.ui2.SweepStatsView;
import app.sweeper.ui2.SweepTabs;
import app.sweeper.ui2.SweeperStatusView;
import app.sweeper.ui2.StatusButtons;
import app.sweeper.ui2.TipView;
import app.sweeper.ui2.TipsItem;
import app.sweeper.ui2.WaterVolumePanel;

import app.sweeper.ui.TipsDialogFragment;

import app.sweeper.AndroidUtils2;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;

import app.settings.SweeperPrefs;

import app.common.StatReporter;

import helper.MapTypeHelper;

import sweeper.MapPresenter;
import sweeper.SweeperMapView;

public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener, BaseItemView.OnItemClickListener,
        SweeperMapView, MapListener {
    private SweeperPresenter presenter;
    private MapPresenter mapPresenter;
    private View contentView;
    private View contentView2;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMapText;
    private TextView secondaryText;
    private TextView hintView;
    private View bottomPanelView;
    private TextView hintText;
    private TextView mapEmptyDustTip;

    private View detailView;
    private View carpetQuestionLayout;
    private View firmwareNotice;
    private View mapPlaceholder;
    private View sweepModeContainer;
    private TextView areaNameView;
    private TextView statusView;
    private TextButton waterPumpButton;
    private TextButton modeButton;
    private TextButton sweepOrderButton;
    private TextButton cancelButton;
    private View alphaOverlay;


    private SweepStatsView areaUnitHelper;
    private SweeperStatusView batteryPanel;
    private SweepTabs areaController;
    private SweepControlPanel bottomSheet;
    private View cleaningPanel;
    private View bottomBar;
    private View areaTipView;
    private WaterVolumePanel cornerButton;
    private ArrowItemView areaPresenter;
    private SweepOrderEditor mapPlanner;
    private SweepModePopup areaOperator;
    private View bottomPanel;
    private TextView nameText;
    private LoadingOverlay heartbeatTimer;
    private OperateButton cancelButton2;
    private OperateButton cancelButtonHolder;
    private ImageView iconLeft;
    private ImageView areaModeIcon;
    private View locationLayout;
    private LottieAnimationView animationView;
    private LottieAnimationView lottieAnimation;
    private StatusButtons chargeController;
    private TipsItem areaEditor;
    private TipView areaManager;
    private View quicklyMapTips;
    private View boxSelectView;
    private View areaGuideLayout;


    private MapManager mapInfoHolder = new MapManager();
    private SweepShareInfo shareInfo = new SweepShareInfo();

    private boolean pathCompleted = false;
    private int forbidAreaId = -1;
    private MapView mapView;
    private ModelTextureView modelView;
    private String model = "";

    private boolean isEditing = false;
    private ImageView collapseArrow;
    private ImageView closeMopTipsImage;
    private OperateButton carpetController;
    private String modelName;
    private SweeperSupport sweeperSupport;
    private String areaName;
    private TipsDialogFragment autoForbidAreaFragment;
    private MapTypeHelper onScaleListener;
    private MopController cleanStateHelper;

    private float mapCenterX;
    private float mapCenterY;
    private float lastX;
    private float lastY;
    private boolean autoRefresh;
    private boolean carpetPromptShown;

    private void setAreaMode() {
        Logger.error("setAreaMode()");
        CleanLayerRef cleanLayer = mapPresenter.getCleanLayer();
        areaController.selectAreaTab();
        mapPresenter.setAreaViewMode();
        updateSweepButtons(presenter.getSweeper(), 1);
        // Polls until the area layer is loaded, then decides between editing and viewing the areas
        mapView.postDelayed(new Runnable() {
            private int tryCount = 0;

            @Override
            public void run() {
                Logger.error("setAreaMode -> tryCount=" + tryCount);
                // Polling continues only while the presenter stays in mode 2 and at most 500
                // times; leaving area mode or never finishing the load ends the loop without
                // choosing edit or view buttons. At a 10 ms delay that is roughly five seconds of
                // retries, plus time spent in each run.
                if (mapPresenter.getPresenterMode() == 2 && tryCount < 500) {
                    Logger.error("setAreaMode -> sweepAreaLayer.isDataLoaded()=" + cleanLayer.isDataLoaded()
                            + "   shapes=" + cleanLayer.getShapes().size()
                            + "    isFirstUse=" + cleanLayer.isFirstUse());
                    if (cleanLayer.isDataLoaded()) {
                        Sweeper sweeper = presenter.getSweeper();
                        // A sweeper sub-state of 2 always forces read-only viewing, even when the
                        // saved areas differ or no areas exist yet.
                        if (sweeper != null && sweeper.getSubState() == 2) {
                            mapPresenter.setAreaViewMode();
                            bottomSheet.showViewButtons();
                        } else if (cleanLayer.getShapes().size() != 0
                                && !cleanLayer.isSameAreas(SweeperPrefs.getMapAreas(getContext(),
                                mapPresenter.getMapInfo().getMapId()))
                                || mapPresenter.hasSelectedAreas()) {
                            // Only a first use with nothing selected opens the existing areas for
                            // editing; otherwise they are shown read-only.
                            if (cleanLayer.isFirstUse() && !mapPresenter.hasSelectedAreas()) {
                                mapPresenter.setAreaEditMode();
                                cleanLayer.beginEdit();
                                bottomSheet.showEditButtons();
                            } else {
                                mapPresenter.setAreaViewMode();
                                bottomSheet.showViewButtons();
                            }
                        } else {
                            // Reached when no shapes are loaded, or when the shapes match the
                            // areas saved for this map id and nothing is selected. A default area
                            // sized to the map view is created and editing starts at once.
                            mapPresenter.setAreaEditMode();
                            cleanLayer.setEditable(true);
                            cleanLayer.createDefaultArea(mapView.getWidth(), mapView.getHeight(), null, null);
                            cleanLayer.beginEdit();
                            // The layer is told of the change only after the default area is added
                            // and editing has begun, so it redraws once with both applied.
                            cleanLayer.notifyChanged();
                            bottomSheet.showEditButtons();
                        }
                    } else {
                        tryCount++;
                        // The layer data loads asynchronously, so each attempt that finds it
                        // unloaded schedules the next try on the map view's queue.
                        mapView.postDelayed(this, 10L);
                    }
                }
            }
        }, 1L);
        updateSettingTimeTips(false);
        updateSweepEnabled();
        updateSweepCountText(0, 1, 0);
        // Area mode drops the scale listener that room mode installs on the same layer.
        mapPresenter.getVirtualWallLayer().setOnScaleListener(null);
        mapPlaceholder.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        mapView.postInvalidate();
        updateButtonVisibility();
        iconLeft.setVisibility(View.GONE);
        areaModeIcon.setVisibility(View.GONE);
        modelView.setVisibility(View.INVISIBLE);
    }

    private void setShareButtonAlpha(float alpha) {
        if (boxSelectView != null && boxSelectView.getVisibility() == View.VISIBLE) {
            boxSelectView.setAlpha(alpha);
        }
    }

    private String getSweepModeName() {
        if (areaController.isRoomTabSelected()) {
            return "smart";
        }
        if (areaController.isTotalTabSelected()) {
            return "total";
        }
        if (areaController.isAreaTabSelected()) {
            return "area";
        }
        return "";
    }

    private void initDimens(Context context) {
        // Both center offsets share the 10 dp value; on a 3x-density screen that is 30 px, and the
        // last-position defaults become 270 and 450 px.
        mapCenterX = mapCenterY = DensityUtil.dpToPx(context, 10);
        lastX = DensityUtil.dpToPx(context, 90);
        lastY = DensityUtil.dpToPx(context, 150);
    }

    /**
     * Returns false and shows a dialog, without sending anything, when the charging pile is
     * visible and lies inside a forbidden shape. Otherwise it clears the saved areas and sends
     * both forbidden and clean areas to the presenter.
     */
    private boolean applyForbidAreas(AreaLayer areaLayer, CleanLayerRef cleanLayer) {
        SweeperPoseLayer sweeperLayer = mapPresenter.getSweeperLayer();
        // When the charging pile is hidden, no containment check is made and the areas are always
        // applied.
        if (sweeperLayer.isChargingPileVisible()) {
            // Refuse when the charging pile lies inside a forbidden shape
            for (MapShape mapShape : areaLayer.getShapes()) {
                if (mapShape instanceof RectAreaOverlay) {
                    RectAreaOverlay areaOverlay = (RectAreaOverlay) mapShape;
                    if (areaOverlay.isForbidden() && areaOverlay.isPointInBounds(sweeperLayer.getChargingPilePos())) {
                        showChargingPileDialog();
                        return false;
                    }
                } else if (mapShape instanceof PointsAreaOverlay) {
                    PointsAreaOverlay areaOverlay = (PointsAreaOverlay) mapShape;
                    // Unlike the other overlay types, a points overlay blocks the pile whether or
                    // not it reports itself as forbidden.
                    if (areaOverlay.containsPoint(sweeperLayer.getChargingPilePos())) {
                        showChargingPileDialog();
                        return false;
                    }
                } else if (mapShape instanceof PolygonAreaOverlay) {
                    PolygonAreaOverlay areaOverlay = (PolygonAreaOverlay) mapShape;
                    if (areaOverlay.isForbidden() && areaOverlay.containsPoint(sweeperLayer.getChargingPilePos())) {
                        showChargingPileDialog();
                        return false;
                    }
                } else if (mapShape instanceof CircleAreaOverlay) {
                    CircleAreaOverlay areaOverlay = (CircleAreaOverlay) mapShape;
                    if (areaOverlay.isForbidden() && areaOverlay.isPointInBounds(sweeperLayer.getChargingPilePos())) {
                        showChargingPileDialog();
                        return false;
                    }
                }
            }
        }
        areaLayer.clearSavedAreas();
        setShareButtonAlpha(1.f);

        List<SweepArea> forbidAreas = areaLayer.getSweepAreas();
        List<SweepArea> cleanAreas = cleanLayer.getSweepAreas();
        presenter.setForbiddenAreas(forbidAreas, cleanAreas, null);
        // The 3D model is flagged for a fresh first load after new areas are sent.
        modelView.setFirstLoadFlag(true);
        return true;
    }

    private void handleSmartForbidArea2() {
        Logger.error("handleSmartForbidArea() sn=" + serialNumber + ", mSmartForbidAreaId=" + forbidAreaId);
        MapInfo mapInfo = mapPresenter.getMapInfo();
        if (mapInfo != null) {
            SweepArea sweepArea = mapInfo.getSmartForbidArea();
            Logger.error("handleSmartForbidArea() sn=" + serialNumber + ", sweepArea=" + sweepArea);
            // A smart forbid area is handled only once per id; repeated map updates with the same
            // id leave the selection and zoom unchanged. Because forbidAreaId starts at -1, the
            // first area with any other id is taken.
            if (sweepArea != null && sweepArea.getRectF() != null && sweepArea.getId() != forbidAreaId) {
                forbidAreaId = sweepArea.getId();
                RectF rectF = sweepArea.getRectF();
                // Sorting makes left <= right and top <= bottom, so a rectangle given with swapped
                // corners still zooms and selects correctly.
                rectF.sort();
                mapPresenter.setSelectionRect(rectF);
                mapView.zoomToRect(rectF);
                // The id is stored only when the feature is enabled; otherwise the zoom is kept
                // but the selection is hidden again.
                if (isSmartForbidAreaEnabled()) {
                    SweeperPrefs.setSmartForbidAreaId(getContext(), serialNumber, forbidAreaId);
                } else {
                    mapPresenter.hideSelection();
                }
            }
        }
    }

    /**
     * The tip stays hidden while the confirm bar is visible or before map info exists. Counts of
     * five or more share one statistics event, and a count of zero or less hides the tip.
     */
    private void showNewCarpetTips(boolean show, int count) {
        if (!show || areaTipView != null && areaTipView.getVisibility() == View.VISIBLE
                || mapPresenter.getMapInfo() == null) {
            areaEditor.setVisible(false);
            return;
        }
        if (count > 0) {
            if (areaManager != null) {
                // The new-carpet tip takes over the slot of the popup tip, so the popup is hidden
                // first.
                areaManager.hide();
            }
            if (count == 1) {
                StatReporter.onEventSimple(getContext(), "3080");
            } else if (count == 2) {
                StatReporter.onEventSimple(getContext(), "3081");
            } else if (count == 3) {
                StatReporter.onEventSimple(getContext(), "3082");
            } else if (count == 4) {
                StatReporter.onEventSimple(getContext(), "3083");
            } else if (count >= 5) {
                StatReporter.onEventSimple(getContext(), "3084");
            }
            areaEditor.setVisible(true);
            areaEditor.setTips(getFormattedString(R.string.find_new_carpet_tips, count));
        } else {
            areaEditor.setVisible(false);
        }
    }

    private void dismissTipsDialog() {
        if (autoForbidAreaFragment != null && autoForbidAreaFragment.isAdded()) {
            autoForbidAreaFragment.dismissAllowingStateLoss();
            autoForbidAreaFragment = null;
        }
    }

    private void setRoomMode2() {
        Logger.error("setRoomMode()");
        areaController.selectRoomTab();
        mapPresenter.setAutoMode();
        CarpetAdjustFragment virtualWallLayer = mapPresenter.getVirtualWallLayer();
        virtualWallLayer.setOnScaleListener(onScaleListener);
        // For devices with sweep strategy support 1, strategy is turned off when countAreas(0)
        // returns 0.
        if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1 && countAreas(0) == 0) {
            virtualWallLayer.setStrategyEnabled(false);
        }
        updateSweepButtons(presenter.getSweeper(), 1);
        updateSettingTimeTips(true);
        MapInfo mapInfo = mapPresenter.getMapInfo();
        Logger.error("setRoomMode mapInfo=" + mapInfo);
        // With no map, or with a map that has no clean id, there is nothing to pick rooms from.
        // The placeholder replaces the map and all edit buttons are removed.
        if (mapInfo == null || TextUtils.isEmpty(mapInfo.getCleanId())) {
            isEditing = true;
            bottomSheet.clearVisibleButtons();
            mapPlaceholder.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
            hideEditButtons();
            iconLeft.setVisibility(View.GONE);
        } else {
            resetToMapView();
        }
        areaModeIcon.setVisibility(View.GONE);
        mapView.postInvalidate();
        modelView.setVisibility(View.INVISIBLE);
    }

    private void refreshTipsDialog() {
        if (autoForbidAreaFragment != null && autoForbidAreaFragment.isAdded()) {
            autoForbidAreaFragment.refresh();
        }
    }

    private void updateSettingTimeTips(boolean show) {
        // The time tip needs a sweeper, map info with a clean id and a smart area, and no visible
        // confirm bar. It shows only in presenter mode 1 while a room timer task runs.
        if (!show || presenter == null || presenter.getSweeper() == null
                || areaTipView != null && areaTipView.getVisibility() == View.VISIBLE
                || mapPresenter.getMapInfo() == null
                || TextUtils.isEmpty(mapPresenter.getMapInfo().getCleanId())
                || mapPresenter.getMapInfo().getSmartArea() == null) {
            areaPresenter.setVisible(false);
            return;
        }
        Sweeper sweeper = presenter.getSweeper();

        if (mapPresenter.getPresenterMode() == 1 && sweeper.inRoomTimerTask()) {
            areaPresenter.setVisible(true);
        } else {
            areaPresenter.setVisible(false);
        }
    }

    private void hideEditButtons() {
        // The mode button becomes INVISIBLE rather than GONE so it keeps its place in the layout;
        // the other buttons collapse.
        if (modeButton.getVisibility() == View.VISIBLE) {
            modeButton.setVisibility(View.INVISIBLE);
        }
        waterPumpButton.setVisibility(View.GONE);
        sweepOrderButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }

    private void setSweepMode(int type) {
        // Sweep mode type 3 shows an extra mop tip and reports an event before the mode is sent.
        if (type == 3) {
            StatReporter.onEventSimple(getContext(), "3011");
            showMopModeTips(getStringById(R.string.max_mode_tips));
        }
        chargeController.reset();
        presenter.setSweepMode(type, getSweepModeName());
        // The status buttons are reset before the new mode is sent, and the menu collapses
        // afterwards.
        areaOperator.animateCollapse();
    }

    private void hideMoreContainer() {
        carpetPromptShown = true;
        // Moving the panel down by its own height with alpha 0 hides it without removing it, so it
        // can later be animated back. The flag records that this has happened.
        detailView.setTranslationY(detailView.getHeight());
        detailView.setAlpha(0);
        collapseArrow.setRotation(0);
        alphaOverlay.setVisibility(View.GONE);
    }

    private void applyMopMode() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            int mopStatus = sweeper.getMopStatus();
            int mopSelectedTag = cleanStateHelper.getSelectedMode();
            // A switch between no mop (0) and mop states 1 or 2 only shows a tip. Only other
            // changes send a mop-only setting, true for selection 2 and false for 1. Selection 0
            // from any other state only reports an event.
            if (mopStatus != mopSelectedTag) {
                if (mopStatus == 0 && mopSelectedTag == 1) {
                    showMopModeTips(getString(R.string.set_sweep_mop_mode_tips_1));
                } else if (mopStatus == 0 && mopSelectedTag == 2) {
                    showMopModeTips(getString(R.string.set_sweep_mop_mode_tips_2));
                } else if ((mopStatus == 1 || mopStatus == 2) && mopSelectedTag == 0) {
                    showMopModeTips(getString(R.string.set_sweep_mop_mode_tips_3));
                } else {
                    if (mopSelectedTag == 2) {
                        StatReporter.onEventSimple(getContext(), "3087");
                        presenter.setMopOnly(true);
                    } else if (mopSelectedTag == 1) {
                        StatReporter.onEventSimple(getContext(), "3085");
                        presenter.setMopOnly(false);
                    } else if (mopSelectedTag == 0) {
                        StatReporter.onEventSimple(getContext(), "3086");
                    }
                }
            }
        }
        // The selection is committed even when there is no sweeper or nothing changed.
        cleanStateHelper.commit();
    }

    private void init3DMap2() {
        Logger.error("init3DMap()");
        String sweeperPath;
        String chargingPath;
        // X100 and S10 share one .obj model set. Other models use .fbx files when in-dust support
        // is 1 and the default .obj files otherwise. sweeperSupport must be non-null here for the
        // non-X100/S10 path.
        if (TextUtils.equals(model, "X100") || TextUtils.equals(model, "S10")) {
            sweeperPath = "x100/sweeper.obj";
            chargingPath = "x100/charging_pile.obj";
        } else {
            if (sweeperSupport.getSupportInDust() == 1) {
                sweeperPath = "s8plus/sweeper.fbx";
                chargingPath = "s8plus/charging_pile.fbx";
            } else {
                sweeperPath = "default/sweeper.obj";
                chargingPath = "default/charging_pile.obj";
            }
        }
        modelView.setChargingPileModel(chargingPath);
        modelView.setSweeperModel(sweeperPath);
    }

    private void updateSweepOrderButton(boolean autoOrder) {
        sweepOrderButton.setText(autoOrder ? R.string.title_sweep_order_auto : R.string.title_sweep_order_custom);
        sweepOrderButton.setIconTop(autoOrder ? R.drawable.icon_sweep_order_auto_normal : R.drawable.icon_sweep_order_custom_normal);
    }

    private void initViews(View root) {
        root.findViewById(R.id.button_back).setOnClickListener(this);

        bottomPanelView = root.findViewById(R.id.layout_map_empty);
        hintView = bottomPanelView.findViewById(R.id.text_map_empty_content);
        emptyImage = bottomPanelView.findViewById(R.id.img_empty);
        emptyMapText = bottomPanelView.findViewById(R.id.tv_empty);
        secondaryText = bottomPanelView.findViewById(R.id.tv_x100_first_sweep_tips);
        emptyLayout = bottomPanelView.findViewById(R.id.layout_fast_add_x100);
        emptyLayout.setOnClickListener(this);

        contentView2 = root.findViewById(R.id.layout_map_empty_dust);
        mapEmptyDustTip = root.findViewById(R.id.tv_map_empty_dust_tip);
        mapEmptyDustTip.setText(Html.fromHtml(getStringById(R.string.map_empty_dust_tip)));
        hintText = root.findViewById(R.id.tv_map_empty_dust_teacher);
        hintText.setOnClickListener(this);

        alphaOverlay = root.findViewById(R.id.view_gray_bg);
        alphaOverlay.setOnClickListener(this);

        firmwareNotice = root.findViewById(R.id.layout_rotate_map_loading);
        detailView = root.findViewById(R.id.layout_more_container);
        carpetQuestionLayout = root.findViewById(R.id.layout_carpet_question);
        boxSelectView = root.findViewById(R.id.button_share);
        boxSelectView.setOnClickListener(this);
        // The share button starts INVISIBLE, and setShareButtonAlpha changes it only once it is
        // visible.
        boxSelectView.setVisibility(View.INVISIBLE);

        cancelButton = root.findViewById(R.id.text_switch_3d_map);
        cancelButton.setOnClickListener(this);
        sweepOrderButton = root.findViewById(R.id.text_sweep_order);
        sweepOrderButton.setOnClickListener(this);
        waterPumpButton = root.findViewById(R.id.text_water_volume);
        waterPumpButton.setOnClickListener(this);
        modeButton = root.findViewById(R.id.text_sweep_mop);
        modeButton.setOnClickListener(this);
        areaNameView = root.findViewById(R.id.text_forbid_area_tips);
        areaNameView.setOnClickListener(this);
        statusView = root.findViewById(R.id.text_sweep_area_tips);
        statusView.setOnClickListener(this);
        iconLeft = root.findViewById(R.id.btn_smart_area_entry);
        iconLeft.setOnClickListener(this);
        areaModeIcon = root.findViewById(R.id.btn_restore_map_entry);
        areaModeIcon.setOnClickListener(this);
        modelView = root.findViewById(R.id.view_model_map);
        modelView.setVisibility(View.INVISIBLE);

        final String rootPath = AndroidUtils2.getDiskCacheDir(getContext()).getAbsolutePath();
        // The asset copy runs once per application process; the flag is set before copying, so a
        // failed copy is not retried until the next launch.
        if (!SweeperApplication.getInstance().isModelCopied()) {
            SweeperApplication.getInstance().setModelCopied(true);
            AndroidUtils2.copyAssets(getContext(), "model", rootPath);
        }
        final String path = rootPath + File.separator + "model";
        // Furniture metadata is optional; an empty or missing file leaves it unloaded while the
        // workspace path is still set.
        String metadata = AndroidUtils2.readFile(path + "/furniture/metadata.json");
        if (!TextUtils.isEmpty(metadata)) {
            modelView.loadFurnitureMetadata(metadata);
        }
        modelView.setWorkspacePath(path);
        modelView.setFirstLoadFlag(true);

        mapView = root.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapInfoHolder);
        mapView.setOnMapListener(this);
        closeMopTipsImage = root.findViewById(R.id.image_close_mop_tips);
        closeMopTipsImage.setOnClickListener(this);

        bottomSheet = new SweepControlPanel(root.findViewById(R.id.layout_edit_buttons_bar), this);
        cancelButton2 = new OperateButton(root.findViewById(R.id.layout_cancel), R.drawable.icon_button_cancel,
                R.string.cancel, this);
        cancelButtonHolder = new OperateButton(root.findViewById(R.id.layout_confirm), R.drawable.icon_button_confirm,
                R.string.effective_immediately, this);

        cleaningPanel = root.findViewById(R.id.layout_main_status_bar);
        bottomBar = root.findViewById(R.id.layout_control_bar);
        areaTipView = root.findViewById(R.id.layout_confirm_bar);
        bottomPanel = root.findViewById(R.id.layout_main_mop_mode_tips);
        mapPlaceholder = root.findViewById(R.id.layout_smart_area_default);

        areaManager = new TipView(root.findViewById(R.id.layout_popup_tips));
        heartbeatTimer = new LoadingOverlay(root.findViewById(R.id.layout_loading));
        heartbeatTimer.setClickableState(true);
        sweepModeContainer = root.findViewById(R.id.layout_title_bar);
        nameText = root.findViewById(R.id.text_sweeper_name);
        nameText.setOnClickListener(this);
        areaController = new SweepTabs(root.findViewById(R.id.layout_sweep_method_bar), this);
        batteryPanel = new SweeperStatusView(root.findViewById(R.id.layout_prompt_bar));
        areaUnitHelper = new SweepStatsView(cleaningPanel);
        chargeController = new StatusButtons(bottomBar, chargeDialogListener);
        mapPlanner = new SweepOrderEditor(root.findViewById(R.id.layout_select_sweep_order), this::toggleAutoOrder);
        cornerButton = new WaterVolumePanel(root.findViewById(R.id.layout_select_water_volume), this::onCarpetSelected);
        cleanStateHelper = new MopController(root.findViewById(R.id.layout_select_sweep_mop), this::onCarpetCleared);
        areaOperator = new SweepModePopup(root.findViewById(R.id.layout_sweep_mode_menu), this::setSweepMode);
        carpetController = new OperateButton(root.findViewById(R.id.layout_more), R.drawable.button_more_normal_v3,
                getString(R.string.more), this);
        collapseArrow = carpetController.getView().findViewById(R.id.image_button);

        areaPresenter = new ArrowItemView(root.findViewById(R.id.layout_setting_time_tips),
                getString(R.string.setting_time_cleaning_tips), this);
        areaPresenter.setClickable(false);
        areaPresenter.setArrowVisible(false);
        areaEditor = new TipsItem(root.findViewById(R.id.layout_new_carpet_tips),
                getString(R.string.find_new_carpet_tips, 0), this);
        areaEditor.setClickable(true);
        areaEditor.setArrowVisible(true);
        areaGuideLayout = root.findViewById(R.id.layout_area_guide);
        locationLayout = root.findViewById(R.id.layout_location);
        animationView = root.findViewById(R.id.animation_view);

        quicklyMapTips = root.findViewById(R.id.layout_quickly_map_tips);
        contentView = root.findViewById(R.id.quickly_map_explore);
        lottieAnimation = root.findViewById(R.id.animation_view_quickly_map);
        lottieAnimation.setAnimation("anim_quickly_map_build.json");
        lottieAnimation.setImageAssetsFolder("images/quickly_map_build");
    }
}
