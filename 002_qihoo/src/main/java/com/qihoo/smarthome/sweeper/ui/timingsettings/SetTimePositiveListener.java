/*
 * Sends a dialog button click to the set-time fragment's onDeleteConfirmed, using the fragment
 * given to create.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.DialogInterface;

final class SetTimePositiveListener implements DialogInterface.OnClickListener {
    private final SetTimeFragmentV2 fragment;

    private SetTimePositiveListener(SetTimeFragmentV2 setTimeFragmentV2) {
        this.fragment = setTimeFragmentV2;
    }

    public static DialogInterface.OnClickListener create(SetTimeFragmentV2 setTimeFragmentV2) {
        return new SetTimePositiveListener(setTimeFragmentV2);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog and the button identifier reach onDeleteConfirmed unchanged; any dismissing
        // or checking of which happens in the fragment.
        this.fragment.onDeleteConfirmed(dialogInterface, which);
    }
}
