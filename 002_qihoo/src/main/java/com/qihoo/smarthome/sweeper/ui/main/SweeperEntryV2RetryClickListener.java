/*
 * Click handler bound to one SweeperEntryFragmentV2 that forwards every click, together with the
 * clicked view, to the fragment's onAddDeviceClickFallback. Any handling of the click happens
 * inside the fragment.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class SweeperEntryV2RetryClickListener implements View.OnClickListener {

    private final SweeperEntryFragmentV2 fragment;

    private SweeperEntryV2RetryClickListener(final SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final SweeperEntryFragmentV2 fragment) {
        return new SweeperEntryV2RetryClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onAddDeviceClickFallback(v);
    }
}
