/*
 * View click listener bound to one MainFragmentV3 that passes every clicked view to the fragment's
 * onViewClick.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so create is the only way to obtain an instance.
     */
    private ViewClickListener(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static View.OnClickListener create(MainFragmentV3 mainFragmentV3) {
        return new ViewClickListener(mainFragmentV3);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onViewClick(view);
    }
}
