/*
 * A popup radio-group menu for picking one of four numbered modes (0 auto, 1 quiet, 2 strong, 3
 * max) and reporting user picks to a listener. The same three buttons are relabelled as suction
 * levels or as water-volume levels. The fourth, max, button appears only in the suction set, and
 * only when setMaxVisible(true) came before applyModeIcons. setSelectedMode moves the check from
 * outside without reaching the listener, while onCheckedChanged turns a user check back into a
 * mode number, calls the listener and logs a stat event. Show and hide scale the group about its
 * bottom centre, and tapping the surrounding layout hides it.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.common.StatReporter
import com.qihoo.smarthome.R

class SweepModeMenu(mLayoutSweepModeMenu: View, private var listener: SweepModeListener?) : RadioGroup.OnCheckedChangeListener {
    interface SweepModeListener {
        fun onModeSelected(mode: Int)
    }

    private val layout: View = mLayoutSweepModeMenu
    private val radioGroup: RadioGroup = mLayoutSweepModeMenu.findViewById(R.id.radio_group_sweep_mode)
    private val quietButton: RadioButton
    private val autoButton: RadioButton
    private val strongButton: RadioButton
    private val maxButton: RadioButton
    /**
     * Read only by applyModeIcons, so a change shows on the next call to it.
     */
    private var maxVisible = false

    /**
     * Detaching the listener keeps a programmatic check from reaching onCheckedChanged. Without
     * it, setSelectedMode would call onModeSelected and log a stat event as if the user had
     * chosen.
     */
    private fun checkSilently(id: Int) {
        radioGroup.setOnCheckedChangeListener(null)
        radioGroup.check(id)
        radioGroup.setOnCheckedChangeListener(this)
    }

    /**
     * The scale is reset to 1 before shrinking to 0 over 200 ms. The layout becomes GONE only in
     * the end action, so isShown stays true while the animation runs.
     */
    fun animateHide() {
        radioGroup.pivotY = radioGroup.height.toFloat()
        radioGroup.pivotX = radioGroup.width / 2f
        radioGroup.scaleY = 1f
        radioGroup.scaleX = 1f
        radioGroup.animate()
            .setDuration(200)
            .scaleY(0f)
            .scaleX(0f)
            .withEndAction { layout.visibility = View.GONE }
    }

    fun animateShow() {
        // The layout is made visible first so the growing group can be seen. Before the first
        // layout width and height are 0, so the pivot then falls at the top-left corner.
        layout.visibility = View.VISIBLE
        radioGroup.pivotY = radioGroup.height.toFloat()
        radioGroup.pivotX = radioGroup.width / 2f
        radioGroup.scaleY = 0f
        radioGroup.scaleX = 0f
        radioGroup.animate()
            .setDuration(200)
            .scaleY(1f)
            .scaleX(1f)
    }

    /**
     * x and y are translations from the group's laid-out position, not screen coordinates.
     */
    fun showAt(x: Float, y: Float) {
        radioGroup.translationX = x
        radioGroup.translationY = y
        animateShow()
    }

    /**
     * 风量
     */
    fun applyModeIcons() {
        quietButton.bindButton(R.drawable.radio_silence_selector, R.string.mode_quiet)
        autoButton.bindButton(R.drawable.radio_auto_selector, R.string.mode_auto)
        strongButton.bindButton(R.drawable.radio_powerfull_selector, R.string.mode_strong)
        // The max button follows maxVisible, so setMaxVisible has to run before this for a change
        // to show.
        maxButton.setVisibility(if (maxVisible) View.VISIBLE else View.GONE)
    }

    /**
     * 水量
     */
    fun applyWaterVolumeIcons() {
        // The buttons keep their ids, so picks in this set still report modes 0 to 2. Max is
        // hidden whatever maxVisible holds.
        quietButton.bindButton(R.drawable.icon_radio_water_volume_low_circle_selector, R.string.title_water_volume_low)
        autoButton.bindButton(R.drawable.icon_radio_water_volume_middle_circle_selector, R.string.title_water_volume_middle)
        strongButton.bindButton(R.drawable.icon_radio_water_volume_high_circle_selector, R.string.title_water_volume_high)
        maxButton.setVisibility(View.GONE)
    }

    // 0 自动, 1 安静, 2 强力, 3 最大
    fun setSelectedMode(mode: Int) {
        // Values outside 0 to 3 leave the check unchanged. For example, mode 1 checks radio_quiet
        // and no listener call or stat event follows.
        when (mode) {
            0 -> checkSilently(R.id.radio_auto)
            1 -> checkSilently(R.id.radio_quiet)
            2 -> checkSilently(R.id.radio_strong)
            3 -> checkSilently(R.id.radio_max)
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Only this menu's own group is handled. A checkedId matching none of the buttons, such as
        // -1 when the check is cleared, does nothing.
        if (radioGroup === group) {
            when (checkedId) {
                R.id.radio_auto -> {
                    listener?.onModeSelected(0)
                    StatReporter.onEventSimple(layout.context, "1004")
                }
                R.id.radio_quiet -> {
                    listener?.onModeSelected(1)
                    StatReporter.onEventSimple(layout.context, "1005")
                }
                R.id.radio_strong -> {
                    listener?.onModeSelected(2)
                    StatReporter.onEventSimple(layout.context, "1006")
                }
                // Max reports mode 3 but sends no stat event.
                R.id.radio_max -> listener?.onModeSelected(3)
            }
        }
    }

    fun getRadioGroupWidth(): Int {
        // This is 0 until the group has been laid out.
        return radioGroup.width
    }

    /**
     * True from the start of animateShow until the end of a hide animation.
     */
    fun isShown(): Boolean = layout.visibility == View.VISIBLE

    fun setMaxVisible(visible: Boolean) {
        maxVisible = visible
    }

    init {
        // init runs after the property initializers, so radioGroup is already found here. Clicks
        // on the layout outside the group start the hide animation.
        mLayoutSweepModeMenu.setOnClickListener { animateHide() }
        radioGroup.setOnCheckedChangeListener(this)
        quietButton = radioGroup.findViewById(R.id.radio_quiet)
        autoButton = radioGroup.findViewById(R.id.radio_auto)
        strongButton = radioGroup.findViewById(R.id.radio_strong)
        maxButton = radioGroup.findViewById(R.id.radio_max)
    }
}
