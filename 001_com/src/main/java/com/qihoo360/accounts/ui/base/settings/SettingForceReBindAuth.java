/*
 * Sends one forced rebind request for a bound app, naming the app, its uid and its qid, with the
 * account's Q and T as cookies, and relays the outcome to an optional callback. No state is kept
 * between calls, so one instance can be reused.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

public class SettingForceReBindAuth {
    

    /**
     * Unlike the other settings requests, nothing is checked first. onStart fires and the request
     * is sent even with empty cookies or null values, so any rejection comes back through onError.
     */
    public void reBindAuth(Context context, final String app, final String bindUid, final String bindQid,
                           final String q, final String t, final ForceRebindCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        QucRpc qucRpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int tipsType, int errNo, String errMsg, RpcResponseInfo rpcRet) {
                if (callback != null) {
                    callback.onError(tipsType, errNo, errMsg, rpcRet);
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcRet) {
                if (callback != null) {
                    // Success carries no data, and the response is not passed on.
                    callback.onSuccess();
                }
            }
        });
        // Parameters and cookies are both anonymous HashMap subclasses filled in their
        // initializers, which is why every argument they read is final.
        qucRpc.request(ApiMethodConstant.USER_INFO_REBIND, new HashMap<String, String>() {
            {
                put("bindapp", app);
                put("binduid", bindUid);
                put("bindqid", bindQid);
            }
        }, new HashMap<String, String>() {
            {
                put(CoreConstant.PARAM_Q, q);
                put(CoreConstant.PARAM_T, t);
            }
        });

    }


    public interface ForceRebindCallback {
        void onStart();

        void onError(int tipsType, int errNo, String errMsg, RpcResponseInfo rpcRet);

        void onSuccess();
    }

}
