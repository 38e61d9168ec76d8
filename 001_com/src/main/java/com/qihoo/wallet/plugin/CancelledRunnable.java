/*
 * Hands a download task to the upgrade activity's cancellation handler, so that running this on
 * the UI thread calls onCancelledUi with the task captured at construction.
 */
package com.qihoo.wallet.plugin;

import com.qihoo.wallet.plugin.core.DownloadTask;

/**
 * 取消
 * cancelled for running on ui thread.
 */
final class CancelledRunnable implements Runnable {
    private PluginUpgradeActivity activity;
    private DownloadTask task;

    CancelledRunnable(PluginUpgradeActivity activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        this.activity.onCancelledUi(this.task);
    }

}
