/*
 * Hosts the room-editing screen for a sweeper map, where the user renames, merges, splits or
 * regenerates the smart areas drawn on a MapView. A SweeperController streams device state and
 * command results into the fragment's MapListener callbacks, and a MapPresenter owns the map
 * layers that those callbacks and the edit actions update. Taps on room shapes arrive through the
 * smart area layer's edit listener, and the bottom IconItem toggles arrive through onToggled. The
 * toggles set editMode and show a confirm bar, and cancelEdit or confirmEdit later branch on that
 * mode. Merge and split results are computed by NativeHelper and sent to the device as a
 * renumbered SweepAreaList. Renames are sent as the layer's current sweep areas.
 */
package com.qihoo.smarthome.sweeper.ui.areasweep

import android.content.DialogInterface
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.qihoo.common.utils.LanguageUtils
import com.qihoo.common.util.Logger
import com.qihoo.common.widget.ToastUtil
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.ViewIds
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.CommonUtils2
import com.qihoo.smarthome.sweeper.common.StatUtils
import com.qihoo.smarthome.sweeper.entity.MapInfo
import com.qihoo.smarthome.sweeper.entity.SweepArea
import com.qihoo.smarthome.sweeper.entity.SweepAreaList
import com.qihoo.smarthome.sweeper.map.MapListener
import com.qihoo.smarthome.sweeper.map.MapManager
import com.qihoo.smarthome.sweeper.map.MapView
import com.qihoo.smarthome.sweeper.map.NativeHelper
import com.qihoo.smarthome.sweeper.map.callback.OnPointsChangeListener
import com.qihoo.smarthome.sweeper.map.callback.OnShapeEditListener
import com.qihoo.smarthome.sweeper.map.layer.AreaLayer
import com.qihoo.smarthome.sweeper.map.layer.MapLayer
import com.qihoo.smarthome.sweeper.map.overlay.PolygonShape
import com.qihoo.smarthome.sweeper.map.shape.MapShape
import com.qihoo.smarthome.sweeper.mapview.MapHost
import com.qihoo.smarthome.sweeper.mapview.MapPresenter
import com.qihoo.smarthome.sweeper.mapview.SweeperController
import com.qihoo.smarthome.sweeper.ui.SweeperFragment
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder
import com.qihoo.smarthome.sweeper.ui.controls.IconItem
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView
import com.qihoo.smarthome.sweeper.ui.dialog.RenameRoomDialogFragment
import com.qihoo.smarthome.sweeper.util.PrefsHelper
import kotlin.TypeCastException

/**
 * Serves as the map host, the map listener and the toggle listener at once, so the presenter, the
 * controller and every IconItem call back into this single instance.
 */
class SmartAreaEditerFragmentV3 : SweeperFragment(), MapHost, MapListener, ButtonHolder.OnToggleListener {

    companion object {

    }


    /**
     * Map this screen edits. It is read from the fragment arguments, its cleanId is kept in step
     * by onMapInfo, and it is passed to the presenter once the MapView is ready.
     */
    private var mapInfo: MapInfo? = null

    private var sweeperController: SweeperController? = null

    private var mapPresenter: MapPresenter? = null

    private var renameButton: IconItem? = null

    private var mergeButton: IconItem? = null

    private var splitButton: IconItem? = null

    private var refreshButton: IconItem? = null

    private var cancelButton: IconItem? = null

    private var confirmButton: IconItem? = null

    private var loadingView: LoadingAnimView? = null

    /**
     * Unsaved-edit flag. It is raised by a rename or a split line and cleared only by
     * hideConfirmBar, and isHandlingBack reads it to decide whether to warn before leaving.
     */
    private var hasChanges = false

    /**
     * Elapsed-realtime timestamp of the last rename dialog that was opened. It is used only to
     * drop repeated taps that come within one second.
     */
    private var lastActionTime: Long = 0

    /** 编辑模式：0 重命名，1 合并，2 分割。 */
    private var editMode = 0

    /**
     * Keeps each room label keyed by its shape index while rename mode is active, so that
     * cancelling can put the old labels back.
     */
    private val roomTitles = SparseArray<String>()

    /**
     * The same MapManager instance is installed on the MapView in initView and returned by
     * getRenderer.
     */
    private val mapManager = MapManager()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast needs the arguments to hold a MapInfo under the key "map". A missing
        // bundle or key makes onCreate throw.
        mapInfo = arguments?.getSerializable("map") as MapInfo
        Logger.d("onCreate() -> mMapInfo=$mapInfo")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_smart_area_editer_v3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes the title bar from the status bar height before the rest of the view is wired.
        applyViewHeight(requireView().findViewById<RelativeLayout>(ViewIds.Id.layout_title_bar),
                CommonUtils2.getStatusBarHeight(context))
        // initView runs before the presenter is created, so the MapView already has its manager
        // and listener when the presenter starts using it.
        initView()

        sweeperController = SweeperController(sn, this)
        mapPresenter = MapPresenter(sn, this)

        // The controller is started before the layers are configured. Status is requested last,
        // after the layer listeners are in place. Callbacks reach mapPresenter through safe calls,
        // so if one fired earlier it would do nothing.
        sweeperController?.start()

        mapPresenter?.applySweeperModel()

        val smartAreaLayer = mapPresenter?.getSmartAreaLayer()
        smartAreaLayer?.setOnShapeEditListener(object : OnShapeEditListener {
            override fun onEdit(layer: MapLayer, shape: MapShape) {
                onShapeSelected(layer, shape)
            }
        })
        // Room labels and fills stay visible in every mode, and rename mode adds outlines on top
        // of them.
        smartAreaLayer?.setShowLabel(true)
        smartAreaLayer?.setShowFill(true)

        val areaEditLayer = mapPresenter?.getAreaEditLayer()
        // Keeps the separate area-edit layer from handling input while this screen is open.
        areaEditLayer?.setEnabled(false)

        sweeperController?.requestStatus()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)?.postInvalidate()
    }

    override fun onDestroyView() {
        // The presenter is disposed before the controller stops. Both are tied to the view
        // lifecycle rather than the fragment lifecycle.
        mapPresenter?.dispose()
        sweeperController?.stop()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun isHandlingBack(): Boolean {
        // Returning true consumes the back press. The activity then finishes only if the user
        // presses the positive button of the unsaved-changes dialog.
        return if (hasChanges) {
            AlertDialogFragment.AlertDialogBuilder()
                    .message(getString(R.string.the_new_room_settings_have_not_been_saved_tips))
                    .clickListener(object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                finishActivity()
                            }
                        }
                    })
                    .build()
                    .show(childFragmentManager, "prompt_save_data_dialog")
            true
        } else {
            // With nothing pending, the decision is left to SweeperFragment.
            super.isHandlingBack()
        }
    }


    fun initView() {
        // The on-screen back button goes through the same unsaved-changes check as the system back
        // press.
        requireView().findViewById<ImageButton>(ViewIds.Id.button_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isHandlingBack()) {
                    finishActivity()
                }
            }
        })
        requireView().findViewById<MapView>(ViewIds.Id.view_sweeper_map).setMapManager(mapManager)
        requireView().findViewById<MapView>(ViewIds.Id.view_sweeper_map).setOnMapListener(this)
        // Each IconItem reports toggles to onToggled, which tells the buttons apart by the
        // references stored here.
        renameButton = IconItem(requireView().findViewById(ViewIds.Id.layout_rename), R.drawable.icon_rename_area_selector, getString(R.string.rename), this)
        mergeButton = IconItem(requireView().findViewById(ViewIds.Id.layout_merge), R.drawable.icon_merge_area_selector, getString(R.string.merge_area), this)
        splitButton = IconItem(requireView().findViewById(ViewIds.Id.layout_split), R.drawable.icon_split_area_selector, getString(R.string.split_area), this)
        refreshButton = IconItem(requireView().findViewById(ViewIds.Id.layout_refresh), R.drawable.icon_refresh_area_selector, getString(R.string.refresh_smart_area), this)
        cancelButton = IconItem(requireView().findViewById(ViewIds.Id.layout_cancel), R.drawable.icon_button_cancel, getString(R.string.cancel), this)
        confirmButton = IconItem(requireView().findViewById(ViewIds.Id.layout_confirm), R.drawable.icon_button_confirm, getString(R.string.save), this)
        loadingView = LoadingAnimView(requireView().findViewById(ViewIds.Id.layout_loading))
        loadingView?.setClickable(true)

        // The split guide overlay is hidden by any tap on it.
        requireView().findViewById<FrameLayout>(ViewIds.Id.layout_split_area_guide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(ViewIds.Id.layout_split_area_guide).visibility = View.GONE
            }
        })
    }


    /** 地图就绪回调。  */
    override fun onMapViewReady() {
        Logger.d("onMapViewReady()")
        // Hands the stored map to the presenter only after the MapView reports it is ready.
        // onMapInfo does the same later with fresh data.
        mapPresenter?.setMapInfo(mapInfo)
    }


    override fun getRenderer(): MapManager {
        // Returns the same manager the MapView was given.
        return mapManager
    }


    override fun onFirstMapLoad() {

    }

    override fun onMapReset() {
        view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)?.reset()
    }

    /** 区域变更的回调。  */
    override fun refreshRegion(rect: Rect?) {
        // A null rect is treated as a full change, so the merge and split buttons are re-evaluated
        // against the current selection before the redraw.
        if (rect == null) {
            updateMergeSplitButtons()
        }
        view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)?.postInvalidate()
    }

    /** 电量变更的回调。  */
    override fun onBatteryChanged() {
        val sweeper = sweeperController?.getSweeper()
        if (sweeper != null) {
            // Low battery is flagged when the device state is 6 or batteryUse is at or below 20.
            // For example, batteryUse 20 gives true, and batteryUse 21 with any other state gives
            // false.
            mapPresenter?.setLowBattery(sweeper.state == 6 || sweeper.batteryUse <= 20)
        }
    }

    /** 位置变更的回调。  */
    override fun onPositionChanged() {
        val sweeper = sweeperController?.getSweeper()
        if (sweeper != null) {
            mapPresenter?.setSweeperPosition(sweeper.posX, sweeper.posY)
            view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)?.postInvalidate()
        }
    }

    /** 地图变更的回调。  */
    override fun onMapInfo(mapInfo: MapInfo?) {
        val cleanId = mapInfo?.cleanId
        // Copies a new, non-empty cleanId into the stored map, so that later saves are sent with
        // the current cleanId.
        if (!TextUtils.isEmpty(cleanId) && !TextUtils.equals(this.mapInfo?.cleanId, cleanId)) {
            this.mapInfo?.cleanId = cleanId!!
        }
        // The presenter receives the incoming map object, not the stored one. The stored map
        // changes only in its cleanId.
        mapPresenter?.setMapInfo(mapInfo)
    }

    /** 指令开始发送的回调。  */
    override fun onStatusChanged(cmd: String?, taskid: String?) {
        Logger.d("onSendCmdStart(cmd=$cmd, taskid=$taskid)")
        when (cmd) {
            // 保存指令
            "26100" -> {
                // Only command 26100 drives the loading view. Its spinner is hidden again by the
                // result, response or timeout callback.
                loadingView?.startAnimationAsync()
            }
        }
    }

    /** 指令发送失败的回调。  */
    override fun onCommandResult(cmd: String?, code: Int, msg: String?, respTaskId: String?) {
        Logger.d("onSendCmdFaild(cmd=$cmd, code=$code, msg=$msg, taskid=$respTaskId)")
        // The message toast is shown for every command result, and the loading view is hidden only
        // for 26100.
        ToastUtil.show(context, msg, 1)
        when (cmd) {
            "26100" -> {
                loadingView?.hide()
            }
        }
    }

    /** 指令响应的回调。  */
    override fun onDataReceived(cmd: String?, data: String?, taskid: String?) {
        Logger.d("onResponse(cmd=$cmd, data=$data, taskid=$taskid)")
        when (cmd) {
            "26100" -> {
                // A success toast and the end of loading happen only for 26100 responses.
                ToastUtil.show(context, R.string.save_ok, 0)
                loadingView?.hide()
            }
        }
    }

    /** 指令超时无反馈或推送的回调。  */
    override fun onNotify(cmd: String?, taskid: String?) {
        Logger.d("onSendCmdTimeout(cmd=$cmd, taskid=$taskid)")
        when (cmd) {
            "26100" -> {
                // The loading view is hidden before the timeout toast is shown.
                loadingView?.hide()
                ToastUtil.show(context, R.string.error_network_request_timeout, 1)
            }
        }
    }


    private fun onShapeSelected(layer: MapLayer?, mapShape: MapShape?) {
        val mapLayer = mapPresenter?.getHintLayer()
        // Shape taps are handled only while the hint layer exists and is disabled. The hint layer
        // is enabled only in split mode, so drawing a split line does not also change the room
        // selection.
        if (mapLayer != null && !mapLayer.isEnabled) {
            if (layer == null) {
                throw TypeCastException("null cannot be cast to non-null type com.qihoo.smarthome.sweeper.map.layer.SmartAreaLayerV2")
            }
            // Assumes that the shape came from an AreaLayer.
            val smartLayer = layer as AreaLayer
            if (mapShape is PolygonShape) {
                // A shape showing its label opens the rename dialog. Any other polygon is bound to
                // the layer, starting edit mode first if needed, and the merge and split buttons
                // are recomputed.
                if (mapShape.isLabelVisible) {
                    showRenameDialog(mapShape)
                } else {
                    if (!smartLayer.isEditing) {
                        smartLayer.beginEdit()
                    }
                    smartLayer.bindShape(mapShape)
                    updateMergeSplitButtons()
                }
            }
        }
    }

    private fun showRenameDialog(mapShape: PolygonShape) {
        // Drops taps that come within 1000 ms of the last opened dialog. For example, a tap at
        // 5000 opens the dialog, a tap at 5800 is ignored (800 is not above 1000), and a tap at
        // 6100 opens it again.
        if (SystemClock.elapsedRealtime() - lastActionTime > 1000) {
            lastActionTime = SystemClock.elapsedRealtime()
            val args = Bundle()
            args.putString("sn", sn)
            args.putString("name", mapShape.labelText)
            val dialog = RenameRoomDialogFragment()
            dialog.arguments = args
            dialog.setOnRenameListener(object : RenameRoomDialogFragment.OnNameChangedListener {
                override fun onNameChanged(fragment: DialogFragment, name: String) {
                    // An empty name leaves the label and hasChanges untouched, but the dialog is
                    // still dismissed.
                    if (name != "") {
                        hasChanges = true
                        mapShape.labelText = name
                        requireView().findViewById<MapView>(ViewIds.Id.view_sweeper_map).postInvalidate()
                    }
                    fragment.dismissAllowingStateLoss()
                }
            })
            dialog.show(childFragmentManager, "dialog_rename")
        }
    }

    private fun updateMergeSplitButtons() {
        // Counts the selected (locked) rooms and enables buttons from the count. With 0 selected,
        // both buttons are off. With 1, only split is on. With 3, only merge is on. If there is no
        // layer, the buttons are left as they were.
        val selectedAreas = getSelectedRoomAreas()
        if (selectedAreas != null) {
            val selectedCount = selectedAreas.size
            mergeButton?.setEnabled(selectedCount > 1)
            splitButton?.setEnabled(selectedCount == 1)
        }
    }

    private fun getSelectedRoomAreas(): List<PolygonShape>? {
        val layer = mapPresenter?.getSmartAreaLayer() ?: return null
        // A locked shape counts as selected. Every shape in the smart area layer must be a
        // PolygonShape, or the cast throws.
        return layer.getShapes()?.filter { it.isLocked }?.map { it as PolygonShape }
    }

    private fun getUnselectedRoomAreas(): List<PolygonShape>? {
        val layer = mapPresenter?.getSmartAreaLayer() ?: return null
        // Returns the complement of getSelectedRoomAreas, under the same PolygonShape assumption.
        return layer.getShapes()?.filter { !it.isLocked }?.map { it as PolygonShape }
    }


    override fun onToggled(buttonHolder: ButtonHolder, isChecked: Boolean) {
        // Compares the toggled holder against each stored IconItem. For merge and split, an
        // unchecked toggle shows a hint about how many rooms to pick instead of entering the mode.
        when (buttonHolder) {
            renameButton -> {
                if (isChecked) {
                    enterRenameMode()
                }
            }
            mergeButton -> {
                if (isChecked) {
                    enterMergeMode()
                } else {
                    ToastUtil.show(context, R.string.select_at_least_two_rooms, 1)
                }
            }
            splitButton -> {
                if (isChecked) {
                    enterSplitMode()
                } else {
                    ToastUtil.show(context, R.string.choose_a_room, 1)
                }
            }
            refreshButton -> {
                if (isChecked) {
                    confirmRefreshArea()
                }
            }
            cancelButton -> {
                if (isChecked) {
                    cancelEdit()
                }
            }
            confirmButton -> {
                if (isChecked) {
                    confirmEdit()
                }
            }
        }
    }


    /**
     * Each enter*Mode method first passes checkCanEdit and then records editMode, which
     * cancelEdit, confirmEdit and showConfirmBar later branch on.
     */
    private fun enterRenameMode() {
        if (checkCanEdit()) {
            editMode = 0
            // Labels are backed up before any rename can happen, so that cancelEdit can restore
            // them by index.
            backupRoomTitles()
            enableRoomSelection()
            showConfirmBar()
        }
    }

    private fun enterMergeMode() {
        if (checkCanEdit()) {
            // Merging needs no confirm-bar step. The positive button of the dialog runs mergeRooms
            // directly.
            editMode = 1
            AlertDialogFragment.AlertDialogBuilder()
                    .message(getStringById(R.string.merge_area_tips))
                    .clickListener(object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mergeRooms()
                            }
                        }
                    })
                    .build()
                    .show(childFragmentManager, "dialog_fragment_merge_area")
        }
    }

    private fun enterSplitMode() {
        if (checkCanEdit()) {
            editMode = 2
            val hintLayer = mapPresenter?.getHintLayer()
            if (hintLayer != null) {
                // Clears any previous line to a zero-length segment before the listener is
                // attached.
                hintLayer.setPoints(PointF(0f, 0f), PointF(0f, 0f))
                hintLayer.setListener(object : OnPointsChangeListener {
                    override fun onPointsChanged(startPt: PointF?, stopPt: PointF?) {
                        Logger.d("setOnLineAddedListener(startPt=${startPt}, stopPt=${stopPt})")
                        // Runs each time the user finishes a line. It acts only when exactly one
                        // room is selected.
                        val selectedAreas = getSelectedRoomAreas()
                        if (selectedAreas != null && selectedAreas.size == 1) {
                            val roomArea = selectedAreas[0]
                            val startNewPt = PointF()
                            val stopNewPt = PointF()
                            Logger.d("roomArea.points=" + roomArea.points)
                            // The native call writes the clipped line into startNewPt and
                            // stopNewPt. A return of 0 means success, and any nonzero value clears
                            // the line.
                            val ret = NativeHelper.calcIntersection(roomArea.points, startPt, stopPt, startNewPt, stopNewPt)
                            Logger.d("NativeHelper.calcIntersectionPoints return $ret, startNewPt=$startNewPt, stopNewPt=$stopNewPt")
                            if (ret == 0) {
                                mapPresenter?.getHintLayer()?.setPoints(startNewPt, stopNewPt)
                            } else {
                                mapPresenter?.getHintLayer()?.setPoints(PointF(0f, 0f), PointF(0f, 0f))
                                // A return of -2 means the line was too short. Any other nonzero
                                // value is reported as the line being outside the selected room.
                                if (ret == -2) {
                                    ToastUtil.show(context, R.string.split_area_error_line_too_short, 1, Gravity.CENTER)
                                } else {
                                    ToastUtil.show(context, R.string.split_area_error_line_not_in_selected_area, 1, Gravity.CENTER)
                                }
                            }
                            // Marks unsaved changes after any attempt with one room selected,
                            // including a failed one.
                            hasChanges = true
                        }
                    }
                })
                hintLayer.setEnabled(true)
            }
            val mapView = view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)
            // Map panning is turned off so that drags draw the split line instead. cancelEdit and
            // the split confirmation turn it back on.
            mapView?.setAllowTranslateMap(false)
            mapView?.postInvalidate()

            // Shows the animated guide at most once, and only for the Chinese-China locale. The
            // preference is cleared before the guide is shown, so leaving the screen early does
            // not bring it back.
            if (LanguageUtils.isChineseChina() && PrefsHelper.isShowSplitAreaGuide(context)) {
                PrefsHelper.setShowSplitAreaGuide(context, false)
                requireView().findViewById<LottieAnimationView>(ViewIds.Id.animation_view)
                        .imageAssetsFolder = "images"
                requireView().findViewById<LottieAnimationView>(ViewIds.Id.animation_view)
                        .setAnimation("anim_smart_area_guide.json")
                requireView().findViewById<LottieAnimationView>(ViewIds.Id.animation_view)
                        .b()
                requireView().findViewById<FrameLayout>(ViewIds.Id.layout_split_area_guide)
                        .visibility = View.VISIBLE
            }
            // The confirm bar is shown even when there is no hint layer, as long as checkCanEdit
            // passed.
            showConfirmBar()
        }
    }

    private fun confirmRefreshArea() {
        if (checkCanEdit()) {
            AlertDialogFragment.AlertDialogBuilder()
                    .message(getStringById(R.string.create_new_smart_area_tips))
                    .confirmText(getStringById(R.string.sure_smart_area))
                    .clickListener(object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                val layer = mapPresenter?.getSmartAreaLayer()
                                // Any running edit is ended first, so that a bound shape does not
                                // survive the layer rebuild.
                                if (layer != null && layer.isEditing) {
                                    layer.endEdit()
                                }
                                mapPresenter?.setNativeFlag(true)
                                // Rebuilds the areas from the map, using the room_title string
                                // array for default names.
                                mapPresenter?.setSweepAreas(mapPresenter?.buildSweepAreas(mapInfo, resources.getStringArray(R.array.room_title)))
                                view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)?.postInvalidate()
                                // The layer's sweep areas are read only after setSweepAreas has
                                // run. They are stored on the map and sent to the device with the
                                // current cleanId.
                                mapInfo?.smartArea = layer?.getSweepAreas()
                                sweeperController?.setSmartAreaInfo(mapInfo?.cleanId, layer?.getSweepAreas())
                                StatUtils.addStatNumber(context, "1080")
                            }
                        }
                    })
                    .build()
                    .show(childFragmentManager, "refresh_smart_area_dialog")
        }
        // This statistic is recorded on every tap of the refresh button, even when checkCanEdit
        // refuses or the dialog is dismissed.
        StatUtils.addStatNumber(context, "2022")
    }

    private fun cancelEdit() {
        when (editMode) {
            1 -> {

            }
            0 -> {
                // Labels come back from the backup before selection is turned off.
                restoreRoomTitles()
                disableRoomSelection()
            }
            2 -> {
                // Hides the split line and restores map panning. The selected room keeps its
                // state.
                mapPresenter?.getHintLayer()?.setEnabled(false)
                val mapView = requireView().findViewById<MapView>(ViewIds.Id.view_sweeper_map)
                mapView.setAllowTranslateMap(true)
                requireView().findViewById<MapView>(ViewIds.Id.view_sweeper_map).postInvalidate()
            }
        }
        // Clears hasChanges and restores the default tips for every mode.
        hideConfirmBar()
    }

    private fun confirmEdit() {
        when (editMode) {
            1 -> {

            }
            0 -> {
                // syncNames runs before the sweep areas are read, so the sent list carries the
                // edited labels.
                mapPresenter?.getSmartAreaLayer()?.syncNames()
                sweeperController?.setSmartAreaInfo(mapInfo?.cleanId, mapPresenter?.getSmartAreaLayer()?.getSweepAreas())
                disableRoomSelection()
                hideConfirmBar()
            }
            2 -> {
                AlertDialogFragment.AlertDialogBuilder()
                        .message(getStringById(R.string.split_area_tips))
                        .clickListener(object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The hint layer is still enabled when splitRoom runs, so it
                                    // can read the line endpoints. The layer is disabled only
                                    // afterwards.
                                    splitRoom()
                                    mapPresenter?.getHintLayer()?.setEnabled(false)
                                    val mapView = requireView().findViewById<MapView>(ViewIds.Id.view_sweeper_map)
                                    mapView.setAllowTranslateMap(true)
                                    requireView().findViewById<MapView>(ViewIds.Id.view_sweeper_map).postInvalidate()
                                    hideConfirmBar()
                                }
                            }
                        })
                        .build()
                        .show(childFragmentManager, "dialog_fragment_split_area")
            }
        }
    }

    private fun mergeRooms() {
        val selectedAreas = getSelectedRoomAreas()
        if (selectedAreas != null && selectedAreas.size > 1) {
            // Each selected room's outline becomes one contour. The native merge writes a single
            // merged outline into result.
            val contours = selectedAreas.map { it.points }
            val result = ArrayList<PointF>()
            val ret = NativeHelper.mergeContours(contours, result)
            Logger.d("NativeHelper.mergeContour return $ret, \ncontoursList=$contours, \nresult=$result")
            // Any nonzero return is reported as the rooms not being adjacent.
            if (ret == 0) {
                // Ends the edit before the new area list is built and sent.
                mapPresenter?.getSmartAreaLayer()?.endEdit()
                mapPresenter?.getMapInfo()?.let { mapInfo ->
                    val sweepAreas = getUnselectedRoomAreas()
                            ?.map { it.getTag() as SweepArea }
                            ?.plus(
                                    SweepArea.Builder()
                                            .setBase64Name(getString(R.string.unnamed))
                                            .setPoints(result)
                                            .build())
                    // The unselected rooms keep their SweepArea tags, the merged room is added
                    // last under the unnamed label, and ids are renumbered in list order. For
                    // example, with four rooms and two merged, the kept rooms get ids 0 and 1 and
                    // the merged room gets id 2.
                    sweepAreas?.forEachIndexed { index, sweepArea ->
                        sweepArea.id = index
                    }
                    // The save command is sent inside this log string template, so removing the
                    // log line would also stop the save. The empty list and the true flag are
                    // passed as they are to SweepAreaList.
                    Logger.d("setSmartAreaInfo(taskid=${sweeperController?.setSmartAreaInfo(mapInfo.cleanId,
                            SweepAreaList(mapInfo.mapId, sweepAreas, ArrayList(), true))})")
                }
            } else {
                ToastUtil.show(context, R.string.merge_area_error_must_adjacent_area, 1, Gravity.CENTER)
            }
        }
    }

    private fun splitRoom() {
        val selectedAreas = getSelectedRoomAreas()
        if (selectedAreas != null && selectedAreas.size == 1) {
            val roomArea = selectedAreas[0]
            val hintLayer = mapPresenter?.getHintLayer()
            val result = ArrayList<List<PointF>>()
            // Splits the single selected room along the hint layer's current line. Each resulting
            // outline is added to result.
            val ret = NativeHelper.splitByLine(roomArea.points, hintLayer?.getStartPoint(), hintLayer?.getStopPoint(), result)
            Logger.d("NativeHelper.splitContour return $ret, \n" +
                    "roomArea.points=${roomArea.points}, \n" +
                    "startPoint=${hintLayer?.getStartPoint()}, \n" +
                    "stopPoint=${hintLayer?.getStopPoint()}, \n" +
                    "result=$result")
            // Any nonzero return shows a generic failure toast and leaves the layers as they are.
            if (ret == 0) {
                mapPresenter?.getSmartAreaLayer()?.endEdit()
                mapPresenter?.getMapInfo()?.let { mapInfo ->
                    val sweepAreas = getUnselectedRoomAreas()
                            ?.map { it.getTag() as SweepArea }
                            ?.plus(result.map {
                                SweepArea.Builder()
                                        .setBase64Name(getString(R.string.unnamed))
                                        .setPoints(it)
                                        .build()
                            })
                    // The pieces are appended after the kept rooms, and ids are renumbered. For
                    // example, with three rooms and one split in two, the kept rooms get ids 0 and
                    // 1 and the pieces get ids 2 and 3.
                    sweepAreas?.forEachIndexed { index, sweepArea ->
                        sweepArea.id = index
                    }
                    // As in mergeRooms, the save is sent from inside the log template, and the
                    // returned task id is only logged.
                    Logger.d("setSmartAreaInfo(taskid=${sweeperController?.setSmartAreaInfo(mapInfo.cleanId,
                            SweepAreaList(mapInfo.mapId, sweepAreas, ArrayList(), true))})")
                }
            } else {
                ToastUtil.show(context, R.string.split_area_error_failed_and_retry, 1, Gravity.CENTER)
            }
        }
    }

    /**
     * Starts layer editing with outlines shown, so rooms can be tapped and picked for renaming.
     */
    private fun enableRoomSelection() {
        val layer = mapPresenter?.getSmartAreaLayer()
        if (layer != null) {
            layer.beginEdit()
            layer.setShowOutline(true)
        }
        view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)?.postInvalidate()
    }

    /**
     * Reverses enableRoomSelection and redraws the map.
     */
    private fun disableRoomSelection() {
        val layer = mapPresenter?.getSmartAreaLayer()
        if (layer != null) {
            layer.endEdit()
            layer.setShowOutline(false)
        }
        view?.findViewById<MapView>(ViewIds.Id.view_sweeper_map)?.postInvalidate()
    }

    private fun showConfirmBar() {
        requireView().findViewById<LinearLayout>(ViewIds.Id.layout_confirm_bar).visibility = View.VISIBLE
        // Mode 1 has no tip of its own, because merging is confirmed by its dialog instead.
        when (editMode) {
            1 -> {

            }
            0 -> {
                requireView().findViewById<TextView>(ViewIds.Id.text_tips).setText(R.string.rename_room_tips)
            }
            2 -> {
                requireView().findViewById<TextView>(ViewIds.Id.text_tips).setText(R.string.split_room_tips)
            }
        }
    }

    private fun hideConfirmBar() {
        // Hiding the bar counts as the end of an edit, so the back-press warning is cleared here.
        hasChanges = false
        requireView().findViewById<LinearLayout>(ViewIds.Id.layout_confirm_bar).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.Id.text_tips).setText(R.string.adjust_room_tips)
    }

    private fun backupRoomTitles() {
        // Any earlier backup is dropped, so only the labels from this rename session are kept.
        roomTitles.clear()
        mapPresenter?.getSmartAreaLayer()?.getShapes()?.let {
            for (i in it.indices) {
                // Keys by list position. restoreRoomTitles relies on the layer holding the same
                // shapes in the same order.
                roomTitles.put(i, (it[i] as PolygonShape).labelText)
            }
        }
    }

    private fun restoreRoomTitles() {
        mapPresenter?.getSmartAreaLayer()?.getShapes()?.let {
            for (i in it.indices) {
                (it[i] as PolygonShape).labelText = roomTitles[i]
            }
        }
        // The backup is single-use and is emptied after restoring.
        roomTitles.clear()
    }

    /**
     * Returns true when no sweeper state is known yet. Otherwise an offline device, a state of 1,
     * 2 or 7, or a nonzero subState blocks editing with a toast.
     */
    private fun checkCanEdit(): Boolean {
        val sweeper = sweeperController?.getSweeper()
        if (sweeper != null) {
            // Offline is checked first, so an offline device that is also busy gets only the
            // offline toast.
            if (sweeper.online == 0) {
                ToastUtil.show(context, R.string.error_device_offline_retry_later, 1)
                return false
            }

            // 扫地中不能重新绘制房间。
            if (sweeper.state == 1
                    || sweeper.subState != 0
                    || sweeper.state == 7
                    || sweeper.state == 2) {
                ToastUtil.show(context, R.string.can_not_refresh_area_while_sweeping, 1)
                return false
            }
        }
        return true
    }



}
