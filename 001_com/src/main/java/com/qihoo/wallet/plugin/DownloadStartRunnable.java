/*
 * Carries a download task and its total byte count to the upgrade activity, so that running this
 * on the UI thread calls onDownloadStartUi with both values fixed at construction.
 */
package com.qihoo.wallet.plugin;

import com.qihoo.wallet.plugin.core.DownloadTask;

/**
 * 下载开始
 * start for running on ui thread.
 */
final class DownloadStartRunnable implements Runnable {
    private PluginUpgradeActivity activity;
    private DownloadTask task;
    private long totalSize;

    DownloadStartRunnable(PluginUpgradeActivity activity, DownloadTask task, long totalSize) {
        this.activity = activity;
        this.task = task;
        this.totalSize = totalSize;
    }

    @Override
    public final void run() {
        this.activity.onDownloadStartUi(this.task, this.totalSize);
    }

}
