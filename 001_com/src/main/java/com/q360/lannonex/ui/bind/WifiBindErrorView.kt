/*
 * After the base display, hides the replace-mode button, tempView and the upload-log link.
 */
package com.q360.lannonex.ui.bind

import android.view.View

class WifiBindErrorView : BindErrorView() {
    override fun showError(errno: Int, errmsg: String) {
        super.showError(errno, errmsg)
        btnReplaceMode.visibility = View.GONE
        tempView.visibility = View.GONE
        tvUploadLog.visibility = View.GONE
    }
}
