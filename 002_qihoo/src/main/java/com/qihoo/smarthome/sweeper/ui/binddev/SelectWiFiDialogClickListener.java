/*
 * Dialog click listener bound to one SelectWiFiFragment that passes the dialog and the clicked
 * button or item index to the fragment's onLocationDialogResult.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.content.DialogInterface;

final class SelectWiFiDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Captured at creation and used for every click.
     */
    private final SelectWiFiFragment fragment;

    private SelectWiFiDialogClickListener(SelectWiFiFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(SelectWiFiFragment fragment) {
        return new SelectWiFiDialogClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onLocationDialogResult(dialogInterface, which);
    }
}
