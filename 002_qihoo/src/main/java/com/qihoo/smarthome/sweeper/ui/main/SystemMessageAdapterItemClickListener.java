/*
 * Forwards a click to SystemMessageAdapter.onSettingsClicked together with the clicked view. It
 * captures only the adapter and no item, so the view is the only input that varies from one click
 * to the next.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class SystemMessageAdapterItemClickListener implements View.OnClickListener {
    private final SystemMessageAdapter adapter;

    private SystemMessageAdapterItemClickListener(SystemMessageAdapter systemMessageAdapter) {
        this.adapter = systemMessageAdapter;
    }

    public static View.OnClickListener create(SystemMessageAdapter adapter) {
        return new SystemMessageAdapterItemClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        adapter.onSettingsClicked(v);
    }
}
