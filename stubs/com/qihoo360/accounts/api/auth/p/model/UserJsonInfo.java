// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p.model;

import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A sign-in reply's user: errno and errmsg at the top, the user under the given key (in "data" or
 * at the top), and the Q/T cookies that the reply set.
 */
public class UserJsonInfo {
    private final String userKey;
    public int errno;
    public String errmsg;
    public String qid;
    public String username;
    public String nickname;
    public String loginEmail;
    public String secMobile;
    public String avatarUrl;
    public String q;
    public String t;

    public UserJsonInfo(String userKey) {
        this.userKey = userKey;
    }

    /** Returns false when the text is not JSON. */
    public boolean from(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            from(new JSONObject(text));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void from(JSONObject json) {
        if (json == null) {
            return;
        }
        errno = json.optInt("errno");
        errmsg = json.optString("errmsg");
        JSONObject data = json.optJSONObject("data");
        JSONObject user = data != null && data.has(userKey) ? data.optJSONObject(userKey) : json.optJSONObject(userKey);
        if (user == null) {
            user = data;
        }
        if (user != null) {
            qid = user.optString("qid");
            username = user.optString("username");
            nickname = user.optString("nickname");
            loginEmail = user.optString("loginemail");
            secMobile = user.optString("secmobile");
            avatarUrl = user.optString("head_pic");
        }
    }

    /** Takes Q and T from the reply's cookies; false when either is missing. */
    public boolean updateUserCookie(Map<String, String> cookies) {
        if (cookies == null) {
            return false;
        }
        q = cookies.get("Q");
        t = cookies.get("T");
        return !TextUtils.isEmpty(q) && !TextUtils.isEmpty(t);
    }

    public UserTokenInfo toUserTokenInfo(String account) {
        UserTokenInfo info = new UserTokenInfo();
        info.qid = qid;
        info.u = TextUtils.isEmpty(account) ? username : account;
        info.q = q;
        info.t = t;
        info.mUsername = username;
        info.mNickname = nickname;
        info.mLoginEmail = loginEmail;
        info.mSecPhoneNumber = secMobile;
        info.mAvatorUrl = avatarUrl;
        info.displayName = TextUtils.isEmpty(nickname) ? username : nickname;
        return info;
    }
}
