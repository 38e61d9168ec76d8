/*
 * Hands the upgrade task (not a download task) to the activity after a network failure, so that
 * running this on the UI thread calls onNetworkErrorUi.
 */
package com.qihoo.wallet.plugin;

import com.qihoo.wallet.plugin.core.PluginUpgradeTask;

/**
 * 更新网络失败后的界面描述
 * network error for running on ui thread.
 */
final class NetworkErrorRunnable implements Runnable {
    private PluginUpgradeActivity activity;
    private PluginUpgradeTask task;

    NetworkErrorRunnable(PluginUpgradeActivity activity, PluginUpgradeTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        this.activity.onNetworkErrorUi(this.task);
    }

}
