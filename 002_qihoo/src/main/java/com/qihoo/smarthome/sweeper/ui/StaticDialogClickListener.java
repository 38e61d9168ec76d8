/*
 * Dialog button handler that calls the static MainFragmentV3.onStaticDialogClick with the dialog
 * and button index.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class StaticDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * No fragment is referenced, so this single shared instance serves every dialog.
     */
    private static final StaticDialogClickListener INSTANCE = new StaticDialogClickListener();

    private StaticDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainFragmentV3.onStaticDialogClick(dialogInterface, i);
    }
}
