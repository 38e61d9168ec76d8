/*
 * Runs the Unicom carrier authentication and turns its JSON result into AuthListener callbacks.
 * authorize stores the listener and applies a 10-second click throttle for one package only. It
 * then calls requestCuAuth, which parses the SDK result. On success it writes the access code into
 * the shared static CuPhoneNumberFetcher.lastPhoneNumber, and reportAccessToken reads it back to
 * build the auth data. Every failure path reports error 3004 under the name "cu_login", with type
 * 3.
 */
package com.qihoo.socialize.quick.cu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo.socialize.SocializeException;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.unicom.online.account.shield.ResultListener;
import com.unicom.online.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.style.StyleResolver;
import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.handler.SocializeAuthHandler;

public class CuLoginProvider extends SocializeAuthHandler {

    /**
     * Set by authorize and cleared by destroy; the catch path inside onResult reads this field
     * instead of the listener parameter.
     */
    private AuthListener listener;

    /**
     * Time in ms of the last accepted authorize call; only read and written for the "sdk.quc.test"
     * package.
     */
    private long lastClickTime = 0;

    /**
     * Starts the Unicom mobile auth. On a "100" result the listener gets onComplete via
     * reportAccessToken. Any other code, a parse failure or a failure to start the request reports
     * error 3004.
     */
    private void requestCuAuth(final Activity activity, final String loginType, final AuthListener listener) {

        try {
            UniAccountHelper.getInstance().cuMobileAuth(10000, new ResultListener() {
                @Override
                public void onResult(String result) {
                    try {
                        // A malformed result makes this throw, and the catch below reports error
                        // 3004 on the UI thread and records a stat event.
                        JSONObject jsonObject = new JSONObject(result);

                        final String resultCode = jsonObject.optString("resultCode");
                        final String resultMsg = jsonObject.optString("resultMsg");

                        if ("100".equals(resultCode)) {

                            final JSONObject resultData = jsonObject.optJSONObject("resultData");
                            // Stored in a static field shared with CuPhoneNumberFetcher, where
                            // reportAccessToken reads it. A missing "resultData" object throws
                            // here, which lands in the catch block.
                            CuPhoneNumberFetcher.lastPhoneNumber = resultData.optString("accessCode", "");

                            UniAccountHelper.getInstance().clearCache();

                            // The success callback runs on whatever thread delivered onResult;
                            // only the error paths switch to the UI thread.
                            reportAccessToken(loginType, listener);
                        } else {

                            // Errors go through runOnUiThread so the listener is called on the
                            // main thread; the stat event is recorded right after, on the callback
                            // thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(
                                                "cu_login",
                                                3,
                                                new SocializeException(3004, -1, resultMsg));
                                    }
                                }
                            });

                            HashMap<String, String> errMap = new HashMap<>();
                            errMap.put("error", "preLogin callback result is not 100, code = " + resultCode + ":" + result);
                            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", errMap);
                        }

                    } catch (final Exception e) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CuLoginProvider.this.listener != null) {
                                    CuLoginProvider.this.listener.onError(
                                            "cu_login",
                                            3,
                                            new SocializeException(3004, "联通登录异常", e));
                                }
                            }
                        });

                        HashMap<String, String> errMap = new HashMap<>();
                        errMap.put("error", "preLogin callback exception with " + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", errMap);
                    }
                }
            });

        } catch (Exception e) {
            // Only failures thrown while starting the request land here; these are reported
            // directly on the calling thread.
            if (listener != null) {
                listener.onError(
                        "cu_login",
                        3,
                        new SocializeException(3004, "cu_login", e));
            }
        }
    }

    private void reportAccessToken(String loginType, AuthListener listener) {

        // An empty or null number reports error 3004, with loginType used as the message;
        // authorize passes the localized "auth failed" text as that argument.
        if (!TextUtils.isEmpty(CuPhoneNumberFetcher.lastPhoneNumber)) {
            try {
                Map<String, String> authData = new HashMap<>();

                // The carrier access code is sent as "accessToken", together with the SDK version
                // from UniAccountHelper.
                authData.put("accessToken", CuPhoneNumberFetcher.lastPhoneNumber);
                authData.put("version", UniAccountHelper.getInstance().getSdkVersion());

                if (listener != null) {
                    listener.onComplete("cu_login", 1, authData);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(
                            "cu_login",
                            3,
                            new SocializeException(3004, "联通登录异常", e));
                }
            }
        } else {
            if (listener != null) {
                listener.onError("cu_login",
                        3,
                        new SocializeException(3004, -1, loginType));
            }
        }
    }

    @Override
    public void authorize(final Activity activity, AuthListener listener) {
        // The listener is stored before the throttle check, so even a rejected click replaces the
        // previous listener.
        this.listener = listener;

        if ("sdk.quc.test".equals(activity.getPackageName())) {
            long currentTime = System.currentTimeMillis();
            // Example: accepted click at t=0, next at t=9000 ms, so 9000 < 10000 and an error is
            // reported. lastClickTime stays 0, so a click at t=10000 goes through.
            if (currentTime - lastClickTime < 10000) {
                if (CuLoginProvider.this.listener != null) {
                    CuLoginProvider.this.listener.onError("cu_login", 3,
                            new SocializeException(3004,
                                    3,
                                    "操作过于频繁"));
                }
                return;
            }

            lastClickTime = currentTime;
        }

        // The second argument is a UI message, not a login type; reportAccessToken uses it as the
        // error text when no number was captured.
        requestCuAuth(activity, StyleResolver.getText(activity, R.string.qihoo_quick_login_auth_failed), this.listener);
    }

    @Override
    public void destroy() {
        // Drops the stored listener; callbacks that read this field after this point skip
        // notifying.
        this.listener = null;
    }

    @Override
    public void onCreate(Context context, Platform configChecker) {
        super.onCreate(context, configChecker);
    }
}
