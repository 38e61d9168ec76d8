/*
 * Turns push-connection events into calls on the client returned by PushManager.getClient(),
 * carrying each event as a keyed Bundle. Each startService* helper builds a Bundle with its event
 * key (the message also carries its id) and passes it to startServiceWithExtras, which starts this
 * service; onStartCommand then runs handleCommand. If starting the service throws, the same Bundle
 * goes by broadcast to PushLocalReciver, which calls the same static handleCommand, so the client
 * gets the same callback on either path. handleCommand reads only the extras, never the action.
 */
package com.qihoo.pushsdk.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.util.ContextHolder;
import app.util.LogUtil;

public class PushLocalService extends Service {

    public static final String TAG = "PushLocalService";
    
    /**
     * These are Bundle keys despite the ACTION_ prefix: handleCommand tests them with containsKey,
     * and ACTION_MSG_ID only travels alongside ACTION_NEW_MESSAGE.
     */
    public static final String ACTION_NEW_MESSAGE = "message";
    public static final String ACTION_CONNECT_ERROR = "connectError";
    public static final String ACTION_CONNECT_SUCCESS = "bindSucessed";
    public static final String ACTION_NEED_RESTART= "restart";
    public static final String ACTION_CONNECT_CANCELED = "connectCanceled";
    public static final String ACTION_MSG_ID = "messageId";
    public static final String ACTION_RESPONSE_STATUS = "action_key_response_status";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info(TAG,"onStartCommand");

        handleCommand(intent);

        // START_STICKY lets the system recreate the service after it is killed, in which case
        // onStartCommand can get a null intent, which handleCommand ignores.
        return Service.START_STICKY;
    }

    /**
     * Only the first matching key in this else-if chain is handled, so a Bundle holding both a
     * message and a restart key reports only the message. A null intent, missing extras, no known
     * key or a null client do nothing.
     */
    public static void handleCommand(Intent intent){
        LogUtil.info(TAG,"handleCommand");
        if(intent != null){
            LogUtil.info(TAG,"action: "+intent.getAction());
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                if(bundle.containsKey(ACTION_NEW_MESSAGE)){
                    String msg = bundle.getString(ACTION_NEW_MESSAGE);
                    // A message without an id is reported as "0", since the id defaults to 0 and
                    // is passed on as its decimal string.
                    long messageId = bundle.getLong(ACTION_MSG_ID, 0);
                    LogUtil.info(TAG,"收到push消息: "+msg + " messageId:" + messageId);
                    if(PushManager.getClient() != null){
                        PushManager.getClient().onMessage(
                                String.valueOf(messageId), msg);
                    }
                }else if(bundle.containsKey(ACTION_NEED_RESTART)){
                    LogUtil.info(TAG,"The PushService is restarted ,the PushClient need to restart...");
                    if(PushManager.getClient() != null){
                        PushManager.getClient().onRestart();
                    }
                }else if(bundle.containsKey(ACTION_CONNECT_SUCCESS)){
                    LogUtil.info(TAG,"bindSuccessed");
                    if(PushManager.getClient() != null){
                        PushManager.getClient().onConnected();
                    }
                }else if(bundle.containsKey(ACTION_CONNECT_CANCELED)){
                    LogUtil.info(TAG,"Connect canceled!");
                    if(PushManager.getClient() != null){
                        PushManager.getClient().onConnectCanceled();
                    }
                }else if(bundle.containsKey(ACTION_RESPONSE_STATUS)){
                    LogUtil.info(TAG,"response status");
                    if(PushManager.getClient() != null){
                        // The code is 0 when the key holds no int value.
                        int code = bundle.getInt(ACTION_RESPONSE_STATUS, 0);
                        PushManager.getClient().onResponseStatus(code);
                    }
                }else if(bundle.containsKey(ACTION_CONNECT_ERROR)){
                    LogUtil.info(TAG,"connect error");
                    if(PushManager.getClient() != null){
                        int code = bundle.getInt(ACTION_CONNECT_ERROR, 0);
                        PushManager.getClient().onConnectError(code);
                    }
                }
            }
        }
    }

    /**
     * Starting a service can throw, for example when the app is not allowed to start background
     * services. The catch sends the same extras by broadcast with no action, which works because
     * handleCommand ignores the action. Null extras start the service with no Bundle, which
     * handleCommand treats as a no-op.
     */
    public static void startServiceWithExtras(Context ctx,Bundle extras){
        //启动Service
        final Intent intent = new Intent(ctx, PushLocalService.class);
        if (extras != null){
            intent.putExtras(extras);
        }
        try{
            ctx.startService(intent);
        }catch (Exception e){
            //启动失败时改用广播
            PushLocalReciver.sendLocalBroadcast(ctx, null, extras);
            LogUtil.error(TAG,"startService Exception");
        }
        
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startServiceOnMessageArrived(Context ctx, String data, long msgId){
        LogUtil.error(TAG,"startService onMessageArrived");
        Bundle extras = new Bundle();
        extras.putString(ACTION_NEW_MESSAGE, data);
        extras.putLong(ACTION_MSG_ID, msgId);
        startServiceWithExtras(ctx, extras);
    }

    public static void startServiceResponseStatus(Context ctx, int code){
        LogUtil.error(TAG,"startService responseStatus");
        Bundle extras = new Bundle();
        extras.putInt(ACTION_RESPONSE_STATUS, code);
        startServiceWithExtras(ctx, extras);
    }

    public static void startServiceOnBindSuccess(Context ctx){
        LogUtil.error(TAG,"startService onBindSuccessed");
        Bundle extras = new Bundle();
        // Only the presence of this key matters; handleCommand never reads the boolean value. The
        // same holds for the canceled and restart keys.
        extras.putBoolean(ACTION_CONNECT_SUCCESS, true);
        startServiceWithExtras(ctx, extras);
    }

    public static void startServiceOnConnectError(Context ctx, int code){
        LogUtil.error(TAG,"startService onConnectError");
        Bundle extras = new Bundle();
        extras.putInt(ACTION_CONNECT_ERROR, code);
        startServiceWithExtras(ctx, extras);
    }

    public static void startServiceOnConnectCanceled(Context ctx){
        LogUtil.error(TAG,"startService onConnectCanceled");
        Bundle extras = new Bundle();
        extras.putBoolean(ACTION_CONNECT_CANCELED, true);
        startServiceWithExtras(ctx, extras);
    }

    public static void startServiceForRestart(Context ctx){
        LogUtil.error(TAG,"startService needRestartPush");
        Bundle extras = new Bundle();
        extras.putBoolean(ACTION_NEED_RESTART, true);
        startServiceWithExtras(ctx, extras);
    }

    public static void stopPushService(Context context){

        //停止Service
        final Intent intent = new Intent(ContextHolder.getContext(), PushLocalService.class);

        context.stopService(intent);
    }
}
