/*
 * Click listener tied to one row. It stores the adapter, a position and a SweeperMessage when it
 * is created, then passes all three and the clicked view to the adapter's onDeleteClick.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.SweeperMessage;

final class AdapterMessageClickListener implements View.OnClickListener {
    private final SweeperMessageAdapter adapter;
    /**
     * Set once at creation, so a click reports the position the row had when this listener was
     * built, not one read at click time.
     */
    private final int position;
    private final SweeperMessage message;

    private AdapterMessageClickListener(final SweeperMessageAdapter adapter, final int position, final SweeperMessage message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }

    public static View.OnClickListener create(final SweeperMessageAdapter adapter, final int position, final SweeperMessage message) {
        return new AdapterMessageClickListener(adapter, position, message);
    }

    @Override
    public void onClick(final View view) {
        adapter.onDeleteClick(position, message, view);
    }
}
