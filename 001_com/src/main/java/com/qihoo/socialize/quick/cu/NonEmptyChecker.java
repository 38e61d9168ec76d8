package com.qihoo.socialize.quick.cu;

import android.text.TextUtils;

import auth.AvailabilityChecker;

/**
 * Available exactly when the given phone number is non-null and non-empty.
 */
public class NonEmptyChecker implements AvailabilityChecker {
    private String phoneNumber;

    public NonEmptyChecker(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(phoneNumber);
    }
}
