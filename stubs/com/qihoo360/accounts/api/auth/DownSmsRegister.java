// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/** Registers an account with a phone number and its SMS code; not reachable here. */
public class DownSmsRegister {
    private final IRegisterListener listener;

    public DownSmsRegister(Context context, ClientAuthKey authKey, IRegisterListener listener) {
        this.listener = listener;
    }

    public void register(String mobile, String password, String smsCode, String headType, String fields) {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onRegError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            }
        });
    }
}
