/*
 * Shows a full-screen remote-control dialog that steers the sweeper named by the "sn" argument
 * over UDP. On view creation it starts a SweeperController, asks for status and remote control,
 * and hides the control panel behind a loading animation. A "21026" control response carries a
 * JSON EndPointInfo, which starts a coroutine that sends to that ip and port every 200 ms and
 * shows the panel once a send returns a socket. Steering-wheel callbacks set the speed values on
 * the same SweeperUdpClient the loop sends with. The charge button issues a goCharge request with
 * a remembered id, and the matching "21012" response closes the dialog.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.google.gson.Gson
import com.qihoo.common.util.Logger
import com.qihoo.common.widget.ToastUtil
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment
import com.qihoo.smarthome.sweeper.common.widget.SteeringWheelView
import com.qihoo.smarthome.sweeper.control.SweeperUdpClient
import com.qihoo.smarthome.sweeper.entity.EndPointInfo
import com.qihoo.smarthome.sweeper.entity.MapInfo
import com.qihoo.smarthome.sweeper.entity.PathInfo
import com.qihoo.smarthome.sweeper.entity.SweepAreaList
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse
import com.qihoo.smarthome.sweeper.mapview.RestoreMapView
import com.qihoo.smarthome.sweeper.mapview.SweeperController
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView
import java.util.HashSet
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_remote_control_c60.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements RestoreMapView so the SweeperController built in onViewCreated can call back into it,
 * and CoroutineScope so startSendControlData can launch its loop on coroutineContext.
 */
class RemoteControlFragmentC60 : BaseDialogFragment(), RestoreMapView, CoroutineScope {

    private var presenter: SweeperController? = null
    private var deviceSn: String? = null

    /**
     * Created in onViewCreated and cancelled in onDestroyView; reading coroutineContext before
     * onViewCreated throws, because the lateinit property is still unset.
     */
    private lateinit var job: Job

    /**
     * The Default dispatcher keeps the send loop off the main thread, so every view change it
     * triggers goes through View.post.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private var loadingView: LoadingAnimView? = null

    /**
     * Shared by the steering-wheel listener, which sets speeds, and the send loop, which sends
     * them and records results.
     */
    private val socketClient = SweeperUdpClient()

    private val gson = Gson()

    /**
     * Holds ids made by generateRequestId; a "21012" response whose id is in this set is removed
     * and closes the dialog.
     */
    private val pendingRequestIds = HashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
        // Stays null when no "sn" argument is given, and is passed to SweeperController unchanged.
        deviceSn = arguments?.getString("sn")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_remote_control_c60, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new Job is needed on each view creation, because onDestroyView cancels the previous
        // one and a cancelled Job cannot launch children.
        job = Job()
        initSteeringWheel()
        presenter = SweeperController(deviceSn, this)
        presenter?.start()
        presenter?.requestSweeperStatus()
        presenter?.requestRemoteControl()

        // Reads the cached sweeper state right after the status request: 2 pauses the sweep, 1
        // stops it, and any other value or null does nothing.
        when (presenter?.getSweeper()?.state) {
            2 -> presenter?.pauseSweep()
            1 -> presenter?.stopSweep()
        }
        // The panel stays hidden, with the loading animation running, until a send in the loop
        // returns a socket.
        hideControlPanel()
    }

    override fun onDestroyView() {
        // Cancelling the job ends the send loop at its next delay, so no more packets go out once
        // the view is gone.
        job.cancel()
        presenter?.stop()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initSteeringWheel() {
        loadingView = LoadingAnimView(layout_loading)
        // The close icon dismisses with state loss allowed, so it also works after the state has
        // been saved.
        image_close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })
        val forwardPic = BitmapFactory.decodeResource(resources, R.drawable.icon_steering_wheel_forward)
        steering_wheel_view.setForwardButtonIcon(forwardPic)
        val leftPic = BitmapFactory.decodeResource(resources, R.drawable.icon_steering_wheel_left)
        steering_wheel_view.setLeftButtonIcon(leftPic)
        val rightPic = BitmapFactory.decodeResource(resources, R.drawable.icon_steering_wheel_right)
        steering_wheel_view.setRightButtonIcon(rightPic)
        val chargePic = BitmapFactory.decodeResource(resources, R.drawable.icon_steering_wheel_charge_pressed)
        steering_wheel_view.setChargeButtonIcon(chargePic)
        steering_wheel_view.setOnButtonListener(object : SteeringWheelView.OnButtonListener {
            override fun onButtonStateChanged(buttonId: Int, state: Int) {
                // State 1 zeroes both speeds for every button. State 0 maps button id 1 to V=1,
                // W=0, left to V=0, W=1, and right to V=0, W=-1. Any other state value changes
                // nothing.
                when(state) {
                    1 -> {
                        socketClient.setSpeedV(0)
                        socketClient.setSpeedW(0)
                    }
                    0 -> {
                        if (buttonId == 1) {
                            socketClient.setSpeedV(1)
                            socketClient.setSpeedW(0)
                        } else if (buttonId == SteeringWheelView.LEFT_BUTTON_ID) {
                            socketClient.setSpeedV(0)
                            socketClient.setSpeedW(1)
                        } else if (buttonId == SteeringWheelView.RIGHT_BUTTON_ID) {
                            socketClient.setSpeedV(0)
                            socketClient.setSpeedW(-1)
                        } else if (buttonId == SteeringWheelView.CHARGE_BUTTON_ID) {
                            // Charge only sends a request on state 0; it never changes the speeds,
                            // so the last values set stay in effect.
                            sendControlRequest()
                        }
                    }
                }
            }
        })
    }

    private fun sendControlRequest() {
        // The id is stored in pendingRequestIds before goCharge is called, so the "21012" response
        // for it is recognised.
        val requestId = generateRequestId()
        presenter?.goCharge(requestId)
    }

    private fun hideControlPanel() {
        // The isAdded check skips the update after detach, and post runs it on the UI thread
        // because callers include the Default-dispatcher loop.
        if (isAdded) {
            layout_control_panel.post(object : Runnable {
                override fun run() {
                    layout_control_panel.visibility = View.INVISIBLE
                    loadingView?.startAnimationAsync()
                }
            })
        }
    }

    private fun showControlPanel() {
        if (isAdded) {
            layout_control_panel.post(object : Runnable {
                override fun run() {
                    layout_control_panel.visibility = View.VISIBLE
                    loadingView?.hide()
                }
            })
        }
    }

    override fun onConnected() {}

    override fun onLoginExpired() {}

    override fun onDisconnected() {}

    override fun onSweepAreaCleared() {}

    override fun onMapCleared() {}

    override fun onStatusChanged(sn: String?, state: String?) {}

    override fun onMapUpdate(mapInfo: MapInfo?) {}

    override fun onPathCleared() {}

    override fun onDeviceRemoved() {}

    override fun onRequestStarted() {}

    override fun onRequestFinished() {}

    override fun onVoicePacket(voicePacket: VoicePacketResponse?) {}

    override fun onSweepAreaUpdate(areaList: SweepAreaList?) {}

    override fun onPathUpdate(pathInfo: PathInfo?) {}

    override fun onEventReceived(sn: String?, eventData: String?) {}

    /**
     * Only event "21026" is handled. Code 212 shows one message and any other code the generic
     * network message; both paths then close the dialog.
     */
    override fun onControlError(event: String?, code: Int, id: String?, reason: String?) {
        when (event) {
            "21026" -> {
                when (code) {
                    212 -> ToastUtil.show(context, R.string.error_device_offline_retry_later, 1)
                    else -> ToastUtil.show(context, R.string.error_network_anomaly_retry_later, 1)
                }
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onControlResponse(event: String?, content: String?, id: String?) {
        when (event) {
            "21012" -> {
                // A "21012" response with an id this fragment did not generate is ignored, so only
                // its own charge requests close the dialog.
                if (!pendingRequestIds.contains(id)) {
                    return
                }
                pendingRequestIds.remove(id)
                dismissAllowingStateLoss()
            }
            "21026" -> {
                // Each "21026" response parses the content as EndPointInfo and launches a new send
                // loop for that endpoint.
                startSendControlData(gson.fromJson(content, EndPointInfo::class.java))
            }
            else -> {}
        }
    }

    override fun onControlTimeout(event: String?, id: String?) {
        when (event) {
            "21026" -> {
                // On a "21026" timeout an alert offers Reload, which repeats the remote-control
                // request and hides the panel again, or Back, which closes the dialog.
                AlertDialogFragment.AlertDialogBuilder().message(getString(R.string.error_network_request_timeout))
                        .confirmText(getString(R.string.reload))
                        .cancelText(getString(R.string.back))
                        .clickListener(object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        presenter?.requestRemoteControl()
                                        hideControlPanel()
                                    }
                                    DialogInterface.BUTTON_NEGATIVE -> dismissAllowingStateLoss()
                                }
                            }
                        })
                        .build()
                        .show(fragmentManager!!, "alert_remote_control_tips")
                // Runs as soon as the alert is shown, not after a button is chosen, so the loading
                // animation stops behind the alert.
                showControlPanel()
            }
        }
    }

    // Sends control packets to the device every 200 ms until the first round fails or the scope is cancelled.
    private fun startSendControlData(endPointInfo: EndPointInfo) {
        val ip = endPointInfo.ip
        val port = endPointInfo.port
        // Stays true until a round returns a non-zero count. For example, counts 0 → dialog and
        // stop, but 3, 0 → tip shown and loop continues.
        var firstTimeFailed = true
        launch {
            while (true) {
                // A null socket means the send did not produce one; the panel is shown only on a
                // non-null result, and the outcome is still recorded below.
                val socket = socketClient.sendToHost(ip, port)
                if (socket != null) {
                    showControlPanel()
                }
                // A result of -1 skips all handling for this round, leaving the tip and dialog
                // unchanged, and the loop just waits and repeats.
                val recvNum = socketClient.recordPacketResult(socket != null)
                if (recvNum != -1L) {
                    Logger.error("recvNum=$recvNum")
                    if (recvNum == 0L) {
                        if (firstTimeFailed) {
                            showNotInLanDialog()
                            break
                        } else {
                            showErrorTip(R.string.error_network_anomaly_retry_later)
                        }
                    } else {
                        firstTimeFailed = false
                        hideErrorTip()
                    }
                }
                // This suspending delay is where the loop checks for cancellation, which is how
                // onDestroyView stops it.
                delay(200)
            }
        }
    }

    private fun showNotInLanDialog() {
        if (isAdded) {
            // Posted through text_error_tip only to reach the UI thread. Confirming closes this
            // whole fragment, not just the alert.
            text_error_tip.post(object : Runnable {
                override fun run() {
                    AlertDialogFragment.AlertDialogBuilder().message(getString(R.string.tip_remote_control_must_in_lan))
                        .useDefaultTexts(false)
                        .confirmText(getString(R.string.confirm))
                        .clickListener(object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                dismissAllowingStateLoss()
                            }
                        })
                        .build()
                        .show(childFragmentManager, "remote_control_error_dialog")
                }
            })
        }
    }

    private fun showErrorTip(tips: Int) {
        if (isAdded) {
            text_error_tip.post(object : Runnable {
                override fun run() {
                    // setText(Int) treats tips as a string resource id.
                    text_error_tip.setText(tips)
                    text_error_tip.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun hideErrorTip() {
        if (isAdded) {
            text_error_tip.post(object : Runnable {
                override fun run() {
                    text_error_tip.visibility = View.INVISIBLE
                }
            })
        }
    }

    /**
     * Each call adds a random UUID string to pendingRequestIds; an id leaves the set only when its
     * "21012" response arrives.
     */
    private fun generateRequestId(): String {
        val requestId = UUID.randomUUID()
        pendingRequestIds.add(requestId.toString())
        return requestId.toString()
    }

}
