// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One call of the account service: its method, parameters and Q/T cookies. */
public class UserCenterRpc {
    private final String method;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> cookies = new HashMap<>();

    public UserCenterRpc(Context context, ClientAuthKey authKey, String method) {
        this.method = method;
    }

    public UserCenterRpc params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public UserCenterRpc cookie(String q, String t) {
        cookies.put("Q", q);
        cookies.put("T", t);
        return this;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }
}
