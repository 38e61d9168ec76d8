// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ISendActiveEmailListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/** Sends an account's activation email again; not reachable here. */
public class SendActiveEmail {
    private final ISendActiveEmailListener listener;

    public SendActiveEmail(Context context, ClientAuthKey authKey, ISendActiveEmailListener listener) {
        this.listener = listener;
    }

    public void request(String account, String extra) {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onSendActiveEmailError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            }
        });
    }
}
