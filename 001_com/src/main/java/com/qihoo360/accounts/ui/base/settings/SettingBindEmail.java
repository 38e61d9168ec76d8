/*
 * Sends a bind-email request for a signed-in account identified by its Q and T cookies, and
 * reports progress to an optional callback. BindEmailBuilder sets the context, the auth key, the
 * API method and the callback, and build passes them to the private constructor. bindEmail calls
 * onStart, checks the cookies, sends only the non-empty parameters, and on success hands back the
 * new Q and T taken from the response cookies.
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

public class SettingBindEmail {

    private Context context;
    private ClientAuthKey authKey;
    private String method;
    private BindEmailCallback callback;

    private SettingBindEmail(BindEmailBuilder builder) {
        this.context = builder.context;
        this.authKey = builder.authKey;
        this.method = builder.method;
        this.callback = builder.callback;
    }

    /**
     * onStart is called before validation, so a caller sees onStart followed by onError even when
     * no request is sent.
     */
    public void bindEmail(final String q, final String t, String newEmail, String emsCode) {
        if (callback != null) {
            callback.onStart();
        }
        // Rejects the call only when both q and t are empty. If just one is empty, the request
        // still goes out with that cookie as given. The error carries tipsType 10002, errNo 20015,
        // and no message or response.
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
                    // Reads the new Q and T from the response cookie map; a missing cookie is
                    // passed on as null.
                    callback.onSuccess(rpcRet.getCookies().get(CoreConstant.PARAM_Q), 
                            rpcRet.getCookies().get(CoreConstant.PARAM_T));
                }
            }

            @Override
            public void onRpcError(int tipsType, int errNo, String errMsg, RpcResponseInfo rpcRet) {
                if (callback != null) {
                    callback.onError(tipsType, errNo, errMsg, rpcRet);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // Empty values are left out of the request instead of being sent as empty strings.
        if (!TextUtils.isEmpty(newEmail)) {
            params.put("bindEmail", newEmail);
        }
        if (!TextUtils.isEmpty(emsCode)) {
            params.put("emscode", emsCode);
        }
        // The cookie map is an anonymous HashMap subclass filled in its initializer and capturing
        // q and t, which is why they are final.
        qucRpc.request(method, params, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        });

    }

    /**
     * authKey and method have fixed defaults and only the callback has a setter. So build always
     * targets ApiMethodConstant.BIND_EMAIL with ClientAuthKey.getInstance().
     */
    public final static class BindEmailBuilder {
        private Context context;
        private ClientAuthKey authKey = ClientAuthKey.getInstance();
        private String method = ApiMethodConstant.BIND_EMAIL;
        private BindEmailCallback callback;

        public BindEmailBuilder(Context context) {
            this.context = context;
        }

        /**
         * 执行操作的时候，通过该方法拿到结果
         * 
         * @param callback
         * @return
         */
        public BindEmailBuilder setCallback(BindEmailCallback callback) {
            this.callback = callback;
            return this;
        }

        public SettingBindEmail build() {
            return new SettingBindEmail(this);
        }
    }

    public interface BindEmailCallback {
        /**
         * 绑定邮箱开始调用该方法
         */
        void onStart();

        /**
         * 绑定邮箱操作失败，调用该方法，同时会返回错误码
         * 
         * @param tipsType
         * @param errNo
         * @param errMsg
         * @param rpcRet
         */
        void onError(int tipsType, int errNo, String errMsg, RpcResponseInfo rpcRet);

        /**
         * 绑定邮箱操作成功，调用该方法，同时会返回新的q，t
         * 
         * @param q
         * @param t
         */
        void onSuccess(String q, String t);
    }

}
