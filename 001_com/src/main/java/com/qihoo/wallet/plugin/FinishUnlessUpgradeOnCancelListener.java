/*
 * When the dialog is cancelled, closes it and finishes the upgrade activity, except while
 * isUpgradePlugin is set, when the activity is kept.
 */
package com.qihoo.wallet.plugin;

import android.content.DialogInterface;

/**
 * 无更新情况下，允许取消对话框后退出界面
 */
final class FinishUnlessUpgradeOnCancelListener implements DialogInterface.OnCancelListener {
    private PluginUpgradeActivity activity;

    FinishUnlessUpgradeOnCancelListener(PluginUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        if (!this.activity.isUpgradePlugin) {
            this.activity.finish();
        }
    }

}
