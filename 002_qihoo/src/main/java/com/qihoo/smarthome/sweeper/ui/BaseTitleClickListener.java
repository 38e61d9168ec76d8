/*
 * View click listener bound to a BaseTitleFragment; every click on the view it is attached to goes
 * to onBackClick, with the clicked view passed along.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.view.View;

final class BaseTitleClickListener implements View.OnClickListener {
    private final BaseTitleFragment fragment;

    private BaseTitleClickListener(BaseTitleFragment baseTitleFragment) {
        this.fragment = baseTitleFragment;
    }

    public static View.OnClickListener create(BaseTitleFragment baseTitleFragment) {
        return new BaseTitleClickListener(baseTitleFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onBackClick(view);
    }
}
