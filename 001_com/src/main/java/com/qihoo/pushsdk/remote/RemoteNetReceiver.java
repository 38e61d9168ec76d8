/*
 * Reloads the push configuration when a connectivity broadcast arrives while the device is online.
 * Repeated connect events are throttled: a reload happens only when more than 10 seconds have
 * passed since the previous connected event. The timestamp is static, so every receiver instance
 * in the process shares one throttle window.
 */
package com.qihoo.pushsdk.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.imp.PushStackAgent;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.NetUtils;

public class RemoteNetReceiver extends BroadcastReceiver {
	private static final String TAG = "RemoteNetReceiver";
    private ConfigDispatcher mConfigDispatcher;
    private PushStackAgent mPushStackAgent;
    private static long previousChangeTimeStamp = 0;

	public RemoteNetReceiver(PushStackAgent pushStackAgent, ConfigDispatcher configDispatcher) {
		mConfigDispatcher = configDispatcher;
		mPushStackAgent = pushStackAgent;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetUtils.networkIsConnected(context)) {
			LogUtils.d(TAG, "onReceive network is connected");
			// elapsedRealtime counts from boot, so with the initial value 0 the first event
			// reloads unless it arrives within 10 seconds of boot.
			long nowStamp = SystemClock.elapsedRealtime();
			// 由于网络变化时可能会重复刷新, 在此限制, 10 秒内不重复刷新
			if ((nowStamp - previousChangeTimeStamp) > 10*1000){
			    mConfigDispatcher.loadPushConfigure(mPushStackAgent, true);
			}
			else{
			    LogUtils.d(TAG, "onReceive network is connected so frequency,ignore this action");
			}
			// Updated even when the reload is skipped, so events at 0s, 8s and 16s reload only at
			// 0s: each later gap is 8 seconds.
			previousChangeTimeStamp = nowStamp;
		}
	}
}
