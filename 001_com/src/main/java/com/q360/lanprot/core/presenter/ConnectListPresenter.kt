/*
 * Fills a vertical list with two connection choices, Wi‑Fi and Ethernet, and turns a tap on a row
 * into an H5 action for the device. The ids given to setDeviceIds are read only when a row is
 * tapped, so they must be set before the user taps, not necessarily before setupRecyclerView. A
 * tap builds an H5ActionInfo, opens it through the device service and then finishes the hosting
 * activity.
 */
package com.q360.lanprot.core.presenter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.q360.common.module.api.bean.H5ActionInfo
import com.q360.common.module.api.bean.NetConfParams
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter
import com.q360.lannonex.divider.SpaceItemDecoration
import com.q360.lannonex.R
import com.q360.middle.viper.core.presenter.Presenter
import viewholder.AdapterViewHolder
import listbinding.ConnectListBinding
import listener.ShapeListener
import model.DataModel
import app.services.ServiceHub
import util2.DisplayUtils

class ConnectListPresenter : Presenter<ConnectListBinding, DataModel<*>?>() {

    private var deviceSn: String? = null

    private var devicePk: String? = null

    override fun createModel(): DataModel<*> {
        return newDataModel()
    }

    fun newDataModel(): DataModel<*> {
        return DataModel<Any>()
    }

    /**
     * Wi‑Fi is position 0 and Ethernet position 1, but the click handler tells them apart by text
     * resource, not by position.
     */
    private fun buildModeItems(): ArrayList<ModeItem> {
        val items = ArrayList<ModeItem>()
        val wifiItem = ModeItem(R.drawable.ic_link_mode_wifi, R.string.link_mode_wifi_text)
        val ethernetItem = ModeItem(R.drawable.ic_link_mode_ethernet, R.string.link_mode_ethernet_text)
        items.add(wifiItem)
        items.add(ethernetItem)
        return items
    }

    fun setDeviceIds(devicePk: String?, deviceSn: String?) {
        this.devicePk = devicePk
        this.deviceSn = deviceSn
    }

    fun setupRecyclerView() {
        // Assumes the presenter's binding is a ConnectListBinding; any other type throws
        // ClassCastException here.
        val connectListBinding = binding as ConnectListBinding
        val recyclerContent = connectListBinding.recyclerView
        val items = buildModeItems()
        val adapter = ModeListAdapter(context).apply {
            data = items
        }
        recyclerContent.adapter = adapter

        // Spacing of 8dp, converted to pixels for the current screen density, is added between
        // rows in the vertical direction.
        recyclerContent.addItemDecoration(SpaceItemDecoration(DisplayUtils.dp2px(context, 8.0f), RecyclerView.VERTICAL))
        recyclerContent.layoutManager = LinearLayoutManager(context)
        recyclerContent.addOnItemTouchListener(object : ShapeListener(recyclerContent) {
            override fun onItemClick(holder: RecyclerView.ViewHolder, position: Int) {
                val item: ModeItem = adapter.getItem(position) as ModeItem
                // Only the Wi‑Fi row maps to action_connect_device; every other row, here just
                // Ethernet, maps to action_active_device.
                val action = if (item.textRes == R.string.link_mode_wifi_text) {
                    "action_connect_device"
                } else {
                    "action_active_device"
                }
                val info = H5ActionInfo().apply {
                    userSelConnectionMode = action
                    // Ids that were null in the intent are passed on unchanged.
                    data = NetConfParams(devicePk, deviceSn, null)
                }
                ServiceHub.getDeviceService().openH5Action(activity, info)
                // The list activity closes right after the hand-off, so it is removed from the
                // back stack.
                activity.finish()
            }
        })

    }


    /**
     * Holds the drawable and string resource ids for one row; textRes also serves as the key that
     * picks the action on click.
     */
    class ModeItem(val iconRes: Int, val textRes: Int)

    class ModeListAdapter(context: Context) :
        BaseRecyclerAdapter(context, ArrayList<ModeItem>()) {

        override fun getItemLayoutId(): Int {
            return R.layout.fc_connectlist_item
        }

        /**
         * Views are looked up by id on each bind. Items that are not a ModeItem leave the row's
         * views as they were.
         */
        override fun bindItem(holder: AdapterViewHolder?, item: Any?, position: Int) {
            val modeIcon = holder?.getView(R.id.img) as ImageView?
            val modeLabel = holder?.getView(R.id.text) as TextView?
            if (item is ModeItem) {
                modeIcon?.setImageResource(item.iconRes)
                modeLabel?.setText(item.textRes)
            }

        }
    }

}
