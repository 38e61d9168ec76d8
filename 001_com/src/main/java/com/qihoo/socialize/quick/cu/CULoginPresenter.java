/*
 * Runs the one-step login flow for the fragment above. In onCreate it passes the protocol URLs and
 * phone number from the args bundle to the view, and wires the login button to build an
 * AuthListener through the view and start OAuth through AuthApi. startLogin checks protocol
 * acceptance first; if the protocol is unchecked, login waits until the license prompt's button 2
 * is pressed. Success records the login type and masked number, then calls startLoginHelper. Error
 * logs a stat event and shows a message unless accountListener handles it. loginInProgress and
 * loadingDialog are shared state, reset on error, platform selection and cancel.
 */
package com.qihoo.socialize.quick.cu;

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
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.DialogManager;
import util.LoginRecorder;
import app.accounts.util.MessageHelper;

import views.LoginAuthView;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.AuthApi;

import storage.AccountStorage;

public class CULoginPresenter extends BaseLoginPresenter<LoginAuthView> implements OAuthCallback, DialogInterface.OnCancelListener {
    private AuthApi loginHelper;
    private String loginType;
    private boolean loginInProgress = false;
    private Bundle loginArgs;

    /**
     * 验证手机号码是否和网关下发的手机号码一致
     */
    private void checkPhoneMismatch(String loginNum) {
        // Compares only the last three characters of the string from
        // AccountLauncher.getLoginAction and of loginNum; for example "…5678" and "…1678" both end
        // in "678", so no prompt is shown. Either value being empty skips the check.
        String mobile = AccountLauncher.getLoginAction(activity);
        boolean hasDifferentPhoneNum = false;
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(loginNum)) {
            String accountEnd = mobile.substring(mobile.length() - 3);
            String loginEnd = loginNum.substring(loginNum.length() - 3);
            if (!accountEnd.equals(loginEnd)) {
                hasDifferentPhoneNum = true;
            }
        }
        if (hasDifferentPhoneNum) {
            // The view posts the prompt after a delay, and its buttons replay the login or
            // switch-page clicks.
            view.showPhoneDiffDialogView(loginArgs);
        }
    }

    /**
     * Clears the busy flag and closes the loading dialog through DialogUtils.dismissSafely.
     */
    protected void resetLoginState() {
        loginInProgress = false;
        DialogUtils.dismissSafely(activity, loadingDialog);
    }


    @Override
    public void onAuthError(int error_type, int error_code, String msg) {
        // The failure stat is logged even when activity is gone; everything after the null check
        // needs an activity.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("error", "onLoginError : errorcode=" + error_code + ",errorType=" + error_type + ",errorMsg=" + msg);
        QHStatManager.getInstance().onEvent("one_cu_loginFail_jk", hashMap);
        if (activity == null) {
            return;
        }
        // 重置登录状态
        resetLoginState();

        // A listener that returns true takes over, and the default error message is not shown.
        if (accountListener != null) {
            boolean isHandle = accountListener.handleLoginError(error_type, error_code, msg);
            if (isHandle) {
                return;
            }
        }

        MessageHelper messageHelper = MessageHelper.getInstance();
        messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, error_type, error_code, msg));

    }


    /**
     * 登陆成功
     */
    @Override
    public void onUserInfoReceived(String platform, UserTokenInfo token) {
        // token.u is set to the masked phone number from the args rather than to a value from the
        // token itself.
        token.u = AccountMasker.maskPhone(loginArgs.getString("qihoo_account_umc_login_phone_number"));
        token.mPlatformName = platform;
        QHStatManager.getInstance().onEvent("one_cu_loginSuccess_jk");
        AccountStorage mAccountStorage = new AccountStorage(activity);
        mAccountStorage.saveLastLoginType("cu_login");
        LoginRecorder loginRecorder = new LoginRecorder(activity);
        loginRecorder.setLoginType("cu_login");
        loginRecorder.setMobile(token.mMobile);
        // Last-login type and mobile are written before the token is passed to startLoginHelper
        // from the base class.
        startLoginHelper(token);
    }


    @Override
    public void onLoginSuccess(String platform, String userId, boolean userName, String selectedAccount, String token) {
    }

    @Override
    public void onAuthStart(String platform, int uiType, Map<String, String> extraArgs) {
    }

    @Override
    public void onBindSuccess(String platform) {
    }

    @Override
    public void onBindError(int error_type, int error_code, String error_msg) {
    }

    @Override
    public void onUserLoginSuccess(String userId, String userName, String isFirstLogin, String pt, String qid) {
    }

    @Override
    public void onPlatformSelected(String platform) {
        if (activity == null) {
            return;
        }

        // 重置登录状态
        resetLoginState();
    }

    /**
     * Called when the user cancels the loading dialog; the reference is only dropped, not
     * dismissed, since the dialog is already closing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        loginInProgress = false;
        loadingDialog = null;
    }


    /**
     * oauthVerify is reached on two paths: directly when the protocol is accepted, or from the
     * license prompt's button with index 2, which the fragment also uses to tick the box. Any
     * other button leaves no login running.
     */
    public void startLogin(final String platform, final AuthListener authListener) {
        if (activity == null) {
            return;
        }
        if (!view.isProtocolChecked()) { // 如果没有点击协议
            view.showLicenseDialogView(loginArgs, new CommonPromptDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(View v, int index) {
                    int count = 2;
                    if (index == count) {
                        loginInProgress = true;

                        // This presenter is the cancel listener, so cancelling the loading dialog
                        // calls onCancel.
                        loadingDialog = DialogManager.getInstance().showLoadingWithCancel(activity,
                                1, CULoginPresenter.this);

                        // AuthApi is fetched with the application context, while oauthVerify gets
                        // the activity itself.
                        loginHelper = AuthApi.get(activity.getApplicationContext());
                        loginHelper.oauthVerify(activity, platform, authListener);
                    }
                }
            });
            return;
        }

        loginInProgress = true;
        loadingDialog = DialogManager.getInstance().showLoadingWithCancel(activity, 1, this);
        loginHelper = AuthApi.get(this.activity.getApplicationContext());
        loginHelper.oauthVerify(activity, platform, authListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QHStatManager.getInstance().onPageStart("login_cu_page");
        // The args bundle must be non-null; it is read directly below.
        this.loginArgs = savedInstanceState;
        loginType = "cu_login";

        String extract_data_arr = loginArgs.getString("qihoo_account_license_url");
        String extract_privacy_arr = loginArgs.getString("qihoo_account_privacy_url");
        String extract_extra = loginArgs.getString("qihoo_account_custom_url");
        String extract_cu_privacy_arr = "https://msv6.wosms.cn/html/oauth/protocol2.html";

        // 显示协议
        view.setProtocolView(extract_data_arr, extract_privacy_arr, extract_cu_privacy_arr, extract_extra);

        // The same number is later masked into token.u on success and used for the mismatch check.
        view.setLoginButtonText(loginArgs.getString("qihoo_account_umc_login_phone_number"));

        // 登录口调用
        view.setLoginListener(new ActionCallback() {
            @Override
            public void call() {
                if (view != null) {
                    // Any exception from building the listener or starting login is caught and
                    // only logged as a stat event; no message reaches the user.
                    try {
                        //获取授权监听，开始登录
                        AuthListener authListener = ((LoginAuthView) view).getAuthListener(loginType).createOauthLogin(activity, loginArgs, CULoginPresenter.this);
                        startLogin(loginType, authListener);
                    } catch (Exception e) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("error", "login button excaption:" + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_cu_loginOperatorFail_jk", hashMap);
                    }
                }
            }
        });

        // The number is compared only when the args enable this flag; it defaults to off.
        if (loginArgs.getBoolean("qihoo_account_umc_auth_check_phone_different", false)) {
            // 检查登录时号码是否和网关下发的号码一致，如不一致弹出提示框
            String loginNum = loginArgs.getString("qihoo_account_umc_login_phone_number");
            checkPhoneMismatch(loginNum);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the onPageStart call in onCreate.
        QHStatManager.getInstance().onPageEnd("login_cu_page");
    }
}
