/*
 * Serializable holder pairing a device's LAN scan result with its configuration info, both
 * optional.
 */
package com.qihoo.lan.device

import com.q360.common.module.api.bean.DeviceConfInfo2
import com.qihoo.lan.model.bean.LanGetDev
import com.qihoo.udpscan.ScanResult2
import java.io.Serializable

class LanScanResult : Serializable {

    var scanResult: ScanResult2<LanGetDev>? = null

    var deviceInfo: DeviceConfInfo2? = null

}
