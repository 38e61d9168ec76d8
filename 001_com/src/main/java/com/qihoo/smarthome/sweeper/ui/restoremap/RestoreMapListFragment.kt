/*
 * Lists a robot's backed-up maps so the user can apply, rename, delete, favourite or open one, and
 * draws a thumbnail for each map. loadMapList fetches the list, groups maps by favourite flag
 * behind header rows, renders or reuses a cached picture per map, and hands the rows to
 * RestoreMapAdapter. The adapter's click callbacks lead to dialogs and API calls, and each success
 * updates the adapter row in place or reloads the list. Applying a map goes through
 * presenter.changeMap and shows the loading overlay. The command callbacks for "21025" report the
 * outcome and hide the overlay, and a result code of 0 closes the activity.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import api.SweeperApi

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.qihoo.common.widget.ToastUtils2
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.R as SweeperR
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.common.adapter.XLinearLayoutManager
import com.qihoo.smarthome.sweeper.entity.BackupMap
import com.qihoo.smarthome.sweeper.entity.BackupMapItem
import com.qihoo.smarthome.sweeper.entity.BackupMapList
import com.qihoo.smarthome.sweeper.entity.PathInfo
import com.qihoo.smarthome.sweeper.entity.SweeperSupport
import com.qihoo.smarthome.sweeper.map.MapManager
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo
import com.qihoo.smarthome.sweeper.net.entity.Head
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import com.qihoo.smarthome.sweeper.ui.more.MapListFragment

import app.sweeper.control.FirmwareUpdateFragment

import app.common.AppUtils
import app.common.StatReporter
import app.settings.SweeperPrefs
import app.sweeper.Logger
import app.sweeper.ui.RenameDialogFragment
import app.sweeper.ui2.EmptyView
import app.sweeper.ui2.LoadingOverlay

import sweeper.MapPresenter
import sweeper.SweeperMapView

import com.qihoo.smarthome.sweeper.control.SweeperManager

import dialog.MapRestoreDialog

import java.util.concurrent.TimeUnit

class RestoreMapListFragment : FirmwareUpdateFragment(), SweeperMapView {

    /**
     * The item is handed over through shared static state, so only one pending selection exists at
     * a time, and each openMapDetail call overwrites it.
     */
    companion object {
        /** The map picked for its detail page ("map_restore"), which takes it as MapListFragment.pendingItem. */
        var selectedItem: BackupMapItem?
            get() = MapListFragment.pendingItem
            set(value) {
                MapListFragment.pendingItem = value
            }
    }

    /**
     * Taken from the "cleanId" argument in onCreate and passed to the adapter as currentCleanId,
     * so that it is set before the first rows are bound.
     */
    private var cleanId: String? = null
    private var presenter: SweeperPresenter? = null

    private var mapView: MapPresenter? = null
    /**
     * The MapManager that getMapView returns to MapPresenter; the thumbnails are drawn through it.
     */
    private val mapData = MapManager()

    var adapter: RestoreMapAdapter? = null
        private set

    private var loadingView: LoadingOverlay? = null
    private var exceptionView: EmptyView? = null

    /**
     * Delay applied to each list load. It is 0 for the first call, so the first load is not held
     * back, and loadMapList sets it to 500 after subscribing, so every later load waits 500 ms
     * before delivering.
     */
    private var timeoutMillis: Long = 0

    private var support: SweeperSupport? = null

    /**
     * Thumbnails keyed by cleanId, so reloads and pull-to-refresh reuse drawings instead of
     * rendering each map again; entries are never removed here.
     */
    private val pictureCache: MutableMap<String, PictureDrawable> = mutableMapOf()

    /**
     * Kept so showRestoreDialog can tell whether the dialog is already on screen and dismiss it
     * instead of stacking a second one.
     */
    private var restoreDialog: MapRestoreDialog? = null

    override fun onBindRequested() {
        super.onBindRequested()

        // A bind request opens (or, if visible, closes) the restore explanation dialog.
        showRestoreDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            cleanId = bundle.getString("cleanId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_restore_map_list, container, false)
        initTitleBar(view, getStringSafe(R.string.restore_map), true, R.drawable.icon_restore_map_tips)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews must run first: it creates the adapter that showDeleteButton is set on below,
        // and the views that loadMapList uses.
        initViews()

        presenter = SweeperPresenter(serialNumber, this)
        mapView = MapPresenter(serialNumber, this)
        // The sweeper model is updated before presenter.onCreate, and the S6 check below reads
        // presenter.sweeper.
        mapView?.updateSweeperModel()
        presenter?.onCreate()

        val isSweeperS6 = presenter?.sweeper?.model == "S6"
        // On S6 the virtual-wall and carpet layers are hidden, so they do not appear in
        // thumbnails; on other models the empty-list tips text is replaced and the tips block is
        // hidden.
        if (isSweeperS6) {
            mapView?.virtualWallLayer?.setVisible(false)
            mapView?.carpetLayer?.setVisible(false)
        } else {
            view.findViewById<View>(SweeperR.id.layout_empty_list)
                .findViewById<TextView>(R.id.text_tips)
                .setText(R.string.how_to_save_map_for_s6)

            view.findViewById<View>(SweeperR.id.layout_empty_list)
                .findViewById<View>(R.id.layout_tips).visibility = View.GONE
        }

        support = SweeperManager.querySweeperSupport(serialNumber)
        // The delete button is only shown when the device reports supportWifiManager == 1; any
        // other value, or a null support, hides it.
        adapter?.showDeleteButton = support?.supportWifiManager == 1

        if (presenter?.sweeper != null && presenter!!.sweeper.modelByX100) {
            view.findViewById<TextView>(SweeperR.id.layout_tv_tips)
                .setText(Html.fromHtml(getString(R.string.restore_map_list_tips_x100)))
        }

        // The list is only loaded when support info exists and showFirmwareDialog returns true;
        // otherwise the screen stays empty until a refresh.
        if (support != null) {
            if (showFirmwareDialog(support!!.restoreMap, true)) {
                loadMapList()
            }
        }

        StatReporter.onEventSimple(context, "1057")
    }

    override fun onDestroyView() {
        presenter?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun initViews() {
        exceptionView = EmptyView(view!!.findViewById(SweeperR.id.layout_exception))
        loadingView = LoadingOverlay(view!!.findViewById(SweeperR.id.layout_loading))

        view!!.findViewById<TextView>(SweeperR.id.layout_tv_tips)
            .setText(Html.fromHtml(getString(R.string.restore_map_list_tips)))

        view!!.findViewById<ImageView>(SweeperR.id.image_tips_close)
            .setOnClickListener { it -> showRestoreDialog() }

        adapter = RestoreMapAdapter(context)
        adapter!!.currentCleanId = cleanId
        // Every callback unwraps the row to its BackupMapItem; the position is passed on so that
        // later success handlers can refresh or remove that row.
        adapter!!.setOnUseClickListener { item, _ -> showOverrideDialog(item.backupMapItem) }
        adapter!!.setOnDeleteClickListener { item, position -> confirmDelete(item.backupMapItem, position) }
        adapter!!.setOnRenameClickListener { item, position -> showRenameDialog(item.backupMapItem, position) }
        adapter!!.setOnFavoriteClickListener { item, position -> toggleCollection(item.backupMapItem, position) }
        adapter!!.setOnMapClickListener { item, position -> openMapDetail(item.backupMapItem, position) }
        adapter!!.setOnHeaderClickListener { _, _ -> openWifiManager() }

        view!!.findViewById<RecyclerView>(SweeperR.id.recycler_view)
            .setLayoutManager(XLinearLayoutManager(context))
        view!!.findViewById<RecyclerView>(SweeperR.id.recycler_view).setAdapter(adapter)

        view!!.findViewById<SwipeRefreshLayout>(SweeperR.id.layout_swipe_refresh)
            .setColorSchemeResources(R.color.swipe_layout_theme_progress)
        view!!.findViewById<SwipeRefreshLayout>(SweeperR.id.layout_swipe_refresh)
            .setOnRefreshListener { loadMapList() }
    }

    override fun onCommandAnswered(cmd: String, data: String, taskId: String?) {
        // Only command "21025" is handled. Code 0 shows success and finishes the activity; -1, -2,
        // -3 and -5 each get their own message, and any other code gets the generic apply-failed
        // toast. Every case hides the overlay.
        if (cmd == "21025") {
            Logger.debug("onResponse(cmd=$cmd, data=$data)")
            val code = AppUtils.getJsonInt(data, "code")
            Logger.debug("code=$code")
            when (code) {
                0 -> {
                    ToastUtils2.showRes(context, R.string.apply_map_success, Toast.LENGTH_LONG)
                    finishActivity()
                }
                -1 -> ToastUtils2.showRes(context, R.string.error_downloading_map_retry_later, Toast.LENGTH_LONG)
                -2 -> ToastUtils2.showRes(context, R.string.error_invalid_md5_retry_later, Toast.LENGTH_LONG)
                -3 -> ToastUtils2.showRes(context, R.string.error_download_map_failed_retry_later, Toast.LENGTH_LONG)
                -5 -> ToastUtils2.showRes(context, R.string.not_available_in_firmware_update, Toast.LENGTH_LONG)
                else -> ToastUtils2.showRes(context, R.string.error_network_error_apply_map_failed, Toast.LENGTH_LONG)
            }
            hideLoading()
        }
    }

    override fun onCommandFailed(cmd: String?, code: Int, msg: String?, taskId: String?) {
        if (cmd == "21025") {
            Logger.debug("onSendCmdFaild()")
            // -1 means a network problem and 212 means the robot is offline. For other positive
            // codes the server message is shown. Zero or other negative codes show nothing, but
            // the overlay is still hidden.
            if (code == -1) {
                ToastUtils2.showRes(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
            } else if (code == 212) {
                ToastUtils2.showRes(context, R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG)
            } else if (code > 0) {
                ToastUtils2.showText(context, msg, Toast.LENGTH_LONG)
            }

            hideLoading()
        }
    }

    override fun onCommandSent(cmd: String?, taskId: String?) {
        if (cmd == "21025") {
            Logger.debug("onSendCmdStart()")
        }
    }

    override fun onCommandTimeout(cmd: String?, taskId: String?) {
        // A timeout only reports and hides loading; it does not retry the command.
        if (cmd == "21025") {
            Logger.debug("onSendCmdTimeout()")
            ToastUtils2.showRes(context, R.string.error_wait_result_timeout, Toast.LENGTH_LONG)
            hideLoading()
        }
    }

    override fun onMapReady() {}

    override fun onMapCenter() {}

    /**
     * MapPresenter draws into this MapManager, which bindMapPicture uses to render thumbnails.
     */
    override fun getMapView(): MapManager {
        return mapData
    }

    override fun setMapRect(mapRect: Rect?) {}

    @SuppressLint("CheckResult")
    fun loadMapList() {
        // The error view and empty-list view are reset before each load, so that a previous
        // failure or empty state does not stay on screen during the new request.
        showLoading()
        exceptionView?.hide()
        view!!.findViewById<View>(SweeperR.id.layout_empty_list).visibility = View.GONE
        view!!.findViewById<SwipeRefreshLayout>(SweeperR.id.layout_swipe_refresh).isRefreshing = false

        // Requests backup maps for this device with "" and 10 as arguments. A response whose errno
        // is not 0 is dropped by the filter, so toList still emits an empty list; onMapListLoaded
        // clears the adapter and completion then shows the empty view.
        SweeperApi.getInstance().getBackupMapList(serialNumber, "", 10)
            .compose(observeEvent<Head<BackupMapList>>(BaseFragment.Event.DESTROY_VIEW))
            .filter { head -> head.errno == 0 }
            .map { head -> head.data as BackupMapList }
            .flatMap { list -> Flowable.fromIterable(list.list) }
            .groupBy { item -> item.isCollection }
            // each group is led by a header item that counts its maps
            .flatMap { group ->
                val header = RestoreFavoritesItem(group.key, 0L)
                group.map<RestoreListItem> { item ->
                    header.count += 1
                    RestoreMapItem(item)
                }.startWith(header)
            }
            .doOnNext { item -> bindMapPicture(item) }
            .toList()
            .toObservable()
            .delay(timeoutMillis, TimeUnit.MILLISECONDS)
            .doFinally { hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list -> onMapListLoaded(list) },
                { error -> onLoadError(error) },
                { showEmptyView() }
            )

        // This is set after subscribing, so it only affects the next call.
        timeoutMillis = 500
    }

    private fun onMapListLoaded(list: MutableList<RestoreListItem>) {
        Logger.debug("list=$list")

        // The explanation dialog opens automatically only when maps exist and the first-show
        // preference is still set; showRestoreDialog then clears the preference.
        if (list.size > 0 && SweeperPrefs.isRestoreMapFirstShow(context)) {
            showRestoreDialog()
        }

        adapter?.setItems(list)
        adapter?.notifyDataSetChanged()
    }

    private fun showRestoreDialog() {
        // A second call while the dialog is visible acts as a close toggle and skips the
        // statistics and preference write.
        if (restoreDialog != null && restoreDialog!!.isDialogVisible) {
            restoreDialog!!.dismiss()
            return
        }

        StatReporter.onEventSimple(context, "3059")
        SweeperPrefs.setRestoreMapFirstShow(context, false)

        var title = getStringSafe(R.string.dialog_restore_map)
        var message = getStringSafe(R.string.dialog_restore_map_more)
        var iconRes = R.drawable.icon_restore_map_top_en

        // X100 and S8 models get their own title and message; all other models keep the default
        // text.
        if (presenter?.sweeper != null && (presenter!!.sweeper.modelByX100 || presenter!!.sweeper.modelByS8)) {
            title = getStringSafe(R.string.dialog_restore_map_x100)
            message = getStringSafe(R.string.dialog_restore_map_x100_more)
        }

        // The icon depends only on the locale: Chinese uses icon_restore_map_top, every other
        // locale the _en variant.
        if (isChineseLocale()) {
            iconRes = R.drawable.icon_restore_map_top
        }

        restoreDialog = MapRestoreDialog.Builder()
            .setTitle(title)
            .setMessage(message)
            .setIconRes(iconRes)
            .setCancelable(false)
            .build()
        restoreDialog?.show(childFragmentManager, "dialog_restore_map")
    }

    private fun onLoadError(error: Throwable) {
        Logger.debug("error=$error")
        // The retry action of the failure view simply runs loadMapList again.
        exceptionView?.showLoadFailed { loadMapList() }
    }

    private fun showEmptyView() {
        // Runs only after a load completes, so the empty layout appears only when the adapter
        // holds no rows.
        if (adapter != null && adapter!!.itemCount == 0) {
            view?.findViewById<View>(SweeperR.id.layout_empty_list)?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("CheckResult")
    fun confirmDelete(item: BackupMapItem, position: Int) {
        AlertDialogFragment.Builder()
            .message(getString(R.string.delete_map_confirm))
            .cancelable(true)
            .clickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    StatReporter.onEventSimple(context, "3024")
                    // The API takes a JSON array of ids; for cleanId "a1" the body is ["a1"],
                    // deleting one map per confirmation.
                    SweeperApi.getInstance().deleteMaps(serialNumber, "[\"${item.cleanId}\"]")
                        .compose(observeEvent<ErrorInfo>(BaseFragment.Event.DESTROY_VIEW))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { errorInfo -> onDeleteResult(position, errorInfo) },
                            { error -> onDeleteError(error) }
                        )
                }
            }
            .build()
            .show(childFragmentManager, "dialog_delete_restore_map")
    }

    private fun onDeleteResult(position: Int, errorInfo: ErrorInfo) {
        Logger.debug("errorInfo=$errorInfo")
        if (errorInfo.errno == 0) {
            // When the adapter cannot remove the row at that position, the whole list is reloaded
            // from the server instead.
            if (adapter?.removeItem(position) == false) {
                loadMapList()
            }
        } else {
            // On an errno other than 0 the server's own message is shown and the row is kept.
            ToastUtils2.showText(context, errorInfo.errmsg, Toast.LENGTH_LONG)
        }
    }

    private fun onDeleteError(error: Throwable) {
        Logger.debug("throwable=$error")
        ToastUtils2.showRes(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
    }

    @SuppressLint("CheckResult")
    fun toggleCollection(item: BackupMapItem, position: Int) {
        StatReporter.onEventSimple(context, "3026")
        // isCollection == 0 means not a favourite, so the call adds it; any other value removes
        // it.
        val action = if (item.isCollection == 0) {
            SweeperApi.getInstance().addFavorite(serialNumber, item.cleanId)
        } else {
            SweeperApi.getInstance().removeFavorite(serialNumber, item.cleanId)
        }
        action.compose(observeEvent<ErrorInfo>(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { errorInfo -> onCollectionToggled(item, position, errorInfo) },
                { error -> onCollectionError(error) }
            )
    }

    private fun onCollectionToggled(item: BackupMapItem, position: Int, errorInfo: ErrorInfo) {
        if (errorInfo.errno == 0) {
            // The local flag is flipped only after the server reports errno 0, and only the row at
            // that position is redrawn; the row is not moved to the other group until the next
            // reload.
            if (item.isCollection == 0) {
                item.isCollection = 1
                ToastUtils2.showRes(context, R.string.map_restore_favorites_success, Toast.LENGTH_LONG)
            } else {
                item.isCollection = 0
                ToastUtils2.showRes(context, R.string.map_restore_favorites_cancelled, Toast.LENGTH_LONG)
            }
            adapter?.refreshItem(position)
        } else {
            ToastUtils2.showText(context, errorInfo.errmsg, Toast.LENGTH_LONG)
        }
    }

    private fun onCollectionError(error: Throwable) {
        ToastUtils2.showRes(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
    }

    @SuppressLint("CheckResult")
    fun openMapDetail(item: BackupMapItem, position: Int) {
        val args = Bundle()
        // The chosen item is passed through the companion object rather than the Bundle; the
        // detail page clears it once read.
        selectedItem = item

        args.putString("sn", serialNumber)
        args.putString("from", "restoremaplistfragment")
        FragmentsActivity.startFragmentForResultFromFragment(this, "map_restore", args, 1000)
    }

    @SuppressLint("CheckResult")
    fun showRenameDialog(item: BackupMapItem, idx: Int) {
        val arg = Bundle()
        arg.putString("sn", serialNumber)
        arg.putString("title", getString(R.string.edit_map_name))
        arg.putString("hint", getString(R.string.input_map_name))
        arg.putString("name", item.mapName)

        val dialog = RenameDialogFragment()
        dialog.arguments = arg
        // The listener gets the dialog fragment so that onRenameConfirmed can dismiss it before
        // sending the request.
        dialog.setOnRenameListener { fragment, input -> onRenameConfirmed(item, idx, fragment, input) }
        dialog.show(childFragmentManager, "dialog_restore_map_rename")
    }

    fun showOverrideDialog(item: BackupMapItem) {
        AlertDialogFragment.Builder()
            .message(getStringSafe(R.string.restore_map_override_this_map))
            .cancelText(getStringSafe(R.string.cancel))
            .confirmText(getStringSafe(R.string.confirm))
            .clickListener { _, which -> onOverrideConfirmed(item, which) }
            .build()
            .show(childFragmentManager, "alert_backup_map_dialog")
    }

    private fun onOverrideConfirmed(item: BackupMapItem, which: Int) {
        // Only the positive button applies the map; cancel or any other button does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            applyBackupMap(item.cleanId, item.backupMap)
        }
    }

    private fun onRenameConfirmed(item: BackupMapItem, idx: Int, fragment: DialogFragment, input: String) {
        // The dialog is closed first, allowing state loss, so it goes away even if state has
        // already been saved; the rename request continues in the background.
        fragment.dismissAllowingStateLoss()

        StatReporter.onEventSimple(context, "3025")
        SweeperApi.getInstance().renameMap(serialNumber, item.cleanId, input)
            .compose(observeEvent<ErrorInfo>(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { errorInfo -> onRenameResult(item, input, errorInfo, idx) },
                { error -> onRenameError(error) }
            )
    }

    private fun onRenameResult(item: BackupMapItem, input: String, errorInfo: ErrorInfo, idx: Int) {
        Logger.debug("errorInfo=$errorInfo")

        if (errorInfo.errno == 0) {
            // The new name is written to the item only after the server accepts it, then that row
            // is redrawn.
            item.mapName = input
            adapter?.refreshItem(idx)
        } else {
            ToastUtils2.showText(context, errorInfo.errmsg, Toast.LENGTH_LONG)
        }

    }

    private fun onRenameError(error: Throwable) {
        Logger.debug("throwable=$error")
        ToastUtils2.showRes(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
    }

    private fun applyBackupMap(cleanId: String?, backupMap: BackupMap?) {
        // With a null id or map nothing is sent and no overlay shown, but statistic 1058 is still
        // reported. The overlay stays until one of the "21025" callbacks hides it.
        if (cleanId != null && backupMap != null) {
            presenter?.changeMap(cleanId, backupMap.downUrl, backupMap.md5)
            showLoading()
        }

        StatReporter.onEventSimple(context, "1058")
    }

    fun openWifiManager() {
        StatReporter.onEventSimple(context, "3058")
        val args = Bundle()
        args.putString("sn", serialNumber)
        FragmentsActivity.startFragment2(context, "wifi_manager", args)
    }

    fun showLoading() {
        loadingView?.showDeferred()
        // Alpha 127 of 255 gives a roughly half-transparent black backdrop behind the deferred
        // spinner.
        loadingView?.setBgColor(Color.argb(127, 0, 0, 0))
    }

    fun hideLoading() {
        loadingView?.hide()
    }

    private fun bindMapPicture(it: RestoreListItem) {
        // Header rows have no picture; only map rows are rendered.
        if (it is RestoreMapItem) {
            val cleanId = it.backupMapItem.cleanId
            if (!pictureCache.containsKey(cleanId)) {
                val width = resources.displayMetrics.widthPixels
                // The thumbnail uses the full screen width with a 0.56 aspect ratio: a 1080 px
                // wide screen gives 1080 × 0.56 = 604.8, truncated to 604 px high.
                val height = (width * 0.56f).toInt()

                val detail = it.backupMapItem.record
                // The record is stamped with its map's cleanId before rendering, so the drawn
                // record knows which map it belongs to.
                detail.cleanId = cleanId

                val model = presenter?.sweeper?.model
                // Models whose name does not contain "S6" switch the map view to off mode before
                // drawing; if the model is unknown, the mode is left as it is.
                if (model != null && !model.contains("S6")) {
                    mapView?.setOffMode()
                }

                val pathInfo = PathInfo()
                pathInfo.posArray = detail.posArray

                val support = support
                val isSupportBlockClean = support?.supportBlockClean ?: 0
                // The layers of the shared map view are reconfigured for each map, because one
                // MapPresenter draws every thumbnail in turn and would otherwise carry over the
                // previous map's path style.
                mapView?.getBlockAreaLayer()?.setSupportBlockClean(isSupportBlockClean == 1)
                mapView?.getForbiddenLayer()?.setClipType(Color.parseColor("#FFFFFF"))
                mapView?.getPathLayer()?.setPathStyle(detail.showPathType)
                // -1 is passed through to recordPicture as is; the result is wrapped as a
                // drawable, set on the row and cached under cleanId.
                val restorePicture = mapView?.recordPicture(width, height, detail, pathInfo, -1)

                val restoreDrawable = PictureDrawable(restorePicture)
                it.thumbnail = restoreDrawable
                pictureCache[cleanId] = restoreDrawable
                Logger.debug("generate map pic")
            } else {
                it.thumbnail = pictureCache[cleanId]
                Logger.debug("get map pic from cache")
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only the result of the detail page started by openMapDetail with request code
        // 1000 and RESULT_OK. The map is applied only when the "bakupmap" extra is a BackupMap;
        // the id may still be null, and applyBackupMap then sends nothing.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val cleanId = data.getStringExtra("cleanId")
                val extra = data.getSerializableExtra("bakupmap")
                if (extra is BackupMap) {
                    val backupMap = extra
                    applyBackupMap(cleanId, backupMap)
                }
            }
        }
    }
}
