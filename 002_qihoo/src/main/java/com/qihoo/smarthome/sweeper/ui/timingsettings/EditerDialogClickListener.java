/*
 * Singleton dialog listener that forwards every button click, with its dialog and button code, to
 * the static QuietHoursEditerFragmentV2.onWarningDialogClick; it holds no state, so one instance
 * serves every dialog.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.DialogInterface;

final class EditerDialogClickListener implements DialogInterface.OnClickListener {
    private static final EditerDialogClickListener instance = new EditerDialogClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    private EditerDialogClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        QuietHoursEditerFragmentV2.onWarningDialogClick(dialogInterface, which);
    }
}
