/*
 * Reports the platform as configured only when a non-empty phone number was given at construction;
 * null and "" both count as not configured.
 */
package com.qihoo.socialize.quick.cu;

import android.text.TextUtils;

import com.qihoo.socialize.Platform;

public class NonEmptyChecker implements Platform {
    private String phoneNumber;

    public NonEmptyChecker(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean isConfigured() {
        return !TextUtils.isEmpty(phoneNumber);
    }
}
