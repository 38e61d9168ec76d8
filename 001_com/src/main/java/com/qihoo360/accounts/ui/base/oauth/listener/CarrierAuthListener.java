/*
 * Handles a carrier one-tap authorization by logging in directly with the carrier access code, in
 * place of the base login and bind flow. The constructor repeats the base option parsing into its
 * own fields and also reads a security type. onComplete sends a LOGIN request that returns a raw
 * string and parses the user JSON itself. It then checks errno, qid and cookies, and delivers
 * either user token info or an auth error.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import java.util.HashMap;
import java.util.Map;

public class CarrierAuthListener extends BaseAuthListener {
    /**
     * Own copies of context and callback, because the base class keeps its copies private.
     */
    private Context context;
    private OAuthCallback callback;

    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    private String secType = CoreConstant.SecType.DEFAULT;

    public CarrierAuthListener(Context context, Bundle bundle, OAuthCallback callback) {
        super(context, bundle, callback);
        this.context = context;
        this.callback = callback;

        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // OAUTH专用的逻辑，和其它字段合并
        userInfoFields = bundle.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = bundle.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        // The security type falls back to the default when the key is absent or empty.
        secType = bundle.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
    }

    @Override
    protected int getAuthType() {
        // The base onError reports platform errors from this listener under this auth type.
        return 1008;
    }

    @Override
    public void onComplete(final String platform, int action, Map<String, String> stringStringMap) {
        if (callback == null) {
            return;
        }
        callback.onAuthStart(platform, action, stringStringMap);
        QucRpc qucRpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                String result = rpcResponseInfo.getOriginalData();
                UserJsonInfo userJsonInfo = new UserJsonInfo("user");
                // A response that does not parse, or that has no qid, is reported as 10002/20001.
                // A non-zero server errno is reported as 10000 with the server's errno and
                // message.
                if (!userJsonInfo.from(result)) {
                    callback.onAuthError(10002, 20001, null);
                    return;
                }
                if (userJsonInfo.errno != 0) {
                    callback.onAuthError(10000,
                            userJsonInfo.errno, userJsonInfo.errmsg);
                    return;
                } else if (TextUtils.isEmpty(userJsonInfo.qid)) {
                    callback.onAuthError(10002, 20001, null);
                    return;
                }
                // The user info must be updated from the response cookies, and failure is reported
                // as 10002/20002.
                if (!userJsonInfo.updateUserCookie(rpcResponseInfo.getCookies())) {
                    callback.onAuthError(10002, 20002, null);
                    return;
                }
                callback.onUserInfoReceived(platform, userJsonInfo.toUserTokenInfo(""));
            }

            @Override
            public void onRpcError(int oauthType, int errorId, String errorDesc, RpcResponseInfo rpcResponseInfo) {
                callback.onAuthError(oauthType, errorId, errorDesc);
            }

        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        // Keys absent from the result map put null values into these parameters.
        params.put("cttoken", stringStringMap.get("accessCode"));
        params.put("gwAuth", stringStringMap.get("gwAuth"));
        params.put("op_sdk_version", stringStringMap.get("version"));
        params.put("sec_type", secType);
        params.put("is_keep_alive", "1");
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_ISP_CT);

        // RESPONSE_STRING leaves parsing to onRpcSuccess, which reads getOriginalData.
        qucRpc.request(ApiMethodConstant.LOGIN, params, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> stringStringMap) {
        return null;
    }
}
