/*
 * Decides, on foreground-watcher callbacks, whether stored statistics should be sent now.
 * ForegroundWatcher calls onNetworkChanged or onVisibilityChanged, and when the first argument is
 * true both lead to uploadIfNeeded. That method reads the safe-mode state from QHConfig2, the
 * session and failure flags from QHStatAgent, and the stored dates from PreferenceStore before it
 * calls CommonUtil.startReporting.
 */
package com.qihoo.adsdk.report;

import android.content.Context;

import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.util.PreferenceStore;
import com.qihoo.adsdk.report.common.SessionHelper;

import app.config.ForegroundWatcher;

import reporting.LocalFileStore;

public final class ConnectivityListener implements ForegroundWatcher.ForegroundCallback {
    public final Context context;

    public ConnectivityListener(Context context) {
        this.context = context;
    }

    /**
     * Returns without sending while either safe-mode setting is on, or before a StartDate key
     * exists. With no LastSendDate yet, it reports only after a failed upload, and it uses the
     * reportingImmediately flag to skip a second entry. Otherwise it waits one second, then
     * reports only if LocalFileStore holds pending data.
     */
    public final void uploadIfNeeded() {
        if (QHConfig2.isSafeModeOn(this.context)) {
            return;
        }
        if (QHConfig2.isSafeModeSwitch(this.context)) {
            return;
        }

        if (!PreferenceStore.hasKey(this.context, PreferenceStore.TimeKey.StartDate.name())) {
            return;
        }

        SessionHelper.setSessionStartTime(this.context, QHStatAgent.getSessionStartTime());

        if (!PreferenceStore.hasKey(this.context, PreferenceStore.TimeKey.LastSendDate.name())) {
            if (QHStatAgent.isUploadFailed()) {
                CommonUtil.logDebug("QHStatAgent", "立即上报");
                if (QHStatAgent.isReportingImmediately()) {
                    return;
                }
                QHStatAgent.setReportingImmediately(true);
                CommonUtil.startReporting(this.context, true);
                QHStatAgent.setReportingImmediately(false);
                return;
            }

        } else {
            try {
                // Blocks the calling thread for one second; any exception here or during reporting
                // is swallowed.
                Thread.sleep(1000);
                if (!LocalFileStore.hasPending(this.context)) {
                    return;
                }
                CommonUtil.logDebug("QHStatAgent", "has data, starting...");
                CommonUtil.startReporting(this.context, false);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onStatusUnchanged() {
    }

    @Override
    public void onNetworkChanged(boolean hasDisplay, int orientation) {
        CommonUtil.logDebug("QHStatAgent", "onConnectivityChanged:networkIsAvailable=" + hasDisplay + ",networkClass=" + orientation);
        if (hasDisplay) {
            uploadIfNeeded();
        }
    }

    @Override
    public void onVisibilityChanged(boolean hasDisplay, int orientation) {
        CommonUtil.logDebug("QHStatAgent", "onScreenOn:networkIsAvailable=" + hasDisplay + ",networkClass=" + orientation);
        if (hasDisplay) {
            uploadIfNeeded();
        }
    }
}
