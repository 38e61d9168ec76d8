/*
 * Handles a dialog button by closing the dialog and finishing the activity, unless the activity is
 * upgrading a plugin.
 */
package com.qihoo.wallet.plugin;

import android.content.DialogInterface;

/**
 * 对话框点击后，非升级插件时退出界面
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private PluginUpgradeActivity activity;

    FinishOnClickListener(PluginUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // In the plugin-upgrade case the activity stays open after the click, so the flow there
        // can go on.
        if (!this.activity.isUpgradePlugin) {
            this.activity.finish();
        }
    }

}
