/*
 * Builds download notifications by hand with a custom RemoteViews layout. Chained setters store
 * the title, text, icon, flags and progress in fields. Every notify call rebuilds the whole
 * Notification from the current values, so settings carry over between calls on one instance. The
 * usual order is notifyStartDownload, then updateProgress, then notifyComplete or notifyFail, all
 * keyed by an id the caller supplies.
 */
package com.qihoo.smarthome.app.features.mycenter.appupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.qihoo.smarthome.R;

import java.io.File;

public class DownloadNotification {
    private Context mContext;
    private NotificationManager mNM;

    private String mTitle;
    private String mText;
    private int mIconId;
    private PendingIntent mContentIntent;
    private PendingIntent mDownloadingIntent;
    private int mFlags;
    private int mMax;
    private int mProgress;
    private boolean mDone;
    private PendingIntent mInstallIntent;
    /**
     * Captured once at construction and reused by every notify, so the shown time stays that of
     * the download start.
     */
    private long mWhen;

    public DownloadNotification(Context context, File target) {
        mContext = context;
        mNM = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mIconId = android.R.drawable.stat_sys_download;
        mMax = 0;
        mProgress = 0;
        // Content intent used while downloading; it wraps an intent with no target.
        mDownloadingIntent = PendingIntent.getActivity(mContext, 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mDone = false;
        mWhen = System.currentTimeMillis();
    }

    public DownloadNotification setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DownloadNotification setIcon(int iconId) {
        mIconId = iconId;
        return this;
    }

    /**
     * Also refreshes the percent text when max is non-zero: max 200 and progress 50 give
     * 50*100/200 = 25, shown as "25%". A max of 0 leaves the text as it is.
     */
    public DownloadNotification setProgress(int max, int progress) {
        mMax = max;
        mProgress = progress;
        if (max != 0) {
            mText = progress * 100 / max + "%";
        }
        return this;
    }

    public DownloadNotification setOngoing(boolean val) {
        setFlag(Notification.FLAG_ONGOING_EVENT, val);
        return this;
    }

    public DownloadNotification setContentIntent(PendingIntent intent) {
        mContentIntent = intent;
        return this;
    }

    public DownloadNotification setAutoCancel(boolean val) {
        setFlag(Notification.FLAG_AUTO_CANCEL, val);
        return this;
    }

    public DownloadNotification setText(String text) {
        mText = text;
        return this;
    }

    public void updateProgress(int id, int total, int cur) {
        this.setProgress(total, cur).notify(id);
    }

    public void notifyStartDownload(int id) {
        mDone = false;
        this.setContentIntent(mDownloadingIntent).setProgress(100, 0).setOngoing(true).notify(id);
    }

    /**
     * Because setProgress skips the text when max is 0, setProgress(0, 0) clears the bar and keeps
     * the completion text set just before it.
     */
    public void notifyComplete(int id, String text) {
        mDone = true;
        this.setIcon(android.R.drawable.stat_sys_download_done).setText(text)
                .setProgress(0, 0).setOngoing(false)
                .setContentIntent(mInstallIntent).notify(id);
    }

    public void notifyFail(int id) {
        mDone = false;
        this.setIcon(android.R.drawable.stat_sys_download_done)
                .setText(mContext.getString(R.string.download_failed)).setProgress(0, 0).setOngoing(false).setAutoCancel(true)
                .notify(id);
    }

    public void notify(int id) {
        Notification n = new Notification();
        n.icon = mIconId;
        n.tickerText = mTitle;
        n.contentIntent = mContentIntent;
        n.flags = mFlags;
        n.when = mWhen;

        RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_download);
        view.setTextViewText(R.id.title, mTitle);
        view.setTextViewText(R.id.percent, mText);
        view.setImageViewResource(R.id.icon, mIconId);
        // A progress of 0 makes the bar indeterminate, which is how the start notification
        // appears.
        view.setProgressBar(R.id.progress, mMax, mProgress, mProgress == 0);

        n.contentView = view;
        mNM.notify(id, n);
    }

    public void cancel(int id) {
        mNM.cancel(id);
    }

    /**
     * Sets or clears one bit and leaves the rest; for example, clearing FLAG_ONGOING_EVENT keeps
     * FLAG_AUTO_CANCEL.
     */
    private void setFlag(int mask, boolean value) {
        if (value) {
            mFlags |= mask;
        } else {
            mFlags &= ~mask;
        }
    }
}
