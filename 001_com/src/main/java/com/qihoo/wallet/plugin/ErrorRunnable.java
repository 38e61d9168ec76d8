/*
 * Hands a failed download task to the upgrade activity, so that running this on the UI thread
 * calls onErrorUi with the task given at construction.
 */
package com.qihoo.wallet.plugin;

import com.qihoo.wallet.plugin.core.DownloadTask;

/**
 * 错误
 * error for running on ui thread.
 */
final class ErrorRunnable implements Runnable {
    private PluginUpgradeActivity activity;
    private DownloadTask task;

    ErrorRunnable(PluginUpgradeActivity activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        this.activity.onErrorUi(this.task);
    }

}
