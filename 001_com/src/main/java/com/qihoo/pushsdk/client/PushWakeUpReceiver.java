/*
 * On any broadcast, asks PushManager to check the push connection and logs the action, swallowing
 * any Exception thrown there.
 */
package com.qihoo.pushsdk.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.LogUtil;

public class PushWakeUpReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			LogUtil.info("PushWakeUpReceiver","PushWakeUpReceiver");
			PushManager.checkConnection(context);
			if(intent != null){
				LogUtil.info("PushWakeUpReceiver","PushWakeUpReceiver action:"+intent.getAction());
			}
		}catch(Exception e){
		}
	}
}
