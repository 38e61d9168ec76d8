/*
 * Shows one row per SweepArea in a RecyclerView and lets the user cycle each area's suction mode,
 * water amount and cleaning count by tapping. The adapter holds the area list and two flags,
 * waterPumpSupported and sweeping, which ItemViewHolder.bindArea reads on every bind, so they must
 * be set before the list is shown. Each ItemViewHolder wraps three SettingRow helpers. A tap
 * changes the bound SweepArea in place, fills in any still-unset fields through setDefaultValues,
 * and rewrites the text of the tapped row only. The caller sees the edits through the same objects
 * it passed in.
 */
package com.qihoo.smarthome.sweeper.ui.dialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qihoo.smarthome.sweeper.R
import com.qihoo.smarthome.sweeper.entity.SweepArea

class RoomAttributeAdapter(data: List<SweepArea>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is kept by reference, so edits made by the click handlers land directly on the
     * SweepArea objects the caller supplied.
     */
    private var areas: List<SweepArea> = data

    var waterPumpSupported = false

    var sweeping = false

    override fun getItemCount(): Int {
        return areas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder is the only holder factory and the adapter
        // uses a single view type.
        bindItemViewHolder(holder as ItemViewHolder, position)
    }

    fun bindItemViewHolder(holder: ItemViewHolder, position: Int) {
        val area = areas[position]
        holder.bindArea(area)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_set_room_attribute, parent, false)
        return ItemViewHolder(itemView)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.text_name)
        val windModeRow = SettingRow(itemView.findViewById(R.id.layout_wind_mode))
        val waterPumpRow = SettingRow(itemView.findViewById(R.id.layout_water_pump))
        val cleanTimesRow = SettingRow(itemView.findViewById(R.id.layout_sweep_times))

        init {
            // This is placeholder text only; bindArea replaces it with the area's base64Name
            // before the row is shown.
            nameView.text = "房间1"
            windModeRow.setTitle(itemView.context.getString(R.string.suction_level_for_sweeping))
            waterPumpRow.setTitle(itemView.context.getString(R.string.water_amount_for_mopping))
            cleanTimesRow.setTitle(itemView.context.getString(R.string.cleaning_times))
        }

        fun bindArea(area: SweepArea) {
            // Visibility is set again on every bind, because a recycled holder keeps whatever
            // state its previous bind gave it.
            waterPumpRow.rootView.visibility =
                    if (waterPumpSupported) View.VISIBLE else View.GONE

            nameView.text = area.base64Name
            windModeRow.setDesc(windModeLabel(itemView.context, area.windMode))
            waterPumpRow.setDesc(suctionLevelLabel(itemView.context, area.waterPump))
            cleanTimesRow.setDesc(cleanTimesLabel(itemView.context, area.cleanTimes))

            // While sweeping, the cleaning-count row is disabled. A disabled view does not deliver
            // the click set below, so the count cannot change during a run.
            cleanTimesRow.setEnabled(!sweeping)

            // Listeners are replaced on each bind so that they act on the area now at this
            // position, not one that a recycled holder showed earlier. An unset (null) mode is
            // labelled auto and advances to strong, the same step that auto takes.
            windModeRow.rootView.setOnClickListener {
                area.windMode = nextWindMode(area.windMode)
                setDefaultValues(area)
                windModeRow.setDesc(windModeLabel(itemView.context, area.windMode))
            }
            waterPumpRow.rootView.setOnClickListener {
                // Cycles 1, 2, 3, then back to 1. An unset 0 is first treated as 1, so the first
                // tap from 0 gives 2, and 3 becomes 4 and wraps to 1.
                if (area.waterPump == 0) area.waterPump = 1
                area.waterPump += 1
                if (area.waterPump > 3) area.waterPump = 1
                setDefaultValues(area)
                waterPumpRow.setDesc(suctionLevelLabel(itemView.context, area.waterPump))
            }
            cleanTimesRow.rootView.setOnClickListener {
                // Toggles between 1 and 2. An unset 0 counts as 1, so it becomes 2.
                area.cleanTimes = if (area.cleanTimes == 0 || area.cleanTimes == 1) {
                    2
                } else {
                    1
                }
                setDefaultValues(area)
                cleanTimesRow.setDesc(cleanTimesLabel(itemView.context, area.cleanTimes))
            }
        }

        /**
         * Turns the unset markers (null or empty mode, a pump of 0, a count of 0) into explicit
         * auto, 1 and 1. These match what the labels already show for unset values, so the rows
         * that were not tapped need no redraw.
         */
        private fun setDefaultValues(area: SweepArea) {
            if (area.windMode.isNullOrEmpty()) {
                area.windMode = "auto"
            }
            if (area.waterPump == 0) {
                area.waterPump = 1
            }
            if (area.cleanTimes == 0) {
                area.cleanTimes = 1
            }
        }

        private fun nextWindMode(windMode: String?): String {
            return when (windMode) {
                "quiet" -> "auto"
                "auto" -> "strong"
                "strong" -> "max"
                "max" -> "quiet"
                else -> "strong"
            }
        }

        private fun windModeLabel(context: Context, windMode: String?): String {
            return when(windMode) {
                "quiet" -> context.getString(R.string.mode_quiet)
                "auto" -> context.getString(R.string.mode_auto)
                "strong" -> context.getString(R.string.mode_strong)
                "max" -> context.getString(R.string.mode_max)
                else -> context.getString(R.string.mode_auto)
            }
        }

        /**
         * Also labels the water-pump row. Any value outside 1 to 3, including the unset 0, reads
         * as low.
         */
        private fun suctionLevelLabel(context: Context, value: Int): String {
            return when(value) {
                1 -> context.getString(R.string.low)
                2 -> context.getString(R.string.middle)
                3 -> context.getString(R.string.high)
                else -> context.getString(R.string.low)
            }
        }

        /**
         * A value of 0 means unset and is shown as 1, the same value setDefaultValues stores for
         * it.
         */
        private fun cleanTimesLabel(context: Context, value: Int): String {
            return if (value == 0) {
                "1" + context.getString(R.string.unit_count)
            } else {
                value.toString() + context.getString(R.string.unit_count)
            }
        }
    }

    /**
     * Wraps a row layout that holds text_title and text_desc. setEnabled switches the enabled
     * state of both the row and its description view.
     */
    inner class SettingRow(val rootView: View) {
        private val titleView = rootView.findViewById<TextView>(R.id.text_title)
        private val descView = rootView.findViewById<TextView>(R.id.text_desc)

        fun setTitle(value: String) {
            titleView.setText(value)
        }

        fun setDesc(value: String) {
            descView.setText(value)
        }

        fun setEnabled(enabled: Boolean) {
            rootView.isEnabled = enabled
            descView.isEnabled = enabled
        }
    }
}
