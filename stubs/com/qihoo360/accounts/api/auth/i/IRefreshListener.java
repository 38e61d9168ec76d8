// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/** The outcome of refreshing a signed-in account's Q/T tokens. */
public interface IRefreshListener {
    void onRefreshSuccess(UserTokenInfo info);

    void onRefreshError(int clientErrorCode, int serverErrorCode, String errorMsg);

    void onInvalidQT(String errorMsg);

    void onInvalidQT(int clientErrorCode, int serverErrorCode, String errorMsg);
}
