/*
 * Asks the user for a rating in a translucent dialog and acts on the answer. The model string from
 * the arguments is kept only to be sent along with the feedback broadcast. Either answer stores -1
 * through PrefsHelper.setUserRatingTime before acting, while the close button dismisses without
 * storing anything. A yes opens the market details page for the given package id, and a no sends a
 * broadcast asking to open feedback.
 */
package com.qihoo.smarthome.sweeper.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment
import com.qihoo.smarthome.sweeper.util.PrefsHelper
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager

/**
 * A simple [Fragment] subclass.
 */
class UserRatingDialogFragment : BaseDialogFragment() {

    private var model: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)

        model = arguments?.getString("model")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_user_rating_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun setupListeners() {
        view!!.findViewById<ImageView>(R.id.image_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        view?.findViewById<TextView>(R.id.text_no)?.setOnClickListener {
            // The fragment must still be attached here, because sendFeedback dereferences context
            // with !!.
            PrefsHelper.setUserRatingTime(context, -1)
            sendFeedback()
            dismissAllowingStateLoss()
        }

        view?.findViewById<TextView>(R.id.text_yes)?.setOnClickListener {
            PrefsHelper.setUserRatingTime(context, -1)
            openAppStore("com.qihoo.smarthome")
            dismissAllowingStateLoss()
        }
    }

    private fun sendFeedback() {
        val intent = Intent("com.qihoo.smarthome.open.feedback.ACTION")
        // The model rides along as an extra and is null if the arguments gave none.
        intent.putExtra("model", model)
        PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(context!!), intent)
    }

    private fun openAppStore(packageName: String) {
        // The package id is put unencoded into a market details URI, which the view intent below
        // asks an installed app to open.
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            // The first attempt is limited to a single named store package. Any exception, such as
            // that package not being installed, falls through to the retry below.
            goToMarket.`package` = "com.tencent.android.qqdownloader"
            startActivity(goToMarket)
        } catch (e: Exception) {
            // With the package cleared, any app that handles market links may take the intent. If
            // none does, the failure is swallowed and the caller still dismisses the dialog.
            goToMarket.`package` = null
            try {
                startActivity(goToMarket)
            } catch (ignored: ActivityNotFoundException) {
                // No app on the device handles market links; the dialog simply closes.
            }
        }
    }
}
