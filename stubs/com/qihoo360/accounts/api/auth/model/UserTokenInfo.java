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
}
