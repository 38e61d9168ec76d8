/*
 * Long-running service that owns the push connection. onCreate initializes PushManager and listens
 * for screen on and off so PushCommandHandler can check the client, and onStartCommand hands each
 * intent to PushCommandHandler.handleCommand. The static startPush is the entry point: when
 * foregroundKeepAlive is set it starts a foreground service on Android 8+, and on failure it falls
 * back to a broadcast to PushRemoteReciver. An intent whose action is ACTION_FOREGROUND_KEEP_ALIVE
 * only switches foreground mode using its "enable" extra.
 */
package com.qihoo.pushsdk.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.util.LogUtil;

public class PushService extends Service {

    private static final String TAG = "PushService";

    /**
     * Read by buildForegroundNotification on every foreground start, so later changes apply to the
     * next notification built.
     */
    public static String notificationText = "Message service is running.";
    public static String channelName = "Message Service";
    public static Intent notificationIntent;
    public static int notificationIcon;

    /**
     * Set in onCreate and cleared in onDestroy; stopPushService does nothing while it is null,
     * that is, while the service is not running.
     */
    private static PushService instance;

    private static Intent serviceIntent;

    /**
     * Static, so every startPush call sees the value last set by an ACTION_FOREGROUND_KEEP_ALIVE
     * intent or by direct assignment.
     */
    public static boolean foregroundKeepAlive;

    // 亮屏、灭屏时都检查推送连接
    private final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushCommandHandler.checkPushClient();
        }
    };

    private Notification buildForegroundNotification() {
        if (notificationIntent == null) {
            notificationIntent = new Intent();
        }
        // The channel id is tied to the package. Creating a channel whose id already exists
        // updates it instead of adding another, so rebuilding on each start is harmless.
        String channelId = getPackageName() + "ForegroundService";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        // Android 12+ requires a mutability flag on PendingIntents, hence FLAG_IMMUTABLE there. An
        // empty intent is used when none was configured.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setSmallIcon(notificationIcon).setWhen(System.currentTimeMillis())
                .setContentText(notificationText)
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();
        // Clearing the sound and vibrate default bits keeps the ongoing notification silent.
        notification.defaults &= ~Notification.DEFAULT_SOUND;
        notification.defaults &= ~Notification.DEFAULT_VIBRATE;
        return notification;
    }

    public static void startPush(Context ctx, String action, Bundle bundle){
        //启动Service
        final Intent intent = new Intent(ctx, PushService.class);
        serviceIntent = intent;
        if(action != null)
            intent.setAction(action);

        if(bundle != null)
            intent.putExtras(bundle);

        // startForegroundService obliges the service to call startForeground soon afterwards;
        // onStartCommand does this whenever foregroundKeepAlive is true.
        try {
            if (foregroundKeepAlive) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogUtil.debug(TAG,"startForegroundService");
                    ctx.startForegroundService(intent);
                } else {
                    LogUtil.debug(TAG,"startService");
                    ctx.startService(intent);
                }
            } else {
                LogUtil.debug(TAG,"startService");
                ctx.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.error(TAG,"startService:"+e.toString());
            //启动失败时改用广播
            PushRemoteReciver.sendRemoteBroadcast(ctx, action, bundle);
        }
    }

    public static void stopPushService(Context context) {
        if (instance != null) {
            instance.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate");
        instance = this;
        PushManager.init(getApplicationContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenStateReceiver, filter, 4);
        } else {
            registerReceiver(screenStateReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG,"onDestroy，sStoped："+PushCommandHandler.getEnabled());
        instance = null;
        // unregisterReceiver throws if the receiver is not registered. The exception is ignored so
        // that super.onDestroy still runs.
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "onStartCommand() foregroundKeepAlive=" + foregroundKeepAlive);
        if (intent != null) {
            // Disabling keep-alive stops the whole service rather than only leaving the
            // foreground.
            if (TextUtils.equals(intent.getAction(), PushCommandHandler.ACTION_FOREGROUND_KEEP_ALIVE)) {
                foregroundKeepAlive = intent.getBooleanExtra("enable", false);
                if (foregroundKeepAlive) {
                    // Both branches use id 124, so repeated starts replace one notification
                    // instead of adding another.
                    startForeground(124, buildForegroundNotification());
                } else {
                    stopSelf();
                }
            } else {
                if (foregroundKeepAlive) {
                    startForeground(124, buildForegroundNotification());
                }
                PushCommandHandler.handleCommand(this,intent);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
