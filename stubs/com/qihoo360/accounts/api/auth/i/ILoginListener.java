// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONObject;

public interface ILoginListener {
    void onLoginSuccess(UserTokenInfo info);

    void onLoginError(int errType, int errCode, String errMsg, JSONObject data);

    default void onLoginNeedCaptcha(String msg) {
    }

    void onLoginWrongCaptcha();

    void onLoginNeedSlideCaptcha(String msg);

    void onLoginNeedDynamicPwd(int errCode, String msg, JSONObject data);

    void onLoginNeedEmailActive(String email, String url);

    void onLoginNeedForceChangePwd(String url);

    void onLoginNeedReValidate(String url, String q, String t);
}
