/*
 * Drives the carrier one-tap login page behind a LoginAuthView. onCreate keeps the arguments,
 * sends the protocol entries, phone number and login-button callback to the view, and optionally
 * compares the phone number with the previous login. A button tap builds an AuthListener from the
 * view's OauthHandler with this presenter as OAuthCallback. startLogin then runs it after protocol
 * acceptance, showing a cancelable loading dialog and calling AuthApi.oauthVerify. Results return
 * through the OAuthCallback methods: errors stop loading and show a message, and received user
 * info is saved before startLoginHelper finishes the login. loginInProgress is true from a started
 * login until stopLogin or dialog cancel.
 */
package com.qihoo.socialize.quick.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.BaseLoginPresenter;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;

import java.util.HashMap;
import java.util.Map;

import app.accountui.AccountLauncher;
import app.accounts.util.AccountMasker;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import util.LoginRecorder;
import app.accounts.util.MessageHelper;

import views.LoginAuthView;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.AuthApi;

import storage.AccountStorage;

public class CMLoginPresenter extends BaseLoginPresenter<LoginAuthView>
        implements OAuthCallback, DialogInterface.OnCancelListener {

    /**
     * The bundle from onCreate; it feeds the prompt dialogs and supplies the phone number in
     * onUserInfoReceived.
     */
    private Bundle loginArgs;
    private String loginType;

    private AuthApi authManager;
    private boolean loginInProgress = false;

    public void startLogin(final String accountType, final AuthListener listener) {
        if (activity == null)
            return;
        // An unchecked protocol opens the license prompt, and login starts only when it reports
        // button type 2. The main branch starts at once.
        if (!view.isProtocolChecked()) {
            view.showLicenseDialogView(loginArgs, new CommonPromptDialog.ButtonClickListener() {

                @Override
                public void onButtonClick(View viewId, int typeId) {
                    if (typeId == 2) {
                        loginInProgress = true;
                        // This presenter is the cancel listener, so cancelling the loading dialog
                        // runs onCancel.
                        loadingDialog = DialogManager.getInstance().showLoadingWithCancel(activity,
                                1, CMLoginPresenter.this);
                        authManager = AuthApi.get(activity.getApplicationContext());
                        authManager.oauthVerify(activity, accountType, listener);
                    }
                }
            });
        } else {
            loginInProgress = true;
            loadingDialog = DialogManager.getInstance().showLoadingWithCancel(activity,
                    1, CMLoginPresenter.this);
            authManager = AuthApi.get(activity.getApplicationContext());
            authManager.oauthVerify(activity, accountType, listener);
        }
    }

    private void checkPhoneDiff(String phoneNumber) {
        // The value from AccountLauncher.getLoginAction is treated as the previous phone number.
        String lastPhoneNumStr = AccountLauncher.getLoginAction(activity);

        // 比较号码后三位
        boolean isPhoneDiff = !TextUtils.isEmpty(lastPhoneNumStr)
                && !TextUtils.isEmpty(phoneNumber)
                && !lastPhoneNumStr.substring(lastPhoneNumStr.length() - 3)
                .equals(phoneNumber.substring(phoneNumber.length() - 3));

        if (isPhoneDiff) {
            view.showPhoneDiffDialogView(loginArgs);
        }

    }

    protected void stopLogin() {
        loginInProgress = false;
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    @Override
    public void onAuthError(int type, int stateCode, String msg) {
        // The stat event is recorded before the activity check, so it is logged even when nothing
        // else happens.
        HashMap<String, String> errMap = new HashMap<>();
        errMap.put("error", "onLoginError : errorcode=" + stateCode
                + ",errorType=" + type + ",errorMsg=" + msg);
        QHStatManager.getInstance().onEvent("one_cm_loginFail_jk", errMap);

        if (activity == null) {
            return;
        }
        stopLogin();

        // An account listener that returns true takes over the error, and no message is shown.
        if (accountListener != null
                && accountListener.handleLoginError(type, stateCode, msg)) {
            return;
        }

        MessageHelper.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, type, stateCode, msg));
    }

    @Override
    public void onLoginSuccess(String accountType, String token, boolean username, String loginInfo, String errorData) {

    }

    @Override
    public void onUserLoginSuccess(String accountType, String userId, String isNewUser, String responseData, String platformToken) {
    }

    @Override
    public void onBindError(int errType, int errno, String errmsg) {
    }

    @Override
    public void onUserInfoReceived(String platformName, UserTokenInfo info) {
        // The display name is the masked number from the page arguments, not a value from info.
        info.u = AccountMasker.maskPhone(loginArgs.getString("qihoo_account_umc_login_phone_number"));
        info.mPlatformName = platformName;

        // 统计
        QHStatManager.getInstance().onEvent("one_cm_loginSuccess_jk");
        AccountStorage accountStorage = new AccountStorage(activity);
        // Records "cm_login" as the last login type before startLoginHelper completes the login
        // with info.
        accountStorage.saveLastLoginType("cm_login");

        final LoginRecorder recorder = new LoginRecorder(activity);
        recorder.setLoginType("cm_login");
        recorder.setMobile(info.mMobile);
        startLoginHelper(info);
    }


    @Override
    public void onAuthStart(String authTypeTag, int stateCode, Map<String, String> options) {
    }


    @Override
    public void onBindSuccess(String useId) {
    }


    @Override
    public void onPlatformSelected(String platform) {
        if (activity == null)
            return;
        // Another platform was chosen, so the loading state is cleared.
        stopLogin();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The loading dialog is already cancelled, so only the reference and the flag are reset,
        // with no dismiss.
        loginInProgress = false;
        loadingDialog = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onPageEnd in onDestroy for the page-time stat.
        QHStatManager.getInstance().onPageStart("login_cm_page");
        loginArgs = savedInstanceState;
        loginType = "cm_login";
        String server = savedInstanceState.getString("qihoo_account_license_url");
        String cmcc = savedInstanceState.getString("qihoo_account_privacy_url");
        String cu = savedInstanceState.getString("qihoo_account_custom_url");

        // Four protocol entries go to the view in this order; the third is a fixed address and the
        // others come from the arguments.
        view.setProtocolView(server, cmcc, "https://wap.cmpassport.com/resources/html/contract.html", cu);
        view.setLoginButtonText(savedInstanceState.getString("qihoo_account_umc_login_phone_number"));
        view.setLoginListener(new ActionCallback() {

            @Override
            public void call() {
                // The view may be gone by tap time. Exceptions thrown while building the listener
                // or starting login are only recorded as a stat event, with no user message.
                if (view != null) {
                    try {
                        OAuthCallback callback = CMLoginPresenter.this;
                        AuthListener listener = view.getAuthListener(CMLoginPresenter.this.loginType).
                                createOauthLogin(activity, loginArgs, callback);
                        startLogin(CMLoginPresenter.this.loginType, listener);
                    } catch (Exception e) {
                        HashMap<String, String> errMap = new HashMap<>();
                        errMap.put("error", "login button excaption:" + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_cm_loginOperatorFail_jk", errMap);
                    }
                }
            }
        });

        // The phone comparison runs only when the arguments enable it; the default is off.
        boolean isCheckPhoneDiff = savedInstanceState.getBoolean("qihoo_account_umc_auth_check_phone_different", false);

        if (isCheckPhoneDiff) {
            checkPhoneDiff(savedInstanceState.getString("qihoo_account_umc_login_phone_number"));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_cm_page");
    }

}
