/*
 * Drives the quick login screen for the ct_login type. onCreate fills the view with protocol links
 * and the phone number, then wires the login button to build an AuthListener through the view's
 * handler and call startLogin. startLogin requires the protocol box to be checked, asking through
 * a license dialog otherwise, then shows a cancellable loading dialog and starts
 * AuthApi.oauthVerify. Results return through the OAuthCallback methods: errors and platform
 * selection close the loading dialog, and received user info is stored and passed to
 * startLoginHelper. loginInProgress and loadingDialog are set by startLogin and cleared by
 * stopLogin or onCancel.
 */
package com.qihoo.socialize.quick.ct;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.accountui.AccountLauncher;
import app.accounts.util.AccountMasker;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.MessageHelper;
import util.LoginRecorder;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import java.util.HashMap;
import java.util.Map;

import views.LoginAuthView;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.AuthApi;

import storage.AccountStorage;

public class CTLoginPresenter extends BaseLoginPresenter<LoginAuthView> implements OAuthCallback, DialogInterface.OnCancelListener {
    /**
     * True from the start of oauthVerify until stopLogin or a user cancel of the loading dialog.
     */
    private boolean loginInProgress = false;
    private AuthApi loginManager;
    /**
     * Screen arguments from onCreate; later reads of the phone number depend on this being set.
     */
    private Bundle arguments;
    private String loginType;

    // Shows a warning when the last three digits differ from the previously used phone number
    private void checkPhoneDiff(String phone) {
        boolean difPhone = false;
        String lastPhone = AccountLauncher.getLoginAction(activity);
        if (!TextUtils.isEmpty(lastPhone) && !TextUtils.isEmpty(phone)) {
            // Only the last three characters are compared, e.g. a last phone ending 567 and a
            // current one ending 568 trigger the dialog; if either value is empty no check is
            // made.
            lastPhone = lastPhone.substring(lastPhone.length() - 3);
            phone = phone.substring(phone.length() - 3);
            if (!lastPhone.equals(phone)) {
                difPhone = true;
            }
        }
        if (difPhone) {
            view.showPhoneDiffDialogView(arguments);
        }
    }

    public void startLogin(final String loginType, final AuthListener listener) {
        if (activity == null) {
            return;
        }
        if (!view.isProtocolChecked()) {
            view.showLicenseDialogView(arguments, new CommonPromptDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(View vw, int buttonIndex) {
                    // Only button index 2 continues the login; any other button leaves the flow
                    // idle with no loading dialog.
                    if (buttonIndex == 2) {
                        loginInProgress = true;
                        // The presenter is the cancel listener, so cancelling the dialog runs
                        // onCancel.
                        loadingDialog = DialogManager.getInstance()
                                .showLoadingWithCancel(activity, 1, CTLoginPresenter.this);
                        loginManager = AuthApi.get(activity.getApplicationContext());
                        loginManager.oauthVerify(activity, loginType, listener);
                    }
                }
            });
        } else {
            loginInProgress = true;
            loadingDialog = DialogManager.getInstance()
                    .showLoadingWithCancel(activity, 1, CTLoginPresenter.this);
            loginManager = AuthApi.get(activity.getApplicationContext());
            loginManager.oauthVerify(activity, loginType, listener);
        }
    }

    protected void stopLogin() {
        loginInProgress = false;
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    @Override
    public void onAuthStart(String platform, int waitLoginResult, Map<String, String> data) {
    }

    @Override
    public void onAuthError(int errorType, int errorCode, String errorMsg) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The stat event is sent before the activity check, so failures are counted even when the
        // activity is null.
        hashMap.put("error", "onLoginError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
        QHStatManager.getInstance().onEvent("one_ct_loginFail_jk", hashMap);
        if (activity == null) {
            return;
        }
        stopLogin();
        // An account listener that returns true takes over the error and no message is shown.
        if (accountListener != null && accountListener.handleLoginError(errorType, errorCode, errorMsg)) {
            return;
        }
        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType,
                errorCode, errorMsg));
    }

    @Override
    public void onLoginSuccess(String platform, String error_no, boolean error_msg, String error_data, String access_token) {
    }

    @Override
    public void onUserLoginSuccess(String platform, String userId, String isNewUser, String token, String error_data) {
    }

    @Override
    public void onUserInfoReceived(String mPlatformName, UserTokenInfo info) {
        // Replaces the user name field with the masked phone number from the screen arguments.
        info.u = AccountMasker.maskPhone(arguments.getString("qihoo_account_umc_login_phone_number"));
        info.mPlatformName = mPlatformName;
        QHStatManager.getInstance().onEvent("one_ct_loginSuccess_jk");
        AccountStorage accountStorage = new AccountStorage(activity);
        // The login type is saved in both AccountStorage and LoginRecorder, the latter also
        // keeping the mobile from info, before startLoginHelper completes the login.
        accountStorage.saveLastLoginType("ct_login");
        LoginRecorder store = new LoginRecorder(activity);
        store.setLoginType("ct_login");
        store.setMobile(info.mMobile);
        startLoginHelper(info);
    }

    @Override
    public void onBindSuccess(String platform) {
    }

    @Override
    public void onBindError(int errType, int errCode, String errMsg) {
    }

    @Override
    public void onPlatformSelected(String oauthType) {
        if (activity == null) {
            return;
        }
        // Closes the loading dialog and clears loginInProgress.
        stopLogin();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is already cancelled at this point, so only the reference is dropped instead
        // of dismissing it.
        loginInProgress = false;
        this.loadingDialog = null;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        this.arguments = arguments;
        this.loginType = "ct_login";
        String licenseUrl = arguments.getString("qihoo_account_license_url");
        String licencePrivacyUrl = arguments.getString("qihoo_account_privacy_url");
        String customUrl = arguments.getString("qihoo_account_custom_url");
        // A fixed agreement link is shown beside the caller-supplied license, privacy and custom
        // links.
        String loginProtocol = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        view.setProtocolView(licenseUrl, licencePrivacyUrl, loginProtocol,
                customUrl);
        view.setLoginButtonText(arguments.getString("qihoo_account_umc_login_phone_number"));

        view.setLoginListener(new ActionCallback() {
            @Override
            public void call() {
                // A null view ends the click without action.
                if (view == null) {
                    return;
                }
                try {
                    // Any exception while building the listener or starting login is only recorded
                    // as a stat event, not shown to the user.
                    AuthListener listener = view.getAuthListener(loginType).createOauthLogin(activity, arguments, CTLoginPresenter.this);
                    startLogin(loginType, listener);
                } catch (Exception e) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("error", "login button excaption:" + e.getMessage());
                    QHStatManager.getInstance().onEvent("one_ct_loginOperatorFail_jk", hashMap);
                }
            }
        });
        // Paired with onPageEnd in onPause under the same page name.
        QHStatManager.getInstance().onPageStart("login_ct_page");
        // The phone-difference check runs only when the arguments set this flag; it defaults to
        // false.
        if (arguments.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            checkPhoneDiff(arguments.getString("qihoo_account_umc_login_phone_number"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        QHStatManager.getInstance().onPageEnd("login_ct_page");
    }
}
