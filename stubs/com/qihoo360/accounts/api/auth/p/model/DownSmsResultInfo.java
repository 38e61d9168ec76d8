// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/** The reply to a sent SMS code: its verify token (vt). */
public class DownSmsResultInfo extends GeneralInfo {
    public String vt;

    @Override
    public void from(JSONObject obj) {
        super.from(obj);
        JSONObject data = obj != null ? obj.optJSONObject("data") : null;
        if (data != null) {
            vt = data.optString("vt");
        }
    }
}
