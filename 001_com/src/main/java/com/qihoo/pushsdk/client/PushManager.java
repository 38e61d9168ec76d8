/*
 * Static entry point for apps. init stores the context, starts logging and applies a PushConfig.
 * The start, stop, check and file-log calls each send PushService an action plus a Bundle, which
 * PushCommandHandler reads in the service. init runs once per process; later calls return at once.
 */
package com.qihoo.pushsdk.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.pushsdk.local.PushTermAgent;

import app.util.AndroidUtils2;
import app.util.ContextHolder;
import app.util.LogUtil;

public class PushManager {

    /**
     * setClient stores this only in the main process; in other processes the call is ignored.
     */
    private static PushEventListener listener;
    private static boolean initialized;
    private static PushConfig config;
    private static String uid;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        ContextHolder.setContext(context);
        LogUtil.init(ContextHolder.getContext());
        // getConfig returns null until init has created the default config here.
        if (config == null) {
            config = new PushConfig();
        }
        config.apply();
    }

    public static void setClient(PushEventListener listener) {
        if (AndroidUtils2.isMainProcess(ContextHolder.getContext())) {
            PushManager.listener = listener;
        }
    }

    public static void startPush(Context context, String productName, String uid) {
        // A null or empty uid sends nothing and leaves the stored uid unchanged.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        PushManager.uid = uid;
        Bundle data = new Bundle();
        // These keys match the extras that PushCommandHandler.startPushFromIntent reads.
        data.putString("uid", uid);
        data.putString("productName", productName);
        PushService.startPush(context, PushCommandHandler.ACTION_START_PUSH, data);
    }

    public static void stopPush(Context context) {
        PushManager.uid = null;
        PushService.startPush(context, PushCommandHandler.ACTION_STOP_PUSH, null);
    }

    /** Turns the push log file on or off here and, through the ToggleFileLog command, in the push service. */
    public static void setFileLog(boolean enable) {
        LogUtil.setFileLogEnabled(enable);
        Bundle data = new Bundle();
        data.putSerializable("cmd", PushTermAgent.CrossProcessCmd.ToggleFileLog);
        data.putStringArray("args", new String[]{String.valueOf(enable)});
        PushService.startPush(ContextHolder.getContext(), PushCommandHandler.ACTION_CMD, data);
    }

    public static void checkConnection(Context context) {
        PushService.startPush(context, PushCommandHandler.ACTION_CHECK_CONN, null);
    }

    public static void stopService(Context context) {
        PushService.stopPushService(context);
    }

    public static PushConfig getConfig() {
        return config;
    }

    public static PushEventListener getClient() {
        return listener;
    }

    public static String getVersion() {
        return "1.21";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public interface PushEventListener {
        void onConnected();

        void onRestart();

        void onResponseStatus(int state);

        void onConnectError(int reason);

        void onConnectCanceled();

        void onMessage(String messageId, String message);
    }
}
