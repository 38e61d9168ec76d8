/*
 * Fetches the list of third-party accounts bound for one app through the UserInfo.getThirdByApp
 * RPC, sending bindapp as a parameter and Q and T as cookies, and asks for a raw string response.
 * onStart fires before the call; on success the string is parsed as a JSON array and handed to
 * onGetBindListSuccess. Every listener call is skipped when the listener is null.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingGetBindAuthList {

    public void request(Context context, final String q, final String t, final String bindApp,
            final IGetBindListListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // A reply that is not a JSON array, such as an object, is reported as error type
                // 10000 code 20001 with the response info attached, and onGetBindListSuccess is
                // not called.
                try {
                    JSONArray jsonArrayData = new JSONArray(info.getString());
                    if (listener != null) {
                        listener.onGetBindListSuccess(jsonArrayData);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onError(10000, 20001,
                                "server response json exception", info);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onRpcError(int errType, int code, String message, RpcResponseInfo info) {
                // RPC failures are passed through unchanged.
                if (listener != null) {
                    listener.onError(errType, code, message, info);
                }
            }

        }).request("UserInfo.getThirdByApp", new HashMap<String, String>() {
            {
                put("bindapp", bindApp);
            }
        }, new HashMap<String, String>() {
            {
                put("Q", q);
                put("T", t);
            }
        }, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    public interface IGetBindListListener {
        void onStart();

        void onGetBindListSuccess(JSONArray jsonArrayData);

        void onError(int errType, int code, String message, RpcResponseInfo info);
    }
}
