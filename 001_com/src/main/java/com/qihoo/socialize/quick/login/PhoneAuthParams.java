package com.qihoo.socialize.quick.login;

import android.text.TextUtils;

import auth.ConfigChecker;

public class PhoneAuthParams implements ConfigChecker {
    private String appId;
    private String appKey;

    public PhoneAuthParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Valid only when both appId and appKey are non-null and non-empty.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
