/*
 * Sends one custom profile field to the server through the CommonAccount.modifyUserCustomInfo RPC,
 * with subclasses choosing the field name through paramKey. request calls onStart, then posts the
 * qid and a one-entry JSON object as parameters, with Q and T as cookies. It forwards the RPC
 * success or error to the listener, which may be null.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModifyCustomInfo {

    public void request(Context context, final String qid, final String q, final String t, final String data,
            final IModifyCustomInfoListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onRpcError(int errType, int code, String message, RpcResponseInfo info) {
                if (listener != null) {
                    listener.onError(errType, code, message, info);
                }
            }

        }).request("CommonAccount.modifyUserCustomInfo", new HashMap<String, String>() {
            {
                put("qid", qid);
                put("fields_data", buildFieldData(data));
            }
        }, new HashMap<String, String>() {
            {
                put("Q", q);
                put("T", t);
            }
        });
    }

    /**
     * Example: if paramKey returns "k" and data is "v", the result is {"k":"v"}; a null data
     * leaves the object empty so "{}" is sent, and a JSONException is only printed, also leaving
     * "{}".
     */
    private String buildFieldData(String data) {
        JSONObject jo = new JSONObject();
        try {
            jo.put(paramKey(), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Key under which the value is placed in fields_data.
     */
    protected abstract String paramKey();

    public interface IModifyCustomInfoListener {
        void onStart();

        void onSuccess();

        void onError(int errType, int code, String message, RpcResponseInfo info);
    }
}
