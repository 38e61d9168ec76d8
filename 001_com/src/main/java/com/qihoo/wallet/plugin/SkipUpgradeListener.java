/*
 * Handles the button that declines an upgrade: it tells the task not to upgrade, closes the
 * dialog, and then either records the skip or leaves.
 */
package com.qihoo.wallet.plugin;

import android.content.DialogInterface;

import com.qihoo.wallet.plugin.core.PluginManager;
import com.qihoo.wallet.plugin.core.PluginUpgradeTask;

/**
 * 取消升级的处理
 */
final class SkipUpgradeListener implements DialogInterface.OnClickListener {
    private PluginUpgradeActivity activity;
    private PluginUpgradeTask task;

    SkipUpgradeListener(PluginUpgradeActivity activity, PluginUpgradeTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.confirmUpgrade(false);
        dialog.dismiss();

        // When upgrading a plugin, the activity stays open and the skip time is saved under its
        // plugin name; otherwise the activity finishes.
        if (this.activity.isUpgradePlugin) {
            PluginManager.saveLastUpgradeTime(this.activity.mPluginName);
        } else {
            this.activity.finish();
        }
    }

}
