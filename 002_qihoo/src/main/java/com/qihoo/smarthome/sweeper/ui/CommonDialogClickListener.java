/*
 * Dialog button handler that keeps a WifiHelper from creation and passes it, with the dialog and
 * button index, to the static BaseTitleFragment.onWifiDialogResult.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.DialogInterface;

import com.qihoo.smarthome.sweeper.common.WifiHelper;

final class CommonDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The handler's only state; it is supplied as the first argument on every click.
     */
    private final WifiHelper wifiHelper;

    private CommonDialogClickListener(WifiHelper wifiHelper) {
        this.wifiHelper = wifiHelper;
    }

    public static DialogInterface.OnClickListener create(WifiHelper wifiHelper) {
        return new CommonDialogClickListener(wifiHelper);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        BaseTitleFragment.onWifiDialogResult(this.wifiHelper, dialogInterface, which);
    }
}
