/*
 * Binds one DeviceTypeListAdapter row to its adapter. create pairs the adapter with a
 * TypeViewHolder, and each click calls adapter.onItemClick with that holder and the clicked view,
 * so one adapter method can tell which row was tapped.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.view.View;

final class DeviceTypeItemClickListener implements View.OnClickListener {

    private final DeviceTypeListAdapter adapter;
    /**
     * Fixed at creation, so onItemClick always receives this same holder object.
     */
    private final DeviceTypeListAdapter.TypeViewHolder item;

    private DeviceTypeItemClickListener(DeviceTypeListAdapter adapter, DeviceTypeListAdapter.TypeViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(DeviceTypeListAdapter adapter, DeviceTypeListAdapter.TypeViewHolder item) {
        return new DeviceTypeItemClickListener(adapter, item);
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(item, v);
    }
}
