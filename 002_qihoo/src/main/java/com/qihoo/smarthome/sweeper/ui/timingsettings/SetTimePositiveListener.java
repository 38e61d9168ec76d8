package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.DialogInterface;

/**
 * Dialog positive-button listener that hands the dialog and button id to the time fragment.
 */
final /* synthetic */ class SetTimePositiveListener implements DialogInterface.OnClickListener {
    private final SetTimeFragmentV2 arg$1;

    private SetTimePositiveListener(SetTimeFragmentV2 setTimeFragmentV2) {
        this.arg$1 = setTimeFragmentV2;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SetTimeFragmentV2 setTimeFragmentV2) {
        return new SetTimePositiveListener(setTimeFragmentV2);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        this.arg$1.onDeleteConfirmed(dialogInterface, which);
    }
}
