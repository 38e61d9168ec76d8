package com.qihoo.smarthome.sweeper.common;

import android.content.DialogInterface;

/**
 * Stateless shared listener that ignores dialog clicks: the button only closes the dialog.
 */
final class ActivityDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Created eagerly once; it holds no state, so sharing it between dialogs has no effect on
     * their behaviour.
     */
    private final static ActivityDialogClickListener instance = new ActivityDialogClickListener();

    private ActivityDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignored: the dialog closes itself on a button click.
    }
}
