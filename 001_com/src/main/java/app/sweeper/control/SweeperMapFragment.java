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
import dialog.SweepDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.carpet.MapLayer;
import app.carpet.SweepAreaLayer2;

import map.callback.AreaSelector;
import map.callback.MapPathHelper;
import map.callback.MapTypeHelper;
import map.callback.ShapeLayerHandler;

import sweeper.moreoption.MoreOptionFragment;

import app.sweeper.overlay.AreaSelectShape;
import app.sweeper.overlay.CircleAreaShape;
import app.sweeper.overlay.MarkerShape;
import app.sweeper.overlay.RectAreaShape;

import app.settings.SweeperPrefs;

import app.sharecurrent.ShareMapDialogFragment;

import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import com.qihoo.smarthome.sweeper.common.TipsDialogFragment;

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
import android.widget.Toast;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import app.common.SweeperStateChecker;
import app.dialog.RatingDialogFragment;
import app.sweeper.DensityUtil;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.PointsAreaOverlay;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.PolylineAreaShape;
import app.sweeper.overlay.RectAreaOverlay;
import app.carpet.AreaLayer;
import app.carpet.ShapeLayer;
import app.carpet.SweepAreaLayer;
import app.carpet.SweepAreaOverlay;
import app.carpet.SweeperPoseLayer;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.map.shape.BaseShape;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import app.sweeper.overlay.AreaShapeSource;
import app.dialog.InDustGuideDialog;
import app.carpet.CarpetAreaLayer;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.animation.Interpolator;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import app.common.ProductNameMapper;
import app.dialog.OtherGuideDialog;
import app.dialog.GuideDialogV2;
import app.carpet.PathLayer;
import com.qihoo.smarthome.sweeper.net.ota.OtaApi;
import com.qihoo.smarthome.sweeper.net.ota.OtaClient;
import java.util.Iterator;
import android.text.Html;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import java.io.File;
import carpet.CleanLayerRef;
import app.sweeper.AndroidUtils2;
import android.graphics.PointF;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import sweeper.SweeperCallback;
import app.sharecurrent.BitmapUtils;
import app.sweeper.ui2.GuideTipView;
import android.graphics.Rect;
import com.qihoo.nettestutils.NetTestActivity;
import com.qihoo.smarthome.sweeper.entity.PushHead;
import com.qihoo.smarthome.sweeper.entity.SweeperErrorEvent;
import com.qihoo.smarthome.sweeper.ui.SweeperFlutterActivity;
import app.common.NetTestHelper;
import app.settings.WebLinks;
import app.common.AppUtils;
import app.settings.MapHolder;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import static android.app.Activity.RESULT_OK;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.common.ForbidAreaTipsDialog;
import tools.SweepAreaTipsDialog;
import store.DeviceCache;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.IntentFilter;
import android.os.Build;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;

/**
 * One instance serves as the click listener for plain views and item views, as the view of both
 * presenters, as the map view's listener and as the device callback. UI events and device reports
 * for the screen all arrive here, and they share the fields below.
 */
public class SweeperMapFragment extends FirmwareUpdateFragment implements View.OnClickListener, BaseItemView.OnItemClickListener, SweeperMapView, MapListener, SweeperCallback {
    /**
     * Caps the shapes added by addRegionArea, by the virtual-wall button and by the add-area
     * button when block clean is unsupported. It starts at 15, and onViewCreated resets it to 30
     * or 15 from the robot's support flags. The field is static and not final, so the value
     * written last is shared by all instances.
     */
    private static int MAX_REGION_COUNT = 15;
    /**
     * Caps the block-area shapes added through addRoomArea. With 30 shapes already on the layer,
     * an add is refused and the toast reports this number.
     */
    private static int maxAreaCount = 30;
    private View locationLayout;
    private TextView areaNameView;
    private View bottomPanel;
    private TextView nameText;
    private View dialogView;
    private View panelView;
    /**
     * Message taken from the "operateContent" argument in onCreate. onMapReady shows it in an
     * alert only when the "operateType" argument was 1000 and the message is not empty.
     */
    private String alertMessage;
    /**
     * Step of 18 dp converted to pixels in onResume. The 150 ms ticker started there passes it to
     * mapPresenter.zoom on each tick.
     */
    private int pixelOffset;
    private IndustGuideDialog industGuideDialog;
    private View bottomSheetView;
    /**
     * Clean id for which handleCleaningAndEnd last opened a guide dialog. A later map report with
     * the same clean id does not open the guide again.
     */
    private String pendingMapId;
    /**
     * Wall-clock time of the last carpet question. showCarpetQuestion uses it to keep prompts at
     * least one minute apart.
     */
    private long lastCarpetPromptTime;
    private View firmwareNoticeView;
    /**
     * Unscaled bitmap of the last drawable loaded by loadScaledBitmap. The image view receives the
     * scaled copy, not this one.
     */
    private Bitmap cachedBitmap;
    private ImageView cornerIcon;
    private ImageView closeMopTipsImage;
    private boolean mapPlanMode;
    private View areaTipView;
    private View alphaView;
    private TextView hintView;
    private View mapViewWrapper;
    private WaterVolumePanel cornerButton;
    private TextView areaTtsText;
    private TextView tipsAll;
    private TextButton waterPumpButton;
    private OperateButton confirmButton;
    /**
     * Auto-forbid-area tips dialog. showAutoForbidAreaTips replaces it, dismissTipsDialog
     * dismisses it and sets it to null, and refreshTipsDialog refreshes it after command 26000
     * times out or fails.
     */
    private TipsDialogFragment autoForbidAreaFragment;
    private TextButton modeButton;
    private ImageView areaModeIcon;
    private ImageView emptyImage;
    private View mapModeView;
    /**
     * Firmware-update prompt built by checkFirmwareUpdate. While it shows, the finished-clean
     * offer, the carpet question and both onMapReady notices wait.
     */
    private SweepDialogFragment updateDialog;
    private LottieAnimationView animationView;
    private LoadingOverlay mapLoadingOverlay;
    /**
     * Copied from the "operateType" argument in onCreate. onMapReady acts on 1000 and 1001 and
     * then resets the value to 0, so each of those actions runs at most once.
     */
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
    /**
     * Owns the map layers and the current mode, 0, 1 or 2. It is created in onViewCreated, so the
     * methods that use it rely on that call having run.
     */
    private MapPresenter mapPresenter;
    private SweeperStatusView batteryPanel;
    private StatusButtons chargeController;
    /**
     * Carpet confirmation built by showCarpetConfirmDialog. checkFirmwareUpdate and the no-map
     * notice in onMapReady wait while it shows.
     */
    private AlertDialogFragment alertDialog;
    private OperateButton carpetController;
    /**
     * Capability flags of the robot, queried once in onViewCreated. Most feature checks below read
     * them; several of those checks test for null first.
     */
    private SweeperSupport sweeperSupport;
    private SweepControlPanel bottomSheet;
    /**
     * Task id returned by presenter.deleteMap. onCommandAnswered reacts to a 21024 answer only
     * when the answer's id equals this value.
     */
    private String deletedMapResult;
    private OfflineGuideDialog offlineGuideDialog;
    /**
     * Task id returned when the save-map dialog saves the smart area. onCommandSent shows the
     * saved toast when a 26100 send carries this id.
     */
    private String saveMapTaskId;
    private MopController mopController;
    /**
     * Last clean id passed to showCarpetQuestion as modelName. The question is not asked again for
     * the same id.
     */
    private String cachedModelName;
    private SweepTabs sweepTabs;
    /**
     * Task id compared with 26100 sends in onCommandSent; a match shows the room-attribute-saved
     * toast.
     */
    private String roomAttributeTaskId;
    private CarpetConfirmDialog carpetQuestionFragment;
    private ArrowItemView settingTimeTips;
    private WaterVolumePanel waterVolumePanel;
    /**
     * Task id of the last water command sent from configureMopWater.
     */
    private String lastCommandId;
    private SweepOrderEditor sweepOrderEditor;
    private View cleaningPanel;
    private SnDialogFragment autoForbidDialog;
    private TextView statusView;
    private SweepModePopup sweepModePopup;
    private ImageView emptyEditIcon;
    private OperateButton cancelButton2;
    private TextView secondaryText;
    private ShareMapDialogFragment shareMapDialog;
    private OperateButton moreButton;
    private TextView mapEmptyDustTip;
    private View sweepModeContainer;
    private View boxSelectView;
    private SweepStrategyDialog sweepStrategyDialog;
    /**
     * Map manager handed to the map view in initViews and returned by getMapView, so the view and
     * the presenters share this one instance.
     */
    private MapManager mapInfoHolder = new MapManager();
    /**
     * Collects what the share dialog needs: serial number, map info, path, robot position and
     * clean statistics. The callbacks below fill it in piece by piece, so it holds the latest
     * value of each.
     */
    private SweepShareInfo shareInfo = new SweepShareInfo();
    /**
     * Set by onPathInfo when the last path chunk reached the end of the path. It gates the
     * finished-clean offer in pendingRunnable and lets heartbeatTask stop polling in idle states.
     */
    private boolean pathCompleted = false;
    /**
     * Substate that updateSweepMethodTab last compared. It starts at -1, so the first report with
     * substate 0 or higher counts as a change.
     */
    private int lastSubState = -1;
    /**
     * Set by unitReceiver when the area unit changes. onResume refreshes the units while it is
     * set, and onPause clears it.
     */
    private boolean isAreaUnitChanged = false;
    /**
     * True when the robot supports smart areas (set in onViewCreated). It gates room typing in
     * assignRoomTypes and one of the guide conditions in handleCleaningAndEnd.
     */
    private boolean hasPendingCleanEnd = false;
    /**
     * Robot model string. It stays "" until onViewCreated copies it from the sweeper; init3DMap2
     * compares it, and several bundles pass it on.
     */
    private String model = "";
    /**
     * Repeat count sent with the area sweep commands started from this screen.
     */
    private int cleanRepeatCount = 1;
    /**
     * Tracks whether the 3D model view is the one shown. onCreate seeds it from the two 3D
     * preferences, and the 2D/3D switch button flips it.
     */
    private boolean chargingTipShown = false;
    private boolean carpetEntered = false;
    /**
     * Set when a block area is tagged, moved, resized or clicked. Leaving block editing while it
     * is set asks first, through showSweepCancelDialog; otherwise the edit is dropped without
     * asking.
     */
    private boolean blockTagChanged = false;
    /**
     * Created at most once per fragment by showShipPowerDialog. Later status checks only dismiss
     * it.
     */
    private ShipPowerSwitchDialog shipPowerSwitchDialog = null;
    /**
     * Guards the quick-map request in onClick, so a second tap does not send it again. onMapLoaded
     * clears it when the map report arrives.
     */
    private boolean isRotating = false;
    /**
     * True while the room tab shows the placeholder because the map has no clean id. onMapLoaded
     * clears it and brings the map back once a clean id arrives.
     */
    private boolean isEditing = false;

    /**
     * Handles the operations chosen in the more-options panel. onViewCreated registers it with
     * that panel, and onClick reuses it for the restore-map and smart-area icons.
     */
    private MoreOptionFragment.OperationListener mapActionListener = new MoreOptionFragment.OperationListener() {
        @Override
        public void onOperation(String operation, int state) {
            if (TextUtils.equals(operation, "smart_area")) {
                // Opens the smart-area editor with action index 0, the same index that
                // OtherGuideDialog's confirm uses in handleCleaningAndEnd.
                SweeperMapFragment.this.openSmartAreaEditor(0);
            } else if (TextUtils.equals(operation, "map_restore_list")) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", SweeperMapFragment.this.serialNumber);
                bundle.putString("model", SweeperMapFragment.this.model);
                MapInfo mapInfo = SweeperMapFragment.this.mapPresenter.getMapInfo();
                // The clean id is added only when a map is loaded; the list page receives the
                // serial number and model either way.
                if (mapInfo != null) {
                    bundle.putString("cleanId", mapInfo.getCleanId());
                }
                FragmentsActivity.startFragment2(SweeperMapFragment.this.getContext(), "map_restore_list", bundle);
            } else if (TextUtils.equals(operation, "rotate_map")) {
                Sweeper sweeper = SweeperMapFragment.this.presenter.getSweeper();
                // Refuses to rotate while the robot is offline. A missing sweeper skips both
                // refusals and goes on to the rotation checks.
                if (sweeper != null && sweeper.getOnline() == 0) {
                    ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG);
                } else if (sweeper != null && (sweeper.getState() == 1 || 0 != sweeper.getSubState() || sweeper.getState() == 7 || sweeper.getState() == 2)) {
                    ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.can_not_refresh_area_while_sweeping, Toast.LENGTH_LONG);
                } else {
                    MapInfo mapInfo = SweeperMapFragment.this.mapPresenter.getMapInfo();
                    if (mapInfo != null) {
                        // Rotation needs getNativeMode above 1; otherwise a toast asks the user to
                        // sweep first.
                        if (SweeperMapFragment.this.mapPresenter.getNativeMode() > 1) {
                            // Rotates by 90 degrees and shows the rotating overlay. The overlay is
                            // hidden again by a 26200 timeout, a 26200 answer with code -5, or a
                            // map report with a different map id.
                            SweeperMapFragment.this.presenter.rotateMap(mapInfo.getMapId(), 90);
                            SweeperMapFragment.this.firmwareNotice.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.please_start_sweep_before_rotate_map, Toast.LENGTH_LONG);
                        }
                    }
                    // The stat event and the panel close run after the rotation checks, even when
                    // no map is loaded.
                    StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "2021");
                    SweeperMapFragment.this.toggleMorePanel();
                }
            } else if (TextUtils.equals(operation, "deletemap")) {
                // The returned task id lets onCommandAnswered match the 21024 answer to this
                // delete.
                SweeperMapFragment.this.deletedMapResult = SweeperMapFragment.this.presenter.deleteMap();
                // Clears the room layer at once, before the device answers: the room values and
                // active ids are emptied, clean times go back to 1, and the list is reloaded so
                // the layer redraws with no rooms.
                SweepAreaList wallList = SweeperMapFragment.this.mapPresenter.getVirtualWallLayer().getAreaList();
                if (wallList != null) {
                    wallList.setValue(new ArrayList<>());
                    wallList.setActiveIds(new ArrayList<>());
                    wallList.setCleanTimes(1);
                    SweeperMapFragment.this.mapPresenter.getVirtualWallLayer().loadData(wallList);
                }
                StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1056");
                // Hides the timer tip and the new-carpet tip, since both refer to the map being
                // deleted.
                SweeperMapFragment.this.updateSettingTimeTips(false);
                SweeperMapFragment.this.showNewCarpetTips(false, 0);
                SweeperMapFragment.this.toggleMorePanel();
            } else if (TextUtils.equals(operation, "sweep_plan")) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", SweeperMapFragment.this.serialNumber);
                bundle.putString("model", SweeperMapFragment.this.model);
                MapInfo mapInfo = SweeperMapFragment.this.mapPresenter.getMapInfo();
                if (mapInfo != null) {
                    // The map id is added only when a map is loaded.
                    bundle.putLong("mapId", mapInfo.getMapId());
                }
                FragmentsActivity.startFragment2(SweeperMapFragment.this.getContext(), "sweep_plan", bundle);
            } else if (TextUtils.equals(operation, "general_setting")) {
                Sweeper sweeper = SweeperMapFragment.this.presenter.getSweeper();
                Bundle bundle = new Bundle();
                bundle.putString("sn", SweeperMapFragment.this.serialNumber);
                bundle.putString("model", SweeperMapFragment.this.model);
                // The mop status is passed only when the sweeper is known.
                if (sweeper != null) {
                    bundle.putInt("mopStatus", sweeper.getMopStatus());
                }
                // Request code 1001 returns to onActivityResult, where an OK result unbinds the
                // device and closes the screen.
                FragmentsActivity.startFragmentForResultFromFragment(SweeperMapFragment.this, "general_setting", bundle, 1001);
            } else if (TextUtils.equals(operation, "carpet_mode")) {
                // Closes the panel first, then opens the carpet adjust page or, for an empty map,
                // the smart-area tips page.
                SweeperMapFragment.this.toggleMorePanel();
                SweeperMapFragment.this.openCarpetOrAreaTips();
            }
        }
    };

    /**
     * Keeps the red dot on the more button in step with the preferences. It is registered in
     * onViewCreated and unregistered in onDestroyView.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Reacts to the key made of the hashed serial number plus "_has_update", or to the
            // plain serial number plus "_has_carpet". In both cases the dot follows only
            // hasUpdate.
            if (TextUtils.equals(key, HashUtil.hashString(SweeperMapFragment.this.serialNumber) + "_has_update") || TextUtils.equals(key, SweeperMapFragment.this.serialNumber + "_has_carpet")) {
                SweeperMapFragment.this.carpetController.setRedDotVisible(SweeperPrefs.hasUpdate(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.serialNumber));
            }
        }
    };

    /**
     * Local receiver registered in onViewCreated for the unit-changed and bind actions, and
     * unregistered in onDestroyView.
     */
    BroadcastReceiver unitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            if (TextUtils.equals(action, "com.qihoo.smarthome.unit.changed.ACTION")) {
                // Only marks the change here; onResume then refreshes the statistics through
                // onAreaUnitChanged.
                SweeperMapFragment.this.isAreaUnitChanged = true;
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                // A bind broadcast closes this screen.
                SweeperMapFragment.this.finishActivity();
            }
        }
    };

    /**
     * Receiver registered on the context, not the local broadcast manager. It reloads the device
     * data when the push connection comes up.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            // The presenter null check covers a broadcast arriving before onViewCreated has built
            // it.
            if (TextUtils.equals(action, "com.qihoo.smarthome.global.push.connected.ACTION") && SweeperMapFragment.this.presenter != null) {
                SweeperMapFragment.this.presenter.loadData();
            }
        }
    };

    /**
     * Local receiver for the edit-carpet action. It closes or undoes a block edit session that was
     * left pending but unchanged.
     */
    BroadcastReceiver carpetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            if (TextUtils.equals(action, "com.qihoo.smarthome.EDIT_CARPET") && SweeperMapFragment.this.mapPresenter != null) {
                SweepAreaLayer2 carpetLayer = SweeperMapFragment.this.mapPresenter.getBlockAreaLayer();
                // In area mode, the session is closed only when the carpet cache is unchanged, a
                // pending cache exists and at most one shape remains. The saved areas then come
                // back, the presenter returns to idle, and the count and edit buttons show.
                if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2) {
                    if (carpetLayer != null && carpetLayer.isCarpetCacheUnchanged() && carpetLayer.isPendingCache() && carpetLayer.getShapes() != null && carpetLayer.getShapes().size() <= 1) {
                        carpetLayer.setPendingCache(false);
                        carpetLayer.restoreSweepAreas();
                        SweeperMapFragment.this.mapPresenter.setIdleMode();
                        SweeperMapFragment.this.bottomSheet.showSweepCountAndEdit();
                    }
                } else if (carpetLayer != null) {
                    if (carpetLayer.isPendingCache()) {
                        carpetLayer.setPendingCache(false);
                    }
                    if (carpetLayer.isCarpetCacheUnchanged()) {
                        carpetLayer.restoreSweepAreas();
                    }
                }
            }
        }
    };

    /**
     * Area sweep mode sent with each area sweep command.
     */
    private int areaSweepMode = 0;
    private boolean canSweep = true;
    /**
     * Set by showSweepCancelDialog: 0 normally, 1 while the robot is returning. onAreaSweepConfirm
     * reads it to pick between an immediate area sweep (1) and a block area sweep (0).
     */
    private int editDialogType = 0;

    /**
     * Selection listener for the status buttons (charge, sweep and silence). initViews hands it to
     * StatusButtons.
     */
    private BaseItemView.OnSelectListener chargeDialogListener = new BaseItemView.OnSelectListener() {
        // The dialog shown in state 1 labels its cancel button with the confirm text, so
        // BUTTON_NEGATIVE is the user agreeing to go back to charge. The positive "continue sweep"
        // button does nothing here.
        private void onDialogClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Presses the charge button and disables sweep before sending, so the two buttons
                // cannot both look active while the command is pending.
                SweeperMapFragment.this.chargeController.pressCharge();
                SweeperMapFragment.this.chargeController.setSweepEnabled(false);
                SweeperMapFragment.this.presenter.startCharging();
                StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1002");
            }
        }

        @Override
        public void onSelectChanged(BaseItemView holder, boolean selected) {
            // Without a sweeper nothing happens, since every branch reads its state.
            Sweeper sweeper = SweeperMapFragment.this.presenter.getSweeper();
            if (sweeper != null) {
                if (SweeperMapFragment.this.chargeController.isChargeHolder(holder) && selected) {
                    // State 2 stops charging, state 1 asks first, and any other state starts
                    // charging at once.
                    if (sweeper.getState() == 2) {
                        SweeperMapFragment.this.chargeController.pressCharge();
                        SweeperMapFragment.this.presenter.stopCharging();
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1003");
                    } else if (sweeper.getState() == 1) {
                        new AlertDialogFragment.Builder().message(SweeperMapFragment.this.getString(R.string.back_charge_tips)).cancelText(SweeperMapFragment.this.getString(R.string.confirm)).confirmText(SweeperMapFragment.this.getString(R.string.continue_sweep)).clickListener((dialog, which) -> onDialogClick(dialog, which)).build().show(SweeperMapFragment.this.getChildFragmentManager(), "dialog_alert");
                    } else {
                        SweeperMapFragment.this.chargeController.pressCharge();
                        SweeperMapFragment.this.presenter.startCharging();
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1002");
                    }
                } else if (SweeperMapFragment.this.chargeController.isSweepHolder(holder) && selected) {
                    SweeperMapFragment.this.chargeController.pressSweep();
                    int subState = sweeper.getSubState();
                    // The timer tip is refreshed before the sweep command, so it reflects the mode
                    // the sweep starts in.
                    SweeperMapFragment.this.updateSettingTimeTips(true);
                    // In state 1 the sweep button pauses.
                    if (sweeper.getState() == 1) {
                        SweeperMapFragment.this.presenter.pauseSweep();
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1001");
                    } else if (0 != subState) {
                        // onSweeperError shows the robot's recent error tip before any restart.
                        SweeperMapFragment.this.onSweeperError();
                        if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 0 && 1 != subState) {
                            SweeperMapFragment.this.startGlobalSweep();
                        } else if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2 && 2 != subState && 3 != subState && 4 != subState) {
                            SweeperMapFragment.this.startAreaSweep();
                        } else if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 1 && (6 != subState || SweeperMapFragment.this.mapPresenter.getVirtualWallLayer().hasSelectionChanged())) {
                            SweeperMapFragment.this.startRoomOrSmartSweep();
                        } else if (SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1 && SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2 && SweeperMapFragment.this.mapPresenter.getSmartAreaLayer() != null && SweeperMapFragment.this.mapPresenter.getBlockAreaLayer() != null && SweeperMapFragment.this.mapPresenter.getSmartAreaLayer().hitTestIds(SweeperMapFragment.this.mapPresenter.getBlockAreaLayer().getShapes(), SweeperMapFragment.this.mapPresenter.getBlockAreaLayer().getSelectedIds(), SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1)) {
                            SweeperMapFragment.this.chargeController.selectSweep();
                            SweeperMapFragment.this.showCircleSweepTips();
                        } else if (SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1 && SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2 && 2 == subState) {
                            List<SweepArea> areas = SweeperMapFragment.this.mapPresenter.getBlockAreaLayer().getSweepAreas();
                            List cleanAreaIds = SweeperMapFragment.this.getCleanAreaIds();
                            if (areas != null && areas.size() != 0) {
                                // No block is selected: the sweep button is reset and a toast asks
                                // for a selection.
                                if (cleanAreaIds.size() == 0 && SweeperMapFragment.this.sweeperSupport != null && SweeperMapFragment.this.sweeperSupport.getSupportBlockClean() == 1) {
                                    SweeperMapFragment.this.chargeController.selectSweep();
                                    ToastUtils2.showText(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.getStringSafe(R.string.area_sweep_error_empty_area_selected), Toast.LENGTH_LONG);
                                } else {
                                    int result = 0;
                                    // Carpet and furniture tags matter only while the mop is
                                    // fitted (mop status 1 or 2); otherwise result stays 0.
                                    if (SweeperMapFragment.this.presenter.getSweeper() != null && (SweeperMapFragment.this.presenter.getSweeper().getMopStatus() == 1 || SweeperMapFragment.this.presenter.getSweeper().getMopStatus() == 2)) {
                                        result = SweeperMapFragment.this.countSelectedSpecialAreas(areas, cleanAreaIds);
                                    }
                                    // Result 1 (carpet areas only) refuses with a tip, 3 (carpet
                                    // and furniture) sweeps and then tips, and 0 or 2 sweep
                                    // without a tip.
                                    if (result == 1) {
                                        SweeperMapFragment.this.chargeController.selectSweep();
                                        SweeperMapFragment.this.showMopModeTips(SweeperMapFragment.this.getStringSafe(R.string.block_area_check_carpet_mop));
                                    } else {
                                        // This path passes true as the second argument, where
                                        // startAreaSweep passes false.
                                        SweeperMapFragment.this.presenter.startAreaSweep(areas, true, null, true, SweeperMapFragment.this.areaSweepMode, SweeperMapFragment.this.cleanRepeatCount, cleanAreaIds);
                                        if (result == 3) {
                                            SweeperMapFragment.this.showMopModeTips(SweeperMapFragment.this.getStringSafe(R.string.block_area_check_carpet_mop_other));
                                        }
                                    }
                                }
                            } else {
                                SweeperMapFragment.this.chargeController.selectSweep();
                                ToastUtils2.showText(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.getStringSafe(R.string.area_sweep_error_empty_area), Toast.LENGTH_LONG);
                            }
                        } else {
                            SweeperMapFragment.this.presenter.continueSweep();
                        }
                    } else {
                        SweeperMapFragment.this.onSweeperError();
                        if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 2) {
                            SweeperMapFragment.this.startAreaSweep();
                        } else if (SweeperMapFragment.this.mapPresenter.getPresenterMode() == 1) {
                            SweeperMapFragment.this.startRoomOrSmartSweep();
                        } else {
                            SweeperMapFragment.this.startGlobalSweep();
                        }
                        StatReporter.onEventSimple(SweeperMapFragment.this.getContext(), "1000");
                        // On the first start with an empty map, the flag is cleared before the
                        // guide shows, so the guide appears once per serial number.
                        if (SweeperMapFragment.this.mapPresenter.isMapEmpty() && SweeperPrefs.isFirstStartSweep(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.serialNumber)) {
                            SweeperPrefs.setKeyIsFirstStartSweep(SweeperMapFragment.this.getContext(), SweeperMapFragment.this.serialNumber, false);
                            FirstSweepGuideDialog guideDialog = new FirstSweepGuideDialog();

                            Bundle args = new Bundle();
                            // X100 models get their own hint, models starting with "S6" another,
                            // and all other models, a null model included, get the generic one.
                            args.putString("hint2", sweeper.getModelByX100() ? SweeperMapFragment.this.getStringSafe(R.string.area_mode_block_guide_two) : (sweeper.getModel() == null || !sweeper.getModel().startsWith("S6")) ? SweeperMapFragment.this.getStringSafe(R.string.area_mode_block_guide_two_other) : SweeperMapFragment.this.getStringSafe(R.string.area_mode_block_guide_two_s6));
                            guideDialog.setArguments(args);
                            guideDialog.show(SweeperMapFragment.this.getChildFragmentManager(), "dialog_first_sweep");
                        }
                    }
                } else if (SweeperMapFragment.this.chargeController.isSilenceHolder(holder)) {
                    // Selecting the silence holder toggles the sweep mode popup; deselecting it
                    // explains why the mode cannot change.
                    if (selected) {
                        if (!SweeperMapFragment.this.sweepModePopup.isShowing()) {
                            SweeperMapFragment.this.sweepModePopup.checkMode(sweeper.getSweepMode());
                            View view = SweeperMapFragment.this.chargeController.getSilenceButton().getView();
                            // Centres the popup over the silence button: x = button x + (button
                            // width − popup width) / 2. A button at 300 px with width 200 and a
                            // popup 500 px wide gives x = 150.
                            SweeperMapFragment.this.sweepModePopup.moveTo(view.getX() + (view.getWidth() - SweeperMapFragment.this.sweepModePopup.getModeGroupWidth()) / 2.0f, 0.0f);
                        } else {
                            SweeperMapFragment.this.sweepModePopup.animateCollapse();
                        }
                    } else {
                        // With the room plan on in mode 1 (countAreas(0) == 1), a centred toast
                        // points to the plan settings.
                        if (SweeperMapFragment.this.countAreas(0) == 1 && SweeperMapFragment.this.mapPresenter.getPresenterMode() == 1) {
                            ToastUtils2.showResWithGravity(SweeperMapFragment.this.getContext(), R.string.open_sweep_plan_other_tips, 1, Gravity.CENTER);
                        }
                        // In mop status 2 the mode is fixed; the toast shows only while the mode
                        // button is visible.
                        if (SweeperMapFragment.this.modeButton.getVisibility() == View.VISIBLE && sweeper.getMopStatus() == 2) {
                            ToastUtils2.showRes(SweeperMapFragment.this.getContext(), R.string.can_not_switch_sweep_mode_in_mop, Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    };

    /**
     * Layer callbacks built in the constructor and attached in onViewCreated: onMoveListener runs
     * moveShape, onScaleListener handleLayerClick, areaSelector handleShapeSelected, and
     * furnitureListener handleShapeChanged.
     */
    private ShapeLayerHandler onMoveListener;
    private MapTypeHelper onScaleListener;
    /**
     * Relative room ids collected by onRemoveAreaConfirm when carpet blocks are deleted.
     * commitCarpetEdit consumes them, and restoreSweepView drops them.
     */
    private Set<Integer> selectedAreaIds;
    private AreaSelector areaSelector;
    private MapPathHelper furnitureListener;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;
    /**
     * True while the more panel is closed. It starts true, toggleMorePanel flips it, and
     * hideMoreContainer sets it again.
     */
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

    /**
     * Only builds listeners and runnables. The views they touch are created later, in
     * onCreateView, and both runnables are posted on the map view.
     */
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
                    if (!SweeperMapFragment.this.mapPresenter.isMapEmpty() && (SweeperMapFragment.this.detailView == null || SweeperMapFragment.this.detailView.getVisibility() != View.VISIBLE)
                            && (SweeperMapFragment.this.updateDialog == null || !SweeperMapFragment.this.updateDialog.isShowing()) && (SweeperMapFragment.this.autoForbidDialog == null || !SweeperMapFragment.this.autoForbidDialog.isShowing())
                            && (SweeperMapFragment.this.sweepStrategyDialog == null || !SweeperMapFragment.this.sweepStrategyDialog.isShowing())
                            && (SweeperMapFragment.this.dialogView == null || SweeperMapFragment.this.dialogView.getVisibility() != View.VISIBLE)) {
                        SweeperMapFragment.this.showSweepCompleteTips("\u6e05\u626b\u5b8c\u6210\u5566!");
                    } else {
                        // Blocked by a panel, a dialog or an empty map: any queued copy is dropped
                        // instead of retried, so the offer waits for the next showShareMapTips.
                        SweeperMapFragment.this.mapView.removeCallbacks(this);
                    }
                } else {
                    // Path not complete yet: tries again every 500 ms until onPathInfo reports the
                    // end of the path.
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
                // Path chunks are requested only while online, and only while the path is
                // incomplete or the state is 1, 2 or 7.
                if (sweeper != null && sweeper.getOnline() == 1 && (!SweeperMapFragment.this.pathCompleted || sweeper.getState() == 1
                        || sweeper.getState() == 2 || sweeper.getState() == 7)) {
                    SweeperMapFragment.this.presenter.requestSweepPath();
                }
                // Cycle: tick 0 sends the heartbeat and becomes 1, ticks 1 to 14 count up, and
                // tick 15 wraps to 0. That makes 16 runs of 1.5 s, so a heartbeat goes out every
                // 24 s.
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
                // Reposts itself every 1.5 s; cancelRefresh is what removes it.
                SweeperMapFragment.this.mapView.postDelayed(this, 1500L);
            }
        };
        areaEditorType = -1;
        showAreaTips = true;
    }

    /**
     * Shows the in-dust tip when the robot supports in-dust and the stored flag matches the state:
     * 0 for state 0, 1 for state 1. It then stores 1, and the stored 2 written by
     * onOfflineMapClick matches neither state. It returns true when shown, which makes
     * onViewCreated skip the charging-pile tip.
     */
    private boolean showInDustTips(int state) {
        SweeperSupport support = this.sweeperSupport;
        if (support != null && support.getSupportInDust() == 1
                && (state == 0 && SweeperPrefs.getIsShowInDust(getContext(), serialNumber) == 0 || state == 1 && SweeperPrefs.getIsShowInDust(getContext(), serialNumber) == 1)) {
            SweeperPrefs.setIsShowInDust(getContext(), serialNumber, 1);
            // Tapping the tip opens the in-dust guide through onInDustTipClick.
            areaManager.show(getStringSafe(R.string.s8_plus_in_dust_tips), view -> onInDustTipClick(view));
            return true;
        }
        return false;
    }

    /**
     * Keeps a moved block's label marker at the centre of its bounds and its tag selector at the
     * bottom centre. Shapes on other layers, and other shape classes, are left alone.
     */
    private void moveShape(MapLayer layer, MapShape shape) {
        Logger.error("onMove(layer=" + layer + ", shape=" + shape + ")");
        if (layer == this.mapPresenter.getBlockAreaLayer()) {
            if (shape instanceof RectAreaShape) {
                RectAreaShape areaShape = (RectAreaShape) shape;
                RectF bounds = areaShape.getBounds();
                MarkerShape marker = areaShape.getShapeInfo();
                if (marker != null) {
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
                AreaSelectShape selector = circleShape.getStyle();
                if (selector != null) {
                    selector.setPosition(GeometryUtils.bottomCenter(bounds));
                    selector.refresh();
                }
            }
        }
    }

    /**
     * Placeholder shown instead of the map in room mode while the map has no clean id.
     */
    private View mapPlaceholder;

    /**
     * One-shot flag read and cleared in onViewCreated. showCarpetConfirmDialog consumes it, and
     * checkFirmwareUpdate holds back while it is set.
     */
    private boolean chargePileEnabled;

    /**
     * Tip banner used for error, offline, in-dust, carpet, charging-pile and 3D messages.
     */
    private TipView areaManager;

    /**
     * Bound in initViews to the 2D/3D switch button (text_switch_3d_map).
     */
    private TextButton cancelButton;

    private TextButton roomModeButton;

    private ImageView iconLeft;

    /**
     * Container of the carpet question. While it is visible, tab switches and the firmware prompt
     * hold back.
     */
    private View carpetQuestionLayout;

    /**
     * Empty-map layout holding the quick-map entry and the empty image and texts.
     */
    private View bottomPanelView;

    /**
     * Set by forbid-zone edits; back or cancel asks whether to save while it is set.
     */
    private boolean areaChanged = false;

    private boolean isLoaded;

    /**
     * Set when a map report has no smart-area room list, and cleared when the first-division guide
     * shows. While set, the finished-clean share offer is suppressed.
     */
    private boolean errorHandled;
	/** 底部按钮栏。 */
	private View bottomBar;
	private View contentView;
	private TextButton actionButton;
	private ModelTextureView modelView;
	private View actionBar;
	/**
	 * Lets maybeShowInDustDialog act only once per fragment.
	 */
	private boolean inDustPending = true;
	/**
	 * Lets extendSmartAreaFromMap extend the smart areas only once per fragment.
	 */
	private boolean isFirstExtendSmartArea = true;
	/** 详情面板是否闭合中标记。 */
	private boolean bMorePanelClosed;
    /**
     * Statistics view on the cleaning panel: swept area, time, obstacles and the getNativeMode
     * value.
     */
    private SweepStatsView areaUnitHelper;
    private TextView emptyMapText;
    private TextButton mopButton;
    private View contentView2;
    private View emptyLayout;
    private TextView hintText;
    private TextButton sweepOrderButton;
    private View alphaOverlay;
    private LottieAnimationView lottieAnimation;
    private TipsItem areaEditor;
    private View quicklyMapTips;
    /**
     * Id of the last smart forbid area zoomed to. onCreate loads it from the preferences; before
     * that it is -1.
     */
    private int forbidAreaId = -1;
    private ImageView collapseArrow;

    /**
     * Left and right map margins, set by initDimens.
     */
    private float mapCenterX;
    private float mapCenterY;
    /**
     * The offline guide shows only while this is true, and showing it clears the flag; online
     * reports also clear it.
     */
    private boolean autoRefresh;
    private BatteryDamageDialog batteryDamageFragment;
    /**
     * When true, the next onMapCenter reloads the path from cache; onPathInfo clears it.
     */
    private boolean isDragging;
    private ImageView imageView;
    private MapTypeHelper mapTypeHelper;
    private TextView mapCleanStatus;
    /**
     * Count of outstanding path requests. A 21011 answer lowers it, but never below 0.
     */
    private int pendingPathRequests;
    private boolean areaAddPending = false;
  private View area_tip_view;
  private TextButton stateBtn;
  private LottieAnimationView loadingAnimation;
  private String extraInfo;
  private LoadingOverlay loadingOverlay;
  private View controlLayout;
  private boolean roomModeShown = false;

    private View currentInfoLayout;
    private View quickChargeLayout;
    private int bindState;
    private ImageView roomAlertImage;
    private LoadingOverlay refreshView;
    private TextButton pumpButton;
    private TextButton cancelBtn;
    private TextButton extendButton;
    private SweeperStatusView previewLayout;
    private View roomAlertLayout;
    private View mapDetailLayout;
    private SweepTabs areaForm;
    private StatusButtons statusBar;
    private AlertDialogFragment addNewMapDialog;
    private SweepControlPanel sweepOptionPanel;
    private SweepStatsView areaSize;
    private TipView mapTipView;
    private View auxLayer;
    private SweepModePopup appendSelectView;
    private MopController mapBottomView;
    private MopController mopSelectView;
    private View noMapView;

    /**
     * Passed to updateMapSwitchIcon at the end of onViewCreated.
     */
    private boolean is3dMode = false;

    private boolean isInCurrentLayer;
    private Runnable refreshTask;

    /**
     * Undoes hideEditButtons for the current mode. The mode button comes back only from INVISIBLE,
     * so the GONE set in onViewCreated for robots without a mop stays GONE. The order button shows
     * only in mode 1, and the 3D switch only in mode 0 with 3D enabled.
     */
    private void updateButtonVisibility() {
        if (modeButton.getVisibility() == View.INVISIBLE) {
            modeButton.setVisibility(View.VISIBLE);
        }
        // Needs sweeperSupport, which onViewCreated sets.
        if (sweeperSupport.getWaterPump() != 0) {
            waterPumpButton.setVisibility(View.VISIBLE);
        }
        sweepOrderButton.setVisibility(mapPresenter.getPresenterMode() == 1 ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(mapPresenter.getPresenterMode() == 0 && SweeperPrefs.isUse3dMap(getContext()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Click handler for the smart-area, block, room and clean layers. The layer and the class of
     * the clicked shape decide the action.
     */
    private void handleLayerClick(MapLayer layer, MapShape shape) {
        Logger.error("onClick(layer=" + layer + ", shape=" + shape + ")");
        // Every layer given here is cast to ShapeLayer before the branches.
        ShapeLayer shapeLayer = (ShapeLayer) layer;
        // Room layer: editing is refused in state 1; otherwise the layer enters edit mode if
        // needed and toggles the clicked room.
        if (layer == mapPresenter.getVirtualWallLayer()) {
            SweepAreaOverlay overlay = (SweepAreaOverlay) shapeLayer;
            Sweeper sweeper = this.presenter.getSweeper();
            if (sweeper != null && sweeper.getState() == 1) {
                ToastUtils2.showResToast(getContext(), R.string.pause_sweep_before_edit_room, Toast.LENGTH_LONG);
            } else {
                if (!overlay.isEditable()) {
                    overlay.enterEditMode();
                }
                overlay.toggleShape(shape);
            }
        } else if (layer == mapPresenter.getBlockAreaLayer() || layer == mapPresenter.getSmartAreaLayer()) {
            Sweeper sweeper = this.presenter.getSweeper();
            // Block layer in state 1: refused with a toast unless the edit bar is already open.
            if (layer == mapPresenter.getBlockAreaLayer() && sweeper != null && sweeper.getState() == 1) {
                if (areaTipView == null || areaTipView.getVisibility() != View.VISIBLE) {
                    ToastUtils2.showResToast(getContext(), R.string.block_area_sweep_before_edit, Toast.LENGTH_LONG);
                    return;
                }
            }
            SweepAreaLayer areaLayer = (SweepAreaLayer) shapeLayer;
            SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
            // A pressed forbid-zone overlay is deleted, and the last remaining shape becomes the
            // only selection. areaChanged makes back ask whether to save.
            if (shape instanceof RectAreaOverlay) {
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
                if (rectAreaShape.isPressed()) {
                    rectAreaShape.setPressed(false);
                    // Passes the area's tag, relative room and id as the overlayName, mode and
                    // message arguments of confirmDeleteCarpetArea.
                    confirmDeleteCarpetArea(sweepArea, sweepArea.getTag(), shape, sweepAreaLayer, sweepArea.getRelativeRoom(), sweepArea.getId());
                } else if (rectAreaShape.isDownOnShape()) {
                    rectAreaShape.setDownOnShape(false);
                    // The lock takes the opposite of the label's visibility, and the selection
                    // then follows the label's visibility as read after that call.
                    rectAreaShape.setLocked(!rectAreaShape.isLabelVisible());
                    sweepAreaLayer.setSelected(rectAreaShape.getSweepArea().getId(), rectAreaShape.isLabelVisible());
                    areaLayer.invalidate();
                } else if (rectAreaShape.isHighlighted() && rectAreaShape.isWasActive()) {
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
                } else if (circleAreaShape.isHighlighted() && circleAreaShape.isWasActive()) {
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
                } else if (polylineAreaShape.isHighlighted() && polylineAreaShape.isWasActive()) {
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
                if (selectedHandle == 99) {
                    StatReporter.onEventSimple(getContext(), "3008");
                    // The handle is reset to 0 before acting, so the same click is not read twice.
                    areaSelectShape.setSelectedHandle(0);
                    areaSelectShape.setExpanded(!areaSelectShape.isExpanded());
                    areaSelectShape.invalidate();
                } else if (selectedHandle == 100) {
                    areaSelectShape.setSelectedHandle(0);
                    // getData gives the block shape this selector belongs to.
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

    /**
     * Warns that the charging pile may not lie inside a forbidden zone. A touch outside does not
     * dismiss it, and its button only closes it.
     */
    private void showChargingPileDialog() {
        new AlertDialogFragment.Builder()
                .message(getString(R.string.not_cover_charging_pile_tips))
                .cancelOnTouchOutside(false)
                .confirmText(getStringSafe(R.string.confirm))
                .clickListener((dialog, which) -> onChargeTipDismissNoop(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_not_cover_charging_pile");
    }

    /**
     * Clears every selection on the layer, then highlights the touched shape.
     */
    private static void handleTouchDown(MapLayer layer, MapShape shape) {
        Logger.error("onTouchDown(layer=" + layer + ", shape=" + shape + ")");
        ShapeLayer shapeLayer = (ShapeLayer) layer;
        shapeLayer.setAllSelected(false);
        shape.setHighlighted(true);
    }

    /**
     * Offers a forced firmware update. Nothing shows while the share dialog or the carpet question
     * is up, or when the robot is offline, missing, or has no OTA result.
     */
    private void checkFirmwareUpdate() {
        if (this.shareMapDialog != null && this.shareMapDialog.getDialog() != null && this.shareMapDialog.getDialog().isShowing()) {
            return;
        }
        if (this.carpetQuestionLayout != null && this.carpetQuestionLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        OTAInfo.Result result = UpdateManager.getInstance(this.serialNumber).getOtaResult();
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper == null || sweeper.getOnline() == 0 || result == null) {
            return;
        }
        // Only a new version whose force flag is 3 prompts, and only while the stored status is 1
        // and the carpet confirmation is not pending.
        if (result.getHasNew() == 1 && result.getIsForce() == 3) {
            int firmwareUpdateStatus = SweeperPrefs.getFirmwareUpdateStatus(getContext(), this.serialNumber,
                    sweeper.getFirmwareVersionCode(), result.getVersionCode());
            if (firmwareUpdateStatus == 1 && !this.chargePileEnabled) {
                if (this.alertDialog != null && this.alertDialog.isShowing()) {
                    return;
                }
                // Stores status 2 for this pair of firmware versions before the dialog shows.
                SweeperPrefs.setSweepCellStatus(getContext(), this.serialNumber,
                        sweeper.getFirmwareVersionCode(), result.getVersionCode(), 2);

                String descByLang = result.getDescByLang();
                if (TextUtils.isEmpty(descByLang)) {
                    descByLang = getString(R.string.detected_new_verion_tips);
                }
                this.updateDialog = new SweepDialogFragment();
                Bundle bundle = new Bundle();
                // The version shown is version + "." + versionCode; for example "1.2" and 35 give
                // "1.2.35". An empty description falls back to the generic new-version text.
                bundle.putString("update_version", result.getVersion() + "." + result.getVersionCode());
                bundle.putString("update_content", descByLang);
                this.updateDialog.setArguments(bundle);
                this.updateDialog.setUpdateListener(new SweepDialogFragment.UpdateListener() {
                    @Override
                    public void onUpdate() {
                        // Opens the firmware update page for this serial number, then closes the
                        // prompt.
                        Bundle bundle = new Bundle();
                        bundle.putString("sn", SweeperMapFragment.this.serialNumber);
                        FragmentsActivity.startFragment2(SweeperMapFragment.this.getContext(), "firmware_update", bundle);
                        SweeperMapFragment.this.updateDialog.dismissAllowingStateLoss();
                    }
                });
                this.updateDialog.show(getChildFragmentManager(), "dialog_firmware_update");
            }
        }
    }

    /**
     * Called after a shape was dragged or resized. Forbid overlays sync their geometry into their
     * area and warn when they now cover the visible charging pile; block shapes are locked,
     * selected and updated.
     */
    private void handleShapeChanged(MapLayer layer, MapShape shape) {
        Logger.error("onChanged(layer=" + layer + ", shape=" + shape + ")");
        SweeperPoseLayer sweeperPoseLayer = mapPresenter.getSweeperLayer();
        if (shape instanceof RectAreaOverlay) {
            areaChanged = true;
            RectAreaOverlay rectAreaOverlay = (RectAreaOverlay) shape;
            rectAreaOverlay.syncRectToArea();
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
            // An active circle whose centre hits the smart-area layer also shows the circle tip.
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
            // Points overlays warn without an isForbidden check, unlike the other overlay classes.
            if (sweeperPoseLayer.isChargingPileVisible() && pointsAreaOverlay.containsPoint(sweeperPoseLayer.getChargingPilePos())) {
                showChargingPileDialog();
            }
        } else if (shape instanceof RectAreaShape) {
            blockTagChanged = true;
            RectAreaShape rectAreaShape = (RectAreaShape) shape;
            rectAreaShape.setLocked(true);
            // Selects by getType, where the click path in handleLayerClick selects by area id.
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

    /**
     * Returns from the placeholder to the map in room mode: clears isEditing, refreshes buttons
     * and count text, and shows the smart-area icon.
     */
    private void resetToMapView() {
        isEditing = false;
        bottomSheet.updateSweepButtons();
        // Type 0 reads the count from the current mode and the live mop status.
        updateSweepCountText(0, 1, 0);
        updateSweepCountEnabled();
        mapPlaceholder.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        updateButtonVisibility();
        iconLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Save-map confirm, acting only on the positive button. It needs cleanId2, as
     * shouldShowSaveMapButton checks. A missing smart area is built from the map with the default
     * room titles and given defaults before it is saved.
     */
    private void saveSmartArea(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MapInfo mapInfo = mapPresenter.getMapInfo();
            if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId2())) {
                SweepAreaList smartArea = mapInfo.getSmartArea();
                if (smartArea == null) {
                    smartArea = mapPresenter.createSmartAreaList(mapInfo, getResources().getStringArray(R.array.room_title));
                    applyAreaDefaults(smartArea, true, 1);
                }
                // The stored task id lets onCommandSent show the saved toast when the send goes
                // out.
                saveMapTaskId = presenter.setSmartAreaInfo(mapInfo.getCleanId2(), "saveMap", smartArea);
            }
        }
    }

    /**
     * Offers sharing the finished clean after a short delay. The gates, in order: a mainland
     * build, the stored finished flag, standby when isCheckSweepState is true, errorHandled not
     * set, and a map with a clean id.
     */
    private void showShareMapTips(boolean isCheckSweepState) {
        Logger.error("showShareMapTips(isCheckSweepState=" + isCheckSweepState + ")");
        if (!DensityUtil.isMainland()) {
            return;
        }
        if (!SweeperPrefs.isSweepFinished(getContext(), serialNumber)) {
            return;
        }
        // The finished flag is consumed here, so a gate that fails later still drops this offer.
        SweeperPrefs.setSweepFinished(getContext(), serialNumber, false);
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
        // pendingRunnable then waits for the full path before it opens the share dialog.
        mapView.postDelayed(pendingRunnable, 150L);
    }

    /**
     * Shows the sweep-strategy guide on sweep counts divisible by 5. It requires the robot to be
     * online or missing, a non-empty map, no timer task yet, and the preference still on. A count
     * of 10 passes; 12 does not.
     */
    private boolean showSweepStrategyGuide2() {
        Logger.error("showSweepStrategyGuide2()");
        Sweeper sweeper = presenter.getSweeper();
        if ((sweeper != null && sweeper.getOnline() == 0) || mapPresenter.isMapEmpty()) {
            return false;
        }
        int sweepTimerCount = SweeperPrefs.getSweepTimerCount(getContext(), serialNumber);
        if (sweepTimerCount % 5 != 0) {
            return false;
        }
        if (sweeper != null && sweeper.hasTimerTask()) {
            Logger.error("showSweepStrategyGuide2() -> 已经存在定时任务了就不提示了");
            return false;
        }
        if (!SweeperPrefs.shouldShowTimerDialog(getContext(), serialNumber)) {
            return false;
        }
        try {
            // The preference is turned off before showing, so the guide appears once per serial
            // number.
            SweeperPrefs.setHaveShowTimerDialog(getContext(), serialNumber, false);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("sn", serialNumber);
            bundle.putString("model", model);
            sweepStrategyDialog = new SweepStrategyDialog();
            sweepStrategyDialog.setArguments(bundle);
            sweepStrategyDialog.show(getChildFragmentManager(), "dialog_sweep_strategy_guide");
            return true;
        } catch (Exception exception) {
            Logger.error("showSweepStrategyGuide -> exception=" + exception);
        }
        return false;
    }

    /**
     * Positive only: pauses, switches to the room tab, and repeats the 3D-only tip when the 3D
     * view is up.
     */
    private void pauseAndShowMap3dTip(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            presenter.pauseSweep();
            setRoomMode();

            if (chargingTipShown) {
                areaManager.show(getStringSafe(R.string.map3d_only_in_house_tab_display), null);
            }
        }
    }

    /**
     * Runs the one-shot carpet question after a map load. The flag is cleared on the first call
     * whatever happens next; the dialog shows only for an empty map on robots with carpet
     * adjustment. Returns true when shown, which stops the no-map notice in onMapReady.
     */
    private boolean showCarpetConfirmDialog() {
        if (chargePileEnabled) {
            this.chargePileEnabled = false;
            if (isAdded() && mapPresenter.isMapEmpty() && this.sweeperSupport != null && this.sweeperSupport.getSupportCarpetAdjust() == 1) {
                alertDialog = new AlertDialogFragment.Builder()
                        .cancelable(false)
                        .title(getStringSafe(R.string.user_confirm_have_carpet_title))
                        .message(getStringSafe(R.string.user_confirm_have_carpet_content))
                        .cancelText(getStringSafe(R.string.user_confirm_have_carpet_negative))
                        .confirmText(getStringSafe(R.string.user_confirm_have_carpet_positive))
                        .clickListener((dialog, which) -> onCarpetAutoChoice(dialog, which))
                        .build();
                alertDialog.show(getChildFragmentManager(), "show_user_confirm_carpet");
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Positive only: pauses and switches to the whole-house tab.
     */
    private void pauseAndResetSweep(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            presenter.pauseSweep();
            startTotalMode();
        }
    }

    /**
     * Asks for a rating on sweep counts divisible by 7 while the preference allows, then turns the
     * preference off. A count of 14 passes; 15 does not. At 35 the strategy guide also qualifies,
     * and callers show the rating only when that guide did not show.
     */
    private void showUserRatingDialog() {
        int sweepTimerCount = SweeperPrefs.getSweepTimerCount(getContext(), serialNumber);
        if (sweepTimerCount % 7 != 0 || !SweeperPrefs.shouldShowUserRating(getContext(), serialNumber)) {
            return;
        }
        SweeperPrefs.setSweepUserRating(getContext(), serialNumber, false);
        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        RatingDialogFragment ratingDialogFragment = new RatingDialogFragment();
        ratingDialogFragment.setArguments(bundle);
        ratingDialogFragment.show(getChildFragmentManager(), "user_rating_dialog");
    }

    /**
     * Adds a forbid shape sized to the map view unless MAX_REGION_COUNT is reached; 15 shapes
     * against a limit of 15 gives the toast.
     */
    private void addRegionArea(AreaLayer overlayLayer, String title) {
        if (overlayLayer.getShapes().size() < MAX_REGION_COUNT) {
            areaChanged = true;
            overlayLayer.addAreaShape(mapView.getWidth(), mapView.getHeight(), title);
            overlayLayer.selectLastOnly();
        } else {
            ToastUtils2.showTextToast(getContext(), getString(R.string.region_max_count, MAX_REGION_COUNT), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Positive only: pauses, switches to the area tab, may show the block guide, and repeats the
     * 3D-only tip.
     */
    private void pauseAndResetArea(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            presenter.pauseSweep();
            setAreaMode();

            maybeShowBlockCleanGuide();
            if (chargingTipShown) {
                areaManager.show(getStringSafe(R.string.map3d_only_in_house_tab_display), null);
            }
        }
    }

    /**
     * Starts an area sweep from the block layer. In order it refuses an empty layer, refuses when
     * the smart-area hit test on the selected blocks succeeds, refuses an empty selection when
     * block clean is supported, and then checks carpet and furniture tags while a mop is fitted.
     */
    private void startAreaSweep() {
        StatReporter.onEventSimple(getContext(), "3055");
        SweepAreaLayer2 sweepAreaLayer2 = mapPresenter.getBlockAreaLayer();
        List<SweepArea> sweepAreas = sweepAreaLayer2.getSweepAreas();
        AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
        if (sweepAreas.size() == 0) {
            chargeController.selectSweep();
            ToastUtils2.showResToast(getContext(), R.string.area_sweep_error_empty_area, Toast.LENGTH_LONG);
            return;
        }
        List<Integer> cleanAreaIds = getCleanAreaIds();
        if (areaLayer != null) {
            List<MapShape> shapes = sweepAreaLayer2.getShapes();
            SweeperSupport sweeperSupport = this.sweeperSupport;
            if (areaLayer.hitTestIds(shapes, cleanAreaIds, sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1)) {
                chargeController.selectSweep();
                showCircleSweepTips();
                return;
            }
        }
        SweeperSupport sweeperSupport2 = this.sweeperSupport;
        boolean blockCleanSupported = sweeperSupport2 != null && sweeperSupport2.getSupportBlockClean() == 1;
        if (blockCleanSupported && cleanAreaIds.size() == 0) {
            ToastUtils2.showResToast(getContext(), R.string.area_sweep_error_empty_area_selected, Toast.LENGTH_LONG);
            chargeController.selectSweep();
            return;
        }
        int selectedSpecialAreas = 0;
        if (blockCleanSupported) {
            Sweeper sweeper = this.presenter.getSweeper();
            if (sweeper != null && (sweeper.getMopStatus() == 1 || sweeper.getMopStatus() == 2)) {
                selectedSpecialAreas = countSelectedSpecialAreas(sweepAreas, cleanAreaIds);
            }
        }
        // Result 1 means only carpet-tagged blocks are among the selection while mopping.
        if (selectedSpecialAreas == 1) {
            chargeController.selectSweep();
            showMopModeTips(getStringSafe(R.string.block_area_check_carpet_mop));
        } else {
            // The second argument is false here; the restart path in chargeDialogListener passes
            // true.
            this.presenter.startAreaSweep(sweepAreas, false, null, blockCleanSupported, this.areaSweepMode, this.cleanRepeatCount, cleanAreaIds);
            // setMapAreas appends the smart-layer areas to this same list before storing it on the
            // map info.
            setMapAreas(sweepAreas);
            applyBlockSweepTags(sweepAreaLayer2);
            // With the selection sent, the pending cache, the auto-carpet check and the saved
            // areas are cleared.
            sweepAreaLayer2.setPendingCache(false);
            // Relies on a loaded map, since getMapInfo is dereferenced here.
            SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);

            sweepAreaLayer2.clearSavedAreas();
            bottomSheet.showSweepCountAndEdit();
            // The counter is raised before the strategy and rating checks test its multiples.
            SweeperPrefs.increaseSweepTimerCount(getContext(), serialNumber);
            // With result 3 the mop tip shows instead of the strategy guide and the rating.
            if (selectedSpecialAreas == 3) {
                showMopModeTips(getStringSafe(R.string.block_area_check_carpet_mop_other));
                return;
            }
            if (showSweepStrategyGuide2()) {
                return;
            }
            showUserRatingDialog();
        }
    }

    /**
     * Adds a block shape with the given title (null or "normal_circle"), limited to maxAreaCount,
     * then resets the block states.
     */
    private void addRoomArea(SweepAreaLayer2 areaLayer, String myTitle) {
        if (areaLayer.getShapes().size() < maxAreaCount) {
            areaLayer.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), myTitle, null);
            areaLayer.resetBlockStates();
            return;
        }
        ToastUtils2.showTextToast(getContext(), getString(R.string.region_max_count, maxAreaCount), Toast.LENGTH_SHORT);
    }

	/**
	 * 地图可见时按选中的房间清扫，否则发起全屋清扫。
	 */
	private void startRoomOrSmartSweep() {
		StatReporter.onEventSimple(getContext(), "3054");
		SweepAreaOverlay roomSelectLayer = mapPresenter.getVirtualWallLayer();
		int visibility = mapView.getVisibility();
		int defaultTimes = 1;
		// setRoomMode hides the map when it has no clean id, so a hidden map leads to a
		// whole-house smart sweep instead of a room sweep.
		if (visibility == View.VISIBLE) {
			SweepAreaList sweepAreaList = roomSelectLayer.getAreaList();
			if (sweepAreaList != null) {
				// A room sweep needs at least one active room; with none, the sweep button is
				// reset and a toast explains.
				if (sweepAreaList.getActiveIds().size() == 0) {
					chargeController.selectSweep();
					ToastUtils2.showResText(getContext(), com.qihoo.smarthome.R.string.room_sweep_error_empty_room, Toast.LENGTH_LONG);
				} else {
					// Leaves room editing and locks the count button before sending.
					roomSelectLayer.exitEditMode();
					bottomSheet.setSweepCountEnabled(false);
					presenter.startSmartAreaSweep(mapPresenter.getMapInfo().getCleanId(), sweepAreaList);
					SweeperPrefs.increaseSweepTimerCount(getContext(), serialNumber);
					if (!showSweepStrategyGuide2()) {
						showUserRatingDialog();
					}
				}
			}
		} else {
			// Uses the map's global clean times, or 1 without a map.
			presenter.startSmartSweep(mapPresenter.getMapInfo() != null ? mapPresenter.getMapInfo().getGlobalCleanTimes() : defaultTimes);
			// Switches to the whole-house tab to match what was started.
			startTotalMode();
			SweeperPrefs.increaseSweepTimerCount(getContext(), serialNumber);
			if (!showSweepStrategyGuide2()) {
				showUserRatingDialog();
			}
		}
	}

	/**
	 * 根据分区图层上的标签设置设备的默认分区清扫类型。
	 */
	private void applyBlockSweepTags(SweepAreaLayer2 sweepAreaLayer) {
		Sweeper sweeper = presenter.getSweeper();
		// Acts only when the device's block default status is 0 and block clean is supported.
		if (sweeper != null && sweeper.getBlockDefaultStatus() == 0) {
			if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1) {
				List<String> tags = sweepAreaLayer.getTagTypes();
				if (tags != null && tags.size() > 0) {
					// Tag pairs sent: four tags give carpet and dinner; two or three give the
					// first two; one carpet or dinner tag gives carpet and dinner; one other tag
					// gives that tag and dinner; more than four send nothing. Example: [tag_sofa]
					// sends (tag_sofa, tag_dinner).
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

	/**
	 * Starts a whole-house sweep: closes the auto-forbid tips, locks the count button, and sends
	 * the map's global clean times, or 1 without a map.
	 */
	private void startGlobalSweep() {
		dismissTipsDialog();
		StatReporter.onEventSimple(getContext(), "3053");
		bottomSheet.setSweepCountEnabled(false);
		presenter.startSmartSweep(mapPresenter.getMapInfo() == null ? 1 : mapPresenter.getMapInfo().getGlobalCleanTimes());
		SweeperPrefs.increaseSweepTimerCount(getContext(), serialNumber);
		if (!showSweepStrategyGuide2()) {
			showUserRatingDialog();
		}
	}

	/**
	 * Handles map report 20002. On the first report that arrives while the robot is standing by,
	 * it extends the smart-area list from the reported map and sends it with "autoSet".
	 */
	private void extendSmartAreaFromMap(String jsonResult) {
		boolean isSweepCompleted = SweeperStateChecker.isStandby(presenter.getSweeper());
		Logger.error(
				"autoExtendSmartArea() isFirstExtendSmartArea=" + isFirstExtendSmartArea +
						", isSweepCompleted=" + isSweepCompleted);
		// An empty or unparsable report returns before the first-time flag is touched.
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
		// The flag is cleared only in standby, so reports received during a sweep leave it set for
		// later.
		if (isFirstExtendSmartArea && isSweepCompleted) {
			isFirstExtendSmartArea = false;
			Logger.error("autoExtendSmartArea -> mapInfo=" + mapInfo);
			SweepAreaList sweepAreaList = mapPresenter.extendSmartAreaList(mapInfo);
			applyAreaDefaults(sweepAreaList, false, 0);
			Logger.error("autoExtendSmartArea -> sweepAreaList=" + sweepAreaList);
			if (sweepAreaList != null && !TextUtils.isEmpty(mapInfo.getCleanId())) {
				List<SweepArea> areaList = sweepAreaList.getValue();
				// Defaults are filled only when the plan flag is 1, with the same values
				// applyAreaDefaults uses.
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
		// The smart-area layer is restored whatever the flag says.
		mapPresenter.getSmartAreaLayer().restoreSweepAreas();
		blockTagChanged = false;
		areaChanged = false;
		sweepTabs.setTabsEnabled(true);
		// Forgets the carpet rooms collected during the session.
		selectedAreaIds.clear();
		cleaningPanel.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		areaTipView.setVisibility(View.GONE);
		updateSettingTimeTips(true);
		showNewCarpetTips(false, 0);
		setShareButtonAlpha(1.0F);
		// Returns to the tab of the current mode; mode 2 first restores its saved blocks or, with
		// false, drops the block caches.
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
		// The status refresh runs last, once the edit bar and tips are hidden, so the mode and
		// water buttons may show again.
		updateSweepStatus(presenter.getSweeper());
	}

	/**
	 * For unsaved forbid-zone edits: cancel discards them through onCleanModeConfirm, and save
	 * applies them.
	 */
	private void showUnsavedEditDialog() {
		new AlertDialogFragment.Builder()
				.message(getString(com.qihoo.smarthome.R.string.edit_un_save_dialog_title_desc))
				.cancelable(true)
				.cancelOnTouchOutside(false)
				.cancelText(getStringSafe(com.qihoo.smarthome.R.string.cancel))
				.confirmText(getStringSafe(com.qihoo.smarthome.R.string.save))
				.clickListener((dialog, which) -> onCleanModeConfirm(dialog, which))
				.build()
				.show(getChildFragmentManager(), "dialog_forbid_cancel");
	}

	/**
	 * Offline tip tap: hides the tip and opens the offline FAQ page.
	 */
	private void onFaqClick(View v) {
		areaManager.hide();
		WebViewActivity.start(getContext(), getString(com.qihoo.smarthome.R.string.url_faq_offline), getString(com.qihoo.smarthome.R.string.faq));
	}

	/**
	 * Maps a device substate to a tab: 1 whole-house, 2 to 5 area, 6 room; other values leave the
	 * tab unchanged.
	 */
	private void switchSweepMethod(int subState) {
		Logger.error("switchSweepMethod(subState=" + subState + ")");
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

	/**
	 * Asks before leaving an edited block session. Normally the buttons read cancel and save;
	 * while returning, editDialogType becomes 1 and the message and confirm text switch to the
	 * immediate-use wording.
	 */
	private void showSweepCancelDialog() {
		String message = getStringSafe(com.qihoo.smarthome.R.string.edit_un_save_dialog_title_desc);
		String confirm = getStringSafe(com.qihoo.smarthome.R.string.save);
		Sweeper sweeper = presenter.getSweeper();
		editDialogType = 0;
		if (SweeperStateChecker.isReturning(sweeper)) {
			editDialogType = 1;
			message = getStringSafe(com.qihoo.smarthome.R.string.edit_un_save_dialog_title_sweeping);
			confirm = getStringSafe(com.qihoo.smarthome.R.string.confirm_use);
		}
		SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
		new AlertDialogFragment.Builder()
				.message(message)
				.cancelable(true)
				.cancelText(getStringSafe(com.qihoo.smarthome.R.string.cancel))
				.confirmText(confirm)
				.clickListener((dialog, which) -> onAreaSweepConfirm(sweepAreaLayer, dialog, which))
				.build()
				.show(getChildFragmentManager(), "dialog_sweeper_cancel");
	}

	/**
	 * An empty map gets the smart-area tips page. Otherwise the carpet adjust page opens with
	 * request code 1010, and onActivityResult loads its result into the block and room layers.
	 */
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
			// Applies the tag directly unless a carpet or auto-carpet area would get a non-carpet
			// tag; that case asks first. Example: carpet to sofa asks, sofa to carpet applies.
			if (!TextUtils.equals(carpetShape.getLabel(), "tag_carpet") && !TextUtils.equals(carpetShape.getLabel(), "tag_carpet_auto")
					|| TextUtils.equals(tag, "tag_carpet")) {
				if (TextUtils.equals(tag, "tag_carpet")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_carpet");
					carpetShape.setLocked(true);
					parent.setSelected(carpetShape.getType(), true);
				} else if (TextUtils.equals(tag, "tag_dinner")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_dinner");
					carpetShape.setLocked(true);
					parent.setSelected(carpetShape.getType(), true);
				} else if (TextUtils.equals(tag, "tag_sofa")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_sofa");
					carpetShape.setLocked(true);
					parent.setSelected(carpetShape.getType(), true);
				} else if (TextUtils.equals(tag, "tag_other")) {
					blockTagChanged = true;
					carpetShape.setLabel("tag_other");
					carpetShape.setLocked(true);
					parent.setSelected(carpetShape.getType(), true);
				}
				((BaseShape) shape).redraw();
			} else {
				String message = getStringSafe(com.qihoo.smarthome.R.string.block_sweep_change_tag_big_area_content);
				new AlertDialogFragment.Builder()
						.title(getStringSafe(com.qihoo.smarthome.R.string.block_sweep_change_tag_title))
						.message(message)
						.cancelText(getStringSafe(com.qihoo.smarthome.R.string.cancel))
						.confirmText(getStringSafe(com.qihoo.smarthome.R.string.change))
						.clickListener((dialog, which) -> onCarpetTagSelected(tag, carpetShape, parent, shape, dialog, which))
						.build()
						.show(getChildFragmentManager(), "dialog_change_tag");
			}
		}
	}

	/**
	 * Smart-area listener set in onViewCreated: fills defaults with attribute 1 and sends the new
	 * rooms for the map's clean id.
	 */
	private void onSmartAreaCreated(MapInfo mapInfo, SweepAreaList sweepAreaList) {
		Logger.error("setOnSmartAreaCreatedListener(mapInfo=" + mapInfo + ", sweepAreaList=" + sweepAreaList + ")");
		applyAreaDefaults(sweepAreaList, true, 1);
		presenter.setSmartAreaInfo(mapInfo.getCleanId(), sweepAreaList);
	}

	/**
	 * 进入分区编辑模式。
	 */
	private void enterEditMode(boolean addNewArea) {
		// The bottom sheet must report editing as ready; otherwise only a toast shows.
		if (!bottomSheet.isEditAreaReady()) {
			ToastUtils2.showText(getContext(), getStringSafe(com.qihoo.smarthome.R.string.edit_sweep_area_toast), Toast.LENGTH_SHORT);
			return;
		}
		blockTagChanged = false;
		bottomSheet.showSweepAreaButtons();
		statusView.setVisibility((sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1 ? View.VISIBLE : View.GONE));
		sweepTabs.setTabsEnabled(false);
		bottomSheet.setSweepCountEnabled(true);
		cleaningPanel.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		// While returning, the confirm button reads "effective immediately"; otherwise it reads
		// "save".
		boolean isSupportBlockClean = sweeperSupport != null && (sweeperSupport.getSupportBlockClean() == 1);
		if (isSupportBlockClean) {
			Sweeper sweeper = presenter.getSweeper();
			if (SweeperStateChecker.isReturning(sweeper)) {
				confirmButton.setTitle(getStringSafe(com.qihoo.smarthome.R.string.effective_immediately));
			} else {
				confirmButton.setTitle(getStringSafe(com.qihoo.smarthome.R.string.save));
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
		// Snapshots the areas first so that cancel can restore them.
		sweepAreaLayer.saveAreas();
		boolean carpetCacheUnchanged = sweepAreaLayer.isCarpetCacheUnchanged();
		// A new block is added only when asked and when the carpet cache changed; otherwise the
		// last block is selected.
		if (addNewArea && !carpetCacheUnchanged) {
			sweepAreaLayer.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), null, null);
			sweepAreaLayer.resetBlockStates();
		} else {
			sweepAreaLayer.selectLastOnly();
		}
		// Tip id 5 shows once, through a simulated click on statusView, which opens the sweep area
		// tips dialog.
		boolean shouldTip = sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1 && SweeperPrefs.shouldShowEditAreaTips(getContext(), 5);
		if (shouldTip) {
			SweeperPrefs.setShowEditAreaTips(getContext(), 5, false);
			onClick(statusView);
		}
	}

	/**
	 * Refreshes the mode button, the water button's alpha and the count button for the sweeper.
	 * sweepType picks where countAreas reads the plan flag: 0 the room layer, 1 the map's smart
	 * area.
	 */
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
		// Without a mop (status 0) the water button is dimmed to 0.36; with a mop and strategy
		// support it is dimmed only while the room plan is on in mode 1.
		if (mopState == 0) {
			waterPumpAlpha = 0.36F;
			waterPumpButton.setButtonAlpha(waterPumpAlpha);
		} else {
			if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1) {
				waterPumpAlpha = (carpetMode && carpetCount == 1) ? 0.36F : 1.0F;
				waterPumpButton.setButtonAlpha(waterPumpAlpha);
			}
		}
		if (carpetMode) {
			if (carpetCount == 1) {
				bottomSheet.setSweepCountEnabled(false);
			} else {
				// With the plan off in mode 1, the count is enabled unless the sweeper has a
				// substate that is 6 or 0.
				boolean returnMode = SweeperStateChecker.hasSubState(sweeper)
						&& (sweeper.getSubState() == 6
						|| sweeper.getSubState() == 0);
				bottomSheet.setSweepCountEnabled(!returnMode);
			}
		}
		// With strategy support, the room layer's water settings turn on only while the room plan
		// is on in mode 1.
		if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1) {
			boolean enabled = carpetMode && carpetCount == 1;
			mapPresenter.getVirtualWallLayer().setWaterEnabled(enabled);
		}
		mapView.postInvalidate();
	}

	/**
	 * Opens the smart-area editor with request 1003, and onActivityResult loads the edited list.
	 * Without firmware support nothing happens; without a clean id the tips page opens instead.
	 */
	private void openSmartAreaEditor(int actionId) {
		if (!checkFirmwareStatus(sweeperSupport.getRoomSweep())) {
			return;
		}
		MapInfo mapInfo = mapPresenter.getMapInfo();
		if (mapInfo == null || TextUtils.isEmpty(mapInfo.getCleanId())) {
			FragmentsActivity.open(this.getContext(), "smart_area_tips");
			return;
		}
		Bundle args = new Bundle();
		args.putString("sn", this.serialNumber);
		args.putSerializable("map", mapInfo);
		args.putInt("actionIndex", actionId);
		FragmentsActivity.openForResult(this, "smart_area_editer", args, 1003);
		// In mode 1, room editing is left after the editor starts.
		if (mapPresenter.getPresenterMode() == 1) {
			mapPresenter.getVirtualWallLayer().exitEditMode();
		}
	}

	/**
	 * Fills missing room settings when the robot supports sweep strategy: wind mode "auto", clean
	 * times 1 and water pump 1 replace empty or zero values. The plan flag is set to attr only
	 * when isOnlyAuto. Example: an area with clean times 0 and pump 2 ends with clean times 1 and
	 * pump 2.
	 */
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

	/**
	 * Hides the charging-pile tip and clears its preference, so onViewCreated no longer shows it.
	 */
	private void onSettingsClick(View view) {
		areaManager.hide();
		SweeperPrefs.setChargingPieAlwaysNeedPower(getContext(), this.serialNumber, false);
	}

	/**
	 * Opens or closes the more panel. Closed (true) animates from the panel height to 0; open
	 * animates back to the height; then the flag flips. Example: opening a 600 px panel runs the
	 * offset from 600 down to 0.
	 */
	private void toggleMorePanel() {
		Logger.verbose("toggleMorePanel(carpetPromptShown=" + carpetPromptShown + ")");
		if (carpetPromptShown) {
			animateValue(detailView.getHeight(), 0.0f, new AccelerateDecelerateInterpolator());
		} else {
			animateValue(0.0f, detailView.getHeight(), new DecelerateInterpolator());
		}
		carpetPromptShown = !carpetPromptShown;
	}

	/**
	 * 按分区名称为厨房、卫生间、玄关设置房间类型。
	 */
	private void assignRoomTypes(MapInfo mapInfo) {
		// Runs only with smart-area support and a map that has a clean id and a room list. Rooms
		// whose name equals the localized kitchen, bathroom or xuanguan string get the type
		// "kitchen", "toilet" or "hallway"; other rooms keep theirs.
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

	/**
	 * Tells the user about carpets when the mop turns on. The tip shows only when the status
	 * becomes 1, differs from the visible layer's stored status, and that layer has carpet areas.
	 * Both layers then store the new status. Example: 0 to 1 with carpets shows the tip; 1 to 1
	 * does not.
	 */
	private void updateMopCarpetState(int i) {
		SweepAreaLayer2 sweepAreaLayer = mapPresenter.getBlockAreaLayer();
		CarpetAreaLayer carpetAreaLayer = mapPresenter.getRoomLayer();
		if (sweepAreaLayer.isVisible() && !carpetAreaLayer.isVisible()) {
			if (sweepAreaLayer.getCarpetStatus() != i && sweepAreaLayer.hasCarpetArea()) {
				if (areaManager != null && 1 == i) {
					areaManager.show(getStringSafe(com.qihoo.smarthome.R.string.mop_carpet_tips), null);
				}
			}
		} else if (!sweepAreaLayer.isVisible() && carpetAreaLayer.isVisible()) {
			if (carpetAreaLayer.getCarpetStatus() != i && carpetAreaLayer.getSweepAreas() != null && carpetAreaLayer.getSweepAreas().size() > 0) {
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
		// Acts once: past the dialog check, both branches clear inDustPending. A map wider and
		// taller than 1 resets a stored status of 1 to 0; an empty or unparsable map also resets
		// it and opens the dust guide.
		if (inDustPending && isAdded()) {
			if (presenter != null) {
				if (sweeperSupport != null && sweeperSupport.getSupportInDust() == 1) {
					BaseDialogFragment baseDialogFragment = industGuideDialog;
					if (baseDialogFragment == null || !baseDialogFragment.isShowing()) {
						MapInfo mapInfo = null;
						try {
							mapInfo = (MapInfo) parseJson(jsonResult, MapInfo.class);
						} catch (Exception ignored) {
						}
						int currentStatus = SweeperPrefs.getInDustStatus(getContext(), serialNumber);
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

	/**
	 * Hides the tip and stores 2 as the in-dust state, a value showInDustTips never matches.
	 */
	private void onOfflineMapClick(View view) {
		areaManager.hide();
		SweeperPrefs.setIsShowInDust(getContext(), serialNumber, 2);
	}

    /**
     * Shows a guide after a clean, once per clean id. A map without a smart-area room list first
     * sets errorHandled. With a new clean id, substate 0, and either a missing list with
     * smart-area support or the first-division flag, a guide matching the robot's kind opens, and
     * its confirm opens the smart-area editor.
     */
    private void handleCleaningAndEnd(MapInfo mapInfo, Sweeper sweeper) {
        Logger.error("cleaningAndEndChanged  prevCleanId=" + pendingMapId + ",  mapInfo=" + mapInfo);
        if (mapInfo != null && (mapInfo.getSmartArea() == null || mapInfo.getSmartArea().getValue() == null)) {
            errorHandled = true;
        }
        if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId()) && !TextUtils.equals(pendingMapId, mapInfo.getCleanId())) {
            if (sweeper != null && sweeper.getSubState() == 0) {
                Logger.error("cleaningAndEndChanged  smartArea=" + mapInfo.getSmartArea());
                if ((hasPendingCleanEnd && (mapInfo.getSmartArea() == null || mapInfo.getSmartArea().getValue() == null)) || mapInfo.getIsFirstDivision() == 1) {
                    errorHandled = false;
                    // Cancels the pending share offer so that it does not overlap the guide.
                    mapView.removeCallbacks(pendingRunnable);
                    if (mapInfo.getIsFirstDivision() == 1) {
                        // Reports the first division as finished.
                        presenter.setAreaSplitFinish("area");
                    }
                    // In-dust and room-type robots open the editor at action 1, others at 0. The
                    // first two reuse a dialog that is already showing.
                    if (sweeperSupport.getSupportInDust() == 1) {
                        if (autoForbidDialog == null || !autoForbidDialog.isShowing()) {
                            autoForbidDialog = InDustGuideDialog.showDialog(getChildFragmentManager(), shareInfo.getSn());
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
                            autoForbidDialog = GuideDialogV2.showDialog(getChildFragmentManager(), shareInfo.getSn());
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
                        autoForbidDialog = OtherGuideDialog.showDialog(getChildFragmentManager(), shareInfo);
                        if (autoForbidDialog != null) {
                            autoForbidDialog.setOnConfirmListener(new SnDialogFragment.OnConfirmListener() {
                                @Override
                                public void onClick() {
                                    openSmartAreaEditor(0);
                                }
                            });
                        }
                    }
                    // Remembered so that the same clean id does not show the guide again.
                    pendingMapId = mapInfo.getCleanId();
                }
            }
        }
    }

    /**
     * Keeps the tab in line with the device substate. Substate 0 on an empty map forces
     * whole-house. Otherwise a changed substate switches tabs unless the edit bar is open; 0
     * returns to the tab of the previous substate when getNativeMode is above 1. Example: substate
     * 6 after 0 selects the room tab.
     */
    private void updateSweepMethodTab(Sweeper sweeper) {
        Logger.error("updateSweepMethodTab(sweeper=" + sweeper + ")");
        int subSate = sweeper.getSubState();
        if (subSate == 0 && mapPresenter.isMapEmpty() && mapPresenter.getPresenterMode() != 0) {
            startTotalMode();
        } else if (lastSubState != subSate) {
            // lastSubState is updated even when the open edit bar blocks the switch, so the change
            // is not replayed after editing.
            lastSubState = subSate;
            if (areaTipView.getVisibility() != View.VISIBLE) {
                if (subSate == 0) {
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
            bottomSheet.updateStrategyButton(sweeper);
        }
        updateSweepButtons(sweeper, 1);

        // The mode and water buttons are updated only while the forbid-zone tip is hidden, that
        // is, outside forbid editing.
        if (areaNameView.getVisibility() != View.VISIBLE) {
            boolean buttonsMayShow;
            // Buttons may show only while the map or the 3D view is visible and no edit bar is
            // open.
            if ((mapView.getVisibility() == View.VISIBLE || (modelView != null && modelView.getVisibility() == View.VISIBLE)) && areaTipView.getVisibility() != View.VISIBLE) {
                buttonsMayShow = true;
            } else {
                buttonsMayShow = false;
            }
            switch (sweeper.getMopStatus()) {
                case 0:
                    modeButton.setIconTop(R.drawable.icon_button_sweep_only);
                    modeButton.setText(R.string.title_sweep_mode);
                    updateSweepCountText(2, 1, 0);
                    waterPumpButton.setButtonAlpha(0.36f);
                    updateMopCarpetState(0);
                    break;
                case 1:
                    waterPumpButton.setVisibility(buttonsMayShow && sweeperSupport.getWaterPump() != 0 ? View.VISIBLE : View.GONE);
                    modeButton.setVisibility(buttonsMayShow ? View.VISIBLE : View.INVISIBLE);
                    modeButton.setIconTop(R.drawable.icon_button_sweep_mop);
                    modeButton.setText(R.string.title_sweep_mop_mode);
                    updateSweepCountText(2, 1, 1);
                    waterPumpButton.setButtonAlpha(1.0f);
                    updateMopCarpetState(1);
                    break;
                case 2:
                    waterPumpButton.setVisibility(buttonsMayShow && sweeperSupport.getWaterPump() != 0 ? View.VISIBLE : View.GONE);
                    modeButton.setVisibility(buttonsMayShow ? View.VISIBLE : View.INVISIBLE);
                    modeButton.setIconTop(R.drawable.icon_button_mop_only);
                    modeButton.setText(R.string.title_mop_mode);
                    updateSweepCountText(2, 1, 2);
                    waterPumpButton.setButtonAlpha(1.0f);
                    updateMopCarpetState(1);
                    break;
            }
            // The room plan being on in mode 1 dims the water button even with a mop fitted.
            if (countAreas(1) == 1 && mapPresenter.getPresenterMode() == 1) {
                waterPumpButton.setButtonAlpha(0.36f);
            }
            // Auto water overrides the level icon; levels 1 to 3 pick low, middle or high, and
            // other values leave the icon unchanged.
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

        // Recomputes the count from the live mop status. This replaces the type-2 results above,
        // except while the layer of mode 1 or 2 is being edited.
        updateSweepCountText(0, 1, 0);
    }

    /**
     * Sets the count button. type 1 takes subState as the new count; type 2 reads the mode's clean
     * times with the given mopStatus; type 0 does the same with the sweeper's mop status but skips
     * an editable layer. A count of 2 shows the depth text for mop 0 or 1 and the mop-only text
     * for 2; any other count shows 1.
     */
    private void updateSweepCountText(int type, int subState, int mopStatus) {
        MapInfo mapInfo = mapPresenter.getMapInfo();
        Sweeper sweeper = presenter.getSweeper();
        if (mapInfo != null && sweeper != null) {
            if (type == 1) {
                if (subState == 2) {
                    bottomSheet.setSweepCount(2);
                    if (sweeper.getMopStatus() == 0 || sweeper.getMopStatus() == 1) {
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_depth));
                    } else {
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_only_mop));
                    }
                } else {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count));
                }
            } else if (type == 2) {
                int cleanTimes;
                if (mapPresenter.getPresenterMode() == 1) {
                    if (mapPresenter.getMapInfo() == null || mapPresenter.getMapInfo().getSmartArea() == null) {
                        cleanTimes = 1;
                    } else {
                        cleanTimes = mapPresenter.getMapInfo().getSmartArea().getCleanTimes();
                    }
                    if (cleanTimes == 2 && (mopStatus == 0 || mopStatus == 1)) {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_depth));
                        return;
                    } else if (cleanTimes != 2 || mopStatus != 2) {
                        bottomSheet.setSweepCount(1);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count));
                        return;
                    } else {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_only_mop));
                        return;
                    }
                } else if (mapPresenter.getPresenterMode() == 2) {
                    // In mode 2, the block layer's mode serves as its clean times.
                    int boxCleanTimes = mapPresenter.getBlockAreaLayer().getMode();
                    if (boxCleanTimes == 2 && (mopStatus == 0 || mopStatus == 1)) {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_depth));
                        return;
                    } else if (boxCleanTimes != 2 || mopStatus != 2) {
                        bottomSheet.setSweepCount(1);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count));
                        return;
                    } else {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_only_mop));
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
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_depth));
                        return;
                    } else if (cleanTimes != 2 || mopStatus != 2) {
                        bottomSheet.setSweepCount(1);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count));
                        return;
                    } else {
                        bottomSheet.setSweepCount(2);
                        bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_only_mop));
                        return;
                    }
                }
            } else if (mapPresenter.getPresenterMode() == 1 && !mapPresenter.getVirtualWallLayer().isEditable()) {
                // The type 0 branches reuse subState to hold clean times.
                if (mapPresenter.getMapInfo() == null || mapPresenter.getMapInfo().getSmartArea() == null) {
                    subState = 1;
                } else {
                    subState = mapPresenter.getMapInfo().getSmartArea().getCleanTimes();
                }
                if (subState == 2 && (sweeper.getMopStatus() == 0 || sweeper.getMopStatus() == 1)) {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_depth));
                    return;
                } else if (subState != 2 || sweeper.getMopStatus() != 2) {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count));
                    return;
                } else {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_only_mop));
                    return;
                }
            } else if (mapPresenter.getPresenterMode() == 2 && !mapPresenter.getBlockAreaLayer().isEditable()) {
                int boxCleanTimes = mapPresenter.getBlockAreaLayer().getMode();
                if (boxCleanTimes == 2 && (sweeper.getMopStatus() == 0 || sweeper.getMopStatus() == 1)) {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_depth));
                    return;
                } else if (boxCleanTimes != 2 || sweeper.getMopStatus() != 2) {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count));
                    return;
                } else {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_only_mop));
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
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_depth));
                    return;
                } else if (subState != 2 || sweeper.getMopStatus() != 2) {
                    bottomSheet.setSweepCount(1);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count));
                    return;
                } else {
                    bottomSheet.setSweepCount(2);
                    bottomSheet.setSweepCountText(getStringSafe(R.string.sweep_count_only_mop));
                    return;
                }
            }
        }
    }

    /**
     * Deletes a block shape, asking first for carpet areas that have no cache type. The dialog
     * text depends on auto recognition and on the mode "mode_tiny_carpet". A direct delete saves
     * the layer and unselects the id; the dialog path goes through onRemoveAreaConfirm.
     */
    private void confirmDeleteCarpetArea(SweepArea sweepArea, String overlayName, MapShape shape, SweepAreaLayer layer, int mode, int message) {
        String sugo = sweepArea != null ? sweepArea.getCacheType() : null;
        if (sweepArea != null && (TextUtils.equals(overlayName, "tag_carpet") || TextUtils.equals(overlayName, "tag_carpet_auto")) && TextUtils.isEmpty(sugo)) {
            String content = getStringSafe(R.string.block_sweep_delete_carpet_big_area_content);
            // The text changes only when auto recognition is on: tiny carpets keep the first text,
            // other carpets get the second.
            if (!(presenter.getSweeper() == null || presenter.getSweeper().getCarpetAutoRecognize() == 0)) {
                if (TextUtils.equals(sweepArea.getMode(), "mode_tiny_carpet")) {
                    content = getStringSafe(R.string.block_sweep_delete_carpet_big_area_content);
                } else {
                    content = getStringSafe(R.string.block_sweep_delete_carpet_big_area_content_two);
                }
            }
            new AlertDialogFragment.Builder().title(getStringSafe(R.string.block_sweep_delete_carpet_title)).message(content).cancelText(getStringSafe(R.string.cancel)).confirmText(getStringSafe(R.string.delete)).clickListener((dialogInterface, i) -> onRemoveAreaConfirm(layer, shape, message, mode, dialogInterface, i)).build().show(getChildFragmentManager(), "dialog_delete_carpet");
            return;
        }
        layer.removeShape(shape);
        layer.saveAreas();
        layer.invalidate();
        layer.setSelected(message, false);
    }


    private void onCarpetAutoChoice(DialogInterface dialogInterface, int i) {
        // -1 is DialogInterface.BUTTON_POSITIVE and -2 BUTTON_NEGATIVE; they turn auto carpet on
        // or off.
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


    /**
     * Refreshes the order button from the map, but not while the room layer is editable.
     */
    private void updateAutoOrder(MapInfo mapInfo) {
        if (!mapPresenter.getVirtualWallLayer().isEditable()) {
            updateSweepOrderButton(mapInfo != null && mapInfo.isAutoOrder());
        }
    }

    /**
     * Queries for newer firmware using the current version: an empty version is sent as "v1", and
     * the version code minus one, so 120 goes out as 119. The request ends with the view; a result
     * shows the updated dialog, and an error closes the screen.
     */
    private void uploadFirmwareInfo() {
        Sweeper sweeper = presenter.getSweeper();
        // Assumes a sweeper is loaded, since its model is read without a null check.
        String model = ProductNameMapper.getInstance().getOtaName(sweeper.getModel());
        String version = sweeper.getFirmwareVersion();
        if (TextUtils.isEmpty(version)) {
            version = "v1";
        }
        int versionCode = sweeper.getFirmwareVersionCode();
        OtaClient.create(OtaApi.class).getNewVersion(7, "360SmartIOT_Clean_Fireware_" + model, 2, version, versionCode - 1, serialNumber).compose(this.<OTAInfo>observeEvent(BaseFragment.Event.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(otaInfo -> showOtaInfo(otaInfo), throwable -> onNetworkError(throwable));
    }

    /**
     * Restores the path from cache after a drag, applying the sweeper's path style when both the
     * layer and the sweeper exist, and copies the points for sharing.
     */
    private void loadPathFromCache() {
        Logger.error("loadPathFromCache()");
        PathLayer pathLayer = mapPresenter.getPathLayer();
        Sweeper sweeper = presenter.getSweeper();
        if (pathLayer != null && sweeper != null) {
            pathLayer.setPathStyle(sweeper.getShowPathType());
        }
        PathInfo pathInfo = mapPresenter.loadPath();
        if (!(pathInfo == null || pathInfo.getPosArray() == null)) {
            shareInfo.setPath(pathInfo.getPosArray());
        }
    }

    /**
     * Animates the more panel over 300 ms. The larger end value is the panel height, which
     * updateOverlayAnimation uses to turn positions into progress.
     */
    private void animateValue(float from, float to, Interpolator interpolator) {
        final float pending = Math.max(from, to);
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{from, to});
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> updateOverlayAnimation(pending, animation));
        animator.start();
    }

    // Enables the sweep count option unless the current mode or the running state forbids it
    private void updateSweepCountEnabled() {
        Sweeper sweeper = presenter.getSweeper();
        // Mode 1: off while the plan is on, or during a sweep in substate 6 or 0.
        if (mapPresenter.getPresenterMode() == 1) {
            if (countAreas(1) == 1) {
                bottomSheet.setSweepCountEnabled(false);
            } else if (SweeperStateChecker.isSweeping(sweeper) && (sweeper.getSubState() == 6 || sweeper.getSubState() == 0)) {
                bottomSheet.setSweepCountEnabled(false);
            } else {
                bottomSheet.setSweepCountEnabled(true);
            }
        } else if (mapPresenter.getPresenterMode() == 0) {
            // Mode 0: off while sweeping in substate 1.
            if (SweeperStateChecker.isSweeping(sweeper) && sweeper.getSubState() == 1) {
                bottomSheet.setSweepCountEnabled(false);
            } else {
                bottomSheet.setSweepCountEnabled(true);
            }
        } else if (mapPresenter.getPresenterMode() == 2) {
            // Mode 2: on while editing, off while sweeping in substate 2.
            if (areaTipView.getVisibility() == View.VISIBLE) {
                bottomSheet.setSweepCountEnabled(true);
            } else if (SweeperStateChecker.isSweeping(sweeper) && sweeper.getSubState() == 2) {
                bottomSheet.setSweepCountEnabled(false);
            } else {
                bottomSheet.setSweepCountEnabled(true);
            }
        }
    }

    /**
     * Loads a drawable and scales it by screen height / 2560. A screen 1920 px tall gives 0.75, so
     * a 400 x 300 image becomes 300 x 225. The dpi value is only logged.
     */
    private Bitmap loadScaledBitmap(int resource) {
        cachedBitmap = ((BitmapDrawable) getResources().getDrawable(resource)).getBitmap();
        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        int dpi = (int) (160.0f * display.density);
        float size = ((float) screenHeight) / 2560.0f;
        Logger.debug("modifyBitmapSize：(size=" + size + ",dpi=" + dpi + ",screenHeight=" + screenHeight + ",screenWidth=" + screenWidth + ")");
        int[] pixels = new int[]{cachedBitmap.getWidth(), cachedBitmap.getHeight()};
        Matrix m = new Matrix();
        m.postScale(size, size);
        return Bitmap.createBitmap(cachedBitmap, 0, 0, pixels[0], pixels[1], m, true);
    }

    /**
     * Never returns null. A non-null result is the list the layer returned, so
     * countSelectedSpecialAreas changes that same object in place.
     */
    private List<Integer> getCleanAreaIds() {
        List<Integer> ids = mapPresenter.getBlockAreaLayer().getSelectedIds();
        if (ids == null) {
            return new ArrayList();
        }
        return ids;
    }

    /**
     * Refreshes the statistics after a unit change: the swept area from the sweeper, and
     * getNativeMode's value as the battery level.
     */
    private void onAreaUnitChanged(Context context) {
        Logger.error("onAreaUnitChanged() -> mIsAreaUnitChanged=" + isAreaUnitChanged);
        if (isAreaUnitChanged) {
            areaUnitHelper.refresh();
            Sweeper sweeper = presenter.getSweeper();
            if (sweeper != null) {
                areaUnitHelper.setSweepArea(sweeper.getArea());
            }
            areaUnitHelper.setBatteryLevel(mapPresenter.getNativeMode());
        }
    }

    /**
     * Returns the plan flag of a room list. With sweep strategy support it is the list's attribute
     * flag. Otherwise it is 1 when some room has a wind mode, clean times above 0 and, under pump
     * support 1, a pump above 0 (pump support 0 needs nothing more); else 0. A null list gives 0.
     */
    private int resolveWaterPumpFlag(SweepAreaList areaList) {
        if (areaList != null && sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() > 0) {
            return areaList.getIsAttrOn();
        }
        if (areaList != null && areaList.getValue() != null && areaList.getValue().size() > 0) {
            Iterator it = areaList.getValue().iterator();
            while (it.hasNext()) {
                SweepArea area = (SweepArea) it.next();
                if (!(TextUtils.isEmpty(area.getWindMode()) || area.getCleanTimes() <= 0 || sweeperSupport == null || (sweeperSupport.getWaterPump() != 0 && (sweeperSupport.getWaterPump() != 1 || area.getWaterPump() <= 0)))) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Switches to the area tab. Layer data may still be loading, so a runnable polls every 10 ms,
     * up to 500 tries, and stops as soon as the mode is no longer 2.
     */
    private void setAreaMode() {
        Logger.error("setAreaMode()");
        SweepAreaLayer2 cleanLayer = mapPresenter.getBlockAreaLayer();
        sweepTabs.selectAreaTab();
        mapPresenter.setViewMode();
        updateSweepButtons(presenter.getSweeper(), 1);
        // Polls until the area layer is loaded, then decides between editing and viewing the areas
        mapView.postDelayed(new Runnable() {
            private int tryCount = 0;

            @Override
            public void run() {
                Logger.error("setAreaMode -> tryCount=" + tryCount);
                if (mapPresenter.getPresenterMode() == 2 && tryCount < 500) {
                    Logger.error("setAreaMode -> sweepAreaLayer.isDataLoaded()=" + cleanLayer.isLoaded()
                            + "   shapes=" + cleanLayer.getShapes().size()
                            + "    isFirstUse=" + !cleanLayer.hasSavedAreas());
                    if (cleanLayer.isLoaded()) {
                        Sweeper sweeper = presenter.getSweeper();
                        // Substate 2 keeps view mode with the count and edit buttons.
                        if (sweeper != null && sweeper.getSubState() == 2) {
                            mapPresenter.setViewMode();
                            bottomSheet.showSweepCountAndEdit();
                        } else if (cleanLayer.getShapes().size() != 0
                                && !cleanLayer.isSameAreas(SweeperPrefs.getMapAreas(getContext(),
                                mapPresenter.getMapInfo().getMapId()))
                                || mapPresenter.hasSelectedAreas()) {
                            if (!cleanLayer.hasSavedAreas() && !mapPresenter.hasSelectedAreas()) {
                                mapPresenter.setEditMode();
                                cleanLayer.setEditable(true);
                                bottomSheet.showSweepCountAndAdd();
                            } else {
                                mapPresenter.setViewMode();
                                bottomSheet.showSweepCountAndEdit();
                            }
                        } else {
                            // No blocks, or blocks equal to the saved ones with nothing selected:
                            // editing starts with one new default block.
                            mapPresenter.setEditMode();
                            cleanLayer.setEditable(true);
                            cleanLayer.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), null, null);
                            cleanLayer.setEditable(true);
                            cleanLayer.invalidate();
                            bottomSheet.showSweepCountAndAdd();
                        }
                    } else {
                        tryCount++;
                        mapView.postDelayed(this, 10L);
                    }
                }
            }
        }, 1L);
        updateSettingTimeTips(false);
        updateSweepCountEnabled();
        updateSweepCountText(0, 1, 0);
        // Area mode removes the room click listener that setRoomMode attaches.
        mapPresenter.getVirtualWallLayer().setBListener(null);
        mapPlaceholder.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        mapView.postInvalidate();
        updateButtonVisibility();
        iconLeft.setVisibility(View.GONE);
        areaModeIcon.setVisibility(View.GONE);
        modelView.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes the share button's alpha only while it is visible: 0.4 or 0.5 during editing, 1
     * afterwards.
     */
    private void setShareButtonAlpha(float alpha) {
        if (boxSelectView != null && boxSelectView.getVisibility() == View.VISIBLE) {
            boxSelectView.setAlpha(alpha);
        }
    }

    /**
     * Tab name sent with the mode and water commands: smart, total, area, or empty.
     */
    private String getSweepModeName() {
        if (sweepTabs.isRoomTabSelected()) {
            return "smart";
        }
        if (sweepTabs.isTotalTabSelected()) {
            return "total";
        }
        if (sweepTabs.isAreaTabSelected()) {
            return "area";
        }
        return "";
    }

    private void initDimens(Context context) {
        // The map's margins in the view (onMapCenter): 10 dp left and right (mapCenterX,
        // mapCenterY), 90 dp at the top (lastX) and 150 dp at the bottom (lastY).
        mapCenterX = mapCenterY = DensityUtil.dpToPx(context, 10);
        lastX = DensityUtil.dpToPx(context, 90);
        lastY = DensityUtil.dpToPx(context, 150);
    }

    /**
     * Saves the forbid zones unless one covers the visible charging pile. In that case it warns
     * and returns false, so the caller keeps the editor open. On success the zones and the clean
     * blocks are sent together, and the 3D view is told to reload.
     */
    private boolean applyForbidAreas(AreaLayer areaLayer, SweepAreaLayer2 cleanLayer) {
        SweeperPoseLayer sweeperLayer = mapPresenter.getSweeperLayer();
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
        modelView.setFirstLoadFlag(true);
        return true;
    }

    /**
     * Zooms to a new smart forbid area once per id, after sorting its rectangle so that left ≤
     * right and top ≤ bottom. With smart-area support the id is stored; without it the selection
     * is hidden again.
     */
    private void handleSmartForbidArea() {
        Logger.error("handleSmartForbidArea() sn=" + serialNumber + ", mSmartForbidAreaId=" + forbidAreaId);
        MapInfo mapInfo = mapPresenter.getMapInfo();
        if (mapInfo != null) {
            SweepArea sweepArea = mapInfo.getSmartForbidArea();
            Logger.error("handleSmartForbidArea() sn=" + serialNumber + ", sweepArea=" + sweepArea);
            if (sweepArea != null && sweepArea.getRectF() != null && sweepArea.getId() != forbidAreaId) {
                forbidAreaId = sweepArea.getId();
                RectF rectF = sweepArea.getRectF();
                rectF.sort();
                mapPresenter.setSelectionRect(rectF);
                mapView.zoomToRect(rectF);
                if (isSmartForbidAreaEnabled()) {
                    SweeperPrefs.setSmartForbidAreaId(getContext(), serialNumber, forbidAreaId);
                } else {
                    mapPresenter.hideSelection();
                }
            }
        }
    }

    /**
     * Shows the new-carpet tip with its count. It is hidden when not asked for, during editing, or
     * without a map. Counts 1 to 4 and 5 or more report different stats; 0 hides the tip.
     */
    private void showNewCarpetTips(boolean show, int count) {
        if (!show || areaTipView != null && areaTipView.getVisibility() == View.VISIBLE
                || mapPresenter.getMapInfo() == null) {
            areaEditor.setVisible(false);
            return;
        }
        if (count > 0) {
            if (areaManager != null) {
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

    /**
     * Dismisses the auto-forbid tips if they are attached and forgets them.
     */
    private void dismissTipsDialog() {
        if (autoForbidAreaFragment != null && autoForbidAreaFragment.isAdded()) {
            autoForbidAreaFragment.dismissAllowingStateLoss();
            autoForbidAreaFragment = null;
        }
    }

    /**
     * Switches to the room tab: auto mode, the room click listener, and for strategy robots with
     * the plan off, wind settings turned off. A map without a clean id shows the placeholder and
     * sets isEditing; otherwise the map returns.
     */
    private void setRoomMode() {
        Logger.error("setRoomMode()");
        sweepTabs.selectRoomTab();
        mapPresenter.setAutoMode();
        SweepAreaOverlay virtualWallLayer = mapPresenter.getVirtualWallLayer();
        virtualWallLayer.setBListener(onScaleListener);
        if (sweeperSupport != null && sweeperSupport.getSupportSweepStrategy() == 1 && countAreas(0) == 0) {
            virtualWallLayer.setWindEnabled(false);
        }
        updateSweepButtons(presenter.getSweeper(), 1);
        updateSettingTimeTips(true);
        MapInfo mapInfo = mapPresenter.getMapInfo();
        Logger.error("setRoomMode mapInfo=" + mapInfo);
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

    /**
     * Refreshes the auto-forbid tips only while they are attached.
     */
    private void refreshTipsDialog() {
        if (autoForbidAreaFragment != null && autoForbidAreaFragment.isAdded()) {
            autoForbidAreaFragment.refresh();
        }
    }

    /**
     * Shows the timer tip only in mode 1 while the sweeper is in a room timer task, the map has a
     * clean id and rooms, and no edit bar is open.
     */
    private void updateSettingTimeTips(boolean show) {
        if (!show || presenter == null || presenter.getSweeper() == null
                || areaTipView != null && areaTipView.getVisibility() == View.VISIBLE
                || mapPresenter.getMapInfo() == null
                || TextUtils.isEmpty(mapPresenter.getMapInfo().getCleanId())
                || mapPresenter.getMapInfo().getSmartArea() == null) {
            settingTimeTips.setVisible(false);
            return;
        }
        Sweeper sweeper = presenter.getSweeper();

        if (mapPresenter.getPresenterMode() == 1 && sweeper.inRoomTimerTask()) {
            settingTimeTips.setVisible(true);
        } else {
            settingTimeTips.setVisible(false);
        }
    }

    /**
     * Hides the mode button as INVISIBLE, so it keeps its space, and hides the water, order, 3D
     * switch and mop-tip views as GONE.
     */
    private void hideEditButtons() {
        if (modeButton.getVisibility() == View.VISIBLE) {
            modeButton.setVisibility(View.INVISIBLE);
        }
        waterPumpButton.setVisibility(View.GONE);
        sweepOrderButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }

    /**
     * Sends the chosen sweep mode with the tab name; mode 3 first shows the max-mode tip.
     */
    private void setSweepMode(int type) {
        if (type == 3) {
            StatReporter.onEventSimple(getContext(), "3011");
            showMopModeTips(getStringSafe(R.string.max_mode_tips));
        }
        chargeController.selectSilence();
        presenter.setSweepMode(type, getSweepModeName());
        sweepModePopup.animateCollapse();
    }

    /**
     * Puts the more panel in its closed state without animation. onCreateView posts it, so the
     * panel's height is already measured.
     */
    private void hideMoreContainer() {
        carpetPromptShown = true;
        detailView.setTranslationY(detailView.getHeight());
        detailView.setAlpha(0);
        // Hidden, so the finished-clean offer (pendingRunnable) sees no panel open.
        detailView.setVisibility(View.INVISIBLE);
        // The arrow returns to 0 degrees, matching updateOverlayAnimation at progress 0.
        collapseArrow.setRotation(0);
        alphaOverlay.setVisibility(View.GONE);
    }

    /**
     * Applies the mop selection. Changes that require fitting or removing the mop only show a tip;
     * switching between 1 and 2 sends mop-only on or off. Example: device 1 with 2 picked calls
     * setMopOnly(true); device 0 with 1 picked shows a tip.
     */
    private void applyMopMode() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            int mopStatus = sweeper.getMopStatus();
            int mopSelectedTag = mopController.getMode();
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
        // The panel closes whether or not anything was sent.
        mopController.hide();
    }

    /**
     * Picks the 3D model files: X100 and S10 share one set, in-dust robots use FBX files, and the
     * rest use the default set.
     */
    private void init3DMap2() {
        Logger.error("init3DMap()");
        String sweeperPath;
        String chargingPath;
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
        modelView.loadChargingPileModel(chargingPath);
        modelView.loadSweeperModel(sweeperPath);
    }

    private void updateSweepOrderButton(boolean autoOrder) {
        sweepOrderButton.setText(autoOrder ? R.string.title_sweep_order_auto : R.string.title_sweep_order_custom);
        sweepOrderButton.setIconTop(autoOrder ? R.drawable.icon_sweep_order_auto_normal : R.drawable.icon_sweep_order_custom_normal);
    }

    /**
     * Finds the views, wires clicks and builds the helper objects. It runs from onCreateView,
     * before onViewCreated uses them.
     */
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
        // The empty-dust tip text holds HTML markup, hence Html.fromHtml.
        mapEmptyDustTip.setText(Html.fromHtml(getStringSafe(R.string.map_empty_dust_tip)));
        hintText = root.findViewById(R.id.tv_map_empty_dust_teacher);
        hintText.setOnClickListener(this);

        alphaOverlay = root.findViewById(R.id.view_gray_bg);
        alphaOverlay.setOnClickListener(this);

        firmwareNotice = root.findViewById(R.id.layout_rotate_map_loading);
        detailView = root.findViewById(R.id.layout_more_container);
        carpetQuestionLayout = root.findViewById(R.id.layout_carpet_question);
        boxSelectView = root.findViewById(R.id.button_share);
        boxSelectView.setOnClickListener(this);
        // The share button starts invisible; setMapRect shows it for a non-empty map in debug
        // builds.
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
        // The 3D model assets are copied to the disk cache when markModelCopied returns false; the
        // furniture metadata is then loaded if the file has content.
        if (!app.sweeper.ui.EditFurnitureFragment.markModelCopied()) {
            AndroidUtils2.copyAssets(getContext(), "model", rootPath);
        }
        final String path = rootPath + File.separator + "model";
        String metadata = AndroidUtils2.readFile(path + "/furniture/metadata.json");
        if (!TextUtils.isEmpty(metadata)) {
            modelView.loadFurnitureMetaData(metadata);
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
        confirmButton = new OperateButton(root.findViewById(R.id.layout_confirm), R.drawable.icon_button_confirm,
                R.string.effective_immediately, this);

        cleaningPanel = root.findViewById(R.id.layout_main_status_bar);
        bottomBar = root.findViewById(R.id.layout_control_bar);
        areaTipView = root.findViewById(R.id.layout_confirm_bar);
        bottomPanel = root.findViewById(R.id.layout_main_mop_mode_tips);
        mapPlaceholder = root.findViewById(R.id.layout_smart_area_default);

        areaManager = new TipView(root.findViewById(R.id.layout_popup_tips));
        mapLoadingOverlay = new LoadingOverlay(root.findViewById(R.id.layout_loading));
        mapLoadingOverlay.setClickableState(true);
        sweepModeContainer = root.findViewById(R.id.layout_title_bar);
        nameText = root.findViewById(R.id.text_sweeper_name);
        nameText.setOnClickListener(this);
        sweepTabs = new SweepTabs(root.findViewById(R.id.layout_sweep_method_bar), this);
        batteryPanel = new SweeperStatusView(root.findViewById(R.id.layout_prompt_bar));
        areaUnitHelper = new SweepStatsView(cleaningPanel);
        // The status buttons report their selections through chargeDialogListener.
        chargeController = new StatusButtons(bottomBar, chargeDialogListener);
        sweepOrderEditor = new SweepOrderEditor(root.findViewById(R.id.layout_select_sweep_order), this::toggleAutoOrder);
        cornerButton = new WaterVolumePanel(root.findViewById(R.id.layout_select_water_volume), item -> configureMopWater());
        mopController = new MopController(root.findViewById(R.id.layout_select_sweep_mop), item -> applyMopMode());
        sweepModePopup = new SweepModePopup(root.findViewById(R.id.layout_sweep_mode_menu), this::setSweepMode);
        carpetController = new OperateButton(root.findViewById(R.id.layout_more), R.drawable.button_more_normal_v3,
                getString(R.string.more), this);
        collapseArrow = carpetController.getView().findViewById(R.id.image_button);

        settingTimeTips = new ArrowItemView(root.findViewById(R.id.layout_setting_time_tips),
                getString(R.string.setting_time_cleaning_tips), this);
        settingTimeTips.setClickable(false);
        settingTimeTips.setArrowVisible(false);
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

    /**
     * Returns true, after explaining, when the map is empty; tab switches go ahead only on false.
     */
    private boolean checkMapEmpty() {
        boolean isMapEmpty = mapPresenter.isMapEmpty();
        if (isMapEmpty) {
            new AlertDialogFragment.Builder()
                    .message(getStringSafe(R.string.empty_map_tips))
                    .showDefaultButtons(false)
                    .cancelable(false)
                    .confirmText(getStringSafe(R.string.know))
                    .clickListener((dialog, which) -> onTipConfirmNoop(dialog, which))
                    .build()
                    .show(getChildFragmentManager(), "dialog_map_empty_chang_mode");
        }

        return (isMapEmpty);
    }

    /**
     * Switches to the whole-house tab: off mode, count text, room selection cleared, map shown,
     * and the 3D view shown only when it is the chosen view.
     */
    private void startTotalMode() {
        Logger.debug("setTotalMode()");
        sweepTabs.selectTotalTab();
        mapPresenter.setOffMode();
        updateSweepCountText(0, 1, 0);
        //更新清扫按钮状态
        updateSweepCountEnabled();
        mapPresenter.getVirtualWallLayer().setAllSelected(false);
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
        modelView.setVisibility(chargingTipShown ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 检查设备是否在线, 如果离线提示重试
     */
    private boolean checkDeviceOnline() {
        // Returns false, with a toast, when the robot is missing or offline.
        Sweeper sweeper = presenter.getSweeper();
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
        // Sets the water level picked in the panel: 4 means auto water, 1 to 3 a pump level.
        // Without a mop only a toast shows. The first auto pick shows the auto-water tip once.
        Sweeper sweeper = presenter.getSweeper();
        int level = 0;
        if (sweeper.getMopStatus() == 0) {
            if (sweeper.getOnline() == 0) {
                ToastUtils2.showWithGravity(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                ToastUtils2.showWithGravity(getContext(), R.string.install_water_tank_and_mop_first, Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            level = cornerButton.getLevel();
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
        cornerButton.hide();
        if ((level == 4) && SweeperPrefs.isWaterAuto(getContext(), serialNumber)) {
            SweeperPrefs.setWaterAuto(getContext(), serialNumber, false);
            showMopModeTips(getStringSafe(R.string.water_auto_tips));
        }
    }

    /**
     * 检查是否有保存地图记录按钮
     */
    private boolean shouldShowSaveMapButton(MapInfo mapInfo) {
        // The save-map dialog is offered only when the map has a cleanId2.
        Logger.debug("isShowSaveMapButton(mapInfo=" + mapInfo + ")");
        if (mapInfo == null) {
            return (false);
        } else {
            return (!TextUtils.isEmpty(mapInfo.getCleanId2()));
        }
    }

    /**
     * 显示点击分享的点位图
     */
    private void showPathDialog(String title) {
        // Opens the share dialog at most once at a time, with the current tab name, the path
        // copied through a PathInfo clone and, in 3D, the model view bitmap rotated by 180
        // degrees.
        if (shareMapDialog != null && shareMapDialog.getDialog() != null && shareMapDialog.getDialog().isShowing()) {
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
                // A failed clone keeps the original path.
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

        if (chargingTipShown && null != modelView) {
            Bitmap modelBitmap = modelView.getBitmap();
            bitmap = BitmapUtils.rotate(modelBitmap, 180);
            width = modelView.getWidth();
            height = modelView.getHeight();
        }

        shareMapDialog = ShareMapDialogFragment.showShareDialog(getChildFragmentManager(),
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
        // Cancel discards forbid edits. Save sends them, unless the charging pile is covered, and
        // returns to the current tab.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            restoreSweepView(true);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            AreaLayer smartAreaLayer = mapPresenter.getSmartAreaLayer();
            SweepAreaLayer2 layer = mapPresenter.getBlockAreaLayer();
            if (smartAreaLayer.hasSavedAreas()) {
                if (!applyForbidAreas(smartAreaLayer, layer)) {
                    return;
                }
            }
            areaChanged = false;
            sweepTabs.setTabsEnabled(true);
            cleaningPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            areaTipView.setVisibility(View.GONE);
            updateSettingTimeTips(true);
            if (mapPresenter.getPresenterMode() == 1) {
                setRoomMode();
            } else if (mapPresenter.getPresenterMode() == 0) {
                startTotalMode();
            } else {
                setAreaMode();
            }
            areaNameView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            updateSweepStatus(presenter.getSweeper());
        }
    }

    /**
     * 检测是否需要显示运货电源开关
     */
    private void showShipPowerDialog() {
        // Shows the ship-power dialog while the switch reads 0; its OK closes the screen. Any
        // other value dismisses a dialog that was shown.
        Sweeper sweeper = presenter.getSweeper();

        if (sweeper != null) {
            Logger.info("sweeper==" + sweeper.toString());
            if (sweeper.getShipPowerSwitch() == 0) {
                Bundle arguments = new Bundle();
                arguments.putString("model", sweeper.getModel());
                if (shipPowerSwitchDialog == null) {
                    shipPowerSwitchDialog = new ShipPowerSwitchDialog();
                    shipPowerSwitchDialog.setArguments(arguments);
                    //此处不可点击其他区域取消弹窗
                    shipPowerSwitchDialog.setCancelable(false);
                    shipPowerSwitchDialog.setOnOkListener(new ShipPowerSwitchDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            shipPowerSwitchDialog.dismissAllowingStateLoss();
                            finishActivity();
                        }
                    });
                    shipPowerSwitchDialog.show(getChildFragmentManager(), "dialog_ship_power_switch");
                }
            } else if (shipPowerSwitchDialog != null) {
                shipPowerSwitchDialog.dismissAllowingStateLoss();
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
            // Blocks are always required; a selection is required only while returning.
            if (shapes == null || shapes.size() == 0) {
                ToastUtils2.showText(getContext(), getStringSafe(R.string.area_sweep_error_empty_area), Toast.LENGTH_LONG);
                return;
            }
            if (editDialogType == 1 && selectedAreaIds.size() == 0) {
                ToastUtils2.showText(getContext(), getStringSafe(R.string.area_sweep_error_empty_area_selected), Toast.LENGTH_LONG);
                return;
            }
            // While returning, an immediate area sweep with the layer's carpet answer; otherwise a
            // block area sweep with the mixed tag.
            if (editDialogType == 1) {
                boolean blockCleanSupported = sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1;
                boolean confirm_continue = layer.canEditCarpet(blockCleanSupported, presenter.getSweeper());
                Logger.debug("confirm_continue=" + confirm_continue + "___mAreaSweepMode=" + areaSweepMode);
                presenter.startAreaSweep(shapes, confirm_continue, null, blockCleanSupported,areaSweepMode, cleanRepeatCount, selectedAreaIds);
            } else {
                presenter.startBlockAreaSweep("homePage", shapes, "tag_mixed",
                        null, selectedAreaIds, false, false);
            }
            setMapAreas(shapes);
            // false drops the edit caches now that the blocks have been sent.
            restoreSweepView(false);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            restoreSweepView(true);
        }
    }

    /**
     * 显示分块清扫引导
     */
    private void maybeShowBlockCleanGuide() {
        // Shows the block clean guide once per serial number, pointing at the sweep button. The y
        // position is moved up by the status bar height; positions of 0 or less skip the guide.
        if (areaGuideLayout == null || null == sweeperSupport) {
            return;
        }

        if (sweeperSupport.getSupportBlockClean() != 1) {
            return;
        }

        if (!(SweeperPrefs.isAreaGuideStatus(getContext(), serialNumber) && !mapPresenter.isMapEmpty())) {
            return;
        }

        SweeperPrefs.setAreaGuideStatus(getContext(), serialNumber, false);
        int[] pos = chargeController.getSweepButtonBounds();
        if (pos != null && pos.length >= 2 && pos[0] > 0 && pos[1] > 0) {
            pos[1] = pos[1] - getStatusBarHeight();
            new GuideTipView(areaGuideLayout, pos, this).setVisible(true);
        }
    }

    /**
     * 家具点击后弹窗的取消或确认
     * 标记为地毯、沙发
     */
    private void onCarpetTagSelected(String tag, AreaShapeSource source, SweepAreaLayer2 layer,
                                     MapShape shape, DialogInterface dialog, int which) {
        // Positive only: the same tag assignment as the direct path of applyBlockTag, followed by
        // a refresh of the shape.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (TextUtils.equals(tag, "tag_carpet")) {
                blockTagChanged = true;
                source.setLabel("tag_carpet");
                source.setLocked(true);
                layer.setSelected(source.getType(), true);
            } else if (TextUtils.equals(tag, "tag_dinner")) {
                blockTagChanged = true;
                source.setLabel("tag_dinner");
                source.setLocked(true);
                layer.setSelected(source.getType(), true);
            } else if (TextUtils.equals(tag, "tag_sofa")) {
                blockTagChanged = true;
                source.setLabel("tag_sofa");
                source.setLocked(true);
                layer.setSelected(source.getType(), true);
            } else if (TextUtils.equals(tag, "tag_other")) {
                blockTagChanged = true;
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
        // Replaces any earlier auto-forbid tip. Confirm and cancel send the choice for the map's
        // smart forbid area (ids of 0 when unknown); both, and dismiss, hide the selection.
        // Returns false when show throws.
        Logger.debug("showAutoForbidAreaTips()");

        if ((autoForbidAreaFragment != null) && autoForbidAreaFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(autoForbidAreaFragment).commit();
        }

        autoForbidAreaFragment = new TipsDialogFragment();
        autoForbidAreaFragment.setListener(new TipsDialogFragment.Callback2() {
            private void applyAutoForbid(boolean enable) {
                MapInfo mapInfo = mapPresenter.getMapInfo();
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
            public void onConfirm(DialogFragment dialogFragment) {
                Logger.debug("onConfim(dialogFragment=" + dialogFragment + ")");
                applyAutoForbid(true);
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel(DialogFragment dialogFragment) {
                Logger.debug("onCancel(dialogFragment=" + dialogFragment + ")");
                applyAutoForbid(false);
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onDismissed(DialogInterface dialogFragment) {
                Logger.debug("onDismiss(dialogFragment=" + dialogFragment + ")");
                mapPresenter.hideSelection();
                mapView.postInvalidate();
            }
        });

        try {
            autoForbidAreaFragment.show(getChildFragmentManager(), "auto_forbid_area_tips");
        } catch (Exception e) {
            Logger.debug("showAutoForbidAreaTips -> exception=" + e);
            return (false);
        }

        return (true);
    }

    /**
     * Positive only: removes the carpet block, selects the last one and unselects its id. A room
     * id of 0 or more is kept for commitCarpetEdit.
     */
    private void onRemoveAreaConfirm(SweepAreaLayer layer, MapShape shape, int selectedId, int type, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            layer.removeShape(shape);
            layer.selectLastOnly();
            layer.invalidate();
            layer.setSelected(selectedId, false);
            if (type >= 0) {
                selectedAreaIds.add(type);
            }
        }
    }

    /**
     * An answer without a result shows nothing.
     */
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
        // Shows the update notes with an empty cancel text, and an outside touch does not close
        // it.
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setTitle(getStringSafe(R.string.firmware_updated));
        dialogFragment.setMessage(result.getDescription());
        dialogFragment.setConfirmText(getStringSafe(R.string.I_know));
        dialogFragment.setCancelText("");
        dialogFragment.setCancelOnTouchOutside(false);
        dialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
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

    /**
     * An OTA error toasts and closes the screen.
     */
    private void onNetworkError(Throwable error) {
        ToastUtils2.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
        finishActivity();
    }

    /**
     * Shows the battery damage warning at most once at a time; returns true when shown.
     */
    private boolean showBatteryDamageDialog() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper == null || sweeper.getBatteryDamage() != 1) {
            return false;
        }
        BaseDialogFragment baseDialogFragment = batteryDamageFragment;
        if (baseDialogFragment != null && baseDialogFragment.isShowing()) {
            return false;
        }
        batteryDamageFragment = new BatteryDamageDialog();
        Bundle bundle = new Bundle();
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
        // Progress runs from 0 (closed) to 1 (open). With a 600 px panel, v = 150 gives 0.75:
        // alpha 0.75, arrow at 67.5 degrees and a 150 px offset. Below 0.01 the panel and the
        // overlay hide.
        float progress = 1 - v / targetRotation;
        if (progress < 0.01f) {
            alphaOverlay.setVisibility(View.GONE);
            detailView.setVisibility(View.INVISIBLE);
        } else {
            alphaOverlay.setVisibility(View.VISIBLE);
            // The overlay stays visible but transparent, so taps outside the panel reach it and
            // close the panel.
            alphaOverlay.setAlpha(0);
            detailView.setVisibility(View.VISIBLE);
        }

        collapseArrow.setRotation(90 * progress);
        detailView.setTranslationY(v);
        detailView.setAlpha(progress);
    }

    /**
     * 显示地毯补充确认提示
     */
    private void showCarpetQuestion(long activeId, String modelName) {
        // Asks about carpets in rooms the robot missed. It is skipped in area mode, while other
        // dialogs or the question itself show, for an empty or repeated clean id, when turned off
        // for this map, or within 60,000 ms of the last question.
        if (mapPresenter.getPresenterMode() == 2) {
            return;
        }
        if (shareMapDialog != null && shareMapDialog.getDialog() != null && shareMapDialog.getDialog().isShowing()) {
            return;
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (autoForbidDialog != null && autoForbidDialog.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(modelName) || TextUtils.equals(cachedModelName, modelName)) {
            return;
        }
        if (!SweeperPrefs.shouldShowCarpetQuestionForever(getContext(), activeId)) {
            return;
        }
        if (carpetQuestionFragment != null && carpetQuestionFragment.isVisible()) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastCarpetPromptTime < 1 * 60 * 1000) {
            return;
        }
        lastCarpetPromptTime = currentTimeMillis;
        cachedModelName = modelName;
        carpetQuestionFragment = new CarpetConfirmDialog();
        final Bundle bundle = new Bundle();
        bundle.putInt("imgId", isChineseLocale() ? R.drawable.icon_carpet_question : R.drawable.icon_carpet_question_en);
        carpetQuestionFragment.setArguments(bundle);
        // This transaction adds the fragment below. Each listener callback hides it with a new
        // transaction of its own.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        carpetQuestionLayout.setVisibility(View.VISIBLE);
        mapPresenter.getHelpLayer().setVisible(true);
        // Closes the more panel before the question shows.
        if (!carpetPromptShown) {
            toggleMorePanel();
        }
        carpetQuestionFragment.setOnActionListener(new CarpetConfirmDialog.ActionListener() {
            @Override
            public void onCancel(boolean checked, CarpetConfirmDialog dialog) {
                StatReporter.onEventSimple(getContext(), "3071");
                if (checked) {
                    SweeperPrefs.setCarpetQuestionForever(getContext(), activeId, false);
                }
                // Both answers send the same confirm; confirm also opens the carpet page
                // afterwards.
                presenter.setCarpetOrCliffOperate("confirm", "carpetMissRoom", activeId);
                getChildFragmentManager().beginTransaction().hide(carpetQuestionFragment).commit();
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
                getChildFragmentManager().beginTransaction().hide(carpetQuestionFragment).commit();
                carpetQuestionLayout.setVisibility(View.GONE);
                openCarpetOrAreaTips();
            }
        });
        transaction.replace(R.id.layout_carpet_question, carpetQuestionFragment).commit();
    }

    /**
     * 切换区域自动排序
     */
    private void toggleAutoOrder(BaseItemView buttonView) {
        // Switches the room list between auto and custom order, entering edit mode first; the stat
        // event carries the new value.
        SweepAreaOverlay layer = mapPresenter.getVirtualWallLayer();
        layer.enterEditMode();
        SweepAreaList areaList = layer.getAreaList();
        if (areaList != null) {
            int autoOrder = areaList.isAutoOrder() ? 0 : 1;
            StatReporter.onStatusEvent(getContext(), "3051", autoOrder);
            areaList.setAutoOrder(autoOrder == 1);
            layer.resetActive();
            updateSweepOrderButton(autoOrder == 1);
        }
        sweepOrderEditor.hide();
    }

    /**
     * 圆形区域内含有坐标点时的提示
     */
    private void showCircleSweepTips() {
        // Explains why a sweep or edit was refused after the smart-area hit test succeeded.
        new AlertDialogFragment.Builder()
                .message(getString(R.string.circle_sweep_contains_point_tips))
                .cancelable(false)
                .confirmText(getStringSafe(R.string.confirm))
                .clickListener((dialog, which) -> onChargeTipNoop(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_circle_sweep_contains_point");
    }

    /**
     * 设置机器人拖布模式时弹窗
     */
    private void showMopModeTips(String message) {
        // Mop and mode tips share this dialog; its listener only closes it.
        new AlertDialogFragment.Builder()
                .message(message)
                .showDefaultButtons(false)
                .cancelable(false)
                .confirmText(getStringSafe(R.string.I_know))
                .clickListener((dialog, which) -> onChargeTipCancelNoop(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_set_sweep_mop_mode");
    }

    /**
     * 显示集尘引导弹窗
     */
    private void showDustGuide() {
        // Adds the dust guide through a transaction, at most once at a time.
        if (industGuideDialog != null && industGuideDialog.isShowing()) {
            return;
        }

        industGuideDialog = new IndustGuideDialog();
        getChildFragmentManager().beginTransaction().add(industGuideDialog, "in_dust_guide_fragment").commit();
    }

    @Override
    public void onBatteryUseChanged() {
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            // The battery view receives the level and whether the state is 3.
            batteryPanel.setBattery(sweeper.getBatteryUse(), sweeper.getState() == 3);
            updateChargeState(sweeper);
        }
    }

    @Override
    public void onSweepModeChanged() {
        final Sweeper sweeper = presenter.getSweeper();
        if (null != sweeper) {
            // The area count passed here comes from the room layer's plan flag.
            chargeController.updateButtons(sweeper, countAreas(0), mapPresenter.getPresenterMode());
            sweepModePopup.checkMode(sweeper.getSweepMode());
            // A pending command with this id keeps the silence button pressed on a mode refresh.
            if (presenter.hasPendingCmd("21022")) {
                chargeController.pressSilence();
            }
        }
    }

    @Override
    public void onSweepInfoChanged() {
        Sweeper sweeper;
        Logger.debug("=================onSweepInfoChanged==============");
        sweeper = this.presenter.getSweeper();
        if (sweeper != null) {

            this.areaUnitHelper.setSweepArea(sweeper.getArea());//当前扫地区域面积
            // The panel shows time divided by 60, so 1800 becomes 30, while shareInfo keeps the
            // raw value.
            areaUnitHelper.setSweepTime(sweeper.getTime() / 60);
            areaUnitHelper.setObstaclesTimes(sweeper.getObstaclesTimes());//避开障碍物

            this.shareInfo.setSweepArea(sweeper.getArea());
            this.shareInfo.setCleanTime(sweeper.getTime());
            this.shareInfo.setObstaclesTimes(sweeper.getObstaclesTimes());
            this.shareInfo.setDepthTimes(sweeper.getDepthTimes());
            this.shareInfo.setCarpetTimes(sweeper.getCarpetTimes());
            this.shareInfo.setAvoidCarpetNumber(sweeper.getAvoidCarpetNumber());
            this.shareInfo.setAvoidCarpetNumberForShare(sweeper.getAvoidCarpetNumberForShare());
            this.shareInfo.setMopOn(sweeper.getMopStatus() == 0 ? 0 : 1);
            this.shareInfo.setCarpetDepthCleanCnts(sweeper.getCarpetDepthCleanCnts());
            this.shareInfo.setKitchenToiletLastSweepOnceClean(sweeper.getKitchenToiletLastSweepOnceClean());
            showBatteryDamageDialog();
        }
    }

    @Override
    public void onPathTypeChanged(int pathType) {
        // The superclass handles the change first; the share info and the path width follow.
        super.onPathTypeChanged(pathType);
        PathLayer pathLayer;
        Logger.error(new StringBuilder().append("onPathTypeChanged(pathType=").append(pathType).append(")").toString());
        pathLayer = mapPresenter.getPathLayer();
        if (shareInfo != null) {
            this.shareInfo.setShowPathType(pathType);
        }
        if (pathLayer != null) {
            pathLayer.setPathWidth(pathType);
        }
    }

    /**
     * Runs after the map finishes loading: starts path polling, offers sharing and the carpet
     * question, then handles the "operateType" request. 1000 opens area mode with the optional
     * message; otherwise the tab follows the device, and 1001 shows the no-map notice unless
     * another dialog is showing.
     */
    @Override
    public void onMapReady() {
        Logger.error("onLoadMapComplete()");
        postRefresh();
        showShareMapTips(true);
        boolean canCarpetAndDialogShow = showCarpetConfirmDialog();
        Sweeper sweeper;
        SweepDialogFragment baseDialogFragment = updateDialog;
        if (!(baseDialogFragment != null && baseDialogFragment.isShowing()) && mapCount == 1000) {
            mapCount = 0;
            setAreaMode();
            if (!TextUtils.isEmpty(alertMessage)) {
                AlertDialogFragment noBlockDialog = new AlertDialogFragment.Builder()
                        .message(alertMessage)
                        .showDefaultButtons(false)
                        .cancelable(false)
                        .confirmText(getStringSafe(com.qihoo.smarthome.R.string.know))
                        .clickListener(SweeperMapFragment::onTipDismissNoop)
                        .build();
                getChildFragmentManager().beginTransaction().add(noBlockDialog, "alert_no_block").commit();
            }
            updateAutoOrder(mapPresenter.getMapInfo());
            assignRoomTypes(mapPresenter.getMapInfo());
        } else {
            sweeper = this.presenter.getSweeper();
            if (sweeper != null) {
                if (sweeper.getOnline() == 1) {
                    autoRefresh = false;
                }
                updateSweepMethodTab(sweeper);
            }
            if (mapCount == 1001 && !canCarpetAndDialogShow) {
                if (alertDialog == null || !alertDialog.isShowing()) {
                    if (!(updateDialog != null && updateDialog.isShowing())) {
                        mapCount = 0;
                        AlertDialogFragment createMapDialog = new AlertDialogFragment.Builder()
                                .message(getStringSafe(com.qihoo.smarthome.R.string.block_sweep_no_map))
                                .showDefaultButtons(false)
                                .cancelable(false)
                                .confirmText(getStringSafe(com.qihoo.smarthome.R.string.know))
                                .clickListener(SweeperMapFragment::onTipNeutralNoop)
                                .build();
                        getChildFragmentManager().beginTransaction().add(createMapDialog, "alert_create_map").commit();
                    }
                }
            }
            updateAutoOrder(mapPresenter.getMapInfo());
            assignRoomTypes(mapPresenter.getMapInfo());
        }
    }

    /**
     * Clears the materials of rooms collected while carpets were deleted. If anything changed and
     * a map exists, the ids are dropped and the room list is sent with "editCarpet".
     */
    public void commitCarpetEdit() {
        SweepAreaList sweepAreaList;
        SweepAreaOverlay areaLayer;
        boolean cleared;
        MapInfo mapInfo;
        Set<Integer> set = selectedAreaIds;
        if (set == null || set.size() == 0) {
            return;
        }
        areaLayer = mapPresenter.getVirtualWallLayer();
        cleared = areaLayer.clearMaterialFor(selectedAreaIds);
        sweepAreaList = areaLayer.getAreaList();
        mapInfo = mapPresenter.getMapInfo();
        if (!(!cleared || mapInfo == null)) {
            this.selectedAreaIds.clear();
            applyAreaDefaults(sweepAreaList, false, 0);
            this.presenter.setSmartAreaInfo(mapInfo.getCleanId(), "editCarpet", sweepAreaList);
        }
    }

    // Adds 1 if any selected id is a carpet area and 2 if any is a dinner/sofa/other area;
    // ids without a matching area are removed from areaIds.
    public int countSelectedSpecialAreas(List<SweepArea> sweepAreas, List<Integer> areaIds) {
        if (sweepAreas == null || sweepAreas.size() <= 0 || areaIds == null || areaIds.size() <= 0) {
            return 0;
        }
        Iterator<Integer> iterator = areaIds.iterator();
        int carpetFlag = 0;
        int furnitureFlag = 0;
        boolean found = false;
        while (iterator.hasNext()) {
            Integer integer = iterator.next();
            for (int index = 0; index < sweepAreas.size(); index++) {
                // Resets `found` at the first area of each id, so after the inner loop it only
                // tells whether this id matched some area. Without the reset, one early match
                // would keep every later unmatched id in areaIds.
                found = index != 0 && found;
                SweepArea sweepArea = sweepAreas.get(index);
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
                // areaIds. The caller's list is changed in place.
                iterator.remove();
            }
        }

        return (carpetFlag + furnitureFlag);
    }

    @Override
    public void onCommandSent(String cmd, String taskId) {
        // Commands other than 21011 and 26100 show the querying text in the status bar.
        if (!TextUtils.equals(cmd, "21011") && !TextUtils.equals(cmd, "26100")) {
            this.batteryPanel.setSweepMode(getStringSafe(com.qihoo.smarthome.R.string.querying_status));
        }
        if (TextUtils.equals(cmd, "26100")) {
            this.mapLoadingOverlay.showDeferred();
            // The toast depends on which stored task id the second argument matches. If it matches
            // neither, no toast is shown.
            if (TextUtils.equals(taskId, this.roomAttributeTaskId)) {
                ToastUtils2.showText(getContext(), getString(com.qihoo.smarthome.R.string.room_attribute_saved), Toast.LENGTH_LONG);
            } else if (TextUtils.equals(taskId, this.saveMapTaskId)) {
                ToastUtils2.showText(getContext(), getStringSafe(com.qihoo.smarthome.R.string.save_ok), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Appends the smart-layer areas to list in place, then stores it on the map info.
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

    public void onSweeperModelChanged() {
        Sweeper sweeper;
        sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("onSweeperModelChanged sweeper=" + sweeper);
            // The product label is built from a fixed prefix and the model's long name.
            batteryPanel.setProductName("Nimbus扫地机器人" + ProductNameMapper.getInstance().getLongName(sweeper.getModel()) + " - ");
        }

    }

    @Override
    public void onCommandTimeout(String cmd, String taskId) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskId + ")");
        // Reverts the status buttons for the timed-out command, then undoes UI per command: 26000
        // refreshes the tip, 26200 hides the rotating overlay, 26100 hides the loading overlay.
        this.chargeController.updateByErrorCode(cmd);
        if (TextUtils.equals(cmd, "26000")) {
            refreshTipsDialog();
            ToastUtils2.showRes(getContext(), com.qihoo.smarthome.R.string.setting_auto_forbid_timeout, Toast.LENGTH_SHORT);
        }
        if (TextUtils.equals(cmd, "26200")) {
            this.firmwareNotice.setVisibility(View.GONE);
        }
        if (TextUtils.equals(cmd, "26100")) {
            this.mapLoadingOverlay.hide();
            ToastUtils2.showRes(getContext(), com.qihoo.smarthome.R.string.error_network_request_timeout, Toast.LENGTH_LONG);
        }
    }

    /**
     * Plan flag of a room list: 0 reads the room layer's list, 1 the map's smart area; other
     * values, or a missing source, give 0.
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
    public void onMapCenter() {
        Logger.error("onMapCenter()");
        // Applies the margins computed in initDimens, then reloads a cached path once after a
        // drag.
        mapView.setMapPadding(mapCenterX, lastX, mapCenterY, lastY);
        if (isDragging) {
            isDragging = false;
            loadPathFromCache();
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
            // The path is complete when start + count reaches the total. Total 5000, start 2000
            // and count 1000 leave 2000 points.
            pathCompleted = pathInfo.getTotalPoints() == pathInfo.getStartPos() + pathInfo.getPointCounts();
            Logger.error("mPathCompleted=" + pathCompleted);
            arrayList = pathInfo.getPosArray();
            shareInfo.setPath(arrayList);
            PathInfo clone;
            try {
                clone = (PathInfo) pathInfo.clone();
            } catch (CloneNotSupportedException e) {
                clone = pathInfo;
            }
            this.modelView.loadPath3(toJson2(clone));
            this.mapPresenter.setPathInfo(pathInfo);
            sweeper = this.presenter.getSweeper();
            // While cleaning, the map marker follows the path's last point; otherwise both views
            // use the reported position.
            if (!SweeperStateChecker.isCleaning(sweeper) || arrayList == null || arrayList.size() <= 0) {
                if (sweeper != null) {
                    this.modelView.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
                    this.mapPresenter.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
                }
            } else {
                lastPoint = arrayList.get(arrayList.size() - 1);
                this.mapPresenter.setSweeperPos(lastPoint[0], lastPoint[1]);
            }
            long leftDots = pathInfo.getTotalPoints() - (pathInfo.getStartPos() + pathInfo.getPointCounts());
            Logger.error("path left dot count=" + leftDots);
            // More than 2000 points left, so 2001 or more, restarts the poll and requests the rest
            // at once.
            if (leftDots > 2000L) {
                Logger.error("立即获取剩下的轨迹数据");
                cancelRefresh();
                postRefresh();
                presenter.requestSweepPath();
            }
        }
    }

    @Override
    public void onOnlineStatusChanged() {
        Logger.error("onOnline()");
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            Logger.debug("sweeper==" + sweeper.toString());
            // Online: enables the charge, sweep and mode buttons according to pending commands and
            // state, then refreshes the status.
            if (sweeper.getOnline() != 0) {
                this.autoRefresh = false;
                this.chargeController.setChargeEnabled(!this.presenter.hasPendingCmd("21012") && sweeper.getState() != 3 && sweeper.getState() != 9);
                this.chargeController.setSweepEnabled(!this.presenter.hasPendingCmd("21005") && !this.presenter.hasPendingCmd("21017"));
                this.chargeController.setModeEnabled(sweeper.getMopStatus() != 2 && !this.presenter.hasPendingCmd("21022") && countAreas(0) == 1);
                updateSweepStatus(sweeper);
                return;
            }
            // Offline: disables all buttons, shows the offline tip with an FAQ link and, once
            // while autoRefresh is set, the offline guide.
            this.chargeController.setAllButtonsEnabled(false);
            this.batteryPanel.setSweepMode(getString(com.qihoo.smarthome.R.string.offline));
            areaManager.show(getString(com.qihoo.smarthome.R.string.device_offline), this::onFaqClick);
            if (this.autoRefresh) {
                this.autoRefresh = false;
                this.offlineGuideDialog = new OfflineGuideDialog();
                this.offlineGuideDialog.setClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDeviceBindPage2(sweeper.getModel(), sweeper.getPkCode());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetTestActivity.start(SweeperMapFragment.this.getActivity(),
                                (ArrayList) NetTestHelper.getInstance().hostList);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        if (hasOfflineService()) {
                            WebLinks.openOfflineService(SweeperMapFragment.this.getContext());
                        } else {
                            intent = new io.flutter.embedding.android.FlutterActivity.NewEngineIntentBuilder(SweeperFlutterActivity.class)
                                    .initialRoute("/page/common/contactAfterSale").build(SweeperMapFragment.this.getActivity());
                            intent.putExtra("sn", SweeperMapFragment.this.serialNumber);
                            SweeperMapFragment.this.startActivity(intent);
                        }
                    }
                });
                this.getChildFragmentManager().beginTransaction().add(this.offlineGuideDialog, "dialog_check_net_test").commit();
            }
        }

    }

    @Override
    public void onSweeperTitleChanged() {
        onSweeperModelChanged();
        String productLongName;
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            // A custom title wins; otherwise the default name plus the model's long name.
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
    public void onSweepStatusChanged() {
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("onSweepStatusChanged sweeper=" + sweeper);
            updateSweepStatus(sweeper);
            this.sweepOrderButton.setButtonStatus(sweeper.getSubState() != 6);
            this.chargeController.updateButtons(sweeper, this.countAreas(0), this.mapPresenter.getPresenterMode());
            updateSweepCountEnabled();
            // A pending start or charge command keeps its button pressed across status refreshes.
            if (this.presenter.hasPendingCmd("21005") || this.presenter.hasPendingCmd("21017")) {
                this.chargeController.pressSweep();
            }
            if (this.presenter.hasPendingCmd("21012")) {
                this.chargeController.pressCharge();
            }
            if (SweeperStateChecker.hasSubState(sweeper) && this.areaEditor != null && this.areaEditor.getVisibility() == View.VISIBLE) {
                this.showNewCarpetTips(false, 0);
            }
            updateChargeState(sweeper);
        }

    }

    @Override
    public void onMapViewReady() {
        Logger.error("onMapViewReady()");
        // Shows the cached map first, then initializes and loads the device data.
        MapInfo cachedMapInfo = this.mapPresenter.loadMap();
        Logger.error("onMapViewReady() cache mapInfo=" + cachedMapInfo);
        this.shareInfo.setMapInfo(cachedMapInfo);
        this.presenter.initData();
        this.presenter.loadData();
    }

    @Override
    public void onSweeperPosChanged() {
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            this.modelView.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
            // While cleaning, the map marker is driven by the path in onPathInfo instead.
            if (!SweeperStateChecker.isCleaning(sweeper)) {
                this.mapPresenter.setSweeperPos(sweeper.getPosX(), sweeper.getPosY());
            }
            this.shareInfo.setSweeperPos(new PointF(sweeper.getPosX(), sweeper.getPosY()));
            this.updateChargeState(sweeper);
            this.mapView.postInvalidate();
        }

    }

    @Override
    public void setMapRect(Rect rect) {
        int estimatedArea;
        // A null rect comes with a full map update: zoom to a new smart forbid area, set the
        // estimated area, and refresh the bottom buttons.
        if (rect == null) {
            handleSmartForbidArea();
        }
        if (this.mapView.getVisibility() != View.VISIBLE && mapPresenter.getVirtualWallLayer().getShapes().size() > 0) {
            this.mapView.setVisibility(View.VISIBLE);
            this.mapPlaceholder.setVisibility(View.GONE);
        }
        if (this.isResumed()) {
            this.mapView.postInvalidate();
        }
        if (rect == null) {
            if (DensityUtil.isDebugBuild() && !mapPresenter.isMapEmpty()) {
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
    public void onRobotReport(String cmd, String data) {
        Logger.error("onEvent(cmd=" + cmd + ", data=" + PushHead.cutString(data));
        // 20001 updates the tab; 20003 with error 6023 or 6138 offers sharing unless errorHandled
        // is set; 20002 extends the smart areas and checks the dust guide.
        if (TextUtils.equals(cmd, "20001")) {
            Sweeper sweeper = this.presenter.getSweeper();
            if (sweeper != null) {
                updateSweepMethodTab(sweeper);
            }
        } else if (TextUtils.equals(cmd, "20003")) {
            try {
                SweeperErrorEvent sweeperErrorEvent = (SweeperErrorEvent) parseJson(data, SweeperErrorEvent.class);
                if (sweeperErrorEvent != null) {
                    int code = sweeperErrorEvent.getMsg().getCode();
                    if ((code == 6023 || code == 6138) && !this.errorHandled) {
                        this.showShareMapTips(false);
                    }
                }
            } catch (Exception e) {
                Logger.error("onEvent(cmd=" + cmd + ") e=" + e.toString());
            }
        } else if (TextUtils.equals(cmd, "20002")) {
            extendSmartAreaFromMap(data);
            this.maybeShowInDustDialog(data);
        }
    }

    @Override
    public void onNewCarpetOrCliff(MapInfo mapInfo, boolean z) {
        super.onNewCarpetOrCliff(mapInfo, z);
        Logger.error("onHaveNewCarpetOrCliff(mapInfo=" + mapInfo + ")" + z);
        // New carpets, with depth clean support, are confirmed to the device and announced unless
        // missed rooms exist; missed rooms raise the carpet question.
        if (!(this.sweeperSupport == null || this.sweeperSupport.getSupportCarpetDepthClean() != 1 || this.areaEditor == null || this.areaEditor.getVisibility() == View.VISIBLE)) {
            if (!(mapInfo == null || mapInfo.getNewCarpetAreaIdsCount() <= 0 || !z)) {
                this.presenter.setCarpetOrCliffOperate("confirm", "carpet", mapInfo.getMapId());
                if (mapInfo.getCarpetMissRoomIdsCount() == 0) {
                    showNewCarpetTips(true, mapInfo.getNewCarpetAreaIdsCount());
                }
            }
        }
        if (!(mapInfo == null || mapInfo.getCarpetMissRoomIdsCount() <= 0 || mapInfo.getSmartArea() == null || mapInfo.getSmartArea().getValue() == null || !z)) {
            showCarpetQuestion(mapInfo.getMapId(), mapInfo.getCleanId());
            showNewCarpetTips(false, 0);
        }
    }

    @Override
    public void onCommandAnswered(String cmd, String json, String id) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + PushHead.cutString(json) + ", taskid=" + id + ")");
        // Every answer updates the status buttons and bar before the per-command handling.
        chargeController.updateByErrorCode(cmd);
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            batteryPanel.updateStatus(sweeper);
            if (bottomSheet != null) {
                bottomSheet.updateStrategyButton(sweeper);
            }
            if (TextUtils.equals(cmd, "20001") || TextUtils.equals(cmd, "30000")) {
                updateSweepMethodTab(sweeper);
            }
            updateSettingTimeTips(true);
        }

        if (TextUtils.equals(cmd, "21011")) {
            // Lowers the outstanding path count, never below 0.
            pendingPathRequests = pendingPathRequests > 0 ? pendingPathRequests - 1 : pendingPathRequests;
            Logger.error("echo   mPathPendingRequest=" + pendingPathRequests);
        } else if (TextUtils.equals(cmd, "26000")) {
            dismissTipsDialog();
        } else if (TextUtils.equals(cmd, "21006")) {
            Logger.error("\u6536\u5230\u5fc3\u8df3\u5305");
        } else if (TextUtils.equals(cmd, "26200")) {
            int code = AppUtils.getJsonInt(json, "code");
            // Code -5 cancels the rotation shown during a firmware update.
            if (code == -5) {
                firmwareNotice.setVisibility(View.GONE);
                ToastUtils2.showToastRes(getContext(), R.string.not_available_in_firmware_update, Toast.LENGTH_LONG);
            }
        } else if (TextUtils.equals(cmd, "21025")) {
            int code = AppUtils.getJsonInt(json, "code");
            if (code == 0) {
                startTotalMode();
                modelView.setFirstLoadFlag(true);
            }
        } else if (TextUtils.equals(cmd, "21024")) {
            // Reacts only to the answer for this screen's delete.
            if (TextUtils.equals(deletedMapResult, id)) {
                int code = AppUtils.getJsonInt(json, "code");
                if (code == 0) {
                    if (mapPresenter.getPresenterMode() != 0) {
                        startTotalMode();
                    }
                    modelView.setFirstLoadFlag(true);
                    ToastUtils2.showToastRes(getContext(), R.string.send_delete_map_cmd_ok, Toast.LENGTH_SHORT);
                } else if (code == -5) {
                    ToastUtils2.showToastRes(getContext(), R.string.not_available_in_firmware_update, Toast.LENGTH_LONG);
                } else {
                    ToastUtils2.showToastRes(getContext(), R.string.send_delete_map_cmd_ok, Toast.LENGTH_SHORT);
                }
            }
        } else if (TextUtils.equals(cmd, "21034")) {
            // Firmware info is uploaded only when the manager's mode is 1.
            if (SweeperManager.getOrCreate(serialNumber).getMode() == 1) {
                uploadFirmwareInfo();
            }
        }
        if (TextUtils.equals(cmd, "26100")) {
            // For 26100 the loading overlay hides 2000 ms later.
            mapLoadingOverlay.hideDelayed(2000L);
        }

    }


    @Override
    public void onItemClick(BaseItemView holder) {
        Logger.error("onButtonClick(holder=" + holder + ")");

        AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
        SweepAreaLayer2 blockLayer = mapPresenter.getBlockAreaLayer();
        SweepAreaOverlay areaOverlay = mapPresenter.getVirtualWallLayer();
        // Opens the room attribute page with request 1020 when the strategy button is ready; the
        // map is passed through MapHolder.
        if (holder == bottomSheet.strategyButton) {
            StatReporter.onEventSimple(getContext(), "3007");
            if (bottomSheet.isStrategyReady()) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", serialNumber);
                SweepAreaList areaList = areaOverlay.getAreaList();
                bundle.putSerializable("data", areaList);
                bundle.putBoolean("isSweeping", SweeperStateChecker.hasSubState(presenter.getSweeper()));
                MapHolder.instance.setMapInfo(mapPresenter.getMapInfo());
                FragmentsActivity.startFragmentForResultFromActivity(getActivity(), "room_attribute", bundle, 1020);
            } else {
                ToastUtils2.showToast(getContext(), getString(R.string.sweep_strategy_unnormal_tips), Toast.LENGTH_SHORT);
            }
        } else if (holder == bottomSheet.saveMapButton) {
            // In 3D the save is unavailable; with a cleanId2 it asks to save, otherwise it asks to
            // finish a clean first.
            StatReporter.onEventSimple(getContext(), "3029");
            if (chargingTipShown) {
                areaManager.show(getStringSafe(R.string.map3d_experience_function_temporarily_unavailable), null);
            } else if (shouldShowSaveMapButton(mapPresenter.getMapInfo())) {
                new AlertDialogFragment.Builder().message(getString(R.string.save_map_tips))
                        .cancelable(true).clickListener((di, which) -> saveSmartArea(di, which)).build()
                        .show(getChildFragmentManager(), "dialog_save_map");
            } else {
                new AlertDialogFragment.Builder().message(getString(R.string.save_map_after_sweep_completed)).cancelable(true)
                        .showDefaultButtons(false).confirmText(getStringSafe(R.string.confirm))
                        .clickListener((di, which) -> onTipCancelNoop(di, which)).build()
                        .show(getChildFragmentManager(), "dialog_clean_first");
            }
        } else if (holder == bottomSheet.editForbidButton) {
            // Enters forbid-zone editing unless offline, or in 3D on the whole-house tab.
            Sweeper sweeper = presenter.getSweeper();
            if (sweeper != null && sweeper.getOnline() == 0) {
                ToastUtils2.showToastRes(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG);
            } else if (chargingTipShown && sweepTabs.isTotalTabSelected()) {
                areaManager.show(getStringSafe(R.string.map3d_experience_function_temporarily_unavailable), null);
            } else {
                if (areaManager != null) {
                    areaManager.hide();
                }
                bottomSheet.updateWallButtons();
                sweepTabs.setTabsEnabled(false);
                cleaningPanel.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                confirmButton.setTitle(getStringSafe(R.string.effective_immediately));
                areaTipView.setVisibility(View.VISIBLE);
                updateSettingTimeTips(false);
                showNewCarpetTips(false, 0);
                setShareButtonAlpha(0.5f);
                mapPresenter.getVirtualWallLayer().setAllSelected(false);
                areaLayer.loadAreas(mapView.getWidth(), mapView.getHeight());
                areaLayer.invalidate();
                blockLayer.setEditable(false);
                blockLayer.setAllSelected(false);
                iconLeft.setVisibility(View.GONE);
                areaModeIcon.setVisibility(View.GONE);
                areaNameView.setVisibility(View.VISIBLE);
                hideEditButtons();
                // 4 identifies the edit-area tip in the preferences
                if (SweeperPrefs.shouldShowEditAreaTips(getContext(), 4)) {
                    SweeperPrefs.setShowEditAreaTips(getContext(), 4, false);
                    onClick(areaNameView);
                }
            }
        } else if (holder == bottomSheet.editAreaButton) {
            enterEditMode(false);
        } else if (holder == cancelButton2) {
            restoreSweepView(true);
        } else if (holder == confirmButton) {
            // Applies the forbid zones first; block editing then runs the same checks as
            // startAreaSweep before sending.
            if (areaLayer.isEditable()) {
                if (!applyForbidAreas(areaLayer, blockLayer)) {
                    return;
                }
            }
            if (blockLayer.isEditable()) {
                List<SweepArea> areaList = blockLayer.getSweepAreas();
                List<Integer> ids = getCleanAreaIds();
                if (areaList == null || areaList.size() == 0) {
                    ToastUtils2.showToastRes(getContext(), R.string.area_sweep_error_empty_area, Toast.LENGTH_LONG);
                    return;
                }
                List<MapShape> carpetList = blockLayer.getShapes();
                if (areaLayer.hitTestIds(carpetList, ids, sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1)) {
                    showCircleSweepTips();
                    return;
                }
                Sweeper sweeper = presenter.getSweeper();
                if (SweeperStateChecker.isReturning(sweeper)) {
                    if ((ids.size() == 0)) {
                        if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1) {
                            ToastUtils2.showToast(getContext(), getStringSafe(R.string.area_sweep_error_empty_area_selected), Toast.LENGTH_LONG);
                            return;
                        }
                    }
                }

                boolean supportBlockClean = sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1;
                int specialCarpetCount = 0;
                if (supportBlockClean
                        && presenter.getSweeper() != null
                        && (presenter.getSweeper().getMopStatus() == 1 || presenter.getSweeper().getMopStatus() == 2)) {
                    specialCarpetCount = countSelectedSpecialAreas(areaList, ids);
                }
                if (specialCarpetCount == 1) {
                    if (SweeperStateChecker.isReturning(sweeper)) {
                        showMopModeTips(getStringSafe(R.string.block_area_check_carpet_mop));
                        return;
                    }
                }
                Logger.error("mButtonConfirm sweeper=" + sweeper);
                // With block clean and not returning, a block area sweep with the mixed tag;
                // otherwise an area sweep with the layer's carpet answer.
                if (supportBlockClean && !SweeperStateChecker.isReturning(sweeper)) {
                    setShareButtonAlpha(1.0f);
                    commitCarpetEdit();
                    presenter.startBlockAreaSweep("homePage", areaList, "tag_mixed", null, ids, false, false);
                    setMapAreas(areaList);
                    blockLayer.setPendingCache(false);
                    SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);
                    blockLayer.clearSavedAreas();
                    applyBlockSweepTags(blockLayer);
                } else {
                    boolean confirm_continue = blockLayer.canEditCarpet(supportBlockClean, sweeper);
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
                        showMopModeTips(getStringSafe(R.string.block_area_check_carpet_mop_other));
                    }
                }
            }
            // Common exit from both editors back to the current tab.
            areaChanged = false;
            sweepTabs.setTabsEnabled(true);
            cleaningPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            areaTipView.setVisibility(View.GONE);
            updateSettingTimeTips(true);
            if (mapPresenter.getPresenterMode() == 1) {
                setRoomMode();
            } else if (mapPresenter.getPresenterMode() == 0) {
                startTotalMode();
            } else {
                setAreaMode();
            }
            areaNameView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            updateSweepStatus(presenter.getSweeper());

        } else if (holder == bottomSheet.forbidButton) {
            StatReporter.onEventSimple(getContext(), "3037");
            // With polygon support the forbid button opens its shape bar and closes the mop bar;
            // without it, a rectangle is added directly.
            if (sweeperSupport != null && sweeperSupport.getPolygonArea() == 1) {
                final OperateButton operateButton = bottomSheet.forbidButton;
                final OperateButton mopForbidButton = bottomSheet.mopForbidButton;
                if (mopForbidButton != null && mopForbidButton.isOperateShown()) {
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
            // Virtual walls share MAX_REGION_COUNT with the forbid zones.
            if (areaLayer.getShapes().size() < MAX_REGION_COUNT) {
                areaChanged = true;
                areaLayer.addNamedShape(mapView.getWidth(), mapView.getHeight());
                areaLayer.invalidate();
            } else {
                ToastUtils2.showToast(getContext(), getString(R.string.region_max_count, MAX_REGION_COUNT), Toast.LENGTH_SHORT);
            }
        } else if (holder == bottomSheet.addAreaButton) {
            // With block clean, adding goes through the block editor; without it, a block is added
            // directly up to MAX_REGION_COUNT.
            if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1) {
                enterEditMode(true);
            } else {
                if (blockLayer.getShapes().size() < MAX_REGION_COUNT) {
                    blockLayer.addAreaToOverlays(mapView.getWidth(), mapView.getHeight(), null, null);
                    blockLayer.invalidate();
                } else {
                    ToastUtils2.showToast(getContext(), getString(R.string.region_max_count, MAX_REGION_COUNT), Toast.LENGTH_SHORT);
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
                // Mode 0 flips the global clean times between 1 and 2.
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
                        // Mode 1 refuses while the room plan is on; otherwise it flips the plan's
                        // clean times and, with room attribute support, every room's, sending
                        // "areaModify" during a sweep.
                        if (countAreas(0) == 1) {
                            ToastUtils2.showToast(getContext(), getString(R.string.room_attribute_plan_open_clean_times_tips), Toast.LENGTH_SHORT);
                        } else {
                            MapInfo info = mapPresenter.getMapInfo();
                            if (currentPlan.getCleanTimes() == 2) {
                                currentPlan.setCleanTimes(1);
                                StatReporter.onStatusEvent(getContext(), "3034", 0);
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
                    // Mode 2 flips the block layer mode between 1 and 2.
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
                // A count button that is not ready only explains why.
                if (mapPresenter.getPresenterMode() == 1) {
                    if (SweeperStateChecker.hasSubState(presenter.getSweeper())) {
                        ToastUtils2.showToast(getContext(), getString(R.string.sweeping_sweep_count_tips), Toast.LENGTH_SHORT);
                    } else {
                        if (countAreas(1) == 1) {
                            ToastUtils2.showToast(getContext(), getString(R.string.open_sweep_plan_other_tips), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils2.showToast(getContext(), getString(R.string.sweeping_sweep_count_tips), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    ToastUtils2.showToast(getContext(), getString(R.string.sweeping_sweep_count_tips), Toast.LENGTH_SHORT);
                }
                return;
            }
        } else if (holder == areaEditor) {
            openCarpetOrAreaTips();
        } else if (holder == bottomSheet.furnitureButton) {
            MapInfo info = mapPresenter.getMapInfo();
            if (info != null && !TextUtils.isEmpty(info.getCleanId())) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", serialNumber);
                FragmentsActivity.startFragment2(getActivity(), "edit_furniture", bundle);
            } else {
                ToastUtils2.showToast(getContext(), getStringSafe(R.string.edit_feature_clean_id_empty_tips), Toast.LENGTH_LONG);
            }
        }
        // The more button is checked apart from the chain above.
        if (holder == carpetController) {
            toggleMorePanel();
            StatReporter.onEventSimple(getContext(), "1007");
        }

    }

  /**
   * 地图变化回调
   */
  @Override
  public void onMapLoaded(MapInfo mapInfo) {
    Logger.error("onMapChanged(mapInfo=" + mapInfo + ")");

    MapInfo oldMapInfo = mapPresenter.getMapInfo();
    if (oldMapInfo != null && mapInfo != null) {
      // A new path id restarts the path from index 0; this compares against the old map info
      // before setMapInfo replaces it.
      if (oldMapInfo.getPathId() != mapInfo.getPathId()) {
        Logger.error("PathID变了,开始请求新的路径");
        //地图变化之后，重新请求路径
        presenter.requestSweepPath(0);
      }

      if (oldMapInfo.getMapId() != mapInfo.getMapId()) {
        firmwareNotice.setVisibility(View.GONE);
      }
    }


    // An empty map (no info, or width or height of 1 or less) clears any editable layer.
    if (mapInfo == null || mapInfo.getWidth() <= 1 || mapInfo.getHeight() <= 1) {
      if (mapPresenter.getVirtualWallLayer().isEditable()) {
        mapPresenter.getVirtualWallLayer().clearAreas();
      }

      if (mapPresenter.getBlockAreaLayer().isEditable()) {
        mapPresenter.getBlockAreaLayer().clearSavedAreas();
      }

      if (mapPresenter.getSmartAreaLayer().isEditable()) {
        mapPresenter.getSmartAreaLayer().clearSavedAreas();
      }
    }

    // A clean id arriving ends the room placeholder.
    if (mapInfo != null && !TextUtils.isEmpty(mapInfo.getCleanId()) && isEditing) {
      isEditing = false;
      if (mapPresenter.getPresenterMode() == 1) {
        if (sweepOrderButton != null && sweepOrderButton.getVisibility() != View.VISIBLE) {
          resetToMapView();
        }
      }
    }
    mapPresenter.setMapInfo(mapInfo);
    shareInfo.setMapInfo(mapInfo);
    // 更新3D界面
    if (mapInfo != null && mapInfo.getOriJson() != null) {
      modelView.loadMap3(mapInfo.getOriJson());
    } else {
      modelView.loadMap3(toOriJson(mapInfo));
    }

    Sweeper sweeper = presenter.getSweeper();
    // Empty map: closes an open editor, hides the path and robot layers, and shows the quick-map
    // animation or the dust or plain empty layout.
    if (mapPresenter.isMapEmpty()) {
      showNewCarpetTips(false, 0);
      if (areaTipView != null && areaTipView.getVisibility() == View.VISIBLE) {

        restoreSweepView(true);

      }

      if (sweeper != null && sweeper.getModel() != null) {
        mapPresenter.getPathLayer().setVisible(false);
        mapPresenter.getSweeperLayer().setVisible(false);
        Logger.debug("getQuicklyMap>>>>" + sweeper.getQuicklyMap());
        if (sweeper.getQuicklyMap() == 1) {
          contentView.setVisibility(View.VISIBLE);
          contentView2.setVisibility(View.GONE);
          quicklyMapTips.setVisibility(View.VISIBLE);
          bottomPanelView.setVisibility(View.GONE);
          if (!lottieAnimation.isAnimating()) {
            lottieAnimation.playAnimation();
          }

        } else {
          // Clears the quick-map guard so that a new request can be sent.
          isRotating = false;

          if (sweeperSupport != null && sweeperSupport.getSupportInDust() == 1) {
            bottomPanelView.setVisibility(View.VISIBLE);
            contentView2.setVisibility(View.GONE);
          } else {
            contentView2.setVisibility(View.VISIBLE);
            bottomPanelView.setVisibility(View.GONE);
          }
          contentView.setVisibility(View.GONE);
          quicklyMapTips.setVisibility(View.GONE);
        }
        if (sweeper.getModelByX100()) {
          secondaryText.setVisibility(View.VISIBLE);
        } else {
          secondaryText.setVisibility(View.GONE);
        }
      }

    } else {

      // Non-empty map: shows the path and robot layers and hides all empty layouts.
      if (sweeper != null && sweeper.getModel() != null) {
        mapPresenter.getPathLayer().setVisible(true);
        mapPresenter.getSweeperLayer().setVisible(true);
        if (contentView2 != null && contentView2.getVisibility() != View.GONE) {
          contentView2.setVisibility(View.GONE);
        }
        if (bottomPanelView != null && bottomPanelView.getVisibility() != View.GONE) {
          bottomPanelView.setVisibility(View.GONE);
        }
        if (contentView != null && contentView.getVisibility() != View.GONE) {
          contentView.setVisibility(View.GONE);
          quicklyMapTips.setVisibility(View.GONE);
          lottieAnimation.cancelAnimation();
        }
      }
      isRotating = false;
    }

    updateAutoOrder(mapInfo);
    handleCleaningAndEnd(mapInfo, sweeper);

    if (sweeper != null) {
      updateSweepStatus(sweeper);
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.error("onActivityResult(requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data + ")");
    // 1003 smart-area editor, 1001 general settings, 1010 carpet adjust, 1020 room attributes.
    if (requestCode == 1003) {
      if (resultCode == RESULT_OK) {
        Serializable serializable = data.getSerializableExtra("data");
        if (serializable instanceof SweepAreaList) {
          mapPresenter.setSmartAreas((SweepAreaList) serializable);
        }
      }
    } else if (requestCode == 1001) {
      if (resultCode == RESULT_OK) {
        // The screen closes before the device, unread count and cache are removed and the unbind
        // broadcast goes out.
        finishActivity();
        SweeperManager.getOrCreate(serialNumber).deleteCurrentSweeper();
        SweeperPrefs.clearMsgUnreadCount(SweeperApplication.getInstance(), serialNumber);
        DeviceCache.remove(serialNumber);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND"));
      }
    } else if (requestCode == 1010) {
      if (resultCode == RESULT_OK) {
        List<SweepArea> areaList = (List<SweepArea>) data.getSerializableExtra("area");
        if (areaList != null && mapPresenter.getBlockAreaLayer() != null) {
          SweepAreaLayer2 sweepAreaLayer2 = mapPresenter.getBlockAreaLayer();
          CarpetAreaLayer areaLayer = mapPresenter.getRoomLayer();
          // Carpet results reset the block caches and load the areas into the block and room
          // layers.
          SweeperPrefs.setCheckOnlyHaveAutoCarpet(getContext(), mapPresenter.getMapInfo().getMapId(), false);
          sweepAreaLayer2.clearSavedAreas();
          sweepAreaLayer2.setPendingCache(false);
          sweepAreaLayer2.loadSweepAreas(areaList);
          areaLayer.loadSweepAreas(areaList);
          if (mapPresenter.getPresenterMode() == 2) {
            setAreaMode();
          }
        }
      }
    } else if (requestCode == 1020) {
      if (resultCode == RESULT_OK) {
        // "isOpen" sets the plan flag; "sweepAreaList" replaces the smart areas and disables the
        // count when a room has water settings.
        if (data.hasExtra("isOpen")) {
          int isOpen = data.getIntExtra("isOpen", 0);
          if (mapPresenter.getVirtualWallLayer() != null && mapPresenter.getVirtualWallLayer().getAreaList() != null) {

            mapPresenter.getVirtualWallLayer().getAreaList().setIsAttrOn(isOpen);

            updateSweepButtons(presenter.getSweeper(), 0);
          }
        } else if (data.hasExtra("sweepAreaList")) {
          SweepAreaList sweepAreaList = (SweepAreaList) data.getSerializableExtra("sweepAreaList");

          Logger.error("onActivityResult(sweepAreaList=" + sweepAreaList + ")");


          if (sweepAreaList != null && sweepAreaList.getValue() != null) {
            List<SweepArea> areaList = sweepAreaList.getValue();
            mapPresenter.getVirtualWallLayer().clearAreas();
            MapInfo mapInfo = mapPresenter.getMapInfo();
            if (mapInfo != null) {
              mapInfo.setSmartArea(sweepAreaList);

              boolean hasWaterPumpArea = false;
              if (areaList != null && areaList.size() > 0) {
                for (SweepArea sweepArea : areaList) {
                  if (!TextUtils.isEmpty(sweepArea.getWindMode()) && sweepArea.getCleanTimes() > 0) {
                    if (sweeperSupport != null && (sweeperSupport.getWaterPump() == 0 || (sweeperSupport.getWaterPump() == 1 && sweepArea.getWaterPump() > 0))) {
                      hasWaterPumpArea = true;
                      break;
                    }
                  }
                }
              }
              bottomSheet.setSweepCountEnabled(!hasWaterPumpArea);
            }

            mapPresenter.setMapInfo(mapInfo);


          }
        }

      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Both icons reuse the more-panel operations.
      case R.id.btn_restore_map_entry:
        // 还原地图
        StatReporter.onEventSimple(getContext(), "3036");
        mapActionListener.onOperation("map_restore_list", 0);
        break;
      case R.id.btn_smart_area_entry:
        // 智能屏蔽区设置
        StatReporter.onEventSimple(getContext(), "3049");
        mapActionListener.onOperation("smart_area", 0);
        break;
      case R.id.button_back: {
        //如果是选区模式，并且有选择了某些区域。
        ShapeLayer blockAreaLayer = mapPresenter.getBlockAreaLayer();
        // Back closes an open block or forbid editor, asking when changes exist, before it closes
        // the screen.
        if (sweeperSupport != null && sweeperSupport.getSupportBlockClean() == 1
            && blockAreaLayer != null && blockAreaLayer.isEditable()) {
          if (areaTipView != null && areaTipView.getVisibility() == View.VISIBLE
              && mapPresenter.getPresenterMode() == 2) {
            if (blockTagChanged) {
              showSweepCancelDialog();
            } else {
              restoreSweepView(true);
            }
            break;
          }
        }
        if (mapPresenter.getSmartAreaLayer() != null
            && mapPresenter.getSmartAreaLayer().isEditable()) {

          if (areaTipView != null && areaTipView.getVisibility() == View.VISIBLE) {
            if (areaChanged) {
              showUnsavedEditDialog();
            } else {
              restoreSweepView(true);
            }
            break;
          }

        }

        finishActivity();
        break;
      }
      // Sharing is blocked during editing and for an empty map.
      case R.id.button_share:
        if (!(areaTipView != null && areaTipView.getVisibility() == View.VISIBLE)) {
          if (!mapPresenter.isMapEmpty()) {
            showPathDialog(null);
          } else {
            ToastUtils2.show(getContext(), R.string.share_tips, Toast.LENGTH_SHORT);
          }
        }
        if (chargingTipShown) {
          StatReporter.onEventSimple(getContext(), "3105");
        }
        break;
      case R.id.image_close_mop_tips:
        bottomPanel.setVisibility(View.GONE);
        SweeperPrefs.setMopModeTips(getContext(), serialNumber, false);
        break;
      case R.id.layout_fast_add_x100: {
        Sweeper sweeper = presenter.getSweeper();
        int mopStatus = sweeper.getMopStatus();
        //判断是否在拖地模式下
        boolean isMopMode = mopStatus == 1 || mopStatus == 2;
        // Quick mapping needs no mop and state 3 or 9; otherwise a tip explains.
        if (!isMopMode && (sweeper.getState() == 3 || sweeper.getState() == 9)) {
          if (sweeper.getQuicklyMap() == 1) {
            ToastUtils2.show(getContext(), R.string.quickly_map_again, Toast.LENGTH_LONG);
          } else if (sweeper.getQuicklyMap() != 1 && !isRotating) {
            presenter.setQuicklyMap();
            isRotating = true;
          } else {
            ToastUtils2.show(getContext(), R.string.quickly_map_again, Toast.LENGTH_LONG);
          }
        } else {
          AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
              .message(getStringSafe(R.string.quickly_map_tip))
              .cancelable(true)
              .cancelOnTouchOutside(false)
              .confirmText(getStringSafe(R.string.know))
              .clickListener((di, which) -> onQuicklyMapTipConfirmed(di, which))
              .build();
          dialogFragment.show(getChildFragmentManager(), "dialog_quickly_map");
        }
        StatReporter.onEventSimple(getContext(), "3127");
        break;
      }
      case R.id.text_forbid_area_tips: {
        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        bundle.putInt("mop", sweeperSupport.getMop());
        bundle.putInt("mopBanArea", sweeperSupport.getMopBanArea());
        ForbidAreaTipsDialog forbidAreaTipsDialog = new ForbidAreaTipsDialog();
        forbidAreaTipsDialog.setArguments(bundle);
        forbidAreaTipsDialog.show(getChildFragmentManager(), "dialog_prompt_forbid_area_tips");
        break;
      }
      case R.id.text_sweep_area_tips: {
        Bundle bundle = new Bundle();
        SweepAreaTipsDialog sweepAreaTipsDialog = new SweepAreaTipsDialog();
        sweepAreaTipsDialog.setArguments(bundle);
        sweepAreaTipsDialog.show(getChildFragmentManager(), "dialog_prompt_sweep_area_tips");
        break;
      }
      case R.id.text_sweep_mop: {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
          if (sweeper.getOnline() != 0) {
            mopController.setMode(sweeper.getMopStatus());
            mopController.show2();
            break;
          }
          ToastUtils2.showAtGravity(getContext(), R.string.error_device_offline_retry_later, Toast.LENGTH_LONG, Gravity.CENTER);
        }
        break;
      }
      case R.id.text_sweep_order: {
        SweepAreaList sweepAreaList = mapPresenter.getVirtualWallLayer().getAreaList();
        // A dimmed order button (alpha below 1) refuses.
        if (sweepOrderButton.getAlpha() < 1.0f) {
          ToastUtils2.showAtGravity(getContext(), R.string.stop_sweep_before_change_sweep_order, Toast.LENGTH_LONG, Gravity.CENTER);
          break;
        }
        if (sweepAreaList != null) {
          StatReporter.onEventSimple(getContext(), "3050");
          // 弹出配置窗口
          sweepOrderEditor.setAuto(sweepAreaList.isAutoOrder());
          sweepOrderEditor.show2();
        }
        break;
      }
      case R.id.text_switch_3d_map:
        //此标记表示要切换到哪个view
        chargingTipShown = !chargingTipShown;
        StatReporter.onStatusEvent(getContext(), "3028", chargingTipShown ? 1 : 0);
        updateMapSwitchIcon(chargingTipShown);
        SweeperPrefs.setIs3dMapShow(getContext(), serialNumber, chargingTipShown);
        bottomSheet.updateModeButtons(chargingTipShown);
        if (chargingTipShown) {
          modelView.setVisibility(View.VISIBLE);
          mapView.setVisibility(View.INVISIBLE);
        } else {
          mapView.setVisibility(View.VISIBLE);
          modelView.setVisibility(View.INVISIBLE);
        }

        break;
      case R.id.text_water_volume: {
        Sweeper sweeper = presenter.getSweeper();

        // Water settings need a mop, and the room plan off in mode 1.
        if (sweeper != null && sweeper.getMopStatus() == 0) {
          ToastUtils2.showAtGravity(getContext(), R.string.install_water_tank_and_mop_first, Toast.LENGTH_LONG, Gravity.CENTER);
          break;
        }

        int autoSweep = countAreas(0);
        if (autoSweep == 1 && mapPresenter.getPresenterMode() == 1) {
          ToastUtils2.showAtGravity(getContext(), R.string.open_sweep_plan_other_tips, Toast.LENGTH_LONG, Gravity.CENTER);
          break;
        }
        // X100 descriptions differ for mainland builds (100, 130, 200 elsewhere); X90 outside
        // mainland uses 40, 70 and 90.
        if (sweeper != null && sweeper.getModelByX100()) {
          //更换提示文字
          if (DensityUtil.isMainland()) {
            cornerButton.setHighDescription(R.string.desc_water_volume_high_x100);
            cornerButton.setMiddleDescription(R.string.desc_water_volume_middle_x100);
            cornerButton.setLowDescription(R.string.desc_water_volume_low_x100);
          } else {
            cornerButton.setHighDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 100));
            cornerButton.setMiddleDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 130));
            cornerButton.setLowDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 200));
          }
        } else if (sweeper != null && sweeper.getModelByX90() && !DensityUtil.isMainland()) {
          cornerButton.setHighDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 40));
          cornerButton.setMiddleDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 70));
          cornerButton.setLowDescription(getContext().getResources().getString(R.string.desc_water_volume_overseas, 90));
        }
        if (sweeper != null) {
          if (sweeper.getAutoWater() == 1) {
            cornerButton.setLevel(4);
          } else {
            cornerButton.setLevel(sweeper.getWater());
          }
        }
        cornerButton.show2();
        break;
      }
      case R.id.tv_map_empty_dust_teacher:
        showDustGuide();
        break;
      case R.id.view_gray_bg:
        toggleMorePanel();
        break;
      default:
        break;
    }

    // Tab clicks: room needs firmware support, online and a map; whole-house needs online; area
    // needs online and a map. In state 1 each asks to pause first.
    if (sweepTabs.isRoomSweepId(v.getId())) {
      //房间清扫
      if (checkFirmwareStatus(sweeperSupport.getRoomSweep())) {
        if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE)
          return;
        if (mapPresenter.getPresenterMode() != 1 && checkDeviceOnline() && !checkMapEmpty()) {
          final Sweeper sweeper = presenter.getSweeper();

          if (sweeper != null && sweeper.getState() == 1) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
                .message(getStringSafe(R.string.switch_room_sweep_pause_current_sweeping_tips))
                .clickListener((di, which) -> pauseAndShowMap3dTip(di, which))
                .build();
            dialogFragment.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
          } else {
            setRoomMode();
            if (chargingTipShown) {
              areaManager.show(getStringSafe(R.string.map3d_only_in_house_tab_display), null);
            }
          }
        }
      }
    } else if (sweepTabs.isTotalSweepId(v.getId())) {
      //全屋清扫
      if (mapPresenter.getPresenterMode() != 0 && checkDeviceOnline()) {
        if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE)
          return;
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null && sweeper.getState() == 1) {
          AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
              .message(getStringSafe(R.string.switch_total_sweep_pause_current_sweeping_tips))
              .clickListener((di, which) -> pauseAndResetSweep(di, which))
              .build();
          dialogFragment.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
        } else {
          startTotalMode();
        }
      }
    } else if (sweepTabs.isAreaSweepId(v.getId())) {
      //区域清扫
      if (carpetQuestionLayout != null && carpetQuestionLayout.getVisibility() == View.VISIBLE)
        return;
      if (mapPresenter.getPresenterMode() != 2 && checkDeviceOnline() && !checkMapEmpty()) {
        final Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null && sweeper.getState() == 1) {
          AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder()
              .message(getStringSafe(R.string.switch_area_sweep_pause_current_sweeping_tips))
              .clickListener((di, which) -> pauseAndResetArea(di, which))
              .build();
          dialogFragment.show(getChildFragmentManager(), "dialog_switch_sweep_method_tips");
        } else {
          setAreaMode();
          maybeShowBlockCleanGuide();
          if (chargingTipShown) {
            areaManager.show(getStringSafe(R.string.map3d_only_in_house_tab_display), null);
          }
        }
      }
    }
  }

  @SuppressLint("CheckResult")
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    Logger.error("onCreate()");
    super.onCreate(savedInstanceState);

    Bundle argument = getArguments();
    if (argument != null) {
      mapCount = argument.getInt("operateType");
      alertMessage = argument.getString("operateContent");
    }
    shareInfo.setSn(serialNumber);

    forbidAreaId = SweeperPrefs.getSmartForbidAreaId(getContext(), serialNumber);

    chargingTipShown = SweeperPrefs.isUse3dMap(getContext()) && SweeperPrefs.isIs3dMapShow(getContext(), serialNumber);

    // Every 10 s, first after 100 ms, asks for a push service check until the fragment is
    // destroyed.
    Flowable.interval(100L, 10000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .compose(this.<Long>observeEvent(BaseFragment.Event.DESTROY))
        .subscribe(l -> startPushCheck(l));

  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    Logger.error("onCreateView()");
    actionBar = inflater.inflate(R.layout.fragment_main_v3, container, false);
    initViews(actionBar);
    // Posted so the panel height is measured before closing.
    actionBar.post(() -> hideMoreContainer());
    return actionBar;
  }

  @Override
  public void onDestroyView() {
    Logger.error("onDestroyView()");
    // Undoes the registrations made in onViewCreated and stops both map view runnables before
    // super.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unitReceiver);
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(carpetReceiver);
    getContext().unregisterReceiver(pushReceiver);
    mapView.removeCallbacks(pendingRunnable);
    if (offlineGuideDialog != null && offlineGuideDialog.isShowing()) {
      offlineGuideDialog.dismissAllowingStateLoss();
    }
    cancelRefresh();

    mapPresenter.disposeSubscription();
    presenter.onDestroy();
    areaManager.cancelTimer();
    SweeperPrefs.getLocalPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
    if (lottieAnimation != null) {
      lottieAnimation.removeAllAnimatorListeners();
      if (lottieAnimation.isAnimating()) {
        lottieAnimation.cancelAnimation();
        lottieAnimation.clearAnimation();
      }
    }
    super.onDestroyView();
  }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        Logger.error("onResume()");
        pixelOffset = DensityUtil.dpToPx(getContext(), 18.0F);
        SweeperMapFragment that = this;
        // From 1 s after resume, a zoom step every 150 ms until pause.
        Flowable.interval(1000L, 150L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(this.<Long>observeEvent(BaseFragment.Event.PAUSE))
                .subscribe(tick -> that.onTickRefresh(tick));
        mapView.postInvalidate();
        onAreaUnitChanged(getContext());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the unit flag and saves the map and path.
        isAreaUnitChanged = false;
        mapPresenter.saveMapInfoAsync();
        mapPresenter.savePathInfoAsync();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.error("onViewCreated()");
        // Presenters first; the layers and callbacks below depend on them.
        presenter = new SweeperPresenter(serialNumber, this);
        this.mapPresenter = new MapPresenter(serialNumber, this);
        mapPresenter.setPathSyncEnabled(true);
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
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

        // Read once and cleared so the flag acts once; unsupported models ignore it.
        chargePileEnabled = SweeperPrefs.isUserConfirmCarpet(getContext(), serialNumber);
        SweeperPrefs.setUserConfirmCarpet(getContext(), serialNumber, false);
        if(!SweeperStateChecker.isSupportedModel(model)){
            if(chargePileEnabled){
                chargePileEnabled = false;
            }
        }

        AreaLayer areaLayer = mapPresenter.getSmartAreaLayer();
        areaLayer.setBListener(onScaleListener);
        areaLayer.setDListener(areaSelector);
        areaLayer.setAListener(furnitureListener);

        SweepAreaOverlay overlay = mapPresenter.getVirtualWallLayer();
        SweepAreaLayer2 sweepLayer = mapPresenter.getBlockAreaLayer();
        sweepLayer.setBListener(onScaleListener);
        sweepLayer.setCListener(onMoveListener);
        sweepLayer.setDListener(areaSelector);
        sweepLayer.setAListener(furnitureListener);

        mapPresenter.getCleanLayer().setBListener(onScaleListener);

        sweepLayer.setModeListener(new SweepAreaLayer2.ModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                if (mapPresenter.getPresenterMode() == 2) {
                    if (sweepLayer.isEditable()) {
                        return;
                    }
                    bottomSheet.setSweepCount(mode);
                    updateSweepCountText(0, 1, 1);
                }
            }
        });


        SweeperMapFragment f = this;
        mapPresenter.setSmartAreaListener((mapInfo, areaList) -> f.onSmartAreaCreated(mapInfo, areaList));
        if (this.sweeperSupport != null) {
            // Support flags size limits and hide unsupported controls.
            MAX_REGION_COUNT = sweeperSupport.getMaxBanArea30() == 1 ? 30 : 15;
            hasPendingCleanEnd = this.sweeperSupport.getSmartArea() == 1;
            if (!hasPendingCleanEnd) {
                sweepTabs.setRoomTabVisible(false);
            }
            cornerButton.setVisible(this.sweeperSupport.getSupportAutoSetWater() == 1);
            bottomSheet.setModel(model);
            bottomSheet.setAddOffLimit(this.sweeperSupport.getMopBanArea() != 0);
            bottomSheet.setHasSweepArea(this.sweeperSupport.getSaveMap() == 1);
            bottomSheet.setHasRoomSweep(this.sweeperSupport.getSetRoomAttrib() == 1);
            bottomSheet.setHasVirtualWall(this.sweeperSupport.getVirtualWall() == 1);
            bottomSheet.setCountButtonFlag(this.sweeperSupport.getCleanTimesInTimer() == 1);
            bottomSheet.setUseSupercharge(this.sweeperSupport.getSupportBlockClean() == 1);
            bottomSheet.setHasSweepCount(this.sweeperSupport.getSupportTotalSweepCount() == 1);
            bottomSheet.setHasCarpetMode(this.sweeperSupport.getSupportEditFurniture() == 1);
            sweepModePopup.setMaxModeVisible(sweeperSupport.getMaxMode() != 0);
            waterPumpButton.setVisibility(sweeperSupport.getWaterPump() == 0 ? View.GONE : View.VISIBLE);
            modeButton.setVisibility(sweeperSupport.getMop() == 0 ? View.GONE : View.VISIBLE);
            areaUnitHelper.setObstaclesVisible(sweeperSupport.getSupportObstaclesTimes() != 0);
            areaLayer.setPolygonAreaEnabled(sweeperSupport.getPolygonArea() != 0);
            overlay.setWaterEnabled(sweeperSupport.getWaterPump() != 0);
            overlay.setWindEnabled(sweeperSupport.getSupportSweepStrategy() != 0);
            sweepLayer.setSupportBlockClean(sweeperSupport.getSupportBlockClean() == 1);
        }

        if (!SweeperPrefs.hasUpdate(getContext(), serialNumber)) {
            // The carpet tip and firmware check run when the update flag is set, or when the
            // carpet flag is set with carpet adjustment.
            if (SweeperPrefs.hasCarpet(getContext(), serialNumber) && sweeperSupport != null && sweeperSupport.getSupportCarpetAdjust() == 1) {
                areaEditor.setVisible(true);
                checkFirmwareUpdate();
            } else {
                areaEditor.setVisible(false);
            }

        } else {
            areaEditor.setVisible(true);
            checkFirmwareUpdate();
        }

        SweeperPrefs.getLocalPrefs(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);
        Bundle args = new Bundle();
        args.putString("sn", serialNumber);
        MoreOptionFragment fragment = new MoreOptionFragment();
        fragment.setArguments(args);
        fragment.setOperationListener(mapActionListener);
        fragment.setOnCloseListener(() -> onSmartAreaTipNoop());
        getChildFragmentManager().beginTransaction().replace(R.id.layout_more_container, fragment).commit();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.unit.changed.ACTION");
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(unitReceiver, filter);
        IntentFilter carpetFilter = new IntentFilter();
        carpetFilter.addAction("com.qihoo.smarthome.EDIT_CARPET");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(carpetReceiver, carpetFilter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(pushReceiver, new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            //noinspection UnspecifiedRegisterReceiverFlag
            getContext().registerReceiver(pushReceiver, new IntentFilter("com.qihoo.smarthome.global.push.connected.ACTION"));
        }

        // The charging-pile tip shows only if the in-dust tip did not.
        if (!showInDustTips(1) && SweeperPrefs.isChargingPieAlwaysNeedPower(getContext(), serialNumber)) {
            areaManager.showPersistent(getStringSafe(R.string.permanent_tips_for_charging_piles), v -> onSettingsClick(v));
        }

        initDimens(getContext());
        // Starts on the whole-house tab, then ship power, auto update, 3D models and the switch
        // icon.
        startTotalMode();
        showShipPowerDialog();
        requestAutoUpdate();
        init3DMap2();
        updateMapSwitchIcon(is3dMode);
    }

    @Override
    public boolean onBackPressed() {
        // Popups close first, one per press.
        if (sweepOrderEditor.isShown()) {
            sweepOrderEditor.hide();
            return true;
        }
        if (cornerButton.isShown()) {
            cornerButton.hide();
            return true;
        }
        if (mopController.isShown()) {
            mopController.hide();
            return true;
        }
        if (sweepModePopup.isShowing()) {
            sweepModePopup.animateCollapse();
            return true;
        }
        // While the more panel is open (carpetPromptShown false), back closes it and never
        // reaches the edit checks below.
        if (!carpetPromptShown) {
            toggleMorePanel();
            return true;
        }

        ShapeLayer layer = mapPresenter.getBlockAreaLayer();
        // Open editors close next, asking when changes exist; false lets the default back run.
        if (sweeperSupport != null) {
            if (sweeperSupport.getSupportBlockClean() == 1) {
                if (layer != null && layer.isEditable() && areaTipView != null && areaTipView.getVisibility() == View.VISIBLE && mapPresenter.getPresenterMode() == 2) {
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
        if (areaLayer != null && areaLayer.isEditable() && areaTipView != null && areaTipView.getVisibility() == View.VISIBLE) {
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
    public void onSweeperError() {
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

        // Only a nonzero error recorded under 3,600,000 ms ago (one hour) shows; -2709 stays
        // persistent.
        if (error != 0 && elapsedTime < 3600000L) {
            String errorString = SweeperErrorHandler.getErrorDesc(error);
            Logger.error("show sweeper error tips: " + errorString);
            if (!TextUtils.isEmpty(errorString)) {
                if (error == -2709) {
                    areaManager.showPersistent(errorString, null);
                } else {
                    areaManager.show(errorString, null);
                }
            }
        }
    }

    /**
     * Empty click handler for dialogs that just close.
     */
    private static void onChargeTipNoop(DialogInterface dialog, int which) {
    }

    private static void onChargeTipCancelNoop(DialogInterface dialog, int which) {
    }

    private static void onChargeTipDismissNoop(DialogInterface dialog, int which) {
    }

    private static void onQuicklyMapTipConfirmed(DialogInterface dialog, int which) {
    }

    /** A shape was picked on a layer: it alone is highlighted there, and on a layer being edited it is selected (dragged, resized, deleted). */
    private void handleShapeSelected(MapLayer layer, MapShape shape) {
        if (layer instanceof ShapeLayer) {
            ((ShapeLayer) layer).setAllSelected(false);
        }
        if (shape != null) {
            shape.setHighlighted(true);
            if (layer instanceof ShapeLayer && ((ShapeLayer) layer).isEditable()) {
                shape.setSelected(true);
            }
        }
    }

    /** A finished clean is offered for sharing: the share dialog, under this title. */
    private void showSweepCompleteTips(String text) {
        showPathDialog(text);
    }

    /** A tap on the in-dust tip opens the in-dust guide and closes the tip. */
    private void onInDustTipClick(View view) {
        areaManager.hide();
        autoForbidDialog = InDustGuideDialog.showDialog(getChildFragmentManager(), serialNumber);
    }

    /** The smart forbid area belongs to the smart-area feature of the robot. */
    private boolean isSmartForbidAreaEnabled() {
        return sweeperSupport != null && sweeperSupport.getSmartArea() == 1;
    }

    /** Map data for the 3D view when the robot sent no original JSON: the map info itself as JSON. */
    private static String toOriJson(MapInfo mapInfo) {
        if (mapInfo == null) {
            return "";
        }
        return new com.google.gson.Gson().toJson(mapInfo);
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

    /**
     * Records the stat event only.
     */
    private void onTrackClickPositive(DialogInterface dialog, int which) {
        StatReporter.onEventSimple(getContext(), "3128");
    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskId) {
        // The status bar is updated for every failed command before any filtering takes place.
        chargeController.updateByErrorCode(cmd);
        // The toast appears only while the fragment is resumed, and never for command "21011" or
        // error code 103.
        if (isResumed() && !TextUtils.equals(cmd, "21011") && code != 103) {
            ToastUtils2.show(getContext(), msg, Toast.LENGTH_LONG);
        }

        if (TextUtils.equals(cmd, "26000")) {
            refreshTipsDialog();
        }

        if (TextUtils.equals(cmd, "26200")) {
            areaEditor.setVisible(false);
        }

        if (TextUtils.equals(cmd, "26100")) {
            mapLoadingOverlay.hide();
        }
        if (TextUtils.equals(cmd, "21024")) {
            mapLoadingOverlay.hide();
        }


    }

    @Override
    public void onAreaList(SweepAreaList areaList) {

    }

    /**
     * Returns the shared map manager.
     */
    @Override
    public MapManager getMapView() {
        return mapInfoHolder;
    }

    private void startPushCheck(Long aLong) {
        // Sends the push check broadcast.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.global.checkPushService"));
    }

    private void updateChargeState(Sweeper sweeper) {
        int state = sweeper.getState();
        int battery = sweeper.getBatteryUse();
        // Shows the robot marker in state 6 or with battery 20 or less: 20 shows, 21 does not.
        mapPresenter.setSweeperShown((state == 6 || battery <= 20));
    }

    private void postRefresh() {
        // Starts heartbeatTask after 1000 ms (it then reposts itself); cancelRefresh removes it
        // from the same view's queue.
        mapView.postDelayed(heartbeatTask, 1000L);
    }

    private void cancelRefresh() {
        // Stops heartbeatTask.
        mapView.removeCallbacks(heartbeatTask);
    }

    private void onTickRefresh(Long tick) {
        // One zoom step per tick.
        mapPresenter.zoom(pixelOffset);
    }

    private void requestAutoUpdate() {
        // Requests auto update data.
        presenter.getAutoUpdateData();
    }

    private void updateMapSwitchIcon(boolean mapShown) {
        // Icon for the current map mode.
        cancelButton.setIconTop(mapShown ? R.drawable.icon_map_switch_3d : R.drawable.icon_map_switch_2d);
    }


}
