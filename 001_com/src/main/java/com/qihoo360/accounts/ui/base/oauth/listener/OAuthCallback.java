/*
 * Receives the outcomes of a social authorization from the auth listeners: the start of handling,
 * login or user-info results, bind results, and errors tagged with an auth type, error number and
 * message.
 */
package com.qihoo360.accounts.ui.base.oauth.listener;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.Map;

public interface OAuthCallback {
    void onPlatformSelected(String platform);
    void onAuthStart(String platform, int action, Map<String, String> stringStringMap);
    void onUserInfoReceived(String platform, UserTokenInfo info);

    void onLoginSuccess(String accessToken, String openId, boolean mustBind, String platform, String showUserInfoView);
    void onAuthError(int errType, int errno, String errmsg);

    void onUserLoginSuccess(String platform, String nickname, String mobile, String userIdBinded,
                            String qidBinded);
    void onBindError(int errType, int errno, String errmsg);
    void onBindSuccess(String platform);
}
