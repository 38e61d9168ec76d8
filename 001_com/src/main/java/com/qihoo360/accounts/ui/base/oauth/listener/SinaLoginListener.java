/*
 * Maps a Sina authorization result into extra login parameters: the access token and the Sina uid
 * are copied when non-empty, and loginType is always set to the Sina third-app value.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * auth callback listener for sina login
 */
public class SinaLoginListener extends BaseAuthListener {

    public SinaLoginListener(Context ctx, Bundle options, OAuthCallback listener) {
        super(ctx, options, listener);
    }

    @Override
    protected int getAuthType() {
        return 1006;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> platformInfo) {
        Map<String, String> extra = new HashMap<String, String>();

        String token = platformInfo.get("access_token");
        if (!TextUtils.isEmpty(token)) {
            extra.put("access_token", token);
        }

        // Sina's "uid" is sent under the key "openid", the same key the QQ listener uses for its
        // user id.
        String sinaOpenid = platformInfo.get("uid");
        if (! TextUtils.isEmpty(sinaOpenid)) {
            extra.put("openid", sinaOpenid);
        }

        extra.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_SINA);
        return extra;
    }
}
