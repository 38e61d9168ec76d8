package com.qihoo.socialize.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.quick.login.PhoneAuthParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat sign-in ("weixin") through the WeChat open SDK: asks the WeChat app for an authorization
 * code. Without the WeChat app it answers 35003, which the account pages show as "WeChat is not
 * installed". WeChat answers the app's wxapi.WXEntryActivity, which hands the answer back here.
 */
public class WeixinLoginHandler extends SocializeAuthHandler {

    private IWXAPI api;
    private AuthListener listener;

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
        this.listener = listener;
        api.sendReq(req);
    }

    /** Reads WeChat's answer from the intent that WeChat sent to the entry activity. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    /** Hands WeChat's answer (the code, the user's cancel or refusal) to the waiting listener. */
    public void onAuthResp(SendAuth.Resp resp) {
        AuthListener waiting = listener;
        listener = null;
        if (waiting == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> result = new HashMap<>();
            result.put("code", resp.code);
            waiting.onComplete("weixin", 1, result);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            waiting.onCancel("weixin", 2);
        } else {
            waiting.onError("weixin", 3, new SocializeException(30000, resp.errCode, resp.errStr));
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
