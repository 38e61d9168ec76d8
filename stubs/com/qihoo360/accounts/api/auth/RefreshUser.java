// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/**
 * Refreshes an account's Q/T tokens. No account service answers in this build: every refresh ends,
 * on the main thread, in the listener's onRefreshError with the network error.
 */
public class RefreshUser {
    private final IRefreshListener listener;

    public RefreshUser(Context context, ClientAuthKey authKey, IRefreshListener listener) {
        this.listener = listener;
    }

    public void refresh(String u, String q, String t) {
        refresh(u, q, t, null);
    }

    public void refresh(String u, String q, String t, String extra) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRefreshError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            }
        });
    }
}
