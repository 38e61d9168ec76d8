/*
 * Runs a pairing exchange over the DeviceLink component. It stores the code, queries the device
 * status, reads the device's public key, derives an ECDH shared key with the local key pair, and
 * sends the code with that key. Each step starts only after the previous one passes
 * DeviceResult.isOK. Any failure at any stage reaches the caller as onError(-1) with a fixed
 * message.
 */
package device.config

import binding.BindingIds
import task.ResultCallback
import com.google.gson.reflect.TypeToken
import com.q360.common.module.gson.GsonHelper
import com.q360.common.module.sender.bean.FCResData
import com.q360.common.module.sender.bean.FCResPublicKeyInfo
import com.q360.common.module.socket.DeviceResult
import crypto.EcdhUtil
import app.device.DeviceLink
import app.net.NetInfoSender
import app.presenter.BaseViperView
import lan.sender.LanDeviceSender
import lazy.BaseTask

class PairingViewModel : BaseViperView<BaseTask<Any>, Any>() {
    /**
     * This one instance backs both the LanDeviceSender task and the key pair used in fetchSecret.
     */
    private val keyManager = NetInfoSender()
    private var code = ""
    private var value = ""

    fun startVerify(code: String, callback: ResultCallback) {
        // Stored because submitCode reads it only after two asynchronous steps.
        this.code = code
        fetchKey(callback)
    }

    fun setValue(value: String) {
        this.value = value
        notifyPropertyChanged(BindingIds.value)
    }

    override fun createTask(): BaseTask<Any> {
        return createDeviceState()
    }
    fun createDeviceState(): LanDeviceSender {
        return LanDeviceSender(keyManager)
    }

    private fun fetchKey(callback: ResultCallback) {
        val statusCallback = object : ResultCallback{
            override fun onResult(result: DeviceResult?) {
                if (DeviceResult.isOK(result)) {
                    fetchSecret(callback)
                }else{
                    // The device's own code and message are dropped, and the caller always sees
                    // -1.
                    callback.onError(-1, "数据传输失败")
                }
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                callback.onError(-1, "数据传输失败")
            }
        }
        // The component must be a DeviceLink, or the cast throws ClassCastException.
        val deviceLink = getComponent() as DeviceLink
        deviceLink.queryStatus(statusCallback)
    }

    private fun fetchSecret(callback: ResultCallback) {
        val keyCallback = object : ResultCallback {
            override fun onError(errorCode: Int, errorMessage: String?) {
                callback.onError(-1, "数据传输失败")
            }

            override fun onResult(result: DeviceResult?) {
                if (DeviceResult.isOK(result)) {
                    // An OK result must carry a JSON string, because this cast throws if data is
                    // null or not a String.
                    val data = result?.data as String
                    // The TypeToken keeps the nested generic type so Gson can build FCResData
                    // holding FCResPublicKeyInfo.
                    val type = object : TypeToken<FCResData<FCResPublicKeyInfo?>?>() {}.getType()

                    val keyInfo = GsonHelper.getInstance().fromJson<FCResData<FCResPublicKeyInfo>?>(data, type)
                    // If parsing yields null, no callback fires and the caller hears nothing.
                    if (keyInfo != null) {
                        val publicKeyInfo = keyInfo.data
                        val remoteKey = publicKeyInfo.code
                        // The device's public key arrives in code and is combined with the local
                        // key pair from keyManager.
                        val shareKey = EcdhUtil.deriveSharedKey(keyManager.getKeyPair(), remoteKey)
                        submitCode(this@PairingViewModel.code, shareKey, callback)
                    }
                } else {
                    callback.onError(-1, "数据传输失败")
                }
            }
        }
        val deviceLink = getComponent() as DeviceLink
        // Whatever this call returns is parsed as the public key response.
        deviceLink.disconnect(keyCallback)
    }

    private fun submitCode(code: String, sharedKey: String, callback: ResultCallback) {
        val forwarding = ForwardingCallback(callback)
        val deviceLink = getComponent() as DeviceLink
        deviceLink.sendCommand(code, sharedKey, forwarding)
    }

    /**
     * Last step: an OK result goes to the caller unchanged, and every other outcome becomes
     * onError(-1).
     */
    private class ForwardingCallback(private val callback: ResultCallback)  : ResultCallback{
        override fun onError(errorCode: Int, errorMessage: String?) {
            callback.onError(-1, "数据传输失败")
        }

        override fun onResult(result: DeviceResult?) {
            if (DeviceResult.isOK(result)) {
                callback.onResult(result)
            }else{
                callback.onError(-1, "数据传输失败")
            }
        }
    }
}
