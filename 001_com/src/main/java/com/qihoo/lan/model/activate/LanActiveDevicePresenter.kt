/*
 * Runs a LAN device search screen: startScan resets the scan timer, shows the searching layout and
 * passes a callback to the view model's scan. Each single result is matched to device
 * configuration by its pk and, while the presenter is initial and a configuration exists, shown in
 * a scan dialog. The final result list either stops the animation or switches to the failure
 * layout. startScan never resets deviceFound, so the timing and success events are logged once per
 * presenter instance.
 */
package com.qihoo.lan.model.activate

import android.view.View
import androidx.fragment.app.FragmentActivity
import analytics.ScanTimer
import app.ui.layout.LoadingContentBinding
import lanscan.LanCallback
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.q360.lannonex.R
import com.q360.middle.viper.core.presenter.Presenter
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.lan.device.LanScanResult
import com.qihoo.udpscan.ScanResult2
import ui.dialog.ScanDialog
import lannonex.LannoNexLogger
import device.config.LanScanViewModel

class LanActiveDevicePresenter : Presenter<LoadingContentBinding, LanScanViewModel>() {

    //被发现设备的弹窗
    private var deviceDialog: ScanDialog? = null

    //设备有没有被发现
    private var deviceFound = false

    //扫描的计时器
    private val scanTimer = ScanTimer()

    /**
     * 显示搜索控件
     */
    private fun showScanning() {
        view.contentLayout.visibility = View.VISIBLE
        view.dividerView.visibility = View.GONE
        view.animationView.playAnimation()
        view.titleText.setText(R.string.fc_lan_scan_tips_txt)
    }


    /**
     * 启动扫描
     */
    fun startScan(lastDevice: DeviceConfInfo2?) {
        // Restarts timing so the LANscan_time event measures from this scan's start to its first
        // result.
        scanTimer.reset()
        //显示搜索控件
        showScanning()
        model.scanLanDevices(lastDevice, object : LanCallback<LanGetDev> {
            override fun onResults(results: ArrayList<ScanResult2<LanGetDev>>) {
                if (isInitial) {
                    LannoNexLogger.debugWithTag(FC_LAN, "局域网扫描结束～ result size:${results.size}")
                    // An empty final list switches to the failure layout; a non-empty one leaves
                    // the searching layout in place and only stops the animation.
                    if (results.isEmpty()) {
                        showScanFailed()
                    } else {
                        view.animationView.cancelAnimation()
                    }
                }
            }

            override fun onResult(result: ScanResult2<LanGetDev>) {
                LannoNexLogger.debugWithTag(FC_LAN, "局域网扫描结果 ip：${result.getAddress()}, port:${result.getPort()}")
                //根据pk取设备配置信息
                val devInfo = model.getDeviceConfInfo((result.getData() as LanGetDev).pk)
                val deviceInfo = LanScanResult()
                deviceInfo.deviceInfo = devInfo
                deviceInfo.scanResult = result
                if (isInitial && devInfo != null) {
                    showDeviceDialog(deviceInfo)
                }
                if (!deviceFound) {
                    deviceFound = true
                    scanTimer.reportTimeEvent(activity, "LANscan_time")
                    ScanTimer.logEvent(activity, "LANscan_success", null)
                }
            }

            // Logs the failure event even when the presenter is no longer initial, unlike the
            // other two callbacks.
            override fun onError(errorcode: Int, errmsg: String) {
                ScanTimer.logEvent(activity, "LANscan_fail", null)
                LannoNexLogger.debugWithTag(FC_LAN, "局域网扫描错误 errorcode:$errorcode,errmsg:$errmsg")
            }
        })

    }

    /**
     * 显示扫描不到设备
     */
    private fun showScanFailed() {
        view.animationView.cancelAnimation()
        view.titleText.setText(R.string.fc_search_fail_tips)
        view.contentLayout.visibility = View.GONE
        view.dividerView.visibility = View.VISIBLE
    }

    /**
     * 显示被扫描到的设备
     */
    private fun showDeviceDialog(result: LanScanResult) {
        // Outside a FragmentActivity no dialog is shown. Each call wraps one result in its own
        // list; the first call creates a dialog that back and outside touches cannot cancel, and
        // later calls pass the new list to showDialog only while that dialog is still added.
        if (activity is FragmentActivity) {
            val activity = this.activity as FragmentActivity
            val deviceList = ArrayList<LanScanResult>()
            deviceList.add(result)
            if (deviceDialog == null) {
                deviceDialog = ScanDialog.createBuilder(activity, activity.supportFragmentManager)
                        .setCancelable(false)
                        .setCancelableOnTouchOutside(false)
                        .setRequestCode(100)
                        .setTips(activity.getString(R.string.fc_dialog_btn_ignore_devices))
                        .setDevices(deviceList)
                        .showNowAllowingStateLoss("showDeviceDialog") as ScanDialog
            } else if (deviceDialog!!.isAdded) {
                deviceDialog!!.showDialog(deviceList)
            }
        }
    }

    override fun onCreateModel(): LanScanViewModel {
        return LanScanViewModel()
    }

    companion object {
        private const val FC_LAN = "LanActiveDevice"
    }

}
