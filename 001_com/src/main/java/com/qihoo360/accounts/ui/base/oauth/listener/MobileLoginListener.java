/*
 * Turns a finished mobile-operator authorization into an account login. The constructor reads the
 * head-icon size, user-info fields and security type from the options Bundle, using CoreConstant
 * defaults where they are missing. onComplete then sends those values, together with the token and
 * version from the platform info, as a LOGIN request through QucRpc. The RPC listener parses the
 * string response into a UserJsonInfo and reports exactly one outcome on the OAuthCallback:
 * onAuthError or onUserInfoReceived. buildExtraParams returns null because onComplete builds its
 * request parameters itself.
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

public class MobileLoginListener extends BaseAuthListener {

    /**
     * Kept here as well as passed to super so onComplete and the anonymous RPC listener can reach
     * it; a null callback makes onComplete return without sending anything.
     */
    private OAuthCallback callback;
    private Context context;

    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    private String secType = CoreConstant.SecType.DEFAULT;

    public MobileLoginListener(Context ctx, Bundle options, OAuthCallback listener) {
        super(ctx, options, listener);
        this.context = ctx;
        this.callback = listener;
        headType = options.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Lookup order is "oauth_user_info_fields", then "user_info_fields", then the default, and
        // an empty string counts as missing at each step. For example, an empty first key with
        // "user_info_fields" set to "a,b" yields "a,b".
        userInfoFields = options.getString("oauth_user_info_fields");
        if(TextUtils.isEmpty(userInfoFields)){
            userInfoFields = options.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        secType = options.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
    }

    @Override
    protected int getAuthType() {
        return 1007;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> platformInfo) {
        // No extra parameters are supplied; this class sends its own request from onComplete.
        return null;
    }

    @Override
    public void onComplete(String platform, int type, final Map<String, String> info) {
        if (callback == null) {
            return;
        }
        // Reported before the request starts; the presenter shows its loading dialog on this call.
        callback.onAuthStart(platform, type, info);
        IQucRpcListener listener = new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                String result = response.getOriginalData();

                // The checks run in a fixed order: parse failure, non-zero server errno, empty
                // qid, then cookie update failure. The first check that fails reports its codes
                // and returns, so onUserInfoReceived is reached only when all four pass.
                UserJsonInfo userInfo = new UserJsonInfo("user");
                if (!userInfo.from(result)) {
                    callback.onAuthError(
                            10002,
                            20001,
                            "AAAA"
                    );
                    return;
                }

                if (userInfo.errno != 0) {
                    callback.onAuthError(
                            10000,
                            userInfo.errno,
                            userInfo.errmsg
                    );
                    return;
                }

                if (TextUtils.isEmpty(userInfo.qid)) {
                    callback.onAuthError(
                            10002,
                            20001,
                            "BBB"
                    );
                    return;
                }

                if (!userInfo.updateUserCookie(response.getCookies())) {
                    callback.onAuthError(
                            10002,
                            20002,
                            "CCC"
                    );
                    return;
                }

                // The platform name from onComplete is forwarded so the receiver can record which
                // login type succeeded.
                callback.onUserInfoReceived(platform, userInfo.toUserTokenInfo(""));
            }

            @Override
            public void onRpcError(int errorNo, int subCode, java.lang.String errMsg, RpcResponseInfo response) {
                // Transport or server errors are passed on with their codes unchanged.
                callback.onAuthError(errorNo, subCode, errMsg);
            }
        };
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), listener);

        Map<String, String> params = new HashMap<String, String>();
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        // The operator token is read from the info key "token"; if that key is absent, null is
        // stored, which HashMap accepts.
        params.put("cmtoken", info.get("token"));
        params.put("op_sdk_version", info.get("version"));
        params.put("sec_type", secType);
        params.put("is_keep_alive","1");
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_ISP_CM);
        rpc.request(ApiMethodConstant.LOGIN, params, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }
}
