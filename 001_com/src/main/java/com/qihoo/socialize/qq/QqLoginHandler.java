package com.qihoo.socialize.qq;

import android.app.Activity;
import android.content.Context;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.quick.login.PhoneAuthParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ sign-in ("qq") through the QQ open SDK: QQ authorizes the app; the token and openid go to
 * the account pages.
 */
public class QqLoginHandler extends SocializeAuthHandler {

    private Tencent tencent;

    @Override
    public void onCreate(Context context, Platform platform) {
        super.onCreate(context, platform);
        tencent = Tencent.createInstance(((PhoneAuthParams) platform).getAppId(), context);
    }

    @Override
    public void authorize(Activity activity, final AuthListener listener) {
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                Map<String, String> result = new HashMap<>();
                result.put("access_token", json.optString("access_token"));
                result.put("openid", json.optString("openid"));
                listener.onComplete("qq", 1, result);
            }

            @Override
            public void onError(UiError error) {
                listener.onError("qq", 3, new SocializeException(30000, error.errorCode, error.errorMessage));
            }

            @Override
            public void onCancel() {
                listener.onCancel("qq", 2);
            }
        });
    }
}
