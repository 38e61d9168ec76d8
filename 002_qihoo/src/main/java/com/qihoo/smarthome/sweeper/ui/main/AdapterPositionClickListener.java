/*
 * Click listener that remembers a position given at creation. On each click it reports that
 * position and the clicked view to the adapter's notifyItemClick.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class AdapterPositionClickListener implements View.OnClickListener {
    private final SweeperMessageAdapter adapter;
    /**
     * Captured once and never re-read from the view when the click happens.
     */
    private final int position;

    private AdapterPositionClickListener(final SweeperMessageAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static View.OnClickListener create(final SweeperMessageAdapter adapter, final int position) {
        return new AdapterPositionClickListener(adapter, position);
    }

    @Override
    public void onClick(final View view) {
        adapter.notifyItemClick(position, view);
    }
}
