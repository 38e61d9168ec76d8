package app.message

import callback.ResultCallback
import com.q360.common.module.api.ModuleClient
import packet.Packet
import net.valroza.SocketClient
import java.nio.charset.Charset

open class DeviceMessenger {

    private val moduleApi = ModuleClient()

    open fun sendMessage(key: Any, msg: String, callback: ResultCallback) {
        // Uses the platform default charset, so the bytes sent depend on device locale settings.
        val cmdUtil: ByteArray = msg.toByteArray(Charset.defaultCharset())
        // The packet header fields type, flags and version are all zero here; only the payload
        // carries the message.
        moduleApi.send(key, null, Packet().apply {
            type = 0
            flags = 0
            version = 0
            payload = cmdUtil
        },  callback)
    }

    /**
     * Sets the key before resetting the session, so the fresh session starts with this key.
     */
    open fun initialize(appKey: String) {
        applyKey(appKey)
        resetSession()
    }

    /**
     * prepare() must run before start() on the module client.
     */
    open fun start() {
        moduleApi.prepare()
        moduleApi.start()
    }

    private fun applyKey(appKey: String) {
        moduleApi.setAppKey(appKey)
    }

    private fun resetSession() {
        moduleApi.resetSession()
    }

    open fun addListener(listener: SocketClient.SocketListener) {
        moduleApi.addListener(listener)
    }

    open fun removeListener(listener: SocketClient.SocketListener) {
        moduleApi.removeListener(listener)
    }
}
