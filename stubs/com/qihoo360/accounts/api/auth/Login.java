// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

/**
 * Signs in with a password, an SMS code or an email code. The service is not reachable here: every
 * login ends in the listener's onLoginError with the network error.
 */
public class Login {
    private final ILoginListener listener;

    public Login(Context context, ClientAuthKey authKey, ILoginListener listener) {
        this.listener = listener;
    }

    public void login(LoginParamBuilder params) {
        request();
    }

    /** Password login with an image captcha (sc, uc). */
    public void login(String account, String password, String sc, String uc, String headType,
                      String secType, String fields) {
        request();
    }

    /** Login with a slide captcha's result (vd, token) for the given captcha app id. */
    public void login(String account, String password, String code, String vd, String token,
                      String appId, boolean autoLogin, String headType, String secType,
                      String fields, String loginType) {
        request();
    }

    public void loginBySmsCode(String mobile, String smsCode, String sc, String uc, String headType,
                               String secType, String fields) {
        request();
    }

    public void loginByEmsCode(String email, String emsCode, String sc, String uc, String headType,
                               String secType, String fields) {
        request();
    }

    private void request() {
        AccountService.unreachable(() -> {
            if (listener != null) {
                listener.onLoginError(QucRpc.ERROR_TYPE_NETWORK, QucRpc.ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG, null);
            }
        });
    }

    /** The values of a password login. */
    public static class LoginParamBuilder {
        public LoginParamBuilder setUsername(String username) {
            return this;
        }

        public LoginParamBuilder setPassword(String password) {
            return this;
        }

        public LoginParamBuilder setSlideVd(String vd) {
            return this;
        }

        public LoginParamBuilder setSlideToken(String token) {
            return this;
        }

        public LoginParamBuilder setAppId(String appId) {
            return this;
        }

        public LoginParamBuilder setSC(String sc) {
            return this;
        }

        public LoginParamBuilder setUC(String uc) {
            return this;
        }

        public LoginParamBuilder setHeadType(String headType) {
            return this;
        }

        public LoginParamBuilder setSecType(String secType) {
            return this;
        }

        public LoginParamBuilder setFields(String fields) {
            return this;
        }

        public LoginParamBuilder setTk(String tk) {
            return this;
        }
    }
}
