// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-ins' answer: no account service answers in this build, so each request reports the
 * network error on the main thread, as the service client does when it cannot be reached.
 */
final class AccountService {
    private AccountService() {
    }

    static void unreachable(Runnable onError) {
        new Handler(Looper.getMainLooper()).post(onError);
    }
}
