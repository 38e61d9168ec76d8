/*
 * Dialog button handler that calls the static MainFragmentV3.onCancelClick with the dialog and
 * button index.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * No fragment is referenced, so this single shared instance serves every dialog that uses it.
     */
    private static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainFragmentV3.onCancelClick(dialogInterface, i);
    }
}
