/*
 * Click listener that forwards the clicked view to the fragment's onSayHelloAddDeviceClick. It
 * keeps a strong reference to the SweeperEntryFragmentV3 it was created with.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class EntryViewClickListener implements View.OnClickListener {
    private final SweeperEntryFragmentV3 fragment;

    private EntryViewClickListener(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final SweeperEntryFragmentV3 fragment) {
        return new EntryViewClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.onSayHelloAddDeviceClick(view);
    }
}
