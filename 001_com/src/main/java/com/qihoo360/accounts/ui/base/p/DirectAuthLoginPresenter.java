/*
 * Runs a third-party authorization login directly and closes the activity when it ends. onCreate
 * stores the arguments and requires a login type, finishing at once without one. The inherited
 * flow calls back into this class. A request to complete user info opens one of three input pages.
 * An auth code, a login success, an unhandled cancel, or an error no listener takes over each
 * finish the activity with RESULT_CANCELED.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import app.accounts.util.ErrorMessages;
import util.LoginHelper;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.R;

public class DirectAuthLoginPresenter extends AuthLoginByAutoCompleteInfoPresenter {

    private String loginType;
    private Bundle savedBundle;

    private LoginHelper loginHelper = new LoginHelper();

    /**
     * Routes by the loginType parameter, not the field: "0" opens the user input page, "1" the
     * email input page, and anything else the enter-info page. The subpage arguments are first
     * merged into the saved argument bundle.
     */
    @Override
    public void onCompleteUserInfo(
            String accessToken, String openId, boolean fullFields, String platformName, String loginType) {

        hideLoading();

        savedBundle.putAll(CompleteUserInfoEnterPresenter.buildSubpageArgs(
                accessToken, openId, fullFields, platformName));

        if (loginType.equalsIgnoreCase("0")) {
            navigateTo("qihoo_account_complete_user_input", savedBundle);
        } else if (loginType.equalsIgnoreCase("1")) {
            navigateTo("qihoo_account_complete_user_email_input", savedBundle);
        } else {
            navigateTo("qihoo_account_complete_user_enter_info", savedBundle);
        }
    }

    @Override
    public void onAuthError(int type, int code, String msg) {
        if (activity == null) {
            return;
        }

        hideLoading();

        // If the listener returns true it has taken over the error, and the activity stays open.
        if (accountListener != null && accountListener.handleLoginError(type, code, msg)) {
            return;
        }

        // For this one type and code pair, the message is built from a fixed code and the
        // localized not-installed text; every other error uses the values received. Both paths
        // finish with RESULT_CANCELED.
        if (type == 10003 && code == 35003) {
            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, type,
                    20024, StyleResolver.getText(activity, R.string.qihoo_accounts_wx_not_installed)));

            activity.finishWithResult(Activity.RESULT_CANCELED, null);
        } else {
            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, type, code, msg));

            activity.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onAuthCode(String authCode) {
        super.onAuthCode(authCode);
        if (activity != null) {
            activity.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onLoginSuccess(UserTokenInfo tokenInfo) {
        super.onLoginSuccess(tokenInfo);
        if (activity != null) {
            activity.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (!handled && activity != null) {
            activity.finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Kept so that onCompleteUserInfo can pass these same arguments on to the next page.
        savedBundle = arguments;
        String type = savedBundle.getString("qihoo_accounts_auth_login_type", "");
        if (TextUtils.isEmpty(type)) {
            activity.finishWithResult(Activity.RESULT_CANCELED, null);
            return;
        }
        loginType = type;
    }

}
