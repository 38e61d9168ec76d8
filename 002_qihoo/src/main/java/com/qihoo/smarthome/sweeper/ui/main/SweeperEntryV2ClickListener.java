/*
 * Click handler bound to one SweeperEntryFragmentV2 that passes every click, together with the
 * clicked view, to the fragment's onMyTaskClick. Everything that happens on a click is decided by
 * the fragment.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class SweeperEntryV2ClickListener implements View.OnClickListener {

    private final SweeperEntryFragmentV2 fragment;

    private SweeperEntryV2ClickListener(final SweeperEntryFragmentV2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final SweeperEntryFragmentV2 fragment) {
        return new SweeperEntryV2ClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onMyTaskClick(v);
    }
}
