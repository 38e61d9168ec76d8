// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONObject;

/** A plain account service reply: errno and errmsg. */
public class GeneralInfo {
    public int errno;
    public String errmsg;
    public JSONObject errDetail;

    /** Returns false when the text is not a JSON object. */
    public boolean from(String data) {
        try {
            from(new JSONObject(data));
            return true;
        } catch (org.json.JSONException | NullPointerException e) {
            return false;
        }
    }

    public void from(JSONObject obj) {
        if (obj == null) {
            return;
        }
        errno = obj.optInt("errno");
        errmsg = obj.optString("errmsg");
        errDetail = obj.optJSONObject("errDetail");
    }
}
