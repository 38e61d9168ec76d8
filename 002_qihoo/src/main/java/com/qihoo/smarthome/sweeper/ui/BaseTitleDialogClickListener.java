/*
 * Dialog button handler that forwards each click to the bound BaseTitleFragment's
 * onLocationDialogResult.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class BaseTitleDialogClickListener implements DialogInterface.OnClickListener {
    private final BaseTitleFragment fragment;

    private BaseTitleDialogClickListener(BaseTitleFragment baseTitleFragment) {
        this.fragment = baseTitleFragment;
    }

    public static DialogInterface.OnClickListener create(BaseTitleFragment baseTitleFragment) {
        return new BaseTitleDialogClickListener(baseTitleFragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onLocationDialogResult(dialogInterface, which);
    }
}
