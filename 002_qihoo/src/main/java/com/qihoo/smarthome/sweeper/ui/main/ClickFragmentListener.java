/*
 * Turns a plain view click into a call to onAddDeviceClick on one SweeperEntryFragmentV2, which is
 * the only state it holds.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class ClickFragmentListener implements View.OnClickListener {
    private final SweeperEntryFragmentV2 fragment;

    private ClickFragmentListener(SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SweeperEntryFragmentV2 fragment) {
        return new ClickFragmentListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is handed on as is.
        fragment.onAddDeviceClick(view);
    }
}
