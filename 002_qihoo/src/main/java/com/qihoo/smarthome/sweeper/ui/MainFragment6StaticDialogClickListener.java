/*
 * Dialog button handler that calls the static MainFragmentV3$6.onDialogCancel with the dialog and
 * button index.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class MainFragment6StaticDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * No owner is referenced, so this single shared instance serves every dialog.
     */
    private static final MainFragment6StaticDialogClickListener INSTANCE = new MainFragment6StaticDialogClickListener();

    private MainFragment6StaticDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainFragmentV3$6.onDialogCancel(dialogInterface, i);
    }
}
