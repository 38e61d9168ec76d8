/*
 * Dialog button handler bound to one MainFragmentV3 that sends every click, dialog and button
 * index unchanged, to that fragment's onConfirmClick.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so instances come only from create, typed as OnClickListener.
     */
    private ConfirmClickListener(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static DialogInterface.OnClickListener create(MainFragmentV3 mainFragmentV3) {
        return new ConfirmClickListener(mainFragmentV3);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onConfirmClick(dialogInterface, i);
    }
}
