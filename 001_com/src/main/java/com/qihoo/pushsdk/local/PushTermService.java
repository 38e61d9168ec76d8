/*
 * Service in the local process that bridges client apps and the remote push service. A client
 * binds and gets mLocalMessenger. If no connection exists yet, onBind builds a LocalConnection
 * from the intent extras, saves the ids, binds the remote service, and promotes and starts itself.
 * Register (what 0) and unregister (what 1) messages then pass through the handler into
 * LocalConnection. After a restart, onStartCommand rebinds from the saved preferences unless an
 * unregister was recorded; removing the task schedules a restart, and onDestroy unbinds and kills
 * the process.
 */
package com.qihoo.pushsdk.local;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.keepalive.KeepaliveManager;
import com.qihoo.pushsdk.utils.AndroidUtils;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePerferenceUtils;

//是与remote进程通信的桥梁
public class PushTermService extends Service {
	private static final String TAG = "PushTermServices";

	/**
	 * The Handler is created while the service is constructed, so messages run on that thread's
	 * Looper. The strings read here are only used for logging; LocalConnection reads them from the
	 * message again.
	 */
	private Messenger mLocalMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Setting the class loader is needed before getParcelable can rebuild a StackConfig
			// from the bundle.
			msg.getData().setClassLoader(getClass().getClassLoader());
			String packageName = msg.getData().getString("packageName", "");
			String appId = msg.getData().getString("appId", "");
			String registerId = msg.getData().getString("registerId", "");
			StackConfig stackConfig = msg.getData().getParcelable("stackConfig");

			switch (msg.what) {
				case 0:
					LogUtils.d(TAG, "PushTermService handleMessage receive MSG_CLIENT_REGISTER");
					final PushInitParam p = new PushInitParam(appId, registerId, stackConfig);
					// Init params are handed to KeepaliveManager and saved before the null check,
					// so they persist even when there is no connection to forward to.
					KeepaliveManager.getInstance(getApplicationContext()).updatePushInitParam(p);
					//保存初始化参数
					saveConfig(getApplicationContext(), appId, registerId, stackConfig);
					if (mConnection != null) {
						LogUtils.d(TAG, String.format("mConnection.register packageName:%s,appId:%s,registerId;%s", packageName, appId, registerId));
						mConnection.register(msg);
					}
					else {
						LogUtils.d(TAG, "mConnection is null");
					}
					break;
				case 1:
					LogUtils.d(TAG, "PushTermService handleMessage receive MSG_CLIENT_UNREGISTER");
					if (mConnection != null) {
						LogUtils.d(TAG, String.format("mConnection.unregister packageName:%s,appId:%s,registerId;%s", packageName, appId, registerId));
						// The saved unregister flag is what stops onStartCommand from rebinding on
						// a later restart. It is set only when a connection exists to forward the
						// request.
						mSpUtils.setIsUnRegisger(true);
						mConnection.unRegister(msg);
					}
					else {
						LogUtils.d(TAG, "mConnection is null");
					}
					break;
				default:
					break;
			}
		}
	});

	private SharePerferenceUtils mSpUtils;
	private LocalConnection mConnection;

	public PushTermService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.initFileLog(getApplicationContext());
		// mSpUtils is created here because the handler and onStartCommand dereference it, and
		// onCreate runs before either.
		mSpUtils = SharePerferenceUtils.getInstance(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d(TAG, "onStartCommand");

		// Intents carrying "cmd" are commands rather than restarts. For ToggleFileLog, args[0] is
		// parsed with Boolean.valueOf, so "true" or "TRUE" turns file logging on and any other
		// string turns it off.
		if (intent != null && intent.hasExtra("cmd")) {
			PushTermAgent.CrossProcessCmd cmd = (PushTermAgent.CrossProcessCmd) intent.getSerializableExtra("cmd");
			String[] args = intent.getStringArrayExtra("args");
			switch (cmd) {
				case ToggleFileLog:
					LogUtils.setFileLog(Boolean.valueOf(args[0]));
					break;
				default:
					break;
			}
		}
		else {
			// Restart path: with no connection and no recorded unregister, the connection is
			// rebuilt from the ids saved by saveConfig, with the saved product name applied to the
			// StackConfig singleton.
			if (mConnection == null && !mSpUtils.getIsUnRegister()) {
				SharePerferenceUtils sharePerferenceUtils = SharePerferenceUtils.getInstance(getApplicationContext());
				String newAppId = sharePerferenceUtils.getAppId();
				String newRegisterId = sharePerferenceUtils.getRegisterId();
				String productName = sharePerferenceUtils.getProductName();
				StackConfig stackConfig = StackConfig.getInstance();
				if (!TextUtils.isEmpty(productName)) {
					stackConfig.setProductName(productName);
				}

				bindRemoteService(newAppId, newRegisterId, stackConfig);
			}
			if (mSpUtils.getIsUnRegister()) {
				LogUtils.d(TAG, "onStartCommand getIsUnRegister:true");
			}
		}
		// START_STICKY has the system recreate the service after it is killed and call this with a
		// null intent, which falls into the rebind branch above.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d(TAG, "onBind");
		// This runs only while there is no live connection. Starting the service as well as
		// binding it keeps the service running after all clients unbind.
		if (mConnection == null || !mConnection.isBound()) {
			bindRemoteService(intent);

			Notification note = new Notification();
			note.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(0, note);
			Intent i = new Intent(this, PushTermService.class);
			startService(i);
		}
		return mLocalMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LogUtils.d(TAG, "onTaskRemoved");
		// A task removed from recents schedules a restart through startByAlermMananger before the
		// normal handling.
		startByAlermMananger();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "PushTermService onDestroy");
		super.onDestroy();

		// unbindService is called only for a connection that reports itself bound; the process is
		// then killed outright.
		if (mConnection != null && mConnection.isBound()) {
			unbindService(mConnection);
		}
		mConnection = null;
		stopForeground(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * When justOpenPermission is true, it binds to whichever package currently runs RemoteService
	 * and falls back to its own package. Both callers here pass false, so binding always targets
	 * this app's own package.
	 */
	private static void bindRemote(Context context, ServiceConnection c, boolean justOpenPermission, StackConfig stackConfig) {
		LogUtils.d(TAG, "Bind remote service");
		Intent i = new Intent("com.qihoo.pushsdk.service.action.remote");
		i.putExtra("StackConfig", stackConfig);
		if (justOpenPermission) {
			String remotePackageName = AndroidUtils.getPackageNameForRunningService(context, "com.qihoo.pushsdk.remote.RemoteService");
			if (!com.qihoo.pushsdk.utils.TextUtils.isEmpty(remotePackageName)) {
				i.setPackage(remotePackageName);
				context.bindService(i, c, BIND_AUTO_CREATE);
			}
			else {
				i.setPackage(context.getPackageName());
				context.bindService(i, c, BIND_AUTO_CREATE);
			}
		}
		else {
			i.setPackage(context.getPackageName());
			context.bindService(i, c, BIND_AUTO_CREATE);
		}
	}

	/**
	 * Returns early if a bound connection already exists. If any of the three extras is empty, it
	 * only logs an error and leaves mConnection unchanged; otherwise it saves the ids before
	 * binding.
	 */
	private void bindRemoteService(Intent intent) {
		if (mConnection != null && mConnection.isBound()) {
			return;
		}
		String newPackageName = intent.getStringExtra("packageName");
		String newAppId = intent.getStringExtra("appId");
		String newRegisterId = intent.getStringExtra("registerId");

		if (com.qihoo.pushsdk.utils.TextUtils.isEmpty(newPackageName) || com.qihoo.pushsdk.utils.TextUtils.isEmpty(newAppId)
				|| com.qihoo.pushsdk.utils.TextUtils.isEmpty(newRegisterId)) {
			LogUtils.e(TAG, "packageName or appId or registerId is null!!!");
		}
		else {
			final StackConfig stackConfig = intent.getParcelableExtra("StackConfig");
			mConnection = new LocalConnection(getApplicationContext(), newPackageName, newAppId, newRegisterId, stackConfig);
			saveConfig(getApplicationContext(), newAppId, newRegisterId, stackConfig);
			bindRemote(this, mConnection, false, stackConfig);
		}
	}

	/**
	 * Uses this service's own package name and does not call saveConfig, since its values already
	 * came from preferences.
	 */
	private void bindRemoteService(final String appId, final String registerId, final StackConfig stackConfig) {
		if (mConnection != null && mConnection.isBound()) {
			return;
		}

		if (com.qihoo.pushsdk.utils.TextUtils.isEmpty(getPackageName()) || com.qihoo.pushsdk.utils.TextUtils.isEmpty(appId)
				|| com.qihoo.pushsdk.utils.TextUtils.isEmpty(registerId)) {
			LogUtils.e(TAG, "packageName or appId or registerId is null!!!");
		}
		else {
			mConnection = new LocalConnection(getApplicationContext(), getPackageName(), appId, registerId, stackConfig);
			bindRemote(this, mConnection, false, stackConfig);
		}
	}

	//保存配置
	private static void saveConfig(Context context, String newAppId, String newRegisterId, StackConfig stackConfig) {
		SharePerferenceUtils sharePerferenceUtils = SharePerferenceUtils.getInstance(context.getApplicationContext());
		sharePerferenceUtils.setAppId(newAppId);
		sharePerferenceUtils.setRegisterId(newRegisterId);
		if (stackConfig != null) {
			sharePerferenceUtils.setProductName(stackConfig.getProductName());
		}
	}

	// 1秒后用AlarmManager重新拉起本服务
	private void startByAlermMananger() {
		Intent service = new Intent(getApplicationContext(),
				this.getClass());
		service.setPackage(getPackageName());
		// FLAG_ONE_SHOT with request code 1 makes the PendingIntent usable once. The started
		// intent has no "cmd" extra, so onStartCommand takes the rebind path.
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, service, PendingIntent.FLAG_ONE_SHOT);
		long triggerAtTime = SystemClock.elapsedRealtime() + 1 * 1000;
		AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so the restart fires once 1000 ms of elapsed
		// time have passed and the device is awake.
		alarm.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
				pendingIntent);
	}

}
