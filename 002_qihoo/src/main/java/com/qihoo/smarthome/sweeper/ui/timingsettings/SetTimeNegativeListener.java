package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.content.DialogInterface;

/**
 * Dialog negative-button listener that hands the dialog and button id to the time fragment.
 */
final /* synthetic */ class SetTimeNegativeListener implements DialogInterface.OnClickListener {
    private final SetTimeFragmentV2 arg$1;

    private SetTimeNegativeListener(SetTimeFragmentV2 setTimeFragmentV2) {
        this.arg$1 = setTimeFragmentV2;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SetTimeFragmentV2 setTimeFragmentV2) {
        return new SetTimeNegativeListener(setTimeFragmentV2);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        this.arg$1.onLocationDialogResult(dialogInterface, which);
    }
}
