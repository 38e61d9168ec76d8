package app.sweeper.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.modelviewer.ModelTextureView;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.shape.BaseShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import app.common.StatReporter;
import app.common.SweeperStateChecker;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import app.sweeper.overlay.AreaShapeSource;

import app.dialog.InDustGuideDialog;
import dialog.SmartAreaGuideDialog;
import java.util.List;
import java.util.Set;
import app.carpet.CarpetAreaLayer;
import layer.RoomSelectLayer;
import app.carpet.SweepAreaLayer2;

import gesture.MapPathHelper;

import app.sweeper.ui2.TipView;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.SweepControlPanel;
import app.sweeper.ui2.StatusButtons;
import app.sweeper.ui2.SweepTabs;
import app.sweeper.ui2.SweepModePopup;
import app.sweeper.ui2.WaterVolumePanel;

import sweeper.SweeperMapView;
import sweeper.MapPresenter;

/**
 * 扫地机地图 Fragment。
 * <p>
 * 承接地图展示、清扫操作、分区编辑等功能。
 */
public class SweeperMapFragment extends BaseFragment2 implements View.OnClickListener,
		BaseItemView.OnItemClickListener, SweeperMapView, MapListener {
	/** 清扫进度面板。 */
	private View cleaningPanel;
	/** 底部按钮栏。 */
	private View bottomBar;
	/** 分区编辑提示区域。 */
	private View areaTipView;
	private TipView areaManager;
	private View contentView;
	/** 水量调节按钮。 */
	private TextButton waterPumpButton;
	private TextView areaNameView;
	private TextView statusView;
	private TextButton actionButton;
	private ModelTextureView modelView;
	private MapView mapView;
	/** 更多选项面板。 */
	private View detailView;
	private SweeperPresenter presenter;
	/** 地图数据 Presenter。 */
	private MapPresenter mapPresenter;
	private SweepTabs areaController;
	private StatusButtons chargeController;
	/** 能力集合快照。 */
	private SweeperSupport sweeperSupport;
	private SweepControlPanel bottomSheet;
	private InDustGuideDialog currentDialog;
	private SweepModePopup areaOperator;
	private String pendingMapId;
	private View bottomPanelView;
	private SmartAreaGuideDialog smartAreaGuideDialog;
	private WaterVolumePanel waterVolumePanel;
	private OperateButton cancelButtonHolder;
	private View actionBar;
	private boolean hasPendingCleanEnd = false;
	private boolean chargingTipShown = false;
	private boolean blockTagChanged = false;
	/** 分区布局是否发生变更。 */
	private boolean areaChanged = false;
	/** 编辑态退出确认弹窗类型。 */
	private int editDialogType = 0;
	private Set<Integer> selectedAreaIds;
	private MapPathHelper areaSelector;
	private float lastX;
	private boolean inDustPending;
	private boolean isFirstExtendSmartArea;
	/** 详情面板是否闭合中标记。 */
	private boolean bMorePanelClosed;

	/**
	 * 地图可见时按选中的房间清扫，否则发起全屋清扫。
	 */
	private void startRoomOrSmartSweep() {
		StatReporter.onEventSimple(getContext(), "3054");
		RoomSelectLayer roomSelectLayer = mapPresenter.getRoomSelectLayer();
		int visibility = mapView.getVisibility();
		int defaultTimes = 1;
		if (visibility == View.VISIBLE) {
			SweepAreaList sweepAreaList = roomSelectLayer.getSweepAreaList();
			if (sweepAreaList != null) {
				// A list with no active ids shows an error and starts nothing. A null list does
				// nothing at all.
				if (sweepAreaList.getActiveIds().size() == 0) {
					chargeController.onEmptyRoomSelected();
					ToastUtils2.showResText(getContext(), com.qihoo.smarthome.R.string.room_sweep_error_empty_room, 1);
				} else {
					roomSelectLayer.exitEditMode();
					bottomSheet.setSweepCountEnabled(false);
					presenter.startSmartAreaSweep(mapPresenter.getMapInfo().getCleanId(), sweepAreaList);
					SweeperPrefs.incrementSweepTimerCount(getContext(), serialNumber);
					if (!showSweepStrategyGuide()) {
						showUserRatingDialog();
					}
				}
			}
		} else {
			// One pass is used when no map info is loaded yet.
			presenter.startSmartSweep(mapPresenter.getMapInfo() != null ? mapPresenter.getMapInfo().getGlobalCleanTimes() : defaultTimes);
			startTotalMode();
			SweeperPrefs.incrementSweepTimerCount(getContext(), serialNumber);
			if (!showSweepStrategyGuide()) {
				showUserRatingDialog();
			}
		}
	}

	/**
	 * 根据分区图层上的标签设置设备的默认分区清扫类型。
	 */
	private void applyBlockSweepTags(SweepAreaLayer2 sweepAreaLayer) {
		Sweeper sweeper = presenter.getSweeper();
		// Defaults are pushed only while the device reports block default status 0 and block
		// cleaning is supported, so user-chosen settings are not overwritten.
		if (sweeper != null && sweeper.getBlockDefaultStatus() == 0) {
			if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1) {
				List<String> tags = sweepAreaLayer.getBlockTags();
				if (tags != null && tags.size() > 0) {
					// Four tags map to carpet plus dinner, two or three tags use the first two in
					// list order, and one tag is paired with dinner unless it is already carpet or
					// dinner, in which case carpet plus dinner is sent. More than four tags sends
					// nothing.
					if (tags.size() == 4) {
						presenter.setBlockSweep("tag_carpet", "tag_dinner");
					} else if (tags.size() != 3 && tags.size() != 2) {
						if (tags.size() == 1) {
							if (!tags.contains("tag_carpet") && !tags.contains("tag_dinner")) {
								presenter.setBlockSweep(tags.get(0), "tag_dinner");
							} else {
								presenter.setBlockSweep("tag_carpet", "tag_dinner");
							}
						}
					} else {
						presenter.setBlockSweep(tags.get(0), tags.get(1));
					}
				}
			}
		}
	}

	private void startGlobalSweep() {
		dismissTips(0);
		StatReporter.onEventSimple(getContext(), "3053");
		bottomSheet.setSweepCountEnabled(false);
		// As with room sweeps, the pass count falls back to 1 without map info.
		presenter.startSmartSweep(mapPresenter.getMapInfo() == null ? 1 : mapPresenter.getMapInfo().getGlobalCleanTimes());
		SweeperPrefs.incrementSweepTimerCount(getContext(), serialNumber);
		if (!showSweepStrategyGuide()) {
			showUserRatingDialog();
		}
	}

	private void extendSmartAreaFromMap(String jsonResult) {
		boolean isSweepCompleted = SweeperStateChecker.isStandby(presenter.getSweeper());
		Logger.error(
				"autoExtendSmartArea() isFirstExtendSmartArea=" + isFirstExtendSmartArea +
						", isSweepCompleted=" + isSweepCompleted);
		// An empty or unparsable payload returns before isFirstExtendSmartArea is cleared, so a
		// later valid map can still trigger the one-time extension.
		if (TextUtils.isEmpty(jsonResult)) {
			return;
		}
		MapInfo mapInfo = null;
		try {
			mapInfo = (MapInfo) parseJson(jsonResult, MapInfo.class);
		} catch (Exception ignored) {
		}
		if (mapInfo == null) {
			return;
		}
		// The flag is cleared only when the sweeper is also in standby, so the extension runs at
		// most once and never mid-sweep.
		if (isFirstExtendSmartArea && isSweepCompleted) {
			isFirstExtendSmartArea = false;
			Logger.error("autoExtendSmartArea -> mapInfo=" + mapInfo);
			SweepAreaList sweepAreaList = mapPresenter.extendSmartAreaList(mapInfo);
			// Passing false leaves the list's attr switch untouched; only empty wind mode, zero
			// clean times and zero water pump get defaults, and only when sweep strategy is
			// supported.
			applyAreaDefaults(sweepAreaList, false, 0);
			Logger.error("autoExtendSmartArea -> sweepAreaList=" + sweepAreaList);
			// Nothing is sent without a clean id, because the areas are tied to that map.
			if (sweepAreaList != null && !TextUtils.isEmpty(mapInfo.getCleanId())) {
				List<SweepArea> areaList = sweepAreaList.getValue();
				// When the water pump flag is 1, the same per-area defaults are applied again
				// whether or not sweep strategy is supported, so each area sent has a wind mode,
				// at least one pass and a nonzero pump level.
				if (resolveWaterPumpFlag(sweepAreaList) == 1 && areaList != null) {
					for (SweepArea area : areaList) {
						if (TextUtils.isEmpty(area.getWindMode())) {
							area.setWindMode("auto");
						}
						if (area.getCleanTimes() == 0) {
							area.setCleanTimes(1);
						}
						if (area.getWaterPump() == 0) {
							area.setWaterPump(1);
						}
					}
				}
				presenter.setSmartAreaInfo(mapInfo.getCleanId(), "autoSet", sweepAreaList);
			}
		}
	}

	/**
	 * 退出分区编辑并恢复清扫界面。
	 */
	private void restoreSweepView(boolean blocksNotEmpty) {
		SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
		mapPresenter.getSmartAreaLayer().restoreSweepAreas();
		blockTagChanged = false;
		areaChanged = false;
		areaController.setTabsEnabled(true);
		// The selection is reset so the next edit session starts empty.
		selectedAreaIds.clear();
		cleaningPanel.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		areaTipView.setVisibility(View.GONE);
		updateSettingTimeTips(true);
		showNewCarpetTips(false, 0);
		setShareButtonAlpha(1.0F);
		// Mode 1 returns to room mode and mode 0 to whole-house mode. Any other mode returns to
		// area mode, where the saved areas are restored if blocks exist. If none exist, the
		// pending cache, the auto-carpet-only flag for this map and the saved areas are all
		// cleared.
		if (mapPresenter.getPresenterMode() == 1) {
			setRoomMode();
		} else if (mapPresenter.getPresenterMode() == 0) {
			startTotalMode();
		} else {
			if (blocksNotEmpty) {
				sweepAreaLayer.restoreSweepAreas();
			} else {
				sweepAreaLayer.setPendingCache(false);
				SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);
				sweepAreaLayer.clearSavedAreas();
			}
			setAreaMode();
		}
		statusView.setVisibility(View.GONE);
		areaNameView.setVisibility(View.GONE);
		updateSweeperStatus(presenter.getSweeper());
	}

	private void showUnsavedEditDialog() {
		new AlertDialogFragment.Builder()
				.setMessage(getString(com.qihoo.smarthome.R.string.edit_un_save_dialog_title_desc))
				.setCancelable(true)
				.setCanceledOnTouchOutside(false)
				.setNegativeButton(getStringSafe(com.qihoo.smarthome.R.string.cancel))
				.setPositiveButton(getStringSafe(com.qihoo.smarthome.R.string.save))
				.setOnPositiveClickListener((dialog, which) -> onCleanModeConfirm(dialog, which))
				.build()
				.show(getChildFragmentManager(), "dialog_forbid_cancel");
	}

	private void onFaqClick(View v) {
		areaManager.hide();
		WebViewActivity.start(getContext(), getString(com.qihoo.smarthome.R.string.url_faq_offline), getString(com.qihoo.smarthome.R.string.faq));
	}

	private void switchSweepMethod(int subState) {
		Logger.error("switchSweepMethod(subState=" + subState + ")");
		// Sub-state 1 is whole-house, 2 to 5 are area modes and 6 is room mode. Other values leave
		// the current mode as it is.
		switch (subState) {
			case 1:
				startTotalMode();
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				setAreaMode();
				break;
			case 6:
				setRoomMode();
				break;
			default:
				break;
		}
	}

	private void showSweepCancelDialog() {
		String message = getStringSafe(com.qihoo.smarthome.R.string.edit_un_save_dialog_title_desc);
		String confirm = getStringSafe(com.qihoo.smarthome.R.string.save);
		Sweeper sweeper = presenter.getSweeper();
		// The type is reset on every call and becomes 1 only while the sweeper is returning, where
		// the wording changes to apply the edit immediately.
		editDialogType = 0;
		if (SweeperStateChecker.isReturning(sweeper)) {
			editDialogType = 1;
			message = getStringSafe(com.qihoo.smarthome.R.string.edit_un_save_dialog_title_sweeping);
			confirm = getStringSafe(com.qihoo.smarthome.R.string.confirm_use);
		}
		SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
		new AlertDialogFragment.Builder()
				.setMessage(message)
				.setCancelable(true)
				.setNegativeButton(getStringSafe(com.qihoo.smarthome.R.string.cancel))
				.setPositiveButton(confirm)
				.setOnPositiveClickListener((dialog2, which) -> onAreaSweepConfirm(sweepAreaLayer, dialog2, which))
				.build()
				.show(getChildFragmentManager(), "dialog_sweeper_cancel");
	}

	private void openCarpetOrAreaTips() {
		showNewCarpetTips(false, 0);
		if (mapPresenter.isMapEmpty()) {
			Bundle args = new Bundle();
			args.putString("from", "1");
			FragmentsActivity.openWithArgs(this.getContext(), "smart_area_tips", args);
		} else {
			MapInfo mapInfo = mapPresenter.getMapInfo();
			Bundle args = new Bundle();
			args.putString("sn", this.serialNumber);
			args.putSerializable("map", mapInfo);
			FragmentsActivity.openForResult(this, "carpet_adjust", args, 1010);
		}
	}

	/**
	 * 为分区设置标签；地毯分区改为其他标签前先弹窗确认。
	 */
	private void applyBlockTag(String tag, MapShape shape) {
		SweepAreaLayer2 parent = mapPresenter.getBlockAreaLayer();
		if (shape instanceof AreaShapeSource) {
			AreaShapeSource carpetShape = (AreaShapeSource) shape;
			// The tag is applied directly unless the area is currently a carpet or auto carpet and
			// the new tag is not carpet. Changing a carpet to another tag first needs confirmation
			// in the dialog.
			if (!TextUtils.equals(carpetShape.getLabel(), "tag_carpet") && !TextUtils.equals(carpetShape.getLabel(), "tag_carpet_auto")
					|| TextUtils.equals(tag, "tag_carpet")) {
				if (TextUtils.equals(tag, "tag_carpet")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_carpet");
					carpetShape.setLocked(true);
					parent.updateAreaTag(carpetShape.getType(), true);
				} else if (TextUtils.equals(tag, "tag_dinner")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_dinner");
					carpetShape.setLocked(true);
					parent.updateAreaTag(carpetShape.getType(), true);
				} else if (TextUtils.equals(tag, "tag_sofa")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_sofa");
					carpetShape.setLocked(true);
					parent.updateAreaTag(carpetShape.getType(), true);
				} else if (TextUtils.equals(tag, "tag_other")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_other");
					carpetShape.setLocked(true);
					parent.updateAreaTag(carpetShape.getType(), true);
				}
				((BaseShape) shape).redraw();
			} else {
				String message = getStringSafe(com.qihoo.smarthome.R.string.block_sweep_change_tag_big_area_content);
				new AlertDialogFragment.Builder()
						.setTitle(getStringSafe(com.qihoo.smarthome.R.string.block_sweep_change_tag_title))
						.setMessage(message)
						.setNegativeButton(getStringSafe(com.qihoo.smarthome.R.string.cancel))
						.setPositiveButton(getStringSafe(com.qihoo.smarthome.R.string.change))
						.setOnPositiveClickListener((dialog, which) -> onCarpetTagSelected(tag, carpetShape, parent, shape, dialog, which))
						.build()
						.show(getChildFragmentManager(), "dialog_change_tag");
			}
		}
	}

	private void onSmartAreaCreated(MapInfo mapInfo, SweepAreaList sweepAreaList) {
		Logger.error("setOnSmartAreaCreatedListener(mapInfo=" + mapInfo + ", sweepAreaList=" + sweepAreaList + ")");
		// For new smart areas the attr switch is set to 1 when sweep strategy is supported, then
		// the areas are sent.
		applyAreaDefaults(sweepAreaList, true, 1);
		presenter.setSmartAreaInfo(mapInfo.getCleanId(), sweepAreaList);
	}

	/**
	 * 进入分区编辑模式。
	 */
	private void enterEditMode(boolean z) {
		if (!bottomSheet.isEditAreaReady()) {
			ToastUtils2.showText(getContext(), getStringSafe(com.qihoo.smarthome.R.string.edit_sweep_area_toast), 0);
			return;
		}
		blockTagChanged = false;
		bottomSheet.showSweepAreaButtons();
		statusView.setVisibility((sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1 ? View.VISIBLE : View.GONE));
		areaController.setTabsEnabled(false);
		bottomSheet.setSweepCountEnabled(true);
		cleaningPanel.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		boolean isSupportBlockClean = sweeperSupport != null && (sweeperSupport.getSupportBlockClean() == 1);
		if (isSupportBlockClean) {
			Sweeper sweeper = presenter.getSweeper();
			if (SweeperStateChecker.isReturning(sweeper)) {
				cancelButtonHolder.setTitle(getStringSafe(com.qihoo.smarthome.R.string.effective_immediately));
			} else {
				cancelButtonHolder.setTitle(getStringSafe(com.qihoo.smarthome.R.string.save));
			}
		}
		areaTipView.setVisibility(View.VISIBLE);
		updateSettingTimeTips(false);
		showNewCarpetTips(false, 0);
		setShareButtonAlpha(0.4F);
		if (areaManager != null) {
			areaManager.hide();
		}
		hideEditButtons();
		SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
		// The areas are saved before any change so that restoreSweepView can roll back to them.
		sweepAreaLayer.saveAreas();
		boolean carpetCacheUnchanged = sweepAreaLayer.isCarpetCacheUnchanged();
		// The overlays are rebuilt at the current map view size only when asked to and the carpet
		// cache has changed. Otherwise the existing areas stay and only the last one is selected.
		if (z && !carpetCacheUnchanged) {
			sweepAreaLayer.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), null, null);
			sweepAreaLayer.resetBlockStates();
		} else {
			sweepAreaLayer.selectLastOnly();
		}
		boolean shouldTip = sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1 && SweeperPrefs.shouldShowEditAreaTips(getContext(), 5);
		if (shouldTip) {
			// The tip flag is cleared before the simulated click, so the tips show only once.
			SweeperPrefs.setEditAreaTips(getContext(), 5, false);
			onClick(statusView);
		}
	}

	private void updateSweepButtons(Sweeper sweeper, int sweepType) {
		if (sweeper == null) {
			return;
		}
		int editMode = mapPresenter.getPresenterMode();
		boolean carpetMode = editMode == 1;
		int carpetCount = countAreas(sweepType);
		chargeController.updateModeButton(sweeper, carpetMode ? carpetCount : 0, mapPresenter.getPresenterMode());
		int mopState = sweeper.getMopStatus();
		float waterPumpAlpha;
		if (mopState == 0) {
			waterPumpAlpha = 0.36F;
			waterPumpButton.setButtonAlpha(waterPumpAlpha);
		} else {
			if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1) {
				// The water button is dimmed to 0.36 when the mop is off, or in room mode with
				// exactly one selected area. Without sweep strategy support and with the mop on,
				// the alpha is left unchanged.
				waterPumpAlpha = (carpetMode && carpetCount == 1) ? 0.36F : 1.0F;
				waterPumpButton.setButtonAlpha(waterPumpAlpha);
			}
		}
		if (carpetMode) {
			if (carpetCount == 1) {
				bottomSheet.setSweepCountEnabled(false);
			} else {
				// With several rooms selected, the sweep count stays disabled while the sub-state
				// is 6 or 0.
				boolean returnMode = SweeperStateChecker.hasSubState(sweeper)
						&& (sweeper.getSubState() == 6
						|| sweeper.getSubState() == 0);
				bottomSheet.setSweepCountEnabled(!returnMode);
			}
		}
		if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1) {
			// Water adjustment on the room layer is enabled only for a single room in room mode.
			boolean enabled = carpetMode && carpetCount == 1;
			mapPresenter.getRoomSelectLayer().setWaterEnabled(enabled);
		}
		mapView.postInvalidate();
	}

	private void openSmartAreaEditor(int actionId) {
		// This reads sweeperSupport directly, so it expects capabilities to be loaded already.
		if (!checkSupport(sweeperSupport.getRoomSweep())) {
			return;
		}
		MapInfo mapInfo = mapPresenter.getMapInfo();
		// Without a clean id the editor has no areas to work on, so the tips page opens instead.
		if (mapInfo == null || TextUtils.isEmpty(mapInfo.getCleanId())) {
			FragmentsActivity.open(this.getContext(), "smart_area_tips");
			return;
		}
		Bundle args = new Bundle();
		args.putString("sn", this.serialNumber);
		args.putSerializable("map", mapInfo);
		args.putInt("actionIndex", actionId);
		FragmentsActivity.openForResult(this, "smart_area_editer", args, 1003);
		// Room selection editing ends once the editor is launched, so the selection does not stay
		// open behind it.
		if (mapPresenter.getPresenterMode() == 1) {
			mapPresenter.getRoomSelectLayer().exitEditMode();
		}
	}

	private void applyAreaDefaults(SweepAreaList sweepAreaList, boolean isOnlyAuto, int attr) {
		if (sweepAreaList != null) {
			boolean isSupportSweepStrategy = sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1;
			if (isSupportSweepStrategy) {
				if (isOnlyAuto) {
					sweepAreaList.setIsAttrOn(attr);
				}
				if (sweepAreaList.getValue() != null) {
					for (SweepArea area : sweepAreaList.getValue()) {
						if (TextUtils.isEmpty(area.getWindMode())) {
							area.setWindMode("auto");
						}
						if (area.getCleanTimes() == 0) {
							area.setCleanTimes(1);
						}
						if (area.getWaterPump() == 0) {
							area.setWaterPump(1);
						}
					}
				}
			}
		}
	}

	private void onSettingsClick(View view) {
		areaManager.hide();
		SweeperPrefs.setChargingPieAlwaysNeedPower(getContext(), this.serialNumber, false);
	}

	private void toggleMorePanel() {
		Logger.verbose("toggleMorePanel(bMorePanelClosed=" + bMorePanelClosed + ")");
		// The flag flips after the animation starts. A closed panel animates from its height to 0,
		// and an open one from 0 to its height.
		if (bMorePanelClosed) {
			animateValue(detailView.getHeight(), 0.0f, new AccelerateDecelerateInterpolator());
		} else {
			animateValue(0.0f, detailView.getHeight(), new DecelerateInterpolator());
		}
		bMorePanelClosed = !bMorePanelClosed;
	}

	/**
	 * 按分区名称为厨房、卫生间、玄关设置房间类型。
	 */
	private void assignRoomTypes(MapInfo mapInfo) {
		// Room types are set only after a pending clean end with a clean id and a non-empty area
		// list. Matching compares the stored name with the localized kitchen, bathroom and
		// entrance strings, so a renamed area gets no type.
		if (hasPendingCleanEnd && mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId()) && mapInfo.getSmartArea() != null && mapInfo.getSmartArea().getValue() != null) {
			List<SweepArea> sweepAreaList = mapInfo.getSmartArea().getValue();
			if (sweepAreaList.isEmpty()) {
				return;
			}
			for (int i = 0; i < sweepAreaList.size(); i++) {
				SweepArea sweepArea = sweepAreaList.get(i);
				if (TextUtils.equals(sweepArea.getBase64Name(), getStringSafe(com.qihoo.smarthome.R.string.kitchen))) {
					sweepArea.setRoomType("kitchen");
				} else if (TextUtils.equals(sweepArea.getBase64Name(), getStringSafe(com.qihoo.smarthome.R.string.bathroom))) {
					sweepArea.setRoomType("toilet");
				} else if (TextUtils.equals(sweepArea.getBase64Name(), getStringSafe(com.qihoo.smarthome.R.string.xuanguan))) {
					sweepArea.setRoomType("hallway");
				}
			}
		}
	}

	private void updateMopCarpetState(int i) {
		SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
		CarpetAreaLayer carpetAreaLayer = mapPresenter.getCarpetLayer();
		// A tip shows only when exactly one of the two layers is active, it has carpet areas and
		// the status changes to 1. Both layers always receive the new status.
		if (sweepAreaLayer.isActive() && !carpetAreaLayer.isActive()) {
			if (sweepAreaLayer.getCarpetStatus() != i && sweepAreaLayer.hasCarpetArea()) {
				if (areaManager != null && 1 == i) {
					areaManager.show(getStringSafe(com.qihoo.smarthome.R.string.mop_carpet_tips), null);
				}
			}
		} else if (!sweepAreaLayer.isActive() && carpetAreaLayer.isActive()) {
			if (carpetAreaLayer.getCarpetStatus() != i && carpetAreaLayer.getCarpetAreas() != null && carpetAreaLayer.getCarpetAreas().size() > 0) {
				if (areaManager != null && 1 == i) {
					areaManager.show(getStringSafe(com.qihoo.smarthome.R.string.mop_carpet_tips), null);
				}
			}
		}
		sweepAreaLayer.setCarpetStatus(i);
		carpetAreaLayer.setCarpetStatus(i);
	}

	/**
	 * 地图为空时展示集尘引导（仅一次）。
	 */
	private void maybeShowInDustDialog(String jsonResult) {
		if (inDustPending && isAlive()) {
			if (presenter != null) {
				if (sweeperSupport != null && sweeperSupport.getSupportInDust() == 1) {
					BaseDialogFragment baseDialogFragment = currentDialog;
					// No second guide is stacked while one is showing. The check is retried on the
					// next map payload.
					if (baseDialogFragment == null || !baseDialogFragment.isShowing()) {
						MapInfo mapInfo = null;
						try {
							mapInfo = (MapInfo) parseJson(jsonResult, MapInfo.class);
						} catch (Exception ignored) {
						}
						int currentStatus = SweeperPrefs.getInDustStatus(getContext(), serialNumber);
						// A map counts as present when both dimensions exceed 1. The pending flag
						// is cleared either way, and the guide shows only for an empty map when
						// the stored status is 1.
						if (mapInfo != null && mapInfo.getWidth() > 1 && mapInfo.getHeight() > 1) {
							inDustPending = false;
							if (currentStatus == 1) {
								SweeperPrefs.setInDustStatus(getContext(), serialNumber, 0);
							}
						} else {
							inDustPending = false;
							if (currentStatus == 1) {
								SweeperPrefs.setInDustStatus(getContext(), serialNumber, 0);
								showDustGuide();
							}
						}
					}
				}
			}
		}
	}

	private void onOfflineMapClick(View view) {
		areaManager.hide();
		// Value 2 is stored for this device when the offline map entry is tapped.
		SweeperPrefs.setIsShowInDust(getContext(), serialNumber, 2);
	}

}
