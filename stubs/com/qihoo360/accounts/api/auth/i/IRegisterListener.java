// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

public interface IRegisterListener {
    void onRegSuccess(UserTokenInfo info);

    void onRegError(int errType, int errCode, String errMsg);

    void onRegNeedCaptcha();

    void onRegNeedSlideCaptcha();

    void onRegWrongCaptcha(int errType, int errCode, String errMsg);
}
