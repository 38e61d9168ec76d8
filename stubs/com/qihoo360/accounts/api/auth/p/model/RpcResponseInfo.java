// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** An account service reply: errno, errmsg and error detail, the raw data and its cookies. */
public class RpcResponseInfo {
    public int errno;
    public String errmsg;
    public JSONObject errDetail;

    private String originalData;
    private JSONObject jsonObject;
    private final Map<String, String> cookies = new HashMap<>();

    /** Returns false when the text is not a JSON object. */
    public boolean from(String data) {
        originalData = data;
        JSONObject json = null;
        try {
            json = data != null ? new JSONObject(data) : null;
        } catch (JSONException e) {
            errno = -1;
            errmsg = e.getMessage();
        }
        from(json);
        return json != null;
    }

    public void from(JSONObject json) {
        jsonObject = json;
        if (json != null) {
            errno = json.optInt("errno", errno);
            errmsg = json.optString("errmsg", errmsg);
            errDetail = json.optJSONObject("errDetail");
            // The stand-in service has no HTTP: the cookies that its reply sets come under "cookies".
            JSONObject set = json.optJSONObject("cookies");
            for (Iterator<String> names = set != null ? set.keys() : Collections.emptyIterator(); names.hasNext(); ) {
                String name = names.next();
                cookies.put(name, set.optString(name));
            }
        }
    }

    public String getOriginalData() {
        return originalData;
    }

    public String getString() {
        return originalData;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }
}
