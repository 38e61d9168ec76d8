/*
 * Uploads pending statistics when a network or screen-on callback reports that the network is
 * available. Both callbacks go through sendPendingData, which stops when reporting is disabled or
 * restricted and acts only when the stored StartDate has changed. It then refreshes the session
 * and either retries a failed upload or, after a one-second pause, uploads whatever DataRecorder
 * holds. It shares the static uploading, uploadFailed and sessionStartTime fields with
 * QHStatAgent.
 */
package com.qh360.fdc.report;

import android.content.Context;

import com.qh360.fdc.report.common.DateStore;
import com.qh360.fdc.report.common.Logger;
import com.qh360.fdc.report.common.NetworkMonitor;
import com.qh360.fdc.report.common.SessionStore;
import com.qh360.fdc.report.data.DataRecorder;

// 网络监听结果发送数据
final class NetworkListener implements NetworkMonitor.Callback {
    /**
     * Context for every store and upload call; QHStatAgent.init passes the application context
     * here.
     */
    final Context context;

    NetworkListener(Context c) {
        this.context = c;
    }

    @Override
    public final void onScreenOff() {
    }

    @Override
    public final void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
        Logger.debug("QHStatAgent",
                "onConnectivityChanged:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
        if (networkIsAvailable) {
            sendPendingData();
        }

    }

    @Override
    public final void onScreenOn(boolean networkIsAvailable, int networkClass) {
        Logger.debug("QHStatAgent", "onScreenOn:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
        if (networkIsAvailable) {
            sendPendingData();
        }

    }

    private void sendPendingData() {
        if (SdkSwitch.isReportDisabled(context)) {
            return;
        }
       if(SdkSwitch.isRestricted(context)){
           return;
       }
        boolean isNewSession = DateStore.hasDateChanged(context, DateStore.DateKey.StartDate.name());
        if (isNewSession) {
            SessionStore.updateSession(context, QHStatAgent.sessionStartTime);

            // If LastSendDate is unchanged, an upload happens only when QHStatAgent.uploadFailed
            // is set, and the uploading flag keeps this path from starting a second upload while
            // one is running.
            boolean hasData = DateStore.hasDateChanged(context, DateStore.DateKey.LastSendDate.name());
            if (!hasData) {
                if (QHStatAgent.uploadFailed) {
                    Logger.debug("QHStatAgent", "立即上报");
                    if (QHStatAgent.uploading) {
                        return;
                    }

                    QHStatAgent.uploading = true;
                    Logger.upload(context, isNewSession);
                    QHStatAgent.uploading = false;
                }
            } else {
                try {
                    // Waits one second before checking the recorder; an interrupt or any other
                    // Throwable skips the upload without logging.
                    Thread.sleep(1000L);
                    if (!DataRecorder.isEmpty(context)) {
                        Logger.debug("QHStatAgent", "has data, starting...");
                        Logger.upload(context, false);
                    }
                } catch (Throwable ex) {
                    return;
                }
            }
        }

    }
}
