/*
 * Runs the CtAuth pre-code request and turns its JSON reply into callbacks on the stored
 * AuthListener. onCreate must run first, since it stores the CTAuthParams that authorize reads for
 * SDK init. authorize then saves the listener, inits the SDK and requests the pre-code. The reply
 * goes to handlePreCodeResult, which delivers the data fields as a string map when result is 0 and
 * reports an error otherwise. destroy clears the stored listener, so replies that arrive later
 * reach no callback.
 */
package com.qihoo.socialize.quick.ct;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.ClientUtils;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.qihoo.socialize.SocializeException;
import com.qihoo360.accounts.api.auth.AccountReportUtils;

import app.report.ReportJson;
import app.style.StyleResolver;

import com.qihoo.socialize.Platform;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CTAuthenticator extends SocializeAuthHandler {
    private CTAuthParams authParams;
    /**
     * Set by authorize and cleared by destroy; each callback path checks it for null first.
     */
    private AuthListener loginListener;

    /**
     * mTitle is the failure text used as the error prefix, e.g. title "Auth failed" and msg
     * "timeout" give "Auth failed[timeout]".
     */
    private void handlePreCodeResult(JSONObject result, final String mTitle, AuthListener listener) {
        if (result != null) {
            try {
                int ret_code = result.getInt("result");
                if (ret_code == 0) {
                    JSONObject data = result.getJSONObject("data");
                    // Every data field is copied as a string through optString, so nested values
                    // become their JSON text; the SDK version is added last, so a data key named
                    // version is overwritten.
                    Map<String, String> map = new HashMap<>();
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = data.optString(key);
                        map.put(key, value);
                    }
                    map.put("version", ClientUtils.getSdkVersion());
                    if (loginListener != null) {
                        loginListener.onComplete("ct_login", 1, map);
                    }
                } else {
                    if (loginListener != null) {
                        listener.onError("ct_login", 3, new SocializeException(
                                3004, ret_code,
                                mTitle + "[" + result.optString("msg") + "]"
                        ));
                        // The whole failed reply is also sent to the account report channel under
                        // ct_login.
                        ReportJson reportJson = new ReportJson(result);
                        AccountReportUtils.report(mContext, "ct_login", reportJson);
                    }
                }
            } catch (JSONException e) {
                //ignored
            }
        }
    }


    @Override
    public void authorize(Activity activity, AuthListener listener) {
        loginListener = listener;
        // Needs authParams set by onCreate; with a null authParams this line throws.
        CtAuth.getInstance().init(activity.getApplicationContext(), authParams.getAppId(),
                authParams.getAppKey(), null);
        CtAuth.getInstance().requestPreCode(null, new ResultListener() {
            @Override
            public void onResult(String response) {
                // Empty and unparsable replies both give error 3005 with code -10001 and the
                // auth-failed text; parsed replies go to handlePreCodeResult.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        handlePreCodeResult(jsonObject, StyleResolver.getText(activity, R.string.qihoo_quick_login_auth_failed), listener);
                    } catch (JSONException e) {
                        if (loginListener != null) {
                            loginListener.onError("ct_login", 3, new SocializeException(
                                    3005,
                                    -10001, StyleResolver.getText(activity, R.string.qihoo_quick_login_auth_failed)));
                        }
                    }
                } else {
                    if (loginListener != null) {
                        loginListener.onError("ct_login", 3, new SocializeException(
                                3005,
                                -10001, StyleResolver.getText(activity, R.string.qihoo_quick_login_auth_failed)));
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Context context, Platform authParams) {
        super.onCreate(context, authParams);
        // The cast throws ClassCastException unless the Platform passed in is a CTAuthParams.
        this.authParams = (CTAuthParams) authParams;
    }

    @Override
    public void destroy() {
        loginListener = null;
    }
}
