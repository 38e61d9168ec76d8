/*
 * Turns the result map of a Facebook sign-in into the extra parameters that BaseAuthListener sends
 * on, and it declares auth type 1009.
 */
package com.qihoo.socialize.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.oauth.listener.BaseAuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import java.util.HashMap;
import java.util.Map;

public class FacebookAuthListener extends BaseAuthListener {

	public FacebookAuthListener(Context mContext, Bundle args, OAuthCallback listener) {
		super(mContext, args, listener);
	}

	@Override
	protected Map<String, String> buildExtraParams(Map<String, String> params) {
		HashMap<String, String> authParams = new HashMap<String, String>();
		// Only a non-empty "code" is forwarded, and access_token and every other entry are
		// dropped. When code is missing or empty, an empty map is returned.
		if(!TextUtils.isEmpty(params.get("code"))){
			authParams.put("code", params.get("code"));
		}
		return authParams;
	}
	
	@Override
	protected int getAuthType() {
		return 1009;
	}
}
