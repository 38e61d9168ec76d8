/*
 * Binds one list row per SweepArea, and each row shows four tappable attributes: suction mode,
 * water amount, clean count and direction. Each tap on an attribute changes that SweepArea object
 * in place, fills in defaults through normalizeArea, redraws only that attribute, and then passes
 * the whole list to the listener. The sweepAreas list is therefore shared with whoever built the
 * adapter, and it sees every edit. editable and enabled are read only in bind, so a change to
 * either appears only on rows that are bound again afterward.
 */
package app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.SweeperTextFormatter
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.entity.SweepArea
import androidx.core.content.ContextCompat

/**
 * Adapter for setting cleaning attributes (mode, water amount, times, direction) for each room
 */
class RoomAttributeAdapter(
    val sweepAreas: List<SweepArea>,
) : RecyclerView.Adapter<RoomAttributeAdapter.RoomViewHolder>() {

    // 是否可编辑
    var editable: Boolean = false

    // 清扫次数是否可用，默认false
    var enabled: Boolean = false

    // 房间属性改变回调
    var listener: OnSweepChangeListener? = null

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        // Positions map one-to-one onto sweepAreas, so the list must not change size without the
        // adapter being notified.
        holder.bind(sweepAreas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_set_room_attribute, parent, false)
        return RoomViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return sweepAreas.size
    }

    /**
     * View holder for room attribute item
     */
    inner class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every item layout must contain these ids; a missing one makes the non-null properties
         * fail when the holder is built.
         */
        private val nameText: TextView = itemView.findViewById(R.id.text_name)

        val windModeRow: AttributeRow =
            AttributeRow(itemView.findViewById(R.id.layout_wind_mode))
        val waterPumpRow: AttributeRow =
            AttributeRow(itemView.findViewById(R.id.layout_water_pump))
        val sweepTimesRow: AttributeRow =
            AttributeRow(itemView.findViewById(R.id.layout_sweep_times))
        val directionRow: AttributeRow =
            AttributeRow(itemView.findViewById(R.id.layout_direction))

        /**
         * Titles do not depend on the data, so they are set once per holder here rather than on
         * every bind.
         */
        init {
            // Placeholder text, overwritten by bind with the area's name.
            nameText.text = "房间1"
            val suction = itemView.context.getString(R.string.suction_level_for_sweeping)
            windModeRow.setTitle(suction)
            val mopping = itemView.context.getString(R.string.water_amount_for_mopping)
            waterPumpRow.setTitle(mopping)
            val cleaning_times = itemView.context.getString(R.string.cleaning_times)
            sweepTimesRow.setTitle(cleaning_times)
            val sweepingDirection = itemView.context.getString(R.string.cleaning_direction)
            directionRow.setTitle(sweepingDirection)
        }

        /**
         * Bind room data to view holder
         */
        fun bind(data: SweepArea) {
            //可编辑状态
            waterPumpRow.rootView.visibility = if (editable) View.VISIBLE else View.GONE
            // The displayed name comes from the area's base64Name, passed through
            // SweeperTextFormatter.getRoomName.
            nameText.text = SweeperTextFormatter.getRoomName(data.base64Name)
            val context = itemView.context

            updateWindModeRow(context, data.windMode, windModeRow)
            updateWaterPumpRow(context, data.waterPump, waterPumpRow)
            updateSweepTimesRow(context, data.cleanTimes, sweepTimesRow)
            // The direction row is driven by cleanTimes, not by a field of its own. It shows
            // horizontal only for 0 and vertical for anything else.
            updateDirectionRow(context, data.cleanTimes, directionRow)

            // Only the clean-count row follows the adapter's enabled flag. A disabled view does
            // not deliver click events, so its listener below does not fire.
            sweepTimesRow.setEnabled(enabled)

            // Listeners are replaced on every bind, so a recycled holder always edits the area it
            // currently shows.
            windModeRow.rootView.setOnClickListener {
                // Cycles quiet → auto → strong → max → quiet; null, empty or unknown values jump
                // to strong.
                data.windMode = cycleWindMode(data.windMode)
                normalizeArea(data)
                updateWindModeRow(context, data.windMode, windModeRow)
                listener?.onSweepAreasChanged(sweepAreas)
            }
            waterPumpRow.rootView.setOnClickListener {
                // 0 is treated as 1 and then stepped, so the sequence is 0→2, 1→2, 2→3 and 3→1.
                // Any value above 3, such as 5, becomes 6 and wraps to 1.
                if (data.waterPump == 0) {
                    data.waterPump = 1
                }
                data.waterPump = data.waterPump + 1
                if (data.waterPump > 3) {
                    data.waterPump = 1
                }
                normalizeArea(data)
                updateWaterPumpRow(context, data.waterPump, waterPumpRow)
                listener?.onSweepAreasChanged(sweepAreas)
            }
            sweepTimesRow.rootView.setOnClickListener {
                // Toggles between one and two passes: 0 or 1 becomes 2, and any other value,
                // including 3, becomes 1.
                if (data.cleanTimes == 0 || data.cleanTimes == 1) {
                    data.cleanTimes = 2
                } else {
                    data.cleanTimes = 1
                }
                normalizeArea(data)
                updateSweepTimesRow(context, data.cleanTimes, sweepTimesRow)
                listener?.onSweepAreasChanged(sweepAreas)
            }
            //扫地方式不可修改
            directionRow.rootView.setOnClickListener {
                // No field is changed here. The only possible effect is normalizeArea turning a
                // cleanTimes of 0 into 1, which flips the display from horizontal to vertical.
                normalizeArea(data)
                updateDirectionRow(context, data.cleanTimes, directionRow)
                listener?.onSweepAreasChanged(sweepAreas)
            }
        }

        /**
         * Update wind mode row display
         */
        private fun updateWindModeRow(context: Context, mode: String?, windModeRow: AttributeRow?) {
            // null, "", "auto" and any unrecognised string all render as auto with the normal
            // suction icon.
            when (mode) {
                null, "", "auto" -> {
                    windModeRow?.setDesc(context.getString(R.string.mode_auto))
                    windModeRow?.setIcon(
                        ContextCompat.getDrawable(
                            context, R.drawable.icon_suction_normal
                        )
                    )
                }

                "quiet" -> {
                    windModeRow?.setDesc(context.getString(R.string.mode_quiet))
                    windModeRow?.setIcon(
                        ContextCompat.getDrawable(context, R.drawable.icon_suction_quiet)
                    )
                }

                "strong" -> {
                    windModeRow?.setDesc(context.getString(R.string.mode_strong))
                    windModeRow?.setIcon(
                        ContextCompat.getDrawable(context, R.drawable.icon_suction_high)
                    )
                }

                "max" -> {
                    windModeRow?.setDesc(context.getString(R.string.mode_max))
                    windModeRow?.setIcon(
                        ContextCompat.getDrawable(context, R.drawable.icon_suction_max)
                    )
                }

                else -> {
                    windModeRow?.setDesc(context.getString(R.string.mode_auto))
                    windModeRow?.setIcon(
                        ContextCompat.getDrawable(
                            context, R.drawable.icon_suction_normal
                        )
                    )
                }
            }
        }

        /**
         * Update water pump (mopping amount) row display
         */
        private fun updateWaterPumpRow(
            context: Context,
            pump: Int,
            waterPumpRow: AttributeRow?,
        ) {
            // Only 2 and 3 have their own labels; 0, 1 and out-of-range values all show as low.
            when (pump) {
                2 -> {
                    waterPumpRow?.setDesc(context.getString(R.string.middle))
                    waterPumpRow?.setIcon(
                        ContextCompat.getDrawable(context, R.drawable.icon_water_center)
                    )
                }

                3 -> {
                    waterPumpRow?.setDesc(context.getString(R.string.high))
                    waterPumpRow?.setIcon(
                        ContextCompat.getDrawable(context, R.drawable.icon_water_high)
                    )
                }

                else -> {
                    waterPumpRow?.setDesc(context.getString(R.string.low))
                    waterPumpRow?.setIcon(
                        ContextCompat.getDrawable(context, R.drawable.icon_water_low)
                    )
                }
            }
        }

        /**
         * Update sweep times row display
         */
        private fun updateSweepTimesRow(
            context: Context,
            times: Int,
            timesRow: AttributeRow?,
        ) {
            // 0 displays as "1" plus the unit, which matches normalizeArea turning 0 into 1. Any
            // other value prints as it is with the two-pass icon; for example, 3 shows "3" plus
            // the unit.
            if (times == 0 || times == 1) {
                timesRow?.setDesc("1" + context.getString(R.string.unit_count))
                timesRow?.setIcon(
                    ContextCompat.getDrawable(context, R.drawable.icon_sweep_count_one)
                )
            } else {
                timesRow?.setDesc(times.toString() + context.getString(R.string.unit_count))
                timesRow?.setIcon(
                    ContextCompat.getDrawable(context, R.drawable.icon_sweep_count_two)
                )
            }
        }

        /**
         * Update direction row display
         */
        private fun updateDirectionRow(
            context: Context,
            cleanTimes: Int,
            directionRow: AttributeRow?,
        ) {
            // Only 0 is horizontal, and normalizeArea replaces 0 with 1 on any tap, so after a tap
            // this row always shows vertical.
            if (cleanTimes == 0) {
                directionRow?.setDesc(context.getString(R.string.sweep_direction_horizontal))
                directionRow?.setIcon(
                    ContextCompat.getDrawable(context, R.drawable.icon_sweep_h)
                )
            } else {
                directionRow?.setDesc(context.getString(R.string.sweep_direction_vertical))
                directionRow?.setIcon(
                    ContextCompat.getDrawable(context, R.drawable.icon_sweep_v)
                )
            }
        }

        /**
         * Cycle wind mode to next value
         */
        private fun cycleWindMode(current: String?): String {
            // The default branch returns "strong", not "auto", so an unset mode skips auto on its
            // first tap.
            return when (current) {
                "quiet" -> "auto"
                "auto" -> "strong"
                "strong" -> "max"
                "max" -> "quiet"
                else -> "strong"
            }
        }

        /**
         * Normalize area values to ensure valid defaults
         */
        private fun normalizeArea(area: SweepArea) {
            // Runs after each tap's own change and before the redraw, so the tapped area never
            // reaches the listener with an empty mode or a 0 pump or count. Areas that were not
            // tapped keep whatever values they had.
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
    }

    /**
     * Wrapper for attribute row item
     */
    inner class AttributeRow(val rootView: View) {
        /**
         * Each attribute block must contain text_title, text_desc and img_icon, or constructing
         * the row fails.
         */
        private val titleText: TextView = rootView.findViewById(R.id.text_title)
        private val descText: TextView = rootView.findViewById(R.id.text_desc)
        private val iconView: ImageView = rootView.findViewById(R.id.img_icon)

        /**
         * Sets both the row and its description so the text can show the disabled state as well.
         */
        fun setEnabled(enabled: Boolean) {
            rootView.isEnabled = enabled
            descText.isEnabled = enabled
        }

        fun setDesc(desc: String) {
            descText.text = desc
        }

        fun setIcon(icon: Drawable?) {
            iconView.setImageDrawable(icon)
        }

        fun setTitle(title: String) {
            titleText.text = title
        }
    }

    /**
     * Receives the full list after every tap, not just the changed area, and is called only when a
     * listener is set.
     */
    interface OnSweepChangeListener {
        fun onSweepAreasChanged(sweepAreas: List<SweepArea>?)
    }
}
