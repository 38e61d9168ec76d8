/*
 * Holds one client's package name, app id, register id and StackConfig, and acts as the connection
 * to the remote service. Once connected, it sends that client a register message (what 0) through
 * the service's Messenger, with replyTo set to its own messenger. Later register and unregister
 * requests arrive as Messages with the same three string keys; they are checked and forwarded only
 * while bound. Replies with what 1 are rebroadcast to the stored package, and a lost connection
 * kills the current process.
 */
package com.qihoo.pushsdk.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.keepalive.KeepaliveManager;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.TextUtils;

public class LocalConnection implements ServiceConnection {
	private static final String TAG = "LocalConnection";
	private final String packageName;
	private final String appId;
	private final String registerId;
	private final StackConfig stackConfig;
	/**
	 * Volatile so that a change made in the connection callbacks is seen by any thread that calls
	 * isBound or the register methods.
	 */
	public volatile boolean mIsBound = false;
	private Messenger mMessenger = null;
	/**
	 * Passed as replyTo on every outgoing message so the remote side can answer into
	 * IncomingHandler. Its Handler is tied to the Looper of the thread that constructs this
	 * object.
	 */
	final Messenger mClientMessenger = new Messenger(new IncomingHandler());
	private Context mContext;

	public LocalConnection(Context context, String newPackageName,
						   final String newAppId,
						   final String newRegisterId,
						   final StackConfig stackConfig) {
		LogUtils.d(TAG, String.format("LocalConnection construct packageName:%s,appid:%s,registerId:%s",
				newPackageName, newAppId, newRegisterId));
		mContext = context;
		packageName = newPackageName;
		appId = newAppId;
		registerId = newRegisterId;
		this.stackConfig = stackConfig;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtils.d(TAG, "onServiceConnected");
		// The messenger must be set and mIsBound raised before register runs, because register
		// sends nothing while unbound or while mMessenger is null.
		mMessenger = new Messenger(service);
		mIsBound = true;
		register(packageName, appId, registerId, stackConfig);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		LogUtils.d(TAG, "onServiceDisconnected");
		mIsBound = false;
		mMessenger = null;
		// Kills the whole current process, including the PushTermService that owns this
		// connection, so no unbound state outlives the disconnect.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public boolean isBound() {
		return mIsBound;
	}

	/**
	 * Missing keys default to "", which fails the emptiness check, so a message lacking any of the
	 * three ids is dropped with an error log. The StackConfig sent is always the one given to the
	 * constructor, never one from the message.
	 */
	public void register(Message msg) {
		Bundle term = msg.getData();

		final String newPackageName = term.getString("packageName", "");
		final String newAppId = term.getString("appId", "");
		final String newRegisterId = term.getString("registerId", "");
		LogUtils.d(TAG, String.format("register new term newPackageName:%s,newAppId:%s,newRegisterId:%s", newPackageName, newAppId, newRegisterId));
		if (TextUtils.isEmpty(newPackageName)
				|| TextUtils.isEmpty(newAppId)
				|| TextUtils.isEmpty(newRegisterId)) {
			LogUtils.e(TAG, "register invalid parameters");
			return;
		}
		final StackConfig config = stackConfig;
		register(newPackageName, newAppId, newRegisterId, config);

	}

	/**
	 * Does nothing before onServiceConnected, so requests made earlier are dropped rather than
	 * queued. Each call also disables the JobScheduler keepalive, even when the send later fails.
	 */
	private void register(final String packageName, final String appId, final String regId, final StackConfig stackConfig) {
		if (!mIsBound) {
			return;
		}
		Message msg = Message.obtain(null, 0, 0, 0);
		Bundle term = new Bundle();
		term.putString("packageName", packageName);
		term.putString("appId", appId);
		term.putString("registerId", regId);
		term.putParcelable("StackConfig", stackConfig);
		// Sets the class loader so the StackConfig parcelable in this bundle can be unmarshalled.
		term.setClassLoader(StackConfig.class.getClassLoader());
		KeepaliveManager keepaliveManager = KeepaliveManager.getInstance(mContext);
		//连接成功，禁止用JobScheduler拉
		keepaliveManager.enableJobServiceKeepAlive(false);

		msg.setData(term);
		msg.replyTo = mClientMessenger;
		try {
			if (mMessenger != null) {
				mMessenger.send(msg);
			}
		}
		catch (RemoteException e) {
			LogUtils.d(TAG, e.getLocalizedMessage(), e);
		}
	}

	public void unRegister(Message msg) {
		Bundle term = msg.getData();

		final String newPackageName = term.getString("packageName", "");
		final String newAppId = term.getString("appId", "");
		final String newRegisterId = term.getString("registerId", "");
		LogUtils.d(TAG, String.format("unRegister the term newPackageName:%s,newAppId:%s,newRegisterId:%s", newPackageName, newAppId, newRegisterId));
		if (TextUtils.isEmpty(newPackageName)
				|| TextUtils.isEmpty(newAppId)
				|| TextUtils.isEmpty(newRegisterId)) {
			LogUtils.e(TAG, "unRegister invalid parameters");
			return;
		}
		unRegister(newPackageName, newAppId, newRegisterId);
	}

	/**
	 * Builds the same bundle as register but with what 1 and no StackConfig, and it does not touch
	 * KeepaliveManager.
	 */
	private void unRegister(final String newPackageName, final String newAppId, final String newRegisterId) {
		if (!mIsBound) {
			return;
		}
		Message msg = Message.obtain(null, 1, 0, 0);
		Bundle term = new Bundle();
		term.putString("packageName", newPackageName);
		term.putString("appId", newAppId);
		term.putString("registerId", newRegisterId);
		msg.setData(term);
		msg.replyTo = mClientMessenger;
		try {
			if (mMessenger != null) {
				mMessenger.send(msg);
			}
		}
		catch (RemoteException e) {
			LogUtils.d(TAG, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Runs reply messages from the remote service. A what of 1 carries a pushed payload; any other
	 * value goes to the default Handler handling.
	 */
	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					LogUtils.d(TAG, "PushMessageObserver.PUSH_MESSAGE_RECV");

					final Bundle data = msg.getData();
					if (data != null) {

						Intent i = new Intent();
						i.setAction("com.qihoo.psdk.app.msg");
						// Restricting the broadcast to packageName means only the app this
						// connection was built for receives the payload; a null data bundle sends
						// nothing.
						i.setPackage(packageName);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("payload", data.getString("payload"));
						mContext.sendBroadcast(i);
					}
					break;
				default:
					super.handleMessage(msg);
			}

		}
	}
}
