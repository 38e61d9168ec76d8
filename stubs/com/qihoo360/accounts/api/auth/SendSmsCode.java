// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/**
 * Sends an SMS (or voice) code to a number. The service is not reachable here: every send ends in
 * the listener's onSmsCodeError with the network error.
 */
public class SendSmsCode {
    private final ISendSmsCodeListener listener;
    private boolean voiceEnable;

    private SendSmsCode(Builder builder) {
        this.listener = builder.listener;
    }

    public void setVoiceEnable(boolean voiceEnable) {
        this.voiceEnable = voiceEnable;
    }

    public void send(String mobile) {
        request();
    }

    /** With the verify token of an earlier send. */
    public void send(String mobile, String vt) {
        request();
    }

    /** With an image captcha: its session id and the typed code. */
    public void send(String mobile, String sc, String uc) {
        request();
    }

    public void send(String mobile, String sc, String uc, String vt) {
        request();
    }

    /** With a slide captcha's result (vd, token) for the given captcha app id. */
    public void send(String mobile, String vd, String token, String appId, String vt) {
        request();
    }

    private void request() {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onSmsCodeError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG);
            }
        });
    }

    public static class Builder {
        private ISendSmsCodeListener listener;

        public Builder(Context context) {
        }

        public Builder clientAuthKey(ClientAuthKey authKey) {
            return this;
        }

        public Builder condition(String condition) {
            return this;
        }

        public Builder smsScene(String scene) {
            return this;
        }

        public Builder listener(ISendSmsCodeListener listener) {
            this.listener = listener;
            return this;
        }

        public SendSmsCode build() {
            return new SendSmsCode(this);
        }
    }
}
