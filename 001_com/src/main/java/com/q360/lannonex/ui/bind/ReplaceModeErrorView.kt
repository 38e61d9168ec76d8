/*
 * A bind-error view that, after the base display, shows the upload-log link only when
 * DeviceFeatureChecker allows it for the stored confInfo, which may be null.
 */
package com.q360.lannonex.ui.bind

import android.view.View

import com.q360.lannonex.api.logic.device.DeviceFeatureChecker

class ReplaceModeErrorView : BindErrorView() {
    override fun showError(errno: Int, errmsg: String) {
        super.showError(errno, errmsg)
        if (DeviceFeatureChecker(getDeviceConfInfo()).isUploadLogEnabled()) {
            tvUploadLog.visibility = View.VISIBLE
        } else {
            tvUploadLog.visibility = View.GONE
        }
    }
}
