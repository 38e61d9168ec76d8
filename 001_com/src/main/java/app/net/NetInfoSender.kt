/*
 * Builds a network-info payload from a code through the device service held by ServiceHub.
 */
package app.net

import app.services.ServiceHub
import com.q360.common.module.sender.SendDataFactory
import com.q360.common.module.sender.bean.FCSendNetInfo

class NetInfoSender : SendDataFactory() {
    fun buildNetInfo(code: String): FCSendNetInfo {
        val deviceService = ServiceHub.getDeviceService()
        // Only the code varies; the first two arguments are always empty strings.
        return deviceService.buildSendNetInfo("", "", code)
    }

}
