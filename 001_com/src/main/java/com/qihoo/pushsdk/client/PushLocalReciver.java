/*
 * Delivers push-client events by explicit broadcast to this receiver, which passes each intent to
 * PushLocalService.handleCommand. PushLocalService.startServiceWithExtras uses it as the fallback
 * when starting PushLocalService throws.
 */
package com.qihoo.pushsdk.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import app.util.AndroidUtils2;
import app.util.LogUtil;

public class PushLocalReciver extends BroadcastReceiver {

    private static final String TAG = "PushLocalReciver";
    
    public static void sendLocalBroadcast(Context ctx,String action,Bundle bundle) {

        final Intent intent = new Intent(ctx, PushLocalReciver.class);
        // Naming both the receiver class and this app's package keeps the broadcast inside the
        // app.
        intent.setPackage(ctx.getPackageName());

        if(action != null)
        	intent.setAction(action);
        
        if(bundle != null)
        	intent.putExtras(bundle);
        
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        LogUtil.debug(TAG,"onReceive "+ AndroidUtils2.getProcessName(ctx,Process.myPid()));
        //直接处理命令
        PushLocalService.handleCommand(intent);
    }
}
