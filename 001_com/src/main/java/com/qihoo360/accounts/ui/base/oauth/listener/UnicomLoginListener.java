/*
 * Turns a finished Unicom authorization into an account login. The constructor resolves the
 * head-icon size, user-info fields and security type from the options Bundle, falling back to
 * CoreConstant defaults. onComplete sends these with the access token and SDK version through a
 * QucRpc LOGIN call. The listener parses the string response into a UserJsonInfo and reports
 * either onAuthError or onUserInfoReceived on the callback. buildExtraParams returns null because
 * the request is assembled in onComplete instead.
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

public class UnicomLoginListener extends BaseAuthListener {

    /**
     * Stored for use in onComplete and in the RPC listener; when it is null, onComplete does
     * nothing.
     */
    private OAuthCallback callback;
    private Context context;

    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    private String secType = CoreConstant.SecType.DEFAULT;

    public UnicomLoginListener(Context ctx, Bundle options, OAuthCallback listener) {
        super(ctx, options, listener);
        this.context = ctx;
        this.callback = listener;
        headType = options.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // The field list comes from "oauth_user_info_fields" first, then "user_info_fields", then
        // the default constant; empty strings are skipped just like missing keys.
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
        return 1008;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> platformInfo) {
        // Returns null; the login parameters are built and sent directly in onComplete.
        return null;
    }

    @Override
    public void onComplete(String platform, int type, final Map<String, String> info) {
        if (callback == null) {
            return;
        }
        // Signals the presenter to show its loading dialog before the request is issued.
        callback.onAuthStart(platform, type, info);
        IQucRpcListener listener = new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                String result = response.getOriginalData();

                // The response is checked in order: unparseable data, non-zero errno, empty qid,
                // then failed cookie update. Each failure reports its own code pair, with a null
                // message except for the errno case, which forwards the server's errmsg.
                UserJsonInfo userInfo = new UserJsonInfo("user");
                if (!userInfo.from(result)) {
                    callback.onAuthError(
                            10002,
                            20001,
                            null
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
                            null
                    );
                    return;
                }

                if (!userInfo.updateUserCookie(response.getCookies())) {
                    callback.onAuthError(
                            10002,
                            20002,
                            null
                    );
                    return;
                }

                // Reached only when every check above has passed; the platform name goes along so
                // the login type can be saved.
                callback.onUserInfoReceived(platform, userInfo.toUserTokenInfo(""));
            }

            @Override
            public void onRpcError(int errorNo, int subCode, java.lang.String errMsg, RpcResponseInfo response) {
                // Request-level failures are forwarded without change.
                callback.onAuthError(errorNo, subCode, errMsg);
            }
        };
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), listener);

        Map<String, String> params = new HashMap<String, String>();
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        // The Unicom token is read from the info key "accessToken" and sent as "cuAccessToken"; a
        // missing key sends null.
        params.put("cuAccessToken", info.get("accessToken"));
        params.put("op_sdk_version", info.get("version"));
        params.put("sec_type", secType);
        params.put("is_keep_alive","1");
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_ISP_CU);
        rpc.request(ApiMethodConstant.LOGIN, params, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }
}
