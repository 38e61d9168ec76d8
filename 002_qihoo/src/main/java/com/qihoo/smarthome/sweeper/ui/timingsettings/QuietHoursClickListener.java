/*
 * Forwards a view click to QuietHoursAdapterV2.onItemClick together with the view holder bound at
 * creation, so the adapter knows which row was tapped. Instances come only from create, one per
 * holder.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

final class QuietHoursClickListener implements View.OnClickListener {
    private final QuietHoursAdapterV2 adapter;
    private final RecyclerView.ViewHolder holder;

    private QuietHoursClickListener(QuietHoursAdapterV2 adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static View.OnClickListener create(QuietHoursAdapterV2 adapter, RecyclerView.ViewHolder holder) {
        return new QuietHoursClickListener(adapter, holder);
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClick(holder, view);
    }
}
