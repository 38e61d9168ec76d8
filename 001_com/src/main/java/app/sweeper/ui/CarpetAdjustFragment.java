/*
 * Lets the user edit carpet zones on a sweeper's map and turn three carpet switches on the device
 * on or off. In drawing mode (mode 0), rectangles and circles are added to the room layer.
 * Confirming sends them, together with the block-area zones, as one block-area sweep tagged with a
 * random taskId. In one-key mode (mode 1), tapping rooms on the virtual-wall layer adds or removes
 * room-shaped carpet polygons, and confirming marks the chosen rooms with material 3 and sends the
 * smart-area list under editTaskId. The presenters report each command through the onCommand*
 * callbacks, and the stored task ids decide which widget reacts.
 */
package app.sweeper.ui;

import android.app.Activity;
import carpet.CleanLayerRef;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.carpet.CarpetAreaLayer;
import app.carpet.MapLayer;
import app.carpet.ShapeLayer;
import app.carpet.SweepAreaLayer;
import app.carpet.SweepAreaLayer2;
import app.carpet.SweepAreaOverlay;
import app.common.StatReporter;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.dialog.CarpetTipsDialog;
import map.callback.MapPathHelper;
import map.callback.AreaSelector;
import map.callback.MapTypeHelper;
import app.settings.SweeperPrefs;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.sweeper.ObjectCopier;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.FreeformAreaShape;
import app.sweeper.overlay.PolygonAreaOverlay;
import app.sweeper.overlay.RectAreaOverlay;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.OperateButton;
import app.sweeper.ui2.SettingItem;
import app.sweeper.control.FirmwareUpdateFragment;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The lifecycle fixes the order of setup. onCreate reads the "map" argument, onCreateView builds
 * the widgets and areaAdapter, and onViewCreated creates both presenters from the inherited
 * serialNumber and wires the map layers. Any handler that touches ruleLayer, areaLayer or a
 * presenter assumes onViewCreated has already run. Clicks on plain views arrive in onClick; clicks
 * on OperateButton and SettingItem arrive in onItemClick.
 */
public class CarpetAdjustFragment extends FirmwareUpdateFragment
        implements View.OnClickListener, SweeperMapView, MapListener,
                   BaseItemView.OnItemClickListener {
    private View rootView;
    private View confirmBar;
    private View statusIcon;
    private View statusLayout;

    /**
     * Random id of the block-area sweep sent by a drawing-mode confirm. An answer carrying this id
     * returns sweepAreas to the caller and closes the screen.
     */
    private String taskId;
    private View backButton;
    private TextView titleView;
    /**
     * The same instance is handed to mapView in initViews and returned by getMapView, so the
     * presenters and the view share one manager.
     */
    protected MapManager mapManager = new MapManager();
    protected MapView mapView;
    public OperateButton addRectButton;
    public OperateButton addCircleButton;
    public OperateButton oneKeyButton;
    private OperateButton cancelButton;
    private OperateButton confirmButton;
    private SettingItem carpetDepthButton;
    private SettingItem carpetSuctionButton;
    private SettingItem carpetAutoButton;
    private LoadingOverlay loadingView;
    private SweeperSupport sweeperSupport;
    protected MapPresenter mapLayerManager;
    private SweeperPresenter sweeperPresenter;
    /**
     * Areas sent by the last drawing-mode confirm. They are kept so onCommandAnswered can return
     * them as the "area" extra.
     */
    private List<SweepArea> sweepAreas;
    /**
     * depthTaskId, suctionTaskId and autoTaskId each track one switch's pending command. A toggle
     * sets the id and an answer clears it. A timeout or failure leaves the id set and only reloads
     * the switch.
     */
    private String depthTaskId;
    private String suctionTaskId;
    private String autoTaskId;
    /**
     * Room layer of the map presenter, used as a CarpetAreaLayer. It holds the carpet shapes in
     * both modes and keeps a saved snapshot that cancel and the mode switches restore.
     */
    private CarpetAreaLayer ruleLayer;
    /**
     * Virtual-wall layer, which lists the rooms. It takes taps only while one-key mode has
     * registered layerListener on it.
     */
    private SweepAreaOverlay areaLayer;
    /**
     * Set by adding, reshaping or deleting a carpet shape. While it is true, the back button and
     * the back key show the unsaved-changes dialog instead of leaving.
     */
    private boolean mapEdited = false;
    /**
     * 0 means drawing mode and 1 means one-key mode. startOneKeyAction and stopOneKeyAction switch
     * it; onItemClick, confirmCarpetEdit and onShapeTouchDown read it.
     */
    private int mode = 0;
    /**
     * Room ids chosen as carpet in one-key mode. They are written into the displayed copy's smart
     * area as active ids, and confirmCarpetEdit gives exactly these rooms material 3.
     */
    private List<Integer> selectedRoomIds = new ArrayList<>();
    private float basePadding = 0;
    private float baseMargin = 0;
    private float mediumMargin = 0;
    private float largeMargin = 0;
    private TextView tipsView;
    /**
     * mapInfo is the map that gets edited and sent. processedMapInfo is a deep copy handed to the
     * map presenter, whose active ids are overwritten with selectedRoomIds, so display changes
     * never reach mapInfo.
     */
    private MapInfo mapInfo;
    private MapInfo processedMapInfo;
    /**
     * Non-empty only while a one-key save is pending. Callbacks for command "26100" clear it, and
     * only an answer received while it is set closes the screen.
     */
    private String editTaskId;
    /**
     * Cap on block-area zones plus room-layer shapes together, enforced by addRegion.
     */
    private static int maxRegionCount = 30;
    /**
     * Created in onCreateView before initViews installs its callback. It records which rooms are
     * selected and hides ruleLayer areas by room through that callback.
     */
    private CleanLayerRef areaAdapter;

    /**
     * Installed on ruleLayer in onViewCreated, and on areaLayer only while one-key mode is active.
     * It routes shape taps to onLayerShapeClick.
     */
    private MapTypeHelper layerListener =
            (layer, shape) -> CarpetAdjustFragment.this.onLayerShapeClick(layer, shape);

    /**
     * Room ids of carpet shapes deleted through the confirmation dialog. syncSmartArea clears
     * their material and then empties the set; either mode switch also empties it.
     */
    private Set<Integer> selectedAreaIds = new HashSet<>();
    private AreaSelector shapeTouchListener = (layer, shape) -> onShapeTouchDown(layer, shape);
    private MapPathHelper shapeChangeListener =
            (layer, shape) -> CarpetAdjustFragment.this.onShapeChanged(layer, shape);

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView =
                inflater.inflate(
                        R.layout.fragment_carpet_adjust,
                        container,
                        false);
        setTitle(rootView.findViewById(R.id.layout_title_bar), getString(R.string.p18_carpet_adjust));
        // Must exist before initViews, which sets its callback.
        areaAdapter = new CleanLayerRef();
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Serializable extra under "map". If the argument is absent, both map fields stay null
            // until onMapLoaded supplies a map.
            mapInfo = (MapInfo) bundle.getSerializable("map");
            try {
                // The copy is taken so that later changes to the displayed map's active ids and
                // order leave mapInfo, which confirm sends, unchanged.
                processedMapInfo = ObjectCopier.deepCopy(mapInfo);
            } catch (IOException | ClassNotFoundException e) {

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mapLayerManager != null) {
            // Releases the presenters' subscriptions so callbacks stop reaching this fragment's
            // destroyed views.
            mapLayerManager.disposeSubscription();
        }

        if (sweeperPresenter != null) {
            sweeperPresenter.onDestroy();
        }
    }

    @Override
    public void setMapRect(Rect rect) {
        mapView.setDisplayRect(rect);
    }

    /**
     * Each new map replaces mapInfo and gets a fresh copy. The current one-key selection is then
     * pushed into the copy's smart area before display, so a reload keeps the highlighted rooms.
     */
    @Override
    public void onMapLoaded(MapInfo mapInfo) {
        Logger.debug("onMapChanged mapInfo=" + mapInfo);
        this.mapInfo = mapInfo;
        try {
            processedMapInfo = ObjectCopier.deepCopy(mapInfo);
        } catch (IOException | ClassNotFoundException e) {

        }
        // Visibility of the one-key button follows the new map: the button is shown only when a
        // smart-area room list exists.
        updateOneKeyVisibility(processedMapInfo);
        if (processedMapInfo != null && processedMapInfo.getSmartArea() != null) {
            processedMapInfo.getSmartArea().setActiveIds(selectedRoomIds);
            processedMapInfo.getSmartArea().setAutoOrder(true);
        }
        mapLayerManager.setMapInfo(processedMapInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.postInvalidate();
    }

    /**
     * Applies the same active ids to the copy as onMapLoaded, then fits the map inside the padding
     * set by onMapCenter.
     */
    @Override
    public void onMapViewReady() {
        if (processedMapInfo != null && processedMapInfo.getSmartArea() != null) {
            processedMapInfo.getSmartArea().setActiveIds(selectedRoomIds);
            processedMapInfo.getSmartArea().setAutoOrder(true);
        }
        mapLayerManager.setMapInfo(processedMapInfo);
        onMapCenter();
    }

    @Override
    public void onMapCenter() {
        // Until initDimensions runs in onViewCreated, all four values are 0.
        mapView.setMapPadding(basePadding, mediumMargin, baseMargin, largeMargin);
    }

    private void initViews() {
        backButton = rootView.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.layout_title);
        confirmBar = rootView.findViewById(R.id.layout_confirm_bar);

        mapView = rootView.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);

        addRectButton =
                new OperateButton(
                        rootView.findViewById(R.id.layout_add_sweep_area_rect),
                        R.drawable.icon_button_add_sweep_area_rect,
                        R.string.block_sweep_add_rect,
                        this);

        addCircleButton =
                new OperateButton(
                        rootView.findViewById(R.id.layout_add_sweep_area_circle),
                        R.drawable.icon_button_add_sweep_area_circle,
                        R.string.block_sweep_add_circle,
                        this);

        oneKeyButton =
                (new OperateButton(
                        rootView.findViewById(R.id.layout_one_key),
                        R.drawable.icon_button_set_room_carpet,
                        R.string.carpet_adjust_one_key,
                        this));

        cancelButton =
                (new OperateButton(
                        rootView.findViewById(R.id.layout_cancel),
                        R.drawable.icon_button_cancel,
                        R.string.cancel,
                        this));
        confirmButton =
                (new OperateButton(
                        rootView.findViewById(R.id.layout_confirm),
                        R.drawable.icon_button_confirm,
                        R.string.effective_immediately,
                        this));

        // At this point processedMapInfo comes only from the fragment arguments; onMapLoaded
        // re-evaluates the button later.
        updateOneKeyVisibility(processedMapInfo);

        loadingView =
                (new LoadingOverlay(rootView.findViewById(R.id.layout_loading)));
        // Keeps the overlay clickable, so taps behind it do not reach the map while a command is
        // pending.
        loadingView.setClickableState(true);
        loadingView.hide();

        carpetDepthButton =
                new SettingItem(
                        rootView.findViewById(R.id.layout_carpet_depth),
                        R.drawable.icon_carpet_setting_depth,
                        R.string.carpet_setting_depth_sweep,
                        this);
        carpetSuctionButton =
                new SettingItem(
                        rootView.findViewById(R.id.layout_carpet_setting_suction),
                        R.drawable.icon_carpet_setting_suction,
                        R.string.carpet_setting_suction,
                        this);
        carpetAutoButton =
                new SettingItem(
                        rootView.findViewById(R.id.layout_carpet_auto_recognize),
                        R.drawable.icon_carpet_auto_recognize,
                        R.string.carpet_setting_auto_recognize,
                        this);
        statusLayout = rootView.findViewById(R.id.layout_open_close_status);
        statusIcon = rootView.findViewById(R.id.tv_open_close_status);
        statusLayout.setOnClickListener(this);
        tipsView = rootView.findViewById(R.id.text_carpet_tips);
        tipsView.setOnClickListener(this);
        // initViews runs before onViewCreated assigns ruleLayer, so both callbacks check it for
        // null. getAreaIdByRoom returns -1 when the layer is not yet set, the same value used
        // elsewhere for "no area".
        areaAdapter.setCallback(new CleanLayerRef.Callback() {
            @Override
            public void setHiddenById(int roomId, boolean hidden) {
                if (ruleLayer != null) {
                    ruleLayer.setHiddenById(roomId, hidden);
                }
            }

            @Override
            public int getAreaIdByRoom(int roomId) {
                if (ruleLayer != null) {
                    return ruleLayer.getAreaIdByRoom(roomId);
                }
                return -1;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_back) {
            // A dirty edit asks whether to save; otherwise the screen closes at once.
            if (mapEdited) {
                showUnsavedDialog();
            } else {
                finishActivity();
            }
        } else if (id == R.id.text_carpet_tips) {
            StatReporter.onEventSimple(getContext(), "3013");
            new CarpetTipsDialog().show(getChildFragmentManager(), "dialog_carpet_tips");
        } else if (id == R.id.layout_open_close_status) {
            // Toggles the carpet settings panel
            if (carpetDepthButton != null && carpetDepthButton.isVisibleItem()) {
                // The depth item's visibility stands for the panel state. If the device lacks
                // depth cleaning, that item stays hidden, so every tap takes the open branch.
                updateCarpetStatus(false);
            } else {
                updateCarpetStatus(true);
            }
        }
    }

    @Override
    public void onItemClick(BaseItemView itemView) {
        if (itemView == cancelButton) {
            // Rolls the room layer back to its last saved snapshot before closing, discarding any
            // unconfirmed shapes.
            ruleLayer.restoreSweepAreas();
            finishActivity();
        } else if (itemView == confirmButton) {
            confirmCarpetEdit();
        } else if (itemView == addRectButton) {
            StatReporter.onEventSimple(getContext(), "3004");
            mapEdited = true;
            SweepAreaLayer2 blockAreaLayer = mapLayerManager.getBlockAreaLayer();
            // If the block layer is not loaded, its areas are saved before a new zone is added.
            if (blockAreaLayer != null && !blockAreaLayer.isLoaded()) {
                blockAreaLayer.saveAreas();
            }
            // An empty area type adds a rectangle; "normal_circle" adds a circle.
            addRegion("");
        } else if (itemView == addCircleButton) {
            StatReporter.onEventSimple(getContext(), "3005");
            mapEdited = true;
            SweepAreaLayer2 blockAreaLayer = mapLayerManager.getBlockAreaLayer();
            if (blockAreaLayer != null && !blockAreaLayer.isLoaded()) {
                blockAreaLayer.saveAreas();
            }
            addRegion("normal_circle");
        } else if (itemView == oneKeyButton) {
            // The one-key button toggles between the two modes.
            if (mode == 0) {
                startOneKeyAction();
            } else {
                stopOneKeyAction();
            }
        } else if (itemView == carpetDepthButton) {
            // Depth cleaning is switchable only when support reports exactly 1; any other value
            // ignores the tap.
            if (sweeperSupport != null && sweeperSupport.getSupportCarpetDepthClean() == 1) {
                StatReporter.onEventSimple(getContext(), "3016");
                // The switch flips at once and is disabled until the device answers. onCommandAnswered
                // enables it again, and a timeout or failure reloads the real state from the
                // sweeper.
                boolean enabled = !carpetDepthButton.isChecked();
                depthTaskId = sweeperPresenter.setCarpetDepthOn(enabled);
                carpetDepthButton.setChecked(enabled);
                // The event carries the new state, 1 for on and 0 for off.
                StatReporter.onStatusEvent(getContext(), "3019", enabled ? 1   : 0);
                carpetDepthButton.setEnabledWithProgress(false);
            }
        } else if (itemView == carpetSuctionButton) {
            // Like the depth switch, this branch checks sweeperSupport for null before reading
            // the carpet mode.
            if (sweeperSupport != null && checkFirmwareStatus(sweeperSupport.getCarpetMode())) {
                StatReporter.onEventSimple(getContext(), "3015");
                boolean enabled = !carpetSuctionButton.isChecked();
                suctionTaskId = sweeperPresenter.setCarpetOn(enabled);
                carpetSuctionButton.setChecked(enabled);
                StatReporter.onStatusEvent(getContext(), "3018", enabled ? 1   : 0);
                carpetSuctionButton.setEnabledWithProgress(false);
            }
        } else if (itemView == carpetAutoButton) {
            // Unlike the other two switches, auto recognition has no support check before sending.
            StatReporter.onEventSimple(getContext(), "3014");
            boolean enabled = !carpetAutoButton.isChecked();
            autoTaskId = sweeperPresenter.setCarpetAuto(enabled);
            carpetAutoButton.setChecked(enabled);
            StatReporter.onStatusEvent(getContext(), "3017", enabled ? 1   : 0);
            carpetAutoButton.setEnabledWithProgress(false);
        }
        // Redraws after every item click, so layer changes made above appear at once.
        mapView.postInvalidate();
    }

    @Override
    public boolean onBackPressed() {
        if (mapEdited) {
            showUnsavedDialog();
            // Returning true consumes the back key while the dialog decides; false lets the host
            // handle it.
            return true;
        }
        return false;
    }

    @Override
    public void onCommandSent(String cmd, String taskid) {
        Logger.debug("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskid + ")");
        // The loading overlay appears for the drawing-mode sweep, or for command "26100" only
        // while a one-key save is pending.
        if (TextUtils.equals(taskid, taskId)) {
            loadingView.showDeferred();
        } else if (TextUtils.equals(cmd, "26100") && !TextUtils.isEmpty(editTaskId)) {
            loadingView.showDeferred();
        }
    }

    @Override
    public void onCommandTimeout(String cmd, String taskid) {
        Logger.debug("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskid + ")");
        // Command "26100" is matched by its command number before any task id, so it takes this
        // branch whatever its taskid. It also ends a pending one-key save.
        if (TextUtils.equals(cmd, "26100")) {
            loadingView.hide();
            editTaskId = null;
        } else if (TextUtils.equals(taskid, taskId)) {
            loadingView.hide();
            ToastUtils2.show(getContext(), R.string.error_network_request_timeout, Toast.LENGTH_LONG);
        } else if (TextUtils.equals(depthTaskId, taskid)) {
            // On a switch timeout, the checked state is read back from the sweeper model, undoing
            // the optimistic flip, and the switch is enabled again.
            refreshCarpetDepth();
            carpetDepthButton.setEnabledWithProgress(true);
            ToastUtils2.show(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
        } else if (TextUtils.equals(suctionTaskId, taskid)) {
            refreshCarpetAutoBoost();
            carpetSuctionButton.setEnabledWithProgress(true);
            ToastUtils2.show(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
        } else if (TextUtils.equals(autoTaskId, taskid)) {
            refreshCarpetAutoRecognize();
            carpetAutoButton.setEnabledWithProgress(true);
            ToastUtils2.show(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskid) {
        Logger.debug(
                "onSendCmdFaild(cmd="
                        + cmd
                        + ", taskid="
                        + taskid
                        + ",code="
                        + code
                        + ",msg="
                        + msg
                        + ")");
        // Same routing as onCommandTimeout, but without toasts.
        if (TextUtils.equals(cmd, "26100")) {
            loadingView.hide();
            editTaskId = null;
        } else if (TextUtils.equals(taskid, taskId)) {
            loadingView.hide();
        } else if (TextUtils.equals(depthTaskId, taskid)) {
            refreshCarpetDepth();
            carpetDepthButton.setEnabledWithProgress(true);
        } else if (TextUtils.equals(suctionTaskId, taskid)) {
            refreshCarpetAutoBoost();
            carpetSuctionButton.setEnabledWithProgress(true);
        } else if (TextUtils.equals(autoTaskId, taskid)) {
            refreshCarpetAutoRecognize();
            carpetAutoButton.setEnabledWithProgress(true);
        }
    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskid) {
        Logger.debug(
                "onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskid + ")");
        if (TextUtils.equals(cmd, "26100")) {
            loadingView.hide();
            // An answer to "26100" always hides the loader. The edit broadcast is sent and the
            // screen closes only if editTaskId shows that this screen started the save.
            if (!TextUtils.isEmpty(editTaskId)) {
                editTaskId = null;
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(new Intent("com.qihoo.smarthome.EDIT_CARPET"));
                finishActivity();
            }
        } else if (TextUtils.equals(taskid, taskId)) {
            loadingView.hide();
            Intent intent = new Intent();
            // sweepAreas holds the list sent by confirmCarpetEdit under this taskId.
            intent.putExtra("area", (Serializable) sweepAreas);
            setResult(Activity.RESULT_OK, intent);
            finishActivity();
        } else if (TextUtils.equals(depthTaskId, taskid)) {
            // The optimistic checked state is kept; only the pending id is cleared and the switch
            // re-enabled.
            depthTaskId = null;
            carpetDepthButton.setEnabledWithProgress(true);
        } else if (TextUtils.equals(suctionTaskId, taskid)) {
            suctionTaskId = null;
            carpetSuctionButton.setEnabledWithProgress(true);
        } else if (TextUtils.equals(autoTaskId, taskid)) {
            autoTaskId = null;
            carpetAutoButton.setEnabledWithProgress(true);
        }
    }

    @Override
    public void onMapReady() {
        Logger.debug("onLoadMapComplete");
        // After the map loads, the presenter is put in view mode and the current carpet areas are
        // saved as the snapshot that cancel and the mode switches restore.
        mapLayerManager.setViewMode();
        if (ruleLayer != null) {
            ruleLayer.saveAreas();
            ruleLayer.selectLastOnly();
        }
    }

    @Override
    public void onSweepStatusChanged() {
        super.onSweepStatusChanged();
        // On a status change, the switches are read again from the sweeper model so their checked
        // states match the device.
        refreshCarpetDepth();
        refreshCarpetAutoBoost();
        refreshCarpetAutoRecognize();
    }

    @Override
    public MapManager getMapView() {
        return mapManager;
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(
                view,
                savedInstanceState);

        // Both presenters need serialNumber from the superclass, and every layer lookup below
        // depends on mapLayerManager, so they are created first.
        mapLayerManager = new MapPresenter(serialNumber, this);
        sweeperPresenter = new SweeperPresenter(serialNumber, this);
        mapLayerManager.updateSweeperModel();
        sweeperPresenter.onCreate();

        // All three ruleLayer listeners are set here: tap goes to onLayerShapeClick, touch-down to
        // onShapeTouchDown and reshape to onShapeChanged.
        ruleLayer = mapLayerManager.getRoomLayer();
        ruleLayer.setBListener(layerListener);
        ruleLayer.setDListener(shapeTouchListener);
        ruleLayer.setAListener(shapeChangeListener);
        areaLayer = mapLayerManager.getVirtualWallLayer();
        areaLayer.setWindEnabled(true);
        // The smart-area and block-area layers are hidden, leaving the carpet layer and the room
        // list visible.
        mapLayerManager.getSmartAreaLayer().setVisible(false);
        mapLayerManager.getBlockAreaLayer().setVisible(false);

        sweeperPresenter.initData();

        // Read after initData. updateCarpetStatus just below depends on it to decide which
        // switches to show.
        this.sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);

        updateCarpetStatus(true);
        initDimensions(getContext());
        // Initial checked states come from the sweeper model, if the presenter already has one.
        refreshCarpetDepth();
        refreshCarpetAutoBoost();
        refreshCarpetAutoRecognize();
        // Show the carpet tips once
        if (SweeperPrefs.shouldShowEditAreaTips(getContext(), 6)) {
            SweeperPrefs.setShowEditAreaTips(getContext(), 6, false);
            // Reuses the tip click path, including its stat event, to open the tips dialog on
            // first visit.
            onClick(tipsView);
        }
    }

    private void initDimensions(Context context) {
        // These padding values are used only by onMapCenter.
        basePadding = baseMargin = DensityUtil.dpToPx(context, 10.0F);
        mediumMargin = DensityUtil.dpToPx(context, 90.0F);
        largeMargin = DensityUtil.dpToPx(context, 150.0F);
    }

    /**
     * The switch is checked only when the device value is exactly 1. A missing sweeper leaves the
     * switch as it is.
     */
    private void refreshCarpetDepth() {
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            carpetDepthButton.setChecked(sweeper.getCarpetDepthClean() == 1);
        }
    }

    private void refreshCarpetAutoBoost() {
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            carpetSuctionButton.setChecked(sweeper.getAutoBoost() == 1);
        }
    }

    private void refreshCarpetAutoRecognize() {
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            carpetAutoButton.setChecked(sweeper.getCarpetAutoRecognize() == 1);
        }
    }

    /**
     * After a drag or resize, each overlay type writes its geometry back into its SweepArea. Other
     * shape types are ignored and do not mark the map as edited.
     */
    private void onShapeChanged(MapLayer layer, MapShape mapShape) {
        Logger.debug("onChanged(layer=" + layer + ", shape=" + mapShape + ")");
        if (mapShape instanceof PolygonAreaOverlay) {
            mapEdited = true;
            ((PolygonAreaOverlay) mapShape).syncPolygon();
        } else if (mapShape instanceof RectAreaOverlay) {
            mapEdited = true;
            ((RectAreaOverlay) mapShape).syncRectToArea();
        } else if (mapShape instanceof CircleAreaOverlay) {
            mapEdited = true;
            ((CircleAreaOverlay) mapShape).syncCircleToArea();
        }
    }

    /**
     * Room-layer taps handle deletion; virtual-wall taps add or remove a room's carpet. Any other
     * layer is ignored.
     */
    private void onLayerShapeClick(MapLayer layer, MapShape mapShape) {
        Logger.debug("onClick(layer=" + layer + ", shape=" + mapShape + ")");

        ShapeLayer shapeLayer = (ShapeLayer) layer;
        if (layer == mapLayerManager.getRoomLayer()) {
            // A pressed carpet shape asks to be deleted
            CarpetAreaLayer cleanAreaLayer = (CarpetAreaLayer) shapeLayer;
            if (mapShape instanceof PolygonAreaOverlay) {
                PolygonAreaOverlay polygonShape = (PolygonAreaOverlay) mapShape;
                // Only a shape that is already pressed goes on to deletion; a tap on an unpressed
                // shape does nothing here. The press is cleared before the dialog.
                if (!polygonShape.isPressed()) {
                    return;
                }
                mapEdited = true;
                polygonShape.setPressed(false);
                // Polygons provide their area through getAreaSynced, while rectangles and circles
                // use getArea.
                SweepArea area = polygonShape.getAreaSynced();
                int areaId = area.getId();
                int roomId = area.getRelativeRoom();
                confirmDeleteShape(area, polygonShape, cleanAreaLayer, roomId, areaId);
            } else if (mapShape instanceof RectAreaOverlay) {
                RectAreaOverlay rectShape = (RectAreaOverlay) mapShape;
                if (!rectShape.isPressed()) {
                    return;
                }
                mapEdited = true;
                rectShape.setPressed(false);
                SweepArea area = rectShape.getArea();
                int areaId = area.getId();
                int roomId = area.getRelativeRoom();
                confirmDeleteShape(area, rectShape, cleanAreaLayer, roomId, areaId);
            } else if (mapShape instanceof CircleAreaOverlay) {
                CircleAreaOverlay circleShape = (CircleAreaOverlay) mapShape;
                if (!circleShape.isPressed()) {
                    return;
                }
                mapEdited = true;
                circleShape.setPressed(false);
                SweepArea area = circleShape.getArea();
                int areaId = area.getId();
                int roomId = area.getRelativeRoom();
                confirmDeleteShape(area, circleShape, cleanAreaLayer, roomId, areaId);
            }
        } else if (layer == mapLayerManager.getVirtualWallLayer()) {
            // Tapping a room toggles it as a carpet area
            SweepAreaOverlay cleanAreaLayer = (SweepAreaOverlay) shapeLayer;
            if (mapShape instanceof FreeformAreaShape) {
                FreeformAreaShape area = (FreeformAreaShape) mapShape;
                // The state is read before toggleShape, so true means this tap deselects the room.
                boolean selected = area.isSelected();
                cleanAreaLayer.toggleShape(mapShape);
                // The value from getFillColor is used as the room id in every step below.
                int roomId = area.getFillColor();
                if (selected) {
                    // A room with no carpet polygon yields -1. It is then left in selectedRoomIds,
                    // and only the adapter unselects it.
                    int areaId = ruleLayer.getAreaIdByRoom(roomId);
                    if (areaId != -1) {
                        ruleLayer.removeAreaById(areaId);
                        // remove(int) removes by position, so the id is first turned into its
                        // index. Calling remove(roomId) would treat the id as a position. Example:
                        // [4, 7] with room 7 gives index 1 and leaves [4].
                        int index = selectedRoomIds.indexOf(roomId);
                        if (index >= 0 && index < selectedRoomIds.size()) {
                            selectedRoomIds.remove(index);
                        }
                    }
                    if (areaAdapter != null) {
                        areaAdapter.unselect(roomId);
                    }
                } else {
                    // Selecting adds a polygon in the room's exact outline, tagged as carpet.
                    ruleLayer.addPolyArea(area.getPoints(), roomId,
                            "normal_poly", "tag_carpet");
                    // The contains check keeps a room from being listed twice on this path.
                    if (!selectedRoomIds.contains(area.getFillColor())) {
                        selectedRoomIds.add(area.getFillColor());
                    }
                    if (areaAdapter != null) {
                        areaAdapter.select(roomId);
                    }
                }
            }
        }
    }

    private void onUnsavedDialogClick(DialogInterface dialog, int which) {
        // The negative button, labelled cancel, discards changes and leaves. The positive button,
        // labelled save, runs the confirm path. Dismissing the dialog does neither.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            finishActivity();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            confirmCarpetEdit();
        }
    }

    private void setRegionSelected(int areaId) {
        mapLayerManager.getBlockAreaLayer().setSelected(areaId, false);
    }

    /**
     * Areas with a non-empty cache type are removed at once. In that case their room is not added
     * to selectedAreaIds, so syncSmartArea leaves that room's material as it is.
     */
    private void confirmDeleteShape(
            SweepArea sweepArea,
            MapShape mapShape,
            SweepAreaLayer cleanAreaLayer,
            int roomId,
            int areaId) {
        // Fetched before the dialog so the lambda can capture it.
        SweepAreaLayer2 blockAreaLayer = mapLayerManager.getBlockAreaLayer();

        // Areas without a cache type ask for confirmation before deletion
        if (sweepArea != null && TextUtils.isEmpty(sweepArea.getCacheType())) {
            String message = getStringSafe(R.string.block_sweep_delete_carpet_big_area_content);
            // The default text is kept unless auto recognition is on. Then tiny-carpet areas still
            // get the default text, while other areas get the second text.
            if (sweeperPresenter.getSweeper() != null
                    && sweeperPresenter.getSweeper().getCarpetAutoRecognize() != 0) {
                if (TextUtils.equals(sweepArea.getMode(), "mode_tiny_carpet")) {
                    StatReporter.onEventSimple(getContext(), "3063");
                    message = getStringSafe(R.string.block_sweep_delete_carpet_big_area_content);
                } else {
                    StatReporter.onEventSimple(getContext(), "3064");
                    message =
                            getStringSafe(R.string.block_sweep_delete_carpet_big_area_content_two);
                }
            }
            new AlertDialogFragment.Builder()
                    .title(getStringSafe(R.string.block_sweep_delete_carpet_title))
                    .message(message)
                    .cancelText(getStringSafe(R.string.cancel))
                    .confirmText(getStringSafe(R.string.delete))
                    .clickListener(
                            (dialog, which) ->
                                    onDeleteConfirmed(
                                            cleanAreaLayer,
                                            mapShape,
                                            blockAreaLayer,
                                            areaId,
                                            roomId,
                                            dialog,
                                            which))
                    .build()
                    .show(getChildFragmentManager(), "dialog_delete_carpet");
        } else {
            setRegionSelected(areaId);
            cleanAreaLayer.removeShape(mapShape);
            cleanAreaLayer.selectLastOnly();
            blockAreaLayer.setSelected(areaId, false);
            cleanAreaLayer.invalidate();
        }
    }

    private void onDeleteConfirmed(
            SweepAreaLayer cleanAreaLayer,
            MapShape mapShape,
            SweepAreaLayer2 blockAreaLayer,
            int areaId,
            int roomId,
            DialogInterface dialog,
            int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            cleanAreaLayer.removeShape(mapShape);
            cleanAreaLayer.selectLastOnly();
            blockAreaLayer.setSelected(areaId, false);
            cleanAreaLayer.invalidate();

            // A negative room means the shape has no linked room, so there is nothing to clear in
            // syncSmartArea.
            if (roomId >= 0) {
                selectedAreaIds.add(roomId);
            }

            setRegionSelected(areaId);
        }
    }

    private void updateCarpetStatus(boolean open) {
        if (open) {
            statusIcon.setBackground(
                    ContextCompat.getDrawable(
                            getContext(), R.drawable.icon_carpet_status_open));
            // Each switch is shown only if the device supports it. Without sweeperSupport, the
            // items keep whatever visibility they had.
            if (sweeperSupport != null) {
                carpetDepthButton.setVisibleItem(sweeperSupport.getSupportCarpetDepthClean() != 0);
                carpetSuctionButton.setVisibleItem(sweeperSupport.getCarpetMode() != 0);
                carpetAutoButton.setVisibleItem(sweeperSupport.getSupportCarpetAdjust() != 0);
            }
        } else {
            statusIcon.setBackground(
                    ContextCompat.getDrawable(
                            getContext(), R.drawable.icon_carpet_status_close));
            carpetDepthButton.setVisibleItem(false);
            carpetSuctionButton.setVisibleItem(false);
            carpetAutoButton.setVisibleItem(false);
        }
    }

    private void showUnsavedDialog() {
        // Back dismisses the dialog but an outside touch does not; a dismissal keeps the user on
        // this screen.
        new AlertDialogFragment.Builder()
                .message(getString(R.string.edit_un_save_dialog_title_desc))
                .cancelable(true)
                .cancelOnTouchOutside(false)
                .cancelText(getStringSafe(R.string.cancel))
                .confirmText(getStringSafe(R.string.save))
                .clickListener(
                        (dialog, which) -> CarpetAdjustFragment.this.onUnsavedDialogClick(dialog, which))
                .build()
                .show(getChildFragmentManager(), "dialog_back");
    }

    private void updateOneKeyVisibility(MapInfo mapInfo) {
        // Returns early when called before initViews has built the button.
        if (oneKeyButton == null) return;

        if (mapInfo != null
                && mapInfo.getSmartArea() != null
                && mapInfo.getSmartArea().getValue() != null) {
            oneKeyButton.setRootVisibility(View.VISIBLE);
        } else {
            oneKeyButton.setRootVisibility(View.GONE);
        }
    }

    /**
     * Entering one-key mode rolls back unconfirmed drawings, preselects rooms that already have
     * carpet polygons, then selects every remaining room except kitchens and toilets. Example:
     * rooms 1 (kitchen), 2 and 3, with a polygon already on room 3. selectedRoomIds becomes [3],
     * then room 2 is added, giving [3, 2]; room 1 stays out.
     */
    private void startOneKeyAction() {
        StatReporter.onEventSimple(getContext(), "3062");
        mode = 1;
        selectedAreaIds.clear();
        oneKeyButton.setIcon(R.drawable.icon_button_cancel_room_carpet);
        oneKeyButton.setTitle(getStringSafe(R.string.carpet_adjust_one_key_cancel));
        addRectButton.setContentVisible(false);
        addCircleButton.setContentVisible(false);
        // A saved snapshot is restored first, so shapes drawn but not confirmed in drawing mode
        // are dropped.
        if (ruleLayer.hasSavedAreas()) {
            ruleLayer.restoreSweepAreas();
            ruleLayer.unselectAll();
        }
        List<SweepArea> ruleSweepAreaList = ruleLayer.getSweepAreas();

        Logger.debug("startOneKeyAction ruleSweepAreaList=" + ruleSweepAreaList);

        if (ruleLayer != null && mapInfo != null && mapInfo.getSmartArea() != null) {
            // The adapter gets the current carpet areas together with the map's room list.
            areaAdapter.load(ruleSweepAreaList, mapInfo.getSmartArea().getValue());
        }

        ruleLayer.setShowOutline(false);
        // This new snapshot is what stopOneKeyAction restores, which removes the room polygons
        // added below.
        ruleLayer.saveAreas();
        areaLayer.setWindEnabled(true);
        if (!areaLayer.isReadOnly()) {
            areaLayer.enterEditMode();
        }
        selectedRoomIds.clear();
        List<SweepArea> ruleList = ruleLayer.getSelectedAreas();
        if (ruleList != null && ruleList.size() > 0) {
            for (SweepArea cleanRuleArea : ruleList) {
                // Only room polygons, with an active value of "normal_poly" or "depth_poly" and a
                // linked room, count as already selected rooms.
                if (TextUtils.equals(cleanRuleArea.getActive(), "normal_poly")
                        && cleanRuleArea.getRelativeRoom() != -1) {
                    selectedRoomIds.add(cleanRuleArea.getRelativeRoom());
                    if (areaAdapter != null) {
                        areaAdapter.select(cleanRuleArea.getRelativeRoom());
                    }
                } else if (TextUtils.equals(cleanRuleArea.getActive(), "depth_poly") &&
                        cleanRuleArea.getRelativeRoom() != -1) {
                    selectedRoomIds.add(cleanRuleArea.getRelativeRoom());
                    if (areaAdapter != null) {
                        areaAdapter.select(cleanRuleArea.getRelativeRoom());
                    }
                }
            }
        }
        // Every remaining room except kitchens and toilets becomes a carpet area
        SweepAreaList sweepAreaList = areaLayer.getAreaList();
        if (sweepAreaList != null && sweepAreaList.getValue() != null) {
            for (SweepArea sweepArea : sweepAreaList.getValue()) {
                if (!selectedRoomIds.contains(sweepArea.getId())
                        && !TextUtils.equals(sweepArea.getRoomType(), "kitchen")
                        && !TextUtils.equals(sweepArea.getRoomType(), "toilet")) {
                    if (areaAdapter != null) {
                        areaAdapter.select(sweepArea.getId());
                    }
                    selectedRoomIds.add(sweepArea.getId());
                    ruleLayer.addPolyArea(
                            sweepArea.getPoints(),
                            sweepArea.getId(),
                            "normal_poly", "tag_carpet");
                }
            }
            areaLayer.markActive();
        }
        if (selectedRoomIds != null && selectedRoomIds.size() > 0) {
            ruleLayer.invalidate();
        }
        // Registers the tap listener on the room list; stopOneKeyAction removes it again.
        areaLayer.setBListener(layerListener);
    }

    private void confirmCarpetEdit() {
        // In one-key mode, the save goes to the smart-area list; drawing mode sends a block-area
        // sweep instead.
        if (mode == 1) {
            Logger.debug("CarpetAdjustFragment newSelectIdList=" + selectedRoomIds);
            if (mapInfo != null) {
                if (mapInfo.getSmartArea() != null) {
                    // Material 3 marks a room as carpet
                    List<SweepArea> sweepAreaList = mapInfo.getSmartArea().getValue();
                    if (sweepAreaList != null) {
                        for (SweepArea sweepArea : sweepAreaList) {
                            // Every material-3 room is first reset to 0, then the selected rooms
                            // get 3. Example: room 2 has material 3, room 5 has 0, and the
                            // selection is [5]. Room 2 becomes 0 and room 5 becomes 3.
                            if (sweepArea.getMaterial() == 3) {
                                sweepArea.setMaterial(0);
                            }
                            if (selectedRoomIds.contains(sweepArea.getId())) {
                                sweepArea.setMaterial(3);
                            }
                        }
                    }

                    Logger.debug(
                            "CarpetAdjustFragment SweepAreaList="
                                    + mapInfo.getSmartArea());

                    // The returned id marks the save as pending, so the "26100" answer broadcasts
                    // and closes the screen.
                    editTaskId =
                            sweeperPresenter.setSmartAreaInfo(
                                    mapInfo.getCleanId(),
                                    "editCarpet",
                                    mapInfo.getSmartArea());

                    Logger.debug("CarpetAdjustFragment taskId=" + taskId);
                }

                // Edit mode ends and the snapshot is dropped whenever mapInfo exists, even with no
                // smart area to send.
                areaLayer.exitEditMode();
                ruleLayer.clearSavedAreas();
            }
        } else {
            // Dropping the snapshots keeps the current shapes. Otherwise a later restore could
            // bring back the old ones.
            ruleLayer.clearSavedAreas();

            SweepAreaLayer2 blockAreaLayer = mapLayerManager.getBlockAreaLayer();
            blockAreaLayer.setPendingCache(false);
            blockAreaLayer.clearSavedAreas();

            List<SweepArea> sweepAreaList = blockAreaLayer.getSweepAreasExcludingCarpet();
            List<SweepArea> carpetAreaList = ruleLayer.getSelectedAreas();

            Logger.debug(
                    "CarpetAdjustFragment carpetAreaList="
                            + carpetAreaList
                            + "   sweepAreaList="
                            + sweepAreaList);

            // The sweep list holds the non-carpet block zones followed by the selected carpet
            // areas.
            sweepAreaList.addAll(carpetAreaList);
            sweepAreas = sweepAreaList;
            taskId = UUID.randomUUID().toString();

            // Runs before the sweep is sent, so rooms whose carpet was deleted lose their material
            // first.
            syncSmartArea();

            sweeperPresenter.startBlockAreaSweep(
                    "homePage",
                    sweepAreas,
                    "tag_mixed",
                    taskId,
                    blockAreaLayer.getSelectedIds(),
                    false,
                    false);
        }
    }

    private void addRegion(String areaType) {
        SweepAreaLayer2 blockAreaLayer = mapLayerManager.getBlockAreaLayer();
        List<SweepArea> sweepAreas = blockAreaLayer.getSweepAreasExcludingCarpet();
        List<MapShape> mapShapes = mapLayerManager.getRoomLayer().getShapes();
        // Block zones and room-layer shapes share the cap. Example: 25 block zones plus 5 shapes
        // gives 30, which reaches the cap, so the add is refused with a toast.
        if (sweepAreas.size() + mapShapes.size() >= maxRegionCount) {
            ToastUtils2.show(
                    getContext(), getString(R.string.region_max_count, maxRegionCount),
                    Toast.LENGTH_SHORT);
        } else {
            // The new zone is sized from the map view's size and tagged as carpet, then selected
            // alone so it can be moved at once.
            ruleLayer.addRectArea(mapView.getWidth(), mapView.getHeight(), areaType,
                    "tag_carpet");
            ruleLayer.selectLastOnly();
        }
    }

    private void stopOneKeyAction() {
        mode = 0;
        selectedAreaIds.clear();
        oneKeyButton.setIcon(R.drawable.icon_button_set_room_carpet);
        oneKeyButton.setTitle(getStringSafe(R.string.carpet_adjust_one_key));
        addRectButton.setContentVisible(true);
        addCircleButton.setContentVisible(true);
        // Un-hides the areas that the adapter hid by room during one-key mode.
        ruleLayer.clearHiddenIds();
        if (ruleLayer.hasSavedAreas()) {
            // Restores the snapshot from startOneKeyAction, which drops the room polygons added in
            // one-key mode.
            ruleLayer.restoreSweepAreas();
            ruleLayer.unselectAll();
        }
        ruleLayer.setShowOutline(true);
        // Saves a fresh snapshot of the restored shapes for cancel and for the next mode switch.
        ruleLayer.saveAreas();
        ruleLayer.selectLastOnly();
        areaLayer.setWindEnabled(false);
        if (!areaLayer.isReadOnly()) {
            areaLayer.exitEditMode();
        }
        selectedRoomIds.clear();
        areaLayer.resetActive();
        // With the listener removed, taps on rooms are no longer handled.
        areaLayer.setBListener(null);
    }

    /**
     * Does nothing unless a carpet shape's deletion was confirmed. It sends the virtual-wall
     * layer's area list only when clearMaterialFor returns true and a map is loaded.
     */
    public void syncSmartArea() {
        if (selectedAreaIds == null || selectedAreaIds.size() == 0) {
            return;
        }
        SweepAreaOverlay areaLayer = mapLayerManager.getVirtualWallLayer();

        boolean ret = areaLayer.clearMaterialFor(selectedAreaIds);
        // The local mapInfo is the presenter's copy and supplies the cleanId. The active ids and
        // order below come from the field this.mapInfo, whose smart area was never given
        // selectedRoomIds.
        MapInfo mapInfo = mapLayerManager.getMapInfo();
        if (ret && areaLayer.getAreaList() != null && mapInfo != null) {
            SweepAreaList sweepAreaList = mapLayerManager.getVirtualWallLayer().getAreaList();
            if (this.mapInfo != null && this.mapInfo.getSmartArea() != null) {
                sweepAreaList.setActiveIds(this.mapInfo.getSmartArea().getActiveIds());
                sweepAreaList.setAutoOrder(this.mapInfo.getSmartArea().isAutoOrder());
            }
            if (sweepAreaList != null
                    && sweepAreaList.getValue() != null
                    && sweeperSupport != null
                    && sweeperSupport.getSupportSweepStrategy() == 1) {
                // Fill in defaults the sweep strategy needs
                for (SweepArea sweepArea : sweepAreaList.getValue()) {
                    // An empty wind mode becomes "auto", and zero clean times and zero water pump
                    // become 1. Values that are already set are kept.
                    if (TextUtils.isEmpty(sweepArea.getWindMode())) {
                        sweepArea.setWindMode("auto");
                    }
                    if (sweepArea.getCleanTimes() == 0) {
                        sweepArea.setCleanTimes(1);
                    }
                    if (sweepArea.getWaterPump() == 0) {
                        sweepArea.setWaterPump(1);
                    }
                }
            }
            // Emptied before sending, so a repeated call returns early.
            selectedAreaIds.clear();
            sweeperPresenter.setSmartAreaInfo(mapInfo.getCleanId(), "editCarpet", sweepAreaList);
        }
    }

    private void onShapeTouchDown(MapLayer layer, MapShape shape) {
        Logger.debug("onTouchDown(layer=" + layer + ", shape=" + shape + ")");
        ((ShapeLayer) layer).setAllSelected(false);
        shape.setHighlighted(true);
        // In drawing mode the touched zone alone is selected: it drags and resizes (one-key mode toggles rooms by a tap).
        if (mode == 0) {
            ((ShapeLayer) layer).getShapes().forEach(other -> other.setSelected(other == shape));
        }
    }

}
