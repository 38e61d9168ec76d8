// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpRequestException;

/**
 * Posts a call to the account service and hands back its reply. No account service answers in
 * this build: execute() ends, on the main thread, in exceptionCaught with the network error.
 */
public abstract class AsyncStringPostRequestWrapper {
    /** The service client's code for a server that cannot be reached. */
    public static final int ERROR_CODE_NETWORK = 20100;

    private final UserCenterRpc rpc;

    public AsyncStringPostRequestWrapper(Context context, UserCenterRpc rpc) {
        this.rpc = rpc;
    }

    protected abstract void dataArrival(String data);

    public void exceptionCaught(Exception e) {
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> exceptionCaught(
                new HttpRequestException(ERROR_CODE_NETWORK, CoreConstant.DEFAULT_NETWOKR_ERRORMSG)));
    }
}
