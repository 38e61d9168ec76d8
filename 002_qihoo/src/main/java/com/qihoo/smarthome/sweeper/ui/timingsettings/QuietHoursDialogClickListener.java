/*
 * Singleton dialog listener whose click handler is empty, for dialogs whose buttons need no
 * follow-up. The private constructor leaves getInstance as the only way to obtain it.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.DialogInterface;

final class QuietHoursDialogClickListener implements DialogInterface.OnClickListener {
    private static final QuietHoursDialogClickListener instance = new QuietHoursDialogClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    private QuietHoursDialogClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The same-time warning of QuietHoursFragment needs no action on any button.
    }
}
