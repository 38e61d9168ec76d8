/*
 * Forwards a click to SystemMessageAdapter.onViewAllClicked together with the clicked view.
 * Because it captures only the adapter, one instance can serve several views of the same adapter.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class SystemMessageAdapterClickListener implements View.OnClickListener {
    private final SystemMessageAdapter adapter;

    private SystemMessageAdapterClickListener(SystemMessageAdapter systemMessageAdapter) {
        this.adapter = systemMessageAdapter;
    }

    public static View.OnClickListener create(SystemMessageAdapter adapter) {
        return new SystemMessageAdapterClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        adapter.onViewAllClicked(v);
    }
}
