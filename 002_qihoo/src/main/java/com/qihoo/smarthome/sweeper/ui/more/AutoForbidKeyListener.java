/*
 * Dialog key listener that hands every key event of a dialog to the owning
 * AutoForbidAreaTipsDialogFragment's handleKey, and returns its boolean, which tells the dialog
 * whether the key was consumed.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class AutoForbidKeyListener implements DialogInterface.OnKeyListener {
    private final AutoForbidAreaTipsDialogFragment dialogFragment;

    private AutoForbidKeyListener(AutoForbidAreaTipsDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static DialogInterface.OnKeyListener create(AutoForbidAreaTipsDialogFragment dialogFragment) {
        return new AutoForbidKeyListener(dialogFragment);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return dialogFragment.handleKey(dialogInterface, keyCode, keyEvent);
    }
}
