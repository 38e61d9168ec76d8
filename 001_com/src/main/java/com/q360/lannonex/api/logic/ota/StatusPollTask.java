/*
 * Runs one delayed status poll, posted by StatusReportCallback when the device reports status 1.
 * It counts the attempt in the manager's retryCount and asks for the status again, or ends polling
 * once the limit is reached.
 */
package com.q360.lannonex.api.logic.ota;

import task.ResultCallback;

class StatusPollTask implements Runnable {
    final StatusReportCallback reportCallback;
    final ResultCallback callback;

    StatusPollTask(StatusReportCallback reportCallback, ResultCallback callback) {
        this.reportCallback = reportCallback;
        this.callback = callback;
    }

    @Override
    public void run() {
        reportCallback.fileCallback.manager.retryCount++;
        // At the 5000 ms delay, 120 runs span about ten minutes. retryCount is only reset in
        // sendUpgradeCommand, so the count carries over between files.
        if (reportCallback.fileCallback.manager.retryCount >= 120) {
            // When groups remain the file fails; on the last file a timeout still completes it.
            if (reportCallback.fileCallback.manager.transIndex < reportCallback.fileCallback.groupCount) {
                reportCallback.fileCallback.manager.onFileFailed(reportCallback.fileInfo);
            } else {
                reportCallback.fileCallback.manager.onFileTransferred(reportCallback.fileCallback.groupCount, reportCallback.fileCallback.otaInfo, reportCallback.fileInfo, reportCallback.fileCallback.fileList, reportCallback.fileCallback.callback);
            }
        } else {
            reportCallback.fileCallback.manager.requestUpgradeStatus(callback);
        }
    }
}
