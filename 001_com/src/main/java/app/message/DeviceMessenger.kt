package app.message

import task.ResultCallback
import com.q360.lannonex.api.logic.accesspoint.ApSocketManager
import packet.Packet
import net.valroza.SocketClient
import java.nio.charset.Charset

open class DeviceMessenger {

    private val moduleApi = ApSocketManager()

    open fun sendMessage(key: Any, msg: String, callback: ResultCallback) {
        // Uses the platform default charset, so the bytes sent depend on device locale settings.
        val cmdUtil: ByteArray = msg.toByteArray(Charset.defaultCharset())
        // The packet header fields type, flags and version are all zero here; only the payload
        // carries the message.
        moduleApi.dispatchPacketTask(key, null, Packet().apply {
            type = 0
            flags = 0
            length = 0
            data = cmdUtil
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
     * Closes any open connection before opening it again: ApSocketManager.startSocket disconnects
     * and stopSocket connects.
     */
    open fun start() {
        moduleApi.startSocket()
        moduleApi.stopSocket()
    }

    /** Releases the socket; the next initialize builds a new one. */
    open fun close() {
        moduleApi.closeSocket()
    }

    private fun applyKey(appKey: String) {
        moduleApi.connectSocket(appKey)
    }

    private fun resetSession() {
        // Opens the connection: ApSocketManager.stopSocket connects a client that isn't connected.
        moduleApi.stopSocket()
    }

    open fun addListener(listener: SocketClient.SocketListener) {
        moduleApi.addListener(listener)
    }

    open fun removeListener(listener: SocketClient.SocketListener) {
        moduleApi.removeListener(listener)
    }
}
