// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;

public interface ISendSmsCodeListener {
    void onSmsCodeSuccess(DownSmsResultInfo info);

    void onSmsCodeError(int errType, int errCode, String errMsg);

    void onSmsCodeNeedCaptcha();

    void onSmsCodeNeedSlideCaptcha();

    void onSmsCodeWrongCaptcha();
}
