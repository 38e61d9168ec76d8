/*
 * Dialog button handler that calls the static MainFragmentV3.onDismissClick with the dialog and
 * button index.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * No fragment is referenced, so this one shared instance serves every dialog that uses it.
     */
    private static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainFragmentV3.onDismissClick(dialogInterface, i);
    }
}
