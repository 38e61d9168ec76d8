package com.qihoo.socialize.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.BaseAuthListener;

import java.util.HashMap;
import java.util.Map;

public class FacebookAuthListener extends BaseAuthListener {

	public FacebookAuthListener(Context mContext, Bundle args, AuthLoginListener listener) {
		super(mContext, args, listener);
	}

	@Override
	protected Map<String, String> parseParams(Map<String, String> params) {
		HashMap<String, String> authParams = new HashMap<String, String>();
		if(!TextUtils.isEmpty(params.get("code"))){
			authParams.put("code", params.get("code"));
		}
		return authParams;
	}
	
	@Override
	protected int getErrorType() {
		return 1009;
	}
}
