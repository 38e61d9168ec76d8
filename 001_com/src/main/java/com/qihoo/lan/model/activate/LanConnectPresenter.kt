/*
 * Drives LAN pairing and binding of one device and shows progress in a loading view with a
 * three-step indicator. start reads the scan result string and config info from the intent, then
 * the chain runs: requestPairingCode fetches a code, connectToDevice opens the socket through
 * DeviceLink, onConnected calls submitCode to verify the code, and pollDeviceStatus checks every 5
 * seconds whether the device is online. bindState is 5 after onShowBindingView, 6 after a success
 * and 7 after a failure. setVisible reports it to the device service and releases the link.
 * showBindFailure, showBindSuccess and several callbacks return early unless isInitial is true.
 */
package com.qihoo.lan.model.activate

import android.graphics.Color
import android.os.Handler
import android.view.View
import com.q360.common.module.FCConst
import com.q360.common.module.bind.step.StepState
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.api.bean.TokenInfo
import com.q360.common.module.services.IBindPage
import com.q360.common.module.socket.DeviceResult
import com.q360.lannonex.R
import com.q360.middle.viper.core.presenter.Presenter
import com.qihoo.lan.ui.LanConnectActivity
import com.qihoo.middle.lib.protocol.ControlMessage
import com.qihoo.middle.lib.protocol.ErrorInfo2
import com.qihoo.middle.lib.payload.ResponseMessage
import com.qihoo.middle.lib.config.Connection
import task.ResultCallback
import bindpage.BindPageCallback
import app.ui.layout.LoadingTipsBinding
import app.device.DeviceLink
import lannonex.LannoNexLogger
import device.config.PairingViewModel
import parser.ApEventImpl
import app.services.ServiceHub
import net.valroza.SocketClient
import step.StepIndicator
import step.StepIndicatorImpl
import step.StepItem
import java.nio.charset.Charset
import java.util.Arrays

class LanConnectPresenter : Presenter<LoadingTipsBinding, PairingViewModel>(), IBindPage {

    private var deviceInfo: DeviceConfInfo2? = null

    /**
     * Written from callbacks and read in onNextClicked and setVisible; volatile makes a write on
     * one thread visible to the others.
     */
    @field:Volatile
    private var bindState = 0

    /**
     * Set only when requestPairingCode succeeds with non-null data. submitCode and
     * pollDeviceStatus read it, so running them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var code: String

    /**
     * Filled from the intent in start; connectToDevice passes an empty string when it is absent.
     */
    private var scanResultWrap: String? = null

    /**
     * Counts polls that found the device not yet online. It is not reset anywhere here, so it
     * counts across all pollDeviceStatus runs of this presenter.
     */
    private var retryCount = 0

    private val progressIndicator: StepIndicator = StepIndicatorImpl()

    /**
     * Parses the bytes that onSendResult reads from the socket; start tells it the data carries a
     * header.
     */
    val scanController: ApEventImpl = ApEventImpl()

    override fun onCreateModel(): PairingViewModel {
        return newViewModel()
    }

    fun newViewModel(): PairingViewModel {
        return PairingViewModel()
    }

    /**
     * Sets bindState to 7 and closes the link at once. The view updates go through handler, so
     * they run on the looper of the thread that created the presenter.
     */
    private fun showBindFailure(errorCode: Int, message: String?) {
        if (!isInitial) return
        bindState = 7
        (model.component as DeviceLink).close()

        handler.post {
            view.messageText.text = message
            view.confirmButton.visibility = View.VISIBLE
            view.loadingAnimation.cancelAnimation()
        }
    }

    /**
     * Unlike showBindFailure, it touches views directly, so it must run on the UI thread. It marks
     * step 3 done, and setting bindState to 6 lets onNextClicked finish the binding.
     */
    private fun showBindSuccess() {
        if (!isInitial) return
        bindState = 6

        // 添加设备成功时进度提示上面的进度数字
        publishStep(3, context.getString(R.string.fc_bind_success_txt), StepState.SUCCESS.ordinal)

        view.messageText.text = context.getString(R.string.fc_lan_active_add_success_txt)
        view.confirmButton.setText(R.string.fc_module_btn_connect_success)
        view.confirmButton.visibility = View.VISIBLE

        view.loadingAnimation.cancelAnimation()

        model.setValue(context.getString(R.string.fc_lan_active_add_success_txt))
    }

    /**
     * 使用 code 联调设备
     */
    private fun submitCode() {
        // Step 2 is shown as in progress before the request; the success callback switches the
        // same index to done.
        publishStep(2, context.getString(R.string.fc_wifi_step_2_ing), StepState.ING.ordinal)
        val callback = object : ResultCallback {
            override fun onResult(result: DeviceResult?) {
                if (!isInitial) return
                publishStep(2, context.getString(R.string.fc_wifi_step_2_success), StepState.SUCCESS.ordinal)
                (model.component as DeviceLink).close()
                pollDeviceStatus()
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                // Whatever the device reports, the failure shown uses the fixed code 2001 and its
                // message.
                showBindFailure(2001, FCConst.BindErrorMessages.getErrorMessage(activity, 2001))
            }
        }
        // 使用 code 向设备发送联调请求
        model.startVerify(code, callback)
    }

    /**
     * The listener is added before initialize, so events raised by the connection reach
     * socketCallback.
     */
    private fun connectToDevice() {
        (model.component as DeviceLink).addListener(socketCallback)
        (model.component as DeviceLink).initialize(scanResultWrap ?: "")
    }

    /**
     * Asks DeviceLink with code whether the device is online. When online.status is 1, it hands
     * the token to the device service and stops; otherwise it retries.
     */
    private fun pollDeviceStatus() {
        // 添加设备
        publishStep(3, context.getString(R.string.fc_device_binding_txt), StepState.ING.ordinal)
        // 检查该设备是否已绑定服务器
        (model.component as DeviceLink).connect(code, object : ITaskCallback<FCDeviceConResInfo> {
            override fun success(data: FCDeviceConResInfo?) {
                if (!isInitial) return
                if (data != null) {
                    val online = data.online
                    // A null response and a status other than 1 both count as not yet bound and
                    // fall through to the retry path.
                    if (online != null && online.status == 1) {
                        // 设备已经绑定服务器
                        val connectCallback = BindPageCallback(activity as LanConnectActivity)
                        val tokenInfo = TokenInfo()
                        tokenInfo.token = data.online.token
                        // The cast above throws unless the host is a LanConnectActivity. Returning
                        // here ends polling and leaves bindState unchanged.
                        ServiceHub.getDeviceService().deviceConnectDone(tokenInfo, connectCallback)
                        return
                    }
                }
                // 设备未绑定服务器
                retryCount++
                if (retryCount <= maxRetryCount) {
                    // Re-posts the same callback (this) after timeoutMillis. With maxRetryCount
                    // 36, there are 37 polls and 36 waits of 5000 ms, about 180 s, before failure
                    // 101001.
                    handler.postDelayed({
                        // 在 5 秒后重新查询一次
                        (model.component as DeviceLink).connect(code, this)
                    }, timeoutMillis)
                } else {
                    showBindFailure(101001, FCConst.BindErrorMessages.getErrorMessage(activity, 101001))
                }
            }

            override fun failure(errorCode: Int, errorMessage: String?) {
                // 出错时返回错误码和错误信息
                showBindFailure(errorCode, errorMessage)
            }
        })
    }

    /**
     * Bound to the looper of the thread that constructs the presenter; it carries the delayed
     * re-polls and the failure view updates.
     */
    private val handler = Handler()
    private val timeoutMillis = 5000L
    private val maxRetryCount = 36
    /**
     * A successful connection marks step 1 done and submits the code. A connection failure ends
     * binding with code 2004. Data that is read goes to scanController, and other events are only
     * logged or ignored.
     */
    private val socketCallback: SocketClient.SocketListener = object : SocketClient.SocketListener {

        override fun onConnected(conn: Connection?, ip: String?) {
            publishStep(1, context.getString(R.string.fc_wifi_step_1_success), StepState.SUCCESS.ordinal)
            submitCode()
        }

        override fun onFailure(conn: Connection?, ip: String?, exception: Exception?) {
            LannoNexLogger.debugWithTag("LanActiveDevice", "onSocketConnectionFailed e ${exception?.message}")

            // 错误码回调
            showBindFailure(2004, FCConst.BindErrorMessages.getErrorMessage(context, 2004))

        }

        override fun onError(conn: Connection?, ip: String?, exception: Exception?) {
            LannoNexLogger.debugWithTag("LanActiveDevice", "onSocketDisconnection e ${exception?.message}")

        }

        override fun onSent(conn: Connection?, ip: String?, data: ErrorInfo2?) {
            // data is asserted non-null, so a null ErrorInfo2 throws NullPointerException before
            // the log line.
            val bytes = data!!.encode()
            LannoNexLogger.debugWithTag("LanActiveDevice", "onSocketWriteResponse data ${String(bytes, Charset.forName("utf-8"))}")
        }

        override fun onResponse(session: Connection?, wsMessage: ControlMessage?) {
        }

        override fun onSendResult(conn: Connection?, ip: String?, data: ResponseMessage?) {
            LannoNexLogger.debugWithTag("LanActiveDevice", "onSocketReadResponse data ${Arrays.toString(data?.body)}")
            // A null response passes a null body to the parser.
            scanController.parse(data?.body)
        }

    }

    private fun startPairing() {
        publishStep(1, context.getString(R.string.fc_wifi_step_1_ing), StepState.ING.ordinal)
        requestPairingCode()
    }

    /**
     * Every call, whatever the value of visible, removes the socket listener, closes the link,
     * destroys the step indicator and reports the current bindState to the device service.
     */
    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        (model.component as DeviceLink).removeListener(socketCallback)
        (model.component as DeviceLink).close()

        progressIndicator.onDestroy()

        ServiceHub.getDeviceService().bindPageFinished(bindState)
    }

    /**
     * Does something only once showBindSuccess has set bindState to 6; in every other state the
     * call has no effect.
     */
    fun onNextClicked() {
        if (bindState == 6) {
            finishBinding()
        }
    }

    /**
     * The indicator is bound and the intent extras are read before startPairing, because
     * connectToDevice needs scanResultWrap.
     */
    override fun start() {
        super.start()
        progressIndicator.bind(activity, view.rootLayout)
        scanResultWrap = activity.intent.getStringExtra("extra_lan_scan_result_wrap")
        deviceInfo = activity.intent.getParcelableExtra("extra_prepare_bind_config_info")

        scanController.setHasHeader(true)
        model.setValue(context.getString(R.string.fc_lan_active_add_device_txt))
        view.rootLayout.visibility = View.VISIBLE
        // The confirm button stays hidden until a success or failure reveals it; a tap only
        // finishes the activity.
        view.confirmButton.visibility = View.GONE
        view.confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onFinishView()

            }
        })
        startPairing()
    }

    private fun publishStep(index: Int, text: String, state: Int) {
        // Builds a black-text StepItem for the index, where state is a StepState ordinal.
        val step = StepItem(index, text, 0, state, false, Color.BLACK)
        progressIndicator.putStep(index, step)
    }

    /**
     * On success with null data nothing further happens; only a failure ends the binding.
     */
    private fun requestPairingCode() {
        (model.component as DeviceLink).requestToken(object : ITaskCallback<String?> {
            override fun success(data: String?) {
                if (!isInitial) return
                if (data != null) {
                    code = data
                    connectToDevice()
                }
            }

            override fun failure(errorCode: Int, errorMessage: String?) {
                if (!isInitial) return
                showBindFailure(errorCode, errorMessage)
            }
        })
    }

    private fun finishBinding() {
        ServiceHub.getDeviceService().onClickedBindSuccessBtn()
    }

    override fun onFinishView() {
        activity?.finish()
    }

    /**
     * This IBindPage hook only records bindState 5 and leaves the view unchanged.
     */
    override fun onShowBindingView() {
        markBinding()
    }

    private fun markBinding() {
        bindState = 5
    }

    override fun onShowBindSuccessView() {
        showBindSuccess()
    }

    override fun onShowBindFailureView(errorCode: Int, errorMessage: String?) {
        showBindFailure(errorCode, errorMessage)
    }
}
