/*
 * Dialog button handler bound to one MainFragmentV3 that sends every click, with the dialog and
 * the pressed button's index unchanged, to that fragment's onAcceptClick.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class AcceptClickListener implements DialogInterface.OnClickListener {
    private final MainFragmentV3 fragment;

    /**
     * Private, so instances come only from create, which returns them typed as the plain
     * OnClickListener interface.
     */
    private AcceptClickListener(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static DialogInterface.OnClickListener create(MainFragmentV3 mainFragmentV3) {
        return new AcceptClickListener(mainFragmentV3);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.onAcceptClick(dialogInterface, i);
    }
}
