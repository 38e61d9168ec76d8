/*
 * Receives the broadcast that PushService.startPush sends when starting PushService throws, and
 * runs the same PushCommandHandler.handleCommand the service would have run.
 */
package com.qihoo.pushsdk.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import app.util.AndroidUtils2;
import app.util.LogUtil;

public class PushRemoteReciver extends BroadcastReceiver {

    private static final String TAG = "PushRemoteReciver";
    
    public static void sendRemoteBroadcast(Context ctx,String action,Bundle bundle) {

        final Intent intent = new Intent(ctx, PushRemoteReciver.class);
        intent.setPackage(ctx.getPackageName());

        if(action != null)
        	intent.setAction(action);
        
        if(bundle != null)
        	intent.putExtras(bundle);
        
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // PushService.onCreate normally calls PushManager.init. On this fallback path the service
        // never started, so initialization happens here first, using the application context.
        if (!PushManager.isInitialized()) {
            PushManager.init(ctx.getApplicationContext());
        }
        LogUtil.debug(TAG,"onReceive "+AndroidUtils2.getProcessName(ctx,Process.myPid()));
        //直接处理命令
        PushCommandHandler.handleCommand(ctx, intent);
    }
}
