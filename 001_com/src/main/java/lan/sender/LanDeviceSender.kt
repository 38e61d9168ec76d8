/*
 * Adapts a NetInfoSender into the DeviceLink that computeValue returns, and each call builds a new
 * link. Its activation, status and disconnect commands build a request with the sender, serialize
 * it with Gson and pass it to sendMessage under a message name. Connect and requestToken go
 * straight to the device service from ServiceHub.
 */
package lan.sender

import app.device.DeviceLink
import app.net.NetInfoSender
import app.services.ServiceHub
import task.ResultCallback
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo
import com.q360.common.module.gson.GsonHelper
import lazy.BaseTask

class LanDeviceSender(val lanDeviceApi: NetInfoSender) : BaseTask<Any>() {

    public override fun computeValue(): Any {
        return createDeviceApi()
    }

    fun createDeviceApi(): DeviceLink {
        return object : DeviceLink() {
            override fun sendCommand(code: String, shareKey: String, callback: ResultCallback) {
                val send = lanDeviceApi.buildNetInfo(code)
                // The net info built from code is encrypted with shareKey and sent as the active
                // message.
                val buildEncryptedSendData = lanDeviceApi.buildEncryptedSendData("active", send, shareKey)
                val active = GsonHelper.getInstance().toJson(buildEncryptedSendData)
                sendMessage("active", active, callback)
            }

            override fun queryStatus(callback: ResultCallback) {
                // The request carries the current account id from the device service.
                val deviceInfoRequest = lanDeviceApi.buildDeviceInfoRequest(ServiceHub.getDeviceService().accountId)
                val query = GsonHelper.getInstance().toJson(deviceInfoRequest)
                sendMessage("dev_info", query, callback)
            }

            override fun disconnect(callback: ResultCallback) {
                val disconnect = lanDeviceApi.buildPublicKeyRequest()
                val discon = GsonHelper.getInstance().toJson(disconnect)
                sendMessage("QSVA", discon, callback)
            }

            override fun connect(code: String, callback: ITaskCallback<FCDeviceConResInfo>) {
                ServiceHub.getDeviceService().connectDevice(code, callback)
            }

            override fun requestToken(callback: ITaskCallback<String?>) {
                // Wrapped so the caller only sees non-null token strings.
                ServiceHub.getDeviceService().requestToken(SendCallbackAdapter(callback))
            }
        }
    }

    internal class SendCallbackAdapter(private val callback: ITaskCallback<String?>) : ITaskCallback<String> {
        override fun success(s: String?) {
            // A null result is dropped, so the caller gets neither success nor failure for it.
            if (s != null) {
                callback.success(s)
            }
        }

        override fun failure(code: Int, message: String?) {
            callback.failure(code, message)
        }
    }
}
