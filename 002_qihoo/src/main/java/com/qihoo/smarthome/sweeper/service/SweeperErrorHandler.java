/*
 * Turns robot error codes and error events into stored messages and user notifications. Both
 * handlers look up a text for the code in the shared map installed by setErrorDesc, and only codes
 * with a non-empty text reach saveError. saveError stores a SweeperMessage, bumps the red-dot and
 * unread counters, emits an event, rewrites the host's saved brief for that device and broadcasts
 * a notification request. setErrorDesc has to run first: the map starts empty, so until then every
 * code is dropped. The notification's PendingIntent targets either the host's agent activity or
 * FragmentsActivity directly, chosen by a build flag.
 */
package com.qihoo.smarthome.sweeper.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.BuildFlags;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.base.SweeperBaseC;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.SweeperMessageStore;
import com.qihoo.smarthome.sweeper.entity.ErrorMsg;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperBrief;
import com.qihoo.smarthome.sweeper.entity.SweeperErrorEvent;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;

import app.settings.SweeperPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫地机通用错误处理类
 */
public class SweeperErrorHandler {

    /**
     * Shared instance, created lazily by getInstance with no locking.
     */
    static SweeperErrorHandler instance;

    /**
     * Code-to-text table that every lookup reads. The map passed to setErrorDesc is kept by
     * reference, so later changes the caller makes to it show up here.
     */
    private static Map<Integer, String> errorDescMap = new HashMap<>();

    public static void setErrorDesc(Map<Integer, String> errorDesc) {
        Logger.error("setErrorDesc(errorDesc=" + errorDesc + ")");
        errorDescMap = errorDesc;
    }

    /**
     * Returns null for a code missing from the map, and the empty string only when the map itself
     * has been set to null.
     */
    public static String getErrorDesc(int code) {
        if (errorDescMap != null) {
            return errorDescMap.get(code);
        }
        return "";
    }

    public static SweeperErrorHandler getInstance() {
        if (instance == null) {
            instance = new SweeperErrorHandler();
        }
        return instance;
    }

    /**
     * 处理错误码
     */
    public boolean handleCode(String sn, int code, long createTime) {
        Logger.error("handle(sn=" + sn + ", code=" + code + ", createTime=" + createTime + ")");
        return saveCode(sn, code, createTime);
    }

    /**
     * 处理错误事件
     *
     * @return 是否已保存并通知
     */
    public boolean handleErrorEvent(String sn, SweeperErrorEvent sweeperErrorEvent, long createTime) {
        Logger.error("handle(sn=" + sn + ", sweeperErrorEvent=" + sweeperErrorEvent + ", createTime=" + createTime + ")");
        // An event without a message body saves nothing and returns false.
        ErrorMsg errorMsg = sweeperErrorEvent.getMsg();
        if (errorMsg != null) {
            int code = errorMsg.getCode();
            // Both codes mark the sweep as finished, but only 6023 is later sent as an error. For
            // example, code 6138 with a text reaches saveError with notify false, so notifyUser
            // targets the message box instead of the main map.
            if (code == 6023 || code == 6138) {
                // Read back by the robot page's share prompt (SweeperMapFragment.showShareMapTips).
                SweeperPrefs.setSweepFinished(SweeperApplication.getInstance(), sn, true);
                PrefsHelper.incrementSweepFinishCount(SweeperApplication.getInstance(), sn);
            }

            // The finish flags above are already written even when this lookup finds no text and
            // the method returns false.
            if (errorDescMap != null) {
                String desc = errorDescMap.get(code);
                Logger.error("handle(sn=" + sn + ", desc=" + desc + ")");
                if (!TextUtils.isEmpty(desc)) {
                    return saveError(sn, desc, code, code == 6023, createTime);
                }
            }
        }

        return false;
    }

    /**
     * 保存报错信息
     *
     * @return 是否已保存并通知
     */
    private boolean saveCode(String sn, int code, long createTime) {

        Logger.error("saveCode(sn=" + sn + ", code=" + code + ", createTime=" + createTime + ") mErrorDesc=" + errorDescMap);
        // A null map makes every code return false without any lookup.
        if (errorDescMap != null) {
            // Always notifies as an error. A code with no description reaches saveError as null
            // and is dropped there.
            return saveError(sn, errorDescMap.get(code), code, true, createTime);
        }

        return false;
    }

    /**
     * 保存报错信息
     *
     * @return 是否已保存并通知
     */
    private boolean saveError(String sn, String desc, int code, boolean notify, long createTime) {
        Logger.error("saveError(sn=" + sn + ", desc=" + desc + ", code=" + code + ", isError=" + notify + ", createTime=" + createTime + ")");

        // Null or empty text stops here, so nothing is stored, counted or notified.
        if (!TextUtils.isEmpty(desc)) {
            SweeperMessage sweeperMessage = new SweeperMessage();
            sweeperMessage.setSn(sn);
            sweeperMessage.setTime(createTime);
            sweeperMessage.setCode(code);
            sweeperMessage.setMsg(desc);
            SweeperMessageStore.saveMessage(sweeperMessage);
            // Counters are raised before the event is emitted, so subscribers that refresh on the
            // event already see the new unread count.
            PrefsHelper.addRedDotFlags(null, 2);
            PrefsHelper.addUnreadMsgCount(null, sn, 1);
            // Emits a new-message event so subscribers can refresh. This happens before the host
            // preferences and the user notification are updated.
            SweeperManager.getEventProcessor().onNext(new SweeperBaseC());

            // 通知host
            notifyHost(SweeperApplication.getInstance(), sn, createTime, desc);
            // 通知用户
            notifyUser(SweeperApplication.getInstance(), sn, desc, notify, createTime);

            return true;
        }

        return false;
    }

    /**
     * Updates the host's per-user message list, stored as JSON under "sweeper_messagelist" in the
     * preferences file named after the user's qid. With no qid, no saved JSON or no brief for this
     * sn, nothing is written. For example, for a list with devices A and B and sn B, only B's time
     * and text change, and the whole list is written back.
     */
    public static void notifyHost(Context context, String sn, long createTime, String msg) {
        String qid = UserInfoProvider.getInstance(context).getUserInfo().getQid();
        if (!TextUtils.isEmpty(qid)) {
            SharedPreferences sp = context.getSharedPreferences("smart_home_user_" + qid, Context.MODE_PRIVATE);
            String json = sp.getString("sweeper_messagelist", "");
            Logger.error("notifyHost -> json=" + json);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                List<SweeperBrief> sweeperBriefs = gson.fromJson(json, new TypeToken<ArrayList<SweeperBrief>>() {
                }.getType());
                Logger.error("notifyHost -> sweeperBriefs=" + sweeperBriefs);
                if (sweeperBriefs != null) {
                    for (SweeperBrief brief : sweeperBriefs) {
                        if (TextUtils.equals(sn, brief.getSn())) {
                            brief.setMsg_time(createTime);
                            brief.setMsg(msg);
                            Logger.error("notifyHost -> brief=" + brief);

                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("sweeper_messagelist", gson.toJson(sweeperBriefs));
                            editor.apply();
                            // Stops at the first matching brief, so a second entry with the same
                            // sn keeps its old text.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送一个广播，携带消息、PendingIntent和创建时间，用于构建notification
     */
    public void notifyUser(Context context, String sn, String msg, boolean isError, long createTime) {
        Logger.error("notify2(context=" + context + ", sn=" + sn + ", msg=" + msg + ", isError=" + isError + ", createTime=" + createTime + ")");
        // Nothing is sent while the message switch is off, but the message has already been stored
        // and counted by saveError.
        if (PrefsHelper.isMsgSwitchOn(context, "")) {
            String type;
            // Errors open the map page: "main_c60" for a supported model and "main" otherwise,
            // including when no Sweeper is known and an empty model is checked. Non-errors open
            // "message_box".
            if (isError) {
                Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
                String model = sweeper != null ? sweeper.getModel() : "";
                type = SweeperUtils.isSupportedModel(model) ? "main_c60" : "main";
            } else {
                type = "message_box";
            }
            PendingIntent pendingIntent = getMainMapIntent(context, type, sn);
            Intent intent = new Intent("com.qihoo.smarthome.notification.agent.ACTION");
            intent.putExtra("msg", msg);
            intent.putExtra("pendingIntent", pendingIntent);
            intent.putExtra("createTime", createTime);
            // Goes out through the plugin framework's local broadcast manager, so only receivers
            // registered with it get the message, the PendingIntent and the creation time.
            com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(context), intent);
        }
    }

    public PendingIntent getMainMapIntent(Context context, String type, String sn) {
        Logger.error("getMainMapIntent(context=" + context + ", type=" + type + ", sn=" + sn + ")");
        // The build flag decides whether the tap goes through the host app or straight to this
        // module's activity.
        return BuildFlags.SHOW_FIRST_GUIDE ? getIntentForHost(context, type, sn) : getIntentForMe(context, type, sn);
    }

    public PendingIntent getIntentForHost(Context context, String type, String sn) {
        Logger.error("getIntentForHost(context=" + context + ", type=" + type + ", sn=" + sn + ")");
        PendingIntent pendingIntent;
        try {
            // 从宿主的ClassLoader中加载过渡用的NotificationAgentActivity，找不到时改为发送广播
            Class clazz = Class.forName("com.qihoo.smarthome.app.global.NotificationAgentActivity", true, com.qihoo360.replugin.RePlugin.getHostClassLoader());
            Intent intent = new Intent(context, clazz);
            intent.putExtra("notification_from", "sweeper");
            intent.putExtra("notification_hub_activity", FragmentsActivity.class.getName());
            intent.putExtra("type", type);
            intent.putExtra("sn", sn);

            // The request code comes from the uptime in milliseconds, so calls usually get
            // distinct PendingIntents. FLAG_UPDATE_CURRENT then does not overwrite the extras of
            // an earlier notification.
            pendingIntent = PendingIntent.getActivity(context,
                    (int) SystemClock.elapsedRealtime(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (ClassNotFoundException e) {
            Logger.error("getIntentForHost e=" + e);
            e.printStackTrace();

            Intent intent = new Intent("com.qihoo.smarthome.NotificationActionBroadcast");
            intent.putExtra("notification_from", "sweeper");
            intent.putExtra("notification_hub_activity", FragmentsActivity.class.getName());
            intent.putExtra("type", type);
            intent.putExtra("sn", sn);

            pendingIntent = PendingIntent.getBroadcast(context,
                    (int) SystemClock.elapsedRealtime(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    public PendingIntent getIntentForMe(Context context, String type, String sn) {
        Logger.error("getIntentForMe(context=" + context + ", type=" + type + ", sn=" + sn + ")");
        Intent intent = new Intent(context, FragmentsActivity.class);
        // SINGLE_TOP delivers the intent to a FragmentsActivity that is already on top instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", type);
        intent.putExtra("sn", sn);

        return PendingIntent.getActivity(context,
                (int) SystemClock.elapsedRealtime(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
