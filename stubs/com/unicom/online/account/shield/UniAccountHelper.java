// Stand-in for the China Unicom one-tap sign-in SDK, which no registry serves. The carrier's
// service is not rebuilt: every request answers that the carrier network cannot be reached, so
// the account pages fall back to their other sign-in ways.
package com.unicom.online.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, boolean debug) {
    }

    /** The masked number of the SIM (pre-login). */
    public void cuGetToken(int timeoutMs, ResultListener listener) {
        unreachable(listener);
    }

    /** The access code that signs the user in. */
    public void cuMobileAuth(int timeoutMs, ResultListener listener) {
        unreachable(listener);
    }

    public void clearCache() {
    }

    public String getSdkVersion() {
        return "standin";
    }

    private static void unreachable(final ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String result;
            try {
                result = new JSONObject().put("resultCode", "1").put("resultMsg", "network unavailable").toString();
            } catch (JSONException e) {
                result = "";
            }
            listener.onResult(result);
        });
    }
}
