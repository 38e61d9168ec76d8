/*
 * Alipay variant of the auth listener: it reports auth type 1007 and turns the platform's
 * auth_code into a code request parameter plus a fixed login type.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;

import java.util.HashMap;
import java.util.Map;

public class AlipayAuthListener extends BaseAuthListener {
    public AlipayAuthListener(Context context, Bundle bundle, OAuthCallback callback) {
        super(context, bundle, callback);
    }

    @Override
    protected int getAuthType() {
        return 1007;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> mapParams) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mapParams.get("auth_code"))) {
            params.put("code", mapParams.get("auth_code"));
        }
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_ALIPAY);
        return params;
    }


}
