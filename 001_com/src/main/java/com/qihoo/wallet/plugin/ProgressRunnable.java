/*
 * Carries a snapshot of downloaded and total byte counts to the upgrade activity, so that running
 * this on the UI thread calls onPostProgressUi.
 */
package com.qihoo.wallet.plugin;

import com.qihoo.wallet.plugin.core.DownloadTask;

/**
 * 进度
 * progress for running on ui thread.
 */
final class ProgressRunnable implements Runnable {
    private PluginUpgradeActivity activity;
    private DownloadTask task;
    /**
     * These counts are copied when the runnable is built, so the UI shows the values from posting
     * time even if the download moves on first.
     */
    private long downloaded, total;

    ProgressRunnable(PluginUpgradeActivity activity, DownloadTask task, long downloaded, long total) {
        this.activity = activity;
        this.task = task;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public final void run() {
        this.activity.onPostProgressUi(this.task, this.downloaded, this.total);
    }

}
