/*
 * Runs the room editing screen for one map: renaming, merging and splitting rooms, rebuilding the
 * smart areas, drawing clip rectangles, rotating the map and toggling per-room cleaning settings.
 * onCreate reads a MapInfo from the arguments and keeps a deep copy of it; onViewCreated builds
 * the presenters and attaches listeners to the map layers; onMapViewReady and onMapLoaded then
 * push map info into the MapPresenter. Rename, split and clip edits set editMode and show the
 * confirm bar, and cancelEdit or onConfirmAction then undo or commit according to editMode before
 * resetEditUi restores the normal panel. Merge and refresh confirm through a dialog and send at
 * once. Every commit goes through SweeperPresenter, whose replies, timeouts and failures return
 * through the onCommand callbacks, matched by command code and task id.
 */
package sweeper.smartarea.editor

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import carpet.CleanLayerRef

import clipmap.ClipMapTipsDialog

import com.airbnb.lottie.LottieAnimationView
import com.qihoo.common.widget.TextButton
import com.qihoo.common.widget.ToastUtils2
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.entity.MapInfo
import com.qihoo.smarthome.sweeper.entity.SweepArea
import com.qihoo.smarthome.sweeper.entity.SweepAreaList
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo
import com.qihoo.smarthome.sweeper.entity.SweeperSupport
import com.qihoo.smarthome.sweeper.map.MapListener
import com.qihoo.smarthome.sweeper.map.MapManager
import com.qihoo.smarthome.sweeper.map.MapView
import com.qihoo.smarthome.sweeper.map.NativeHelper
import com.qihoo.smarthome.sweeper.map.shape.MapShape
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter

import app.common.AppUtils
import app.common.StatReporter

import app.sweeper.control.FirmwareUpdateFragment

import app.dialog.RenameRoomDialog

import app.sweeper.overlay.RectAreaOverlay
import app.sweeper.overlay.FreeformAreaShape

import app.sweeper.ui2.BaseItemView
import app.sweeper.ui2.IconItemView
import app.sweeper.ui2.LoadingOverlay
import app.sweeper.ui2.SettingItem

import app.carpet.ClipMapLayer
import app.carpet.DragLineShape
import app.carpet.MapLayer
import app.carpet.SweepAreaOverlay

import map.callback.AreaSelector
import map.callback.MapPathHelper
import map.callback.MapTypeHelper

import com.qihoo.smarthome.sweeper.control.SweeperManager

import app.settings.SweeperPrefs

import sweeper.MapPresenter
import sweeper.SweeperMapView

import unnamed.BackgroundHelper

import app.sweeper.DensityUtil
import app.sweeper.Logger
import app.sweeper.ObjectCopier

/**
 * 智能区域编辑页：房间重命名、合并、拆分、刷新智能区、清洁划区及房间设置项。
 */
class SmartAreaEditorFragment : FirmwareUpdateFragment(), SweeperMapView, MapListener, BaseItemView.OnSelectListener {

    /**
     * Working map info taken from ObjectCopier.deepCopy of the "map" argument. onMapLoaded copies
     * a new non-empty cleanId into it, and its cleanId and mapId are what the save, refresh and
     * clip submissions send.
     */
    private var mapInfo: MapInfo? = null
    /**
     * Sends device commands and reports the outcome through the onCommand callbacks. It is created
     * in onViewCreated and destroyed in onDestroyView, so every use goes through a safe call.
     */
    private var presenter: SweeperPresenter? = null
    /**
     * Owns the map layers (virtual wall, room, dock, cleaning, forbidden, sweeper). It is created
     * in onViewCreated, so listeners and helpers that run before then see null and do nothing.
     */
    private var mapController: MapPresenter? = null
    /**
     * Capability flags of the device, queried once in onViewCreated. The checks treat null
     * differently per feature: the room settings panel shows when it is null, while the three
     * setting toggles return early.
     */
    private var sweeperSupport: SweeperSupport? = null

    /**
     * Bottom action buttons; each one reports taps to onSelectChanged with a selected flag, and
     * the room actions are enabled or disabled by updateSelectionButtons according to how many
     * rooms are selected.
     */
    private var renameButton: IconItemView? = null
    private var mergeButton: IconItemView? = null
    private var splitButton: IconItemView? = null
    private var refreshButton: IconItemView? = null
    private var cancelButton: IconItemView? = null
    private var confirmButton: IconItemView? = null
    /**
     * Shown (deferred) when command 26100 or 21035 is sent and hidden again on the reply, a
     * timeout or a failure for those same commands.
     */
    private var loadingView: LoadingOverlay? = null

    /**
     * Setting rows in the collapsible panel. Their checked state is re-read from the sweeper by
     * the updateXToggle methods and is set ahead of the reply when the user toggles them.
     */
    private var hallwaySetting: SettingItem? = null
    private var kitchenToiletSetting: SettingItem? = null
    private var materialSetting: SettingItem? = null

    /** 存在未保存的房间修改（重命名、拆分线等） */
    private var hasUnsavedRoomEdit = false

    /** 0 重命名、1 合并、2 拆分、3 清洁划区 */
    private var editMode = 0
    /**
     * Action requested by the caller through the "actionIndex" argument. The value 1 makes
     * onMapReady open rename once and then reset it to 0, so later map-ready events do not repeat
     * the action.
     */
    private var pendingActionIndex: Int? = 0
    /**
     * Whether the settings panel is expanded; setCarpetPanelOpen writes it and toggleCarpetPanel
     * reads it to flip the state.
     */
    private var carpetOpen = false
    /**
     * Latest map info as delivered, kept apart from the working mapInfo copy. saveSmartAreaEdits
     * takes the active area ids from its smart area.
     */
    private var currentMapInfo: MapInfo? = null
    /**
     * Handed to the MapView in initViews and returned by getMapView, so the view and this screen
     * draw through the same manager.
     */
    private var mapManager = MapManager()
    /**
     * Collects the serial number, the current map info and the sweeper position as the callbacks
     * deliver them.
     */
    private var shareInfo = SweepShareInfo()
    /**
     * Tracks which rooms carry the carpet layer. Its listener forwards hidden changes to the room
     * layer and resolves room ids to area ids there, returning -1 when there is no room layer.
     */
    private var carpetHelper: CleanLayerRef? = null
    /**
     * Passed to setActiveIds each time map info is handed to the map controller. It is cleared on
     * refresh, merge, split and on a click on a numbered room.
     */
    private var activeSmartAreaIds: MutableList<Int> = ArrayList()
    /**
     * Set by saveSmartAreaEdits when an area's material moves to or from 3. It is cleared in
     * backupRoomNames when a rename starts and again once the editCarpet command is sent.
     */
    private var carpetChanged = false
    private var carpetEditPending = false
    /**
     * elapsedRealtime of the last rename dialog opened; showRenameDialog ignores calls that come
     * within 1000 ms of it.
     */
    private var lastRenameClickTime = 0L

    /**
     * Task ids returned by the presenter setters. The command callbacks compare an incoming taskId
     * with them to find which setting row to restore or re-enable.
     */
    private var hallwayTaskId: String? = null
    private var kitchenToiletTaskId: String? = null
    private var materialTaskId: String? = null

    // 清洁划区提交的 taskId
    private var clipTaskId: String? = null
    /**
     * Whether the clip rectangles changed since clip editing began. The clip layer listeners and
     * addClipRegion set it, resetEditUi and confirmClip clear it, and onBackPressed uses it to
     * choose between a save prompt and a plain cancel.
     */
    private var mapEdited = false

    /**
     * Upper bound on clip rectangles; addClipRegion refuses to add once the cleaning layer holds
     * this many shapes.
     */
    private val maxRegionCount = 30

    // Listeners
    private val clickListener = MapTypeHelper { layer, shape ->
        Logger.error("onClick(layer=$layer, shape=$shape)")
        // A click deletes a rectangle only when it reports isPressed. The layer then calls
        // selectLastOnly and redraws, so the remaining set keeps a selection.
        if (layer is ClipMapLayer && shape is RectAreaOverlay && shape.isPressed) {
            mapEdited = true // 标记编辑
            layer.removeShape(shape)
            layer.selectLastOnly()
            layer.invalidate()
        }
    }

    private val touchDownListener = AreaSelector { layer, shape ->
        Logger.error("onTouchDown(layer=$layer, shape=$shape)")
        if (layer is ClipMapLayer) {
            mapEdited = true // 标记编辑
            // Clears all selections, then marks only the touched shape as selected, comparing by
            // identity so an equal but different shape stays unselected.
            layer.setAllSelected(false)
            shape.setHighlighted(true)
            layer.shapes.forEach { it.isSelected = it === shape }
        }
    }

    private val changeListener = MapPathHelper { layer, shape ->
        Logger.error("onChanged(layer=$layer, shape=$shape)")
        val sweeperLayer = mapController?.sweeperLayer
        // After a rectangle is moved or resized, syncRectToArea brings its area data in line with
        // the drawn rect. If the rect now covers a visible charging pile, a warning is shown, but
        // the rectangle stays where it is.
        if (shape is RectAreaOverlay) {
            mapEdited = true // 标记编辑
            shape.syncRectToArea()
            // 检测是否覆盖充电座
            if (sweeperLayer != null && sweeperLayer.isChargingPileVisible
                && shape.isPointInBounds(sweeperLayer.chargingPilePos)) {
                showCoverChargingPileWarning()
            }
        }
    }

    /**
     * Snapshot taken by backupRoomNames when rename starts. Names and room types are keyed by the
     * shape's index in the wall layer, and materials by the area id; restoreRoomsFromBackup and
     * saveSmartAreaEdits read them back.
     */
    private val oldRoomNames = SparseArray<String?>()
    private val oldRoomTypes = SparseArray<String?>()
    private val oldRoomMaterials = SparseArray<Int>()

    /**
     * Every shape on the virtual wall layer is assumed to be a FreeformAreaShape. Any other shape type
     * throws a ClassCastException.
     */
    private val selectedRooms: List<FreeformAreaShape>?
        get() = mapController?.virtualWallLayer?.shapes?.filter { it.isSelected }?.map { it as FreeformAreaShape }

    /**
     * Complement of selectedRooms. Merge and split keep these rooms' SweepArea tags and add the
     * new areas after them.
     */
    private val unselectedRooms: List<FreeformAreaShape>?
        get() = mapController?.virtualWallLayer?.shapes?.filter { !it.isSelected }?.map { it as FreeformAreaShape }

    override fun getMapView(): MapManager
        = mapManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view tree inflated here is what initViews and onViewCreated later look up by id
        // through view!!.
        return inflater.inflate(R.layout.fragment_smart_area_editer_v3, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // The "map" argument is required: a missing bundle or a missing value makes this non-null
        // cast throw.
        val info = bundle?.getSerializable("map") as MapInfo
        currentMapInfo = info
        // currentMapInfo keeps the argument object itself, while mapInfo receives the deep copy
        // that the editing code changes.
        mapInfo = ObjectCopier.deepCopy(info)
        // getInt falls back to 0 when "actionIndex" is absent, which means no pending action.
        pendingActionIndex = arguments?.getInt("actionIndex", 0)
        Logger.error("onCreate() -> mMapInfo=$mapInfo")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Subscriptions are disposed and the presenter destroyed before super, while both objects
        // are still reachable.
        mapController?.disposeSubscription()
        presenter?.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the map on resume; setMapRect skips the redraw while the fragment is not
        // resumed.
        view?.findViewById<MapView>(R.id.view_sweeper_map)?.postInvalidate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first because it creates renameButton and the setting rows that this
        // method later retitles and updates.
        initViews()
        presenter = SweeperPresenter(serialNumber, this)
        mapController = MapPresenter(serialNumber, this)
        shareInfo.sn = serialNumber
        // The presenter is started and the device model refreshed before the capability lookup and
        // the layer wiring below.
        presenter?.onCreate()
        mapController?.updateSweeperModel()
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber)

        // The helper's listener calls into mapController, which has just been created, so hidden
        // changes and area lookups reach the room layer.
        carpetHelper = CleanLayerRef().apply {
            setListener(object : CleanLayerRef.Listener {
                override fun onHiddenChanged(id: Int, hidden: Boolean) {
                    mapController?.roomLayer?.setHiddenById(id, hidden)
                }
                override fun getAreaId(id: Int): Int {
                    return mapController?.roomLayer?.getAreaIdByRoom(id) ?: -1
                }
            })
        }

        // 旋转地图按钮：支持 carpetAdjust 时显示
        if (sweeperSupport != null && sweeperSupport!!.supportCarpetAdjust == 1) {
            view.findViewById<TextButton>(R.id.layout_rotate_map).visibility = View.VISIBLE
        } else {
            view.findViewById<TextButton>(R.id.layout_rotate_map).visibility = View.GONE
        }

        // The clip tips and add-region buttons only show in clip editing (editMode 3), and
        // updateEditModeUi brings them up.
        view.findViewById<TextButton>(R.id.text_clip_tips).visibility = View.GONE
        view.findViewById<TextButton>(R.id.layout_clip_map_add).visibility = View.GONE

        // 清洁划区按钮：支持 clipMap 时显示
        if (sweeperSupport != null && sweeperSupport!!.clipMap == 1) {
            view.findViewById<TextButton>(R.id.layout_clip_map).visibility = View.VISIBLE
        } else {
            view.findViewById<TextButton>(R.id.layout_clip_map).visibility = View.GONE
        }

        // 设置房间点击监听
        mapController?.virtualWallLayer?.let { vw ->
            vw.setBListener(MapTypeHelper { layer, shape -> handleRoomClick(layer, shape) })
            // Room taps on the virtual wall layer go to handleRoomClick; the other flags adjust
            // how that layer draws its rooms.
            vw.setWindEnabled(true)
            vw.setHighlighted(true)
            vw.setSkipNumbering(true)
        }
        // The block area layer and room outlines stay hidden on this screen so the room shapes can
        // be edited unobstructed.
        mapController?.blockAreaLayer?.isVisible = false
        mapController?.roomLayer?.setShowOutline(false)

        // 清洁划区编辑图层事件
        mapController?.cleaningLayer?.setBListener(clickListener)
        mapController?.cleaningLayer?.setDListener(touchDownListener)
        mapController?.cleaningLayer?.setAListener(changeListener)

        // Loads the device data; the sweeper read right after this selects the rename button
        // title.
        presenter?.initData()

        val sweeper = presenter?.getSweeper()
        // Only X100-model sweepers get the alternative rename title.
        if (sweeper != null && sweeper.modelByX100) {
            renameButton?.setTitle(getString(R.string.rename_x100))
        } else {
            renameButton?.setTitle(getString(R.string.rename))
        }

        // The screen opens with the settings panel expanded and each toggle synced from the
        // sweeper; a null sweeper leaves all three unchecked.
        setCarpetPanelOpen(true)
        updateHallwayToggle()
        updateKitchenToggle()
        updateMaterialToggle()
    }

    /**
     * Returns true when the back press is consumed. Clip editing with the confirm bar visible
     * comes first: with edits, a dialog offers cancel or save; without them, the edit is cancelled
     * at once.
     */
    override fun onBackPressed(): Boolean {
        if (editMode == 3 && view!!.findViewById<LinearLayout>(R.id.layout_confirm_bar).visibility == View.VISIBLE) {
            if (mapEdited) {
                // 有编辑但未保存
                AlertDialogFragment.Builder()
                    .cancelText(getStringSafe(R.string.cancel))
                    .confirmText(getStringSafe(R.string.save))
                    .message(getString(R.string.edit_un_save_dialog_title_desc))
                    .clickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            cancelEdit()
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            confirmClip()
                        }
                    }
                    .build()
                    .show(childFragmentManager, "prompt_save_clip_data_dialog")
            } else {
                // 没有编辑，直接退回
                cancelEdit()
            }
            // Consumed even when cancelEdit ran directly, so the screen stays open after leaving
            // clip mode.
            return true
        }
        // Only the positive button closes the activity, discarding the unsaved room edits;
        // dismissing the dialog any other way keeps the user on the screen.
        if (hasUnsavedRoomEdit) {
            AlertDialogFragment.Builder()
                .message(getString(R.string.the_new_room_settings_have_not_been_saved_tips))
                .clickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finishActivity()
                    }
                }
                .build()
                .show(childFragmentManager, "prompt_save_data_dialog")
            return true
        }
        return super.onBackPressed()
    }

    /**
     * The sweeper marker is shown when the state is 6 or the battery use value is at most 20. For
     * example, a value of 15 shows it, while 50 with a state other than 6 hides it.
     */
    override fun onBatteryUseChanged() {
        val sweeper = presenter?.getSweeper()
        if (sweeper != null) {
            mapController?.setSweeperShown(sweeper.state == 6 || sweeper.getBatteryUse() <= 20)
        }
    }

    /**
     * Binds every click target and creates the item wrappers. Each IconItemView and SettingItem
     * gets this fragment as its listener, so every tap ends in onSelectChanged.
     */
    fun initViews() {
        view!!.let { root ->
            root.findViewById<ImageButton>(R.id.button_back).setOnClickListener { v ->
                if (!onBackPressed()) finishActivity()
            }
            root.findViewById<MapView>(R.id.view_sweeper_map).setMapManager(mapManager)
            root.findViewById<MapView>(R.id.view_sweeper_map).setOnMapListener(this)

            // 底部操作按钮
            renameButton = IconItemView(root.findViewById(R.id.layout_rename), R.drawable.icon_rename_area_selector, getString(R.string.rename), this)
            mergeButton = IconItemView(root.findViewById(R.id.layout_merge), R.drawable.icon_merge_area_selector, getString(R.string.merge_area), this)
            splitButton = IconItemView(root.findViewById(R.id.layout_split), R.drawable.icon_split_area_selector, getString(R.string.split_area), this)
            refreshButton = IconItemView(root.findViewById(R.id.layout_refresh), R.drawable.icon_refresh_area_selector, getString(R.string.refresh_smart_area), this)
            cancelButton = IconItemView(root.findViewById(R.id.layout_cancel), R.drawable.icon_button_cancel, getString(R.string.cancel), this)
            confirmButton = IconItemView(root.findViewById(R.id.layout_confirm), R.drawable.icon_button_confirm, getString(R.string.save), this)
            // The empty listener makes the confirm bar consume taps, so they do not fall through
            // to the map beneath it.
            root.findViewById<LinearLayout>(R.id.layout_confirm_bar).setOnClickListener { v -> }
            loadingView = LoadingOverlay(root.findViewById(R.id.layout_loading))
            // Setting the loading overlay clickable lets it take touches while it is shown.
            loadingView?.setClickableState(true)

            // 拆分引导（Lottie 动画）
            root.findViewById<FrameLayout>(R.id.layout_split_area_guide)
                .setOnClickListener { root.findViewById<FrameLayout>(R.id.layout_split_area_guide).visibility = View.GONE }

            // 房间设置面板切换
            root.findViewById<LinearLayout>(R.id.layout_open_close_status).setOnClickListener { v -> toggleCarpetPanel() }

            // 旋转地图
            root.findViewById<TextButton>(R.id.layout_rotate_map).setOnClickListener { v -> rotateMap() }

            // 清洁划区按钮
            root.findViewById<TextButton>(R.id.layout_clip_map).setOnClickListener { v -> startClipEdit() }

            // 清洁划区提示与增加区域按钮
            root.findViewById<TextButton>(R.id.text_clip_tips).setOnClickListener { v -> showClipMapTips() }
            root.findViewById<TextButton>(R.id.layout_clip_map_add).setOnClickListener { v -> addClipRegion() }

            // 设置项
            hallwaySetting = SettingItem(root.findViewById(R.id.layout_hallway_depth), R.drawable.icon_carpet_setting_depth, R.string.setting_hallway_sweep_two_count_setting, this)
            kitchenToiletSetting = SettingItem(root.findViewById(R.id.layout_kitchen_toilet_last_sweep), R.drawable.icon_last_sweep, R.string.setting_kitchen_toilet_last_sweep, this)
            materialSetting = SettingItem(root.findViewById(R.id.layout_material), R.drawable.icon_material_setting, R.string.setting_material_content, this)
        }
    }

    /**
     * Swaps the toggle icon and shows or hides the setting rows. Room settings appear only when
     * room types are supported or the capabilities are unknown, and the material row is hidden in
     * both branches.
     */
    private fun setCarpetPanelOpen(open: Boolean) {
        carpetOpen = open
        view!!.let { root ->
            if (open) {
                root.findViewById<TextView>(R.id.tv_open_close_setting)
                    .setBackground(BackgroundHelper.getDrawable(root.findViewById<TextView>(R.id.tv_open_close_setting).getContext(), R.drawable.icon_carpet_status_open))
                // supportRoomType 0 hides the whole open panel; any other value, or a null
                // sweeperSupport, shows it.
                val isVisibleRoomSetting = sweeperSupport == null || sweeperSupport!!.supportRoomType != 0
                if (!isVisibleRoomSetting) {
                    root.findViewById<LinearLayout>(R.id.layout_open).visibility = View.GONE
                } else {
                    root.findViewById<LinearLayout>(R.id.layout_open).visibility = View.VISIBLE
                }
                hallwaySetting?.setVisibleItem(isVisibleRoomSetting)
                kitchenToiletSetting?.setVisibleItem(isVisibleRoomSetting)
                materialSetting?.setVisibleItem(false)
            } else {
                root.findViewById<TextView>(R.id.tv_open_close_setting)
                    .setBackground(BackgroundHelper.getDrawable(root.findViewById<TextView>(R.id.tv_open_close_setting).getContext(), R.drawable.icon_carpet_status_close))
                hallwaySetting?.setVisibleItem(false)
                kitchenToiletSetting?.setVisibleItem(false)
                materialSetting?.setVisibleItem(false)
            }
        }
    }

    /**
     * Flips the panel using carpetOpen as the current state.
     */
    fun toggleCarpetPanel() {
        if (carpetOpen) {
            setCarpetPanelOpen(false)
        } else {
            setCarpetPanelOpen(true)
        }
    }

    // ── 地图事件 ──

    override fun onMapReady() {
        // 同步地毯房间
        carpetHelper?.updateRooms(mapController?.roomLayer?.getSweepAreas(), mapController?.virtualWallLayer?.areaList?.value)
        // Runs after the carpet helper has synced its rooms, so the rename started here works on a
        // loaded room layer. The panel is collapsed first to make room for the edit bar.
        if (pendingActionIndex != null && pendingActionIndex == 1) {
            pendingActionIndex = 0
            setCarpetPanelOpen(false)
            startRename()
        }
    }

    override fun onMapCenter() {
        view?.findViewById<MapView>(R.id.view_sweeper_map)?.centerMap()
    }

    // ── 设备事件 ──

    override fun onCommandSent(cmd: String?, taskId: String?) {
        Logger.error("onSendCmdStart(cmd=$cmd, taskid=$taskId)")
        // Only commands 26100 and 21035 put up the loading overlay; all other commands are sent
        // silently.
        if (cmd == "26100") {
            loadingView?.showDeferred()
        } else if (cmd == "21035") {
            loadingView?.showDeferred()
        }
    }

    /**
     * For a timed-out command, the overlay or the rotate spinner is released first. A matching
     * setting task then has its toggle re-read from the sweeper, undoing the optimistic change,
     * and is re-enabled with a timeout toast.
     */
    override fun onCommandTimeout(cmd: String?, taskId: String?) {
        Logger.error("onSendCmdTimeout(cmd=$cmd, taskid=$taskId)")
        if (cmd == "21035") {
            loadingView?.hide()
            ToastUtils2.showResToast(context, R.string.error_network_request_timeout, Toast.LENGTH_LONG)
        } else if (cmd == "26100") {
            loadingView?.hide()
            ToastUtils2.showResToast(context, R.string.error_network_request_timeout, Toast.LENGTH_LONG)
        } else if (cmd == "26200") {
            view!!.findViewById<View>(R.id.layout_rotate_map_loading).visibility = View.GONE
        }

        // The task id is kept after a timeout, so a late reply with that id still re-enables the
        // row in onCommandAnswered.
        if (taskId == hallwayTaskId) {
            updateHallwayToggle()
            hallwaySetting?.setEnabledWithProgress(true)
            ToastUtils2.showResToast(context, R.string.error_wait_result_timeout, Toast.LENGTH_SHORT)
        } else if (taskId == kitchenToiletTaskId) {
            updateKitchenToggle()
            kitchenToiletSetting?.setEnabledWithProgress(true)
            ToastUtils2.showResToast(context, R.string.error_wait_result_timeout, Toast.LENGTH_SHORT)
        } else if (taskId == materialTaskId) {
            updateMaterialToggle()
            materialSetting?.setEnabledWithProgress(true)
            ToastUtils2.showResToast(context, R.string.error_wait_result_timeout, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Failures always show the message from the device layer. They release the same loading views
     * as a timeout and restore a matching setting row without the timeout toast.
     */
    override fun onCommandFailed(cmd: String?, code: Int, msg: String?, taskId: String?) {
        Logger.error("onSendCmdFaild(cmd=$cmd, code=$code, msg=$msg, taskid=$taskId)")
        ToastUtils2.showToast(context, msg, Toast.LENGTH_LONG)
        if (cmd == "21035") {
            loadingView?.hide()
        } else if (cmd == "26100") {
            loadingView?.hide()
        } else if (cmd == "26200") {
            view!!.findViewById<View>(R.id.layout_rotate_map_loading).visibility = View.GONE
        }
        if (taskId == hallwayTaskId) {
            updateHallwayToggle()
            hallwaySetting?.setEnabledWithProgress(true)
        } else if (taskId == kitchenToiletTaskId) {
            updateKitchenToggle()
            kitchenToiletSetting?.setEnabledWithProgress(true)
        } else if (taskId == materialTaskId) {
            updateMaterialToggle()
            materialSetting?.setEnabledWithProgress(true)
        }
    }

    /**
     * Replies release the loading views and finish the matching setting task. A 26100 reply
     * confirms the save and may send the carpet broadcast; a 26200 reply with code -5 stops the
     * rotation with a firmware update notice.
     */
    override fun onCommandAnswered(cmd: String?, data: String?, taskId: String?) {
        Logger.error("onResponse(cmd=$cmd, data=$data, taskid=$taskId")
        if (cmd == "21035") {
            loadingView?.hide()
        } else if (cmd == "26100") {
            ToastUtils2.showResToast(context, R.string.save_ok, Toast.LENGTH_SHORT)
            loadingView?.hide()
            if (carpetEditPending && context != null) {
                carpetEditPending = false
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("com.qihoo.smarthome.EDIT_CARPET"))
            }
        } else if (cmd == "26200") {
            val code = AppUtils.getJsonInt(data, "code")
            // Other 26200 codes leave the rotate spinner up until onMapLoaded sees a new map id,
            // or until a timeout or failure arrives.
            if (code == -5) {
                view!!.findViewById<View>(R.id.layout_rotate_map_loading).visibility = View.GONE
                ToastUtils2.showResToast(context, R.string.not_available_in_firmware_update, Toast.LENGTH_LONG)
            }
        }

        // The matching task id is cleared and its row re-enabled. The checked state set when the
        // user toggled it is kept as the outcome.
        if (taskId == hallwayTaskId) {
            hallwayTaskId = null
            hallwaySetting?.setEnabledWithProgress(true)
        } else if (taskId == kitchenToiletTaskId) {
            kitchenToiletTaskId = null
            kitchenToiletSetting?.setEnabledWithProgress(true)
        } else if (taskId == materialTaskId) {
            materialTaskId = null
            materialSetting?.setEnabledWithProgress(true)
        }
    }

    /**
     * Receives map updates from the controller. A change of map id ends a running rotation, a new
     * cleanId is copied into the working mapInfo, and a deep copy of the incoming info with the
     * active ids is handed to the controller.
     */
    override fun onMapLoaded(mapInfo: MapInfo?) {
        Logger.error("onMapChanged(mapInfo=$mapInfo)")

        val loadedInfo = mapController?.mapInfo
        // For example, if the controller holds map id A and the update carries B, the rotation has
        // produced a new map and the spinner is hidden; with the same id the spinner stays.
        if (loadedInfo != null && mapInfo != null && loadedInfo.getMapId() != mapInfo.getMapId()) {
            view!!.findViewById<View>(R.id.layout_rotate_map_loading).visibility = View.GONE
        }

        val cleanId = mapInfo?.getCleanId()
        // Only a non-empty cleanId that differs from the working copy's overwrites it, so an
        // update without a cleanId never blanks it.
        if (!TextUtils.isEmpty(cleanId) && !TextUtils.equals(this.mapInfo?.getCleanId(), cleanId)) {
            this.mapInfo?.setCleanId(cleanId!!)
        }
        currentMapInfo = mapInfo
        val info = ObjectCopier.deepCopy(mapInfo)
        val smart = info?.getSmartArea()
        smart?.setActiveIds(activeSmartAreaIds)
        mapController?.setMapInfo(info)
        shareInfo.mapInfo = info
    }

    /**
     * First draw after the view is ready: the working mapInfo, not the latest delivered one, goes
     * to the controller, followed by centering the map.
     */
    override fun onMapViewReady() {
        Logger.error("onMapViewReady()")
        val smart = mapInfo?.getSmartArea()
        smart?.setActiveIds(activeSmartAreaIds)
        mapController?.setMapInfo(mapInfo)
        shareInfo.mapInfo = mapInfo
        onMapCenter()
    }

    /**
     * A null rect refreshes the room buttons from the current selection. Redraws are posted only
     * while the fragment is resumed.
     */
    override fun setMapRect(rect: Rect?) {
        if (rect == null) {
            updateSelectionButtons()
        }
        if (isResumed) {
            view?.findViewById<MapView>(R.id.view_sweeper_map)?.postInvalidate()
        }
    }

    /**
     * Keeps shareInfo, the controller and the drawn marker on the same position.
     */
    override fun onSweeperPosChanged() {
        val sweeper = presenter?.getSweeper()
        if (sweeper != null) {
            shareInfo.sweeperPos = PointF(sweeper.posX.toFloat(), sweeper.posY.toFloat())
            mapController?.setSweeperPos(sweeper.posX.toFloat(), sweeper.posY.toFloat())
            view?.findViewById<MapView>(R.id.view_sweeper_map)?.postInvalidate()
        }
    }

    // ── 选择监听 ──

    override fun onSelectChanged(item: BaseItemView, selected: Boolean) {
        // A selected callback starts the matching action. When it reports false, rename and split
        // show the choose-a-room hint, merge asks for at least two rooms, and the other items do
        // nothing.
        when (item) {
            renameButton -> if (selected) startRename() else ToastUtils2.showResToast(context, R.string.choose_a_room, Toast.LENGTH_LONG)
            mergeButton -> if (selected) startMerge() else ToastUtils2.showResToast(context, R.string.select_at_least_two_rooms, Toast.LENGTH_LONG)
            splitButton -> if (selected) startSplit() else ToastUtils2.showResToast(context, R.string.choose_a_room, Toast.LENGTH_LONG)
            refreshButton -> if (selected) startRefresh()
            cancelButton -> if (selected) cancelEdit()
            confirmButton -> if (selected) onConfirmAction()
            hallwaySetting -> if (selected) toggleHallwayDepth()
            kitchenToiletSetting -> if (selected) toggleKitchenToilet()
            materialSetting -> if (selected) toggleMaterial()
        }
    }

    // ── 操作方法 ──

    private fun startRename() {
        // Needs an idle sweeper. The room data are backed up before the wall layer is unlocked, so
        // cancelEdit can restore them; if exactly one room is already selected, its rename dialog
        // opens at once.
        if (!isSweeperIdle()) return
        editMode = 0
        backupRoomNames()
        startRoomEditing()
        updateEditModeUi()
        val rooms = selectedRooms
        if (rooms != null && rooms.size == 1) {
            showRenameDialog(rooms[0])
        }
    }

    /**
     * Merge has no confirm bar: editMode becomes 1 and the merge runs straight from the dialog's
     * positive button.
     */
    private fun startMerge() {
        if (!isSweeperIdle()) return
        editMode = 1
        AlertDialogFragment.Builder()
            .message(getStringSafe(R.string.merge_area_tips))
            .clickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mergeRooms()
                }
            }
            .build()
            .show(childFragmentManager, "dialog_fragment_merge_area")
    }

    /**
     * The dock line starts as two zero points and is only filled in once onSplitLineAdded clips a
     * drawn line to the room. Map panning is turned off so drags draw the line instead of moving
     * the map.
     */
    private fun startSplit() {
        if (!isSweeperIdle()) return
        editMode = 2
        val dockLayer = mapController?.dockLayer
        if (dockLayer != null) {
            dockLayer.setPoints(PointF(0f, 0f), PointF(0f, 0f))
            dockLayer.setListener { startPt, stopPt -> onSplitLineAdded(dockLayer, this, startPt, stopPt) }
            dockLayer.isVisible = true
        }
        view?.findViewById<MapView>(R.id.view_sweeper_map)?.setAllowTranslateMap(false)
        view?.findViewById<MapView>(R.id.view_sweeper_map)?.postInvalidate()
        // On mainland builds the split guide plays once; the preference is cleared before the
        // animation starts.
        if (DensityUtil.isMainland() && SweeperPrefs.shouldShowSplitAreaGuide(context)) {
            SweeperPrefs.setSplitAreaGuide(context, false)
            view!!.findViewById<LottieAnimationView>(R.id.animation_view).setImageAssetsFolder("images")
            view!!.findViewById<LottieAnimationView>(R.id.animation_view).setAnimation("anim_smart_area_guide.json")
            view!!.findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()
            view!!.findViewById<FrameLayout>(R.id.layout_split_area_guide).visibility = View.VISIBLE
        }
        updateEditModeUi()
    }

    /**
     * Rebuilds the smart areas from the current map after a confirmation. Event 2022 is reported
     * on every call, even when the sweeper is busy and no dialog is shown.
     */
    private fun startRefresh() {
        Logger.error("onRefreshAction()")
        if (isSweeperIdle()) {
            AlertDialogFragment.Builder()
                .message(getStringSafe(R.string.create_new_smart_area_tips))
                .confirmText(getStringSafe(R.string.sure_smart_area))
                .clickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val vw = mapController?.virtualWallLayer
                        if (vw != null && vw.isEditable) {
                            vw.exitEditMode()
                        }
                        mapController?.setNativeFlag(true)
                        mapController?.let {
                            // The room title array names the rebuilt areas; the 2 is passed
                            // unchanged to buildSmartAreaList.
                            it.setSmartAreas(it.buildSmartAreaList(it.mapInfo, resources.getStringArray(R.array.room_title), 2))
                        }
                        view?.findViewById<MapView>(R.id.view_sweeper_map)?.postInvalidate()
                        val smart = vw?.areaList
                        mapInfo?.setSmartArea(smart)
                        activeSmartAreaIds.clear()
                        if (sweeperSupport != null && sweeperSupport!!.supportSweepStrategy == 1 && smart != null) {
                            // Devices with sweep strategy get defaults for unset fields: a
                            // waterPump of 0 becomes 1, an empty windMode becomes "auto", and
                            // cleanTimes 0 becomes 1. Values already set are left as they are.
                            for (area in smart.value.orEmpty()) {
                                if (area.waterPump == 0) area.waterPump = 1
                                if (TextUtils.isEmpty(area.windMode)) area.windMode = "auto"
                                if (area.cleanTimes == 0) area.cleanTimes = 1
                            }
                        }
                        // clipMap devices send the "areaReset" variant of the command; all others
                        // send the plain call.
                        if (sweeperSupport != null && sweeperSupport!!.clipMap == 1) {
                            presenter?.setSmartAreaInfo(mapInfo?.getCleanId(), "areaReset", smart)
                        } else {
                            presenter?.setSmartAreaInfo(mapInfo?.getCleanId(), smart)
                        }
                        StatReporter.onEventSimple(context, "1080")
                    }
                }
                .build()
                .show(childFragmentManager, "refresh_smart_area_dialog")
        }
        StatReporter.onEventSimple(context, "2022")
    }

    /**
     * Merges the selected rooms into one unnamed area and sends the full list. mergeContour writes
     * the merged outline into result, and a non-zero return means the rooms could not be joined,
     * shown as the adjacency error.
     */
    private fun mergeRooms() {
        val rooms = selectedRooms ?: return
        if (rooms.size <= 1) return
        // On block-clean devices the merged rooms lose their material first.
        if (sweeperSupport != null && sweeperSupport!!.supportBlockClean == 1) {
            for (area in rooms) {
                area.setMaterial(0)
            }
        }
        val allPoints = rooms.map { it.points }
        val result = ArrayList<PointF>()
        val ret = NativeHelper.mergeContour(allPoints, result)
        Logger.error("NativeHelper.mergeContour return $ret, \ncontoursList=$allPoints, \nresult=$result")
        if (ret != 0) {
            ToastUtils2.showResToastWithGravity(context, R.string.merge_area_error_must_adjacent_area, Toast.LENGTH_LONG, Gravity.CENTER)
            return
        }
        mapController?.virtualWallLayer?.exitEditMode()
        val info = mapController?.mapInfo ?: return
        val unselected = unselectedRooms
        // The rooms kept unchanged go first and the merged area is appended last. If the wall
        // layer is gone, allAreas is null and that null is sent.
        val allAreas = unselected?.let {
            val list = it.map { shape -> shape.getTag() as SweepArea }.toMutableList()
            val newArea = SweepArea.Builder()
                .setBase64Name(getString(R.string.unnamed))
                .setPoints(result)
                .build()
            list.add(newArea)
            list
        }
        val smart = info.getSmartArea()
        val attrOn = resolveSmartAreaFlag(smart)
        val cleanTimes = resolveCleanTimes(smart)
        if (allAreas != null) {
            // Ids are renumbered from 0 in list order. For example, merging 2 of 5 rooms leaves
            // the 3 others with ids 0, 1 and 2, and the merged area gets 3.
            var floor = 0
            for (area in allAreas) {
                area.id = floor++
                if ((sweeperSupport != null && sweeperSupport!!.supportSweepStrategy == 1) || attrOn == 1) {
                    if (area.waterPump == 0) area.waterPump = 1
                    if (TextUtils.isEmpty(area.windMode)) area.windMode = "auto"
                    if (area.cleanTimes == 0) area.cleanTimes = 1
                }
            }
        }
        activeSmartAreaIds.clear()
        val updated = SweepAreaList(info.getMapId(), allAreas, ArrayList(), ArrayList(), true, attrOn, cleanTimes)
        Logger.error("setSmartAreaInfo(taskid=" + presenter?.setSmartAreaInfo(info.getCleanId(), updated) + ")")
    }

    /**
     * Splits the single selected room along the dock line. splitContour fills result with one
     * outline per piece, and each piece becomes an unnamed area appended after the untouched
     * rooms.
     */
    private fun splitRoom() {
        val rooms = selectedRooms ?: return
        // Exactly one room must be selected; any other count returns without a message.
        if (rooms.size != 1) return
        val roomArea = rooms[0]
        val dockLayer = mapController?.dockLayer

        if (sweeperSupport != null && sweeperSupport!!.supportBlockClean == 1) {
            roomArea.setMaterial(0)
        }

        val result = ArrayList<List<PointF>>()
        val ret = NativeHelper.splitContour(roomArea.points, dockLayer?.startPoint, dockLayer?.endPoint, result)
        Logger.error("NativeHelper.splitContour return $ret, \nroomArea.points=${roomArea.points}, \nstartPoint=${dockLayer?.startPoint}, \nstopPoint=${dockLayer?.endPoint}, \nresult=$result")
        // A non-zero return from the native split leaves the map unchanged and asks the user to
        // retry.
        if (ret != 0) {
            ToastUtils2.showResToastWithGravity(context, R.string.split_area_error_failed_and_retry, Toast.LENGTH_LONG, Gravity.CENTER)
            return
        }
        mapController?.virtualWallLayer?.exitEditMode()
        val info = mapController?.mapInfo ?: return
        val unselected = unselectedRooms
        val allAreas = unselected?.let {
            val list = it.map { shape -> shape.getTag() as SweepArea }.toMutableList()
            val newAreas = result.map { contour ->
                SweepArea.Builder()
                    .setBase64Name(getString(R.string.unnamed))
                    .setPoints(contour)
                    .build()
            }
            list.addAll(newAreas)
            list
        }
        val smart = info.getSmartArea()
        val attrOn = resolveSmartAreaFlag(smart)
        val cleanTimes = resolveCleanTimes(smart)
        if (allAreas != null) {
            // Renumbered from 0 as in mergeRooms. For example, splitting one of 4 rooms into two
            // keeps the other 3 as ids 0 to 2 and gives the new pieces 3 and 4.
            var floor = 0
            for (area in allAreas) {
                area.id = floor++
                if ((sweeperSupport != null && sweeperSupport!!.supportSweepStrategy == 1) || attrOn == 1) {
                    if (area.waterPump == 0) area.waterPump = 1
                    if (TextUtils.isEmpty(area.windMode)) area.windMode = "auto"
                    if (area.cleanTimes == 0) area.cleanTimes = 1
                }
            }
        }
        activeSmartAreaIds.clear()
        val updated = SweepAreaList(info.getMapId(), allAreas, ArrayList(), ArrayList(), true, attrOn, cleanTimes)
        Logger.error("setSmartAreaInfo(taskid=" + presenter?.setSmartAreaInfo(info.getCleanId(), updated) + ")")
    }

    /**
     * Undoes the edit for the current editMode. Mode 0 restores names, types and materials and the
     * carpet areas, mode 2 hides the split line and re-enables panning, and mode 3 restores the
     * clip rectangles saved on entry. Mode 1 has no branch.
     */
    private fun cancelEdit() {
        when (editMode) {
            0 -> {
                restoreRoomsFromBackup()
                stopRoomEditing()
                mapController?.roomLayer?.let {
                    it.clearHiddenIds()
                    // Carpet areas added by applyCarpetLayer during rename are rolled back only
                    // when the room layer reports editable.
                    if (it.isEditable) it.restoreSweepAreas()
                }
            }
            2 -> {
                mapController?.dockLayer?.isVisible = false
                view!!.findViewById<MapView>(R.id.view_sweeper_map).setAllowTranslateMap(true)
                view!!.findViewById<MapView>(R.id.view_sweeper_map).postInvalidate()
            }
            3 -> {
                mapController?.cleaningLayer?.restoreSweepAreas()
                StatReporter.onEventSimple(context, "3125")
            }
        }
        resetEditUi()
        updateSelectionButtons()
    }

    /**
     * Commits the edit for the current editMode. Rename saves straight away, split asks first and
     * resets the UI only on the positive button, and clip goes through confirmClip.
     */
    private fun onConfirmAction() {
        when (editMode) {
            0 -> {
                saveSmartAreaEdits()
                mapController?.roomLayer?.let {
                    it.clearHiddenIds()
                    // After a save the room layer's saved areas are dropped, so a later cancel has
                    // nothing to restore.
                    if (it.isEditable) it.clearSavedAreas()
                }
            }
            2 -> {
                AlertDialogFragment.Builder()
                    .message(getStringSafe(R.string.split_area_tips))
                    .clickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            splitRoom()
                            mapController?.dockLayer?.isVisible = false
                            view!!.findViewById<MapView>(R.id.view_sweeper_map).setAllowTranslateMap(true)
                            view!!.findViewById<MapView>(R.id.view_sweeper_map).postInvalidate()
                            resetEditUi()
                            updateSelectionButtons()
                        }
                    }
                    .build()
                    .show(childFragmentManager, "dialog_fragment_split_area")
            }
            3 -> confirmClip()
        }
    }

    /**
     * Opens the wall layer for editing and locks it; stopRoomEditing reverses both.
     */
    private fun startRoomEditing() {
        val vw = mapController?.virtualWallLayer
        if (vw != null) {
            vw.enterEditMode()
            vw.setLocked(true)
        }
        view?.findViewById<MapView>(R.id.view_sweeper_map)?.postInvalidate()
    }

    private fun stopRoomEditing() {
        val vw = mapController?.virtualWallLayer
        if (vw != null) {
            vw.exitEditMode()
            vw.setLocked(false)
        }
        view?.findViewById<MapView>(R.id.view_sweeper_map)?.postInvalidate()
    }

    /**
     * Returns the screen to its normal state. It clears hasUnsavedRoomEdit and mapEdited, hides
     * the clip controls and restores the panel, rotate and clip buttons for the device's
     * capabilities.
     */
    private fun resetEditUi() {
        hasUnsavedRoomEdit = false
        view!!.let { root ->
            root.findViewById<LinearLayout>(R.id.layout_confirm_bar).visibility = View.GONE
            if (sweeperSupport == null || sweeperSupport!!.supportRoomType != 0) {
                root.findViewById<LinearLayout>(R.id.layout_open).visibility = View.VISIBLE
            } else {
                root.findViewById<LinearLayout>(R.id.layout_open).visibility = View.GONE
            }

            // 重置旋转按钮
            if (sweeperSupport != null && sweeperSupport!!.supportCarpetAdjust == 1) {
                root.findViewById<TextButton>(R.id.layout_rotate_map).visibility = View.VISIBLE
            } else {
                root.findViewById<TextButton>(R.id.layout_rotate_map).visibility = View.GONE
            }

            // 隐藏清洁划区提示与增加区域按钮
            root.findViewById<TextButton>(R.id.text_clip_tips).visibility = View.GONE
            root.findViewById<TextButton>(R.id.layout_clip_map_add).visibility = View.GONE

            // 复位清洁划区相关组件
            mapEdited = false
            if (sweeperSupport != null && sweeperSupport!!.clipMap == 1) {
                root.findViewById<TextButton>(R.id.layout_clip_map).visibility = View.VISIBLE
                // editMode is not reset here, so a clip edit that is ending is still seen as mode
                // 3 and gets its normal layers back and the map reloaded with native drawing on.
                if (editMode == 3) {
                    root.findViewById<TextView>(R.id.text_sweeper_name).setText(getStringSafe(R.string.smart_area))
                    mapController?.smartAreaLayer?.isVisible = true
                    mapController?.roomLayer?.isVisible = true
                    mapController?.forbiddenLayer?.isVisible = true
                    mapController?.cleaningLayer?.isVisible = false
                    mapController?.setNativeEnabled(true)
                    mapController?.loadMap()
                    root.findViewById<MapView>(R.id.view_sweeper_map).postInvalidate()
                }
            } else {
                root.findViewById<TextButton>(R.id.layout_clip_map).visibility = View.GONE
            }

            root.findViewById<TextView>(R.id.text_tips).setText(R.string.adjust_room_tips)
        }
    }

    /**
     * Switches the screen into edit mode: the confirm bar appears, and the rotate button and
     * settings panel are hidden. In clip mode on clipMap devices it also swaps the visible layers
     * and prepares the cleaning layer.
     */
    private fun updateEditModeUi() {
        view!!.findViewById<LinearLayout>(R.id.layout_confirm_bar).visibility = View.VISIBLE

        val rotateView = view!!.findViewById<TextButton>(R.id.layout_rotate_map)
        rotateView.visibility = View.GONE // Always hide rotate button in edit mode
        if (view!!.findViewById<LinearLayout>(R.id.layout_open).visibility == View.VISIBLE) {
            view!!.findViewById<LinearLayout>(R.id.layout_open).visibility = View.GONE
        }

        // 清洁划区按钮处理
        if (editMode == 3 && sweeperSupport != null && sweeperSupport!!.clipMap == 1) {
            view!!.findViewById<TextView>(R.id.text_sweeper_name).setText(getStringSafe(R.string.clip_map))

            // 显示提示和增加区域按钮
            view!!.findViewById<TextButton>(R.id.text_clip_tips).visibility = View.VISIBLE
            view!!.findViewById<TextButton>(R.id.layout_clip_map_add).visibility = View.VISIBLE

            // 隐藏清洁划区按钮
            view!!.findViewById<TextButton>(R.id.layout_clip_map).visibility = View.GONE

            mapController?.smartAreaLayer?.isVisible = false
            mapController?.roomLayer?.isVisible = false
            mapController?.forbiddenLayer?.isVisible = false
            mapController?.cleaningLayer?.isVisible = true

            // Native drawing is turned off and the map reloaded so only the clip layer's
            // rectangles are edited.
            mapController?.setNativeEnabled(false)
            mapController?.loadMap()
            view!!.findViewById<MapView>(R.id.view_sweeper_map).postInvalidate()

            // Snapshot taken before any change, which cancelEdit restores for mode 3; the default
            // rectangle is sized from the map view's current width and height.
            mapController?.cleaningLayer?.saveAreas()
            val clipLayer = mapController?.cleaningLayer
            if (clipLayer != null) {
                val w = view!!.findViewById<MapView>(R.id.view_sweeper_map).width
                val h = view!!.findViewById<MapView>(R.id.view_sweeper_map).height
                clipLayer.addClipAreaIfEmpty(w, h)
            }
            mapController?.cleaningLayer?.selectLastOnly()
        } else {
            // 非清洁划区模式，隐藏清洁划区相关按钮
            view!!.findViewById<TextButton>(R.id.text_clip_tips).visibility = View.GONE
            view!!.findViewById<TextButton>(R.id.layout_clip_map_add).visibility = View.GONE
            view!!.findViewById<TextButton>(R.id.layout_clip_map).visibility = View.GONE
        }

        // Only rename and split set a tip text; other modes keep the text already shown.
        when (editMode) {
            0 -> view!!.findViewById<TextView>(R.id.text_tips).setText(R.string.rename_room_tips)
            2 -> view!!.findViewById<TextView>(R.id.text_tips).setText(R.string.split_room_tips)
        }
    }

    /**
     * Enables the actions by selection count. For example, 0 rooms disables all three, 1 enables
     * split and rename, and 3 enables merge only. Without a wall layer the buttons are left
     * untouched.
     */
    private fun updateSelectionButtons() {
        val rooms = selectedRooms ?: return
        val count = rooms.size
        mergeButton?.setItemEnabled(count > 1)
        splitButton?.setItemEnabled(count == 1)
        renameButton?.setItemEnabled(count == 1)
    }

    /**
     * A null sweeper counts as idle. An offline sweeper, or state 1, 2 or 7, or a non-zero
     * subState, fails with a toast explaining why.
     */
    private fun isSweeperIdle(): Boolean {
        val sweeper = presenter?.getSweeper()
        if (sweeper != null) {
            if (sweeper.online == 0) {
                ToastUtils2.showResToast(context, R.string.error_device_offline_retry_later, Toast.LENGTH_LONG)
                return false
            }
            if (sweeper.state == 1 || sweeper.subState != 0 ||
                sweeper.state == 7 || sweeper.state == 2) {
                ToastUtils2.showResToast(context, R.string.can_not_refresh_area_while_sweeping, Toast.LENGTH_LONG)
                return false
            }
        }
        return true
    }

    /**
     * Room taps are ignored while the split line is shown or there is no dock layer, so drawing a
     * split line never changes the selection.
     */
    private fun handleRoomClick(layer: MapLayer, shape: MapShape) {
        Logger.error("handleRoomClick")
        // 拆分线未显示时才处理房间点击
        val dockLayer = mapController?.dockLayer
        val isNativeOk = dockLayer != null && !dockLayer.isVisible
        if (isNativeOk) {
            // The wall layer is cast to SweepAreaOverlay; the click listener is only attached to
            // that layer.
            val sa = layer as SweepAreaOverlay
            if (shape is FreeformAreaShape) {
                // Clicking a numbered room (rename mode) starts a rename of that room alone.
                // Clicking any other room adds it to or removes it from the multi-selection and
                // updates the merge, split and rename buttons.
                if (shape.isNumbered) {
                    activeSmartAreaIds.clear()
                    sa.resetActive()
                    sa.toggleShape(shape)
                    showRenameDialog(shape)
                } else {
                    if (!sa.isEditable) sa.enterEditMode()
                    sa.toggleShape(shape)
                    updateSelectionButtons()
                }
            }
        }
    }

    /**
     * Opens the rename dialog for one room with its current name, type and material and the
     * device's capabilities. The listener writes the result back into the shape, and for a room
     * holding the charging pile it asks before turning on material 3.
     */
    private fun showRenameDialog(roomArea: FreeformAreaShape) {
        // Debounces opening. For example, a second call 600 ms after the last one is ignored,
        // while one after 1200 ms opens the dialog.
        if (SystemClock.elapsedRealtime() - lastRenameClickTime <= 1000L) return
        lastRenameClickTime = SystemClock.elapsedRealtime()

        val args = Bundle().apply {
            putString("sn", serialNumber)
            putString("name", roomArea.info.label)
            putString("roomType", roomArea.roomType)
            putInt("material", roomArea.material)
            putBoolean("supportRoomType", sweeperSupport != null && sweeperSupport!!.supportRoomType == 1)
            putBoolean("supportVoiceCommand", sweeperSupport != null && sweeperSupport!!.voiceCommand == 1)
            putBoolean("isChinese", isChineseLocale())
        }
        val dialog = RenameRoomDialog().apply {
            arguments = args
        }
        dialog.setOnNameChangedListener(object : RenameRoomDialog.OnNameChangedListener {
            override fun onNameChanged(roomDialog: DialogFragment, name: String?, material: Int, roomType: String?) {
                // An empty name is rejected and the dialog stays open; a null name goes on to be
                // applied.
                if (name == "") {
                    ToastUtils2.showResToast(context, R.string.room_name_empty_tips, Toast.LENGTH_LONG)
                    return
                }
                val sweeperLayer = mapController?.sweeperLayer
                val isOnChargingPile = sweeperLayer != null && roomArea.containsPoint(sweeperLayer.chargingPilePos)
                Logger.error("openRenameDialog b=$isOnChargingPile  floorStr=$material roomArea.material=${roomArea.material}")
                // Material 3 for a room holding the charging pile, when the room is not 3 already
                // and room types are not switched off, needs an extra confirmation. Only the
                // positive button applies the changes and closes the rename dialog.
                if (material == 3 && isOnChargingPile && roomArea.material != 3 &&
                    (sweeperSupport == null || sweeperSupport!!.supportRoomType != 0)) {
                    AlertDialogFragment.Builder()
                        .message(getStringSafe(R.string.block_sweep_charging_in_room))
                        .cancelText(getStringSafe(R.string.cancel))
                        .confirmText(getStringSafe(R.string.confirm))
                        .clickListener { dialogInterface, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                hasUnsavedRoomEdit = true
                                roomArea.setName(name)
                                roomArea.setMaterial(material)
                                roomArea.setRoomType(roomType)
                                applyCarpetLayer(true, roomArea)
                                view!!.findViewById<MapView>(R.id.view_sweeper_map).postInvalidate()
                                roomDialog.dismissAllowingStateLoss()
                            }
                        }
                        .build()
                        .show(childFragmentManager, "dialog_charging_room_tag")
                    return
                }
                hasUnsavedRoomEdit = true
                roomArea.setName(name)
                // The carpet layer changes only when material moves to or from 3; this comparison
                // reads the old material, so setMaterial has to come after it.
                if (material == 3 && roomArea.material != 3) {
                    applyCarpetLayer(true, roomArea)
                } else if (material != 3 && roomArea.material == 3) {
                    applyCarpetLayer(false, roomArea)
                }
                roomArea.setMaterial(material)
                roomArea.setRoomType(roomType)

                view!!.findViewById<MapView>(R.id.view_sweeper_map).postInvalidate()
                roomDialog.dismissAllowingStateLoss()
            }
        })
        dialog.show(childFragmentManager, "dialog_rename")
    }

    /**
     * Records each room's name, type and material before a rename so the edit can be undone or
     * compared on save. carpetChanged is reset here for the new session.
     */
    private fun backupRoomNames() {
        oldRoomNames.clear()
        oldRoomTypes.clear()
        oldRoomMaterials.clear()
        carpetChanged = false
        val shapes = mapController?.virtualWallLayer?.shapes
        if (shapes != null) {
            shapes.indices.forEach { idx ->
                val shape = shapes[idx] as FreeformAreaShape
                oldRoomNames.put(idx, shape.info.label)
                oldRoomTypes.put(idx, shape.roomType)
                oldRoomMaterials.put(shape.id, shape.material)
            }
        }
    }

    /**
     * A missing backup entry yields null; for the material, setMaterial turns that null into 0.
     */
    private fun restoreRoomsFromBackup() {
        val shapes = mapController?.virtualWallLayer?.shapes
        if (shapes != null) {
            shapes.indices.forEach { idx ->
                val shape = shapes[idx] as FreeformAreaShape
                shape.setName(oldRoomNames.get(idx))
                shape.setRoomType(oldRoomTypes.get(idx))
                shape.setMaterial(oldRoomMaterials.get(shape.id))
            }
        }
        oldRoomNames.clear()
        oldRoomTypes.clear()
        oldRoomMaterials.clear()
    }

    /**
     * Writes the edited rooms and sends them. A material moving to or from 3 marks carpetChanged;
     * for example 0 to 3 or 3 to 1 counts, 1 to 2 does not. Strategy devices also get their
     * defaults filled in.
     */
    private fun saveSmartAreaEdits() {
        mapController?.virtualWallLayer?.saveEdits()
        val smart = mapController?.virtualWallLayer?.areaList
        if (smart != null && sweeperSupport != null) {
            for (area in smart.value.orEmpty()) {
                if (area.material != oldRoomMaterials.get(area.id)) {
                    if (area.material == 3) {
                        carpetChanged = true
                    } else if (oldRoomMaterials.get(area.id) == 3) {
                        carpetChanged = true
                    }
                }
                // The same defaults as in startRefresh: waterPump 0 becomes 1, an empty windMode
                // becomes "auto", and cleanTimes 0 becomes 1.
                if (sweeperSupport != null && sweeperSupport!!.supportSweepStrategy == 1) {
                    if (area.waterPump == 0) area.waterPump = 1
                    if (TextUtils.isEmpty(area.windMode)) area.windMode = "auto"
                    if (area.cleanTimes == 0) area.cleanTimes = 1
                }
            }
        }
        // Without a map id nothing is sent, but the edit still ends and the UI is reset below.
        val mapId = mapController?.mapInfo?.getMapId()
        if (mapId != null) {
            smart?.setMapId(mapId)
            smart?.setActiveIds(currentMapInfo?.getSmartArea()?.getActiveIds())
            // Sending "editCarpet" sets carpetEditPending. When the reply to command 26100
            // arrives, onCommandAnswered broadcasts EDIT_CARPET once and then clears the flag.
            if (sweeperSupport != null && sweeperSupport!!.supportBlockClean == 1 && carpetChanged) {
                carpetChanged = false
                carpetEditPending = true
                presenter?.setSmartAreaInfo(mapInfo?.getCleanId(), "editCarpet", smart)
            } else {
                presenter?.setSmartAreaInfo(mapInfo?.getCleanId(), "areaModify", smart)
            }
        }
        // Editing ends whether or not a command went out. After the first successful rename the
        // settings panel opens once, controlled by a preference.
        stopRoomEditing()
        resetEditUi()
        if (SweeperPrefs.shouldShowRenameFinishedSetting(context)) {
            SweeperPrefs.setRenameFinishedShowSetting(context, false)
            setCarpetPanelOpen(true)
        }
    }

    /**
     * Adds or removes the carpet polygon for a room on the room layer and tells carpetHelper.
     * Devices with supportCarpetAdjust 0 skip this; a null sweeperSupport does not.
     */
    private fun applyCarpetLayer(show: Boolean, roomArea: FreeformAreaShape) {
        if (sweeperSupport != null && sweeperSupport!!.supportCarpetAdjust == 0) return
        val roomLayer = mapController?.roomLayer ?: return
        // The room layer's areas are saved the first time it is not yet editable, giving
        // cancelEdit something to restore.
        if (!roomLayer.isEditable) {
            roomLayer.saveAreas()
            roomLayer.unselectAll()
        }
        if (show) {
            carpetHelper?.addRoom(roomArea.id)
        } else {
            carpetHelper?.removeRoom(roomArea.id)
        }
        // A polygon is added only when the room has no linked area yet (-1), and removed only when
        // one is found, so repeated calls do not stack or fail.
        val areaId = roomLayer.getAreaIdByRoom(roomArea.id)
        if (show) {
            if (areaId == -1) {
                roomLayer.addPolyArea(roomArea.points, roomArea.id, "normal_poly", "tag_carpet")
                roomLayer.invalidate()
            }
        } else if (areaId != -1 && roomLayer.removeAreaById(areaId)) {
            roomLayer.invalidate()
        }
    }

    /**
     * Clips a freshly drawn line to the outline of the one selected room. On success the dock line
     * snaps to the two intersection points; on failure it goes back to zero points with a toast:
     * -2 means the line is too short, and any other non-zero code means it lies outside the room.
     */
    private fun onSplitLineAdded(dockLayer: DragLineShape, mEditor: SmartAreaEditorFragment, startPt: PointF, stopPt: PointF) {
        Logger.error("setOnLineAddedListener(startPt=$startPt, stopPt=$stopPt)")
        val rooms = mEditor.selectedRooms ?: return
        if (rooms.size != 1) return
        val roomArea = rooms[0]
        val startNewPt = PointF()
        val stopNewPt = PointF()
        Logger.error("roomArea.points=${roomArea.points}")
        val ret = NativeHelper.calcIntersectionPoints(roomArea.points, startPt, stopPt, startNewPt, stopNewPt)
        Logger.error("NativeHelper.calcIntersectionPoints return $ret, startNewPt=$startNewPt, stopNewPt=$stopNewPt")
        if (ret == 0) {
            dockLayer.setPoints(startNewPt, stopNewPt)
        } else {
            dockLayer.setPoints(PointF(0f, 0f), PointF(0f, 0f))
            if (ret == -2) {
                ToastUtils2.showResToastWithGravity(context, R.string.split_area_error_line_too_short, Toast.LENGTH_LONG, Gravity.CENTER)
            } else {
                ToastUtils2.showResToastWithGravity(context, R.string.split_area_error_line_not_in_selected_area, Toast.LENGTH_LONG, Gravity.CENTER)
            }
        }
        // The room edit is marked unsaved after every drawn line, so a back press prompts before
        // leaving.
        mEditor.hasUnsavedRoomEdit = true
    }

    /**
     * Turns the hallway setting on or off on devices with supportRoomType 1. isChecked is the
     * state before the tap. The first time it is turned on, a tip is shown and nothing is sent if
     * no matching room label is found.
     */
    private fun toggleHallwayDepth() {
        if (sweeperSupport == null || sweeperSupport!!.supportRoomType != 1) return
        StatReporter.onEventSimple(context, "3001")
        val isOpen = hallwaySetting?.isChecked ?: return

        if (!isOpen && SweeperPrefs.isAreaEditSettingFirst(context, "hallway")) {
            SweeperPrefs.setAreaEditSettingFirst(context, "hallway", false)
            // With no wall layer the result counts as found, so the command is sent.
            val found = mapController?.virtualWallLayer?.hasSelectAreaLabel(context) ?: true
            if (!found) {
                AlertDialogFragment.Builder()
                    .message(getStringSafe(R.string.setting_hallway_tips))
                    .cancelable(true)
                    .cancelOnTouchOutside(false)
                    .confirmText(getStringSafe(R.string.know))
                    .clickListener { dialog, which -> }
                    .build()
                    .show(childFragmentManager, "dialog_check_haveHallway")
                return
            }
        } else {
            // The first-time flag is cleared on either path, so the tip is shown at most once.
            SweeperPrefs.setAreaEditSettingFirst(context, "hallway", false)
        }

        // The row is checked ahead of the reply and disabled until onCommandAnswered,
        // onCommandFailed or onCommandTimeout matches hallwayTaskId.
        hallwayTaskId = presenter?.setHallwaySweepTwoCountOn(!isOpen)
        hallwaySetting?.setChecked(!isOpen)
        hallwaySetting?.setEnabledWithProgress(false)
    }

    /**
     * Same flow as toggleHallwayDepth, using the "kitchentoilet" first-time flag and a check for a
     * wet area.
     */
    private fun toggleKitchenToilet() {
        if (sweeperSupport == null || sweeperSupport!!.supportRoomType != 1) return
        StatReporter.onEventSimple(context, "3002")
        val isOpen = kitchenToiletSetting?.isChecked ?: return

        if (!isOpen && SweeperPrefs.isAreaEditSettingFirst(context, "kitchentoilet")) {
            SweeperPrefs.setAreaEditSettingFirst(context, "kitchentoilet", false)
            val found = mapController?.virtualWallLayer?.hasWetArea(context) ?: true
            if (!found) {
                AlertDialogFragment.Builder()
                    .message(getStringSafe(R.string.setting_kitchen_toilet_tips))
                    .cancelable(true)
                    .cancelOnTouchOutside(false)
                    .confirmText(getStringSafe(R.string.know))
                    .clickListener { dialog, which -> }
                    .build()
                    .show(childFragmentManager, "dialog_check_kitchentoilet")
                return
            }
        } else {
            SweeperPrefs.setAreaEditSettingFirst(context, "kitchentoilet", false)
        }

        // Checked ahead of the reply and disabled until a callback matches kitchenToiletTaskId.
        kitchenToiletTaskId = presenter?.setKitchenToiletLastSweepOn(!isOpen)
        kitchenToiletSetting?.setChecked(!isOpen)
        kitchenToiletSetting?.setEnabledWithProgress(false)
    }

    /**
     * Same send-and-wait pattern as the other two toggles, without a first-time check or a stat
     * event.
     */
    private fun toggleMaterial() {
        if (sweeperSupport == null || sweeperSupport!!.supportRoomType != 1) return
        val isOpen = materialSetting?.isChecked ?: return
        materialTaskId = presenter?.setMaterial(!isOpen)
        materialSetting?.setChecked(!isOpen)
        materialSetting?.setEnabledWithProgress(false)
    }

    /**
     * A field value of 1 means checked; a null sweeper leaves the row unchecked.
     */
    private fun updateHallwayToggle() {
        hallwaySetting?.setChecked(presenter?.getSweeper() != null && presenter!!.getSweeper().hallwaySweepTwoCount == 1)
    }

    private fun updateKitchenToggle() {
        kitchenToiletSetting?.setChecked(presenter?.getSweeper() != null && presenter!!.getSweeper().kitchenToiletLastSweep == 1)
    }

    private fun updateMaterialToggle() {
        materialSetting?.setChecked(presenter?.getSweeper() != null && presenter!!.getSweeper().roomMaterial == 1)
    }

    /**
     * Resolves the attribute flag sent with a merged or split list. Strategy devices reuse
     * isAttrOn. Otherwise the result is 1 when any area has a windMode and cleanTimes above 0, and
     * either the device has no pump (waterPump 0) or it has one (1) and the area's pump is above
     * 0.
     */
    private fun resolveSmartAreaFlag(smart: SweepAreaList?): Int {
        if (smart == null) return 0
        if (sweeperSupport != null && sweeperSupport!!.supportSweepStrategy == 1) {
            return smart.isAttrOn
        }
        // For example, windMode "auto" with cleanTimes 2 on a pump device gives 0 when the area
        // pump is 0 and 1 when it is 2. A null sweeperSupport always falls through to 0.
        for (area in smart.value) {
            if (!TextUtils.isEmpty(area.windMode) && area.cleanTimes > 0) {
                if ((sweeperSupport != null && sweeperSupport!!.waterPump == 0) ||
                    (sweeperSupport != null && sweeperSupport!!.waterPump == 1 && area.waterPump > 0)) {
                    return 1
                }
            }
        }
        return 0
    }

    /**
     * A null list gives 0 clean times.
     */
    private fun resolveCleanTimes(smart: SweepAreaList?): Int {
        return smart?.cleanTimes ?: 0
    }

    /**
     * Rotates the map by 90 degrees. It is blocked while an edit bar is shown and repeats the
     * checks of isSweeperIdle inline. The spinner stays until onMapLoaded sees a new map id, or a
     * reply, timeout or failure for 26200 arrives.
     */
    fun rotateMap() {
        if (view?.findViewById<LinearLayout>(R.id.layout_confirm_bar)?.visibility == View.VISIBLE) return
        StatReporter.onEventSimple(context, "3012")
        val sweeper = presenter?.getSweeper()
        if (sweeper != null && sweeper.online == 0) {
            ToastUtils2.showResToast(context, R.string.error_device_offline_retry_later, Toast.LENGTH_LONG)
            return
        }
        if (sweeper != null && (sweeper.state == 1 || sweeper.subState != 0 ||
                sweeper.state == 7 || sweeper.state == 2)) {
            ToastUtils2.showResToast(context, R.string.can_not_refresh_area_while_sweeping, Toast.LENGTH_LONG)
            return
        }
        val vw = mapController?.virtualWallLayer
        if (vw != null && vw.isEditable) {
            vw.exitEditMode()
        }
        val info = mapController?.mapInfo ?: return

        // A native mode of 1 or less cannot rotate, so the user is asked to start a sweep first.
        if (mapController != null && mapController!!.getNativeMode() > 1) {
            presenter?.rotateMap(info.getMapId(), 90)
            view!!.findViewById<View>(R.id.layout_rotate_map_loading).visibility = View.VISIBLE
        } else {
            ToastUtils2.showResToast(context, R.string.please_start_sweep_before_rotate_map, Toast.LENGTH_LONG)
        }
    }

    /**
     * Adds one clip rectangle sized from the map view. For example, with 29 rectangles a 30th is
     * added, and with 30 the limit toast is shown instead.
     */
    fun addClipRegion() {
        StatReporter.onEventSimple(context, "3126")
        val count = mapController?.cleaningLayer?.shapes?.size ?: 0
        // A layer that holds maxRegionCount shapes takes no more.
        if (count >= maxRegionCount) {
            ToastUtils2.showToast(context, getString(R.string.region_max_count, maxRegionCount), Toast.LENGTH_SHORT)
        } else {
            mapEdited = true
            val clipLayer = mapController?.cleaningLayer
            if (clipLayer != null) {
                val w = view!!.findViewById<MapView>(R.id.view_sweeper_map).width
                val h = view!!.findViewById<MapView>(R.id.view_sweeper_map).height
                clipLayer.addClipRect(w, h)
            }
            mapController?.cleaningLayer?.selectLastOnly()
            mapController?.cleaningLayer?.invalidate()
        }
    }

    /**
     * The tips dialog is opened with type 1.
     */
    fun showClipMapTips() {
        val tipsDialog = ClipMapTipsDialog()
        val arg = Bundle()
        arg.putInt("type", 1)
        tipsDialog.arguments = arg
        tipsDialog.show(childFragmentManager, "dialog_clip_map_tips")
    }

    /**
     * Enters clip editing after the same online and busy checks as rotateMap. The tips show
     * automatically on the first entry, tracked by preference key 7.
     */
    fun startClipEdit() {
        StatReporter.onEventSimple(context, "3123")
        val sweeper = presenter?.getSweeper()
        if (sweeper != null && sweeper.online == 0) {
            ToastUtils2.showResToast(context, R.string.error_device_offline_retry_later, Toast.LENGTH_LONG)
            return
        }
        if (sweeper != null && (sweeper.state == 1 || sweeper.subState != 0 ||
                sweeper.state == 7 || sweeper.state == 2)) {
            ToastUtils2.showResToast(context, R.string.can_not_refresh_area_while_sweeping, Toast.LENGTH_LONG)
            return
        }

        // 首次进入时显示引导提示
        if (SweeperPrefs.shouldShowEditAreaTips(context, 7)) {
            SweeperPrefs.setShowEditAreaTips(context, 7, false)
            showClipMapTips()
        }

        editMode = 3
        updateEditModeUi()
    }

    /**
     * Checks the clip rectangles and submits them. Any rectangle covering a visible charging pile
     * stops the submit and shows the warning, leaving the edit open; otherwise the saved snapshot
     * is dropped, the UI reset and the rectangles sent.
     */
    fun confirmClip() {
        StatReporter.onEventSimple(context, "3124")
        val sweeperLayer = mapController?.sweeperLayer
        val clipShapes = mapController?.cleaningLayer?.shapes
        // 检测是否覆盖充电座
        if (sweeperLayer != null && sweeperLayer.isChargingPileVisible && clipShapes != null && clipShapes.size > 0) {
            for (shape in clipShapes) {
                if (shape is RectAreaOverlay && shape.isPointInBounds(sweeperLayer.chargingPilePos)) {
                    showCoverChargingPileWarning()
                    return
                }
            }
        }

        mapController?.cleaningLayer?.clearSavedAreas()
        mapEdited = false
        if (view!!.findViewById<LinearLayout>(R.id.layout_confirm_bar).visibility == View.VISIBLE) {
            resetEditUi()
        }

        // 提交清洁划区数据
        val areas = mapController?.cleaningLayer?.getSweepAreas()
        // An empty layer submits an empty list, which clears the clip areas, and the forbidden
        // layer is emptied to match. Without a working mapInfo nothing is sent, although the UI
        // has already been reset.
        if (mapInfo != null) {
            if (areas != null && areas.size > 0) {
                clipTaskId = presenter?.submitClipAreaData(mapInfo!!.mapId, areas)
                mapController?.forbiddenLayer?.loadSweepAreas(areas)
            } else {
                // 无区域时提交空列表清除
                clipTaskId = presenter?.submitClipAreaData(mapInfo!!.mapId, ArrayList())
                mapController?.forbiddenLayer?.loadSweepAreas(ArrayList())
            }
        }
    }

    /**
     * The warning only informs; its button does nothing, so the user adjusts the rectangle and
     * confirms again.
     */
    private fun showCoverChargingPileWarning() {
        AlertDialogFragment.Builder()
            .message(getString(R.string.clip_map_not_cover_charging_pile_tips))
            .cancelOnTouchOutside(false)
            .confirmText(getStringSafe(R.string.adjustment_area))
            .clickListener { dialogInterface, which -> }
            .build()
            .show(childFragmentManager, "dialog_not_cover_charging_pile")
    }

    companion object
}

// The room shapes of the wall layer are FreeformAreaShape: SweepAreaOverlay.createShape puts the
// room name in the marker's label, the room type in its subtitle and the material in its priority,
// and tags the shape with its SweepArea.
private val FreeformAreaShape.id: Int
    get() = (tag as? SweepArea)?.id ?: -1

/**
 * Material code of a room; 3 is the value the editing code ties to the carpet layer.
 */
private val FreeformAreaShape.material: Int
    get() = info.priority

private val FreeformAreaShape.roomType: String?
    get() = info.subtitle

/**
 * A null material is stored as 0, which restoreRoomsFromBackup relies on for missing entries.
 */
private fun FreeformAreaShape.setMaterial(material: Int?) {
    info.priority = material ?: 0
}

private fun FreeformAreaShape.setRoomType(roomType: String?) {
    info.subtitle = roomType
}
