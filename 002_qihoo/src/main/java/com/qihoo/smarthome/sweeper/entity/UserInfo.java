package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;

/**
 * The signed-in user as the user provider hands it over (see UserInfoProvider).
 */
public class UserInfo {
    public String mAvatorUrl;
    public String mNickname;
    public String mSecPhoneNumber;
    public String mUsername;
    public String q;
    public String qid;
    public String t;
    public String u;
    public String sessionId;
    public String pushKey;

    public String getmAvatorUrl() {
        return mAvatorUrl;
    }

    public String getQ() {
        return q;
    }

    public String getQid() {
        return qid;
    }

    public String getT() {
        return t;
    }

    public String getU() {
        return u;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    /**
     * The nickname, else the user name, else the masked phone number.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(mNickname)) {
            return mNickname;
        }
        return !TextUtils.isEmpty(mUsername) ? mUsername : mSecPhoneNumber;
    }

    @Override
    public String toString() {
        return "UserInfo{qid=" + qid + ", username=" + mUsername + ", nickname=" + mNickname + "}";
    }
}
