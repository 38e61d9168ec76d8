/*
 * Declares the device-link contract on top of DeviceMessenger: subclasses connect to a device by
 * serial, send commands, query status, fetch a token and disconnect, each reporting through a
 * callback.
 */
package app.device

import app.message.DeviceMessenger
import task.ResultCallback
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo

abstract class DeviceLink : DeviceMessenger() {


    abstract fun connect(deviceSn: String, callback: ITaskCallback<FCDeviceConResInfo>)
    abstract fun sendCommand(deviceSn: String, command: String, callback: ResultCallback)
    abstract fun queryStatus(callback: ResultCallback)
    abstract fun requestToken(callback: ITaskCallback<String?>)
    abstract fun disconnect(callback: ResultCallback)
}
