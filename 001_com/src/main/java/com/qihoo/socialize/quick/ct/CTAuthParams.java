/*
 * Holds the app id and key used for CtAuth SDK init; it counts as configured only when both
 * strings are non-null and non-empty.
 */
package com.qihoo.socialize.quick.ct;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

public class CTAuthParams implements Platform {
    private String appId;
    private String appKey;

    public CTAuthParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isConfigured() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
