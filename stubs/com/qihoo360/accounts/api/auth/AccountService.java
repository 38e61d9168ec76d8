// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-ins' answer. The service knows only the third-party accounts that a test or the start
 * gives it (addThirdPartyAccount), and answers the third-party sign-in (account.oauthLogin) from
 * them; every other request reports the network error on the main thread, as the service client
 * does when it cannot be reached.
 */
public final class AccountService {
    /** errno of a third-party sign-in whose platform code no account has. */
    public static final int ERRNO_UNKNOWN_CODE = 1020;

    /** The accounts by platform and the code that the platform's SDK hands over. */
    private static final Map<String, JSONObject> THIRD_PARTY = new HashMap<>();

    private AccountService() {
    }

    /** A third-party account: the platform's code for it signs in this user, with its Q/T cookies. */
    public static synchronized void addThirdPartyAccount(String platform, String code, String qid,
                                                         String username, String nickname, String q, String t) {
        try {
            JSONObject user = new JSONObject().put("qid", qid).put("username", username).put("nickname", nickname);
            THIRD_PARTY.put(platform + "/" + code, new JSONObject().put("errno", 0).put("errmsg", "")
                    .put("data", new JSONObject().put("user", user))
                    .put("cookies", new JSONObject().put("Q", q).put("T", t)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The reply to account.oauthLogin: the account's user (the user-info path, no access token)
     * with the Q/T cookies that the service sets, or an error for an unknown code.
     */
    static synchronized String oauthLogin(Map<String, String> params) {
        JSONObject account = THIRD_PARTY.get(params.get("platform") + "/" + params.get("code"));
        return account != null ? account.toString()
                : "{\"errno\":" + ERRNO_UNKNOWN_CODE + ",\"errmsg\":\"The sign-in code is not valid.\"}";
    }

    static void unreachable(Runnable onError) {
        new Handler(Looper.getMainLooper()).post(onError);
    }
}
