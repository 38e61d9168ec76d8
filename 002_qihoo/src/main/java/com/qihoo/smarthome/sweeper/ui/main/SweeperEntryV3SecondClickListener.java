/*
 * Click handler bound to one SweeperEntryFragmentV3 that forwards every click, together with the
 * clicked view, to the fragment's onSayHelloMyTaskClick. Any handling of the click happens inside
 * the fragment.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class SweeperEntryV3SecondClickListener implements View.OnClickListener {

    private final SweeperEntryFragmentV3 fragment;

    private SweeperEntryV3SecondClickListener(final SweeperEntryFragmentV3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final SweeperEntryFragmentV3 fragment) {
        return new SweeperEntryV3SecondClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        fragment.onSayHelloMyTaskClick(v);
    }
}
