/*
 * Hosts the room-attribute editor as a full-screen translucent dialog and reports the edited areas
 * back through ResultListener. onCreate reads the area list and the sweeping and water-pump flags
 * from the arguments, then works on the object returned by ObjectCopier.deepCopy. setupListeners
 * hands that object's list to RoomAttributeAdapter, which edits its areas in place. Reset writes
 * unset markers into every area and reports with reset set to true, while save reports with reset
 * set to false and closes, behind a confirmation shown the first time only.
 */
package com.qihoo.smarthome.sweeper.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.sweeper.ObjectCopier
import com.qihoo.common.widget.ToastUtil
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment
import com.qihoo.smarthome.sweeper.entity.SweepAreaList
import com.qihoo.smarthome.sweeper.util.PrefsHelper

/**
 * A simple [Fragment] subclass.
 */
class SetRoomAttributeDialogFragment : BaseDialogFragment() {

    /**
     * This is lateinit, so reading it before onCreate assigns it throws.
     */
    lateinit var sweepAreaList: SweepAreaList
    private var sweeping = false
    private var supportWaterPump = false
    private var adapter: RoomAttributeAdapter? = null
    var resultListener: ResultListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)

        arguments?.run {
            sweepAreaList = getSerializable("data") as SweepAreaList
            sweeping = getBoolean("isSweeping")
            supportWaterPump = getBoolean("supportWaterPump")
        }
        // From here on the dialog edits whatever deepCopy returns, and that same object is what
        // resultListener later receives.
        sweepAreaList = ObjectCopier.deepCopy(sweepAreaList)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_set_room_attribute, container, false)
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

    private fun setupListeners() {

        view?.run {
            // A click on the root view closes the dialog without calling resultListener, so edits
            // made so far are not reported.
            this.setOnClickListener { dismissAllowingStateLoss() }
        }

        view?.findViewById<ImageView>(R.id.image_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        view?.findViewById<TextView>(R.id.text_reset)?.setOnClickListener {
            restoreDefaults()
        }

        view?.findViewById<TextView>(R.id.text_save)?.setOnClickListener {
            saveOrDismiss()
        }

        adapter = RoomAttributeAdapter(sweepAreaList.value)
        // Both flags are set before the adapter is attached below, so the first bind already hides
        // the pump row and locks the count row as needed.
        adapter?.sweeping = sweeping
        adapter?.waterPumpSupported = supportWaterPump

        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun restoreDefaults() {

        // Resetting is refused while sweeping; the user only gets a toast and nothing is reported.
        if (sweeping) {
            ToastUtil.showToast(context,
                    R.string.can_not_set_room_attribute_default_in_sweeping,
                    Toast.LENGTH_LONG)
            return
        }

        // These are the adapter's unset markers. They display as auto, low and 1, and
        // setDefaultValues turns them into explicit values on the next tap.
        for (area in sweepAreaList.value) {
            area.windMode = null
            area.waterPump = 0
            area.cleanTimes = 0
        }
        adapter?.notifyDataSetChanged()
        ToastUtil.showToast(context, R.string.restored_to_default_settings,
                Toast.LENGTH_LONG)

        // The dialog stays open after a reset. The listener gets reset set to true, which tells
        // this call apart from a save.
        resultListener?.onResult(sweepAreaList, true)
    }

    private fun saveOrDismiss() {
        // The first save goes through a confirmation dialog. Only the positive button clears the
        // flag and calls this method again, which then takes the else branch. Any other button
        // leaves this dialog open with nothing reported.
        if (PrefsHelper.isFirstSetRoomAttribute(context)) {
            val builder = AlertDialogFragment.Builder()
            builder.message(getString(R.string.save_room_attribute_tips))
                    .messageCentered(true)
                    .clickListener(DialogInterface.OnClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PrefsHelper.setFirstSetRoomAttribute(context, false)
                            saveOrDismiss()
                        }
                    })
                    .build()
                    .show(childFragmentManager, "dialog_save_room_attrib")
        } else {
            resultListener?.onResult(sweepAreaList, false)
            dismissAllowingStateLoss()
        }
    }

    interface ResultListener {

        /**
         * The reset flag is true when the call comes from restoreDefaults and false when it comes
         * from a save. In both cases, data is the same edited object.
         */
        fun onResult(data: SweepAreaList, reset: Boolean)
    }
}
