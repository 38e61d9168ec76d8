/*
 * Wraps the charge, sweep and silence ImageButtonItem controls found in a root view. It keeps
 * their icon, title, enabled state and loading indicator in step with a Sweeper's reported state.
 * Callers show a button's loading indicator when they start an action, and handleCommand clears it
 * when a matching command string arrives. updateState drives the charge and sweep buttons from
 * state and mopStatus. updateSweepMode reuses the third button for either the mode or the water
 * volume, depending on mopStatus.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.text.TextUtils
import android.view.View
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.entity.Sweeper
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder
import com.qihoo.smarthome.sweeper.ui.controls.ImageButtonItem

/**
 * All three items share the one listener, so whoever handles a toggle tells the buttons apart with
 * isChargeHolder, isSweepHolder and isSilenceHolder.
 */
class SweepControlPanel(rootView: View, listener: ButtonHolder.OnToggleListener) {
    /**
     * The fields are nullable, but init assigns a constructed item to each, so the ?. calls below
     * always reach a button.
     */
    private var chargeButton: ImageButtonItem? = null
    private var sweepButton: ImageButtonItem? = null
    private var silenceButton: ImageButtonItem? = null

    init {
        chargeButton = ImageButtonItem(rootView.findViewById(R.id.layout_battery_charging), R.drawable.button_charge_selector, R.string.to_charge, listener)
        sweepButton = ImageButtonItem(rootView.findViewById(R.id.layout_sweep), R.drawable.button_sweep_selector, R.string.sweep, listener)
        silenceButton = ImageButtonItem(rootView.findViewById(R.id.layout_silence), R.drawable.button_silence_selector, R.string.quiet, listener)
    }

    fun getSilenceButton(): ImageButtonItem? {
        return silenceButton
    }

    fun showChargeButton() {
        chargeButton?.showLoading()
    }

    fun hideChargeButton() {
        chargeButton?.hideLoading()
    }

    fun showSweepButton() {
        sweepButton?.showLoading()
    }

    fun hideSweepButton() {
        sweepButton?.hideLoading()
    }

    fun showSilenceButton() {
        silenceButton?.showLoading()
    }

    fun hideSilenceButton() {
        silenceButton?.hideLoading()
    }

    /**
     * Each known command string clears the loading indicator of one button, and the sweep button
     * answers to four strings. Any other string changes nothing.
     */
    fun handleCommand(cmd: String) {
        if (TextUtils.equals(cmd, "21012")) {
            hideChargeButton()
        } else if (TextUtils.equals(cmd, "21022")) {
            hideSilenceButton()
        } else if (TextUtils.equals(cmd, "21005") || TextUtils.equals(cmd, "21017")
                || TextUtils.equals(cmd, "26100") || TextUtils.equals(cmd, "30000")) {
            hideSweepButton()
        }
    }

    /**
     * The check uses reference identity, so only the exact instance created in init matches.
     */
    fun isChargeHolder(holder: ButtonHolder): Boolean {
        return chargeButton === holder
    }

    fun isSweepHolder(holder: ButtonHolder): Boolean {
        return sweepButton === holder
    }

    fun isSilenceHolder(holder: ButtonHolder): Boolean {
        return silenceButton === holder
    }

    /**
     * Example: state 0x1 shows the sweep button as Pause, and 0x2 turns the charge button into
     * Pause while updateSweepButton restores Sweep or Mop. States 0x3 and 0x9 disable the charge
     * button, and 0x8 leaves it untouched. Any other state leaves both buttons as they were.
     */
    fun updateState(sweeper: Sweeper) {
        val state = sweeper.state
        val mopStatus = sweeper.mopStatus
        if (state == 0x1) {
            chargeButton?.showIconAndTitleRes(R.string.to_charge, R.drawable.button_charge_selector)
            chargeButton?.setEnabledState(true)
            sweepButton?.showIconAndTitleRes(R.string.pause, R.drawable.button_pause_selector)
            sweepButton?.setEnabledState(true)
        } else if (state == 0x0 || state == 0x4 || state == 0x6 || state == 0x7) {
            chargeButton?.showIconAndTitleRes(R.string.to_charge, R.drawable.button_charge_selector)
            chargeButton?.setEnabledState(true)
            updateSweepButton(mopStatus)
        } else if (state == 0x2) {
            chargeButton?.showIconAndTitleRes(R.string.pause, R.drawable.button_pause_selector)
            chargeButton?.setEnabledState(true)
            updateSweepButton(mopStatus)
        } else if (state == 0x3) {
            chargeButton?.showIconAndTitleRes(R.string.charging, R.drawable.button_charging_selector)
            chargeButton?.setEnabledState(false)
            updateSweepButton(mopStatus)
        } else if (state == 0x9) {
            chargeButton?.showIconAndTitleRes(R.string.full_charge, R.drawable.button_charging_selector)
            chargeButton?.setEnabledState(false)
            updateSweepButton(mopStatus)
        } else if (state == 0x8) {
            updateSweepButton(mopStatus)
        }
    }

    /**
     * A mopStatus of 0 shows Sweep and any other value shows Mop. Either way the button is
     * re-enabled.
     */
    private fun updateSweepButton(mopStatus: Int) {
        if (mopStatus == 0) {
            sweepButton?.showIconAndTitleRes(R.string.sweep, R.drawable.button_sweep_selector)
        } else {
            sweepButton?.showIconAndTitleRes(R.string.to_mop, R.drawable.button_mop_selector)
        }
        sweepButton?.setEnabledState(true)
    }

    /**
     * Values outside 0x0 to 0x3 leave the button's icon and title unchanged.
     */
    fun updateSilenceMode(mode: Int) {
        when (mode) {
            0x0 -> silenceButton?.showIconAndTitleRes(R.string.mode_auto, R.drawable.button_auto_selector)
            0x1 -> silenceButton?.showIconAndTitleRes(R.string.mode_quiet, R.drawable.button_silence_selector)
            0x2 -> silenceButton?.showIconAndTitleRes(R.string.mode_strong, R.drawable.button_powerfull_selector)
            0x3 -> silenceButton?.showIconAndTitleRes(R.string.mode_max, R.drawable.button_max_selector)
            else -> {
            }
        }
    }

    /**
     * The order is not ascending: 0x0 is middle, 0x1 is low and 0x2 is high. Any other value
     * leaves the button unchanged.
     */
    fun updateWaterVolume(volume: Int) {
        when (volume) {
            0x0 -> silenceButton?.showIconAndTitleRes(R.string.title_water_volume_middle, R.drawable.button_water_volume_middle_circle_selector)
            0x1 -> silenceButton?.showIconAndTitleRes(R.string.title_water_volume_low, R.drawable.button_water_volume_low_circle_selector)
            0x2 -> silenceButton?.showIconAndTitleRes(R.string.title_water_volume_high, R.drawable.button_water_volume_high_circle_selector)
            else -> {
            }
        }
    }

    /**
     * The same sweepMode value is read two ways. For example, 1 shows Quiet when mopStatus is 0,
     * and low water volume otherwise.
     */
    fun updateSweepMode(sweeper: Sweeper) {
        if (sweeper.mopStatus == 0) {
            updateSilenceMode(sweeper.sweepMode)
        } else {
            updateWaterVolume(sweeper.sweepMode)
        }
    }

    /**
     * This only sets the current state. A later updateState call re-enables the buttons its branch
     * touches.
     */
    fun setAllEnabled(enabled: Boolean) {
        chargeButton?.setEnabledState(enabled)
        sweepButton?.setEnabledState(enabled)
        silenceButton?.setEnabledState(enabled)
    }

    fun setChargeEnabled(enabled: Boolean) {
        chargeButton?.setEnabledState(enabled)
    }

    fun setSweepEnabled(enabled: Boolean) {
        sweepButton?.setEnabledState(enabled)
    }

    fun setSilenceEnabled(enabled: Boolean) {
        silenceButton?.setEnabledState(enabled)
    }
}
