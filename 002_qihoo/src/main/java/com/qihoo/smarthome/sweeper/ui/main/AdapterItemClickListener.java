/*
 * Click listener that sends each click to the static SweeperMessageAdapter.onCallbackClick. It
 * passes along the adapter it was built with and the clicked view.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class AdapterItemClickListener implements View.OnClickListener {
    private final SweeperMessageAdapter adapter;

    private AdapterItemClickListener(final SweeperMessageAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(final SweeperMessageAdapter adapter) {
        return new AdapterItemClickListener(adapter);
    }

    @Override
    public void onClick(final View view) {
        SweeperMessageAdapter.onCallbackClick(adapter, view);
    }
}
