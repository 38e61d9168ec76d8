/*
 * Drives a slide panel for choosing among three cleaning modes, each a RadioItem built from layout
 * ids. Clicks on an item's view reach onClick, which sets the mode, rechecks the items and then
 * reports the clicked item to the listener. setMode lets callers change the selection without the
 * listener being called. The constructor binds views before storing the listener, but the listener
 * is read only when a click arrives.
 */
package app.sweeper.ui2

import android.view.View
import com.qihoo.smarthome.R

class MopController(rootView: View, onButtonClickListener: BaseItemView.OnItemClickListener) :
    SlidePanel(), View.OnClickListener {

    // 拖地
    private var mopItem: RadioItem? = null

    // 扫地
    private var sweepItem: RadioItem? = null

    // 扫拖
    private var sweepMopItem: RadioItem? = null

    private var listener: BaseItemView.OnItemClickListener? = null

    // 0: 扫地, 1: 扫拖, 2: 拖地
    private var mode: Int = 0

    init {
        bindView(rootView)
        setListener(onButtonClickListener)
    }

    /**
     * Builds the items and routes their clicks here. No initial selection is set, so the checked
     * state stays with RadioItem until setMode runs.
     */
    override fun bindView(rootView: View) {
        super.bindView(rootView)

        mopItem = RadioItem(
            rootView.findViewById(R.id.layout_mop),
            R.drawable.icon_mop_only_mode_selector,
            R.string.title_mop_mode,
            R.string.desc_mop_mode
        )
        sweepItem = RadioItem(
            rootView.findViewById(R.id.layout_sweep),
            R.drawable.icon_sweep_only_mode_selector,
            R.string.title_sweep_mode,
            R.string.desc_sweep_mode
        )
        sweepMopItem = RadioItem(
            rootView.findViewById(R.id.layout_sweep_mop),
            R.drawable.icon_sweep_mop_mode_selector,
            R.string.title_sweep_mop_mode,
            R.string.desc_sweep_mop_mode
        )
        sweepItem?.view?.setOnClickListener(this)
        mopItem?.view?.setOnClickListener(this)
        sweepMopItem?.view?.setOnClickListener(this)
    }

    /**
     * Each click sets the mode and notifies, even when that item is already selected. For example,
     * tapping the mop item gives mode 2, checks mopItem and passes mopItem to the listener.
     */
    override fun onClick(v: View?) {
        val id: Int? = v?.id
        if (id == mopItem?.view?.id) {
            setMode(2)
            notifyListener(mopItem)
        } else if (id == sweepItem?.view?.id) {
            setMode(0)
            notifyListener(sweepItem)
        } else if (id == sweepMopItem?.view?.id) {
            setMode(1)
            notifyListener(sweepMopItem)
        }
    }

    /**
     * Stores the mode and refreshes the check marks. The listener is not notified, so changes made
     * in code stay silent.
     */
    public fun setMode(mode: Int) {
        this.mode = mode
        updateSelection(mode)
    }

    /**
     * Checks exactly one item for modes 0 to 2. Any other value unchecks all three, and this
     * method alone does not store the mode.
     */
    fun updateSelection(mode: Int) {
        mopItem?.setChecked(mode == 2)
        sweepItem?.setChecked(mode == 0)
        sweepMopItem?.setChecked(mode == 1)
    }

    private fun notifyListener(v: BaseItemView?) {
        listener?.onItemClick(v)
    }

    fun getMode(): Int {
        return this.mode
    }

    fun setListener(onButtonClickListener: BaseItemView.OnItemClickListener) {
        this.listener = onButtonClickListener
    }


}
