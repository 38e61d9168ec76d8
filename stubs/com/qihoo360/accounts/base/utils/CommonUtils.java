// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.base.utils;

/** Key helpers of the service client. Keys are not decoded in this build: a key is kept as given. */
public class CommonUtils {
    public static String decodeKey(String key) {
        return key;
    }
}
