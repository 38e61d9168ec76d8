/*
 * Wraps three OperateButton views found in a root view (charge, sweep, and a mode button) and
 * repaints each one's label, icon and enabled flag from a Sweeper snapshot. updateState picks the
 * charge and sweep contents from sweeper.state, and leaves the sweep-or-mop choice to
 * updateSweepButton. updateSweepMode sends sweepMode to either the mode mapping or the
 * water-volume mapping for the third button. The clear and highlight pairs show or hide each
 * button's loading indicator, and handleCommand ends it for the button that matches a command
 * reply.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.text.TextUtils
import android.view.View
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.entity.Sweeper
import app.sweeper.ui2.BaseItemView
import app.sweeper.ui2.OperateButton

/**
 * All three buttons share one listener, so a callback must use isBatteryHolder, isSweepHolder or
 * isSilenceHolder to tell them apart. The fields are assigned once in init and never set back to
 * null here, so the ?. calls below always reach a button.
 */
class ControlButtons(rootView: View, listener: BaseItemView.OnSelectListener) {
    private var batteryButton: OperateButton? = null
    private var sweepButton: OperateButton? = null
    private var silenceButton: OperateButton? = null

    init {
        batteryButton = OperateButton(rootView.findViewById(R.id.layout_battery_charging), R.drawable.button_charge_selector, R.string.to_charge, listener)
        sweepButton = OperateButton(rootView.findViewById(R.id.layout_sweep), R.drawable.button_sweep_selector, R.string.sweep, listener)
        silenceButton = OperateButton(rootView.findViewById(R.id.layout_silence), R.drawable.button_silence_selector, R.string.quiet, listener)
    }

    /**
     * Any nonzero mopStatus shows mop, and only 0 shows sweep; the button is also re-enabled,
     * which undoes an earlier setAllEnabled(false) or setSweepEnabled(false).
     */
    private fun updateSweepButton(mopStatus: Int) {
        if (mopStatus == 0) {
            sweepButton?.showContentRes(R.string.sweep, R.drawable.button_sweep_selector)
        } else {
            sweepButton?.showContentRes(R.string.to_mop, R.drawable.button_mop_selector)
        }
        sweepButton?.setEnable(true)
    }

    fun setAllEnabled(value: Boolean) {
        batteryButton?.setEnable(value)
        sweepButton?.setEnable(value)
        silenceButton?.setEnable(value)
    }

    /**
     * Values 0 to 3 each map to one label and icon; any other value leaves the button's current
     * content unchanged.
     */
    fun updateSilenceModeButton(sweepMode: Int) {
        when (sweepMode) {
            0 -> silenceButton?.showContentRes(R.string.mode_auto, R.drawable.button_auto_selector)
            1 -> silenceButton?.showContentRes(R.string.mode_quiet, R.drawable.button_silence_selector)
            2 -> silenceButton?.showContentRes(R.string.mode_strong, R.drawable.button_powerfull_selector)
            3 -> silenceButton?.showContentRes(R.string.mode_max, R.drawable.button_max_selector)
        }
    }

    /**
     * The same sweepMode field drives both branches: with mopStatus 0 it is read as a mode,
     * otherwise as a water volume, so sweepMode 2 shows the strong mode while sweeping but high
     * volume while mopping.
     */
    fun updateSweepMode(sweeper: Sweeper) {
        when {
            sweeper.mopStatus == 0 -> updateSilenceModeButton(sweeper.sweepMode)
            else -> updateWaterVolume(sweeper.sweepMode)
        }
    }

    /**
     * Only 0, 1 and 2 are handled, and 0 maps to middle rather than low; other values leave the
     * button as it was.
     */
    fun updateWaterVolume(waterVolume: Int) {
        when (waterVolume) {
            0 -> {
                silenceButton?.showContentRes(
                    R.string.title_water_volume_middle,
                    R.drawable.button_water_volume_middle_circle_selector
                )
            }
            1 -> {
                silenceButton?.showContentRes(
                    R.string.title_water_volume_low,
                    R.drawable.button_water_volume_low_circle_selector
                )
            }
            2 -> {
                silenceButton?.showContentRes(
                    R.string.title_water_volume_high,
                    R.drawable.button_water_volume_high_circle_selector
                )
            }
        }
    }
    
    // a reply to a command ends the loading state of the button that sent it
    fun handleCommand(cmd: String) {
        // Replies not listed here leave every button's loading state as it is, while any of the
        // four codes in the last branch ends the sweep button's loading.
        if (TextUtils.equals(cmd, "21012")) {
            highlightBattery()
        } else if (TextUtils.equals(cmd, "21022")) {
            highlightSilence()
        } else if (TextUtils.equals(cmd, "21005") || TextUtils.equals(cmd, "21017") ||
                TextUtils.equals(cmd, "26100") || TextUtils.equals(cmd, "30000")) {
            highlightSweep()
        }
    }

    /**
     * States not listed, such as 5, change neither button, so both keep whatever the previous call
     * set.
     */
    fun updateState(sweeper: Sweeper) {
        val state = sweeper.state
        val mopStatus = sweeper.mopStatus
        when (state) {
            0,
            4,
            6,
            7 -> {
                batteryButton?.showContentRes(R.string.to_charge, R.drawable.button_charge_selector)
                batteryButton?.setEnable(true)
                updateSweepButton(mopStatus)
            }
            // Only state 1 puts pause on the sweep button, and mopStatus is ignored here.
            1 -> {
                batteryButton?.showContentRes(R.string.to_charge, R.drawable.button_charge_selector)
                batteryButton?.setEnable(true)
                sweepButton?.showContentRes(R.string.pause, R.drawable.button_pause_selector)
                sweepButton?.setEnable(true)
            }
            // In state 2 the pause action sits on the charge button, while the sweep button falls
            // back to sweep or mop.
            2 -> {
                batteryButton?.showContentRes(R.string.pause, R.drawable.button_pause_selector)
                batteryButton?.setEnable(true)
                updateSweepButton(mopStatus)
            }
            // States 3 and 9 disable the charge button; it stays disabled until a later
            // updateState with state 0, 1, 2, 4, 6 or 7, or a setBatteryEnabled or setAllEnabled
            // call, enables it again.
            3 -> {
                batteryButton?.showContentRes(R.string.charging, R.drawable.button_charging_selector)
                batteryButton?.setEnable(false)
                updateSweepButton(mopStatus)
            }
            9 -> {
                batteryButton?.showContentRes(R.string.full_charge, R.drawable.button_charging_selector)
                batteryButton?.setEnable(false)
                updateSweepButton(mopStatus)
            }
            // State 8 leaves the charge button's content and enabled flag untouched.
            8 -> updateSweepButton(mopStatus)
        }
    }

    fun getSilenceButton(): OperateButton? {
        return silenceButton;
    }

    /**
     * Compares by reference, so the holder must be the exact OperateButton instance created in
     * init.
     */
    fun isBatteryHolder(holder: BaseItemView): Boolean {
        return batteryButton === holder;
    }

    fun isSilenceHolder(holder: BaseItemView): Boolean {
        return silenceButton === holder;
    }

    fun isSweepHolder(holder: BaseItemView): Boolean {
        return sweepButton === holder;
    }

    fun setBatteryEnabled(value: Boolean) {
        batteryButton?.setEnable(value)
    }

    fun setSilenceEnabled(value: Boolean) {
        silenceButton?.setEnable(value)
    }

    fun setSweepEnabled(value: Boolean) {
        sweepButton?.setEnable(value)
    }

    /**
     * Starts the loading indicator on the charge button; highlightBattery, reached through
     * handleCommand for "21012", stops it.
     */
    fun clearBatteryHighlight() {
        batteryButton?.showLoading()
    }

    fun clearSilenceHighlight() {
        silenceButton?.showLoading()
    }

    fun clearSweepHighlight() {
        sweepButton?.showLoading()
    }

    /**
     * Hides the loading indicator that clearBatteryHighlight started.
     */
    fun highlightBattery() {
        batteryButton?.hideLoading()
    }

    fun highlightSilence() {
        silenceButton?.hideLoading()
    }

    fun highlightSweep() {
        sweepButton?.hideLoading()
    }
}
