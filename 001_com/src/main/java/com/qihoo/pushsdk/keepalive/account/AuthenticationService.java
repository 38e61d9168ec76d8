/*
 * Bound service that hands the system the binder of an Authenticator built in onCreate. onBind
 * returns null only if onCreate has not yet created it.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.qihoo.pushsdk.utils.LogUtils;

public class AuthenticationService extends Service {
	private static final String TAG = "AuthenticationService";
	private Authenticator mAuthenticator = null;

	@Override
	public void onCreate() {
		LogUtils.d(TAG, "AuthenticationService onCreate");
		super.onCreate();

		mAuthenticator = new Authenticator(this);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d(TAG, "onBind");

		return (mAuthenticator == null) ? null : mAuthenticator.getIBinder();
	}
}
