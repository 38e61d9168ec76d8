/*
 * Asks the server to check the security verification ways for an account identified by its Q and T
 * cookies, and passes the whole response to an optional callback. CheckSecWayRequest holds the
 * context, the auth key, the API method and the callback, and build hands them to the private
 * constructor. checkSecWays calls onStart, rejects missing cookies, then sends whichever of
 * sensop, vc and vtype are non-empty.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

public class SettingCheckSecWay {

    private Context context;
    private ClientAuthKey authKey;
    private String method;
    private CheckSecWayCallback callback;

    private SettingCheckSecWay(CheckSecWayRequest builder) {
        this.context = builder.context;
        this.authKey = builder.authKey;
        this.method = builder.method;
        this.callback = builder.callback;
    }

    /**
     * onStart fires before the cookie check. A rejected call therefore yields onStart, then
     * onError with 10002/20015 and a null message and response.
     */
    public void checkSecWays(final String q, final String t, String sensop, String vtpye, String vc) {
        if (callback != null) {
            callback.onStart();
        }
        // The call is refused only when q and t are both empty.
        if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
            if (callback != null) {
                callback.onError(10002, 20015, null, null);
            }
            return;
        }
        QucRpc qucRpc = new QucRpc(context, authKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcRet) {
                if (callback != null) {
                    // The raw response goes to the callback unparsed, so reading its fields is
                    // left to the caller.
                    callback.onSuccess(rpcRet);
                }
            }

            @Override
            public void onRpcError(int tipsType, int errNo, String errMsg, RpcResponseInfo rpcRet) {
                if (callback != null) {
                    callback.onError(tipsType, errNo, errMsg, rpcRet);
                }
            }
        });

        // Each parameter is added only when non-empty. For example, sensop "x" with empty vc and
        // vtype sends a single "sensop" entry.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(sensop)) {
            params.put("sensop", sensop);
        }
        if (!TextUtils.isEmpty(vc)) {
            params.put("vc", vc);
        }
        // The argument named vtpye is sent under the key "vtype".
        if (!TextUtils.isEmpty(vtpye)) {
            params.put("vtype", vtpye);
        }
        qucRpc.request(method, params, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        });

    }

    /**
     * Although named a request, this is the builder. method and authKey keep their defaults
     * because only the callback has a setter.
     */
    public final static class CheckSecWayRequest {
        private Context context;
        private ClientAuthKey authKey = ClientAuthKey.getInstance();
        private String method = ApiMethodConstant.CHECK_SEC_WAYS;
        private CheckSecWayCallback callback;

        public CheckSecWayRequest(Context context) {
            this.context = context;
        }

        /**
         * 执行操作的时候，通过该方法拿到结果
         * 
         * @param callback
         * @return
         */
        public CheckSecWayRequest setCallback(CheckSecWayCallback callback) {
            this.callback = callback;
            return this;
        }

        public SettingCheckSecWay build() {
            return new SettingCheckSecWay(this);
        }
    }

    public interface CheckSecWayCallback {
        void onStart();

        void onError(int tipsType, int errNo, String errMsg, RpcResponseInfo rpcRet);

        void onSuccess(RpcResponseInfo rpcRet);

    }

}
