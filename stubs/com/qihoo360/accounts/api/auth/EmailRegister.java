// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/** Registers an account with an email address; not reachable here. */
public class EmailRegister {
    private final IRegisterListener listener;

    public EmailRegister(Context context, ClientAuthKey authKey, IRegisterListener listener) {
        this.listener = listener;
    }

    /** With an image captcha (sc, uc) and the emailed code. */
    public void registerEmail(String email, String password, String sc, String uc, String code) {
        request();
    }

    /** With a slide captcha's result (vd, token) for the given captcha app id. */
    public void registerEmail(String email, String password, String vd, String token, String appId,
                              String code) {
        request();
    }

    private void request() {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onRegError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            }
        });
    }
}
