/*
 * Lists a sweeper's backed-up maps, grouped by favorite status with a rendered preview for each,
 * and lets the user delete, rename, favorite or restore one. fetchMapList loads the list from
 * CleanClient on an io thread, splits it by isCollection into a header followed by that group's
 * maps, renders each preview through MapPresenter into pictureCache, and hands the flat list to
 * the adapter on the main thread. Adapter callbacks open dialogs whose API calls update the item
 * in place. A restore goes through SweeperController, and its outcome arrives through the MapHost
 * callbacks for command "21025", which hide the loading overlay.
 */
package com.qihoo.smarthome.sweeper.ui.restoremap

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.qihoo.common.util.Logger
import com.qihoo.common.widget.ToastUtil
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.ViewIds
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.common.CommonUtils2
import com.qihoo.smarthome.sweeper.common.StatUtils
import com.qihoo.smarthome.sweeper.control.SweeperManager
import com.qihoo.smarthome.sweeper.entity.BackupMap
import com.qihoo.smarthome.sweeper.entity.BackupMapItem
import com.qihoo.smarthome.sweeper.entity.PathInfo
import com.qihoo.smarthome.sweeper.map.MapManager
import com.qihoo.smarthome.sweeper.mapview.MapHost
import com.qihoo.smarthome.sweeper.mapview.MapPresenter
import com.qihoo.smarthome.sweeper.mapview.SweeperController
import com.qihoo.smarthome.sweeper.net.clean.CleanClient
import com.qihoo.smarthome.sweeper.ui.SweeperFragment
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView
import com.qihoo.smarthome.sweeper.ui.controls.StateView
import com.qihoo.smarthome.sweeper.ui.more.ReNameDialogFragment
import com.qihoo.smarthome.sweeper.util.PrefsHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RestoreMapListFragment : SweeperFragment(), MapHost {

    /**
     * Read from the "cleanId" argument in onCreate and passed to the adapter as the current map
     * id. It stays null when no arguments were given.
     */
    private var cleanId: String? = null

    private var sweeperController: SweeperController? = null

    private var mapPresenter: MapPresenter? = null

    /**
     * Read-only access to the adapter for the subscribers below. It is null until initViews has
     * run.
     */
    val currentAdapter: RestoreMapListAdapter?
        get() = adapter

    private var adapter: RestoreMapListAdapter? = null

    private var loadingAnim: LoadingAnimView? = null

    private var stateView: StateView? = null

    /**
     * Delay applied before a fetched list is delivered. It is 0 for the first fetch and 500 ms for
     * every later one (swipe refresh, retry, reload after a delete), because fetchMapList sets it
     * right after subscribing.
     */
    private var timeoutMillis: Long = 0

    private val mapManager = MapManager()
    /**
     * Preview drawables keyed by cleanId, kept for the fragment's lifetime, so a refresh reuses
     * each map's picture instead of rendering it again.
     */
    private val pictureCache = mutableMapOf<String, PictureDrawable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.cleanId = it.getString("cleanId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_restore_map_list, container, false)

        setupTitleBar(rootView, getStringById(R.string.restore_map), true, R.drawable.icon_restore_map_tips)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first: it creates the adapter, loading view and state view that fetchMapList
        // uses.
        initViews()

        sweeperController = SweeperController(mSn, this)

        // The presenter gets this fragment as its MapHost. loadMapPicture renders the previews
        // with it, so it must exist before the first fetch.
        mapPresenter = MapPresenter(mSn, this).apply {
            applySweeperModel()
        }
        sweeperController?.startSweeperSync()

        // For model "S6" the smart-area and area-text layers are hidden, so they do not appear in
        // previews. Any other model instead gets the S6 save-map hint in the empty-list view, and
        // that view's tips layout is hidden.
        var model: String? = sweeperController?.currentSweeper()?.model
        if (model == "S6") {
            mapPresenter?.smartAreaLayer?.visible = false
            mapPresenter?.areaTextLayer?.visible = false
        } else {
            requireView().findViewById<View>(ViewIds.Id.layout_empty_list).findViewById<TextView>(R.id.text_tips)
                .setText(R.string.how_to_save_map_for_s6)
            requireView().findViewById<View>(ViewIds.Id.layout_empty_list).findViewById<View>(R.id.layout_tips)
                .visibility = View.GONE
        }

        val sweeperSupport = SweeperManager.querySweeperSupport(mSn)
        // The list is fetched only when handleFeatureCode returns true for the restoreMap support
        // flag.
        if (handleFeatureCode(sweeperSupport.restoreMap, true)) {
            fetchMapList()
        }

        StatUtils.addStatNumber(context, "1057")
    }

    override fun onDestroyView() {
        // Pairs with startSweeperSync in onViewCreated, so the sync does not outlive the view.
        sweeperController?.stopSweeperSync()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Toggles the tips panel. The stored preference is the new visibility: hiding the panel stores
     * false, so initViews keeps it hidden the next time.
     */
    override fun onPlusAction() {
        super.onPlusAction()

        val isShow = requireView().findViewById<LinearLayout>(ViewIds.Id.layout_tips).visibility == View.VISIBLE

        requireView().findViewById<LinearLayout>(ViewIds.Id.layout_tips).visibility = if (isShow) View.GONE else View.VISIBLE
        PrefsHelper.setRestoreMapFirstShow(context, isShow.not())
    }

    fun initViews() {
        stateView = StateView(requireView().findViewById(ViewIds.Id.layout_exception))
        loadingAnim = LoadingAnimView(requireView().findViewById(ViewIds.Id.layout_loading))

        requireView().findViewById<LinearLayout>(ViewIds.Id.layout_tips).apply {
            // Starts from the preference that onPlusAction writes.
            this.visibility = if (PrefsHelper.isRestoreMapFirstShow(this@RestoreMapListFragment.context)) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(ViewIds.Id.layout_tv_tips).apply {
            setText(Html.fromHtml(getString(R.string.restroe_map_list_tips)))
        }
        requireView().findViewById<ImageView>(ViewIds.Id.image_tips_close).apply {
            // The close icon reuses the toggle. The panel is visible whenever the icon can be
            // tapped, so the tap hides it.
            setOnClickListener { onPlusAction() }
        }

        // Each listener gets the row item and its adapter position. The position is passed on so
        // that success handlers can refresh or remove that exact row.
        adapter = RestoreMapListAdapter(context).apply {
            this.setCurrentCleanId(cleanId)
            this.setOnDeleteListener { it, position ->
                showDeleteDialog(it.backupMapItem, position)
            }
            this.setOnRenameListener { it, position ->
                showRenameDialog(it.backupMapItem, position)
            }
            this.setOnFavoriteListener { it, position ->
                toggleFavorite(it.backupMapItem, position)
            }
            // Restoring needs only the map, so the position is ignored.
            this.setOnUseListener { it, position -> showOverrideDialog(it.backupMapItem) }
        }

        requireView().findViewById<RecyclerView>(ViewIds.Id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@RestoreMapListFragment.context)
            adapter = this@RestoreMapListFragment.adapter
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.Id.layout_swipe_refresh).apply {
            setColorSchemeResources(R.color.swipe_layout_theme_progress)
            setOnRefreshListener { fetchMapList() }
        }
    }

    @SuppressLint("CheckResult")
    fun fetchMapList() {
        // Resets the screen before loading: overlay shown, error state and empty view hidden, and
        // the swipe spinner stopped because the overlay stands in for it.
        showLoading()

        stateView?.hide()
        requireView().findViewById<View>(ViewIds.Id.layout_empty_list).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.Id.layout_swipe_refresh).setRefreshing(false)

        // The response is ignored when errno is non-zero. The stream then ends with an empty list,
        // setItems clears the adapter, and onComplete shows the empty view.
        CleanClient.getCleanApi().getBackupMapList(mSn, "", 10)
            .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
            .filter { it.errno == 0 }
            .map { it.data }
            .flatMap {
                Observable.fromIterable(it.list)

            }
            .groupBy {
                // Groups are emitted in the order their key first appears in the response. With
                // keys 0 and 1 from toggleFavorite, that gives at most two groups.
                it.isCollection
            }
            .flatMap {
                // each group is emitted as a header item followed by its maps
                var groupItem = GroupItem(it.key, 0)
                // The header is emitted first with count 0, but the same object is incremented as
                // each map passes. By the time toList delivers the list, a group of three maps
                // shows count 3.
                it.map<ListItem> { contentItem ->
                    groupItem.count = groupItem.count + 1
                    ContentItem(contentItem)
                }.startWith(groupItem)
            }
            .doOnNext {
                // Runs on the background thread for every item. Headers pass through without a
                // picture.
                loadMapPicture(it)
            }
            .toList()
            .toObservable()
            .delay(timeoutMillis, TimeUnit.MILLISECONDS)
            .doFinally{
                // Hides the overlay on success, on error and on disposal when the view is
                // destroyed.
                hideLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.error("list=$it")
                // Replaces the whole list, so rows from an earlier fetch do not linger.
                currentAdapter?.setItems(it)
                currentAdapter?.notifyDataSetChanged()
            }, {
                Logger.error("error=$it")
                // On any failure the error state is shown with a retry that runs the full fetch
                // again.
                stateView?.showLoadFailed(StateView.RetryCallback { fetchMapList() })
            }, {
                // Runs after onNext, so itemCount reflects the new list. view? is used because the
                // view may already be gone.
                currentAdapter?.let {
                    if (it.itemCount == 0) {
                        view?.findViewById<View>(ViewIds.Id.layout_empty_list)?.visibility = View.VISIBLE
                    }
                }
            })
        // Set after subscribing, not when loading finishes. Only the very first call is undelayed.
        timeoutMillis = 500L
    }

    /**
     * Renders a preview at full screen width and 0.56 of that as height (1080 px wide gives 604 px
     * high) and caches it by cleanId.
     */
    private fun loadMapPicture(item: ListItem?) {
        if (item is ContentItem) {
            val cleanId = item.backupMapItem.cleanId
            if (!pictureCache.containsKey(cleanId)) {
                val width = resources.displayMetrics.widthPixels
                val height: Int = (width * 0.56f).toInt()

                val mapInfo = item.backupMapItem.record
                // Writes the id into the record and builds a path from its posArray before
                // rendering. The -1 is passed to renderPicture unchanged.
                mapInfo.cleanId = cleanId
                val clickedPathInfo = PathInfo()
                clickedPathInfo.posArray = mapInfo.posArray

                val picture = mapPresenter?.renderPicture(width, height, mapInfo, clickedPathInfo, -1)
                val pictureDrawable = PictureDrawable(picture)
                item.preview = pictureDrawable
                pictureCache[cleanId] = pictureDrawable
                Logger.error("generate map pic")
            } else {
                item.preview = pictureCache[cleanId]
                Logger.error("get map pic from cache")
            }

        }
    }

    fun showLoading() {
        loadingAnim?.startAnimationAsync()
        // Half-transparent black backdrop (alpha 0x7f).
        loadingAnim?.bgColor = Color.argb(0x7f, 0, 0, 0)
    }

    fun hideLoading() {
        loadingAnim?.hide()
    }

    /**
     * Supplies the fragment's MapManager to anything that asks this MapHost for its renderer.
     */
    override fun getRenderer(): MapManager {
        return mapManager
    }

    @SuppressLint("CheckResult")
    fun showDeleteDialog(backupMapItem: BackupMapItem, position: Int) {
        AlertDialogFragment.AlertDialogBuilder()
            .message(getString(R.string.delete_map_confirm))
            .messageCentered(true)
            .clickListener(DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // The API takes a JSON array of ids, so a single delete sends
                        // ["<cleanId>"].
                        CleanClient.getCleanApi().deleteBackupMap(mSn, "[\"${backupMapItem.cleanId}\"]")
                            .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ errorInfo ->
                                Logger.error("errorInfo=$errorInfo")
                                if (errorInfo.errno == 0) {
                                    // If the adapter cannot remove the row, the whole list is
                                    // fetched again. With a null adapter the comparison is false
                                    // and nothing reloads.
                                    if (currentAdapter?.removeItem(position) == false) {
                                        fetchMapList()
                                    }
                                } else {
                                    // Server-side errors show the server's message. Network
                                    // failures in the handler below show a generic message.
                                    ToastUtil.showToast(context, errorInfo.errmsg, Toast.LENGTH_LONG)
                                }
                            },{ throwble ->
                                Logger.error("throwable=$throwble")
                                ToastUtil.showToast(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
                            })
                    }
                }
            })
            .build().show(childFragmentManager, "dialog_delete_restore_map")
    }

    @SuppressLint("CheckResult")
    fun showRenameDialog(backupMapItem: BackupMapItem, position: Int) {
        // Arguments read by ReNameDialogFragment. The current name pre-fills the input.
        val bundle = Bundle()
        bundle.putString("sn", mSn)
        bundle.putString("title", getString(R.string.edit_map_name))
        bundle.putString("hint", getString(R.string.input_map_name))
        bundle.putString("name", backupMapItem.mapName)
        val dlgRename = ReNameDialogFragment()
        dlgRename.arguments = bundle
        dlgRename.setRenameListener(object : ReNameDialogFragment.RenameListener {
            override fun onRenamed(dialog: DialogFragment, newName: String) {
                // The dialog closes before the request, so a failure is reported by toast only.
                dialog.dismissAllowingStateLoss()

                CleanClient.getCleanApi().renameBackupMap(mSn, backupMapItem.cleanId, newName)
                    .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ errorInfo ->
                        Logger.error("errorInfo=$errorInfo")
                        if (errorInfo.errno == 0) {
                            // The local name changes only after the server accepts it, then just
                            // that row is redrawn.
                            backupMapItem.mapName = newName
                            currentAdapter?.refreshItem(position)
                        } else {
                            ToastUtil.showToast(context, errorInfo.errmsg, Toast.LENGTH_LONG)
                        }
                    },{ throwble ->
                        Logger.error("throwable=$throwble")
                        ToastUtil.showToast(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
                    })
            }
        })
        dlgRename.show(childFragmentManager, "dialog_restore_map_rename")
    }

    @SuppressLint("CheckResult")
    fun toggleFavorite(backupMapItem: BackupMapItem, position: Int) {
        // isCollection 0 means not yet a favorite, so the item is added. Any other value removes
        // it.
        val observable = if (backupMapItem.isCollection == 0) CleanClient.getCleanApi().addFavorite(mSn, backupMapItem.cleanId) else CleanClient.getCleanApi().removeFavorite(mSn, backupMapItem.cleanId)
        observable.compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ errorInfo ->
                if (errorInfo.errno == 0) {
                    // The flag is flipped locally after success, but the item stays in its old
                    // group until the next fetch regroups it.
                    if (backupMapItem.isCollection == 0) {
                        backupMapItem.isCollection = 1
                        ToastUtil.showToast(context, R.string.map_restore_favorites_success, Toast.LENGTH_LONG)
                    } else {
                        backupMapItem.isCollection = 0
                        ToastUtil.showToast(context, R.string.map_restore_favorites_cancelled, Toast.LENGTH_LONG)
                    }
                    currentAdapter?.refreshItem(position)
                } else {
                    ToastUtil.showToast(context, errorInfo.errmsg, Toast.LENGTH_LONG)
                }
            },{ throwble ->
                ToastUtil.showToast(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
            })
    }

    fun showOverrideDialog(backupMapItem: BackupMapItem) {
        AlertDialogFragment.AlertDialogBuilder()
            .message(getStringById(R.string.restore_map_override_this_map))
            .cancelText(getStringById(R.string.cancel))
            .confirmText(getStringById(R.string.confirm))
            .clickListener(DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Either argument may be null. restoreBackupMap then skips the request.
                        restoreBackupMap(backupMapItem.cleanId, backupMapItem.backupMap)
                    }
                }
            })
            .build().show(childFragmentManager, "alert_backup_map_dialog")
    }

    private fun restoreBackupMap(cleanId: String?, map: BackupMap?) {
        // The overlay stays up until one of the "21025" callbacks below hides it. No request is
        // sent when either value is null.
        if (cleanId != null && map != null) {
            sweeperController?.applyBackupMap(cleanId, map.downUrl, map.md5)
            showLoading()
        }

        // The stat is recorded even when no restore was sent.
        StatUtils.addStatNumber(context, "1058")
    }

    override fun onStatusChanged(cmd: String?, sn: String?) {
        // Only logs. The loading overlay is left as it is.
        if (cmd == "21025") {
            Logger.error("onSendCmdStart()")
        }
    }

    /**
     * Mapping for the restore command: -1 means network anomaly, 212 means sweeper offline, and
     * any other positive errno shows errmsg. 0 and other negative values show nothing. The overlay
     * is hidden in every case.
     */
    override fun onCommandResult(cmd: String?, errno: Int, errmsg: String?, sn: String?) {
        if (cmd == "21025") {
            Logger.error("onSendCmdFaild()")
            if (errno == -1) {
                ToastUtil.showToast(context, R.string.error_network_anomaly, Toast.LENGTH_LONG)
            } else if (errno == 212) {
                ToastUtil.showToast(context, R.string.error_sweeper_offline_please_check_network, Toast.LENGTH_LONG)
            } else if (errno > 0) {
                ToastUtil.showToast(context, errmsg, Toast.LENGTH_LONG)
            }
            hideLoading()
        }
    }

    override fun onDataReceived(cmd: String, data: String, sn: String?) {
        if (cmd == "21025") {
            Logger.error("onResponse(cmd=${cmd}, data=${data})")
            // Reads "code" from the reply's JSON. 0 closes the activity after a success toast. -1,
            // -2, -3 and -5 each have their own message, and any other value, such as -4, falls
            // back to the generic apply-failed message.
            val code: Int = CommonUtils2.getJsonInt(data, "code")
            Logger.error("code=$code")
            if (code == 0) {
                ToastUtil.showToast(context, R.string.apply_map_success, Toast.LENGTH_LONG)
                finishActivity()
            } else {
                if (code == -1) {
                    ToastUtil.showToast(context, R.string.error_downloading_map_retry_later, Toast.LENGTH_LONG)
                } else if (code == -2) {
                    ToastUtil.showToast(context, R.string.error_invalid_md5_retry_later, Toast.LENGTH_LONG)
                } else if (code == -3) {
                    ToastUtil.showToast(context, R.string.error_download_map_failed_retry_later, Toast.LENGTH_LONG)
                } else if (code == -5) {
                    ToastUtil.showToast(context, R.string.not_available_in_firmware_update, Toast.LENGTH_LONG)
                } else {
                    ToastUtil.showToast(context, R.string.error_network_error_apply_map_failed, Toast.LENGTH_LONG)
                }
            }
            hideLoading()
        }
    }

    override fun onNotify(cmd: String?, sn: String?) {
        // For the restore command this callback is treated as a wait-for-result timeout.
        if (cmd == "21025") {
            Logger.error("onSendCmdTimeout()")
            ToastUtil.showToast(context, R.string.error_wait_result_timeout, Toast.LENGTH_LONG)
            hideLoading()
        }
    }

    /**
     * These MapHost callbacks have no use on this list screen and are left empty.
     */
    override fun onMapCenter() {}

    override fun onFirstMapLoad() {}

    override fun refreshRegion(rect: Rect?) {}

}
