package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

/**
 * The third-party sign-in of the login pages. When the platform's account still lacks a phone or
 * an email, the complete-info page for the login type is opened ("0" phone, "1" email, otherwise
 * the page that offers both); otherwise the sign-in ends with the account the platform returned.
 */
public class AuthLoginByAutoCompleteInfoPresenter extends AbsAuthLoginPresenter {
    /** Set by a subclass that has dealt with the result itself. */
    protected boolean handled;
    private Bundle pageArgs;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        pageArgs = bundle;
    }

    public void onCompleteUserInfo(String accessToken, String openId, boolean fullFields,
                                   String platformName, String loginType) {
        hideLoading();
        Bundle args = pageArgs != null ? pageArgs : new Bundle();
        args.putAll(CompleteUserInfoEnterPresenter.buildSubpageArgs(accessToken, openId, fullFields, platformName));
        if ("0".equalsIgnoreCase(loginType)) {
            navigateTo("qihoo_account_complete_user_input", args);
        } else if ("1".equalsIgnoreCase(loginType)) {
            navigateTo("qihoo_account_complete_user_email_input", args);
        } else {
            navigateTo("qihoo_account_complete_user_enter_info", args);
        }
    }

    /** The platform handed back an authorization code instead of a token. */
    public void onAuthCode(String authCode) {
        dismissAuthDialog();
    }

    public void onLoginSuccess(UserTokenInfo tokenInfo) {
        dismissAuthDialog();
        startLoginHelper(tokenInfo);
    }

    @Override
    public void onLoginSuccess(String accessToken, String openId, boolean mustBind, String platform,
                               String showUserInfoView) {
        dismissAuthDialog();
        if (mustBind) {
            onCompleteUserInfo(accessToken, openId, true, platform, showUserInfoView);
        }
    }

    @Override
    public void onUserLoginSuccess(String platform, String nickname, String mobile, String userIdBinded,
                                   String qidBinded) {
        dismissAuthDialog();
    }

    @Override
    public void onBindError(int errType, int errno, String errmsg) {
        onAuthError(errType, errno, errmsg);
    }

    @Override
    public void onBindSuccess(String platform) {
        dismissAuthDialog();
    }
}
