/*
 * When the dialog is cancelled, closes it and always finishes the upgrade activity, without
 * checking isUpgradePlugin the way the other listeners do.
 */
package com.qihoo.wallet.plugin;

import android.content.DialogInterface;

/**
 * 允许取消对话框后退出界面
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    private PluginUpgradeActivity activity;

    FinishOnCancelListener(PluginUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.activity.finish();
    }

}
