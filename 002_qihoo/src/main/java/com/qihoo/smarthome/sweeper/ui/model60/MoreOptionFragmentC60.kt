/*
 * Shows a four-column grid of menu buttons for one sweeper and routes each tap to a screen, a web
 * page, a device command or the host's listener. onViewCreated starts a SweeperController for sn,
 * builds ButtonInfo objects into a new MoreOptoinAdapter, and registers a preferences listener
 * that refreshes the update badge. onDestroyView unregisters that listener, stops the controller
 * and clears the view cache. onItemClick finds the tapped entry by reference identity against the
 * stored button fields, so those fields and the adapter's items must be the same instances.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.qihoo.common.util.Logger
import com.qihoo.common.widget.ToastUtil
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.ViewIds
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.common.StatUtils
import com.qihoo.smarthome.sweeper.mapview.SweeperController
import com.qihoo.smarthome.sweeper.net.clean.CleanClient
import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import com.qihoo.smarthome.sweeper.ui.SweeperFragment
import com.qihoo.smarthome.sweeper.ui.moreoption.ButtonInfo
import com.qihoo.smarthome.sweeper.ui.moreoption.MoreOptoinAdapter
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity
import com.qihoo.smarthome.sweeper.util.PrefsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MoreOptionFragmentC60 : SweeperFragment(), MoreOptoinAdapter.OnItemClickListener {

    private var model: String? = null
    /**
     * This is replaced in openAddDeviceSelect on each view creation, and the preference listener
     * notifies whichever adapter is current.
     */
    private var adapter = MoreOptoinAdapter()
    private var presenter: SweeperController? = null
    private var sweepHistoryButton: ButtonInfo? = null
    private var sweepPlanButton: ButtonInfo? = null
    private var quietHoursButton: ButtonInfo? = null
    private var updateButton: ButtonInfo? = null
    private var findSweeperButton: ButtonInfo? = null
    private var consumableButton: ButtonInfo? = null
    private var generalSettingButton: ButtonInfo? = null

    /**
     * Lets the host handle the entries this fragment does not open itself, passed as the keys
     * "sweep_plan" and "general_setting".
     */
    interface OnItemClickListener {
        fun onMenuItemClick(key: String, position: Int)
    }

    private var itemClickListener: OnItemClickListener? = null
    private var preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            // The key is per device (sn + "_has_update"), so changes for other sweepers are
            // ignored. updateButton is the same object held by the adapter, so changing its flag
            // and notifying is enough to redraw the badge.
            if (TextUtils.equals(key, sn + "_has_update")) {
                updateButton?.setHasNew(PrefsHelper.hasUpdate(context, sn))
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            model = getString("model")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new controller is created for every view and stopped in onDestroyView. It is given
        // this fragment, which implements onDataReceived and onCommandResult below.
        presenter = SweeperController(sn, this@MoreOptionFragmentC60)
        presenter?.start()

        openAddDeviceSelect()

        // Registered on every view creation and unregistered in onDestroyView, so update flags
        // written elsewhere show up while the screen is open.
        PrefsHelper.getDefaultPrefs(context).registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onDestroyView() {
        // Teardown runs in roughly the reverse order of onViewCreated, and the listener is removed
        // before the view goes away.
        PrefsHelper.getDefaultPrefs(context).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        presenter?.stop()
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Grid order follows the addButton calls: sweep plan, history, update, find, consumable, then
     * general settings. The update badge starts from PrefsHelper.hasUpdate and later changes
     * arrive through preferenceListener.
     */
    private fun openAddDeviceSelect() {
        sweepHistoryButton = ButtonInfo(getStringById(R.string.sweep_history), R.drawable.button_sweep_record)
        sweepPlanButton = ButtonInfo(getString(R.string.sweep_plan), R.drawable.button_time_scheduling)
        quietHoursButton = ButtonInfo(getStringById(R.string.sound_mode), R.drawable.button_quiet_hours)
        updateButton = ButtonInfo(getStringById(R.string.system_update), R.drawable.button_update, PrefsHelper.hasUpdate(context, sn))
        findSweeperButton = ButtonInfo(getStringById(R.string.find_sweeper), R.drawable.button_get_position)
        consumableButton = ButtonInfo(getStringById(R.string.consumable_maintenance), R.drawable.button_consumable_maintenance)
        generalSettingButton = ButtonInfo(getStringById(R.string.general_setup), R.drawable.button_general_settings)

        adapter = MoreOptoinAdapter()
        adapter.addButton(sweepPlanButton)
        adapter.addButton(sweepHistoryButton)
        adapter.addButton(updateButton)
        adapter.addButton(findSweeperButton)
        adapter.addButton(consumableButton)
        adapter.addButton(generalSettingButton)

        (getCachedView(ViewIds.id.recycler_view) as RecyclerView?)?.layoutManager = GridLayoutManager(context, 4)
        (getCachedView(ViewIds.id.recycler_view) as RecyclerView?)?.adapter = adapter

        // Taps come back to onItemClick on this fragment.
        adapter.setOnItemClickListener(this@MoreOptionFragmentC60)
    }

    /**
     * Every launched screen receives sn and model in the bundle. Because buttons are compared with
     * ===, an equal but different ButtonInfo matches no branch and the tap does nothing.
     */
    override fun onItemClick(buttonInfo: ButtonInfo, position: Int) {
        val bundle = Bundle()
        bundle.putString("sn", sn)
        bundle.putString("model", model)

        if (sweepHistoryButton === buttonInfo) {
            FragmentsActivity.startFragment4(context, "sweep_record_c60", bundle)
        } else if (sweepPlanButton === buttonInfo) {
            itemClickListener?.onMenuItemClick("sweep_plan", position)
        } else if (quietHoursButton === buttonInfo) {
            FragmentsActivity.startFragment4(context, "quiet_hours_v2", bundle)
        } else if (updateButton === buttonInfo) {
            FragmentsActivity.startFragment4(context, "firmware_update", bundle)
        } else if (findSweeperButton === buttonInfo) {
            findSweeper()
        } else if (consumableButton === buttonInfo) {
            // The model is concatenated unescaped into the model query parameter, so a null model
            // becomes the text "null".
            val url = "https://smart-home.example/web/app/#/get_parts?model=" + model
            // The page opens with software layering not forced, a language parameter appended and
            // refresh disabled, and sn is passed as an extra option.
            val webViewOptions = WebViewActivity.Builder().forceSoftwareLayer(false).appendLangParam(true).enableRefresh(false).build()
            webViewOptions.putString("sn", sn)
            WebViewActivity.startWithTitleBar(context, "", url, webViewOptions, 0)
        } else if (generalSettingButton === buttonInfo) {
            itemClickListener?.onMenuItemClick("general_setting", position)
        }

    }

    /**
     * Controller data is only logged here.
     */
    override fun onDataReceived(cmd: String, data: String, taskid: String) {
        Logger.error("onResponse(cmd=$cmd, data=$data, taskid=$taskid)")
    }

    /**
     * The base class handles the result first, and this override only adds a log line.
     */
    override fun onCommandResult(cmd: String, code: Int, msg: String, taskid: String) {
        super.onCommandResult(cmd, code, msg, taskid)
        Logger.error("onSendCmdFaild(cmd=$cmd, code=$code, msg=$msg, taskid=$taskid)")
    }


    private fun findSweeper() {
        // Fire-and-forget. Success shows nothing, and only failures reported through onFailed
        // show the server's errmsg.
        CleanClient.getCleanApi()
                .sendCommandRx(sn, "21020", "{\"ctrlCode\":3010}")
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorInfoObserver<ErrorInfo>() {

                    override fun onFailed(errorInfo: ErrorInfo) {
                        super.onFailed(errorInfo)
                        ToastUtil.show(context, errorInfo.errmsg, Toast.LENGTH_SHORT)
                    }
                })

        // This counter is recorded on every tap, whether or not the command succeeds, because it
        // runs right after subscribing and not in a callback.
        StatUtils.addStatNumber(context, "1023")
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Without one, the sweep
     * plan and general setting entries do nothing.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    /**
     * Memoizes findViewById per id. It returns null before the view exists, and a null lookup is
     * retried rather than served from the cache.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var v: View? = viewCache!!.get(id)
        if (v != null) {
            return v
        } else {
            if (view == null) {
                return null
            }
            val viewFind = view!!.findViewById<View>(id)
            viewCache!!.put(id, viewFind)
            return viewFind
        }
    }

    /**
     * onDestroyView calls this after super, so views from a destroyed hierarchy are not reused by
     * the next openAddDeviceSelect.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

}
