// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.Map;

/**
 * A call to the account service stand-in (AccountService). It answers the third-party sign-in
 * (account.oauthLogin) from its accounts: the reply goes through the request's parser to the
 * listener's onRpcSuccess, or to onRpcError with the reply's errno and errmsg. Every other request
 * ends, on the main thread, in onRpcError with the network error.
 */
public class QucRpc {
    /** Network failure, as the app's account pages report it. */
    public static final int ERROR_TYPE_NETWORK = 10001;
    public static final int ERROR_CODE_NETWORK = 20100;
    /** The service's own error: errno and errmsg of its reply. */
    public static final int ERROR_TYPE_API = 10000;

    private final Context context;
    private final ClientAuthKey authKey;
    private final IQucRpcListener listener;

    public interface RpcParserListener {
        RpcResponseInfo parser(String data);
    }

    public QucRpc(Context context, ClientAuthKey authKey, IQucRpcListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies) {
        request(method, params, cookies, null, (RpcParserListener) null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        String responseType) {
        request(method, params, cookies, null, (RpcParserListener) null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, String responseType) {
        request(method, params, cookies, headers, (RpcParserListener) null);
    }

    /** Asks for the reply's dataKey field as the given response type. */
    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, String responseType, String dataKey) {
        request(method, params, cookies, headers, (RpcParserListener) null);
    }

    public void request(String method, Map<String, String> params, Map<String, String> cookies,
                        Map<String, String> headers, RpcParserListener parser) {
        if (ApiMethodConstant.O_AUTH_LOGIN_NEW.equals(method)) {
            String reply = AccountService.oauthLogin(params);
            new Handler(Looper.getMainLooper()).post(() -> answer(reply, parser));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRpcError(ERROR_TYPE_NETWORK, ERROR_CODE_NETWORK,
                        CoreConstant.DEFAULT_NETWOKR_ERRORMSG, null);
            }
        });
    }

    private void answer(String reply, RpcParserListener parser) {
        RpcResponseInfo info = parser != null ? parser.parser(reply) : null;
        if (info == null) {
            info = new RpcResponseInfo();
            info.from(reply);
        }
        if (listener == null) {
            return;
        }
        if (info.errno == 0) {
            listener.onRpcSuccess(info);
        } else {
            listener.onRpcError(ERROR_TYPE_API, info.errno, info.errmsg, info);
        }
    }
}
