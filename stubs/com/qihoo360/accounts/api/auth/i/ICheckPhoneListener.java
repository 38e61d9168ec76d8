// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.i;

public interface ICheckPhoneListener {
    void onSuccess();

    void onResultUnKnow();

    void onError(int errType, int errCode, String errMsg);
}
