/*
 * Click listener for one DeviceTypeListAdapterV2 row. create captures the adapter and an
 * InfoViewHolder, and each click calls adapter.onItemClick with that holder and the clicked view,
 * so a single adapter method serves every row.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.view.View;

final class DeviceTypeV2ItemClickListener implements View.OnClickListener {

    private final DeviceTypeListAdapterV2 adapter;
    private final DeviceTypeListAdapterV2.InfoViewHolder item;

    private DeviceTypeV2ItemClickListener(DeviceTypeListAdapterV2 adapter, DeviceTypeListAdapterV2.InfoViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(DeviceTypeListAdapterV2 adapter, DeviceTypeListAdapterV2.InfoViewHolder item) {
        return new DeviceTypeV2ItemClickListener(adapter, item);
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(item, v);
    }
}
