/*
 * Holds a bindable name and forwards device lookups, config commands and token requests to the
 * device service from ServiceHub, passing each caller's callback through. Its task is a fresh
 * DefaultSender.
 */
package device.config

import binding.BindingIds
import com.q360.common.module.api.ITaskCallback
import com.q360.common.module.api.bean.FCDeviceConResInfo
import app.presenter.BaseViperView
import lan.sender.DefaultSender
import app.services.ServiceHub
import lazy.BaseTask

class DeviceInfoViewModel : BaseViperView<BaseTask<Any>, Any>() {
    private var name = ""

    fun setName(name: String) {
        this.name = name
        // Fires a binding change under BindingIds.value so bound views pick up the new name.
        notifyPropertyChanged(BindingIds.value)
    }

    fun getName(): String = name

    override fun createTask(): BaseTask<Any> {
        return createState()
    }

    fun queryDeviceInfo(code: String, callback: ITaskCallback<FCDeviceConResInfo>) {
        ServiceHub.getDeviceService().connectDevice(code, callback)
    }

    fun sendConfig(pk: String, sn: String, data: String, callback: ITaskCallback<Int>) {
        ServiceHub.getDeviceService().sendCommand(pk, sn, data, callback)
    }

    fun fetchResult(callback: ITaskCallback<String>) {
        // The service reports a nullable string, so the callback is wrapped to keep a null from
        // reaching the caller.
        ServiceHub.getDeviceService().requestToken(NonNullStringCallback(callback))
    }

    // Forwards only non-null results to the wrapped callback
    private class NonNullStringCallback(private val callback: ITaskCallback<String>) : ITaskCallback<String?> {

        override fun success(t: String?) {
            handleString(t)
        }

        /**
         * A null success is dropped, so the caller then gets neither success nor failure.
         */
        fun handleString(content: String?) {
            if (content != null) {
                callback.success(content)
            }
        }

        /**
         * Failures pass through with their original code and message.
         */
        override fun failure(errorCode: Int, errorMessage: String?) {
            callback.failure(errorCode, errorMessage)
        }
    }

    fun createState(): DefaultSender {
        return DefaultSender()
    }
}
