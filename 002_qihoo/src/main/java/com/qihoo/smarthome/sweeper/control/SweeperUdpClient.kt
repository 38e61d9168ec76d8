/*
 * Sends speed-control commands to a host as JSON over UDP. The setters store two speeds, and each
 * built command carries them along with an increasing packet id. sendToHost resolves the host,
 * sends one datagram and waits briefly for one reply. recordPacketResult keeps a sliding window of
 * success flags, so callers can count how many recent packets succeeded.
 */
package com.qihoo.smarthome.sweeper.control

import com.qihoo.common.util.Logger
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.LinkedList
import java.util.Locale

class SweeperUdpClient {
    companion object {
        private val windowSize = 10
        /**
         * The placeholders are filled in the order speedV, speedW, packId.
         */
        private val commandFormat = "{\"infoType\":21020,\"data\":{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":%d,\"speedW\":%d}},\"packId\":%d}"
        private val stopCommandFormat = "{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}"
    }

    private val socket: DatagramSocket
    private var speedV: Int = 0
    private var speedW: Int = 0
    private var packId: Int = 0
    /**
     * Holds one entry per recorded packet, 1 for success and 0 for failure, oldest first.
     */
    private val recentResults: LinkedList<Int>


    init {
        socket = DatagramSocket()
        // receive blocks for at most 200 ms, then throws SocketTimeoutException, which
        // receiveReply catches so it returns null.
        socket.soTimeout = 200 //设置200ms延时
        recentResults = LinkedList()
    }

    fun setSpeedV(value: Int) {
        speedV = value
    }

    fun setSpeedW(value: Int) {
        speedW = value
    }

    private fun buildCommand(): String {
        // A fixed locale keeps number formatting the same on every device. The post-increment
        // means the first command carries packId 0.
        return java.lang.String.format(Locale.CHINESE, commandFormat,  speedV, speedW, packId++)
    }

    fun sendToHost(hostIp: String, hostPort: Int): String? {
        // getByName throws UnknownHostException for a name it cannot resolve, and nothing here
        // catches it.
        val destAddress = InetAddress.getByName(hostIp)
        val bRet = sendDefault(destAddress, hostPort)
        // The result is null if the send failed or no reply came back in time.
        return if (bRet) receiveReply() else null
    }

    fun sendDefault(destAddress: InetAddress, port: Int): Boolean {
        return sendUdpData(destAddress, port, buildCommand())
    }

    fun sendUdpData(destAddress: InetAddress, port: Int, cmd: String): Boolean {
        var bRet = true
        try {
            val buffer = cmd.toByteArray(charset("UTF-8"))
            val cmdBuf = cmd.toByteArray(charset("UTF-8"))
            val packet = DatagramPacket(buffer, cmdBuf.size, destAddress, port)
            socket.send(packet)
            Logger.info("sendUDPData -> [$destAddress:$port]: $cmd")
        } catch (e: Exception) {
            // Any send failure is logged and turned into false instead of being thrown.
            Logger.error("sendUDPData -> exception=$e")
            bRet = false
        }

        return bRet
    }

    fun receiveReply(): String? {
        var recvMsg: String? = null
        val buffer = ByteArray(1024)
        try {
            val packet = DatagramPacket(buffer, buffer.size)
            socket.receive(packet)
            // Only the received length is decoded; a datagram longer than the 1024-byte buffer is
            // cut off.
            recvMsg = String(packet.getData(), 0, packet.getLength(), charset("UTF-8"))
            Logger.info("recvUDPData -> message: $recvMsg")
        } catch (e: Exception) {
            Logger.error("recvUDPData -> exception=$e")
        }

        return recvMsg
    }

    // 统计最近 windowSize 个包中成功的个数，记录不足时返回 -1
    fun recordPacketResult(bSuccess: Boolean): Long {
        // This call is logged at error level even on success.
        Logger.error("calcPacketReceived(bSuccess=$bSuccess)")
        if (!bSuccess) {
            recentResults.add(0)
        } else {
            recentResults.add(1)
        }

        if (recentResults.size < windowSize)
            return -1L

        var sum = 0L
        for (rst in recentResults) {
            sum += rst
        }

        // The oldest entry is dropped after summing, so the list holds 9 entries between calls.
        // For example, 10 entries with 7 successes return 7, and the next call adds one to refill
        // the window.
        recentResults.removeAt(0)

        return sum
    }
}
