/*
 * Shows a full-screen translucent dialog that asks the user to rate the app and offers three
 * exits. The close icon only dismisses. The "no" button stores -1 through SweeperPrefs and opens
 * the "feedback" screen with user details. The "yes" button stores the same -1 and opens the app's
 * store page. Setup runs in a fixed order: onCreate reads the arguments and sets the style,
 * onCreateView inflates the layout, and onViewCreated wires the buttons, which needs the inflated
 * view.
 */
package app.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.launcher.ActivityLauncher
import app.settings.SweeperPrefs
import app.settings.UserInfoManager
import com.qihoo.sdk.report.QHStatAgent
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.R as SweeperR
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment

class RatingDialogFragment : BaseDialogFragment() {
    /**
     * Set in onCreate from the "model" argument; it stays null when there are no arguments or the
     * key is absent.
     */
    private var model: String? = null

    private fun openAppMarket(packageName: String?) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        try {
            intent.setPackage("com.tencent.android.qqdownloader")
            startActivity(intent)
        } catch (e: Exception) {
            // Clearing the package lets the system choose any installed activity that handles
            // market links.
            intent.setPackage(null)
            try {
                startActivity(intent)
            } catch (e2: ActivityNotFoundException) {
                // No app on the device handles market links; the dialog simply closes.
            }
        }
    }

    /**
     * Collects what the feedback screen receives and opens it through ActivityLauncher under the
     * "feedback" key. The bundle holds snList, the string stored in the per-user preferences file
     * "smart_home_user_" + qid, along with the qid and the m2 value from QHStatAgent.
     */
    private fun sendFeedback() {
        val qid = UserInfoManager.getInstance(context).getUserInfo().getQid()
        var sharedPreferences: SharedPreferences? = null
        val context = context
        if (context != null) {
            sharedPreferences =
                context.getSharedPreferences("smart_home_user_" + qid, 0)
        }
        // Yields "" when the key was never written and null only when the fragment had no context,
        // so snList can arrive as either.
        val string = sharedPreferences?.getString("my_sweeper_feedback_string", "")
        val bundle = Bundle()
        bundle.putString("snList", string)
        bundle.putString("qid", qid)
        bundle.putString("m2", QHStatAgent.getM2(context))
        ActivityLauncher.open(context, "feedback", bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is the normal dialog style, combined here with a translucent theme that has no
        // title bar.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar)
        val arguments = arguments
        model = arguments?.getString("model")
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        if (dialog != null) {
            // Must run before the content is attached, which is why it happens here ahead of
            // returning the inflated view.
            dialog!!.requestWindowFeature(STYLE_NO_TITLE)
        }
        return layoutInflater.inflate(
            R.layout.fragment_user_rating_dialog,
            viewGroup, false
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupButtons()
    }

    /**
     * Depends on view being non-null, so it is only safe to call after onCreateView, as
     * onViewCreated does.
     */
    fun setupButtons() {
        (view!!.findViewById<View>(SweeperR.id.image_close) as ImageView).setOnClickListener {
            dismissAllowingStateLoss() }
        (view!!.findViewById<View>(SweeperR.id.text_no) as TextView).setOnClickListener {
            // The no and yes paths both write -1 before leaving; closing with the icon leaves the
            // stored value unchanged.
            SweeperPrefs.setShowUserRatingTime(context, -1L)
            sendFeedback()
            dismissAllowingStateLoss()
        }
        (view!!.findViewById<View>(SweeperR.id.text_yes) as TextView).setOnClickListener {
            SweeperPrefs.setShowUserRatingTime(context, -1L)
            // Passes the app's own package id, so the store opens this app's details page.
            openAppMarket("com.qihoo.smarthome")
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
