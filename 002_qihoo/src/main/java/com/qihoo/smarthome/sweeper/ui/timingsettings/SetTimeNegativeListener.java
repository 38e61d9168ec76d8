/*
 * Sends a dialog button click to the set-time fragment's onLocationDialogResult, using the
 * fragment given to create.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.DialogInterface;

final class SetTimeNegativeListener implements DialogInterface.OnClickListener {
    private final SetTimeFragmentV2 fragment;

    private SetTimeNegativeListener(SetTimeFragmentV2 setTimeFragmentV2) {
        this.fragment = setTimeFragmentV2;
    }

    public static DialogInterface.OnClickListener create(SetTimeFragmentV2 setTimeFragmentV2) {
        return new SetTimeNegativeListener(setTimeFragmentV2);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is Android's identifier for the pressed button, and both it and the dialog pass
        // through unchanged.
        this.fragment.onLocationDialogResult(dialogInterface, which);
    }
}
