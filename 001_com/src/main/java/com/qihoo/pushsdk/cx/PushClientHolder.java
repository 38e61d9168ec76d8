/*
 * Runs on the push-service side. handleCommand turns actions sent by PushClientAgent into work on
 * one shared PushClient, and the observer forwards what that client reports to PushLocalService.
 * All state is static: mPushClient is the current connection, and sStoped follows the start and
 * stop actions. The command branch reads PushClientAgent.getPushConfig, so init must already have
 * run in this process.
 */
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.local.PushTermAgent;
import com.qihoo.pushsdk.message.Message;
import com.qihoo.pushsdk.message.MessageData;
import com.qihoo.pushsdk.stack.PushMessageObserver;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;

import java.security.Principal;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class PushClientHolder {

    public static String TAG = "PushClientHolder";

    public static String ACTION_STOP_PUSH = "action_stop_push";

    public static String ACTION_START_PUSH = "action_start_push";

    public static String ACTION_CHECK_CONN = "action_check_conn";

    public static String ACTION_CMD = "action_cmd";

    /**
     * Null before the first start and after a stop. At most one client is live, since every
     * replacement stops the old one before creating the new one.
     */
    private static PushClient mPushClient;

    /**
     * Captured at class load, before ChangeDispatcherHost can install its own verifier. This lets
     * the replacement verifier still defer to the platform check.
     */
    private static final HostnameVerifier sPlatformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * True until a start action arrives, and true again after a stop action.
     */
    private static boolean sStoped = true;

    public static boolean isStoped() {
        return sStoped;
    }

    private static PushMessageObserver pushMessageObserver = new PushMessageObserver() {

        @Override
        public boolean onReceivePushMessage(Message imessage) {
            LogUtils.d(TAG, "Send broadcast with message");
            try {
                try {
                    List<MessageData> dataList = imessage.getMessageDatas();
                    for (MessageData data : dataList) {
                        LogUtils.d(TAG, "PushMessageObserver.PUSH_MESSAGE_RECV");
                        PushLocalService.onMessageArrived(AppContext.getContext(), new String(data.getBodyBytes()), data.getMessageId());
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString(), e);
                    return false;
                }
            } catch (Throwable e) {
            }
            return true;
        }

        @Override
        public void onBindSuccessed() {
            LogUtils.d(TAG, "onBindSuccessed");
            PushLocalService.onBindSuccessed(AppContext.getContext());
        }

        @Override
        public void onConnectCanceled() {
            LogUtils.d(TAG, "onConnectCanceled");
            PushLocalService.onConnectCanceled(AppContext.getContext());
        }
    };

    /**
     * A null intent is handled like ACTION_CHECK_CONN, and an unrecognised action does nothing.
     */
    public static void handleCommand(Context context, Intent intent) {
        LogUtils.d(TAG, "handleCommand");
        if (intent != null) {
            String action = intent.getAction();
            LogUtils.d(TAG, "handleCommand，action：" + action);
            if (ACTION_START_PUSH.equals(action)) {
                sStoped = false;
                String productName = intent.getStringExtra("productName");
                // The product name is set on StackConfig before any client is built, so a new
                // client sees it.
                StackConfig.getInstance().setProductName(productName);
                String uid = intent.getStringExtra("uid");
                LogUtils.d(TAG, "handleCommand，uid：" + uid + " productName:" + productName);
                // A fresh client is built in three cases: no client yet, a different uid, or the
                // same uid but not working. TextUtils.equals treats two null uids as equal. With
                // the same uid and a working client, the existing connection is left untouched.
                if (mPushClient == null) {
                    mPushClient = new PushClient(uid, pushMessageObserver);
                    mPushClient.start();
                } else {
                    if (!TextUtils.equals(uid, mPushClient.getUid())) {
                        LogUtils.d(TAG, "handleCommand，uid：" + uid + " old uid:" + mPushClient.getUid() + " isWorking:" + mPushClient.isWorking());
                        mPushClient.stop();
                        mPushClient = new PushClient(uid, pushMessageObserver);
                        mPushClient.start();
                    } else if (!mPushClient.isWorking()) {
                        mPushClient.stop();
                        mPushClient = new PushClient(uid, pushMessageObserver);
                        mPushClient.start();
                    }
                }
                PushService.startService(context, null, null);
            } else if (ACTION_STOP_PUSH.equals(action)) {
                // The flag is set before the client is torn down, so isStoped already reports true
                // while the stop is under way.
                sStoped = true;
                if (mPushClient != null) {
                    mPushClient.stop();
                    mPushClient = null;
                }
                PushService.stopService();
            } else if (ACTION_CMD.equals(action)) {
                // Only ToggleFileLog and ChangeDispatcherHost read args, each from index 0;
                // ToggleForegroundService reads its own named extras instead.
                PushTermAgent.CrossProcessCmd cmd = (PushTermAgent.CrossProcessCmd) intent.getSerializableExtra("cmd");
                String[] args = intent.getStringArrayExtra("args");
                switch (cmd) {
                    case ToggleFileLog:
                        // Boolean.valueOf yields true only for "true" in any letter case, so any
                        // other text turns file logging off.
                        boolean enable = Boolean.valueOf(args[0]);
                        PushClientAgent.getPushConfig().fileLog = enable;
                        LogUtils.setFileLog(enable);
                        break;
                    case ToggleForegroundService:
                        boolean enableFore = intent.getBooleanExtra("enable", false);
                        // Computed before the config is overwritten. It is true only when
                        // foreground keepalive was on and this command turns it off: on then false
                        // stops the service, while off then false does nothing.
                        boolean stop = PushService.forgroundKeepalive && !enableFore;
                        PushClientAgent.getPushConfig().foregroundKeepAlive = enableFore;
                        // The icon falls back to the current value when its extra is missing.
                        // Channel name, message and intent have no fallback and become null.
                        PushClientAgent.getPushConfig().notificationIconResId = intent.getIntExtra("notificationIconResId", PushClientAgent.getPushConfig().notificationIconResId);
                        PushClientAgent.getPushConfig().notificationChannelName = intent.getStringExtra("notificationChannelName");
                        PushClientAgent.getPushConfig().notificationMsg = intent.getStringExtra("notificationMsg");
                        PushClientAgent.getPushConfig().notificationPendingIntent = intent.getParcelableExtra("notificationPendingIntent");

                        PushService.forgroundKeepalive = PushClientAgent.getPushConfig().foregroundKeepAlive;
                        PushService.sNotificationIconResId = PushClientAgent.getPushConfig().notificationIconResId;
                        PushService.sNotificationChannelName = PushClientAgent.getPushConfig().notificationChannelName;
                        PushService.sNotificationMsg = PushClientAgent.getPushConfig().notificationMsg;
                        PushService.sNotificationPendingIntent = PushClientAgent.getPushConfig().notificationPendingIntent;
                        // Only the on-to-off change stops the service; turning it on does not
                        // restart anything here.
                        if (stop) {
                            PushService.stopService();
                        }
                        break;
                    case ChangeDispatcherHost:
                        final String host = args[0];
                        ConfigDispatcher.setServerUrl("https://" + host + "/list/get");
                        // Replaces the process-wide default verifier used by HttpsURLConnection.
                        // The platform check runs first. Failing that, the hostname must equal the
                        // configured host, ignoring case, and then any certificate in the peer
                        // chain whose subject name contains the fixed substring is accepted. A
                        // null or empty chain, or any exception, ends in false.
                        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                LogUtils.d(TAG, "hostname:" + hostname);
                                if (sPlatformHostnameVerifier.verify(hostname, session)) {
                                    return true;
                                }
                                if (hostname == null || !hostname.equalsIgnoreCase(host)) {
                                    return false;
                                }
                                try {
                                    X509Certificate[] certificates = session.getPeerCertificateChain();
                                    if (certificates == null || certificates.length == 0) {
                                        return false;
                                    }
                                    for (X509Certificate cert : certificates) {
                                        Principal principal = cert.getSubjectDN();
                                        if (principal != null) {
                                            LogUtils.d(TAG, "requestDNS principal:" + principal.getName());
                                            if (principal.getName().contains("360.cn")) {
                                                return true;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
                        LogUtils.d(TAG, "ChangeDispatcherHost:" + host);
                        break;
                }
            } else if (ACTION_CHECK_CONN.equals(action)) {
                checkConn();
            }
        } else {
            checkConn();
        }
    }


    /**
     * Only a client that exists and reports working counts as connected. Otherwise
     * PushLocalService is asked to restart push, which also covers the state left by a stop.
     */
    public static void checkConn() {
        if (mPushClient != null && mPushClient.isWorking()) {
            LogUtils.d(TAG, " check: push client is still working");
        } else {
            LogUtils.d(TAG, " check: push client is not working");
            PushLocalService.needRestartPush(AppContext.getContext());
        }
    }
}
