/*
 * Click listener that forwards the clicked view to the fragment's onAddDeviceClick. It keeps a
 * strong reference to the SweeperEntryFragmentV3 it was created with.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class EntryFragmentClickListener implements View.OnClickListener {
    private final SweeperEntryFragmentV3 fragment;

    private EntryFragmentClickListener(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final SweeperEntryFragmentV3 fragment) {
        return new EntryFragmentClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.onAddDeviceClick(view);
    }
}
