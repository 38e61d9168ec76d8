/*
 * Completes user info after a third-party OAuth login, either by sending an email verification
 * code or by submitting the OAuth login with or without an email. Sending a code goes through
 * `sendEmsCode`, and the responses come back to `emsCallback`, which may show a captcha view, a
 * verify view, or open a web captcha activity. That activity's result re-enters
 * `onActivityResult`, which stores the token and vd and sends again. Submitting goes through
 * `submitUserInfo`, `requestOAuthLogin` and `rpcListener`, and on success hands the user info to
 * `LoginCompleter`. The `codeSending` and `loginInProgress` flags block duplicate requests, and
 * the matching dismiss listeners and callbacks clear them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import java.util.HashMap;
import java.util.Map;

import dialog.CancelableDialog;
import storage.AccountStorage;
import app.style.StyleResolver;
import app.account.rpc.LoginResponseInfo;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import views.EmailInputView;

public class CompleteUserInfoEmailInputPresenter extends BaseLoginPresenter<EmailInputView> {
    private boolean loginInProgress;
    private CancelableDialog loginLoading;
    private String qid;
    private String captchaQ;
    private String captchaT;
    private String loginEmail;
    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    private String socializeSetUserInfo;

    private String openId;
    private String accessToken;
    private String platform;
    private String email = "";
    private String lastEmail = "";
    /**
     * Token returned by a successful send; it is reused on later sends to the same address and
     * dropped when the address changes.
     */
    private String emsToken;
    private Country country;
    private boolean codeSending;
    private CancelableDialog sendCodeLoading;
    private LoginCompleter infoSaver;
    /**
     * `captchaToken` and `captchaVd` hold a web captcha result; every `emsCallback` path clears
     * them, so each result is used for only one send.
     */
    private String captchaToken;
    private String captchaVd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        country = CountryHelper.defaultCountry(activity);
        setListeners();
        accessToken = savedInstanceState.getString("_quc_subpage_access_token");
        openId = savedInstanceState.getString("_quc_subpage_open_id");
        platform = savedInstanceState.getString("_quc_subpage_platform_name");
        headType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Falls back from the OAuth-specific fields key to the general one, then to the default
        // set.
        userInfoFields = savedInstanceState.getString("oauth_user_info_fields");

        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = savedInstanceState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        socializeSetUserInfo = savedInstanceState.getString("socialize_login_set_userinfo");
        // The jump button is hidden when `socializeSetUserInfo` is "2" or jumping is disabled; for
        // example, "1" with the jump flag true makes it visible.
        int jumpVisibility = "2".equals(socializeSetUserInfo) || !savedInstanceState.getBoolean(CompleteUserInfoEnterPresenter.keyIsShowJump, true) ? View.GONE : View.VISIBLE;
        // A must-set-info flag overrides that choice and always hides the jump button.
        int setVisibility = !savedInstanceState.getBoolean("_quc_subpage_must_set_info", false) ? jumpVisibility : View.GONE;
        view.setJumpBtnVisibility(setVisibility);
        qid = savedInstanceState.getString("qihoo_account_qid");
        captchaQ = savedInstanceState.getString("qihoo_account_q");
        captchaT = savedInstanceState.getString("qihoo_account_t");
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(loginLoading);
        DialogUtils.dismissDialog(sendCodeLoading);
        super.onDestroy();
    }

    /**
     * Cancelling the send dialog clears `codeSending` so the user can try again.
     */
    private final CancelableDialog.DialogDismissListener sendCodeCancelListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            CompleteUserInfoEmailInputPresenter.this.codeSending = false;
        }
    };
    private final int requestCode = 1037;
    /**
     * Cancelling the login dialog clears `loginInProgress`, allowing another submit.
     */
    private final CancelableDialog.DialogDismissListener loginCancelListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            CompleteUserInfoEmailInputPresenter.this.loginInProgress = false;
        }
    };
    private final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int code, int subCode, String message, RpcResponseInfo rpcResp) {
            dismissLoginLoading();
            handleLoginError(code, subCode, message, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo rpcResp) {
            // Only the progress flag is cleared here; on the token-check path, the loading dialog
            // is left open while `LoginCompleter` runs.
            loginInProgress = false;
            LoginResponseInfo resp = (LoginResponseInfo) rpcResp;
            if (TextUtils.isEmpty(resp.getAccessToken())) {
                UserTokenInfo info = resp.getUserTokenInfo();
                // With no email in the request, the nickname is shown, or the username when the
                // nickname is empty; with an email, the display name is left blank.
                if (TextUtils.isEmpty(loginEmail)) {
                    if(TextUtils.isEmpty(info.mNickname)){
                        info.displayName = info.mUsername;
                    }else{
                        info.displayName = info.mNickname;
                    }
                } else {
                    info.displayName = "";
                }
                info.mLoginEmail = loginEmail;
                info.mPlatformName = platform;
                AccountStorage idb = new AccountStorage(activity);
                idb.saveLastLoginType(platform);
                // Created once and reused for later logins from this presenter.
                if (infoSaver == null) {
                    infoSaver = new LoginCompleter(activity, CompleteUserInfoEmailInputPresenter.this);
                }
                infoSaver.checkToken(info);
            } else {
                dismissLoginLoading();
            }
        }
    };

    private final EmsCodeRequest.EmsCallback emsCallback = new EmsCodeRequest.EmsCallback() {

        @Override
        public void onCaptchaNeeded() {
            dismissSendCodeDialog();
            showCaptchaView(email);
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onSuccess(EmsSendResult ret) {
            dismissSendCodeDialog();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            // Stored so a resend to the same address passes this token instead of starting fresh.
            emsToken = ret.verifyToken;
            showVerifyView(email);
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onError(int err, int errSub, String errMsg) {
            dismissSendCodeDialog();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, err, errSub, errMsg));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onWrongCaptcha() {
            dismissSendCodeDialog();
            showCaptchaView(email);
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onSlideCaptchaNeeded() {
            captchaVd = "";
            captchaToken = "";
            dismissSendCodeDialog();
            startCaptchaActivity();
        }
    };

    private void showCaptchaView(String email) {
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.COMPLETE_INFO, email);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());
        // New keys are merged into the existing arguments, overwriting matching ones, so other
        // launch values still reach the captcha view.
        if (arguments != null) {
            arguments.putAll(bundle);
            view.showCaptchaView(arguments);
        } else {
            view.showCaptchaView(bundle);
        }
    }

    private void showVerifyView(String email) {
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.COMPLETE_INFO, email);
        if (arguments != null) {
            arguments.putAll(bundle);
            view.showVerifyView(arguments);
        } else {
            view.showVerifyView(bundle);
        }
    }

    private final void dismissSendCodeDialog() {
        codeSending = false;
        DialogUtils.dismissSafely(activity, sendCodeLoading);
    }

    private void sendEmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (codeSending) {
            return;
        }
        email = view.getEmail();
        // The address is read into the `email` field, which the callbacks use when showing the
        // captcha or verify view.
        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }
        codeSending = true;
        sendCodeLoading = DialogManager.getInstance().showLoading(activity, 5, sendCodeCancelListener);
        EmsCodeRequest request = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                .setAuthKey(ClientAuthKey.getInstance())
                .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .setListener(emsCallback).build();
        // A different address invalidates the previous EMS token
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            emsToken = null;
        }
        // With both `captchaToken` and `captchaVd` set, the slide captcha variant is sent;
        // otherwise a plain send is made, including the stored EMS token when one exists.
        if (TextUtils.isEmpty(captchaToken) || TextUtils.isEmpty(captchaVd) || TextUtils.isEmpty("YOUR_APP_ID")) {
            if (emsToken != null) {
                request.sendEmsCode(email, null, null, null, null, emsToken);
            } else {
                request.sendEmsCode(email, null, null, null, null, null);
            }
        } else {
            request.sendSlideEmsCode(email, null, null, captchaVd, captchaToken, "YOUR_APP_ID", emsToken);
        }
    }


    private final void startCaptchaActivity() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", captchaQ);
        intent.putExtra("T", captchaT);
        intent.putExtra("qid", qid);
        // Request code 10000 links this launch to the branch in `onActivityResult`, and the Q, T
        // and qid come from the launch arguments.
        activity.startActivityFromFragment(this, intent, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            // Storing both values before resending makes `sendEmsCode` take the slide captcha path
            // once.
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmsCode();
        }
    }

    private void requestOAuthLogin(Map<String, String> params) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener);
        // When skipping, the map has no "email" entry, so `loginEmail` becomes null and the
        // display name comes from the nickname or username.
        loginEmail = params.get("email");

        QucRpc.RpcParserListener parser = new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String rpcResp) {
                LoginResponseInfo infos = new LoginResponseInfo();
                if (infos.from(rpcResp)) {
                    return infos;
                }
                return null;
            }
        };
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, parser);
    }

    private void submitUserInfo(String skipFill) {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (loginInProgress) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        // Only a "0" submission requires and sends a valid email; "1", used by the jump button,
        // skips the email entirely.
        if (skipFill.equals("0")) {
            String email = view.getEmail();
            if (!InputValidator.checkEmail(activity, email)) {
                return;
            }
            params.put("email", email);
        }
        // The loading dialog is shown only after validation passes, so a bad address leaves
        // `loginInProgress` false.
        showLoginLoading();
        requestOAuthLogin(params);
    }

    private void setListeners() {
        view.setJumpClickListener(new ActionCallback() {
            @Override
            public void call() {
                submitUserInfo("1");
            }
        });
        view.setSendSmsCodeListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmsCode();
            }
        });
    }

    /**
     * Clears the progress flag together with the dialog, so the submit is available again after an
     * error.
     */
    public void dismissLoginLoading() {
        loginInProgress = false;
        DialogUtils.dismissSafely(activity, loginLoading);
    }

    public void showLoginLoading() {
        loginInProgress = true;
        loginLoading = DialogManager.getInstance().showLoading(activity, 9, loginCancelListener);
    }
}
