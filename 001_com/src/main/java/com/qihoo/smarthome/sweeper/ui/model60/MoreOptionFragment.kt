/*
 * Shows a four-column grid of option buttons for one sweeper and routes each tap to a new screen,
 * a locate command, a web page or a host listener, depending on which ButtonInfo was tapped.
 * onCreate reads the model and the voice-packet flag from the arguments. onViewCreated then
 * creates the presenter, builds the grid and registers a preference listener, which onDestroyView
 * removes before ending the presenter. The update button's new-mark is read from SweeperPrefs when
 * the grid is built and is reread when its preference key changes. Command replies and failures
 * reported to the fragment are only logged.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver
import api.SweeperApi
import com.qihoo.common.widget.ToastUtils2
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.R as SweeperR
import com.qihoo.smarthome.sweeper.common.BaseFragment
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import app.sweeper.control.FirmwareUpdateFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import sweeper.moreoption.ButtonAdapter
import sweeper.moreoption.ButtonInfo
import io.reactivex.schedulers.Schedulers
import app.settings.SweeperPrefs
import app.settings.WebLinks
import app.common.StatReporter
import app.sweeper.HashUtil
import app.sweeper.Logger

/**
 * Acts as the click listener for its own grid; taps it does not handle itself are forwarded to the
 * host's OnItemClickListener.
 */
class MoreOptionFragment : FirmwareUpdateFragment(),
    ButtonAdapter.OnItemClickListener {
    private var presenter: SweeperPresenter? = null
    private var model: String? = null
    /**
     * Stays false unless the c50VoicePacket argument is true; while false, the voice package
     * button is left out of the grid.
     */
    private var c50VoicePacket = false

    // command 21020 with ctrlCode 3010 makes the sweeper show where it is
    private fun sendLocateCommand() {
        // The request runs on the io scheduler and is observed on the main thread, composed with
        // observeEvent for DESTROY_VIEW. Only failures are handled here, by showing errmsg in a
        // short toast.
        SweeperApi.getInstance().sendCommand(serialNumber, "21020", "{\"ctrlCode\":3010}").compose(
            observeEvent<ErrorInfo>(BaseFragment.Event.DESTROY_VIEW)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorInfoObserver<ErrorInfo>() {
            override fun onFailed(errorInfo: ErrorInfo) {
                super.onFailed(errorInfo)
                ToastUtils2.show(this@MoreOptionFragment.context, errorInfo.errmsg, Toast.LENGTH_SHORT);
            }
        })
        // Reported right after subscribing, without waiting for the command's outcome.
        StatReporter.onEventSimple(context, "1023")
    }

    /**
     * Must run after the view exists because it finds the RecyclerView through view, which is why
     * onViewCreated calls it. Each call builds a fresh adapter, and the order of the addItem calls
     * sets the grid order: plan, record, optional voice package, update, find, maintenance,
     * general.
     */
    private fun initButtons() {
        recordButton = ButtonInfo(getStringSafe(R.string.sweep_history), R.drawable.button_sweep_record)
        planButton = ButtonInfo(
            getString(R.string.sweep_plan),
            R.drawable.button_time_scheduling
        )
        quietButton = ButtonInfo(getStringSafe(R.string.sound_mode), R.drawable.button_quiet_hours)
        updateButton = ButtonInfo(
            getStringSafe(R.string.system_update),
            R.drawable.button_update,
            SweeperPrefs.hasUpdate(context, serialNumber)
        )
        findButton = ButtonInfo(getStringSafe(R.string.find_sweeper), R.drawable.button_get_position)
        maintenanceButton =
            ButtonInfo(getStringSafe(R.string.consumable_maintenance), R.drawable.button_consumable_maintenance)
        generalButton = ButtonInfo(getStringSafe(R.string.general_setup), R.drawable.button_general_settings)
        voicePacketButton = ButtonInfo(getStringSafe(R.string.voice_package), R.drawable.button_voice_packet)

        adapter = ButtonAdapter()
        adapter.addItem(planButton)
        adapter.addItem(recordButton)

        // Needs the flag plus a serial of at least five characters whose characters at index 3 and
        // 4 are not "CN". For example, "ABCCN9" yields "CN" and hides the button, while "ABCUS9"
        // yields "US" and shows it.
        if (c50VoicePacket) {
            if (!TextUtils.isEmpty(serialNumber) && 5 <= serialNumber.length) {
                val qid = serialNumber.substring(3, 5)
                if (qid != "CN") {
                    adapter.addItem(voicePacketButton)
                }
            }
        }

        adapter.addItem(updateButton)
        adapter.addItem(findButton)
        adapter.addItem(maintenanceButton)
        adapter.addItem(generalButton)

        // With four columns, the seven or eight buttons fill two rows; if view or the RecyclerView
        // is missing, nothing is attached.
        view?.findViewById<RecyclerView>(SweeperR.id.recycler_view)?.layoutManager =
            GridLayoutManager(context, 4)
        view?.findViewById<RecyclerView>(SweeperR.id.recycler_view)?.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    /**
     * Replaced by initButtons, so preferenceListener always refreshes the adapter currently
     * attached to the grid.
     */
    private var adapter = ButtonAdapter()
    /**
     * These stay null until initButtons runs; onItemClick matches taps against them by reference.
     */
    private var recordButton: ButtonInfo? = null
    private var planButton: ButtonInfo? = null
    private var quietButton: ButtonInfo? = null
    private var updateButton: ButtonInfo? = null
    private var findButton: ButtonInfo? = null
    private var maintenanceButton: ButtonInfo? = null
    private var generalButton: ButtonInfo? = null
    private var voicePacketButton: ButtonInfo? = null
    /**
     * Receives the plan, general setting and voice packet taps; while it is unset, those taps do
     * nothing.
     */
    private var itemClickListener: OnItemClickListener? = null
    
    /**
     * name is "sweep_plan", "general_setting" or "voice_packet" as sent by onItemClick, and id is
     * the adapter's id passed through unchanged.
     */
    interface OnItemClickListener {
        fun onItemClick(name: String?, id: Int)
    }
    
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    /**
     * Every tap builds the same bundle with sn and model, but only the startFragment2 branches use
     * it.
     */
    override fun onItemClick(buttonInfo: ButtonInfo, id: Int) {
        val args = Bundle()
        args.putString("sn", serialNumber)
        args.putString("model", model)
        if (recordButton === buttonInfo) {
            FragmentsActivity.startFragment2(context, "sweep_record_c60", args)
        } else if (planButton === buttonInfo) {
            if (null != itemClickListener) itemClickListener!!.onItemClick("sweep_plan", id)
        } else if (quietButton === buttonInfo) {
            FragmentsActivity.startFragment2(context, "quiet_hours_v2", args);
        } else if (updateButton === buttonInfo) {
            FragmentsActivity.startFragment2(context, "firmware_update", args)
        } else if (findButton === buttonInfo) {
            sendLocateCommand()
        } else if (maintenanceButton === buttonInfo) {
            // Passes serialNumber directly instead of the args bundle.
            WebLinks.openAccessoriesBuy(context, serialNumber)
        } else if (generalButton === buttonInfo) {
            if (null != itemClickListener) itemClickListener!!.onItemClick("general_setting", id)
        } else if (voicePacketButton === buttonInfo) {
            if (null != itemClickListener) itemClickListener!!.onItemClick("voice_packet", id)
        }
    }

    /**
     * Runs before the view is built, so initButtons sees c50VoicePacket; without arguments, model
     * stays null and the voice package button stays hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle? = this.arguments
        if (args != null) {
            this.model = args.getString("model")
            this.c50VoicePacket = args.getBoolean("c50VoicePacket")
        }
    }
    
    /**
     * Removes the same listener instance that onViewCreated registered, so registrations do not
     * pile up across view recreations; the presenter is ended before the base class tears the view
     * down.
     */
    override fun onDestroyView() {
        SweeperPrefs.getLocalPrefs(context).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        if (this.presenter != null) {
            this.presenter!!.onDestroy()
        }
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is made for each view, matching the onDestroy call in onDestroyView.
        this.presenter = SweeperPresenter(this.serialNumber, this)
        this.presenter!!.onCreate()
        initButtons()

        // Registered on every view creation and unregistered in onDestroyView.
        SweeperPrefs.getLocalPrefs(context).registerOnSharedPreferenceChangeListener(preferenceListener)
    }
    
    /**
     * Runs the base handling first, then logs the failure.
     */
    override fun onCommandFailed(cmd: String, code: Int, msg: String, taskid: String) {
        super.onCommandFailed(cmd, code, msg, taskid)
        Logger.error(
            "onSendCmdFaild(cmd=" + cmd + ", code=" + code + ", msg=" + msg + ", taskid=" + taskid + ")"
        )
    }
    
    /**
     * Only logs the reply and does not call the base implementation.
     */
    override fun onCommandAnswered(cmd: String, data: String, taskid: String) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskid + ")")
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_more_option, container, false)
    }

    /**
     * Watches only the hashed serial number plus "_has_update"; on a match it rereads the update
     * flag and redraws the whole grid. The listener is kept in a field so the same instance can be
     * unregistered, and because SharedPreferences holds listeners weakly, the field also keeps it
     * alive.
     */
    private var preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        val hasUpdateKey = HashUtil.hashString(serialNumber) + "_has_update"
        if (TextUtils.equals(key, hasUpdateKey)) {
            updateButton?.isHasNew = SweeperPrefs.hasUpdate(context, serialNumber)
            adapter.notifyDataSetChanged()
        }
    }
}
