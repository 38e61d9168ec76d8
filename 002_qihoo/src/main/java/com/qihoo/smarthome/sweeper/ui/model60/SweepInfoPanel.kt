/*
 * Fills three TextPairView rows inside a given layout: a sweep-time row with the "min" unit, a
 * work-status row with no unit, and a battery row with "%". The constructor shows placeholder
 * values "0", "--" and "0", applies a 35dp minimum height to all three rows and text size 18 to
 * the status row. The setters then replace the values, taking numbers for time and battery and
 * free text for status.
 */
package com.qihoo.smarthome.sweeper.ui.model60

import android.content.Context
import android.view.View
import com.qihoo.common.util.CommonUtils2
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.ui.controls.TextPairView

class SweepInfoPanel(view: View?) {

    /**
     * The context is null when the view is null, and in that case it is passed on to dpToPx as
     * null.
     */
    private var context: Context? = view?.context

    /** 业务模块：扫地面积（单位：分钟） */
    private val areaItem: TextPairView

    /** 业务模块：工作状态 */
    private val timeItem: TextPairView

    /** 业务模块：电量值（百分比） */
    private val batteryItem: TextPairView

    init {
        areaItem = TextPairView(
            view?.findViewById(R.id.layout_sweep_area),
            R.string.sweep_time,
            "min"
        )

        timeItem = TextPairView(
            view?.findViewById(R.id.layout_sweep_time),
            R.string.work_status,
            ""
        )

        batteryItem = TextPairView(
            view?.findViewById(R.id.layout_battery_level),
            R.string.battery_level,
            "%"
        )

        areaItem.setValue("0")
        timeItem.setValue("--")
        batteryItem.setValue("0")

        // Converts 35 dp to pixels for the screen density once, and all three rows share the
        // result.
        val minHeight: Int = CommonUtils2.dpToPx(context, 35F)
        areaItem.setMinHeight(minHeight)
        timeItem.setMinHeight(minHeight)
        batteryItem.setMinHeight(minHeight)
        timeItem.setTextSize(18)
    }

    /**
     * Writes into the row labeled with sweep_time and the "min" unit, as a decimal string; for
     * example, 42 shows "42".
     */
    fun setAreaValue(value: Int) {
        areaItem.setValue(value.toString())
    }

    fun setBatteryValue(value: Int) {
        batteryItem.setValue(value.toString())
    }

    fun setStatus(status: String) {
        timeItem.setValue(status)
    }

}
