/*
 * Runs the one-tap mobile login as a two-step exchange with AuthnHelper. authorize first fetches
 * phone info; when that returns "103000" it calls loginAuth with this session as the
 * TokenListener, so the token arrives in onGetTokenComplete and is handled by handleTokenResult.
 * Both steps post their handling onto a main-looper Handler, and the outcome goes to the
 * AuthListener saved by authorize as complete, cancel or error. onCreate must run before
 * authorize, since it sets the config, handler and helper that authorize uses. destroy clears the
 * listener so late results are not delivered.
 */
package com.qihoo.socialize.quick.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.qihoo.socialize.SocializeException;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.api.auth.AccountReportUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.report.ReportJson;
import app.style.StyleResolver;
import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.handler.SocializeAuthHandler;

public class QuickLoginSession extends SocializeAuthHandler implements TokenListener {

    private PhoneAuthParams config;
    private Handler handler;
    private AuthnHelper authHelper;

    /**
     * Set by authorize and cleared by destroy. Every delivery checks it for null, so results
     * arriving after destroy are dropped.
     */
    private AuthListener callback;

    /**
     * Resolved from the activity in authorize and used as the prefix of pre-login error messages.
     */
    private String failMessage;

    @Override
    public void onCreate(Context context, Platform config) {
        super.onCreate(context, config);
        this.config = (PhoneAuthParams)config;
        handler = new Handler(Looper.getMainLooper());
        authHelper = AuthnHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public void authorize(final Activity activity, AuthListener callback) {
        this.callback = callback;
        failMessage = StyleResolver.getText(activity, R.string.qihoo_quick_login_auth_failed);
        AuthnHelper helper = AuthnHelper.getInstance(activity.getApplicationContext());
        helper.getPhoneInfo(
            config.getAppId(),
            config.getAppKey(),
            new TokenListener() {
                @Override
                public void onGetTokenComplete(final JSONObject obj) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String code = obj.optString("resultCode");
                            if ("103000".equals(code)) {  // 预登录拿手机号成功
                                if (obj.has("securityphone")) {
                                    String phone = obj.optString("securityphone");
                                }
                                authHelper.loginAuth(config.getAppId(), config.getAppKey(), QuickLoginSession.this);
                            } else { // 预登录拿手机号失败
                                if (QuickLoginSession.this.callback != null) {
                                    // The bracketed operatorType is appended only when present, so
                                    // the message is failMessage alone or, e.g., failMessage
                                    // followed by "[1]".
                                    String error = obj.optString("operatorType");
                                    if(!TextUtils.isEmpty(error)) {
                                        error = "[" + error + "]";
                                    }
                                    error = failMessage + error;
                                    SocializeException e = new SocializeException(3004, Integer.parseInt(code), error);
                                    QuickLoginSession.this.callback.onError("cm_login", 3, e);
                                }
                                // The raw response is reported even when no listener is set.
                                AccountReportUtils.report(activity, "cm_login", new ReportJson(obj));
                            }
                        }
                    });
                }
            }
        );
    }

    private void handleTokenResult(final JSONObject jo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String code = jo.optString("resultCode");
                if ("103000".equals(code)) {
                    // On success every key of the response is copied as a string into the result
                    // map. A fixed "version" entry is then added, overwriting any key of the same
                    // name.
                    Map<String, String> result = new HashMap<String, String>();
                    Iterator<String> it = jo.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        String value = jo.optString(key);
                        result.put(key, value);
                    }
                    result.put("version", "quick_login_android_9.5.2");
                    if (QuickLoginSession.this.callback != null) {
                        QuickLoginSession.this.callback.onComplete("cm_login", 1, result);
                    }
                } else if ("102121".equals(code)) {
                    if (QuickLoginSession.this.callback != null) {
                        QuickLoginSession.this.callback.onCancel("cm_login", 2);
                    }
                } else {
                    if (QuickLoginSession.this.callback != null) {
                        // Any other code becomes an error whose text is the response desc followed
                        // by a fixed hint. Unlike the pre-login step, the report here is sent only
                        // while a listener is set.
                        String error = jo.optString("desc") + " 请尝试其它登录方式";
                        SocializeException e = new SocializeException(3004, Integer.parseInt(code), error);
                        QuickLoginSession.this.callback.onError("cm_login", 3, e);
                        AccountReportUtils.report(QuickLoginSession.this.mContext, "cm_login", new ReportJson(jo));
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        callback = null;
    }

    @Override
    public void onGetTokenComplete(JSONObject obj) {
        handleTokenResult(obj);
    }
}
