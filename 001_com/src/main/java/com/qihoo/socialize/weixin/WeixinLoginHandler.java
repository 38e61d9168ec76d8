package com.qihoo.socialize.weixin;

import android.app.Activity;
import android.content.Context;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.quick.login.PhoneAuthParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in ("weixin") through the WeChat open SDK: asks the WeChat app for an authorization
 * code. Without the WeChat app it answers 35003, which the account pages show as "WeChat is not
 * installed".
 */
public class WeixinLoginHandler extends SocializeAuthHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Context context, Platform platform) {
        super.onCreate(context, platform);
        String appId = ((PhoneAuthParams) platform).getAppId();
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        if (!api.isWXAppInstalled()) {
            listener.onError("weixin", 3, new SocializeException(30000, 35003, "WeChat is not installed."));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weixin_login";
        api.sendReq(req);
    }
}
