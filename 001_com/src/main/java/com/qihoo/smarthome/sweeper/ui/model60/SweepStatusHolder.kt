/*
 * Wraps the three ValueItem rows found in a given view, gives them placeholder values and a shared
 * minimum value height, and exposes setters that write status text, a minute count and a battery
 * level into them.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.content.Context
import android.view.View
import com.qihoo.smarthome.R
import app.sweeper.DensityUtil
import app.sweeper.ui2.ValueItem

class SweepStatusHolder(view: View?) {
    private val batteryLevelView: ValueItem
    private var context: Context? = null
    private val sweepAreaView: ValueItem
    private val sweepTimeView: ValueItem

    init {
        // Context stays null when no view is given; it is used only to convert dp to pixels below.
        context = view?.getContext()
        sweepAreaView = ValueItem(
            view?.findViewById(R.id.layout_sweep_area),
            R.string.sweep_time,
            "min"
        )
        sweepTimeView = ValueItem(view?.findViewById(R.id.layout_sweep_time), R.string.work_status, "")
        batteryLevelView =
            ValueItem(view?.findViewById(R.id.layout_battery_level), R.string.battery_level, "%")
        sweepAreaView.setValue("0")
        sweepTimeView.setValue("--")
        batteryLevelView.setValue("0")
        // 35 dp is converted to pixels with the view's context, and all three values get that
        // minimum height.
        val dimensionPixelSize = DensityUtil.dpToPx(context, 35.0f)
        sweepAreaView.setValueMinHeight(dimensionPixelSize)
        sweepTimeView.setValueMinHeight(dimensionPixelSize)
        batteryLevelView.setValueMinHeight(dimensionPixelSize)
        // Only the status item, which shows free text, gets text size 18.
        sweepTimeView.setValueTextSize(18)
    }

    fun setWorkStatus(status: String) {
        sweepTimeView.setValue(status)
    }

    fun setSweepArea(minutes: Int) {
        // The count is shown with the "min" suffix set in init.
        sweepAreaView.setValue(minutes.toString())
    }

    fun setBatteryLevel(level: Int) {
        batteryLevelView.setValue(level.toString())
    }
}
