package com.qihoo.socialize.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.quick.login.PhoneAuthParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Weibo sign-in ("Sina") through the Weibo SDK: once the SDK has registered the app with Weibo's
 * service, the Weibo app (or the SDK's web page without it) authorizes the app; the token and uid
 * go to the account pages. The platform's id is the app key, its key the redirect address.
 */
public class SinaLoginHandler extends SocializeAuthHandler {

    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private IWBAPI api;
    private Activity activity;
    /** The SDK signs the app in with Weibo's service first; authorize needs that done. */
    private boolean registered;

    @Override
    public void onCreate(Context context, Platform platform) {
        super.onCreate(context, platform);
        PhoneAuthParams params = (PhoneAuthParams) platform;
        api = WBAPIFactory.createWBAPI(context);
        api.registerApp(context, new AuthInfo(context, params.getAppId(), params.getAppKey(), "all"), new SdkListener() {
            @Override
            public void onInitSuccess() {
                registered = true;
            }

            @Override
            public void onInitFailure(Exception e) {
                registered = false;
            }
        });
    }

    @Override
    public void authorize(Activity activity, final AuthListener listener) {
        if (!registered) {
            listener.onError("Sina", 3, new SocializeException(30000, 35002, "Weibo could not be reached."));
            return;
        }
        this.activity = activity;
        api.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                Map<String, String> result = new HashMap<>();
                result.put("access_token", token.getAccessToken());
                result.put("uid", token.getUid());
                listener.onComplete("Sina", 1, result);
            }

            @Override
            public void onError(UiError error) {
                listener.onError("Sina", 3, new SocializeException(30000, error.errorCode, error.errorMessage));
            }

            @Override
            public void onCancel() {
                listener.onCancel("Sina", 2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity != null) {
            api.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void destroy() {
        activity = null;
    }
}
