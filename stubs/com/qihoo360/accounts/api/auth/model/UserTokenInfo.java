// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.model;

import org.json.JSONObject;

/** A signed-in account as the account service hands it over: names, tokens and flags. */
public class UserTokenInfo {
    public String qid;
    public String u;
    public String q;
    public String t;
    public String displayName;
    public String mUsername;
    public String mNickname;
    public String mLoginEmail;
    public String mSecEmail;
    public String mSecPhoneNumber;
    public String mMobile;
    public String mSecPhoneZone;
    public String mAvatorUrl;
    public boolean mAvatorFlag;
    public String mPlatformName;
    public boolean isLeakPwd;
    public boolean isWeakPwd;
    public boolean isLimitWhenLeak;
    public boolean noticeWhenLeak;
    public boolean noticeWhenWeak;
    public JSONObject orgInfo;

    /** The account record handed back to the page's caller. */
    public com.qihoo360.accounts.QihooAccount toQihooAccount() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("avatar_url", mAvatorUrl == null ? "" : mAvatorUrl);
            extra.put("nickname", mNickname == null ? "" : mNickname);
        } catch (org.json.JSONException ignored) {
        }
        return new com.qihoo360.accounts.QihooAccount(u, qid, q, t, mAvatorFlag, extra);
    }
}
