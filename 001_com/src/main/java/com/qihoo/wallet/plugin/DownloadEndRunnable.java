/*
 * Hands a finished download task to the upgrade activity, so that running this on the UI thread
 * calls onDownloadEndUi with the task given at construction.
 */
package com.qihoo.wallet.plugin;

import com.qihoo.wallet.plugin.core.DownloadTask;

/**
 * 下载结束
 * end for running on ui thread.
 */
final class DownloadEndRunnable implements Runnable {
    private PluginUpgradeActivity activity;
    private DownloadTask task;

    DownloadEndRunnable(PluginUpgradeActivity activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        this.activity.onDownloadEndUi(this.task);
    }

}
