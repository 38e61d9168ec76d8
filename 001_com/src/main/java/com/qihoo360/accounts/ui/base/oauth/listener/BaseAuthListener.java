/*
 * Turns the result of a third-party social authorization into a request to the account service and
 * reports the outcome through OAuthCallback. The constructor reads login options and the Q and T
 * cookies from a Bundle. When the bind flag is off, onComplete logs in with the platform result;
 * when it is on, onComplete binds the platform to the account that the cookies identify.
 * Subclasses supply the auth type used for errors and the platform-specific request parameters.
 * Statistics events are sent per platform name for errors and successes.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.socialize.SocializeException;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;

import app.account.rpc.LoginResponseInfo;
import app.account.rpc.RpcErrorInfo;
import com.qihoo.socialize.AuthListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAuthListener implements AuthListener{

    private Context context;
    private OAuthCallback callback;

    private String qCookie;
    private String tCookie;

    private String skipFill = "0";
    private String showUserInfoView = "2";
    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    private boolean bindLogic = false;

    /**
     * The Bundle must be non-null, because loadArguments dereferences it directly.
     */
    public BaseAuthListener(Context context, Bundle bundle, OAuthCallback callback) {
        this.context = context;
        loadArguments(bundle);
        this.callback = callback;
    }

    /**
     * Falls back on empty values: the head type goes to the default, and the user info fields try
     * oauth_user_info_fields, then user_info_fields, then the default.
     */
    private void loadArguments(Bundle bundle) {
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
        // 是否跳过用户资料填写
        String setUserInfoParam = bundle.getString("socialize_login_set_userinfo");
        // This one has no fallback, so an absent key replaces the initial "2" with null, which is
        // later passed to onLoginSuccess.
        showUserInfoView = bundle.getString("socialize_login_set_userinfo_showview");
        if (TextUtils.isEmpty(setUserInfoParam)) {
            setUserInfoParam = "0";
        }
        // Only the exact string "1" becomes "1"; anything else, including an absent value, becomes
        // "0".
        skipFill = setUserInfoParam.equals("1") ? "1" : "0";
        bindLogic = bundle.getBoolean("key.is.bind.logic", false);
        qCookie = bundle.getString("qihoo_account_q");
        tCookie = bundle.getString("qihoo_account_t");
    }

    /**
     * Maps the platform name to a per-platform failure event and passes the message as its error
     * argument. An empty or unrecognised platform sends nothing.
     */
    private void reportLoginFailure(String platform, String errMsg) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        HashMap<String, String> argMap = new HashMap<String, String>();
        argMap.put("error", errMsg);
        switch (platform) {
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatFail_jk", argMap);
                break;
            case "zhifubao":
                QHStatManager.getInstance().onEvent("third_alipayFail_jk", argMap);
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqFail_jk", argMap);
                break;
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboFail_jk", argMap);
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookFail_jk", argMap);
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleFail_jk", argMap);
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinFail_jk", argMap);
                break;
        }
    }

    /**
     * Uses the same mapping as reportLoginFailure but with the LoginFail_jk event names. It is
     * called when the login RPC reports an error.
     */
    private void reportBindFailure(String platform, String errMsg) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        HashMap<String, String> argMap = new HashMap<String, String>();
        argMap.put("error", errMsg);
        switch (platform) {
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboLoginFail_jk", argMap);
                break;
            case "zhifubao":
                QHStatManager.getInstance().onEvent("third_alipayLoginFail_jk", argMap);
                break;
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatLoginFail_jk", argMap);
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqLoginFail_jk", argMap);
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookLoginFail_jk", argMap);
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleLoginFail_jk", argMap);
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinLoginFail_jk", argMap);
                break;
        }
    }

    /**
     * Sends a per-platform success event with no arguments. It is called only on the user-info
     * branch of a successful login RPC.
     */
    private void reportLoginSuccess(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        switch (platform) {
            case "Sina":
                QHStatManager.getInstance().onEvent("third_weiboLoginSuccess_jk");
                break;
            case "qq":
                QHStatManager.getInstance().onEvent("third_qqLoginSuccess_jk");
                break;
            case "weixin":
                QHStatManager.getInstance().onEvent("third_wechatLoginSuccess_jk");
                break;
            case "zhifubao":
                QHStatManager.getInstance().onEvent("third_alipayLoginSuccess_jk");
                break;
            case "facebook":
                QHStatManager.getInstance().onEvent("third_facebookLoginSuccess_jk");
                break;
            case "google":
                QHStatManager.getInstance().onEvent("third_googleLoginSuccess_jk");
                break;
            case "douyin":
                QHStatManager.getInstance().onEvent("third_douyinLoginSuccess_jk");
                break;

        }
    }

    /**
     * A cancelled authorization is passed on as onPlatformSelected for the same platform, and no
     * RPC is made.
     */
    @Override
    public void onCancel(String platform, int action) {
        if (callback == null) {
            return;
        }
        callback.onPlatformSelected(platform);
    }

    @Override
    public void onError(String platform, int action, SocializeException e) {
        if (callback == null) {
            return;
        }
        // Error type 30000 is reported under auth type 10003, and every other type uses the
        // subclass's getAuthType. e must be non-null.
        if (e.getErrorType() == 30000) {
            callback.onAuthError(10003, e.getErrorCode(), e.getMessage());
        } else {
            callback.onAuthError(getAuthType(), e.getErrorCode(), e.getMessage());
        }
        reportLoginFailure(platform, e.getMessage());
    }

    /**
     * Auth type that onError reports for platform errors.
     */
    protected abstract int getAuthType();

    /**
     * Calls onAuthStart, then sends one of two RPCs depending on bindLogic. The RPC listeners use
     * callback without a check, which the early return makes valid.
     */
    @Override
    public void onComplete(final String platform, int action, Map<String, String> stringStringMap) {
        if (callback == null) {
            return;
        }
        callback.onAuthStart(platform, action, stringStringMap);

        if (!bindLogic) {
            // 第三方登录
            QucRpc qucRpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

                @Override
                public void onRpcError(int method, int errno, String errmsg, RpcResponseInfo rpcInfo) {
                    callback.onAuthError(method, errno, errmsg);
                    reportBindFailure(platform, errmsg);
                }

                @Override
                public void onRpcSuccess(RpcResponseInfo rpcInfo) {
                    final LoginResponseInfo loginResponse = (LoginResponseInfo) rpcInfo;
                    String accessToken = loginResponse.getAccessToken();
                    String openId = loginResponse.getOpenId();
                    // A non-empty access token goes to onLoginSuccess with the mustBind flag.
                    // Otherwise the response's user token info is delivered and a success event is
                    // logged.
                    if (!TextUtils.isEmpty(accessToken)) {
                        callback.onLoginSuccess(accessToken, openId, loginResponse.isMustBind(), platform, showUserInfoView);
                    } else {
                        // 拿用户信息的流程
                        callback.onUserInfoReceived(platform, loginResponse.getUserTokenInfo());
                        reportLoginSuccess(platform);
                    }
                }
            });

            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", platform);
            params.put("skip_fill", skipFill);
            params.put("head_type", headType);
            params.put("fields", userInfoFields);
            params.put("is_authorize", "1");
            // Subclass parameters are added last, so they replace any base key with the same name.
            // A null map from buildExtraParams throws NullPointerException here.
            params.putAll(buildExtraParams(stringStringMap));

            qucRpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null,
                    new QucRpc.RpcParserListener() {
                        @Override
                        public RpcResponseInfo parser(String json) {
                            LoginResponseInfo info = new LoginResponseInfo();
                            if (info.from(json)) {
                                return info;
                            } else {
                                return null;
                            }
                        }
                    });

        } else {
            // 绑定逻辑
            QucRpc qucRpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

                @Override
                public void onRpcError(int method, int errno, String errmsg, RpcResponseInfo rpcInfo) {
                    // Error 5049 is handled apart from other errors. Its response, parsed as
                    // RpcErrorInfo by the parser below, carries the nickname, mobile and bound uid
                    // and qid, which go to onUserLoginSuccess instead of onBindError.
                    if (errno == 5049) {
                        RpcErrorInfo errorInfo = (RpcErrorInfo) rpcInfo;
                        callback.onUserLoginSuccess(platform, errorInfo.getNickname(), errorInfo.getMobile(),
                                errorInfo.getBindUid(), errorInfo.getBindQid());
                    } else {
                        callback.onBindError(method, errno, errmsg);
                    }
                }

                @Override
                public void onRpcSuccess(RpcResponseInfo rpcInfo) {
                    callback.onBindSuccess(platform);
                }
            });

            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", platform);
            params.putAll(buildExtraParams(stringStringMap));

            // The Q and T cookies read from the bundle go in a separate map from the request
            // parameters.
            qucRpc.request(ApiMethodConstant.BIND_THIRD, params, new HashMap<String, String>() {
                {
                    put(CoreConstant.PARAM_Q, qCookie);
                    put(CoreConstant.PARAM_T, tCookie);
                }
            }, null, new QucRpc.RpcParserListener() {
                @Override
                public RpcResponseInfo parser(String json) {
                    RpcErrorInfo info = new RpcErrorInfo();
                    if (info.from(json)) {
                        return info;
                    } else {
                        return null;
                    }
                }
            });
        }
    }

    /**
     * Returns platform-specific request parameters built from the authorization result. The base
     * onComplete merges this map and needs it to be non-null.
     */
    protected abstract Map<String, String> buildExtraParams(Map<String, String> stringStringMap);
}
