/*
 * Handles the confirming button of the upgrade prompt by telling the upgrade task to go ahead,
 * opening the downloading dialog and then closing the prompt.
 */
package com.qihoo.wallet.plugin;

import android.content.DialogInterface;

import com.qihoo.wallet.plugin.core.PluginUpgradeTask;
import com.qihoo.wallet.plugin.core.PluginVersion;

/**
 * 开始升级的处理
 */
final class ConfirmUpgradeListener implements DialogInterface.OnClickListener {
    private PluginUpgradeActivity activity;
    private PluginUpgradeTask task;
    private PluginVersion version;

    ConfirmUpgradeListener(PluginUpgradeActivity activity, PluginUpgradeTask task, PluginVersion version) {
        this.activity = activity;
        this.task = task;
        this.version = version;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.confirmUpgrade(true);
        // The downloading dialog starts at zero bytes of the version's size, so the bar stays
        // empty until the first progress update arrives.
        this.activity.showDownloadingDialog(this.version.getSize(), 0L);
        dialog.dismiss();
    }

}
