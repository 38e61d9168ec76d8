/*
 * Adapts a compound button's checked change to QuietHoursAdapterV2.onUnlockChanged and adds the
 * view holder bound at creation, so the adapter learns which row changed. One instance is made per
 * holder through create, because the constructor is private.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.CompoundButton;

final class QuietHoursCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final QuietHoursAdapterV2 adapter;
    private final RecyclerView.ViewHolder holder;

    private QuietHoursCheckedListener(QuietHoursAdapterV2 adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static CompoundButton.OnCheckedChangeListener create(QuietHoursAdapterV2 adapter, RecyclerView.ViewHolder holder) {
        return new QuietHoursCheckedListener(adapter, holder);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        adapter.onUnlockChanged(holder, compoundButton, checked);
    }
}
