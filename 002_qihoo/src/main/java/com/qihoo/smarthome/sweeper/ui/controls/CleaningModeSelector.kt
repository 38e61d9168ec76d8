/*
 * Binds three radio items of a slide panel to an integer cleaning mode and reports taps to a
 * select listener. The init block runs bind and then stores the listener. It sits after the
 * property declarations, so their null initialisers run before bind fills the items rather than
 * after it. A tap sets the mode, re-checks the items through updateSelection and passes the tapped
 * item to the listener.
 */
package com.qihoo.smarthome.sweeper.ui.controls

import android.view.View

import com.qihoo.smarthome.sweeper.R

class CleaningModeSelector(rootView: View, onButtonClickListener: ButtonHolder.OnSelectListener) :
    SlidePanel(), View.OnClickListener {
    private var mopItem: RadioItemView?=null
    private var sweepItem: RadioItemView?=null
    private var sweepMopItem: RadioItemView?=null
    /**
     * Current mode, 0 by default; setMode is the only method that writes it.
     */
    private var mode = 0
    private var listener: ButtonHolder.OnSelectListener?=null

    /**
     * Returns the stored mode without touching the panel.
     */
    fun animateOut(): Int {
        return mode
    }

    fun setMode(mode: Int) {
        // Values outside 0..2 are stored as given and leave all three items unchecked; e.g.
        // setMode(3) clears every check mark.
        this.mode = mode
        updateSelection(mode)
    }

    override fun bind(rootView: View) {
        super.bind(rootView)
        mopItem = RadioItemView(
                rootView.findViewById(R.id.layout_mop),
                R.drawable.icon_mop_only_mode_selector,
                R.string.title_mop_mode,
                R.string.desc_mop_mode)
        sweepItem =
                RadioItemView(
                        rootView.findViewById(R.id.layout_sweep),
                        R.drawable.icon_sweep_only_mode_selector,
                        R.string.title_sweep_mode,
                        R.string.desc_sweep_mode)
        sweepMopItem = RadioItemView(rootView.findViewById(
                R.id.layout_sweep_mop),
                R.drawable.icon_sweep_mop_mode_selector,
                R.string.title_sweep_mop_mode,
                R.string.desc_sweep_mop_mode
        )
        sweepItem?.getView()?.setOnClickListener(this)
        mopItem?.getView()?.setOnClickListener(this)
        sweepMopItem?.getView()?.setOnClickListener(this)
    }

    // 0: sweep only, 1: sweep and mop, 2: mop only
    fun updateSelection(mode: Int) {
        mopItem?.setChecked(mode == 2)
        sweepItem?.setChecked(mode == 0)
        sweepMopItem?.setChecked(mode == 1)
    }

    fun setOnButtonClickListener(onButtonClickListener: ButtonHolder.OnSelectListener) {
        listener = onButtonClickListener
    }

    private fun notifyListener(buttonHolder: ButtonHolder?) {
        if (listener != null) {
            listener!!.onSelected(buttonHolder)
        }
    }

    /**
     * Items are matched by the id of their root view, so the three layouts need distinct ids. A
     * matching tap always notifies, even when that mode was already selected.
     */
    override fun onClick(view: View?) {
        val viewId: Int? = view?.id
        if (viewId== mopItem?.getView()?.id) {
            setMode(2)
            notifyListener(mopItem)
            return
        }
        if (viewId== sweepItem?.getView()?.id) {
            setMode(0)
            notifyListener(sweepItem)
            return
        }
        if (viewId== sweepMopItem?.getView()?.id) {
            setMode(1)
            notifyListener(sweepMopItem)
        }
    }

    init {
        bind(rootView)
        setOnButtonClickListener(onButtonClickListener)
    }
}
