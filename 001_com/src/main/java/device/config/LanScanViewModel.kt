/*
 * Runs a LAN scan with the socket config and codec held by LanDiscovery and relays the results to
 * the caller on the main thread. When a DeviceConfInfo2 is given, only results whose payload pk
 * equals its product_key get through; with null, every result does. It also looks up a device's
 * config from the device service, and its task is a DefaultSender.
 */
package device.config

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.q360.common.module.api.bean.DeviceConfInfo2
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.udpscan.ScanResult2
import lan.discovery.LanDiscovery
import lanscan.LanCallback
import lanscan.LanScanner
import app.presenter.BaseViperView
import lan.sender.DefaultSender
import app.services.ServiceHub
import lazy.BaseTask

class LanScanViewModel : BaseViperView<BaseTask<Any>, Any>() {
    /**
     * Bound to the main looper, so runnables posted through getHandler run on the UI thread.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    fun scanLanDevices(deviceInfo: DeviceConfInfo2?, callback: LanCallback<LanGetDev>) {
        val config = LanDiscovery.socketConfig
        val codec = LanDiscovery.codec

        val listener: LanCallback<LanGetDev> = object : LanCallback<LanGetDev> {
            override fun onResult(result: ScanResult2<LanGetDev>) {
                if (deviceInfo == null) {
                    getHandler().post(Runnable {callback.onResult(result) })
                }else{
                    // TextUtils.equals counts two nulls as equal, so a null product_key matches a
                    // result with no payload or no pk.
                    if (TextUtils.equals(deviceInfo?.product_key, result.getData()?.pk)){
                        getHandler().post(Runnable {callback.onResult(result) })
                    }
                }
            }

            override fun onResults(results: java.util.ArrayList<ScanResult2<LanGetDev>>) {
                // The filtering runs inside the posted runnable, on the main thread, and the
                // caller always gets a new list rather than the scanner's own.
                getHandler().post(Runnable {
                    val resultListNew = java.util.ArrayList<ScanResult2<LanGetDev>>()
                    if (deviceInfo == null) {
                        resultListNew.addAll(results)
                    }else{
                        for (result in results){
                            if (TextUtils.equals(deviceInfo?.product_key, result.getData()?.pk)){
                                resultListNew.add(result)
                            }
                        }
                    }
                    callback.onResults(resultListNew)
                })
            }

            // Errors are not posted to the main handler, so they arrive on whatever thread the
            // scanner reports them from.
            override fun onError(errorCode: Int, errmsg: String) {
                callback.onError(errorCode, errmsg)
            }
        }
        val scanner = LanScanner()

        // If either value is null, no scan starts and the callback is never called.
        if (config != null && codec != null) {
            scanner.scan(config, codec, listener)
        }
    }

    override fun createTask(): BaseTask<Any> {
        return createState()
    }

    fun getDeviceConfInfo(pk: String?): DeviceConfInfo2? {
        val deviceService = ServiceHub.getDeviceService()
        return deviceService.getDeviceConfig(pk)
    }

    fun getHandler(): Handler {
        return mainHandler
    }

    fun createState(): DefaultSender {
        return DefaultSender()
    }
}
