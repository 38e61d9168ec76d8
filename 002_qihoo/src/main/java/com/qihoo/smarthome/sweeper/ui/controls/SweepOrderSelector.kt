/*
 * Keeps a two-way sweep order choice, automatic or custom, on a slide panel and reports changes to
 * a select listener. The init block binds the two radio items, which selects custom by default,
 * then stores the listener. Placing it after the property declarations keeps their initialisers
 * from resetting the bound items. setAutoOrder and taps both go through setMode, which stores the
 * mode and updates both check marks.
 */
package com.qihoo.smarthome.sweeper.ui.controls

import android.view.View

import com.qihoo.smarthome.sweeper.R

class SweepOrderSelector(rootView: View, onButtonClickListener: ButtonHolder.OnSelectListener) : SlidePanel(), View.OnClickListener {
    /**
     * Starts at 1 (custom), matching the setMode(1) call at the end of bind.
     */
    private var mode = 1
    private var customItem: RadioItemView?=null
    private var autoItem: RadioItemView?=null
    private var listener: ButtonHolder.OnSelectListener?=null

    fun animateOut(): Int {
        return mode
    }

    // 0: automatic order, 1: custom order
    fun setMode(mode: Int) {
        this.mode = mode
        customItem?.setChecked(mode == 1)
        autoItem?.setChecked(mode == 0)
    }

    /**
     * Stored as given; setAutoOrder maps true to mode 0 and false to mode 1.
     */
    private var autoOrder: Boolean = true

    fun setAutoOrder(autoOrder: Boolean) {
        this.autoOrder = autoOrder
        setMode(if (autoOrder) 0 else 1)
    }

    override fun bind(rootView: View) {
        super.bind(rootView)
        customItem = RadioItemView(
                rootView.findViewById(R.id.layout_sweep_order_custom),
                R.drawable.icon_sweep_order_custom_selector,
                R.string.title_sweep_order_custom,
                R.string.desc_sweep_order_custom)
        autoItem =
                RadioItemView(
                        rootView.findViewById(R.id.layout_sweep_order_auto),
                        R.drawable.icon_sweep_order_auto_selector,
                        R.string.title_sweep_order_auto,
                        R.string.desc_sweep_order_auto)
        customItem?.getView()?.setOnClickListener(this)
        autoItem?.getView()?.setOnClickListener(this)
        // Selects custom only after both items exist, since before bind the ?. calls in setMode
        // would reach nothing.
        setMode(1)
    }

    fun setOnButtonClickListener(onButtonClickListener: ButtonHolder.OnSelectListener) {
        listener = onButtonClickListener
    }

    private fun notifyListener(buttonHolder: ButtonHolder?) {
        if (listener != null) {
            listener!!.onSelected(buttonHolder)
        }
    }

    // Picking the already selected order only slides the panel out
    override fun onClick(v: View) {
        val id = v.id
        if (id == customItem?.getView()?.id) {
            // animateOut returns the stored mode, so this checks whether custom is already
            // selected; the auto branch below does the same with 0.
            if (animateOut() == 1) {
                slideOut()
                return
            }
            setMode(1)
            notifyListener(customItem)
            return
        }
        if (id == autoItem?.getView()?.id) {
            if (animateOut() == 0) {
                slideOut()
            } else {
                setMode(0)
                notifyListener(autoItem)
            }
        }
    }

    companion object {}

    init {
        bind(rootView)
        setOnButtonClickListener(onButtonClickListener)
    }
}
