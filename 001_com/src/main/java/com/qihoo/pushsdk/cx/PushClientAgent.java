/*
 * Public entry point the host app calls to configure and drive push. init copies a PushConfig into
 * the static settings of the logging, stack, keepalive and service classes. start, stop, checkConn
 * and the cross-process commands each pack an action, plus an optional Bundle, into
 * PushService.startService, and PushClientHolder.handleCommand acts on those actions. init must
 * run first, because every other method reads AppContext or sPushConfig.
 */
package com.qihoo.pushsdk.cx;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.cx.keepalive.PushKeepaliveManager;
import com.qihoo.pushsdk.keepalive.account.AccountHelper;
import com.qihoo.pushsdk.local.PushTermAgent;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;

public class PushClientAgent {

    private static final String Tag = "PushClientAgent";

    /**
     * Holds the last non-empty uid passed to start, and stop clears it. Because the field is
     * static, getCurrentUid returns the same value on every instance.
     */
    private static String mUid;

    /**
     * Set by init and null until then. PushClientHolder reads and changes this same object when it
     * handles commands in the push process.
     */
    private static PushConfig sPushConfig;

    /**
     * Callbacks for the host app; this class only stores the listener.
     */
    public interface PushListener {
        void onMessageArrived(final String msg, String msgId);

        void onNeedRestart();

        void onConnected();

        void onConnectFailed();
    }

    private static PushListener sPushListener;

    /**
     * The listener is stored only when this is called in the main process; elsewhere the call is
     * ignored and getPushListener keeps its earlier value, null by default. AppContext must
     * already hold a context, so call this after init.
     */
    public static void setPushListener(PushListener listener) {
        if (AndroidUtils.isMainProcess(AppContext.getContext())) {
            sPushListener = listener;
        }
    }

    public static PushListener getPushListener() {
        return sPushListener;
    }

    /**
     * Each config field is copied into the static setting of the class that uses it. The single
     * heartBeatTimeout is applied alike to the wifi, wap and other-network remote-check timeouts.
     */
    public static void init(Context context, PushConfig pushConfig) {
        AppContext.setContext(context);
        LogUtils.initFileLog(AppContext.getContext());
        ConfigPreferences.init(context);
        sPushConfig = pushConfig;

        ConfigDispatcher.setTestServer(pushConfig.testServer);
        LogUtils.setLogcatLog(pushConfig.logcatLog);
        LogUtils.setFileLog(pushConfig.fileLog);
        LogUtils.setFileLogPath(pushConfig.filelogPath);
        StackConfig.getInstance().setWifiRemoteCheckTimeOut(pushConfig.heartBeatTimeout);
        StackConfig.getInstance().setWapRemoteCheckTimeOut(pushConfig.heartBeatTimeout);
        StackConfig.getInstance().setOtherRemoteCheckTimeOut(pushConfig.heartBeatTimeout);

        PushKeepaliveManager.JOB_REBOOT_ENABLE = pushConfig.bootKeepAlive;
        PushKeepaliveManager.JOB_ENABLE = pushConfig.jobKeepAlive;
        PushKeepaliveManager.ACCOUNT_ENABLE = pushConfig.accountKeepAlive;
        AccountHelper.sUsername = pushConfig.accountName;

        // The config value is passed to ConfigPreferences as the fallback and replaced with what
        // it returns. setForegroundServiceKeepLive writes that store, so a runtime choice survives
        // the next init, and the config object is updated so later reads agree.
        pushConfig.foregroundKeepAlive = ConfigPreferences.getForgroundKeepalive(pushConfig.foregroundKeepAlive);
        PushService.forgroundKeepalive = pushConfig.foregroundKeepAlive;
        PushService.sNotificationIconResId = pushConfig.notificationIconResId;
        PushService.sNotificationChannelName = pushConfig.notificationChannelName;
        PushService.sNotificationMsg = pushConfig.notificationMsg;
        PushService.sNotificationPendingIntent = pushConfig.notificationPendingIntent;
        // A null or empty URL leaves the dispatcher URL as it was.
        if (!TextUtils.isEmpty(pushConfig.dispatcherServerUrl)) {
            ConfigDispatcher.setServerUrl(pushConfig.dispatcherServerUrl);
        }
        if (LogUtils.isDebug()) {
            LogUtils.d(Tag, "init sdk_v:" + getSDKVersion() + "\n defaultPushConfig:" + pushConfig.toString());
        }
    }

    public String getCurrentUid() {
        return mUid;
    }

    public static PushConfig getPushConfig() {
        return sPushConfig;
    }

    private static final String version = "1.7"; // sdk版本号

    public static String getSDKVersion() {
        return version;
    }

    /**
     * A null or empty uid makes the call a no-op: nothing is stored and no service start is sent.
     * Otherwise uid and productName go under the extra keys that handleCommand reads for
     * ACTION_START_PUSH. Job and account keepalive are then switched to the flags init copied in.
     */
    public static void start(Context context, String productName, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            mUid = uid;
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("productName", productName);
            PushService.startService(context, PushClientHolder.ACTION_START_PUSH, bundle);
            PushKeepaliveManager.getInstance(AppContext.getContext()).enableJobServiceKeepAlive(PushKeepaliveManager.JOB_ENABLE);
            PushKeepaliveManager.getInstance(AppContext.getContext()).enableAccountSyncKeepAlive(PushKeepaliveManager.ACCOUNT_ENABLE);
        }
    }

    /**
     * Clears the uid before asking the service to stop, then stops the local service too. Unlike
     * start, it leaves the keepalive switches alone.
     */
    public static void stop(Context context) {
        mUid = null;
        PushService.startService(context, PushClientHolder.ACTION_STOP_PUSH, null);
        // stop local service
        PushLocalService.stopService(context);
    }

    /**
     * The push side runs PushClientHolder.checkConn, which asks for a restart when no client is
     * working.
     */
    public static void checkConn(Context context) {
        PushService.startService(context, PushClientHolder.ACTION_CHECK_CONN, null);
    }

    public static void setConfigUserName(String userName) {
        ConfigPreferences.setConfigUserName(userName);
    }

    /**
     * The flag is applied in the calling process first. Outside the push process it is also sent
     * as a ToggleFileLog command, carried as a string that the handler parses back with
     * Boolean.valueOf.
     */
    public static void setFileLog(boolean enable) {
        Log.d("", "setFileLog:" + enable);
        LogUtils.setFileLog(enable);
        if (!AndroidUtils.isPushProcess(AppContext.getContext())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("cmd", PushTermAgent.CrossProcessCmd.ToggleFileLog);
            bundle.putStringArray("args", new String[]{String.valueOf(enable)});
            PushService.startService(AppContext.getContext(), PushClientHolder.ACTION_CMD, bundle);
        }
    }

    /**
     * Only the bare host is sent; the handler adds the scheme and path. String.valueOf turns a
     * null host into the text "null".
     */
    public static void changeDispatcherHost(String dispatcherHost) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cmd", PushTermAgent.CrossProcessCmd.ChangeDispatcherHost);
        bundle.putStringArray("args", new String[]{String.valueOf(dispatcherHost)});
        PushService.startService(AppContext.getContext(), PushClientHolder.ACTION_CMD, bundle);
    }


    /**
     * 设置账号保活
     */

    public static void setAccountKeepLive(boolean enable, String accountName, boolean openAccountSyncAuto) {
        // Changes the static flags and the account name in this process only, then applies the
        // enable flag at once; nothing is sent to the push process.
        PushKeepaliveManager.ACCOUNT_ENABLE = enable;
        PushKeepaliveManager.OPEN_ACCOUNT_SYCNC_AUTO = openAccountSyncAuto;
        AccountHelper.sUsername = accountName;
        Context context = AppContext.getContext().getApplicationContext();
        PushKeepaliveManager.getInstance(AppContext.getContext()).enableAccountSyncKeepAlive(enable);
    }

    /**
     * The notification settings travel in the Bundle so the push process can copy them into its
     * own PushService fields. The enable flag is also saved to ConfigPreferences, where init in
     * any process reads it back.
     */
    public static void setForegroundServiceKeepLive(boolean enable, int notificationIconResId, String notificationChannelName, String notificationMsg, Intent notificationPendingIntent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cmd", PushTermAgent.CrossProcessCmd.ToggleForegroundService);
        bundle.putBoolean("enable", enable);
        bundle.putInt("notificationIconResId", notificationIconResId);
        bundle.putString("notificationChannelName", notificationChannelName);
        bundle.putString("notificationMsg", notificationMsg);
        bundle.putParcelable("notificationPendingIntent", notificationPendingIntent);
        PushService.startService(AppContext.getContext(), PushClientHolder.ACTION_CMD, bundle);
        //多进程存储，存到用户的preferences
        ConfigPreferences.setForgroundKeepalive(enable);
    }


    /**
     * 账户保活是否设置成功
     */
    public static boolean isAccountKeepLiveWork() {
        // Reads a stored flag rather than checking the account directly.
        return ConfigPreferences.getIsAccountAddSucessed();
    }


    /**
     * Returns whether the app was already exempt before the call. If it was not, the system
     * request screen opens (only when an activity resolves it), but false is still returned
     * because the user's answer is not awaited. Any exception is printed and the value read so far
     * is returned.
     */
    @TargetApi(23)
    public static boolean ignoreBatteryOptimization(Context context) {

        boolean hasIgnored = false;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            hasIgnored = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            if (!hasIgnored) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is needed because the context passed in may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasIgnored;
    }

}
