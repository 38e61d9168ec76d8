/*
 * Shows a dialog for choosing a room name, built around an edit field with TextLengthLimiter
 * attached and a grid of preset label buttons. Tapping a preset copies its text into the field.
 * Cancel or a tap on the dialog's root view dismisses it. OK passes the field's current text and
 * this fragment to the registered OnNameChangedListener. OK does not dismiss the dialog itself, so
 * the listener decides whether to close it. The soft keyboard is hidden on every dismiss, and
 * onViewCreated must bind the listeners because they look up views through the fragment's view.
 */
package com.qihoo.smarthome.sweeper.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment
import com.qihoo.smarthome.sweeper.util.TextLengthLimiter

class RenameRoomDialogFragment : BaseDialogFragment() {

    /**
     * The fragment is passed along so the receiver can dismiss it or tell several dialogs apart;
     * fun interface lets callers supply a lambda.
     */
    fun interface OnNameChangedListener {
        fun onNameChanged(fragment: DialogFragment, name: String?)
    }

    private var sn: String? = null
    private var name: String? = null

    /**
     * One shared handler serves all preset labels: the tapped label's text replaces the field's
     * contents, and clicks from anything that is not a TextView are ignored.
     */
    private val labelClickListener = View.OnClickListener { v ->
        if (v is TextView) {
            view?.findViewById<EditText>(R.id.edit_room_name)?.setText(v.text)
        }
    }

    private var nameChangedListener: OnNameChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)

        // Without arguments, both sn and name stay null.
        val bundle = arguments
        if (bundle != null) {
            sn = bundle.getString("sn")
            name = bundle.getString("name")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.fragment_rename_room_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        // The keyboard is hidden before super.onDismiss, while the field and its window token are
        // still reachable.
        val roomNameEditText = view?.findViewById<EditText>(R.id.edit_room_name)
        if (roomNameEditText != null) hideKeyboard(context, roomNameEditText)

        super.onDismiss(dialogInterface)
    }

    private fun bindListeners() {
        val roomNameEditText = view?.findViewById<EditText>(R.id.edit_room_name)
        // The field gets a TextLengthLimiter text watcher built with the context, the field itself
        // and the value 16.
        roomNameEditText?.addTextChangedListener(
            TextLengthLimiter(
                context,
                roomNameEditText, 16
            )
        )

        // Eleven preset labels, in rows 0 to 3, share labelClickListener; each lookup uses !!, so
        // a missing id throws while the view is being set up.
        view!!.findViewById<TextView>(R.id.text_label_00)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_01)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_02)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_10)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_11)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_12)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_20)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_21)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_22)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_30)!!
            .setOnClickListener(labelClickListener)

        view!!.findViewById<TextView>(R.id.text_label_31)!!
            .setOnClickListener(labelClickListener)

        // Taps on the root view outside any child that handles its own clicks close the dialog.
        view?.setOnClickListener { v: View? -> this.dismissAllowingStateLoss() }

        view!!.findViewById<Button>(R.id.btn_cancel)!!
            .setOnClickListener { v: View? -> this.dismissAllowingStateLoss() }

        // The listener is copied to a local first, so the null check and the call both use the
        // same value.
        view!!.findViewById<Button>(R.id.btn_ok)!!.setOnClickListener { v: View? ->
            val listener = nameChangedListener
            if (listener != null) {
                listener.onNameChanged(
                    this,
                    view?.findViewById<EditText>(R.id.edit_room_name)?.text.toString()
                )
            }
        }
    }

    /**
     * Asks the input method service to hide the soft input tied to the given view's window token,
     * with no flags.
     */
    private fun hideKeyboard(context: Context?, view: View) {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setOnNameChangedListener(onNameChangedListener: OnNameChangedListener) {
        this.nameChangedListener = onNameChangedListener
    }
}
