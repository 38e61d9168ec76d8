/*
 * Posts app notifications on the channel "smarthome_id", which the constructor creates on API 26
 * and later. Each public show method builds an intent, or takes a PendingIntent, and posts under
 * its own fixed id, so a new notice of the same kind replaces the last one. showNotification is
 * the shared path: it wraps the intent in a PendingIntent whose request code is the id. It adds
 * sound or vibration only when minIntervalMs has passed since the last alert. The singleton keeps
 * the first Context passed to getInstance.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.ui.SplashActivity;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;

import app.launcher.ActivityLauncher;

import app.sweeper.DensityUtil;

public class NotificationHelper {
    /**
     * Public and static, so other code can change the quiet window for every kind of notice.
     */
    public static long minIntervalMs = 60000;
    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Shared by all notice kinds, so a sound from one kind silences the next within the window.
     */
    private long lastAlertTime = 0;

    private NotificationHelper(Context ctx) {
        this.context = ctx;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("smarthome_id", "Sweeper", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static NotificationHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new NotificationHelper(ctx);
        }
        return instance;
    }

    private static NotificationHelper instance;

    private void showNotification(CharSequence title, CharSequence content, Intent intent, int notifyId, boolean sound, boolean vibration) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "smarthome_id");

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        // Using notifyId as the request code keeps each kind's PendingIntent apart.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one, and API 31 and later need a
        // mutability flag, here IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // sound and vibration are rate-limited by minIntervalMs
        boolean needUpdateAlertTime = false;
        long now = System.currentTimeMillis();
        // Example: with 60000 ms, an alert at 10000 and a new notice at 50000 gives 40000, not
        // above 60000, so the notice is silent; at 80000 it would sound.
        if (sound && now - lastAlertTime > minIntervalMs) {
            Uri uri = getAlertSoundUri();
            if (uri != null) {
                notification.sound = uri;
            } else {
                // Falls back to the default sound flag when no ringtone URI is returned.
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            needUpdateAlertTime = true;
        }
        if (vibration && now - lastAlertTime > minIntervalMs) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            needUpdateAlertTime = true;
        }
        if (needUpdateAlertTime) {
            // Updated only when an alert was added, so silent notices do not move the window.
            lastAlertTime = System.currentTimeMillis();
        }
        notificationManager.notify(notifyId, notification);
    }

    public void showMultiLoginNotification(String title, String content) {
        Intent intent = new Intent();
        // A running app opens the main screen; otherwise the splash screen comes first.
        if (DensityUtil.isAppRunning(context)) {
            intent.setClass(context, MainEntryActivityV2.class);
        } else {
            intent.setClass(context, SplashActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The content travels only as an extra for the dialog; the notice body itself is empty.
        intent.putExtra("show_multi_login_dialog", content);
        intent.putExtra("show_multi_login_dialog_title", title);
        showNotification(title, "", intent, 8739, true, false);
    }

    /**
     * A message-center message (push): opens the app as showMultiLoginNotification does.
     */
    public void showSystemMessageNotification(String title, String content) {
        Intent intent = new Intent(context, DensityUtil.isAppRunning(context) ? MainEntryActivityV2.class : SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        showNotification(title, content, intent, 8741, true, false);
    }

    public void showPendingNotification(String title, String content, PendingIntent pendingIntent, long time) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "smarthome_id");

        builder.setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(content)).setContentText(content)
                .setContentIntent(pendingIntent).setWhen(time).setAutoCancel(true).setOngoing(false)
                .setDefaults(2)
                .setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = builder.build();
        notificationManager.notify(8742, notification);
    }

    public void showShareInviteNotification(String title, String content, int type, String sn, String nickname) {
        Intent invite = ActivityLauncher.intentFor(context, "share_device_invite_dialog");
        // Nothing is posted when no intent is found for the invite dialog.
        if (invite != null) {
            invite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            invite.putExtra("receivedeviceshare", "receivedeviceshare");
            invite.putExtra("type", type);
            invite.putExtra("nickname", nickname);
            invite.putExtra("sn", sn);
            invite.putExtra("devtype", "3");
            showNotification(title, content, invite, 8740, true, false);
        }
    }

    public Uri getAlertSoundUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
