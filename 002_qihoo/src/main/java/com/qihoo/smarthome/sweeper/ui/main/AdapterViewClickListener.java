/*
 * Click listener that passes the adapter it was built with and the clicked view to the static
 * SweeperMessageAdapter.onSettingClick.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class AdapterViewClickListener implements View.OnClickListener {
    private final SweeperMessageAdapter adapter;

    private AdapterViewClickListener(final SweeperMessageAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(final SweeperMessageAdapter adapter) {
        return new AdapterViewClickListener(adapter);
    }

    @Override
    public void onClick(final View view) {
        SweeperMessageAdapter.onSettingClick(adapter, view);
    }
}
