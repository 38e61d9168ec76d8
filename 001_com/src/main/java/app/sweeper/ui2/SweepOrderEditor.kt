/*
 * Drives a slide panel offering custom (mode 1) or automatic (mode 0) order. Construction binds
 * the items, checks custom and stores the listener. Tapping the item that is already selected
 * hides the panel. Tapping the other item selects it and notifies the listener. setAuto selects
 * from a boolean without notifying.
 */
package app.sweeper.ui2

import android.view.View
import com.qihoo.smarthome.R

class SweepOrderEditor(rootView: View, onButtonClickListener: BaseItemView.OnItemClickListener) :
    SlidePanel(), View.OnClickListener {
    // 自定义顺序
    private var customItem: RadioItem? = null

    // 自动顺序
    private var autoItem: RadioItem? = null

    private var listener: BaseItemView.OnItemClickListener? = null

    // 1: 自定义顺序, 0: 自动顺序
    private var mode: Int = 1
    private var auto = true

    init {
        bindView(rootView)
        setListener(onButtonClickListener)

    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)

        customItem = RadioItem(
            rootView.findViewById(R.id.layout_sweep_order_custom),
            R.drawable.icon_sweep_order_custom_selector,
            R.string.title_sweep_order_custom,
            R.string.desc_sweep_order_custom
        )
        autoItem = RadioItem(
            rootView.findViewById(R.id.layout_sweep_order_auto),
            R.drawable.icon_sweep_order_auto_selector,
            R.string.title_sweep_order_auto,
            R.string.desc_sweep_order_auto
        )
        customItem?.view?.setOnClickListener(this)
        autoItem?.view?.setOnClickListener(this)
        // Starts with custom checked, which matches the initial mode value of 1.
        updateSelection(1)
    }

    /**
     * View ids are compared only when the item's view exists. A tap that matches neither item does
     * nothing.
     */
    override fun onClick(v: View) {
        val id: Int = v.id
        val customView = customItem?.view
        if (customView != null && id == customView.id) {
            // 点击当前已选中项时关闭面板
            if (getMode() == 1) {
                hide()
            } else {
                updateSelection(1)
                notifyListener(customItem)
            }
        } else {
            val autoView = autoItem?.view
            if (autoView != null && v.id == autoView.id) {
                if (getMode() == 0) {
                    hide()
                } else {
                    updateSelection(0)
                    notifyListener(autoItem)
                }
            }
        }
    }

    /**
     * Maps true to mode 0 (auto) and false to mode 1 (custom). The listener is not called and the
     * panel is not hidden.
     */
    public fun setAuto(auto: Boolean) {
        this.auto = auto
        updateSelection(if (!auto) 1 else 0)
    }

    /**
     * Unlike MopController, this also stores the mode. A value other than 0 or 1 is stored but
     * unchecks both items.
     */
    fun updateSelection(mode: Int) {
        this.mode = mode
        customItem?.setChecked((mode == 1))
        autoItem?.setChecked((mode == 0))
    }

    private fun notifyListener(v: BaseItemView?) {
        listener?.onItemClick(v)
    }

    fun getMode(): Int {
        return mode
    }

    fun setListener(onButtonClickListener: BaseItemView.OnItemClickListener) {
        this.listener = onButtonClickListener
    }

    companion object
}
