/*
 * Drives a QR-code activation screen: startActivation fetches a code from the view model, builds
 * network info from it and sends it with pk and sn. A successful first send starts status checks,
 * repeated five seconds after each unsuccessful one, and resends the same info up to four times,
 * fifteen seconds apart. When the status shows the device online, its token goes to the device
 * service, which reports back through the IBindPage methods. All pending retries share one
 * main-looper handler, so cancelRetry stops both checks and resends, and activeState records the
 * stage the page reached.
 */
package com.qihoo.lan.model.activate

import android.os.Handler
import android.os.Looper
import android.view.View
import app.ui.layout.ProgressActionBinding
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.api.bean.TokenInfo
import com.q360.common.module.gson.GsonHelper
import com.q360.common.module.sender.bean.FCSendNetInfo
import com.q360.common.module.services.IBindPage
import com.q360.lannonex.R
import com.q360.middle.viper.core.presenter.Presenter
import com.qihoo.lan.ui.MobileNetActivity
import lannonex.LannoNexLogger
import bindpage.BindPageCallback
import app.services.ServiceHub
import device.config.DeviceInfoViewModel

class QRCodeActivePresenter : Presenter<ProgressActionBinding, DeviceInfoViewModel>(), IBindPage {

    private val handler = Handler(Looper.getMainLooper())

    //绑定页面的状态
    @Volatile
    private var activeState: Int = 0

    private var qrCode = ""
    /**
     * pollCount counts scheduled status checks and drives the timeout; sendCount counts resends
     * and, unlike pollCount, is not reset by startActivation.
     */
    private var pollCount = 0
    private var sendCount = 0
    private var devicePk: String? = null
    private var deviceSn: String? = null

    override fun onCreateModel(): DeviceInfoViewModel {
        return DeviceInfoViewModel()
    }

    override fun start() {
        super.start()
        // Whatever text the button shows, a click closes the activity.
        view.actionButton.setOnClickListener { onFinishView() }
        showAdding()
    }

    fun startActivation(pk: String, sn: String) {
        pollCount = 0
        this.devicePk = pk
        this.deviceSn = sn
        model.fetchResult(object : ITaskCallback<String> {
            override fun success(result: String?) {
                onCode(result)
            }

            override fun failure(error: Int, desc: String?) {
                if (isInitial) {
                    showActivationError(error, desc)
                }
            }

            // A null code ends activation with an error; otherwise the code is kept in qrCode,
            // which later status checks read, and sent with refreshStatus true so the first
            // successful send also starts checking.
            fun onCode(code: String?) {
                if (isInitial) {
                    if (code != null) {
                        qrCode = code
                        val info = ServiceHub.getDeviceService().buildSendNetInfo("", "", code)
                        sendDirective(true, pk, sn, info)
                    } else {
                        showActivationError(-1, "Code Error")
                    }
                }
            }
        })
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // destroy runs on every visibility change, whether shown or hidden.
        destroy()
    }

    /**
     * 停止重试并结束绑定页面
     */
    fun destroy() {
        cancelRetry()
        reportInvalidData()
        // Pending checks and resends are cancelled first so none follows the invalid-data report,
        // then the current activeState goes to the device service.
        ServiceHub.getDeviceService().bindPageFinished(activeState)
    }

    /**
     * 发送信息
     */
    fun sendDirective(refreshStatus: Boolean, pk: String, sn: String, sendInfo: FCSendNetInfo) {
        // Seconds since the epoch; resends reuse the same sendInfo object, so each one carries a
        // fresh timestamp.
        sendInfo.timestamp = System.currentTimeMillis() / 1000
        val data = GsonHelper.getInstance().toJson(sendInfo)
        model.sendConfig(pk, sn, data, DirectiveSendCallback(refreshStatus, pk, sn, sendInfo))
    }

    fun checkDeviceStatus(code: String) {
        model.queryDeviceInfo(code, object : ITaskCallback<FCDeviceConResInfo> {
            override fun success(result: FCDeviceConResInfo?) {
                onStatus(result)
            }

            override fun failure(error: Int, errmsg: String?) {
                if (isInitial) {
                    scheduleRetry()
                }
            }

            fun onStatus(result: FCDeviceConResInfo?) {
                if (isInitial) {
                    val bindInfo = result?.online
                    // Only a non-null online block with status 1 counts as connected; anything
                    // else, like a failed query, schedules another check. The cast fails if the
                    // host activity is not a MobileNetActivity.
                    if (bindInfo != null && bindInfo.status == 1) {
                        val pageObj = BindPageCallback(activity as MobileNetActivity)
                        val tokenInfo = TokenInfo()
                        tokenInfo.token = bindInfo.token
                        ServiceHub.getDeviceService().deviceConnectDone(tokenInfo, pageObj)
                    } else {
                        scheduleRetry()
                    }
                }
            }
        })
    }

    fun finishIfSucceeded() {
        // DEVICE_ACTIVATED is set only by showActivationSuccess, so this navigates only after the
        // device service has called onShowBindSuccessView.
        if (activeState == DEVICE_ACTIVATED) {
            navigateToNext()
        }
    }

    /**
     * 回调接口
     */
    //============================================= implement IBindPage
    override fun onShowBindSuccessView() {
        showActivationSuccess()
    }

    override fun onShowBindFailureView(state: Int, content: String?) {
        showActivationError(state, content)
    }

    override fun onShowBindingView() {
        activeState = DEVICE_BINDING
    }

    override fun onFinishView() {
        activity?.finish()
    }
    //============================================================================

    private fun showAdding() {
        activeState = DEVICE_ACTIVATING
        model.setName(context.getString(R.string.fc_lan_active_add_device_txt))
        view.headerLayout.visibility = View.VISIBLE
        view.contentLayout.visibility = View.GONE
        view.footerLayout.visibility = View.GONE
        view.actionButton.visibility = View.GONE
        view.animationView.setImageAssetsFolder("lanactive")
        view.animationView.setAnimation("fc_lan_active.json")
        view.animationView.loop(true)
        // playAnimation is posted to the UI thread, while the view changes above run on the
        // calling thread.
        activity.runOnUiThread(Runnable { view.animationView.playAnimation() })
    }

    private fun showActivationError(error: Int, desc: String?) {
        LannoNexLogger.errorWithTag("QRCodeActive", "激活错误errcode:$error,errmsg:$desc")
        // Stopping pending checks and resends keeps a queued task from starting another request
        // after the failure.
        cancelRetry()
        activeState = DEVICE_ACTIVATE_FAILE
        model.setName(context.getString(R.string.fc_lan_active_add_fail_txt))
        view.headerLayout.visibility = View.GONE
        view.contentLayout.visibility = View.VISIBLE
        view.actionButton.visibility = View.VISIBLE
        view.actionButton.setText(R.string.fc_home_try_again)
        view.animationView.cancelAnimation()
        view.footerLayout.visibility = View.GONE
        view.progressAnimation.cancelAnimation()
    }

    private fun showActivationSuccess() {
        cancelRetry()
        activeState = DEVICE_ACTIVATED
        model.setName(context.getString(R.string.fc_lan_active_add_success_txt))
        view.headerLayout.visibility = View.GONE
        view.contentLayout.visibility = View.GONE
        view.actionButton.visibility = View.VISIBLE
        view.actionButton.setText(R.string.fc_module_btn_connect_success)
        view.animationView.cancelAnimation()
        view.footerLayout.visibility = View.VISIBLE
        view.progressAnimation.playAnimation()
    }

    /**
     * 当设备没有响应时，我们要重试
     */
    fun scheduleRetry() {
        // Timeout is checked before posting: with 5000 ms steps and a 180000 ms limit, pollCount
        // 35 still schedules a check, and the next call gives 36 × 5000 = 180000 and ends with a
        // timeout error, about three minutes of retries.
        if (isTimedOut()) {
            showActivationError(-1, "timeout")
            return
        }
        handler.postDelayed(CheckStatusTask(this), CHECK_INTERVAL)
        pollCount++
    }

    /**
     * 停止重试
     */
    private fun cancelRetry() {
        // A null token removes every callback on this handler, including DirectiveRetryTask
        // resends, not only status checks.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 发送无效数据的错误信息
     */
    private fun reportInvalidData() {
        // Sends only once startActivation has stored pk and sn; SendResultCallback ignores the
        // outcome.
        if (devicePk != null && deviceSn != null) {
            val errorData = mutableMapOf<String, Any>()
            errorData["errcode"] = -1000
            errorData["errmsg"] = "invalid data"
            val info = GsonHelper.getInstance().toJson(errorData)
            model.sendConfig(devicePk!!, deviceSn!!, info, SendResultCallback())
        }
    }

    /**
     * 是否超时
     */
    private fun isTimedOut(): Boolean {
        val scanDuration = pollCount * CHECK_INTERVAL
        return scanDuration >= SCAN_TIMEOUT
    }

    /**
     * 跳转到下一个页面
     */
    private fun navigateToNext() {
        ServiceHub.getDeviceService().onClickedBindSuccessBtn()
    }

    class CheckStatusTask(private val presenter: QRCodeActivePresenter) : Runnable {
        override fun run() {
            // Reads qrCode when run, so it uses the latest fetched code.
            presenter.checkDeviceStatus(presenter.qrCode)
        }
    }

    /**
     * 发送数据的回调
     */
    inner class DirectiveSendCallback(private val refreshStatus: Boolean, private val pk: String, private val sn: String,
                                      private val sendInfo: FCSendNetInfo) : ITaskCallback<Int> {
        override fun success(result: Int?) {
            onDirectiveSent(result)
        }

        override fun failure(error: Int, desc: String?) {
            if (isInitial) {
                LannoNexLogger.infoWithTag("QRCodeActive", "透传数据失败:$error,$desc")
                showActivationError(error, desc)
            }
        }

        /**
         * refreshStatus is true only for the first send, so resends start no extra status checks.
         * While sendCount is below 4, each successful send queues one more after 15 s: counts 0 to
         * 3 each queue a resend, giving at most four per presenter, and a failed send cancels the
         * rest through showActivationError.
         */
        fun onDirectiveSent(result: Int?) {
            if (isInitial) {
                LannoNexLogger.infoWithTag("QRCodeActive", "透传数据成功～")
                if (refreshStatus) {
                    checkDeviceStatus(qrCode)
                }
                if (sendCount < MAX_SEND_RETRY) {
                    sendCount++
                    handler.postDelayed(DirectiveRetryTask(), SEND_DIRECTIVE_INTERVAL)
                }
            }
        }

        private inner class DirectiveRetryTask : Runnable {
            override fun run() {
                sendDirective(false, pk, sn, sendInfo)
            }
        }
    }

    class SendResultCallback : ITaskCallback<Int> {
        override fun success(result: Int?) {
            onSent(result)
        }

        override fun failure(error: Int, desc: String?) {}
        fun onSent(result: Int?) {}
    }

    companion object {
        private const val DEVICE_ACTIVATING = 2
        private const val DEVICE_BINDING = 5
        private const val DEVICE_ACTIVATED = 6
        private const val DEVICE_ACTIVATE_FAILE = 7
        private const val CHECK_INTERVAL = 5000L
        private const val SCAN_TIMEOUT = 180000L
        private const val MAX_SEND_RETRY = 4
        private const val SEND_DIRECTIVE_INTERVAL = 15000L
    }
}
