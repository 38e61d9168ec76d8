/*
 * Shows a translucent, title-less dialog with the "award" argument drawn as up to three digit
 * images, plus two actions. onCreate reads the argument, onCreateView inflates the layout, and
 * onViewCreated wires the close and "other task" clicks and then renders the number via showAward.
 * The "other task" action sends a wallet-task broadcast and then dismisses. A dismiss listener set
 * from outside is forwarded from onDismiss and dropped in onDestroyView.
 */
package com.qihoo.smarthome.sweeper.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment

class MyTaskTipsDialogFragment : BaseDialogFragment() {

    private var award = 0
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Indexed directly by a decimal digit, so position n holds the image for digit n.
     */
    private val digitIcons = arrayOf(
        R.drawable.icon_num_0,
        R.drawable.icon_num_1,
        R.drawable.icon_num_2,
        R.drawable.icon_num_3,
        R.drawable.icon_num_4,
        R.drawable.icon_num_5,
        R.drawable.icon_num_6,
        R.drawable.icon_num_7,
        R.drawable.icon_num_8,
        R.drawable.icon_num_9,
    )

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = onDismissListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
        // A missing arguments bundle and a missing key both leave the award at 0.
        award = arguments?.getInt("award") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The window feature is requested before the layout is inflated, because window features
        // must be requested before the dialog's content is added.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_my_task_tips_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view!!.findViewById<ImageView>(R.id.image_close)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }

        view!!.findViewById<TextView>(R.id.text_other_task)!!.setOnClickListener {
            openWalletTask()
            dismissAllowingStateLoss()
        }

        showAward(award = award)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The reference is released with the view, so any onDismiss that runs after this point
        // notifies nobody.
        dismissListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        super.onDismiss(dialogInterface)
        // super.onDismiss runs first, so the fragment's own dismiss handling finishes before the
        // outside listener is told.
        dismissListener?.onDismiss(dialogInterface)
    }

    private fun openWalletTask() {
        val pluginIntent = Intent("com.qihoo.smarthome.open.360wallet.activiy.ACTION")
        pluginIntent.putExtra("url", "sdk://360wallet/task")
        // The intent carries the wallet task URL in the "url" extra and goes through the plugin
        // framework's local broadcast manager; context!! relies on the fragment being attached,
        // which holds while its click handler can fire.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(context!!), pluginIntent)
    }

    /**
     * Splits the award into hundreds, tens and ones, so only the last three digits appear: 57
     * gives 0, 5, 7 and 1234 gives 2, 3, 4.
     */
    private fun showAward(award: Int) {
        val triDigit = (award / 100) % 10
        val biDigit = (award / 10) % 10
        val uniDigit = award % 10

        view!!.findViewById<ImageView>(R.id.image_hundreds_place)!!
            .setImageResource(digitIcons[triDigit])

        view!!.findViewById<ImageView>(R.id.image_tens_place)!!
            .setImageResource(digitIcons[biDigit])

        view!!.findViewById<ImageView>(R.id.image_ones_place)!!
            .setImageResource(digitIcons[uniDigit])

        // Hides leading zeros: 57 hides the hundreds image but keeps the tens image, and 5 shows
        // only the ones image.
        view!!.findViewById<ImageView>(R.id.image_hundreds_place)!!
            .visibility = if (award > 99) View.VISIBLE else View.GONE

        view!!.findViewById<ImageView>(R.id.image_tens_place)!!
            .visibility = if (award > 9) View.VISIBLE else View.GONE
    }
}
