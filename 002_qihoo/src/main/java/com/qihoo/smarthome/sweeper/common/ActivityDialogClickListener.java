package com.qihoo.smarthome.sweeper.common;

import android.content.DialogInterface;

/**
 * Stateless shared listener that hands dialog clicks to BaseActivity.ignoreClick.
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
        BaseActivity.ignoreClick(dialog, which);
    }
}
