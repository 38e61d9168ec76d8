/*
 * Receives callbacks from the push client and turns each message into app actions. A message id is
 * first checked against a RepeatDetector; new ones are parsed as a PushHead, whose data is
 * AES-decrypted with the account's push key or Base64-decoded as UTF-8. Host messages (devType 0)
 * are parsed again as PushData and dispatched by type to message-box saving, share invitations,
 * local broadcasts, multi-login handling or a task dialog, while devType 3 messages are queued in
 * MsgQueueProvider. Starting the connection needs a non-empty account sid, and a disconnect or a
 * local check broadcast starts it again.
 */
package com.qihoo.smarthome.app.push;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.qihoo.pushsdk.client.PushManager;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.MultiLogin;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.messagebox.datarepo.MessageBoxDataRepo;
import com.qihoo.smarthome.app.features.messagebox.entity.BroadCasetMessage;
import com.qihoo.smarthome.app.features.messagebox.entity.DataBean;
import com.qihoo.smarthome.app.features.valritor.pushnotify.ReceivedShareBean;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.mvp.RxBus;
import com.qihoo.smarthome.app.push.pushevent.ReceivedDeviceShareEvent;
import com.qihoo.smarthome.app.util.AESUtil;
import com.qihoo.smarthome.app.util.AppPreferences;
import app.common.NotificationHelper;
import app.push.PushListener;
import com.qihoo.smarthome.app.util.Utils;
import com.qihoo360.loader2.PMF;
import com.qihoo360.replugin.RePlugin;

public class PushDelegate implements PushListener {

    private static final String TAG = "PushDelegate";

    /**
     * The context passed to the first getInstance call; contexts given to later calls are ignored.
     */
    private Context mContext;

    private static PushDelegate mInstance;

    /**
     * Ids count as repeats for 120 seconds, and at most 350 are remembered at a time.
     */
    private RepeatDetector mRepeatDetector = new RepeatDetector(120, 350);

    /**
     * One Gson instance parses the envelope and the PushData, and serializes queued payloads.
     */
    private Gson mGson = new Gson();

    private PushDelegate(Context context) {
        this.mContext = context;

        // 监控全局广播，检查PushService存活状态
        BroadcastReceiver checkPushServiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 检查PushService存活状态
                PushDelegate.this.start();
            }
        };

        // Registered with LocalBroadcastManager, so only broadcasts sent through it with this
        // action re-run start().
        LocalBroadcastManager.getInstance(mContext).registerReceiver(checkPushServiceReceiver, new IntentFilter("com.qihoo.smarthome.global.checkPushService"));
    }

    /**
     * Created lazily on the first call and then kept in the static field, so every later caller
     * shares this one instance and its detector.
     */
    public static PushDelegate getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PushDelegate(context);
        }
        return mInstance;
    }

    /**
     * 启动长连
     */
    public void start() {
        // Does nothing while the account sid is empty; the sid is also used as the uid handed to
        // the push client.
        if (!TextUtils.isEmpty(AccUtil.getInstance().getSid())) {
            start(Const.PUSH_PRODUCT_NAME, AccUtil.getInstance().getSid());
        }
    }

    public void start(String productName, String uid) {
        CLog.d("push_debug start(productName=" + productName + ")");
        // elapsedRealtime is monotonic, so the logged duration of startPush is not affected by
        // wall-clock changes.
        long begin = SystemClock.elapsedRealtime();
        PushManager.startPush(mContext, productName, uid);
        long end = SystemClock.elapsedRealtime();
        CLog.e("start push service time: " + (end - begin) + "ms");
    }

    public void stop() {
        CLog.d("push_debug stop");
        PushManager.stopPush(mContext);
    }

    @Override
    public void onConnected() {
        CLog.d(TAG, "push_debug onConnected");
        if (mContext != null) {
            // A global broadcast, unlike the local ones used elsewhere in this class, so receivers
            // outside the local broadcast manager can see it.
            mContext.sendBroadcast(new Intent("com.qihoo.smarthome.global.push.connected.ACTION"));
        }
    }

    /**
     * Not marked as an override, and it only logs; no reconnect is attempted here.
     */
    public void onConnectFailed() {
        CLog.d(TAG, "push_debug onConnectFailed");
    }

    @Override
    public void onMessage(String messageid, String content) {
        CLog.d(TAG, "push_debug onMessageArrived(messageid=" + messageid + ", content=" + content + ")");
        // 防重处理
        if (!mRepeatDetector.hasRepeat(messageid)) {
            long now = SystemClock.elapsedRealtime();
            pushConsume(messageid, content);
            CLog.e(TAG, "pushConsume cost time " + (SystemClock.elapsedRealtime() - now) + " ms");

        } else {
            CLog.e(TAG, "丢掉长联发的重复数据 messageid=" + messageid);
        }
    }

    @Override
    public void onDisconnected() {
        CLog.d(TAG, "push_debug onNeedRestart");
        // Reconnects with the same sid check as start(), so there is no reconnect while the sid is
        // empty.
        if (!TextUtils.isEmpty(AccUtil.getInstance().getSid())) {
            start(Const.PUSH_PRODUCT_NAME, AccUtil.getInstance().getSid());
        }
    }

    private void pushConsume(String messageid, String content) {

        // Empty content is dropped before the push key is read.
        if (TextUtils.isEmpty(content)) {
            CLog.e("push content is empty!");
            return;
        }

        String pushKey = AccUtil.getInstance().getPushKey();
        String qid = AccUtil.getInstance().getQID();
        CLog.d("push_debug pushkey set:" + !TextUtils.isEmpty(pushKey) + " qid:" + qid);

        // The key check runs before the envelope is parsed, so without a push key every message is
        // dropped, including unencrypted ones.
        if (TextUtils.isEmpty(pushKey)) {
            CLog.e("push key is null");
            return;
        }

        try {

            PushHead pushHead = mGson.fromJson(content, PushHead.class);

            CLog.e("push_debug pushHeadd=" + pushHead);

            // Gson gives null for content such as the JSON literal null, and that message is
            // skipped without any log.
            if (pushHead != null) {
                // Any non-zero encrypt value selects AES with the push key; zero means data is
                // Base64 text, so "aGk=" would decode to "hi".
                if (pushHead.encrypt != 0) {
                    pushHead.data = AESUtil.decryptStandardBase64(pushKey, pushHead.data);
                } else {
                    byte[] decodedBytes = Base64.decode(pushHead.data, Base64.DEFAULT);
                    pushHead.data = new String(decodedBytes, "utf-8");
                }
                CLog.d("messageid=" + messageid + ", 解密后数据: " + PushHead.cutString(pushHead.data, 200));

                // devType 0 is handled in this process, devType 3 is passed on through the message
                // queue, and other values are only logged.
                switch (pushHead.devType) {
                    case 0: {
                        handleHostPush(pushHead.data);
                    }
                    break;
                    case 3: {
                        //插入内部消息队列中
                        ContentValues contentValues = new ContentValues();
                        // The queued JSON holds the decoded data, while devType and encrypt keep
                        // their received values.
                        contentValues.put("payload", mGson.toJson(pushHead));
                        mContext.getContentResolver().insert(MsgQueueProvider.URI, contentValues);
                    }
                    break;
                    default: {
                        CLog.e("Unknow devType: " + pushHead.devType);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Decryption, decoding and parsing errors all end here, so a bad message is dropped
            // without stopping later ones.
            e.printStackTrace();
        }
    }

    private void handleHostPush(String data) {
        CLog.e("handleHostPush(data=" + data + ")");

        try {
            // The data field stays raw JSON here and is converted per type below.
            PushData pushData = mGson.fromJson(data, PushData.class);
            CLog.e("pushData=" + pushData);

            // A data object without a type field leaves the int at 0, which matches no case and
            // falls to default; a PushData of null throws here and is caught by the outer catch.
            switch (pushData.type) {
                case Const.PushType.Default: {
                    break;
                }
                case Const.PushType.MessageCenter: {//消息中心--------------
                    // getData gives null when the data does not fit DataBean, and then nothing is
                    // saved or shown.
                    DataBean broadcastDataBean = pushData.getData(DataBean.class);
                    if (broadcastDataBean != null) {
                        handleMessageCenterMessage(broadcastDataBean);
                    }
                }
                break;
                case Const.PushType.DeviceShare: {//有人共享设备-------------
                    ReceivedShareBean receivedShareBean = pushData.getData(ReceivedShareBean.class);
                    if (receivedShareBean != null) {
                        handlerDeviceShare(receivedShareBean);
                    }
                }
                break;
                // Types 102 and 103 share one branch that only sends a local update broadcast.
                case Const.PushType.CancleShare:// 102
                case Const.PushType.BindByOtherUser: {//有人取消设备共享-----------

                    //===========扫地机设备====================================================================================================
                    //有人取消设备共享
                    Intent intent = new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    //===========扫地机设备====================================================================================================

                }
                break;
                case Const.PushType.LoginAgain: {//多端登录下线-----------

                    //被踢
                    MultiLogin multiLogin = pushData.getData(MultiLogin.class);
                    if (multiLogin != null) {
                        String title = Utils.getStringSafe(mContext, R.string.multi_login_dialog_title);
                        String msg = Utils.getStringSafe(mContext, R.string.multi_login_dialog_msg,
                                multiLogin.brand, multiLogin.model, Utils.DATE_FORMAT_3.format(multiLogin.time * 1000L));

                        // The same title and message go both into this sid-overdue broadcast and
                        // to handleMultiLoginPush below.
                        Intent intent = new Intent("com.qihoo.smarthome.sid.overdue");
                        intent.putExtra("title", title);
                        intent.putExtra("msg", msg);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        handleMultiLoginPush(title, msg);
                    }
                }
                break;
                case Const.PushType.FinishTask: {//完成任务-----------------
                    CLog.e("Const.PushType.FinishTask");
                    try {
                        // Reads award straight from the raw JSON; a missing key or non-object data
                        // throws and is caught just below, so only this case is abandoned.
                        int award = pushData.data.getAsJsonObject().get("award").getAsInt();
                        CLog.e("award=" + award);
                        Intent intent = new Intent();
                        intent.putExtra("dialog_name", "my_task_tips");
                        intent.putExtra("award", award);
                        // Needed because mContext is not known to be an Activity, and starting an
                        // activity from a non-Activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starts the activity by class name inside the plugin named sweeper,
                        // passing the dialog name and award as extras.
                        RePlugin.startActivity(mContext, intent, "sweeper", "com.qihoo.smarthome.sweeper.ui.AgentActivity");
                    } catch (Exception e) {
                        CLog.e("Const.PushType.FinishTask exception -> " + e.toString());
                    }
                }
                break;
                default: {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the push fields into a message-box entry; when the nested data object is null, title,
     * content and both URLs stay unset, and the notification is still shown with those values.
     */
    private void handleMessageCenterMessage(DataBean broadcastDataBean) {
        BroadCasetMessage message = new BroadCasetMessage();
        message._type = broadcastDataBean.subType;
        message.creatDate = broadcastDataBean.createTime;
        message.taskid = broadcastDataBean.taskid;
        if (broadcastDataBean.data != null) {
            message.title = broadcastDataBean.data.title;
            message.content = broadcastDataBean.data.content;
            message.img_url = broadcastDataBean.data.imageUrl;
            message.link_url = broadcastDataBean.data.linkUrl;
        }
        MessageBoxDataRepo.MessageBoxDataRepoHolder.INSTANCE.saveMessageBox(message);
        // Message-center pushes set flag value 4, while device shares set 8.
        AppPreferences.setShowRedDotFlag(4);
        String msgTitle = message.title;
        String msgContent = message.content;
        NotificationHelper.getInstance(mContext).showSystemMessageNotification(msgTitle, msgContent);
        ContentResolver cr = mContext.getContentResolver();
        // Observers of SystemMessageProvider.URI are told to reload after the entry is saved.
        cr.notifyChange(SystemMessageProvider.URI, null);
    }

    private void handleMultiLoginPush(String title, String msg) {
        // Background state is computed once and reused for both the check and the extra.
        boolean isBackground = Utils.isAppBackground(PMF.getApplicationContext());
        // A locked screen or a backgrounded app gets a system notification; otherwise a local
        // broadcast asks the foreground UI to show the message.
        if (Utils.isKeyGuard(PMF.getApplicationContext()) || isBackground) {
            //在后台先显通知栏弹出通知栏
            NotificationHelper.getInstance(mContext).showMultiLoginNotification(title, msg);
        } else {
            Intent playerIntent = new Intent("com.qihoo.smarthome.AppMultiLogin");
            playerIntent.putExtra("mutil_login_title", title);
            playerIntent.putExtra("mutil_login_msg", msg);
            // In this branch isBackground is always false, because a true value takes the
            // notification path.
            playerIntent.putExtra("isBackground", isBackground);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(playerIntent);
        }
    }

    private void handlerDeviceShare(final ReceivedShareBean receivedShareBean) {
        // Posts an event for in-app listeners, marks shares as new and sets the red-dot flag, then
        // shows a notification built from the sharer's nickname.
        RxBus.get().post(new ReceivedDeviceShareEvent());
        AppPreferences.setShareHot(true);
        AppPreferences.setShowRedDotFlag(8);
        String msgTitle = Utils.getStringSafe(mContext, R.string.received_device_share_title);
        String msgContent = Utils.getStringSafe(mContext, R.string.received_device_share_msg, receivedShareBean.nickName);
        // The notification also carries the DeviceShare type code and the device sn.
        NotificationHelper.getInstance(mContext).showShareInviteNotification(msgTitle, msgContent, Const.PushType.DeviceShare,
                receivedShareBean.sn, receivedShareBean.nickName);
    }


}
