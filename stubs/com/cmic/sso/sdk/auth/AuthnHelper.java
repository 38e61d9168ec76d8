// Stand-in for the China Mobile one-tap sign-in SDK, which no registry serves. The carrier's
// service is not rebuilt: no carrier network is ever detected, and every request ends in the
// SDK's "network unavailable" answer, so the app falls back to its other sign-in pages.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    /** The SDK's result code when the carrier's service cannot be reached. */
    public static final String CODE_NETWORK_UNAVAILABLE = "102101";

    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** The network the phone is on: "operatortype" 0, no carrier the SDK can use. */
    public JSONObject getNetworkType(Context context) {
        try {
            return new JSONObject().put("operatortype", 0).put("networktype", 0);
        } catch (JSONException e) {
            return null;
        }
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        unreachable(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        unreachable(listener);
    }

    private static void unreachable(final TokenListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject result = new JSONObject();
            try {
                result.put("resultCode", CODE_NETWORK_UNAVAILABLE).put("desc", "network unavailable");
            } catch (JSONException ignored) {
                // Only string values are put.
            }
            listener.onGetTokenComplete(result);
        });
    }
}
