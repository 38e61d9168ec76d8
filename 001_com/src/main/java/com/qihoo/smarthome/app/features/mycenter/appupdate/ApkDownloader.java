/*
 * Downloads an update package into a given file, shows its progress in a system notification, then
 * checks its MD5 and launches the package installer. downloadAPK posts the first notification and
 * streams the HTTP body to disk on an IO thread. It handles each progress value, a failure and
 * completion on the main thread. Every notification uses the same id, so each stage replaces the
 * one before it. The downloading flag is static and shared by all instances, while the finished
 * flag belongs to one instance; only the subscription callbacks change them after a download
 * starts.
 */
package com.qihoo.smarthome.app.features.mycenter.appupdate;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.util.FileIOUtils;
import com.qihoo.smarthome.app.util.MD5Util;
import com.qihoo.smarthome.sweeper.net.download.DownloadApi;
import com.qihoo.smarthome.sweeper.net.download.DownloadService;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

public class ApkDownloader {

    /**
     * Channel id used by every notification built here; on Android O and later it is registered in
     * the constructor before any notify call.
     */
    private static final String CHANNEL_ID = "sweeper_id";

    private Context mContext;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * Passed to every notify call, so the start, progress, success and failure notifications all
     * overwrite one entry.
     */
    private int mId;

    private File mTargetFile;
    private boolean mFinished;
    /**
     * Static, so while one download is running, downloadAPK is rejected on every instance until
     * the error or completion callback clears the flag.
     */
    private static boolean mDownloading;

    public ApkDownloader(Context context, int id, File file, String channelName) {
        mContext = context;
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mId = id;
        mTargetFile = file;
        mFinished = false;

        // Channels exist only from API 26; the platform allows a later instance to register the
        // same channel id again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Sweeper",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Values above 100 are ignored. Exactly 100 builds a new finished notification whose tap
     * launches the installer for the file. Lower values only move the bar on the builder created
     * by startDownNoti, so that method must run first.
     */
    private void updateNotificationProgress(int progress, File file) {
        if (progress > 100)
            return;
        if (progress == 100) {
            builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? R.drawable.plugin_delegate_camera_notify_small_icon : R.mipmap.ic_launcher)
                    .setContentTitle(mContext.getString(R.string.download_finished))
                    .setContentText(mContext.getString(R.string.upgrade_install));

            builder.setAutoCancel(true);
            Uri fileUri = getApkFileUri(file);
            Intent intent = getInstallApkIntent(fileUri);
            // A FileProvider URI cannot be read by other apps without a grant, so every activity
            // that can handle the install intent gets access before the PendingIntent is posted.
            grantUriPermission(intent, fileUri);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

        } else {
            builder.setProgress(100, progress, false);
        }

        manager.notify(mId, builder.build());
    }

    private void grantUriPermission(Intent intent, Uri fileUri) {
        List<ResolveInfo> resInfoList = mContext.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            CLog.d("give permission to package:" + packageName);
            mContext.grantUriPermission(packageName, fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Posts the first notification of a download. Its builder stays in the field and later
     * progress updates reuse it, and tapping it opens the main entry screen.
     */
    private void startDownNoti() {
        Intent mainActIntent = new Intent(mContext, MainEntryActivityV2.class);
        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? R.drawable.plugin_delegate_camera_notify_small_icon : R.mipmap.ic_launcher)
                .setContentTitle(mContext.getString(R.string.upgrade_downloading_title))
                .setContentText(mContext.getString(R.string.upgrade_downloading))
                .setContentIntent(PendingIntent.getActivity(mContext, 0, mainActIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        manager.notify(mId, builder.build());
    }

    /**
     * title and notice are string resource ids; the failure notification replaces whatever was
     * shown under mId and goes away once tapped.
     */
    private void updateFailNotification(int title, int notice) {
        Intent mainActIntent = new Intent(mContext, MainEntryActivityV2.class);
        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? R.drawable.plugin_delegate_camera_notify_small_icon : R.mipmap.ic_launcher)
                .setContentTitle(mContext.getString(title))
                .setContentText(mContext.getString(notice))
                .setContentIntent(PendingIntent.getActivity(mContext, 0, mainActIntent, 0));
        builder.setAutoCancel(true);
        manager.notify(mId, builder.build());
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    /**
     * 下载apk
     */
    @SuppressLint("CheckResult")
    public boolean downloadAPK(String url, String md5) {
        // Returns false with no side effects when a download is already running or url or md5 is
        // empty. Otherwise it returns true at once and reports the outcome only through
        // notifications and the two flags.
        CLog.d("downloadAPK(url=" + url + ", md5=" + md5 + ")");

        if (mDownloading || TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return false;
        }

        // The flag is raised before subscribing, so a second call made before the first response
        // arrives is already rejected.
        mDownloading = true;
        mFinished = false;
        startDownNoti();
        DownloadApi downloadApi = DownloadService.create(DownloadApi.class);
        // The request and the file writing run on an IO thread. concatMap turns the single
        // response into the progress values produced while saving, and observeOn delivers them and
        // the terminal events on the main thread, where the notifications are updated.
        downloadApi.download(url)
                .toObservable()
                .concatMap(new Function<ResponseBody, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(final ResponseBody responseBody) {
                        CLog.d("apply(responseBody=" + responseBody + ")");
                        return FileIOUtils.saveToFileAndClose(responseBody.byteStream(),
                                responseBody.contentLength(), mTargetFile);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) {
                        CLog.d("onNext(progress=" + progress + ")");
                        updateNotificationProgress(progress, mTargetFile);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        updateFailNotification(R.string.download_failed, R.string.download_update_failed);
                        // Clearing the shared flag after a failure lets a later call start a new
                        // download.
                        mDownloading = false;
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Completion posts the finished notification before the checksum is known,
                        // so a mismatch then replaces it with the error notification under the
                        // same id.
                        updateNotificationProgress(100, mTargetFile);
                        //check md5 whether match or not
                        try {
                            String downloadMd5 = MD5Util.md5Hex(mTargetFile);
                            // equalsIgnoreCase keeps the match from depending on the letter case
                            // of the hex digits from the server or from MD5Util.
                            if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(downloadMd5)) {
                                installAPK(mContext, mTargetFile);
                                mDownloading = false;
                                mFinished = true;
                            } else {
                                updateFailNotification(R.string.download_uncorrect_title, R.string.download_uncorrect);
                                mDownloading = false;
                            }
                        } catch (Exception e) {
                            // An exception from hashing is only logged here; installAPK catches
                            // its own failures.
                            e.printStackTrace();
                            CLog.e("complete download apk exception = " + e.toString());
                        }
                    }
                });

        return true;
    }

    /**
     * Starts the installer directly rather than through the notification. Failures are caught and
     * logged, for example when no activity matches or the file lies outside the FileProvider's
     * configured paths.
     */
    public void installAPK(Context context, File file) {
        try {
            context.startActivity(getInstallApkIntent(getApkFileUri(file)));
        } catch (Exception e) {
            e.printStackTrace();
            CLog.e("installAPK Exception:" + e.toString());
        }
    }

    private Intent getInstallApkIntent(Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N on, the URI is a content URI, so the installer needs the read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        return intent;
    }

    private Uri getApkFileUri(File file) {
        Uri updateFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateFileUri = FileProvider.getUriForFile(mContext, "com.qihoo.smarthome.provider", file);
        } else {
            updateFileUri = Uri.fromFile(file);
        }
        return updateFileUri;
    }

}
