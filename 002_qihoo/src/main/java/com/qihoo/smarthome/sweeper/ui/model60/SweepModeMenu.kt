/*
 * Drives a popup overlay that holds a RadioGroup of four buttons. The same buttons are relabeled
 * either as suction modes (quiet, auto, strong, with max optional) or as three water-volume
 * levels. A user pick is mapped to an integer (auto 0, quiet 1, strong 2, max 3), sent to the
 * listener and, for the first three, logged to StatUtils. selectMode goes the other way and checks
 * the matching button without notifying anyone. show and hide scale the group from its bottom
 * center over 200 ms, and a tap on the overlay hides it.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.common.StatUtils

/**
 * 模式选择菜单
 */
class SweepModeMenu(
    private val mLayoutSweepModeMenu: View,
    onModeSelectedListener: OnModeSelectedListener?
) : RadioGroup.OnCheckedChangeListener {

    fun interface OnModeSelectedListener {
        fun onModeSelected(mode: Int)
    }

    /**
     * This value is only read by applyModeLabels, so changing it takes effect the next time
     * applyModeLabels is called.
     */
    private var maxModeVisible = false

    private val radioGroup: RadioGroup
    private val radioQuiet: RadioButton
    private val radioAuto: RadioButton
    private val radioStrong: RadioButton
    private val radioMax: RadioButton

    private var listener: OnModeSelectedListener? = onModeSelectedListener

    init {
        // Clicks on the overlay outside the radio buttons close the menu.
        mLayoutSweepModeMenu.setOnClickListener { hide() }

        radioGroup = mLayoutSweepModeMenu.findViewById(R.id.radio_group_sweep_mode)
        radioGroup.setOnCheckedChangeListener(this)

        radioQuiet = radioGroup.findViewById(R.id.radio_quiet)
        radioAuto = radioGroup.findViewById(R.id.radio_auto)
        radioStrong = radioGroup.findViewById(R.id.radio_strong)
        radioMax = radioGroup.findViewById(R.id.radio_max)
    }

    fun applyModeLabels() {
        radioQuiet.setIconAndTitle(R.drawable.radio_silence_selector, R.string.mode_quiet)
        radioAuto.setIconAndTitle(R.drawable.radio_auto_selector, R.string.mode_auto)
        radioStrong.setIconAndTitle(R.drawable.radio_powerfull_selector, R.string.mode_strong)

        // Max is shown or hidden according to the last setMaxModeVisible call.
        radioMax.visibility = if (maxModeVisible) View.VISIBLE else View.GONE
    }

    fun applyWaterVolumeLabels() {
        radioQuiet.setIconAndTitle(
            R.drawable.icon_radio_water_volume_low_circle_selector,
            R.string.title_water_volume_low
        )

        radioAuto.setIconAndTitle(
            R.drawable.icon_radio_water_volume_middle_circle_selector,
            R.string.title_water_volume_middle
        )

        radioStrong.setIconAndTitle(
            R.drawable.icon_radio_water_volume_high_circle_selector,
            R.string.title_water_volume_high
        )

        // Water volume has only three levels, so the fourth button is always hidden in this
        // layout.
        radioMax.visibility = View.GONE
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The identity check keeps the handler limited to the group found in init.
        if (radioGroup === group) {
            // 设置模式
            when (checkedId) {
                R.id.radio_auto -> {
                    listener?.onModeSelected(0)
                    StatUtils.addStatNumber(mLayoutSweepModeMenu.context, "1004")  //点击智能
                }

                R.id.radio_quiet -> {
                    listener?.onModeSelected(1)
                    StatUtils.addStatNumber(mLayoutSweepModeMenu.context, "1005")  //点击安静
                }

                R.id.radio_strong -> {
                    listener?.onModeSelected(2)
                    StatUtils.addStatNumber(mLayoutSweepModeMenu.context, "1006")  //点击强力
                }

                // Max mode reports 3 to the listener but logs no statistic.
                R.id.radio_max -> {
                    listener?.onModeSelected(3)
                }
            }
        }
    }

    fun setMaxModeVisible(visible: Boolean) {
        this.maxModeVisible = visible
    }

    fun isShowing(): Boolean {
        return mLayoutSweepModeMenu.visibility == View.VISIBLE
    }

    /**
     * The width is 0 until the group has been laid out; callers can use it to work out the x
     * passed to showAt.
     */
    fun getRadioGroupWidth(): Int {
        return radioGroup.width
    }

    /**
     * The translations are offsets from the group's laid-out position, not screen coordinates.
     */
    fun showAt(x: Float, y: Float) {
        radioGroup.translationX = x
        radioGroup.translationY = y
        show()
    }

    fun show() {
        mLayoutSweepModeMenu.visibility = View.VISIBLE
        // The pivot sits at the bottom center, so the menu grows upward from its bottom edge; a
        // 300×200 group pivots at (150, 200).
        radioGroup.pivotY = radioGroup.height.toFloat()
        radioGroup.pivotX = radioGroup.width.toFloat() / 2

        // Scale starts at 0 so the animation to full size always plays from nothing, even if a
        // previous hide was interrupted.
        radioGroup.scaleY = 0f
        radioGroup.scaleX = 0f

        radioGroup.animate()
            .setDuration(200)
            .scaleY(1f)
            .scaleX(1f)
    }

    /**
     * Scale resets to 1 before shrinking, and the overlay becomes GONE only in the end action, so
     * isShowing stays true for the 200 ms the animation runs.
     */
    fun hide() {
        radioGroup.pivotY = radioGroup.height.toFloat()
        radioGroup.pivotX = radioGroup.width.toFloat() / 2

        radioGroup.scaleY = 1f
        radioGroup.scaleX = 1f

        radioGroup.animate()
            .setDuration(200)
            .scaleY(0f)
            .scaleX(0f)
            .withEndAction { mLayoutSweepModeMenu.visibility = View.GONE }
    }

    /**
     * Values outside 0 to 3 leave the current selection unchanged.
     */
    fun selectMode(mode: Int) {
        // 设置模式
        if (mode == 0) checkRadio(R.id.radio_auto)
        else if (mode == 1) checkRadio(R.id.radio_quiet)
        else if (mode == 2) checkRadio(R.id.radio_strong)
        else if (mode == 3) checkRadio(R.id.radio_max)
    }

    /**
     * The listener is detached during check, so a programmatic selection neither reports a mode
     * nor logs a statistic; it is reattached afterward.
     */
    private fun checkRadio(id: Int) {
        radioGroup.setOnCheckedChangeListener(null)
        radioGroup.check(id)
        radioGroup.setOnCheckedChangeListener(this)
    }
}
