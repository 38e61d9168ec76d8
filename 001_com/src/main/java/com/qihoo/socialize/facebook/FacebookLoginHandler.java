/*
 * Runs the Facebook sign-in through the Facebook SDK's LoginManager and turns its outcome into
 * AuthListener calls. onCreate initializes the SDK and registers one callback on a
 * CallbackManager. authorize stores the listener and starts a read-permission login. The activity
 * result must then be passed to onActivityResult, so that the CallbackManager can deliver it to
 * that callback. On success the listener receives a signed "code" string, built from the user id,
 * the access token and a timestamp, together with the raw access token.
 */
package com.qihoo.socialize.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

import java.util.Arrays;
import java.util.HashMap;

public class FacebookLoginHandler extends SocializeAuthHandler {

	/**
	 * Error type placed in every SocializeException this handler reports, whatever the cause.
	 */
	public static final int ERROR_TYPE_PLANTFORM_FACEBOOK = 3008;

	private static final String FACEBOOK_SECRET= "YOUR_FACEBOOK_SECRET";
	
	/**
	 * Set by authorize and cleared by destroy. Every callback checks it for null, so results that
	 * arrive after destroy are ignored.
	 */
	private AuthListener mAuthListener;
	private CallbackManager callbackManager;

	@Override
	public void onCreate(Context context, Platform platform) {
		super.onCreate(context, platform);
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Registered once per onCreate on the shared LoginManager, so any result passed through
		// callbackManager arrives here.
		LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
                        if (mAuthListener != null) {
                            HashMap<String, String> resultMap = new HashMap<>();
                            // Example: user id U and token T give
                            // "userid=U&access_token=T&timestamp=<ms>&token=<hash>".
                            resultMap.put("code", buildCode(loginResult.getAccessToken().getUserId(),loginResult.getAccessToken().getToken()));
                            resultMap.put("access_token", loginResult.getAccessToken().getToken());

                            mAuthListener.onComplete(Facebook.NAME,
                                    1,resultMap);
                        }
					}

					@Override
					public void onCancel() {
                        if (mAuthListener != null) {
                            mAuthListener.onCancel(Facebook.NAME, 2);
                        }
                        // Logs out after a cancel so that the SDK keeps no login state for the
                        // next attempt.
                        LoginManager.getInstance().logOut();
					}

					@Override
					public void onError(FacebookException error) {
                        // Without a network, a localized message replaces the SDK's error text.
                        // Type 3 and code 3 are the same in both branches.
                        if (!NetCheckUtil.isNetworkAvailable(mContext) && mAuthListener!=null) {
                            String errorMessage = ResourceReadUtils.getString(mContext, R.string.qihoo_accounts_facebook_http_err);
                            mAuthListener.onError(Facebook.NAME, 3, new SocializeException(
                                    ERROR_TYPE_PLANTFORM_FACEBOOK,
                                    3,
                                    errorMessage));
                            return;
                        }
						if (mAuthListener != null) {
							mAuthListener.onError(
									Facebook.NAME,
									3,
									new SocializeException(
											ERROR_TYPE_PLANTFORM_FACEBOOK,
											3,
											error.getMessage()));
						}
					}
				});

	}

	@Override
	public void destroy() {
		mAuthListener = null;
	}

	@Override
	public void authorize(Activity context, AuthListener listener) {
		mAuthListener = listener;
		// Requests only public_profile, and the outcome returns through onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager!=null){
			// callbackManager is null until onCreate has run, and in that case only super sees the
			// result.
			callbackManager.onActivityResult(requestCode,resultCode,data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String buildCode(String userid,String access_token) {
		// A millisecond timestamp makes each code different, even for the same token.
		String timestamp = String.valueOf(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();
		sb.append("userid=").append(userid).append("&access_token=").append(access_token);
		sb.append("&timestamp=").append(timestamp);
		sb.append("&token=").append(calculateToken(userid,access_token, timestamp));
		return sb.toString();
	}

	private String calculateToken(String userid,String access_token, String timestamp) {
		// The parts are joined with no separators and hashed with MD5 twice. For example, "42",
		// "abc" and "1000" give "42abc1000" followed by FACEBOOK_SECRET.
		String token = userid + access_token + timestamp + FACEBOOK_SECRET;
		return MD5Util.getMD5code(MD5Util.getMD5code(token));
	}
}
