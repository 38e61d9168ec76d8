/*
 * Holds the app id and key for the phone-number login calls; the platform counts as configured
 * only when both are non-empty.
 */
package com.qihoo.socialize.quick.login;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

public class PhoneAuthParams implements Platform {
    private String appId;
    private String appKey;

    public PhoneAuthParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isConfigured() {
        // TextUtils.isEmpty counts null as empty, so a null id or key also fails.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
