// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/** Asks the service whether a phone number has an account; not reachable here. */
public class CheckPhone {
    private final ICheckPhoneListener listener;

    public CheckPhone(Context context, ClientAuthKey authKey, ICheckPhoneListener listener) {
        this.listener = listener;
    }

    public void check(String countryCode, String phone) {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            }
        });
    }
}
