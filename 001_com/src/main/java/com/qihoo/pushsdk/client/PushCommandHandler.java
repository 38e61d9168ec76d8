/*
 * Runs inside the push service and owns the single static PushClient. handleCommand maps each
 * intent action to starting, stopping, checking or querying that client, or to a cross-process
 * command. Client events arrive through one shared static ClientListener, which forwards messages,
 * bind success, connect errors and cancellations to PushLocalService. A stopped client is never
 * restarted; wherever a fresh start is needed, the old client is stopped and a new PushClient is
 * built with the same listener.
 */
package com.qihoo.pushsdk.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.local.PushTermAgent;

import java.util.Iterator;

import push.config.ConfigDispatcher;
import listener.ClientListener;
import app.message.PushPayload;
import app.message.SweeperMessage;
import app.util.ContextHolder;
import app.util.LogUtil;
import com.qihoo.pushsdk.utils.NetUtils;

public class PushCommandHandler {
    public static String TAG = "PushClientHolder";

    public static String ACTION_START_PUSH = "action_start_push";
    public static String ACTION_STOP_PUSH = "action_stop_push";
    public static String ACTION_CMD = "action_cmd";
    public static String ACTION_CHECK_CONN = "action_check_conn";
    public static String ACTION_ONLY_START_SERVICE = "action_only_start_service";
    public static String ACTION_REQUEST_STATUS = "action_request_status";
    public static String ACTION_FOREGROUND_KEEP_ALIVE = "action_foreground_keep_alive";

    /**
     * Set false when a start command is handled and back to true on stop; read through getEnabled.
     */
    private static boolean enabled = true;

    private static PushClient client;
    private static final ClientListener listener;

    static {
        listener = new ClientListener() {
            @Override
            public boolean onMessage(SweeperMessage message) {
                LogUtil.debug(TAG, "Send broadcast with message");
                try {
                    Iterator<PushPayload> items = message.getPayloads().iterator();
                    while (items.hasNext()) {
                        PushPayload item = items.next();
                        LogUtil.debug(TAG, "PushMessageObserver.PUSH_MESSAGE_RECV");
                        PushLocalService.startServiceOnMessageArrived(ContextHolder.getContext(), new String(item.getContent()), item.getId());
                    }
                    return true;
                } catch (Exception e) {
                    LogUtil.errorWithThrowable(TAG, e.toString(), e);
                }
                return false;
            }

            @Override
            public void onConnectCanceled() {
                LogUtil.debug(TAG, "onConnectCanceled");
                PushLocalService.startServiceOnConnectCanceled(ContextHolder.getContext());
            }

            @Override
            public void onBindSuccess() {
                LogUtil.debug(TAG, "onBindSuccessed");
                PushLocalService.startServiceOnBindSuccess(ContextHolder.getContext());
            }

            @Override
            public void onConnectFailed(int reason) {
                LogUtil.debug(TAG, "onConnectCanceled");
                PushLocalService.startServiceOnConnectError(ContextHolder.getContext(), reason);
            }
        };
    }

    /**
     * If no client is working and the network is up, it asks PushLocalService to restart. With no
     * network it does nothing.
     */
    public static void checkPushClient() {
        if (client != null && client.isWorking()) {
            LogUtil.debug(TAG, " check: push client is still working");
        } else {
            boolean isNetwork = NetUtils.networkIsConnected(ContextHolder.getContext());
            LogUtil.debug(TAG, " check: push client is not working isNetWork:" + isNetwork);
            if (isNetwork) {
                PushLocalService.startServiceForRestart(ContextHolder.getContext());
            }
        }
    }

    /**
     * Runs a command read from the cmd and args extras; an absent cmd or one not listed here does
     * nothing.
     */
    private static void handleCmd(Intent intent) {
        PushTermAgent.CrossProcessCmd cmd = (PushTermAgent.CrossProcessCmd) intent.getSerializableExtra("cmd");
        String[] args = intent.getStringArrayExtra("args");
        if (cmd == null) {
            return;
        }
        switch (cmd) {
            case UpdateAPPForegroundState:
                // A stopped client cannot start again, so it is replaced by a new one with the
                // same uid. With no client, nothing happens.
                if (client != null) {
                    String uid = client.getUid();
                    client.stopPush();
                    client = new PushClient(uid, listener);
                    client.startPush();
                }
                break;
            case ToggleFileLog: {
                if (args != null && args.length > 0) {
                    // parseBoolean yields true only for "true" in any letter case; any other text
                    // turns the file log off.
                    boolean enable = Boolean.parseBoolean(args[0]);
                    PushManager.getConfig().fileLogEnabled = enable;
                    LogUtil.setFileLogEnabled(enable);
                } else {
                    LogUtil.debug(TAG, "ToggleFileLog: args is empty");
                }
                break;
            }
            case ChangeDispatcherUrl: {
                if (args != null && args.length > 0) {
                    String url = args[0];
                    ConfigDispatcher.setDispatchUrl(url);
                    LogUtil.debug(TAG, "ChangeDispatcherUrl:" + url);
                } else {
                    LogUtil.debug(TAG, "ChangeDispatcherUrl: args is empty");
                }
                break;
            }
        }
    }

    public static void handleCommand(Context context, Intent intent) {
        LogUtil.debug(TAG, "handleCommand");
        // A null intent or action is handled as a connection check.
        if (intent == null || intent.getAction() == null) {
            checkPushClient();
            return;
        }
        String action = intent.getAction();
        LogUtil.debug(TAG, "handleCommand，action：" + action);
        if (ACTION_START_PUSH.equals(action)) {
            startPushFromIntent(context, intent);
        } else if (ACTION_STOP_PUSH.equals(action)) {
            enabled = true;
            if (client != null) {
                client.stopPush();
                client = null;
            }
            PushService.stopPushService(context);
        } else if (ACTION_CMD.equals(action)) {
            handleCmd(intent);
        } else if (ACTION_CHECK_CONN.equals(action)) {
            checkPushClient();
        } else if (ACTION_REQUEST_STATUS.equals(action)) {
            reportStatus(context);
        } else if (ACTION_ONLY_START_SERVICE.equals(action)) {
        }
    }

    // status: 0 not started, 1 connecting, 2 connected, 3 waiting to reconnect
    private static void reportStatus(Context context) {
        // The checks run in priority order: connected wins over connecting, and connecting wins
        // over a pending reconnect.
        int status = 0;
        if (client != null) {
            if (client.isConnected()) {
                status = 2;
            } else if (client.getConnecting()) {
                status = 1;
            } else if (client.isReconnecting()) {
                status = 3;
            } else {
                status = 0;
            }
        }
        PushLocalService.startServiceResponseStatus(context, status);
    }

    /**
     * Stores productName in StackConfig. It keeps the current client only if it has the same uid
     * and is working; otherwise it replaces it with a fresh client. TextUtils.equals treats two
     * null uids as equal. The service is started with ACTION_ONLY_START_SERVICE in every case.
     */
    private static void startPushFromIntent(Context context, Intent intent) {
        enabled = false;
        String productName = intent.getStringExtra("productName");
        String uid = intent.getStringExtra("uid");
        LogUtil.debug(TAG, "startPush(uid：" + uid + " productName:" + productName + ")");
        StackConfig.getInstance().setProductName(productName);
        if (client == null) {
            client = new PushClient(uid, listener);
            client.startPush();
        } else if (!TextUtils.equals(uid, client.getUid())) {
            LogUtil.debug(TAG, "startPush -> uid：" + uid + " old uid:" + client.getUid() + " isWorking:" + client.isWorking());
            client.stopPush();
            client = new PushClient(uid, listener);
            client.startPush();
        } else if (!client.isWorking()) {
            LogUtil.debug(TAG, "startPush -> isWorking=false");
            client.stopPush();
            client = new PushClient(uid, listener);
            client.startPush();
        } else {
            LogUtil.debug(TAG, "startPush -> isWorking=true");
        }
        PushService.startPush(context, ACTION_ONLY_START_SERVICE, null);
    }

    public static boolean getEnabled() {
        return enabled;
    }
}
