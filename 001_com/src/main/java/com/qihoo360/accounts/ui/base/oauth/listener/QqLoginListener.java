/*
 * Maps a QQ authorization result into extra login parameters. The access token and openid are
 * copied only when non-empty, and loginType is always set to the QQ third-app value.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * auth callback listener for qq login
 */
public class QqLoginListener extends BaseAuthListener {

    public QqLoginListener(Context ctx, Bundle options, OAuthCallback listener) {
        super(ctx, options, listener);
    }

    @Override
    protected int getAuthType() {
        return 1005;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> platformInfo) {
        Map<String, String> extra = new HashMap<>();

        // Missing or empty values are left out rather than sent blank, so the map may hold only
        // loginType.
        String token = platformInfo.get("access_token");
        if (!TextUtils.isEmpty(token)) {
            extra.put("access_token", token);
        }

        String qOpenid = platformInfo.get("openid");
        if (!TextUtils.isEmpty(qOpenid)) {
            extra.put("openid", qOpenid);
        }
        extra.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_QQ);
        return extra;
    }
}
