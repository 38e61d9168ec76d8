/*
 * Hosts the push stack in its own service and hands clients a Messenger whose TermHandler handles
 * their register and unregister messages. Binding applies any StackConfig carried by the intent,
 * starts the process-wide PushStackAgent once, and registers a connectivity receiver that reloads
 * configuration; unbinding unregisters it. Start commands carry a cmd/args pair, which currently
 * only toggles file logging.
 */
package com.qihoo.pushsdk.remote;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Messenger;

import com.qihoo.pushsdk.config.ConfigDispatcher;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.imp.PushMessageObserverImp;
import com.qihoo.pushsdk.imp.PushStackAgent;
import com.qihoo.pushsdk.local.PushTermAgent;
import com.qihoo.pushsdk.term.PushTermManager;
import com.qihoo.pushsdk.utils.LogUtils;

/**
 *
 * 推送服务进程，接口调用走当前服务，通信采用message <br>
 */
public class RemoteService extends Service {
    private static final String TAG = "PushRemoteService";
    /**
     * Static, so it outlives a single service instance within the process, and startStack only
     * creates it while it is null.
     */
    private static PushStackAgent stackAgent;

    private Messenger mMessenger;
    private RemoteNetReceiver remoteNetworkReceiver;
    
    @Override
	public void onCreate() {        
        LogUtils.initFileLog(getApplicationContext());
        LogUtils.d(TAG, "onCreate");
        super.onCreate();
        // Built in onCreate so that onBind always has a binder to return, and all clients share
        // one handler and PushTermManager.
        mMessenger = new Messenger(new TermHandler(PushTermManager.getInstance(getApplicationContext())));
    }
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            if(intent != null && intent.hasExtra("cmd") && intent.hasExtra("args")){
            	PushTermAgent.CrossProcessCmd cmd = (PushTermAgent.CrossProcessCmd)intent.getSerializableExtra("cmd");
                String[] args = intent.getStringArrayExtra("args");
                switch (cmd) {
                    case ToggleFileLog:
                        // Boolean.valueOf is true only for "true" in any case; other text disables
                        // file logging, and an empty args array throws, which the catch below
                        // absorbs.
                        LogUtils.setFileLog(Boolean.valueOf(args[0]));
                        break;
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // The system will not recreate the service after killing it just to redeliver this
        // command.
        return START_NOT_STICKY;
    }
    
    @Override
	public IBinder onBind(Intent intent) {
        LogUtils.d(TAG, "RemoteService onBind");
        StackConfig stackConfig = (StackConfig)intent.getParcelableExtra("StackConfig");
        if (stackConfig != null) {
            LogUtils.d(TAG, "onBind setValues :" + stackConfig.toString());
            // Runs before startStack, so the agent created on the first bind sees this config; on
            // later binds the agent already exists and only the shared values change.
            StackConfig.setValues(stackConfig);
        }
        startStack(getApplication(), StackConfig.getInstance());
        // Called after startStack so the receiver is constructed with a non-null agent.
        registerNetReceiver();
        return mMessenger.getBinder();
    }
    
	/**
	 * 解除绑定服务
	 */
	@Override
	public boolean onUnbind(Intent intent) {
	    LogUtils.d(TAG, "onUnbind");
		unregisterNetRecevier();
		return super.onUnbind(intent);
	}

    @Override
	public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
    }

	/**
	 * 注册网络状态广播监听
	 */
	private void registerNetReceiver() 
	{
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (remoteNetworkReceiver == null) 
		{
			// Created once and kept, so it keeps the agent present at its first creation, and
			// later binds re-register this same object.
			remoteNetworkReceiver = new RemoteNetReceiver(stackAgent, ConfigDispatcher.getInstance(getApplicationContext()));
		}
		registerReceiver(remoteNetworkReceiver, mFilter);
	}
	
	/**
	 * 注销服务中的网络状态广播
	 */
	private void unregisterNetRecevier()
	{
		if(remoteNetworkReceiver != null)
		{
			LogUtils.d(TAG,"unregisterNetRecevier");
			unregisterReceiver(remoteNetworkReceiver);
		}
	}	

    private static void startStack(Application app, StackConfig stackConfig) {
        LogUtils.d(TAG, "startStack");
        if (stackAgent == null) {
            // 能在此得到最新的stackConfig
            stackAgent = PushStackAgent.getInstance(app, stackConfig);
            stackAgent.setPushMessageObserver(new PushMessageObserverImp(app));
        }
    }

    private static void stopStack() {
        LogUtils.d(TAG, "stopStack");
        if (stackAgent != null) {
            PushStackAgent.destory(stackAgent);
            stackAgent = null;
        }
    }
}
