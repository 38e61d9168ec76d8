// Stand-in for the China Telecom one-tap sign-in SDK, which no registry serves. The carrier's
// service is not rebuilt: every request answers that the carrier network cannot be reached, so
// the account pages fall back to their other sign-in ways.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    /** The result the SDK gives when the carrier's service cannot be reached. */
    public static final int RESULT_NETWORK_UNAVAILABLE = -8001;

    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, Object logger) {
    }

    /** The masked number of the SIM (pre-login). */
    public void requestPreLogin(Object config, ResultListener listener) {
        unreachable(listener);
    }

    /** The access code that signs the user in. */
    public void requestPreCode(Object config, ResultListener listener) {
        unreachable(listener);
    }

    private static void unreachable(final ResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String result;
            try {
                result = new JSONObject().put("result", RESULT_NETWORK_UNAVAILABLE).put("msg", "network unavailable").toString();
            } catch (JSONException e) {
                result = "";
            }
            listener.onResult(result);
        });
    }
}
