/*
 * Singleton dialog listener that holds no fragment reference and hands the dialog and the clicked
 * index to the static DeviceBindingFragmentV2.onDialogDismissed.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.content.DialogInterface;

final class DeviceBindingDialogClickListener implements DialogInterface.OnClickListener {
    private static final DeviceBindingDialogClickListener INSTANCE = new DeviceBindingDialogClickListener();

    private DeviceBindingDialogClickListener() {
    }

    public static DialogInterface.OnClickListener instance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the button constant or item position that Android passes for the click.
        DeviceBindingFragmentV2.onDialogDismissed(dialogInterface, which);
    }
}
