package com.qihoo.smarthome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.weixin.WeixinLoginHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The page that the WeChat app answers (the WeChat open SDK opens &lt;package&gt;.wxapi.WXEntryActivity):
 * its sign-in answer goes to the WeChat sign-in handler that waits for it; the page shows nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private WeixinLoginHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        SocializeAuthHandler weixin = AuthApi.get(this).getHandler("weixin");
        if (weixin instanceof WeixinLoginHandler) {
            handler = (WeixinLoginHandler) weixin;
            handler.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            handler.onAuthResp((SendAuth.Resp) resp);
        }
    }
}
