/*
 * Hosts a single dialog chosen by the "dialog_name" intent extra and finishes itself when that
 * dialog is dismissed. One branch is a firmware-update prompt that can open the firmware update
 * screen for the given serial number. The other is a task-tips dialog that only appears when a
 * stored preference allows it.
 */
package com.qihoo.smarthome.sweeper.ui

import android.content.DialogInterface
import android.os.Bundle
import com.qihoo.common.util.OrientationFixer
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.ui.dialog.MyTaskTipsDialogFragment
import com.qihoo.smarthome.sweeper.util.PrefsHelper
import com.qihoo360.replugin.loader.a.PluginFragmentActivity

/*
 * 强制更新、我的任务提示
 */
class AgentActivity : PluginFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        OrientationFixer.fixOrientation(this)
        super.onCreate(savedInstanceState)
        // A missing sn becomes an empty string, which is still forwarded to the firmware update
        // screen.
        val sn = intent.getStringExtra("sn") ?: ""
        val dialogName = intent.getStringExtra("dialog_name")
        // Any other value, including a missing extra, falls through to the force-update dialog.
        when (dialogName) {
            "my_task_tips" -> if (PrefsHelper.getShowTaskButton(this@AgentActivity) == 1) {
                // The whole extras bundle becomes the fragment's arguments.
                showMyTaskTipsDialog(intent.extras)
            } else {
                finish()
            }
            else -> showForceUpdateDialog(sn)
        }
    }

    private fun showForceUpdateDialog(sn: String) {
        AlertDialogFragment.AlertDialogBuilder()
            .message(getString(R.string.detected_new_verion_tips))
            .cancelText(getString(R.string.cancel))
            .confirmText(getString(R.string.update_now))
            .clickListener(DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val bundle = Bundle()
                    bundle.putString("sn", sn)
                    FragmentsActivity.startFragment4(this@AgentActivity, "firmware_update", bundle)
                }
            })
            .dismissListener(DialogInterface.OnDismissListener { finish() })
            .build()
            .show(supportFragmentManager, "alert_force_update_dialog")
    }

    private fun showMyTaskTipsDialog(bundle: Bundle?) {
        val dialog = MyTaskTipsDialogFragment()
        dialog.arguments = bundle
        // Finishing on dismiss ties the activity's lifetime to the dialog's.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { finish() })
        dialog.show(supportFragmentManager, "dialog_my_task_tips")
    }
}
