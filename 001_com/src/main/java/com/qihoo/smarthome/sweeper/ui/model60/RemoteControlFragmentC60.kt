/*
 * Remote control screen for the robot, shown as a full-screen dialog. On view creation it asks the
 * presenter to start remote control; the answer to command "21026" carries an endpoint IP and port
 * as JSON. A coroutine on the IO dispatcher then loops every 200 ms. Each round sends the steering
 * state held in ControlSender to that endpoint and reads back a receive count, which drives the
 * panel, the error text and a LAN-only alert. Steering wheel events only change the sender's
 * speeds; the loop does the sending. Charge requests carry random ids, so only a "21012" answer to
 * this fragment's own request dismisses it.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.sweeper.Logger
import app.sweeper.ui2.LoadingOverlay
import sweeper.SweeperCallback
import com.google.gson.Gson
import com.qihoo.common.widget.ToastUtils2
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment
import com.qihoo.smarthome.sweeper.common.widget.SteeringWheelView
import com.qihoo.smarthome.sweeper.entity.EndPointInfo
import com.qihoo.smarthome.sweeper.entity.MapInfo
import com.qihoo.smarthome.sweeper.entity.PathInfo
import com.qihoo.smarthome.sweeper.entity.SweepAreaList
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter
import control.ControlSender
import java.util.HashSet
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RemoteControlFragmentC60 : BaseDialogFragment(), SweeperCallback, CoroutineScope {

    /**
     * Created in onViewCreated and cancelled in onDestroyView, so the send loop lives only as long
     * as the view.
     */
    private lateinit var job: Job

    /**
     * Every launch on this scope runs on IO under job, so cancelling job stops the loop at its
     * next suspension.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO.plus(job)

    private val sender: ControlSender = ControlSender()
    private var serialNumber: String? = null
    private var presenter: SweeperPresenter? = null
    private var loadingOverlay: LoadingOverlay? = null
    private val gson = Gson()
    /**
     * Ids of charge requests sent from this fragment; an answer whose id is not in the set does
     * not dismiss the screen.
     */
    private val sentRequestIds: HashSet<String> = hashSetOf()

    /**
     * The id is stored before it is returned, so onCommandAnswered can match the answer to this
     * request.
     */
    private fun newRequestId(): String {
        val requestId = UUID.randomUUID().toString()
        sentRequestIds.add(requestId)
        return requestId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar)
        serialNumber = arguments?.getString("sn")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(com.qihoo.smarthome.R.layout.fragment_remote_control_c60, container, false)
    }

    override fun onDestroyView() {
        job.cancel()
        presenter?.onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // job must be assigned before the presenter starts remote control, because the "21026"
        // answer launches on this scope and reading an unassigned lateinit throws.
        job = Job()
        initViews()
        presenter = SweeperPresenter(serialNumber, this).also { it.onCreate() }
        presenter?.initData()

        presenter?.startRemoteControl()

        // State 2 leads to stopCharging and state 1 to pauseSweep; any other value, or a null
        // presenter or sweeper, sends neither.
        val state = presenter?.sweeper?.state
        if (state == 2) {
            presenter?.stopCharging()
        } else if (state == 1) {
            presenter?.pauseSweep()
        }

        // The panel stays hidden behind the loading overlay until a send round succeeds and shows
        // it.
        hideControlPanel()
    }

    private fun initViews() {
        loadingOverlay = LoadingOverlay(view?.findViewById(R.id.layout_loading))

        view?.findViewById<ImageView>(R.id.image_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val forward = BitmapFactory.decodeResource(resources, com.qihoo.smarthome.R.drawable.icon_steering_wheel_forward)
        // Each lookup uses !!, so a layout without the steering wheel view throws here.
        view?.findViewById<SteeringWheelView>(R.id.steering_wheel_view)!!.forwardButtonIcon = forward
        val leftward = BitmapFactory.decodeResource(resources, com.qihoo.smarthome.R.drawable.icon_steering_wheel_left)
        view?.findViewById<SteeringWheelView>(R.id.steering_wheel_view)!!.leftButtonIcon = leftward
        val rightward = BitmapFactory.decodeResource(resources, com.qihoo.smarthome.R.drawable.icon_steering_wheel_right)
        view?.findViewById<SteeringWheelView>(R.id.steering_wheel_view)!!.rightButtonIcon = rightward
        val charging = BitmapFactory.decodeResource(resources, com.qihoo.smarthome.R.drawable.icon_steering_wheel_charge_pressed)
        view?.findViewById<SteeringWheelView>(R.id.steering_wheel_view)!!.chargeButtonIcon = charging

        // The listener only changes the sender's speeds or requests charging; the loop started by
        // startSendControlData transmits them.
        view?.findViewById<SteeringWheelView>(R.id.steering_wheel_view)!!.onButtonListener = object : SteeringWheelView.ButtonListener {
            override fun onButtonStateChanged(button: Int, state: Int) {
                // In state 0, button 1 sets forward 1 and turn 0, button 2 sets turn 1, button 3
                // sets turn -1, and button 4 requests charging without touching the speeds. Other
                // buttons and other states change nothing.
                when (state) {
                    0 -> {
                        when (button) {
                            1 -> {
                                sender.setForwardSpeed(1)
                                sender.setTurnSpeed(0)
                            }

                            2 -> {
                                sender.setForwardSpeed(0)
                                sender.setTurnSpeed(1)
                            }

                            3 -> {
                                sender.setForwardSpeed(0)
                                sender.setTurnSpeed(-1)
                            }

                            4 -> {
                                startCharging()
                            }
                        }
                    }

                    // stop moving
                    1 -> {
                        sender.setForwardSpeed(0)
                        sender.setTurnSpeed(0)
                    }
                }
            }
        }
    }

    private fun startSendControlData(endPointInfo: EndPointInfo) {
        val ip = endPointInfo.ip
        val port = endPointInfo.port
        // firstError stays true until a nonzero count arrives. A zero count before that ends the
        // loop with the LAN alert; a zero count after it only shows the retry text.
        var firstError = true

        launch {
            while (true) {
                // A non-null return counts as connected, and every connected round posts
                // showControlPanel again.
                val wasConnected = sender.sendControlData(ip, port) != null
                if (wasConnected) {
                    showControlPanel()
                }

                val recvNum = sender.getRecvNum(wasConnected)
                // A count of -1 skips all error handling for that round. For example, counts 5
                // then 0 first hide the tip and clear firstError, then show the retry text while
                // the loop continues. A first count of 0 shows the LAN alert and breaks.
                if (recvNum != -1L) {
                    Logger.error("recvNum=$recvNum")
                    if (recvNum == 0L) {
                        if (firstError) {
                            showLanError()
                            break
                        } else {
                            showErrorText(com.qihoo.smarthome.R.string.error_network_anomaly_retry_later)
                        }
                    } else {
                        firstError = false
                        hideErrorTip()
                    }
                }

                // At 200 ms per round there are at most five sends per second; delay is also where
                // a cancelled job ends the loop.
                delay(200)
            }
        }
    }

    private fun startCharging() {
        presenter?.startCharging(newRequestId())
    }

    override fun onCommandAnswered(code: String?, result: String?, requestId: String?) {
        if ("21026" == code) {
            // The answer is parsed into EndPointInfo, and each such answer launches a send loop.
            val endPointInfo = gson.fromJson(result, EndPointInfo::class.java)
            startSendControlData(endPointInfo)
        } else if ("21012" == code && sentRequestIds.contains(requestId)) {
            // The id is removed so the set holds only requests that have not yet been answered.
            sentRequestIds.remove(requestId)
            dismissAllowingStateLoss()
        }
    }

    override fun onCommandFailed(code: String?, errorCode: Int, message: String?, requestId: String?) {
        if ("21026" == code) {
            // Error code 212 shows the offline message and every other code shows the network
            // message; either way the screen closes. Failures of other commands are ignored.
            if (errorCode == 212) {
                ToastUtils2.show(context, com.qihoo.smarthome.R.string.error_device_offline_retry_later, Toast.LENGTH_LONG)
            } else {
                ToastUtils2.show(context, com.qihoo.smarthome.R.string.error_network_anomaly_retry_later, Toast.LENGTH_LONG)
            }
            dismissAllowingStateLoss()
        }
    }

    private fun showErrorText(messageId: Int) {
        // These helpers are called from the IO loop, so isAdded is checked first and the view
        // change is posted to the view's thread.
        if (isAdded) {
            view?.findViewById<TextView>(R.id.text_error_tip)!!.post {
                view?.findViewById<TextView>(R.id.text_error_tip)!!.setText(messageId)
                view?.findViewById<TextView>(R.id.text_error_tip)!!.visibility = View.VISIBLE
            }
        }
    }

    private fun hideErrorTip() {
        if (isAdded) {
            view?.findViewById<TextView>(R.id.text_error_tip)!!.post {
                view?.findViewById<TextView>(R.id.text_error_tip)!!.visibility = View.INVISIBLE
            }
        }
    }

    override fun onSweeperTitleChanged() {}

    override fun onSweepStatusChanged() {}

    override fun onVoicePacket(voicePacketResponse: VoicePacketResponse?) {}

    override fun onOnlineStatusChanged() {}

    override fun onPathTypeChanged(pathType: Int) {}

    override fun onRobotReport(code: String?, data: String?) {}

    override fun onSweepInfoChanged() {}

    override fun onPathInfo(pathInfo: PathInfo?) {}

    override fun onBatteryUseChanged() {}

    override fun onSweeperPosChanged() {}

    override fun onBlockSweepTagsChanged(blockSweepLeft: String?, blockSweepRight: String?) {}

    override fun onSweepAnimStatusChanged() {}

    override fun onWentOffline() {}

    override fun onCommandSent(code: String?, requestId: String?) {}

    override fun onNewCarpetOrCliff(map: MapInfo?, needCheck: Boolean) {}

    override fun onWifiList(wifiInfoList: WifiInfoBeanList?) {}

    override fun onMapLoaded(mapInfo: MapInfo?) {}

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onAreaList(mapInfo: SweepAreaList?) {}

    override fun onSweepModeChanged() {}

    override fun onCommandTimeout(code: String?, requestId: String?) {
        // Only a timeout of the remote control request is handled. Reload asks for the endpoint
        // again and hides the panel until a send succeeds; back closes the screen.
        if ("21026" == code) {
            AlertDialogFragment.Builder()
                .message(getString(com.qihoo.smarthome.R.string.error_network_request_timeout))
                .confirmText(getString(com.qihoo.smarthome.R.string.reload))
                .cancelText(getString(com.qihoo.smarthome.R.string.back))
                .clickListener { _, id ->
                    when (id) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            presenter?.startRemoteControl()
                            hideControlPanel()
                        }

                        DialogInterface.BUTTON_NEGATIVE -> {
                            dismissAllowingStateLoss()
                        }
                    }
                }.build().show(fragmentManager!!, "alert_remote_control_tips")
            // This runs right after the alert is shown, so the loading overlay is hidden while the
            // alert is up.
            showControlPanel()
        }
    }

    override fun onSweeperError() {

    }

    /**
     * Besides showing the panel, this hides the loading overlay, so the two swap places.
     */
    private fun showControlPanel() {
        if (isAdded) {
            view?.findViewById<LinearLayout>(R.id.layout_control_panel)!!.post {
                view?.findViewById<LinearLayout>(R.id.layout_control_panel)!!.visibility = View.VISIBLE
                loadingOverlay?.hide()
            }
        }
    }

    private fun hideControlPanel() {
        if (isAdded) {
            view?.findViewById<LinearLayout>(R.id.layout_control_panel)!!.post {
                view?.findViewById<LinearLayout>(R.id.layout_control_panel)!!.visibility = View.INVISIBLE
                // The mirror of showControlPanel: the panel hides and the overlay returns.
                loadingOverlay?.showDeferred()
            }
        }
    }

    private fun showLanError() {
        if (isAdded) {
            view?.findViewById<TextView>(R.id.text_error_tip)!!.post {
                // cancelable(false) leaves confirm as the only way out, and confirm also closes
                // the fragment; the alert is shown through childFragmentManager.
                AlertDialogFragment.Builder()
                    .message(getString(com.qihoo.smarthome.R.string.tip_remote_control_must_in_lan))
                    .cancelable(false)
                    .confirmText(getString(com.qihoo.smarthome.R.string.confirm))
                    .clickListener { _, _ ->
                        dismissAllowingStateLoss()
                    }.build().show(childFragmentManager, "remote_control_error_dialog")
            }
        }
    }
}
