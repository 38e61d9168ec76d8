// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/** Asks the service whether a password may be used for an account; not reachable here. */
public class CheckPwd {
    private final ICheckPwdListener listener;

    public CheckPwd(Context context, ClientAuthKey authKey, ICheckPwdListener listener) {
        this.listener = listener;
    }

    public void check(String account, String password) {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            }
        });
    }
}
