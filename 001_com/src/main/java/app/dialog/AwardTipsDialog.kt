/*
 * A full-screen translucent dialog that shows an award count as up to three digit images and
 * offers two ways to close. onCreate reads the count from the "award" argument. onViewCreated
 * wires the close icon and the other-task link, then draws the digits. The other-task link sends a
 * local broadcast asking for a wallet task page and then dismisses. A caller-supplied dismiss
 * listener is forwarded from onDismiss until onDestroyView drops it.
 */
package app.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.R as SweeperR
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class AwardTipsDialog : BaseDialogFragment() {
    private var award: Int = 0
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Indexed by digit value, so digitImages[d] is the picture for digit d from 0 to 9.
     */
    private val digitImages = arrayOf(
        R.drawable.icon_num_0,
        R.drawable.icon_num_1,
        R.drawable.icon_num_2,
        R.drawable.icon_num_3,
        R.drawable.icon_num_4,
        R.drawable.icon_num_5,
        R.drawable.icon_num_6,
        R.drawable.icon_num_7,
        R.drawable.icon_num_8,
        R.drawable.icon_num_9
    )

    // Shows the number with digit images; leading hundreds/tens places are hidden
    private fun updateDigits(number: Int) {
        // Example: 305 gives ones 5, tens 0 and hundreds 3, and all three places stay visible; 7
        // gives 7, 0 and 0, and only the ones place shows.
        val ones = number % 10
        val tens = number / 10 % 10
        val hundreds = number / 100 % 10
        view?.findViewById<ImageView>(SweeperR.id.image_hundreds_place)!!
            .setImageResource(digitImages[hundreds])
        view?.findViewById<ImageView>(SweeperR.id.image_tens_place)!!
            .setImageResource(digitImages[tens])
        view?.findViewById<ImageView>(SweeperR.id.image_ones_place)!!
            .setImageResource(digitImages[ones])
        view?.findViewById<ImageView>(SweeperR.id.image_hundreds_place)!!.visibility =
            if (number > 99) View.VISIBLE else View.GONE
        view?.findViewById<ImageView>(SweeperR.id.image_tens_place)!!.visibility =
            if (number > 9) View.VISIBLE else View.GONE
    }

    private fun openWalletTask() {
        val intent = Intent("com.qihoo.smarthome.open.360wallet.activiy.ACTION")
        intent.putExtra("url", "sdk://360wallet/task")
        // Only receivers registered with LocalBroadcastManager in this process get this, and
        // context!! requires the fragment to be attached.
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar)
        val arguments = arguments
        // When the arguments or the key are missing, award stays 0 and a single 0 is displayed.
        award = arguments?.getInt("award") ?: 0
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View? {
        val dialog = getDialog()
        if (dialog != null) {
            // Feature 1 is the platform's no-title window feature, which has to be requested
            // before the dialog content is set.
            dialog.requestWindowFeature(1)
        }
        return layoutInflater.inflate(R.layout.fragment_my_task_tips_dialog, viewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the listener cleared here, a dismiss that arrives after the view is destroyed is
        // not forwarded.
        dismissListener = null
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        dismissListener?.onDismiss(dialogInterface)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        this.view?.findViewById<ImageView>(SweeperR.id.image_close)!!.setOnClickListener {
            onCloseClicked(it)
        }
        this.view?.findViewById<TextView>(SweeperR.id.text_other_task)!!.setOnClickListener {
            onOtherTaskClicked(
                it
            )
        }
        updateDigits(award)
    }

    private fun onCloseClicked(view: View) {
        // Allowing state loss lets the dialog close even after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    private fun onOtherTaskClicked(view: View) {
        openWalletTask()
        dismissAllowingStateLoss()
    }

    fun setDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        dismissListener = onDismissListener
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
