// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

public interface IQucRpcListener {
    void onRpcSuccess(RpcResponseInfo info);

    void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
}
