/*
 * Dialog button handler bound to a MainFragmentV3$6 that sends every click, dialog and button
 * index unchanged, to its onDialogConfirm.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class MainFragment6DialogClickListener implements DialogInterface.OnClickListener {
    private final MainFragmentV3$6 owner;

    /**
     * Private, so instances come only from create.
     */
    private MainFragment6DialogClickListener(MainFragmentV3$6 mainFragmentV3$6) {
        this.owner = mainFragmentV3$6;
    }

    public static DialogInterface.OnClickListener create(MainFragmentV3$6 mainFragmentV3$6) {
        return new MainFragment6DialogClickListener(mainFragmentV3$6);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.onDialogConfirm(dialogInterface, i);
    }
}
