package com.qihoo.pushsdk.utils;

/**
 * String checks of the push SDK (AndroidUtils, LocalConnection, PushClient, PushTermManager).
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.toString().contentEquals(b);
    }
}
