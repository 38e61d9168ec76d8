/*
 * Runs the main control screen for one robot vacuum, identified by `sn`. It builds the views,
 * creates a SweeperController for device state and commands and a MapPresenter for the map layers,
 * then keeps tabs, buttons, status panels and dialogs in step through their callbacks. The
 * presenter holds one of three sweep modes (0 total, 1 room, 2 area), switched with setTotalMode,
 * setRoomMode and setAreaMode. Editing replaces the status and control bars with a confirm bar
 * until cancel or confirm is pressed. Command replies arrive through onCommandResult, onResponse,
 * onSendCmdTimeout and onStatusChanged, matched on command code strings and sometimes on request
 * ids saved when the command was sent.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo.common.utils.CommonUtils2;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.DensityUtil2;
import com.qihoo.common.widget.TextButton;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.DeviceNameManager;
import com.qihoo.smarthome.sweeper.common.JsonUtils;
import com.qihoo.smarthome.sweeper.common.PromptDialogFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.manager.DeviceDataManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.map.element.LineShape;
import com.qihoo.smarthome.sweeper.map.element.RectShape;
import com.qihoo.smarthome.sweeper.map.layer.AreaEditLayer;
import com.qihoo.smarthome.sweeper.map.layer.AreaLayer;
import com.qihoo.smarthome.sweeper.map.layer.ChargerLayer;
import com.qihoo.smarthome.sweeper.map.layer.EditableLayer;
import com.qihoo.smarthome.sweeper.map.layer.MapLayer;
import com.qihoo.smarthome.sweeper.map.layer.ShapeLayer;
import com.qihoo.smarthome.sweeper.map.layer.SweepAreaEditLayer;
import com.qihoo.smarthome.sweeper.map.listener.OnShapeChangeListener;
import com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener;
import com.qihoo.smarthome.sweeper.map.listener.OnShapeTouchListener;
import com.qihoo.smarthome.sweeper.map.shape.Shape;
import com.qihoo.smarthome.sweeper.mapview.MapHost;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperErrorEvent;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;
import com.qihoo.smarthome.sweeper.ui.controls.ImageButtonItem;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;
import com.qihoo.smarthome.sweeper.ui.controls.SweeperStatusPanel;
import com.qihoo.smarthome.sweeper.ui.controls.WaterVolumeSelector;
import com.qihoo.smarthome.sweeper.ui.dialog.SetRoomAttributeDialogFragment;
import com.qihoo.smarthome.sweeper.ui.dialog.SmartAreaGuideDialogFragment;
import com.qihoo.smarthome.sweeper.ui.dialog.SweepStrategyGuideDialogFragment;
import com.qihoo.smarthome.sweeper.ui.dialog.UserRatingDialogFragment;
import com.qihoo.smarthome.sweeper.ui.more.AutoForbidAreaTipsDialogFragment;
import com.qihoo.smarthome.sweeper.ui.moreoption.MoreOptionFragment;
import com.qihoo.smarthome.sweeper.ui.sharemap.ShareMapDialogFragment;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import io.reactivex.d_2;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Passed as `this` to both the controller and the presenter, and set as the map view's listener,
 * so the overridden callbacks below are how device and map updates reach this screen.
 */
public class MainFragmentV3  extends SweeperFragment
		implements View.OnClickListener, MapHost, MapListener, ButtonHolder.OnButtonClickListener {

	/**
	 * Caps how many shapes the forbid-area layer and the area-edit layer may hold. Starts at 15;
	 * onViewCreated sets it to 30 when support reports getMaxBanArea30() == 1, otherwise to 15.
	 * Because it is static, the value set by the most recent onViewCreated applies to every
	 * instance.
	 */
	private static int maxRegionCount = 15;

	private TextButton sweepOrderButton;
	private TextButton waterVolumeButton;
	TextButton sweepMopButton;
	private MapView mapView;
	com.qihoo.smarthome.sweeper.mapview.MapPresenter mapPresenter;
	private TextView forbidTipsText;
	private com.qihoo.smarthome.sweeper.ui.controls.SweepModeTabs sweepModeTabs;
	private com.qihoo.smarthome.sweeper.ui.controls.SweepPanel sweepPanel;

	private View smartAreaDefault;
	private ImageView smartAreaEntry;
	private ImageView restoreMapEntry;
	private ImageView closeMopTipsButton;
	private View mopModeTips;
	private View shareButton;
	private View titleBar;
	private TextView sweeperNameText;
	private com.qihoo.smarthome.sweeper.ui.controls.CleaningModeSelector cleaningModeSelector;
	private com.qihoo.smarthome.sweeper.ui.controls.SweepInfoPanel sweepInfoPanel;
	private com.qihoo.smarthome.sweeper.ui.controls.SweepOrderSelector sweepOrderSelector;
	private WaterVolumeSelector waterVolumeSelector;
	private LoadingAnimView loadingView;
	private String waterVolumeRequestId;
	com.qihoo.smarthome.sweeper.mapview.SweeperController sweeperController;
	private View mainStatusBar;
	private View controlBar;
	private View confirmBar;
	private ImageButtonItem cancelButton;
	private ImageButtonItem confirmButton;
	com.qihoo.smarthome.sweeper.ui.controls.ControlButtons controlButtons;
	/**
	 * Request id of the last room-attribute save. onStatusChanged compares it with the id in a
	 * 26100 status to show the "saved" toast; silent saves overwrite it so the returned id no
	 * longer matches.
	 */
	private String roomAttributeRequestId;
	/**
	 * Request id of the last save-map command, matched in onStatusChanged the same way to show the
	 * save-ok toast.
	 */
	private String saveMapRequestId;

	private com.qihoo.smarthome.sweeper.ui.controls.TipView popupTips;

	private MapManager mapManager = new MapManager();
	private SweepShareInfo shareInfo = new SweepShareInfo();
	private SweeperSupport sweeperSupport;

	/**
	 * True when the last path chunk reached the end of the path (totalPoints == startPos +
	 * pointCounts). Path polling reads it to decide whether to keep requesting, and
	 * completionCheckRunnable waits for it before opening the share dialog.
	 */
	private boolean pathCompleted = false;
	/**
	 * Id of the automatic forbid area the user was last prompted about, persisted per device. It
	 * starts at -1 and is restored in onCreate; handleSmartForbidArea prompts only when the map
	 * reports a different id.
	 */
	private int smartForbidAreaId = -1;
	/**
	 * Map zoom increment in pixels (18dp), recomputed on every onResume and used by each
	 * onResumeTick.
	 */
	private int zoomStep;
	/**
	 * Set by the unit-change broadcast, consumed by onAreaUnitChanged on resume, and cleared on
	 * pause.
	 */
	private boolean areaUnitChanged = false;
	private boolean smartAreaEnabled = false;
	private ImageButtonItem moreButton;
	private ImageView moreIcon;
	private View moreContainer;
	private View grayBackground;
	private View rotateMapLoading;
	/**
	 * Device model, read once in onViewCreated and passed to several screens and dialogs; stays
	 * empty if no sweeper is cached at that point.
	 */
	private String model = "";
	/**
	 * Id returned by deleteMaps; onResponse handles a 21024 reply only when its cmdid equals this
	 * value.
	 */
	private String deleteMapRequestId;

	/**
	 * Handles options from the MoreOptionFragment. It is also called directly, with position 0, by
	 * the smart-area and restore-map buttons and by the smart-area guide; position is not read.
	 */
	private MoreOptionFragment.OnOptionClickListener optionListener =
		new MoreOptionFragment.OnOptionClickListener() {

		@Override
		public void onOptionSelected(String option, int position) {
			if (TextUtils.equals(option, "rotate_map")) {
				Sweeper sweeper = sweeperController.getSweeper();
				if (sweeper != null && sweeper.getOnline() == 0) {
					ToastUtil.show(getContext(),
							R.string.error_device_offline_retry_later, 1);
					return;
				}

				// 如果设备处于扫地中或者建图过程中时, 直接返回
				if (sweeper != null &&
						(sweeper.getState() == 1
								|| sweeper.getSubState() != 0
								|| sweeper.getState() == 7
								|| sweeper.getState() == 2)) {
					ToastUtil.show(getContext(), R.string.can_not_refresh_area_while_sweeping, 1);
					return;
				}

				// Rotation is sent only once the presenter's native status is above 1; otherwise
				// the user is told to start a sweep first. The loading overlay shown here is
				// hidden by a 26200 result, timeout or -5 response, or when onMapChanged sees a
				// new map id.
				MapInfo mapInfo = mapPresenter.getMapInfo();
				if (mapInfo != null) {
					if (mapPresenter.getNativeStatus() > 1) {
						sweeperController.rotateMap(mapInfo.getMapId(), 90);
						rotateMapLoading.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.show(getContext(),
								R.string.please_start_sweep_before_rotate_map, 1);
					}
				}

				// The statistic is logged and the panel closes whenever this branch gets past the
				// two guards, including when mapInfo is null and nothing is sent.
				StatUtils.onEvent(getContext(), "2021");
				toggleMorePanel();

			} else if (TextUtils.equals(option, "smart_area")) {
				if (!checkFeature(sweeperSupport.getRoomSweep())) {
					return;
				}
				MapInfo mapInfo = mapPresenter.getMapInfo();
				// Without a map or clean id there are no rooms to edit, so a tips page opens
				// instead of the editor.
				if (mapInfo == null || TextUtils.isEmpty(mapInfo.getCleanId())) {
					FragmentsActivity.startFragment5(getContext(), "smart_area_tips");
					return;
				}

				Bundle args = new Bundle();
				args.putString("sn", sn);
				args.putSerializable("map", mapInfo);
				// Request code 1003: onActivityResult hands the returned SweepAreaList to the
				// presenter.
				FragmentsActivity.startFragmentForResult2(
						MainFragmentV3.this, "smart_area_editer", args, 1003);

				// In room mode the smart-area layer leaves edit state when the editor is opened.
				if (mapPresenter.getSweepMode() == 1) {
					AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
					areaLayer.exitEdit();
				}

			} else if (TextUtils.equals(option, "map_restore_list")) {
				Bundle args = new Bundle();
				args.putString("sn", sn);
				args.putString("model", model);
				MapInfo mapInfo = mapPresenter.getMapInfo();
				if (mapInfo != null) {
					args.putString("cleanId", mapInfo.getCleanId());
				}
				FragmentsActivity.startFragment4(getContext(), "map_restore_list", args);

			} else if (TextUtils.equals(option, "deletemap")) {
				// The returned id is kept so only the reply to this delete request is acted on in
				// onResponse.
				deleteMapRequestId = sweeperController.deleteMaps();
				StatUtils.onEvent(getContext(), "1056");
				toggleMorePanel();

			} else if (TextUtils.equals(option, "sweep_plan")) {
				Bundle args = new Bundle();
				args.putString("sn", sn);
				args.putString("model", model);
				MapInfo mapInfo = mapPresenter.getMapInfo();
				if (mapInfo != null) {
					args.putLong("mapId", mapInfo.getMapId());
				}
				FragmentsActivity.startFragment4(getContext(), "sweep_plan", args);

			} else if (TextUtils.equals(option, "general_setting")) {
				Sweeper sweeper = sweeperController.getSweeper();
				Bundle args = new Bundle();
				args.putString("sn", sn);
				args.putString("model", model);
				// The current mop status goes to the settings page; an OK result for request code
				// 1001 is treated in onActivityResult as unbinding the device.
				args.putInt("mopStatus", sweeper.getMopStatus());
				FragmentsActivity.startFragmentForResult2(
						MainFragmentV3.this, "general_setting", args, 1001);
			}
		}
	};

	/**
	 * Keeps the more-button badge in step with the per-device key `sn + "_has_update"`; other keys
	 * are ignored.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (TextUtils.equals(key, sn + "_has_update")) {
				moreButton.showBadge(PrefsHelper.hasUpdate(getContext(), sn));
			}
		}
	};

	// 接收单位变化的通知
	BroadcastReceiver unitChangedReceiver = new BroadcastReceiver() {
		// Only raises a flag; the panel refresh happens in onAreaUnitChanged on the next resume,
		// so a unit changed on another screen is applied when the user returns.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.error("action=" + action);
			if (TextUtils.equals(action, "com.qihoo.smarthome.unit.changed.ACTION")) {
				areaUnitChanged = true;
			}
		}
	};

	// 接收推送连接成功的通知
	BroadcastReceiver pushConnectedReceiver = new BroadcastReceiver() {
		// When the push connection comes up, the device status is queried again so the screen
		// reflects changes that may have been missed.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.error("action=" + action);
			if (TextUtils.equals(action, "com.qihoo.smarthome.global.push.connected.ACTION")
					&& sweeperController != null) {
				sweeperController.queryStatus();
			}
		}
	};

	private boolean sweepCheckPending = true;

	/**
	 * Only the "on" transition acts. Start is sent according to the presenter's sweep mode, and
	 * any mode other than 0, 1 or 2 does nothing.
	 */
	private ButtonHolder.OnToggleListener toggleListener = new ButtonHolder.OnToggleListener() {
		@Override
		public void onToggle(ButtonHolder holder, boolean on) {
			// 开始扫地
			if (on) {
				if (mapPresenter.getSweepMode() == 1) {
					onRoomSweepStart();

				} else if (mapPresenter.getSweepMode() == 0) {
					onTotalSweepStart();

				} else if (mapPresenter.getSweepMode() == 2) {
					onAreaSweepStart();
				}
			}
		}
	};

	/**
	 * These three handlers are shared by the delete-area layer and the area-edit layer. The
	 * smart-area layer gets shapeEditListener only while in room mode.
	 */
	private OnShapeEditListener shapeEditListener = this::onShapeClick;
	private OnShapeTouchListener shapeSelectListener = MainFragmentV3::onShapeTouchDown;
	private OnShapeChangeListener mapChangeListener = this::onShapeChanged;

	private com.qihoo.smarthome.sweeper.ui.controls.SweepModeMenu sweepModeMenu;

	private com.qihoo.smarthome.sweeper.ui.more.AutoForbidAreaTipsDialogFragment autoForbidTips;
	/**
	 * Clean id for which the smart-area guide was last evaluated, so the guide check runs once per
	 * map.
	 */
	private String lastGuideCleanId;



	/**
	 * Sets the device id on the share info, then restores the id of the last prompted automatic
	 * forbid area so it is not prompted again after a restart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.error("onCreate()");
		super.onCreate(savedInstanceState);

		shareInfo.setSn(sn);

		com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(getContext()),
				new Intent("com.qihoo.smarthome.global.checkPushService"));

		smartForbidAreaId = PrefsHelper.getSmartForbidAreaId(getContext(), sn);
	}

	/**
	 * Inflates and binds all views. Hiding the more panel is posted so moreContainer already has a
	 * measured height when hideMoreOptions moves it down by that height.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		Logger.error("onCreateView()");
		View view = inflater.inflate(R.layout.fragment_main_v3, container, false);
		bindViews(view);
		view.post(this::hideMoreOptions);
		return view;
	}

	/**
	 * Order matters. Views are already bound; the controller and presenter are created and started
	 * before their layers are fetched and given listeners. Support flags then configure the
	 * panels, preferences and receivers are registered, and the screen finally enters total mode.
	 * updateSweepMethodTab may later switch modes from the device's sub-state.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Logger.error("onViewCreated()");

		sweeperController = new com.qihoo.smarthome.sweeper.mapview.SweeperController(sn, this);

		mapPresenter = new com.qihoo.smarthome.sweeper.mapview.MapPresenter(sn, this);
		mapPresenter.setAutoRefresh(true);
		sweeperController.start();
		mapPresenter.start();

		// If no sweeper is cached yet, model stays empty for the life of this view.
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			model = sweeper.getModel();
		}

		SweepAreaEditLayer deleteAreaLayer = mapPresenter.getDeleteAreaLayer();
		deleteAreaLayer.setOnShapeEditListener(shapeEditListener);
		deleteAreaLayer.setOnShapeTouchListener(shapeSelectListener);
		deleteAreaLayer.setOnShapeChangeListener(mapChangeListener);

		AreaLayer smartAreaLayer = mapPresenter.getSmartAreaLayer();

		AreaEditLayer areaEditLayer = mapPresenter.getAreaEditLayer();
		areaEditLayer.setOnShapeEditListener(shapeEditListener);
		areaEditLayer.setOnShapeTouchListener(shapeSelectListener);
		areaEditLayer.setOnShapeChangeListener(mapChangeListener);
		// Area-type changes from the edit layer update the panel only outside edit state (see
		// onAreaTypeChanged).
		areaEditLayer.setOnAreaTypeChangeListener(type -> onAreaTypeChanged(areaEditLayer, type));

		mapPresenter.setOnSmartAreaCreatedListener(this::onSmartAreaCreated);


		// When support is null, all of the panel and button configuration below is skipped and the
		// layout defaults remain.
		sweeperSupport = SweeperManager.getSupport(sn);
		if (sweeperSupport != null) {
			maxRegionCount = sweeperSupport.getMaxBanArea30() == 1 ? 30 : 15;
			smartAreaEnabled = sweeperSupport.getSmartArea() == 1;
			if (!smartAreaEnabled) {
				sweepModeTabs.setRoomTabEnabled(false);
			}
			sweepPanel.setModel(model);
			sweepPanel.setMopBanAreaSupported(sweeperSupport.getMopBanArea() != 0);
			sweepPanel.setSaveMapSupported(sweeperSupport.getSaveMap() == 1);
			sweepPanel.setRoomAttributeSupported(sweeperSupport.getSetRoomAttrib() == 1);
			sweepPanel.setVirtualWallSupported(sweeperSupport.getVirtualWall() == 1);
			sweepModeMenu.setMaxModeSupported(sweeperSupport.getMaxMode() != 0);
			// Water pump or mop support of 0 removes the button entirely (GONE). showModeButtons
			// restores only INVISIBLE buttons, so this choice persists.
			waterVolumeButton.setVisibility((sweeperSupport.getWaterPump() == 0) ? View.GONE : View.VISIBLE);
			sweepMopButton.setVisibility((sweeperSupport.getMop() == 0) ? View.GONE : View.VISIBLE);
			smartAreaLayer.setWaterPumpSupported(sweeperSupport.getWaterPump() != 0);
		}

		// The firmware update prompt is checked only when the per-device update flag is already
		// set.
		if (PrefsHelper.hasUpdate(getContext(), sn)) {
			moreButton.showBadge(true);
			checkFirmwareUpdate();
		} else {
			moreButton.showBadge(false);
		}

		SharedPreferences prefs = PrefsHelper.getDefaultPrefs(getContext());
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);

		// The more-options list is hosted in layout_more_container, which is then slid in and out
		// by toggleMorePanel.
		Bundle args = new Bundle();
		args.putString("sn", sn);
		MoreOptionFragment moreOptionFragment = new MoreOptionFragment();
		moreOptionFragment.setArguments(args);
		moreOptionFragment.setOnOptionClickListener(optionListener);
		moreOptionFragment.setOnCloseListener(() -> {
		});
		getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_more_container, moreOptionFragment)
				.commitAllowingStateLoss();

		// The two receivers are registered through different paths and are unregistered through
		// the matching paths in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.qihoo.smarthome.unit.changed.ACTION");
		com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(getContext()),
				unitChangedReceiver, filter);

		getContext().registerReceiver(
				pushConnectedReceiver, new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"));

		// 处理充电桩的特殊提示
		if (PrefsHelper.isChargingPieAlwaysNeedPower(getContext(), sn)) {
			popupTips.showPermanent(getStringSafely(R.string.permanent_tips_for_charging_piles),
					this::onCloseChargingPileTips);
		}

		// Margins must exist before the first onMapCenter, which applies them as map padding.
		initMapMargins(getContext());

		setTotalMode();
	}

	/**
	 * In area mode outside editing, the panel reflects the new area type; during editing the edit
	 * panel stays as it is.
	 */
	private void onAreaTypeChanged(AreaEditLayer areaEditLayer, int type) {
		if (mapPresenter.getSweepMode() == 2 && !areaEditLayer.isEditing()) {
			sweepPanel.showAreaType(type);
		}
	}

	/**
	 * Smart areas generated by the presenter are sent to the device under the map's clean id.
	 */
	private void onSmartAreaCreated(MapInfo mapInfo, SweepAreaList sweepAreaList) {
		Logger.error("setOnSmartAreaCreatedListener(mapInfo=" + mapInfo
				+ ", sweepAreaList=" + sweepAreaList + ")");
		sweeperController.setSmartArea(mapInfo.getCleanId(), sweepAreaList);
	}

	/**
	 * Closing the charging-pile tip clears the per-device preference so the permanent tip does not
	 * come back.
	 */
	private void onCloseChargingPileTips(View view) {
		popupTips.hide();
		PrefsHelper.setChargingPieAlwaysNeedPower(getContext(), sn, false);
	}

	/**
	 * Refreshes the unit and redraws area and map status only when a unit broadcast arrived since
	 * the last pause.
	 */
	private void onAreaUnitChanged(Context context) {
		Logger.error("onAreaUnitChanged() -> mIsAreaUnitChanged=" + areaUnitChanged);
		if (areaUnitChanged) {
			sweepInfoPanel.refreshUnit();
			Sweeper sweeper = sweeperController.getSweeper();
			if (sweeper != null) {
				sweepInfoPanel.setArea(sweeper.getArea());
			}
			sweepInfoPanel.setMapStatus(mapPresenter.getNativeStatus());
		}
	}

	/**
	 * Teardown runs in this order: both receivers are unregistered, then both self-reposting
	 * runnables (completion check and path heartbeat) are removed from the map view's queue before
	 * the presenter and controller stop, and finally the prefs listener is detached.
	 */
	@Override
	public void onDestroyView() {
		Logger.error("onDestroyView()");

		com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(getContext()),
				unitChangedReceiver);
		getContext().unregisterReceiver(pushConnectedReceiver);
		mapView.removeCallbacks(completionCheckRunnable);

		stopPathPolling();
		mapPresenter.stop();
		sweeperController.stop();

		popupTips.release();

		PrefsHelper.getDefaultPrefs(getContext())
				.unregisterOnSharedPreferenceChangeListener(prefsListener);

		super.onDestroyView();
	}

	/**
	 * Looks up every widget and wraps control groups in their helper classes. Wrappers given
	 * `this` report to onButtonClick; the selectors report to the method references given here.
	 */
	private void bindViews(View rootView) {
		// title bar
		rootView.findViewById(R.id.button_back).setOnClickListener(this);
		grayBackground = rootView.findViewById(R.id.view_gray_bg);
		grayBackground.setOnClickListener(this);
		rotateMapLoading = rootView.findViewById(R.id.layout_rotate_map_loading);
		moreContainer = rootView.findViewById(R.id.layout_more_container);
		shareButton = rootView.findViewById(R.id.button_share);
		shareButton.setOnClickListener(this);
		shareButton.setVisibility(View.INVISIBLE); // 地图生成后, 再更新状态

		// map view container
		sweepOrderButton = (TextButton) rootView.findViewById(R.id.text_sweep_order);
		sweepOrderButton.setOnClickListener(this);
		waterVolumeButton = (TextButton) rootView.findViewById(R.id.text_water_volume);
		waterVolumeButton.setOnClickListener(this);
		sweepMopButton = (TextButton) rootView.findViewById(R.id.text_sweep_mop);
		sweepMopButton.setOnClickListener(this);

		forbidTipsText = (TextView) rootView.findViewById(R.id.text_forbid_area_tips);
		forbidTipsText.setOnClickListener(this);

		smartAreaEntry = (ImageView) rootView.findViewById(R.id.btn_smart_area_entry);
		smartAreaEntry.setOnClickListener(this);

		restoreMapEntry = (ImageView) rootView.findViewById(R.id.btn_restore_map_entry);
		restoreMapEntry.setOnClickListener(this);

		mapView = (MapView) rootView.findViewById(R.id.view_sweeper_map);
		mapView.setMapManager(mapManager);
		mapView.setOnMapListener(this);

		closeMopTipsButton = (ImageView) rootView.findViewById(R.id.image_close_mop_tips);
		closeMopTipsButton.setOnClickListener(this);

		sweepPanel = new com.qihoo.smarthome.sweeper.ui.controls.SweepPanel(
				rootView.findViewById(R.id.layout_edit_buttons_bar), this);
		cancelButton = new ImageButtonItem(
				rootView.findViewById(R.id.layout_cancel),
				R.drawable.icon_button_cancel, R.string.cancel, this);
		confirmButton = new ImageButtonItem(
				rootView.findViewById(R.id.layout_confirm),
				R.drawable.icon_button_confirm, R.string.effective_immediately, this);
		mainStatusBar = rootView.findViewById(R.id.layout_main_status_bar);
		controlBar = rootView.findViewById(R.id.layout_control_bar);
		confirmBar = rootView.findViewById(R.id.layout_confirm_bar);
		mopModeTips = rootView.findViewById(R.id.layout_main_mop_mode_tips);
		smartAreaDefault = rootView.findViewById(R.id.layout_smart_area_default);
		popupTips = new com.qihoo.smarthome.sweeper.ui.controls.TipView(rootView.findViewById(R.id.layout_popup_tips));
		loadingView = new LoadingAnimView(rootView.findViewById(R.id.layout_loading));
		loadingView.setCancelable(true);
		titleBar = rootView.findViewById(R.id.layout_title_bar);
		sweeperNameText = (TextView) rootView.findViewById(R.id.text_sweeper_name);
		sweeperNameText.setOnClickListener(this);
		sweepModeTabs = new com.qihoo.smarthome.sweeper.ui.controls.SweepModeTabs(
				rootView.findViewById(R.id.layout_sweep_method_bar), this);
		// statusPanel is declared further down the class but is assigned here, with the other
		// panels.
		statusPanel = new SweeperStatusPanel(
				rootView.findViewById(R.id.layout_prompt_bar));
		sweepInfoPanel = new com.qihoo.smarthome.sweeper.ui.controls.SweepInfoPanel(mainStatusBar);
		// The start/pause toggle of the control buttons is routed to toggleListener.
		controlButtons = new com.qihoo.smarthome.sweeper.ui.controls.ControlButtons(controlBar, toggleListener);

		sweepOrderSelector = new com.qihoo.smarthome.sweeper.ui.controls.SweepOrderSelector(
				rootView.findViewById(R.id.layout_select_sweep_order),
				this::onSweepOrderClick);
		waterVolumeSelector = new WaterVolumeSelector(
				rootView.findViewById(R.id.layout_select_water_volume),
				this::onWaterVolumeSelected);
		cleaningModeSelector = new com.qihoo.smarthome.sweeper.ui.controls.CleaningModeSelector(
				rootView.findViewById(R.id.layout_select_sweep_mop),
				this::onSweepMopSelected);
		sweepModeMenu = new com.qihoo.smarthome.sweeper.ui.controls.SweepModeMenu(
				rootView.findViewById(R.id.layout_sweep_mode_menu),
				this::applySweepMode);
		moreButton = new ImageButtonItem(
				rootView.findViewById(R.id.layout_more),
				R.drawable.button_more_normal_v3, getString(R.string.more), this);
		// Kept separately so the panel animation can rotate the more icon.
		ImageView moreImage = (ImageView) moreButton.getView().findViewById(R.id.image_button);
		moreIcon = moreImage;
	}

	/**
	 * A disabled order button (onStateChanged disables it at sub-state 6) only shows a toast.
	 * Otherwise the auto-order flag in the smart-area list is flipped and the layer is put into
	 * edit state. While editing, refreshSweepOrder stops overwriting the button text from map
	 * info.
	 */
	private void onSweepOrderClick(ButtonHolder button) {
		if (!sweepOrderButton.isEnabled()) {
			ToastUtil.show(getContext(),
					R.string.stop_sweep_before_change_sweep_order, 1, Gravity.CENTER);
			sweepOrderSelector.hide();
			return;
		}
		AreaLayer smartAreaLayer = mapPresenter.getSmartAreaLayer();
		smartAreaLayer.startEdit();

		SweepAreaList areaList = smartAreaLayer.getSweepAreaList();
		if (areaList != null) {
			boolean flag = !areaList.isAutoOrder();
			areaList.setAutoOrder(flag);
			smartAreaLayer.updateAreas();
			setSweepOrderText(flag);
		}
		sweepOrderSelector.hide();
	}

	private void onWaterVolumeSelected(ButtonHolder button) {
		applyWaterVolume();
	}

	private void onSweepMopSelected(ButtonHolder button) {
		applyMopMode();
	}

	/**
	 * The first time in room mode, an explanation dialog is shown instead of sending; its positive
	 * button calls this method again, which then sends because the first-time flag is already
	 * cleared. With mop status 0 nothing is sent: offline devices get the offline toast, online
	 * ones the install-tank toast.
	 */
	private void applyWaterVolume() {
		if (sweepModeTabs.isRoomMode() && PrefsHelper.isFirstSetWaterVolume(getContext())) {
			PrefsHelper.setFirstSetWaterVolume(getContext(), false);
			new AlertDialogFragment.AlertDialogBuilder()
					.setMessage(getString(R.string.first_set_water_volume))
					.setOnClickListener(this::onWaterVolumeDialogResult)
					.build()
					.show(getChildFragmentManager(), "dialog_set_water_volume");

		} else {
			Sweeper sweeper = sweeperController.getSweeper();
			if (sweeper.getMopStatus() == 0) {
				if (sweeper.getOnline() == 0) { // 处于离线状态
					ToastUtil.show(getContext(),
							R.string.error_device_offline_retry_later,
							1,
							Gravity.CENTER);
				} else {
					ToastUtil.show(getContext(),
							R.string.install_water_tank_and_mop_first,
							1,
							Gravity.CENTER);
				}
			} else {
				// The level comes from the selector and is sent with the current tab name, for
				// example "smart" in room mode.
				waterVolumeRequestId = sweeperController.setWaterVolume(
						waterVolumeSelector.getLevel(),
						getSweepModeName());
			}
		}

		waterVolumeSelector.hide();
	}

	final void onWaterVolumeDialogResult(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			applyWaterVolume();
		}
	}

	/**
	 * Moving from mop status 0 to mode 1 or 2, or from 1 or 2 to mode 0, shows a tip instead of a
	 * command. Only the remaining changes are sent: new mode 2 calls setMopOnly(true) and new mode
	 * 1 calls setMopOnly(false). For example, mop status 1 with mode 2 selected sends
	 * setMopOnly(true). An unchanged mode or a null sweeper sends nothing.
	 */
	private void applyMopMode() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			int mopStatus = sweeper.getMopStatus();
			int newMode = cleaningModeSelector.getMode();
			if (mopStatus != newMode) {
				if (mopStatus == 0 && newMode == 1) {
					showMopModeTips(getString(R.string.set_sweep_mop_mode_tips_1));

				} else if (mopStatus == 0 && newMode == 2) {
					showMopModeTips(getString(R.string.set_sweep_mop_mode_tips_2));

				} else if ((mopStatus == 1 || mopStatus == 2) && newMode == 0) {
					showMopModeTips(getString(R.string.set_sweep_mop_mode_tips_3));

				} else {
					if (newMode == 2) {
						sweeperController.setMopOnly(true);

					} else if (newMode == 1) {
						sweeperController.setMopOnly(false);
					}
				}
			}
		}
		cleaningModeSelector.hide();
	}

	/**
	 * Information-only dialog with a single acknowledge button and an empty click handler.
	 */
	private void showMopModeTips(String message) {
		new AlertDialogFragment.AlertDialogBuilder()
				.setMessage(message)
				.setCancelable(true)
				.setShowNegativeButton(false)
				.setPositiveButton(getStringSafely(R.string.I_know))
				.setOnClickListener((dialog, which) -> {
				})
				.build()
				.show(getChildFragmentManager(), "dialog_set_sweep_mop_mode");
	}

	/**
	 * Uses the same first-time pattern as the water volume. Otherwise the mode-loading indicator
	 * is shown and the mode is sent with the current tab name. onSweepModeChanged re-applies the
	 * indicator while command 21022 is still pending.
	 */
	private void applySweepMode(int mode) {
		if (sweepModeTabs.isRoomMode() && PrefsHelper.isFirstSetMode(getContext())) {
			PrefsHelper.setFirstSetMode(getContext(), false);
			new AlertDialogFragment.AlertDialogBuilder()
					.setMessage(getString(R.string.first_set_mode_tips))
					.setOnClickListener((dialog, which) -> onSweepModeDialogResult(mode, dialog, which))
					.build()
					.show(getChildFragmentManager(), "dialog_set_sweep_mode");
		} else {
			controlButtons.showModeLoading();
			sweeperController.setSweepMode(mode, getSweepModeName());
		}
		sweepModeMenu.hide();
	}

	private void onSweepModeDialogResult(int mode, DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			applySweepMode(mode);
		}
	}

	/**
	 * Maps the selected tab to "smart", "total" or "area"; if no tab reports itself selected, the
	 * empty initial value is returned.
	 */
	private String getSweepModeName() {
		String mode = "";
		if (sweepModeTabs.isRoomMode()) {
			mode = "smart";
		} else if (sweepModeTabs.isTotalMode()) {
			mode = "total";
		} else if (sweepModeTabs.isAreaMode()) {
			mode = "area";
		}
		return mode;
	}

	/**
	 * Recomputes zoomStep, then subscribes to the tick stream combined with observeEvent(PAUSE).
	 * Each emitted tick calls onResumeTick, which steps the map zoom. Any unit change flagged
	 * while the user was away is then applied.
	 */
	@SuppressLint("CheckResult")
	@Override
	public void onResume() {
		super.onResume();

		Logger.error("onResume()");

		zoomStep = DensityUtil2.dip2px(getContext(), 18.0F);

		d_2.a(1000L, 150L, TimeUnit.MILLISECONDS, io.reactivex.a.b.a.a())
				.a(observeEvent(BaseFragment.Event.PAUSE))
				.c(this::onResumeTick);

		mapView.postInvalidate();
		onAreaUnitChanged(getContext());
	}

	private void onResumeTick(Long aLong) {
		mapPresenter.stepZoom(zoomStep);
	}

	/**
	 * Clears the unit flag so the next onResume refreshes only for broadcasts received after this
	 * pause. Map and path updates are paused until the presenter resumes them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		areaUnitChanged = false;
		mapPresenter.pauseMapUpdate();
		mapPresenter.pausePathUpdate();
	}

	/**
	 * Map padding in pixels, set by initMapMargins (10dp on each side, 90dp top, 150dp bottom) and
	 * applied on every onMapCenter.
	 */
	private float marginLeft = 0;
	private float marginRight = 0;
	private float marginTop = 0;
	private float marginBottom = 0;
	/**
	 * The cached path is copied into shareInfo only on the first centering, and not at all once a
	 * live path has been loaded.
	 */
	private boolean needLoadPath = true;

	/**
	 * The switch handles fixed view ids. The tab check below runs separately because the tab ids
	 * belong to SweepModeTabs and are tested through its isRoomSweepId, isTotalSweepId and
	 * isAreaSweepId methods.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_back: {
				finishActivity();
				break;
			}

			// The share button opens the share dialog without a message; the completion check
			// passes its own message.
			case R.id.button_share: {
				shareMap(null);
			}
			break;

			// The order selector opens only when the smart-area layer already has an area list,
			// preset to its current auto-order flag.
			case R.id.text_sweep_order: {
				AreaLayer smartAreaLayer = mapPresenter.getSmartAreaLayer();
				SweepAreaList areaList = smartAreaLayer.getSweepAreaList();
				if (areaList != null) {
					sweepOrderSelector.setAutoOrder(areaList.isAutoOrder());
					sweepOrderSelector.show();
				}
			}
			break;

			case R.id.text_water_volume: {
				Sweeper sweeper = sweeperController.getSweeper();
				if (sweeper == null) {
					break;
				}
				waterVolumeSelector.setLevel(sweeper.getWater());
				waterVolumeSelector.show();
			}
			break;

			case R.id.text_sweep_mop: {
				Sweeper sweeper = sweeperController.getSweeper();
				if (sweeper == null) {
					break;
				}
				if (sweeper.getOnline() == 0) { // 处于离线状态
					ToastUtil.show(getContext(),
							R.string.error_device_offline_retry_later,
							1,
							Gravity.CENTER);
					break;
				}
				cleaningModeSelector.setMode(sweeper.getMopStatus());
				cleaningModeSelector.show();
			}
			break;

			// The forbid-area explanation gets the model and the mop support flags so it can match
			// the device.
			case R.id.text_forbid_area_tips: {
				Bundle args = new Bundle();
				args.putString("model", model);
				args.putInt("mop", sweeperSupport.getMop());
				args.putInt("mopBanArea", sweeperSupport.getMopBanArea());
				PromptDialogFragment promptDialog = new PromptDialogFragment();
				promptDialog.setArguments(args);
				promptDialog.show(getChildFragmentManager(), "dialog_prompt_forbid_area_tips");
			}
			break;

			// Closing the mop tips bar is remembered per device.
			case R.id.image_close_mop_tips:
				mopModeTips.setVisibility(View.GONE);
				PrefsHelper.setShowMopModeTips(getContext(), sn, false);
				break;

			// These buttons take the same route as the matching more-panel options.
			case R.id.btn_smart_area_entry: {
				optionListener.onOptionSelected("smart_area", 0);
			}
			break;

			case R.id.btn_restore_map_entry: {
				optionListener.onOptionSelected("map_restore_list", 0);
			}
			break;

			case R.id.view_gray_bg:
				toggleMorePanel();
				break;

			default:
				break;
		}

		// Switching to the room tab requires room-sweep support, a mode other than 1, an online
		// device and a non-empty map. When the device reports state 1, a dialog asks first, and
		// its positive button pauses the current sweep before switching.
		if (sweepModeTabs.isRoomSweepId(v.getId())) {
			if (checkFeature(sweeperSupport.getRoomSweep())) {
				if (mapPresenter.getSweepMode() != 1) {
					if (checkDeviceOnline()) {
						if (!checkMapEmpty()) {
							Sweeper sweeper = sweeperController.getSweeper();
							if (sweeper != null && sweeper.getState() == 1) {
								new AlertDialogFragment.AlertDialogBuilder()
										.setMessage(getStringSafely(R.string.switch_room_sweep_pause_current_sweeping_tips))
										.setOnClickListener(this::onRoomModeConfirmed)
										.build()
										.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
							} else {
								setRoomMode();
							}
						}
					}
				}
			}

		} else if (sweepModeTabs.isTotalSweepId(v.getId())) {
			// Total mode skips the empty-map check; only the online and state-1 checks apply.
			if (mapPresenter.getSweepMode() != 0) {
				if (checkDeviceOnline()) {
					Sweeper sweeper = sweeperController.getSweeper();
					if (sweeper != null && sweeper.getState() == 1) {
						new AlertDialogFragment.AlertDialogBuilder()
								.setMessage(getStringSafely(R.string.switch_total_sweep_pause_current_sweeping_tips))
								.setOnClickListener(this::onTotalModeConfirmed)
								.build()
								.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
					} else {
						setTotalMode();
					}
				}
			}

		} else if (sweepModeTabs.isAreaSweepId(v.getId())) {
			// Area mode has the same guards as room mode except the feature check.
			if (mapPresenter.getSweepMode() != 2) {
				if (checkDeviceOnline()) {
					if (!checkMapEmpty()) {
						Sweeper sweeper = sweeperController.getSweeper();
						if (sweeper != null && sweeper.getState() == 1) {
							new AlertDialogFragment.AlertDialogBuilder()
									.setMessage(getStringSafely(R.string.switch_area_sweep_pause_current_sweeping_tips))
									.setOnClickListener(this::onAreaModeConfirmed)
									.build()
									.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
						} else {
							setAreaMode();
						}
					}
				}
			}
		}
	}

	/**
	 * Positive answers to the three switch dialogs pause the device first, then change the tab.
	 */
	final void onRoomModeConfirmed(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			sweeperController.pauseSweep();
			setRoomMode();
		}
	}

	final void onTotalModeConfirmed(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			sweeperController.pauseSweep();
			setTotalMode();
		}
	}

	final void onAreaModeConfirmed(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			sweeperController.pauseSweep();
			setAreaMode();
		}
	}

	/**
	 * Returns true, after a toast, when the map is empty; callers continue only on false.
	 */
	private boolean checkMapEmpty() {
		boolean empty = mapPresenter.isMapEmpty();
		if (empty) {
			ToastUtil.show(getContext(), R.string.empty_map_tips, 1);
		}
		return empty;
	}

	/**
	 * A missing sweeper is treated like an offline one: the toast is shown and false is returned.
	 */
	private boolean checkDeviceOnline() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper == null || sweeper.getOnline() == 0) {
			ToastUtil.show(getContext(),
					R.string.error_device_offline_retry_later, 1);
			return false;
		}
		return true;
	}

	/**
	 * Room mode is the only mode whose smart-area layer gets the edit listener, so tapping rooms
	 * selects them only here. Without a clean id the placeholder view replaces the map, and the
	 * mode buttons and smart-area entry are hidden.
	 */
	private void setRoomMode() {
		Logger.error("setRoomMode()");

		sweepModeTabs.selectRoom();
		mapPresenter.showRoomMode();
		mapPresenter.getSmartAreaLayer().setOnShapeEditListener(shapeEditListener);

		MapInfo mapInfo = mapPresenter.getMapInfo();
		boolean defaultAreaMode = mapInfo == null || TextUtils.isEmpty(mapInfo.getCleanId());
		if (defaultAreaMode) {
			sweepPanel.showRoomEmptyMode();
			smartAreaDefault.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			hideModeButtons();
			smartAreaEntry.setVisibility(View.GONE);
		} else {
			sweepPanel.showRoomMode();
			smartAreaDefault.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			showModeButtons();
			smartAreaEntry.setVisibility(View.VISIBLE);
		}
		restoreMapEntry.setVisibility(View.GONE);
		mapView.postInvalidate();
	}

	/**
	 * Total mode detaches the smart-area edit listener and shows the map, mode buttons and
	 * restore-map entry.
	 */
	private void setTotalMode() {
		Logger.error("setTotalMode()");

		sweepModeTabs.selectTotal();
		mapPresenter.showTotalMode();
		mapPresenter.getSmartAreaLayer().setOnShapeEditListener((OnShapeEditListener) null);

		sweepPanel.showTotalMode();
		smartAreaDefault.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
		mapView.postInvalidate();
		showModeButtons();
		smartAreaEntry.setVisibility(View.GONE);
		restoreMapEntry.setVisibility(View.VISIBLE);
	}

	/**
	 * Area layer data may not be loaded yet, so the panel is chosen by a runnable that retries
	 * every 10 ms, up to 500 times (about 5 seconds), and stops as soon as the mode is no longer
	 * 2. Once data is loaded, an empty layer gets one new area sized to the map view and enters
	 * editing. A pending edit resumes editing; otherwise the plain area panel is shown.
	 */
	private void setAreaMode() {
		Logger.error("setAreaMode()");

		AreaEditLayer areaEditLayer = mapPresenter.getAreaEditLayer();

		sweepModeTabs.selectArea();
		mapPresenter.showAreaMode();
		// 等待区域数据加载完成后再切换显示
		mapView.postDelayed(new Runnable() {
			private int tryCount = 0;
			@Override
			public void run() {
				Logger.error("setAreaMode -> tryCount=" + tryCount);
				if (mapPresenter.getSweepMode() == 2 && tryCount < 500) {
					Logger.error("setAreaMode -> sweepAreaLayer.isDataLoaded()=" + areaEditLayer.isDataLoaded());
					if (areaEditLayer.isDataLoaded()) {
						if (areaEditLayer.getShapes().size() == 0) {
							mapPresenter.showAreaEditMode();
							areaEditLayer.setEditing(true);
							areaEditLayer.addArea(mapView.getWidth(), mapView.getHeight());
							areaEditLayer.refresh();
							sweepPanel.showAreaEditMode();
						} else if (areaEditLayer.isEditPending()) {
							mapPresenter.showAreaEditMode();
							areaEditLayer.refresh();
							sweepPanel.showAreaEditMode();
						} else {
							mapPresenter.showAreaMode();
							sweepPanel.showAreaMode();
						}
					} else {
						tryCount++;
						mapView.postDelayed(this, 10L);
					}
				}
			}
		}, 1L);
		// The area type is shown immediately, before the delayed check decides which panel to use.
		sweepPanel.showAreaType(areaEditLayer.getAreaType());

		mapPresenter.getSmartAreaLayer().setOnShapeEditListener((OnShapeEditListener) null);

		smartAreaDefault.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
		mapView.postInvalidate();
		showModeButtons();
		smartAreaEntry.setVisibility(View.GONE);
		restoreMapEntry.setVisibility(View.GONE);
	}

	/**
	 * The mop button is restored only if hideModeButtons made it INVISIBLE, so a GONE set for
	 * unsupported hardware remains. Water volume needs pump support; the order button appears only
	 * in room mode.
	 */
	private void showModeButtons() {
		if (sweepMopButton.getVisibility() == View.INVISIBLE) {
			sweepMopButton.setVisibility(View.VISIBLE);
		}
		if (sweeperSupport.getWaterPump() != 0) {
			waterVolumeButton.setVisibility(View.VISIBLE);
		}
		sweepOrderButton.setVisibility(
				mapPresenter.getSweepMode() == 1 ?
						View.VISIBLE : View.GONE);
	}

	/**
	 * Uses INVISIBLE rather than GONE for the mop button so showModeButtons can tell it apart from
	 * a button removed for lack of support.
	 */
	private void hideModeButtons() {
		if (sweepMopButton.getVisibility() == View.VISIBLE) {
			sweepMopButton.setVisibility(View.INVISIBLE);
		}
		waterVolumeButton.setVisibility(View.GONE);
		sweepOrderButton.setVisibility(View.GONE);
		mopModeTips.setVisibility(View.GONE);
	}

	/**
	 * Buttons are identified by reference against the wrapper fields. The more button is tested in
	 * a separate `if` after the chain, so it is checked even when an earlier branch matched.
	 */
	@Override
	public void onButtonClick(ButtonHolder holder) {
		Logger.error("onButtonClick(holder=" + holder + ")");
		SweepAreaEditLayer deleteAreaLayer = mapPresenter.getDeleteAreaLayer();
		AreaEditLayer areaEditLayer = mapPresenter.getAreaEditLayer();
		AreaLayer smartAreaLayer = mapPresenter.getSmartAreaLayer();
		// The attribute dialog edits the current room list; whether the device is sweeping and
		// whether it has a water pump are passed so the dialog can adjust.
		if (holder == sweepPanel.roomAttributeButton) {
			Bundle args = new Bundle();
			args.putSerializable("data", smartAreaLayer.getSweepAreaList());
			args.putBoolean("isSweeping", SweeperUtils.isSweeping(sweeperController.getSweeper()));
			args.putBoolean("supportWaterPump", sweeperSupport.getWaterPump() != 0);
			SetRoomAttributeDialogFragment dialog = new SetRoomAttributeDialogFragment();
			dialog.setListener((list, silent) -> onRoomAttributeSaved(smartAreaLayer, list, silent));
			dialog.setArguments(args);
			dialog.show(getChildFragmentManager(), "dialog_set_sweep_attribute");

		} else if (holder == sweepPanel.saveMapButton) {
			// Saving is offered only when the map has a second clean id; otherwise an information
			// dialog explains that the sweep must finish first.
			if (isShowSaveMapButton(mapPresenter.getMapInfo())) {
				new AlertDialogFragment.AlertDialogBuilder()
						.setMessage(getString(R.string.save_map_tips))
						.setCancelable(true)
						.setOnClickListener(this::onSaveMapConfirmed)
						.build()
						.show(getChildFragmentManager(), "dialog_save_map");
			} else {
				new AlertDialogFragment.AlertDialogBuilder()
						.setMessage(getString(R.string.save_map_after_sweep_completed))
						.setCancelable(true)
						.setShowNegativeButton(false)
						.setPositiveButton(getStringSafely(R.string.confirm))
						.setOnClickListener((dialog, which) -> {
						})
						.build()
						.show(getChildFragmentManager(), "dialog_clean_first");
			}

		} else if (holder == sweepPanel.forbidEditButton) {
			// Entering forbid-area editing disables the tabs, swaps the status and control bars
			// for the confirm bar, hides the area shapes and mode buttons, and starts the
			// delete-area layer sized to the map view.
			Sweeper sweeper = sweeperController.getSweeper();
			if (sweeper != null && sweeper.getOnline() == 0) {
				ToastUtil.show(getContext(),
						R.string.error_device_offline_retry_later, 1);
			} else {
				sweepPanel.showForbidEditMode();
				sweepModeTabs.setEnabled(false);
				mainStatusBar.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				confirmBar.setVisibility(View.VISIBLE);
				mapPresenter.getSmartAreaLayer().setOnShapeEditListener((OnShapeEditListener) null);
				deleteAreaLayer.startEdit(mapView.getWidth(), mapView.getHeight());
				deleteAreaLayer.refresh();
				areaEditLayer.setShowAreas(false);
				areaEditLayer.setSelectable(false);
				smartAreaEntry.setVisibility(View.GONE);
				restoreMapEntry.setVisibility(View.GONE);
				forbidTipsText.setVisibility(View.VISIBLE);
				hideModeButtons();
				// 第一次进入禁区编辑时自动弹出说明
				if (PrefsHelper.isFirstEnterEdit(getContext(), 4)) {
					// Simulating a click on the tips text reuses onClick's dialog code for the
					// automatic first-time explanation.
					PrefsHelper.setFirstEnterEdit(getContext(), 4, false);
					onClick(forbidTipsText);
				}
			}

		} else if (holder == sweepPanel.areaEditButton) {
			// Area editing swaps the bars the same way as forbid editing but keeps areas visible.
			sweepPanel.showAreaEditMode();
			sweepModeTabs.setEnabled(false);
			mainStatusBar.setVisibility(View.GONE);
			controlBar.setVisibility(View.GONE);
			confirmBar.setVisibility(View.VISIBLE);
			hideModeButtons();
			areaEditLayer.startEdit();
			areaEditLayer.refresh();

		} else if (holder == cancelButton) {
			// Cancel restores the bars and reapplies the current mode. In area mode the edit is
			// cancelled before setAreaMode so its delayed check sees the restored state. Forbid
			// edits are always dropped, and updateSweepStatus re-syncs the mop and water buttons
			// that editing hid.
			sweepModeTabs.setEnabled(true);
			mainStatusBar.setVisibility(View.VISIBLE);
			controlBar.setVisibility(View.VISIBLE);
			confirmBar.setVisibility(View.GONE);
			if (mapPresenter.getSweepMode() == 1) {
				setRoomMode();
			} else if (mapPresenter.getSweepMode() == 0) {
				setTotalMode();
			} else {
				areaEditLayer.cancelEdit();
				setAreaMode();
			}
			deleteAreaLayer.cancelEdit();
			forbidTipsText.setVisibility(View.GONE);
			updateSweepStatus(sweeperController.getSweeper());

		} else if (holder == confirmButton) {
			// Forbid shapes are checked against the charger position before saving. Any
			// sweep-forbidden rectangle, or any line, covering the charger aborts the confirm with
			// a tip and leaves editing active.
			if (deleteAreaLayer.isEditing()) {
				ChargerLayer chargerLayer = mapPresenter.getChargerLayer();
				if (chargerLayer.hasCharger()) {
					// 禁区不能覆盖充电桩
					for (Shape shape : deleteAreaLayer.getShapes()) {
						if (shape instanceof RectShape) {
							RectShape rectShape = (RectShape) shape;
							if (rectShape.isSweepForbidden() && rectShape.covers(chargerLayer.getChargerPos())) {
								showNotCoverChargingPileTips();
								return;
							}
						} else if (shape instanceof LineShape
								&& ((LineShape) shape).covers(chargerLayer.getChargerPos())) {
							showNotCoverChargingPileTips();
							return;
						}
					}
				}
				deleteAreaLayer.finishEdit();
				// Forbid areas are sent together with the current area list from the edit layer.
				sweeperController.setForbidAreas(deleteAreaLayer.getForbidAreas(), areaEditLayer.getAreas(), null);
			}
			// Both blocks can run in one confirm. An empty area list aborts with a toast. The
			// sweep is started with the flag true only when the device is already sweeping and the
			// areas were modified.
			if (areaEditLayer.isEditing()) {
				List<SweepArea> list = areaEditLayer.getAreas();
				if (list.size() == 0) {
					ToastUtil.show(getContext(),
							R.string.area_sweep_error_empty_area, 1);
					return;
				}
				sweeperController.startAreaSweep(list,
						SweeperUtils.isSweeping(sweeperController.getSweeper()) && areaEditLayer.isModified(), null);
				areaEditLayer.finishEdit();
			}
			// The normal bars return only when neither check above returned early.
			sweepModeTabs.setEnabled(true);
			mainStatusBar.setVisibility(View.VISIBLE);
			controlBar.setVisibility(View.VISIBLE);
			confirmBar.setVisibility(View.GONE);
			if (mapPresenter.getSweepMode() == 1) {
				setRoomMode();
			} else if (mapPresenter.getSweepMode() == 0) {
				setTotalMode();
			} else {
				setAreaMode();
			}
			forbidTipsText.setVisibility(View.GONE);
			updateSweepStatus(sweeperController.getSweeper());

		} else if (holder == sweepPanel.addForbidAreaButton) {
			// All three add buttons count every shape in the delete-area layer, rectangles and
			// lines together, against the cap. For example, with a cap of 15 and 15 shapes
			// present, the toast reports 15 and nothing is added.
			if (deleteAreaLayer.getShapes().size() < maxRegionCount) {
				deleteAreaLayer.addRectArea(mapView.getWidth(), mapView.getHeight(), false);
				deleteAreaLayer.refresh();
			} else {
				ToastUtil.show(getContext(),
						getString(R.string.region_max_count, Integer.valueOf(maxRegionCount)), 0);
			}

		} else if (holder == sweepPanel.addMopForbidAreaButton) {
			if (deleteAreaLayer.getShapes().size() < maxRegionCount) {
				deleteAreaLayer.addRectArea(mapView.getWidth(), mapView.getHeight(), true);
				deleteAreaLayer.refresh();
			} else {
				ToastUtil.show(getContext(),
						getString(R.string.region_max_count, Integer.valueOf(maxRegionCount)), 0);
			}

		} else if (holder == sweepPanel.addVirtualWallButton) {
			if (deleteAreaLayer.getShapes().size() < maxRegionCount) {
				deleteAreaLayer.addLine(mapView.getWidth(), mapView.getHeight());
				deleteAreaLayer.refresh();
			} else {
				ToastUtil.show(getContext(),
						getString(R.string.region_max_count, Integer.valueOf(maxRegionCount)), 0);
			}

		} else if (holder == sweepPanel.addAreaButton) {
			if (areaEditLayer.getShapes().size() < maxRegionCount) {
				areaEditLayer.addArea(mapView.getWidth(), mapView.getHeight());
				areaEditLayer.refresh();
			} else {
				ToastUtil.show(getContext(),
						getString(R.string.region_max_count, Integer.valueOf(maxRegionCount)), 0);
			}

		} else if (holder == sweepPanel.areaTypeButton) {
			// Toggles the area type between 1 and 2; any other value is left unchanged.
			int type = areaEditLayer.getAreaType();
			if (type == 1) {
				areaEditLayer.setAreaType(2);
				sweepPanel.showAreaType(2);
			} else if (type == 2) {
				areaEditLayer.setAreaType(1);
				sweepPanel.showAreaType(1);
			}
		}
		if (holder == moreButton) {
			toggleMorePanel();
			StatUtils.onEvent(getContext(), "1007");
		}
	}

	/**
	 * Saves only when the map has a clean id. The layer is updated locally right away, without
	 * waiting for the device reply.
	 */
	private void onRoomAttributeSaved(AreaLayer smartAreaLayer, SweepAreaList areaList, boolean silent) {
		MapInfo mapInfo = mapPresenter.getMapInfo();
		if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId())) {
			roomAttributeRequestId = sweeperController.saveSweepAreas(
					mapInfo.getCleanId(), mapInfo.getMapId(), "areaModify", areaList);
			if (silent) {
				roomAttributeRequestId = "";
			}
			smartAreaLayer.setSweepAreaList(areaList);
		}
	}

	/**
	 * Uses the second clean id. If the map has no smart area yet, the presenter builds a default
	 * one titled from the room_title string array.
	 */
	final void onSaveMapConfirmed(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			MapInfo mapInfo = mapPresenter.getMapInfo();
			if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId2())) {
				SweepAreaList smartArea = mapInfo.getSmartArea();
				SweepAreaList areaList = smartArea == null
						? mapPresenter.createDefaultSmartArea(mapInfo,
								getResources().getStringArray(R.array.room_title))
						: smartArea;
				saveMapRequestId = sweeperController.saveSweepAreas(
						mapInfo.getCleanId2(), mapInfo.getMapId(), "saveMap", areaList);
			}
		}
	}

	/**
	 * Each start path ends with showUserRatingIfNeeded, whether or not a command was sent.
	 */
	final void onTotalSweepStart() {
		sweeperController.startTotalSweep();

		showUserRatingIfNeeded();
	}

	/**
	 * When the map is hidden (the no-clean-id placeholder), a total sweep is started and the
	 * screen switches to total mode. With no active rooms the start toggle is reset and a toast
	 * shown. A null area list sends nothing and leaves the toggle as it is.
	 */
	final void onRoomSweepStart() {
		AreaLayer smartAreaLayer = mapPresenter.getSmartAreaLayer();
		if (mapView.getVisibility() == View.VISIBLE) {
			SweepAreaList areaList = smartAreaLayer.getSweepAreaList();
			if (areaList != null) {
				if (areaList.getActiveIds().size() == 0) {
					controlButtons.resetStartButton();
					ToastUtil.show(getContext(),
							R.string.room_sweep_error_empty_room, 1);
				} else {
					smartAreaLayer.exitEdit();
					// 发送扫除命令
					MapInfo mapInfo = mapPresenter.getMapInfo();
					sweeperController.startRoomSweep(mapInfo.getCleanId(), areaList);
				}
			}
		} else {
			sweeperController.startTotalSweep();
			setTotalMode();
		}

		showUserRatingIfNeeded();
	}

	/**
	 * An empty area list resets the start toggle and toasts; otherwise the sweep is sent and the
	 * layer leaves editing.
	 */
	final void onAreaSweepStart() {
		AreaEditLayer areaLayer = mapPresenter.getAreaEditLayer();

		List<SweepArea> list = areaLayer.getAreas();
		if (list.size() == 0) {
			controlButtons.resetStartButton();
			ToastUtil.show(getContext(),
					R.string.area_sweep_error_empty_area, 1);
		} else {
			sweeperController.startAreaSweep(list, false, null);
			areaLayer.setEditing(false);
			areaLayer.finishEdit();
			sweepPanel.showAreaMode();
		}

		showUserRatingIfNeeded();
	}

	/**
	 * Every condition must hold: a rating time other than -1, app review flag 1, at least 5
	 * finished sweeps, and more than 30 days (30*24*3600*1000L = 2,592,000,000 ms) since the
	 * stored time. The time is stored before the dialog opens, so the next check waits another 30
	 * days.
	 */
	private void showUserRatingIfNeeded() {
		long userRatingTime = PrefsHelper.getUserRatingTime(getContext());
		int reviewed = PrefsHelper.getAppReview(getContext());
		int sweepFinishCount = PrefsHelper.getSweepFinishCount(getContext(), sn);
		Logger.error("showUserRatingDialog() userRatingTime=" + userRatingTime
				+ ", appReview=" + reviewed + ", sweepFinishCount=" + sweepFinishCount);
		if (userRatingTime != -1L && reviewed == 1 && sweepFinishCount >= 5
				&& System.currentTimeMillis() - userRatingTime > 30 * 24 * 3600 * 1000L) {
			PrefsHelper.setUserRatingTime(getContext(), System.currentTimeMillis());
			Bundle args = new Bundle();
			args.putString("model", model);
			UserRatingDialogFragment userRatingDialog = new UserRatingDialogFragment();
			userRatingDialog.setArguments(args);
			userRatingDialog.show(getChildFragmentManager(), "user_rating_dialog");
		}
	}

	/**
	 * On the smart-area layer, a click toggles the room's selection and starts editing if needed,
	 * but is refused with a toast while the device reports state 1. On the edit and delete layers,
	 * a shape is removed only when its delete handle was hit; the layer is then redrawn and change
	 * listeners notified.
	 */
	private void onShapeClick(MapLayer layer, Shape shape) {
		Logger.error("onClick(layer=" + layer + ", shape=" + shape + ")");
		ShapeLayer shapeLayer = (ShapeLayer) layer;
		if (layer == mapPresenter.getSmartAreaLayer()) {
			AreaLayer areaLayer = (AreaLayer) shapeLayer;
			Sweeper sweeper = sweeperController.getSweeper();
			if (sweeper != null && sweeper.getState() == 1) {
				ToastUtil.show(getContext(), R.string.pause_sweep_before_edit_room, 1);
			} else {
				if (!areaLayer.isEditing()) {
					areaLayer.startEdit();
				}
				areaLayer.toggleShape(shape);
			}
		} else if (layer == mapPresenter.getAreaEditLayer() || layer == mapPresenter.getDeleteAreaLayer()) {
			EditableLayer editableLayer = (EditableLayer) shapeLayer;
			if (shape instanceof RectShape) {
				if (((RectShape) shape).isDeleteClicked()) {
					editableLayer.removeShape(shape);
					editableLayer.refresh();
					editableLayer.notifyChanged();
				}
			} else if (shape instanceof LineShape
					&& ((LineShape) shape).isDeleteClicked()) {
				editableLayer.removeShape(shape);
				editableLayer.refresh();
				editableLayer.notifyChanged();
			}
		}
	}

	/**
	 * Enforces single selection: everything in the touched layer is deselected, then the touched
	 * shape is selected.
	 */
	private static void onShapeTouchDown(MapLayer layer, Shape shape) {
		Logger.error("onTouchDown(layer=" + layer + ", shape=" + shape + ")");
		((ShapeLayer) layer).setAllSelected(false);
		shape.setSelected(true);
	}

	/**
	 * After a move or resize the shape snaps via adjust(). A shape that now covers the charger
	 * only triggers a warning; it is kept, and the confirm button re-checks before saving.
	 */
	private void onShapeChanged(MapLayer layer, Shape shape) {
		Logger.error("onChanged(layer=" + layer + ", shape=" + shape + ")");
		if (shape instanceof RectShape) {
			RectShape rectShape = (RectShape) shape;
			rectShape.adjust();
			ChargerLayer chargerLayer = mapPresenter.getChargerLayer();
			if (chargerLayer.hasCharger() && rectShape.isSweepForbidden()
					&& rectShape.covers(chargerLayer.getChargerPos())) {
				showNotCoverChargingPileTips();
			}
		} else if (shape instanceof LineShape) {
			LineShape lineShape = (LineShape) shape;
			lineShape.adjust();
			ChargerLayer chargerLayer = mapPresenter.getChargerLayer();
			if (chargerLayer.hasCharger() && lineShape.covers(chargerLayer.getChargerPos())) {
				showNotCoverChargingPileTips();
			}
		}
	}

	/**
	 * Information-only dialog; the actual block on saving is in the confirm branch of
	 * onButtonClick.
	 */
	private void showNotCoverChargingPileTips() {
		new AlertDialogFragment.AlertDialogBuilder()
				.setMessage(getString(R.string.not_cover_charging_pile_tips))
				.setShowNegativeButton(false)
				.setPositiveButton(getStringSafely(R.string.confirm))
				.setOnClickListener((dialog, which) -> {
				})
				.build()
				.show(getChildFragmentManager(), "dialog_not_cover_charging_pile");
	}

	// 短间隔轮询底盘路径
	private void startPathPolling() {
		// The first run is one second later; heartbeatRunnable then reposts itself every 1.5 s. A
		// second start without stopPathPolling would run two chains, so onPathLoaded stops before
		// restarting.
		mapView.postDelayed(heartbeatRunnable, 1000L);
	}

	private SweeperStatusPanel statusPanel;

	/**
	 * Reposts itself every 500 ms until pathCompleted becomes true, then opens the share dialog
	 * with a completion message. It is removed in onDestroyView and when the smart-area guide is
	 * shown.
	 */
	private Runnable completionCheckRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.error("run() -> mPathCompleted=" + pathCompleted);
			if (pathCompleted) {
				shareMap("清扫完成啦!");
			} else {
				mapView.postDelayed(this, 500L);
				Logger.error("run() -> mViewSweeperMap.postDelayed(this, 500);");
			}
		}
	};

	/**
	 * Decremented on each 21011 response, but not below zero.
	 */
	private int pathPendingRequests = 0;
	private Gson gson = new Gson();

	/**
	 * Limits the automatic smart-area extension to one attempt per fragment instance.
	 */
	private boolean firstExtendSmartArea = true;
	/**
	 * Shared by the share tips and both guides: once a guide has been shown, showShareMapTips no
	 * longer schedules the completion check.
	 */
	private boolean firstShow = true;

	/**
	 * Each back press closes one open element, checked in this order: order selector, water volume
	 * selector, cleaning mode selector, mode menu, then the more panel. Returning false lets the
	 * host handle back.
	 */
	@Override
	public boolean isHandlingBack() {
		if (sweepOrderSelector.isShowing()) {
			sweepOrderSelector.hide();
			return true;
		}

		if (waterVolumeSelector.isShowing()) {
			waterVolumeSelector.hide();
			return true;
		}

		if (cleaningModeSelector.isShowing()) {
			cleaningModeSelector.hide();
			return true;
		}

		if (sweepModeMenu.isShowing()) {
			sweepModeMenu.hide();
			return true;
		}

		if (!panelHidden) {
			toggleMorePanel();
			return true;
		}

		return false;
	}

	/**
	 * Each tick requests the path only if the device is online and either the path is incomplete
	 * or the state is 1, 2 or 7. A heartbeat is sent when beatCount is 0. The count climbs to 15,
	 * resets to 0 on the next tick, and sends on the tick after that, so heartbeats go out every
	 * 16 ticks, about 24 seconds at 1.5 s per tick.
	 */
	private Runnable heartbeatRunnable = new Runnable() {
		private int beatCount = 0;
		@Override
		public void run() {
			Sweeper sweeper = sweeperController.getSweeper();
			if (sweeper != null && sweeper.getOnline() == 1
					&& (!pathCompleted || sweeper.getState() == 1
						|| sweeper.getState() == 2
						|| sweeper.getState() == 7)) {
				sweeperController.requestPath();
			}

			if (beatCount == 0) {
				Logger.info("sendHeartBeat(60)");
				sweeperController.sendHeartBeat(60);
				beatCount++;
			} else if (beatCount >= 15) {
				beatCount = 0;
			} else {
				beatCount++;
			}

			mapView.postDelayed(this, 1500L);
		}
	};

	/**
	 * Starts at -1 so the first sub-state reported is always processed by updateSweepMethodTab.
	 */
	private int lastSubState = -1;

	private void stopPathPolling() {
		mapView.removeCallbacks(heartbeatRunnable);
	}

	@Override
	public void onTitleChanged() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			sweeperNameText.setText(sweeper.getTitle());
		}
	}

	@Override
	public void onModelChanged() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			// The status line shows a fixed prefix followed by the display name DeviceNameManager
			// returns for the model.
			statusPanel.setModelText("Acme扫地机器人" +
					DeviceNameManager.getInstance().getName(sweeper.getModel()) + " - ");
		}
	}

	/**
	 * updateSweepStatus and controlButtons.update run first. Loading indicators are then
	 * re-applied for commands 21005, 21017 and 21012 if still pending, so the indicators remain
	 * through the update. The order button is disabled at sub-state 6, the sub-state
	 * switchSweepMethod maps to room mode.
	 */
	@Override
	public void onStateChanged() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			updateSweepStatus(sweeper);
			sweepOrderButton.setEnabled(sweeper.getSubState() != 6);
			controlButtons.update(sweeper);
			if (sweeperController.isCmdPending("21005")
					|| sweeperController.isCmdPending("21017")) {
				controlButtons.showSweepLoading();
			}
			if (sweeperController.isCmdPending("21012")) {
				controlButtons.showChargeLoading();
			}

			updateRobotShown(sweeper);
		}
	}

	/**
	 * Passes true when the device is in state 6 or the battery is at or below 20; for example, 20
	 * gives true and 21 gives false.
	 */
	private void updateRobotShown(Sweeper sweeper) {
		boolean visible = sweeper.getState() == 6
				|| sweeper.getBatteryUse() <= 20;
		mapPresenter.setSweeperCharging(visible);
	}

	/**
	 * The mode menu mirrors the device's sweep mode; the mode-loading indicator stays while 21022
	 * is pending.
	 */
	@Override
	public void onSweepModeChanged() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			controlButtons.update(sweeper);
			sweepModeMenu.setMode(sweeper.getSweepMode());
			if (sweeperController.isCmdPending("21022")) {
				controlButtons.showModeLoading();
			}
		}
	}

	@Override
	public void onBatteryChanged() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			statusPanel.setBattery(sweeper.getBatteryUse());

			updateRobotShown(sweeper);
		}
	}

	/**
	 * When online, each button is enabled separately. Charge is disabled while 21012 is pending or
	 * the state is 3 or 9; pause while 21005 or 21017 is pending; start while mop status is 2 or
	 * 21022 is pending. When offline, all controls are disabled and a popup links to the offline
	 * FAQ.
	 */
	@Override
	public void onOnline() {
		Logger.error("onOnline()");
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			if (sweeper.getOnline() != 0) {
				controlButtons.setChargeEnabled(!sweeperController.isCmdPending("21012")
						&& sweeper.getState() != 3
						&& sweeper.getState() != 9);
				controlButtons.setPauseEnabled(!sweeperController.isCmdPending("21005")
						&& !sweeperController.isCmdPending("21017"));
				controlButtons.setStartEnabled(sweeper.getMopStatus() != 2
						&& !sweeperController.isCmdPending("21022"));
				updateSweepStatus(sweeper);
			} else {
				controlButtons.setEnabled(false);
				statusPanel.setStatusText(getString(R.string.offline));
				popupTips.show(getString(R.string.device_offline),
						this::onOfflineFaqClick);
			}
		}
	}

	private void onOfflineFaqClick(View v) {
		popupTips.hide();
		WebViewActivity.start(getContext(), getString(R.string.url_faq_offline),
				getString(R.string.faq));
	}

	/**
	 * Errors are shown only when nonzero, reported within the last hour (3,600,000 ms of the
	 * report's createTime), and mapped to a non-empty description. Older reports are only logged.
	 */
	@Override
	public void onError() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			int error = sweeper.getError();
			long createTime = sweeper.getCreateTime();
			long currentTimeMillis = System.currentTimeMillis();
			long delta = currentTimeMillis - createTime;
			Logger.error("onError() -> createTime=" + createTime
					+ ", currentTime=" + currentTimeMillis
					+ ", elapsedTime=" + delta);
			if (error != 0 && delta < 3600 * 1000) {
				String errorText = SweeperErrorHandler.getErrorDesc(error);
				Logger.error("show sweeper error tips: " + errorText);
				if (!TextUtils.isEmpty(errorText)) {
					popupTips.show(errorText, null);
				}
			}
		}
	}

	@Override
	public void onPositionChanged() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			// While the device is moving, the marker follows the path tail set in onPathLoaded
			// instead of the reported position; the share info always takes the reported position.
			if (!SweeperUtils.isMoving(sweeper)) {
				mapPresenter.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
			}
			shareInfo.setSweeperPos(new PointF(sweeper.getPosX(), sweeper.getPosY()));
			updateRobotShown(sweeper);
			mapView.postInvalidate();
		}
	}

	/**
	 * Time is divided by 60 with integer division, so 125 becomes 2.
	 */
	@Override
	public void onAreaChanged() {
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			sweepInfoPanel.setArea(sweeper.getArea());
			sweepInfoPanel.setTime(sweeper.getTime() / 60);
			shareInfo.setSweepArea(sweeper.getArea());
			shareInfo.setCleanTime(sweeper.getTime() / 60);
		}
	}

	/**
	 * Converts the fixed dp margins to pixels for the current screen density.
	 */
	private void initMapMargins(Context context) {
		marginLeft = marginRight = CommonUtils2.dpToPx(context, 10.0F);
		marginTop = CommonUtils2.dpToPx(context, 90.0F);
		marginBottom = CommonUtils2.dpToPx(context, 150.0F);
	}

	/**
	 * A null rect means a full refresh: the automatic forbid area is checked, and the share
	 * button, map status and panel are updated. A non-null rect only invalidates. The map replaces
	 * the room placeholder as soon as the smart-area layer has shapes.
	 */
	@Override
	public void refreshRegion(Rect rect) {
		if (rect == null) {
			handleSmartForbidArea();
		}

		if (mapView.getVisibility() != View.VISIBLE
				&& mapPresenter.getSmartAreaLayer().getShapes().size() > 0) {
			mapView.setVisibility(View.VISIBLE);
			smartAreaDefault.setVisibility(View.GONE);
		}
		mapView.postInvalidate();
		if (rect == null) {
			if (CommonUtils2.isShareSupported()
					&& !mapPresenter.isMapEmpty()) {
				shareButton.setVisibility(View.VISIBLE);
			}
			sweepInfoPanel.setMapStatus(mapPresenter.getNativeStatus());

			sweepPanel.setMapAvailable(!mapPresenter.isMapEmpty());
			sweepPanel.refresh();
		}
	}

	/** 地图第一次下载下来通知 */
	@Override
	public void onLoadMapComplete() {
		// Path polling starts here, on the first map download, and keeps running until
		// onDestroyView. The strategy guide runs before the share tips, and clears the finish-tips
		// flag those tips require when it opens.
		Logger.error("onLoadMapComplete()");
		startPathPolling();
		showSweepStrategyGuide();
		showShareMapTips(true);

		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			updateSweepMethodTab(sweeper);
		}

		MapInfo mapInfo = mapPresenter.getMapInfo();
		refreshSweepOrder(mapInfo);
	}

	@Override
	public void onMapViewReady() {
		Logger.error("onMapViewReady()");

		// The cached map goes into the share info before the controller loads its own cache and
		// queries fresh status.
		MapInfo mapInfo = mapPresenter.getCachedMapInfo();
		Logger.error("onMapViewReady() cache mapInfo=" + mapInfo);
		shareInfo.setMapInfo(mapInfo);

		sweeperController.loadCache();
		sweeperController.queryStatus();
	}

	/** 地图居中通知 */
	@Override
	public void onMapCenter() {
		// Padding is applied on every centering; the cached path is loaded only once.
		Logger.error("onMapCenter()");
		mapView.setMapPadding(marginLeft, marginTop, marginRight, marginBottom);

		if (needLoadPath) {
			needLoadPath = false;
			loadPathFromCache();
		}
	}

	private void loadPathFromCache() {
		Logger.error("loadPathFromCache()");
		PathInfo pathInfo = mapPresenter.getCachedPathInfo();
		// A cached path without points leaves the share info's path as it was.
		if (pathInfo != null && pathInfo.getPosArray() != null) {
			shareInfo.setPath(pathInfo.getPosArray());
		}
	}

	/**
	 * Returns the same MapManager instance that bindViews gave to the map view.
	 */
	@Override
	public MapManager getRenderer() {
		return mapManager;
	}

	@Override
	public void onPathLoaded(PathInfo pathInfo) {
		Logger.verbose("onPathLoaded(pathInfo=" + pathInfo + ")");
		// A null chunk is ignored and does not change needLoadPath or pathCompleted.
		if (pathInfo == null) {
			return;
		}

		needLoadPath = false;

		// For example, a chunk with total 5000, start 3000 and count 2000 marks the path complete.
		pathCompleted = pathInfo.getTotalPoints() ==
				pathInfo.getStartPos() + pathInfo.getPointCounts();
		Logger.error("mPathCompleted=" + pathCompleted);

		mapPresenter.setPathInfo(pathInfo);
		List<float[]> path = pathInfo.getPosArray();
		shareInfo.setPath(path);

		// 根据轨迹更新扫地机位置
		Sweeper sweeper = sweeperController.getSweeper();
		if (SweeperUtils.isMoving(sweeper)
				&& path != null && path.size() > 0) {
			float[] pos = path.get(path.size() - 1);
			mapPresenter.setSweeperPos(pos[0], pos[1]);
		} else if (sweeper != null) {
			mapPresenter.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
		}

		// Points still missing after this chunk. Above 2000 the polling cycle restarts and the
		// next chunk is requested at once. For example, total 10000, start 0 and count 3000 leaves
		// 7000.
		long diff = pathInfo.getTotalPoints() -
				(pathInfo.getStartPos() + pathInfo.getPointCounts());
		Logger.error("path left dot count=" + diff);
		if (diff > 2000L) {
			Logger.error("立即获取剩下的轨迹数据");
			stopPathPolling();
			startPathPolling();
			sweeperController.requestPath();
		}
	}

	/**
	 * Opens the share dialog only while the fragment is attached and a sweeper is known, so a late
	 * completion callback does nothing after detach.
	 */
	private void shareMap(String message) {
		Sweeper sweeper = sweeperController.getSweeper();
		if (isAdded() && sweeper != null) {
			PointF sweeperPos = new PointF(sweeper.getPosX(), sweeper.getPosY());
			ShareMapDialogFragment.show(getChildFragmentManager(), shareInfo,
					sweeperPos, true, message, mapPresenter.getSweepMode());
			StatUtils.onEvent(getContext(), "1025");
		}
	}

	/**
	 * Every timeout finishes the command on the control buttons. Then 26000 stops the forbid-area
	 * dialog's loading and toasts, 26200 hides the rotation overlay, and 26100 hides the loading
	 * view and toasts.
	 */
	@Override
	public void onSendCmdTimeout(String cmd, String taskid) {
		Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskid + ")");
		controlButtons.onCmdFinished(cmd);
		if (TextUtils.equals(cmd, "26000")) {
			cancelAutoForbidLoading();
			ToastUtil.show(getContext(),
					"自动禁区设置超时,请稍后重试!", 0);
		}
		if (TextUtils.equals(cmd, "26200")) {
			rotateMapLoading.setVisibility(View.GONE);
		}
		if (TextUtils.equals(cmd, "26100")) {
			loadingView.hide();
			ToastUtil.show(getContext(),
					R.string.error_network_request_timeout, 1);
		}
	}

	@Override
	public void onCommandResult(String cmd, int code, String desc, String cmdid) {
		controlButtons.onCmdFinished(cmd);
		// The result text is toasted only while resumed, and not for 21011 or result code 103.
		if (isResumed() && !TextUtils.equals(cmd, "21011") && code != 103) {
			ToastUtil.show(getContext(), desc, 1);
		}

		// 设置自动禁区的命令返回
		if (TextUtils.equals(cmd, "26000")) {
			cancelAutoForbidLoading();
		}

		// 旋转地图命令返回
		if (TextUtils.equals(cmd, "26200")) {
			rotateMapLoading.setVisibility(View.GONE);
		}

		if (TextUtils.equals(cmd, "26100")) {
			loadingView.hide();
		}

	}

	@Override
	public void onResponse(String cmd, String data, String cmdid) {
		Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + cmdid + ")");
		controlButtons.onCmdFinished(cmd);
		// The status panel refreshes on every response. 20001 and 30000 may also switch the tab to
		// follow the device's sub-state.
		Sweeper sweeper = sweeperController.getSweeper();
		if (sweeper != null) {
			statusPanel.updateStatus(sweeper);
			if (TextUtils.equals(cmd, "20001")
					|| TextUtils.equals(cmd, "30000")) {
				updateSweepMethodTab(sweeper);
			}
		}

		if (TextUtils.equals(cmd, "21011")) {
			if (pathPendingRequests > 0) {
				pathPendingRequests--;
			}
			Logger.error("echo   mPathPendingRequest=" + pathPendingRequests);

		} else if (TextUtils.equals(cmd, "26000")) {
			dismissAutoForbidAreaTips();

		} else if (TextUtils.equals(cmd, "21006")) {
			Logger.error("收到心跳包");

		} else if (TextUtils.equals(cmd, "26200")) {
			// Only a -5 code clears the rotation overlay here; other codes leave it to the result,
			// timeout or map-id change.
			int code = JsonUtils.getInt(data, "code");
			if (code != 0 && code == -5) {
				rotateMapLoading.setVisibility(View.GONE);
				ToastUtil.show(getContext(), R.string.not_available_in_firmware_update, 1);
			}

		} else if (TextUtils.equals(cmd, "21025")) {
			// A successful 21025 in room mode replaces the placeholder with the map.
			if (JsonUtils.getInt(data, "code") == 0 && mapPresenter.getSweepMode() == 1) {
				sweepPanel.showRoomMode();
				smartAreaDefault.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
			}

		} else if (TextUtils.equals(cmd, "21024")
				&& TextUtils.equals(deleteMapRequestId, cmdid)) {
			// Code 0 returns to total mode if needed; -5 reports that a firmware update is in
			// progress. Any other code shows the same toast as code 0 but does not switch mode.
			int code = JsonUtils.getInt(data, "code");
			if (code == 0) {
				if (mapPresenter.getSweepMode() != 0) {
					setTotalMode();
				}
				ToastUtil.show(getContext(), R.string.send_delete_map_cmd_ok, 0);
			} else if (code == -5) {
				ToastUtil.show(getContext(), R.string.not_available_in_firmware_update, 1);
			} else {
				ToastUtil.show(getContext(), R.string.send_delete_map_cmd_ok, 0);
			}
		}

		if (TextUtils.equals(cmd, "26100")) {
			// The loading view shown by onStatusChanged for 26100 is finished after 2000 ms.
			loadingView.finish(2000L);
		}
	}

	/**
	 * 20001 re-evaluates the tab. 20003 is parsed as an error event, and codes 6023 and 6138 show
	 * the strategy guide and share tips without the sweep-state check; parse failures are logged
	 * and ignored. 20002 carries map data for the automatic smart-area extension.
	 */
	@Override
	public void onEvent(String cmd, String data) {
		Logger.error("onEvent(cmd=" + cmd + ", data=" + data);

		if (TextUtils.equals(cmd, "20001")) {
			Sweeper sweeper = sweeperController.getSweeper();
			if (sweeper != null) {
				updateSweepMethodTab(sweeper);
			}

		} else if (TextUtils.equals(cmd, "20003")) {
			try {
				SweeperErrorEvent event = gson.fromJson(data, SweeperErrorEvent.class);
				if (event != null) {
					int errorCode = event.getMsg().getCode();
					if (errorCode == 6023 || errorCode == 6138) {
						showSweepStrategyGuide();
						showShareMapTips(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("onEvent(cmd=" + cmd + ") e=" + e.toString());
			}

		} else if (TextUtils.equals(cmd, "20002")) {
			autoExtendSmartArea(data);
		}
	}

	/**
	 * Runs once per fragment and only after a completed sweep. The flag is cleared before parsing,
	 * so a failed attempt is not retried. The extended areas are saved only when the presenter
	 * returns a list and the map has a clean id.
	 */
	private void autoExtendSmartArea(String data) {
		boolean sweepCompleted = SweeperUtils.isSweepCompleted(sweeperController.getSweeper());
		Logger.error("autoExtendSmartArea() isFirstExtendSmartArea=" + firstExtendSmartArea
				+ ", isSweepCompleted=" + sweepCompleted);
		if (firstExtendSmartArea && sweepCompleted) {
			firstExtendSmartArea = false;
			MapInfo mapInfo = new Gson().fromJson(data, MapInfo.class);
			Logger.error("autoExtendSmartArea -> mapInfo=" + mapInfo);
			SweepAreaList areaList = mapPresenter.extendSmartArea(mapInfo);
			Logger.error("autoExtendSmartArea -> sweepAreaList=" + areaList);
			if (areaList != null && mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId())) {
				sweeperController.saveSweepAreas(mapInfo.getCleanId(), mapInfo.getMapId(),
						"autoSet", areaList);
			}
		}
	}

	@Override
	public void onMapChanged(MapInfo mapInfo) {
		Logger.error("onMapChanged(mapInfo=" + mapInfo + ")");
		// The old map is compared before the new one is stored. A changed path id requests the
		// path from position 0; a changed map id clears the rotation overlay.
		MapInfo oldMapInfo = mapPresenter.getMapInfo();
		if (oldMapInfo != null && mapInfo != null) {
			if (oldMapInfo.getPathId() != mapInfo.getPathId()) {
				Logger.error("PathID变了,开始请求新的路径");
				sweeperController.requestPath(0L);
			}
			if (oldMapInfo.getMapId() != mapInfo.getMapId()) {
				rotateMapLoading.setVisibility(View.GONE);
			}
		}

		mapPresenter.setMapInfo(mapInfo);
		shareInfo.setMapInfo(mapInfo);

		refreshSweepOrder(mapInfo);

		showSmartAreaGuide(mapInfo);
	}

	/**
	 * Same test as onSaveMapConfirmed: a second clean id must be present.
	 */
	private boolean isShowSaveMapButton(MapInfo mapInfo) {
		Logger.error("isShowSaveMapButton(mapInfo=" + mapInfo + ")");
		return mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId2());
	}

	/**
	 * Skipped when smart areas are disabled, the map has no clean id, or this clean id was already
	 * checked. For a map without smart-area values, the guide opens only while the "main"
	 * preference is set. Opening it cancels the pending completion share and clears the
	 * preference.
	 */
	private void showSmartAreaGuide(MapInfo mapInfo) {
		Logger.error("showSmartAreaGuide(mapInfo=" + mapInfo + ")");

		if (!smartAreaEnabled
				|| mapInfo == null || TextUtils.isEmpty(mapInfo.getCleanId())) {
			return;
		}
		if (TextUtils.equals(lastGuideCleanId, mapInfo.getCleanId())) {
			return;
		}
		if (mapInfo.getSmartArea() == null
				|| mapInfo.getSmartArea().getValue() == null) {

			if (PrefsHelper.isShowSmartAreaGuide(getContext(), "main")) {
				firstShow = false;
				mapView.removeCallbacks(completionCheckRunnable);
				SmartAreaGuideDialogFragment smartAreaGuide = SmartAreaGuideDialogFragment.show(
						getChildFragmentManager(), shareInfo);
				if (smartAreaGuide != null) {
					smartAreaGuide.setListener(this::onSmartAreaGuideClick);
					PrefsHelper.setShowSmartAreaGuide(getContext(), "main", false);
				}
			}

			lastGuideCleanId = mapInfo.getCleanId();
		}
	}

	/**
	 * The guide's action opens the smart-area editor through the same option handler as the more
	 * panel.
	 */
	final void onSmartAreaGuideClick() {
		optionListener.onOptionSelected("smart_area", 0);
	}

	@Override
	public void onSweepAreaList(SweepAreaList areaList) {
	}

	/**
	 * 在mapInfo展示之后, 监测自动禁区变化并处理通知到界面
	 */
	private void handleSmartForbidArea() {
		// Acts only when the map reports an automatic forbid area with a rectangle and a new id.
		// The rectangle is sorted so left ≤ right and top ≤ bottom before it is drawn and framed.
		// The id is persisted only if the dialog opened; otherwise the area is cleared and the id
		// stays in memory only.
		Logger.error("handleSmartForbidArea() sn=" + sn
				+ ", mSmartForbidAreaId=" + smartForbidAreaId);
		MapInfo mapInfo = mapPresenter.getMapInfo();
		if (mapInfo != null) {
			SweepArea forbidArea = mapInfo.getSmartForbidArea();
			if (forbidArea != null && forbidArea.getRectF() != null
					&& forbidArea.getId() != smartForbidAreaId) {
				smartForbidAreaId = forbidArea.getId();
				RectF rectF = forbidArea.getRectF();
				rectF.sort();
				mapPresenter.setSmartForbidArea(rectF);
				mapView.showRect(rectF);
				// 提示框弹不出来时清除自动禁区的显示
				if (showAutoForbidAreaTips()) {
					PrefsHelper.setSmartForbidAreaId(getContext(), sn, smartForbidAreaId);
				} else {
					mapPresenter.clearSmartForbidArea();
				}
			}
		}
	}

	/**
	 * Replaces any attached earlier dialog. Confirm sends acceptance and shows loading until a
	 * 26000 response dismisses it or a result or timeout stops the loading. Cancel sends refusal
	 * and closes. Every dismissal clears the drawn area. Returns false if show throws.
	 */
	private boolean showAutoForbidAreaTips() {
		Logger.error("showAutoForbidAreaTips()");
		if (autoForbidTips != null && autoForbidTips.isAdded()) {
			getChildFragmentManager().beginTransaction().remove(autoForbidTips).commitAllowingStateLoss();
		}
		autoForbidTips = new AutoForbidAreaTipsDialogFragment();
		autoForbidTips.setListener(new AutoForbidAreaTipsDialogFragment.OnActionListener() {
			@Override
			public void onConfirm(AutoForbidAreaTipsDialogFragment fragment) {
				Logger.error("onConfim(dialogFragment=" + fragment + ")");
				sendAutoForbidArea(true);
				fragment.showLoading();
			}

			@Override
			public void onCancel(AutoForbidAreaTipsDialogFragment fragment) {
				Logger.error("onCancel(dialogFragment=" + fragment + ")");
				sendAutoForbidArea(false);
				fragment.dismissAllowingStateLoss();
			}

			@Override
			public void onDismiss(AutoForbidAreaTipsDialogFragment fragment) {
				Logger.error("onDismiss(dialogFragment=" + fragment + ")");
				mapPresenter.clearSmartForbidArea();
				mapView.postInvalidate();
			}

			// Falls back to map id 0 and area id 0 when the map or its forbid area is missing.
			private void sendAutoForbidArea(boolean accept) {
				MapInfo mapInfo = mapPresenter.getMapInfo();
				int forbidAreaId = 0;
				long mapId;
				if (mapInfo != null) {
					mapId = mapInfo.getMapId();
					SweepArea smartForbidArea = mapInfo.getSmartForbidArea();
					if (smartForbidArea != null) {
						forbidAreaId = smartForbidArea.getId();
					}
				} else {
					mapId = 0L;
				}
				sweeperController.setAutoForbidArea(accept, mapId, forbidAreaId);
				mapPresenter.clearSmartForbidArea();
				mapView.postInvalidate();
			}
		});
		try {
			autoForbidTips.show(getChildFragmentManager(), "auto_forbid_area_tips");
			return true;
		} catch (Exception e) {
			Logger.error("showAutoForbidAreaTips -> exception=" + e);
			return false;
		}
	}

	/**
	 * The reference is dropped after dismissal, so a later showAutoForbidAreaTips starts fresh.
	 */
	private void dismissAutoForbidAreaTips() {
		if (autoForbidTips != null && autoForbidTips.isAdded()) {
			autoForbidTips.dismissAllowingStateLoss();
			autoForbidTips = null;
		}
	}

	/**
	 * Only stops the loading indicator; the dialog stays open for another attempt.
	 */
	private void cancelAutoForbidLoading() {
		if (autoForbidTips != null && autoForbidTips.isAdded()) {
			autoForbidTips.stopLoading();
		}
	}

	/**
	 * At night the guide is skipped if a do-not-disturb task exists; in daytime, if a timer task
	 * exists. It needs the per-type guide flag, the finish-tips flag and more than one finished
	 * sweep. Both flags are cleared before showing, which also stops showShareMapTips from running
	 * afterwards.
	 */
	private void showSweepStrategyGuide() {
		Sweeper sweeper = sweeperController.getSweeper();
		String type;
		int guideType;
		if (isNight()) {
			type = "night";
			if (sweeper != null && sweeper.hasDoNotDisturbTask()) {
				Logger.error("showSweepStrategyGuide() -> \u5df2\u7ecf\u5b58\u5728\u52ff\u6270\u4efb\u52a1\u4e86\u5c31\u4e0d\u63d0\u793a\u4e86");
				return;
			}
			guideType = 0;
		} else {
			type = "daylight";
			if (sweeper != null && sweeper.hasTimerTask()) {
				Logger.error("showSweepStrategyGuide() -> \u5df2\u7ecf\u5b58\u5728\u5b9a\u65f6\u4efb\u52a1\u4e86\u5c31\u4e0d\u63d0\u793a\u4e86");
				return;
			}
			guideType = 1;
		}
		if (PrefsHelper.isShowStrategyGuide(getContext(), sn, type)
				&& PrefsHelper.isShowSweepFinishTips(getContext(), sn)
				&& PrefsHelper.getSweepFinishCount(getContext(), sn) > 1) {
			PrefsHelper.setShowSweepFinishTips(getContext(), sn, false);
			PrefsHelper.setShowStrategyGuide(getContext(), sn, type, false);
			try {
				Bundle args = new Bundle();
				args.putInt("type", guideType);
				args.putString("sn", sn);
				args.putString("model", model);
				SweepStrategyGuideDialogFragment dialog = new SweepStrategyGuideDialogFragment();
				dialog.setArguments(args);
				dialog.show(getChildFragmentManager(), "dialog_sweep_strategy_guide");
				firstShow = false;
			} catch (Exception e) {
				Logger.error("showSweepStrategyGuide -> exception=" + e);
			}
		}
	}

	/**
	 * True from 18:00 up to midnight; for example, 17:59 gives false and 18:00 gives true.
	 */
	private boolean isNight() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode
				+ ", data=" + data + ")");
		// Request 1003 (smart-area editor) applies returned areas only on RESULT_OK with a
		// SweepAreaList extra.
		if (requestCode == 1003) {
			if (resultCode == Activity.RESULT_OK) {
				Serializable serializableExtra = data.getSerializableExtra("data");
				if (serializableExtra instanceof SweepAreaList) {
					mapPresenter.setSmartArea((SweepAreaList) serializableExtra);
				}
			}
		} else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			// An OK result from settings (1001) closes the screen and clears all local data for
			// this device before broadcasting the unbind.
			finishActivity();
			SweeperManager.getInstance(sn).remove();
			PrefsHelper.clearDevice(SweeperApplication.getInstance(), sn);
			DeviceDataManager.clearCache(sn);
			com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(getContext()),
					new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND"));
		}
	}

	@Override
	public void onStatusChanged(String cmd, String data) {
		// Every command except 21011 and 26100 shows the querying text. A 26100 shows the loading
		// view and toasts when data matches a stored save request id.
		if (!TextUtils.equals(cmd, "21011")
				&& !TextUtils.equals(cmd, "26100")) {
			statusPanel.setStatusText(getStringSafely(R.string.querying_status));
		}
		if (TextUtils.equals(cmd, "26100")) {
			loadingView.show();
			if (TextUtils.equals(data, roomAttributeRequestId)) {
				ToastUtil.show(getContext(), getString(R.string.room_attribute_saved), 1);
			} else if (TextUtils.equals(data, saveMapRequestId)) {
				ToastUtil.show(getContext(), getStringSafely(R.string.save_ok), 1);
			}
		}
	}

	/**
	 * The finish-tips flag is consumed whenever sharing is supported and it is set, even if
	 * nothing is scheduled. The completion check runs after 3000 ms while the smart-area guide
	 * preference is still set, otherwise after 100 ms.
	 */
	private void showShareMapTips(boolean checkSweepState) {
		Logger.error("showShareMapTips(isCheckSweepState=" + checkSweepState
				+ ") bFirstShow=" + firstShow);
		if (!CommonUtils2.isShareSupported()
				|| !PrefsHelper.isShowSweepFinishTips(getContext(), sn)) {
			return;
		}

		PrefsHelper.setShowSweepFinishTips(getContext(), sn, false);

		Sweeper sweeper = sweeperController.getSweeper();
		Logger.error("showShareMapTips -> 判断是否要弹出是否分享地图的提示框 sweeper=" + sweeper);
		if ((!checkSweepState || SweeperUtils.isSweepCompleted(sweeper)) && firstShow) {
			firstShow = false;

			int delay = 100;
			boolean isGuideShown = PrefsHelper.isShowSmartAreaGuide(getContext(), "main");
			if (isGuideShown) {
				delay = 3000;
			}
			mapView.postDelayed(completionCheckRunnable, delay);
		}
	}

	/**
	 * While the smart-area layer is being edited, the local order choice is kept rather than
	 * overwritten from map info; a null map shows the custom order.
	 */
	private void refreshSweepOrder(MapInfo mapInfo) {
		AreaLayer smartAreaLayer = mapPresenter.getSmartAreaLayer();
		if (!smartAreaLayer.isEditing()) {
			setSweepOrderText(mapInfo != null ? mapInfo.isAutoOrder() : false);
		}
	}

	/**
	 * Auto order shows the auto title and icon; anything else shows the custom pair.
	 */
	private void setSweepOrderText(boolean isAutoOrder) {
		sweepOrderButton.setText(
				isAutoOrder ? R.string.title_sweep_order_auto : R.string.title_sweep_order_custom);
		sweepOrderButton.setIconTop(
				isAutoOrder ?
						R.drawable.icon_sweep_order_auto_normal
						: R.drawable.icon_sweep_order_custom_normal);
	}

	/**
	 * Acts only when the sub-state changes and no edit is open (confirm bar hidden). Sub-state 0
	 * restores the last sub-state if it is nonzero and the native status is above 1, otherwise
	 * total mode. For example, sub-state 0 with last sub-state 6 and native status 2 selects room
	 * mode.
	 */
	private void updateSweepMethodTab(Sweeper sweeper) {
		Logger.error("updateSweepMethodTab(sweeper=" + sweeper + ")");

		int state = sweeper.getSubState();
		if (lastSubState != state) {
			lastSubState = state;
			if (confirmBar.getVisibility() != View.VISIBLE) {
				if (state == 0) {
					if (sweeper.getLastSubState() != 0
							&& mapPresenter.getNativeStatus() > 1) {
						switchSweepMethod(sweeper.getLastSubState());
					} else {
						setTotalMode();
					}
				} else {
					switchSweepMethod(state);
				}
			}
		}
	}

	/**
	 * Sub-state 1 selects total mode, 2 to 5 area mode, and 6 room mode; any other value leaves
	 * the tab unchanged.
	 */
	private void switchSweepMethod(int subState) {
		Logger.error("switchSweepMethod(subState=" + subState + ")");
		switch (subState) {
			case 1: {
				setTotalMode();
				break;
			}
			case 2:
			case 3:
			case 4:
			case 5: {
				setAreaMode();
				break;
			}
			case 6: {
				setRoomMode();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The mop and water buttons are left alone while the forbid tips text is visible, which is the
	 * case during forbid editing. In smart mode (map shown, no confirm bar) the water button needs
	 * pump support. Water levels 1 to 3 set their icon and title; other values keep the previous
	 * ones.
	 */
	private void updateSweepStatus(Sweeper sweeper) {
		Logger.error("updateSweepStatus(sweeper=" + sweeper + ")");
		statusPanel.updateStatus(sweeper);

		if (forbidTipsText.getVisibility() != View.VISIBLE) {

			boolean smartMode = mapView.getVisibility() == View.VISIBLE
					&& confirmBar.getVisibility() != View.VISIBLE;

			int mopStatus = sweeper.getMopStatus();
			if (mopStatus == 0) {
				sweepMopButton.setIconTop(R.drawable.icon_button_sweep_only);
				sweepMopButton.setText(R.string.title_sweep_mode);
			} else if (mopStatus == 1) {
				waterVolumeButton.setVisibility(
						smartMode && sweeperSupport.getWaterPump() != 0 ? View.VISIBLE : View.GONE);
				sweepMopButton.setVisibility(smartMode ? View.VISIBLE : View.INVISIBLE);
				sweepMopButton.setIconTop(R.drawable.icon_button_sweep_mop);
				sweepMopButton.setText(R.string.title_sweep_mop_mode);
			} else if (mopStatus == 2) {
				waterVolumeButton.setVisibility(
						smartMode && sweeperSupport.getWaterPump() != 0 ? View.VISIBLE : View.GONE);
				sweepMopButton.setVisibility(smartMode ? View.VISIBLE : View.INVISIBLE);
				sweepMopButton.setIconTop(R.drawable.icon_button_mop_only);
				sweepMopButton.setText(R.string.title_mop_mode);
			}

			int waterVolume = sweeper.getWater();
			switch (waterVolume) {
				case 1:
					waterVolumeButton.setIconTop(R.drawable.icon_water_volume_low);
					waterVolumeButton.setText(R.string.title_water_volume_low);
					break;

				case 2:
					waterVolumeButton.setIconTop(R.drawable.icon_water_volume_middle);
					waterVolumeButton.setText(R.string.title_water_volume_middle);
					break;

				case 3:
					waterVolumeButton.setIconTop(R.drawable.icon_water_volume_high);
					waterVolumeButton.setText(R.string.title_water_volume_high);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Opening slides the panel from its full height down to 0; closing does the reverse. The flag
	 * flips at once, not when the animation ends.
	 */
	private void toggleMorePanel() {
		if (panelHidden) {
			animateMorePanel(moreContainer.getHeight(), 0, new AccelerateDecelerateInterpolator());
		} else {
			animateMorePanel(0, moreContainer.getHeight(), new DecelerateInterpolator());
		}
		panelHidden = !panelHidden;
	}

	/**
	 * Starts true; hideMoreOptions also resets it when the view is created.
	 */
	private boolean panelHidden = true;

	/**
	 * Runs for 300 ms; the larger endpoint is passed on as the full panel height for computing the
	 * fraction.
	 */
	private void animateMorePanel(float from, float to, Interpolator interpolator) {
		float maxTranslation = Math.max(from, to);
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(300L);
		animator.setInterpolator(interpolator);
		animator.addUpdateListener(animation -> onMorePanelAnimated(maxTranslation, animation));
		animator.start();
	}

	/**
	 * The fraction is 1 when the panel is fully open and 0 when fully hidden. For example, with
	 * height 600 and value 150 it is 0.75, giving an icon rotation of 67.5° and panel alpha 0.75.
	 * Below 0.01 the gray background is removed.
	 */
	private void onMorePanelAnimated(float maxTranslation, ValueAnimator valueAnimator) {
		float value = (Float) valueAnimator.getAnimatedValue();
		float fraction = 1f - value / maxTranslation;

		if (fraction < 0.01f) {
			grayBackground.setVisibility(View.GONE);
		} else {
			grayBackground.setVisibility(View.VISIBLE);
			grayBackground.setAlpha(0f);
		}
		moreIcon.setRotation(90 * fraction);
		moreContainer.setTranslationY(value);
		moreContainer.setAlpha(fraction);
	}

	/**
	 * Sets the closed state without animation, matching the end state of a closing toggle.
	 */
	final void hideMoreOptions() {
		panelHidden = true;
		moreContainer.setTranslationY(moreContainer.getHeight());
		moreContainer.setAlpha(0f);
		moreIcon.setRotation(0f);
		grayBackground.setVisibility(View.GONE);
	}

	/**
	 * Prompts only for an online device with a new version and isForce 3, and only when the helper
	 * returns 1 for the current and new version codes. It stores 2 for that version pair before
	 * showing the dialog.
	 */
	private void checkFirmwareUpdate() {
		OTAInfo.Result otaResult = UpdateManager.getInstance(sn).getOtaResult();
		Sweeper sweeper = sweeperController.getSweeper();

		if (sweeper != null
				&& sweeper.getOnline() != 0
				&& otaResult != null
				&& otaResult.getHasNew() == 1
				&& otaResult.getIsForce() == 3) {

			int version = PrefsHelper.isMaterialGuideNeeded(getContext(), sn,
					sweeper.getFirmwareVersionCode(), otaResult.getVersionCode());

			if (version == 1) {

				PrefsHelper.putIndexedInt(getContext(), sn,
						sweeper.getFirmwareVersionCode(),
						otaResult.getVersionCode(), 2);

				new AlertDialogFragment.AlertDialogBuilder()
						.setMessage(getString(R.string.detected_new_verion_tips))
						.setPositiveButton(getString(R.string.update_now))
						.setNegativeButton(getString(R.string.cancel))
						.setOnClickListener(this::onFirmwareUpdateResult)
						.build()
						.show(getChildFragmentManager(), "alert_prompt_update_dialog");
			}
		}
	}

	/**
	 * The positive button opens the firmware update page for this device.
	 */
	final void onFirmwareUpdateResult(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Bundle bundle = new Bundle();
			bundle.putString("sn", sn);
			FragmentsActivity.startFragment4(getContext(), "firmware_update", bundle);
		}
	}
}
