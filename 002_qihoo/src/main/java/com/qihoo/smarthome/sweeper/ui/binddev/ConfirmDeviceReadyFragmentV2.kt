/*
 * Walks the user through two setup screens for the sweeper model passed in the arguments, reusing
 * one inflated layout for both. onCreateView builds a title that appends the model's long name
 * with its own size and rounded-background spans, and onViewCreated registers a local receiver and
 * fills in the power-on step. Ticking the check box enables the confirm button. Confirming
 * rewrites the same views into the Wi-Fi reset step, whose confirm opens select_wifi with the same
 * model and whose secondary button opens a model-specific FAQ page. The receiver lives from
 * onViewCreated to onDestroyView and finishes the activity when a SWEEPER_BIND broadcast arrives.
 */
package com.qihoo.smarthome.sweeper.ui.binddev

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.qihoo.common.text2.RoundBackgroundSpan
import com.qihoo.common.util.CommonUtils2
import com.qihoo.common.util.Logger
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.R.id as Id
import com.qihoo.smarthome.sweeper.common.DeviceNameManager
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager

class ConfirmDeviceReadyFragmentV2 : BaseTitleFragment() {
    /**
     * Model key read from the arguments; it picks the illustrations, texts and FAQ URL in both
     * steps. It stays null when there are no arguments, and models not listed in the when blocks
     * fall to their else branches.
     */
    private var mModel: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Bundle.getString with a default gives "" when the key is missing or maps to null, so
            // a non-null bundle never leaves mModel null.
            mModel = arguments.getString("model", "")
        }
        Logger.error("mModel=$mModel")
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_confirm_device_ready_v2, container, false)
        // The !! on the next lines needs getLongName to return a non-null name for mModel, since
        // it throws otherwise.
        val deviceLongName: String? = DeviceNameManager.getInstance().getLongName(mModel)
        val title: String = getString(R.string.add_360_sweeper)
        // The name is appended after the title, so the span range starts right after the title and
        // covers exactly the name; e.g. a 5-character title and a 3-character name give the range
        // 5 until 8.
        val startIndex: Int = title.length
        val endIndex: Int = title.length + deviceLongName!!.length
        val retVal: SpannableString = SpannableString("$title$deviceLongName")
        // Only the name shrinks to 95% of the title's text size; SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the span.
        retVal.setSpan(
                RelativeSizeSpan(0.95f),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Draws the rounded background behind the same name range, using the two colours given.
        retVal.setSpan(
                RoundBackgroundSpan(
                        Color.parseColor("#77666666"),
                        Color.parseColor("#FFFFFF")
                ),
                startIndex,
                endIndex,
                Spanned.SPAN_INTERMEDIATE
        )
        setupTitleBar(view, retVal)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listens through the plugin's local broadcast manager while the view exists; this must
        // pair with the unregister in onDestroyView, which passes the same receiver instance, and
        // context!! needs the fragment to be attached.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND")
        PluginLocalBroadcastManager.registerReceiver(
                PluginLocalBroadcastManager.getInstance(context!!), sweepBindReceiver, intentFilter
        )
        // Runs after super.onViewCreated, so requireView() inside the step setup finds the view
        // returned by onCreateView.
        setupPowerOnStep()
    }

    override fun onDestroyView() {
        // Unregisters before super.onDestroyView, so no SWEEPER_BIND reaches this fragment after
        // its view is torn down.
        PluginLocalBroadcastManager.unregisterReceiver(
                PluginLocalBroadcastManager.getInstance(context!!), sweepBindReceiver
        )
        super.onDestroyView()
    }

    /**
     * A property initialised at construction, so it already exists when onViewCreated registers
     * it; a SWEEPER_BIND broadcast in either step closes the hosting activity.
     */
    private val sweepBindReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.qihoo.smarthome.sweeper.SWEEPER_BIND") {
                finishActivity()
            }
        }
    }

    /**
     * First step. It hides both uncap hints, loads the power-on texts and gates the confirm button
     * on the check box: the box is cleared, its listener mirrors its state onto btn_confirm, and
     * confirm then moves on to setupResetWifiStep.
     */
    private fun setupPowerOnStep() {
        requireView().findViewById<TextView>(Id.text_uncap_s5).visibility = View.GONE
        requireView().findViewById<TextView>(Id.text_uncap_s8).visibility = View.GONE
        requireView().findViewById<TextView>(Id.text_sub_title).setText(R.string.power_on)
        requireView().findViewById<TextView>(Id.text_operate_tip1).setText(R.string.power_on_operate_tip1)
        requireView().findViewById<TextView>(Id.text_operate_tip3).setText(R.string.power_on_operate_tip2)
        requireView().findViewById<TextView>(Id.text_operate_tip2).text =
                CommonUtils2.htmlToSpanned(getString(R.string.power_on_operate_tip3))
        requireView().findViewById<CheckBox>(Id.check_box).setText(R.string.has_been_turned_on)
        // Cleared before any listener is attached, so no callback runs here; the explicit disable
        // below makes the button match the unchecked box.
        requireView().findViewById<CheckBox>(Id.check_box).setChecked(false)
        requireView().findViewById<CheckBox>(Id.check_box).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<TextView>(Id.btn_confirm).isEnabled = isChecked
        }
        requireView().findViewById<TextView>(Id.btn_confirm).isEnabled = false
        requireView().findViewById<TextView>(Id.btn_confirm).setOnClickListener(View.OnClickListener { setupResetWifiStep() })
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is unused in
        // this step.
        requireView().findViewById<TextView>(Id.btn_no_light).visibility = View.INVISIBLE
        // Only the illustration varies per model, plus the first tip for C50/C60; unlisted models,
        // including "" and null, get the X90 image.
        when (mModel) {
            "S7Pro", "T90", "S7Plus" -> {
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_t90_power_on)
            }

            "S5", "S7" -> {
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_s7_power_on)
            }

            "S6" -> {
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_s6_power_on)
            }

            "S6Pro", "X90", "S9" -> {
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_x90_power_on)
            }

            "C50", "C60" -> {
                requireView().findViewById<TextView>(Id.text_operate_tip1)
                        .setText(R.string.power_on_operate_tip1_c60)
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_c60_power_on)
            }

            else -> {
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_x90_power_on)
            }
        }
    }

    /**
     * Second step, drawn over the same views. It first resets every view the first step touched to
     * shared defaults, then lets the model branch override them; e.g. for S6 the no-light label
     * and third tip set above are replaced.
     */
    private fun setupResetWifiStep() {
        requireView().findViewById<TextView>(Id.btn_no_light).setText(R.string.sweeper_light2)
        requireView().findViewById<TextView>(Id.text_uncap_s5).visibility = View.GONE
        requireView().findViewById<TextView>(Id.text_uncap_s8).visibility = View.GONE
        requireView().findViewById<TextView>(Id.text_sub_title).setText(R.string.reset_wifi)
        requireView().findViewById<TextView>(Id.text_operate_tip1).setText(R.string.reset_wifi_operate_tip1)
        requireView().findViewById<TextView>(Id.text_operate_tip2).setText(R.string.reset_wifi_operate_tip2)
        requireView().findViewById<TextView>(Id.text_operate_tip3).text =
                CommonUtils2.htmlToSpanned(getString(R.string.reset_wifi_operate_tip3))
        requireView().findViewById<CheckBox>(Id.check_box).setText(R.string.indicator_light_flashing)
        // The box was ticked to reach this step, so clearing it fires the first step's listener,
        // which disables confirm; the new listener is attached only afterwards.
        requireView().findViewById<CheckBox>(Id.check_box).setChecked(false)
        requireView().findViewById<CheckBox>(Id.check_box).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<TextView>(Id.btn_confirm).isEnabled = isChecked
        }
        requireView().findViewById<TextView>(Id.btn_confirm).isEnabled = false
        requireView().findViewById<TextView>(Id.btn_confirm).setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            // Passes the model under the same "model" key this fragment reads, for the select_wifi
            // screen.
            bundle.putString("model", mModel)
            FragmentsActivity.startFragment(context, "select_wifi", bundle)
        })
        requireView().findViewById<TextView>(Id.btn_no_light).visibility = View.VISIBLE
        requireView().findViewById<TextView>(Id.btn_no_light).setOnClickListener(View.OnClickListener {
            // Opens the FAQ page chosen by resolveFaqUrl, titled with the faq string.
            WebViewActivity.start(context, resolveFaqUrl(), getString(R.string.faq))
        })
        // Shows at most one uncap hint: S5 for the T90 and S7 groups, S8 for the X90 group and
        // unknown models, none for S6 and C50/C60.
        when (mModel) {
            "S7Pro", "T90", "S7Plus" -> {
                requireView().findViewById<TextView>(Id.text_uncap_s5).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_t90_reset_wifi)
            }

            "S5", "S7" -> {
                requireView().findViewById<TextView>(Id.text_uncap_s5).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_s7_reset_wifi)
            }

            "S6" -> {
                requireView().findViewById<TextView>(Id.btn_no_light).setText(R.string.sweeper_light)
                requireView().findViewById<TextView>(Id.text_operate_tip3).text =
                        CommonUtils2.htmlToSpanned(getString(R.string.reset_wifi_operate_tip3_s6))
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_s6_reset_wifi)
            }

            "C50", "C60" -> {
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_c60_reset_wifi)
            }

            "S6Pro", "S9", "X90" -> {
                requireView().findViewById<TextView>(Id.text_uncap_s8).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_x90_reset_wifi)
            }

            else -> {
                requireView().findViewById<TextView>(Id.text_uncap_s8).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(Id.image_illustration)
                        .setImageResource(R.drawable.illustration_x90_reset_wifi)
            }
        }
    }

    /**
     * Maps S5 to its own FAQ URL and S6 to the shared one; every other value, including null and
     * "", gets the S7 URL.
     */
    private fun resolveFaqUrl(): String {
        if (mModel != null) {
            when (mModel) {
                "S5" -> return getString(R.string.url_faq_set_ap_s5)
                "S6" -> return getString(R.string.url_faq_set_ap)
            }
        }
        return getString(R.string.url_faq_set_ap_s7)
    }
}
