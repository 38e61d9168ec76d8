/*
 * Matches a scanned device name to a target serial by checking whether the name's last segment
 * appears, ignoring case, inside the serial.
 */
package com.q360.lannonex.api.scan.match

import com.q360.lannonex.api.logic.connect.ConnectHelper

/**
 * 设备名称匹配器：基于目标 SN 与扫描到的设备名进行匹配。
 */
class DeviceNameMatcher {

    fun matchesDevice(destDeviceSN: String, scanDeviceName: String): Boolean {
        val suffixSn = getLastSegment(scanDeviceName)
        val destSNLowerCase = destDeviceSN.lowercase()

        // The empty check matters because every string contains "". For example, a last segment
        // "ab12" matches serial "XYAB12".
        return suffixSn.isNotEmpty() && destSNLowerCase.contains(suffixSn)
    }

    fun getLastSegment(scanDeviceName: String): String {
        return ConnectHelper.splitScanDeviceName(scanDeviceName)?.let {
            it[it.size - 1].lowercase()
        } ?: ""
    }
}
