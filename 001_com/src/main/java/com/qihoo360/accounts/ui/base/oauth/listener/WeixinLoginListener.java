/*
 * Maps a WeChat authorization result into extra login parameters. Only the authorization code,
 * when non-empty, is forwarded, and loginType is always set to the WeChat third-app value.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * auth callback listener for weixin login
 */
public class WeixinLoginListener extends BaseAuthListener {

    public WeixinLoginListener(Context ctx, Bundle options, OAuthCallback listener) {
        super(ctx, options, listener);
    }

    @Override
    protected int getAuthType() {
        return 1004;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> platformInfo) {
        Map<String, String> extra = new HashMap<>();
        // No token or openid is sent for this platform, only the code.
        if (!TextUtils.isEmpty(platformInfo.get("code"))) {
            extra.put("code", platformInfo.get("code"));
        }
        extra.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_WEIXIN);
        return extra;
    }
}
