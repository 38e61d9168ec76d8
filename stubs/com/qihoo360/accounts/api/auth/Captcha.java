// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/** Fetches an image captcha. The service is not reachable here: the listener gets the error. */
public class Captcha {
    private final ICaptchaListener listener;

    public Captcha(Context context, ClientAuthKey authKey, ICaptchaListener listener) {
        this.listener = listener;
    }

    public void getCaptcha() {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onCaptchaError(QucRpc.ERROR_CODE_NETWORK);
            }
        });
    }
}
