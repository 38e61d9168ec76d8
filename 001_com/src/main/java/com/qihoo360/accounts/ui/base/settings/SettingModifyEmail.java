/*
 * Sends a modify-email request for an account identified by its Q and T cookies, and reports
 * progress to an optional callback. ModifyEmailRequest collects the context, the auth key, the API
 * method and the callback, and build hands them to the private constructor. modifyEmail calls
 * onStart, rejects missing cookies, sends only the non-empty parameters, and on success returns
 * the new Q and T from the response cookies.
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

public class SettingModifyEmail {
    
    private Context context;
    private ClientAuthKey authKey;
    private String method;
    private ModifyEmailCallback callback;
    
    private SettingModifyEmail(ModifyEmailRequest builder) {
        this.context = builder.context;
        this.authKey = builder.authKey;
        this.method = builder.method;
        this.callback = builder.callback;
    }
    
    /**
     * onStart fires first. When both q and t are empty, the call ends with onError 10002/20015 and
     * no request is sent.
     */
    public void modifyEmail(final String q, final String t, String newEmail, String emsCode) {
        if (callback != null) {
            callback.onStart();
        }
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
                    // The new Q and T come from the response cookie map and are null if the server
                    // leaves one out.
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
        // The new address is sent under "loginEmail", not the "bindEmail" key that
        // SettingBindEmail uses, and only when non-empty. emsCode is handled the same way under
        // "emscode".
        if (!TextUtils.isEmpty(newEmail)) {
            params.put("loginEmail", newEmail);
        }
        if (!TextUtils.isEmpty(emsCode)) {
            params.put("emscode", emsCode);
        }
        // Q and T go as cookies through an anonymous map, which is why q and t must be final.
        qucRpc.request(method, params, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        });
        
    }
    
    /**
     * Only the callback can be set. The method is fixed to ApiMethodConstant.MODIFY_EMAIL and the
     * key to ClientAuthKey.getInstance().
     */
    public final static class ModifyEmailRequest {
        private Context context;
        private ClientAuthKey authKey = ClientAuthKey.getInstance();
        private String method = ApiMethodConstant.MODIFY_EMAIL;
        private ModifyEmailCallback callback;
    
        public ModifyEmailRequest(Context context) {
            this.context = context;
        }


        /**
         * 执行操作的时候，通过该方法拿到结果
         *
         * @param callback
         * @return
         */
        public ModifyEmailRequest setCallback(ModifyEmailCallback callback) {
            this.callback = callback;
            return this;
        }
        
        public SettingModifyEmail build() {
            return new SettingModifyEmail(this);
        }
    }
    
    public interface ModifyEmailCallback {
        void onStart();
    
        void onError(int tipsType, int errNo, String errMsg, RpcResponseInfo rpcRet);
    
        void onSuccess(String q, String t);
    }
    
}
