/*
 * Shows one of two dialogs, chosen by the launching intent's "dialog_name" extra, and closes the
 * activity when that dialog is dismissed. The value "my_task_tips" shows the award tips dialog,
 * but only when a stored preference equals 1; otherwise the activity finishes at once. Any other
 * value, or none, shows a force-update prompt for the device whose serial arrives in the "sn"
 * extra.
 */
package com.qihoo.smarthome.sweeper.ui

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.dialog.AwardTipsDialog
import app.settings.SweeperPrefs
import app.sweeper.OrientationFixer
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment

class AgentActivity : FragmentActivity() {

    companion object {
        private const val DIALOG_MY_TASK_TIPS = "my_task_tips"
    }

    private fun showMyTaskTips(extras: Bundle?) {
        val dialog = AwardTipsDialog()
        dialog.arguments = extras
        // Finishing on dismiss means the activity does not outlive its dialog.
        dialog.setDismissListener { finish() }
        dialog.show(supportFragmentManager, "dialog_my_task_tips")
    }

    private fun showForceUpdateDialog(sn: String?) {
        AlertDialogFragment.Builder()
            .message(getString(R.string.detected_new_verion_tips))
            .cancelText(getString(R.string.cancel))
            .confirmText(getString(R.string.update_now))
            .clickListener { _, which ->
                when (which) {
                    // Only the positive button is handled, and it passes the serial on to the
                    // firmware update screen; any other button value falls through the when.
                    DialogInterface.BUTTON_POSITIVE -> {
                        val arguments = Bundle()
                        arguments.putString("sn", sn)
                        FragmentsActivity.startFragment2(this, "firmware_update", arguments)
                    }
                }
            }
            .dismissListener {
                finish()
            }
            .build()
            .show(supportFragmentManager, "alert_force_update_dialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the adjustment runs ahead of the base class setup.
        OrientationFixer.fixOrientationBug(this)
        super.onCreate(savedInstanceState)

        val sn = intent.getStringExtra("sn")
        val extra = intent.getStringExtra("dialog_name")
        // A null or unknown dialog_name falls through to the force-update branch.
        if (extra == DIALOG_MY_TASK_TIPS) {
            if (SweeperPrefs.getShowTaskButton(this) == 1) {
                showMyTaskTips(intent.extras)
            } else {
                finish()
            }
        } else {
            showForceUpdateDialog(sn)
        }
    }
}
