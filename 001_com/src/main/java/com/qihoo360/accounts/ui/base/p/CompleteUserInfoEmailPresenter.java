/*
 * Drives the page where a user who signed in through a third-party platform binds an email
 * address. The page first sends an email verification code, then submits the email, the code, the
 * platform's openid and the access token to the OAuth login method. Sending goes through
 * EmsCodeRequest, and emsListener routes each outcome: a wrong or missing captcha opens the
 * captcha view, and a slide captcha opens a web activity whose result calls sendEmsCode again.
 * Submission goes through requestLogin, whose rpcListener hands the returned token info to a
 * LoginCompleter. onCreate must run first, since both paths use the access token, openid,
 * platform, email and any saved verify token it reads from the arguments.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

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

import app.account.rpc.LoginResponseInfo;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;
import views.EmailSmsView;
import storage.AccountStorage;

/**
 * 补全用户信息：绑定邮箱
 */
public class CompleteUserInfoEmailPresenter extends BaseLoginPresenter<EmailSmsView> {
    /**
     * These three values are read from the onCreate arguments and are put into every login
     * request.
     */
    private String openId;
    private String accessToken;
    private String platformName;
    private String tValue;
    private String qValue;
    /**
     * This value and captchaVd are filled only from the slide-captcha web activity's result
     * (request 10000). Every ems callback clears both, so one captcha result serves at most one
     * send.
     */
    private String captchaToken;
    private String captchaVd;

    /**
     * This and userInfoFields are fallbacks for when the onCreate arguments carry no value.
     */
    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    private Country country;
    /**
     * This is assigned only in onCreate, from "key.email", so the address that is sent and
     * submitted is fixed for the page's lifetime.
     */
    private String email;
    /**
     * Set to the page's email in onCreate, so the verify token from the args is kept until the
     * address changes.
     */
    private String lastSentEmail = "";
    /**
     * This token comes either from the arguments or from a successful send. sendEmsCode reuses it
     * while the address stays the same and sets it to null when the address differs.
     */
    private String smsVerifyToken;

    /**
     * These two flags block a second send or submit while one is running. They are cleared by
     * cancelSending, cancelCompleting, the RPC callbacks, or the user dismissing the matching
     * loading dialog.
     */
    private boolean sending;
    private boolean completing;
    private CancelableDialog sendDialog;
    private CancelableDialog completeDialog;
    private String qid;

    private String lastLoginEmail;
    private LoginCompleter loginHelper;
    private String smsCaptchaUc;
    private String smsCaptchaSc;

    private final int requestCode = 1037;

    /**
     * Dismissing the send loading dialog clears sending, so the user can request a code again
     * without waiting for the callback.
     */
    private final CancelableDialog.DialogDismissListener sendDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            sending = false;
        }
    };
    private final CancelableDialog.DialogDismissListener completeDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            completing = false;
        }
    };

    private final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int slot, int wsCode, String wsMsg, RpcResponseInfo responseInfo
        ) {
            cancelCompleting();
            // The null and 0 are passed through to the inherited handleLoginError.
            handleLoginError(slot, wsCode, wsMsg, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo responseInfo) {
            // On success only the flag is cleared. The loading dialog is not dismissed on this
            // path.
            completing = false;

            LoginResponseInfo info = (LoginResponseInfo) responseInfo;
            // An empty access token in the response is treated as a finished login. A non-empty
            // one only stops the loading.
            if (TextUtils.isEmpty(info.getAccessToken())) { // 登录成功
                UserTokenInfo uti = info.getUserTokenInfo();
                uti.displayName = TextUtils.isEmpty(lastLoginEmail) ? TextUtils.isEmpty(uti.mNickname) ? uti.mUsername : uti.mNickname : "";
                uti.mLoginEmail = lastLoginEmail;
                uti.mPlatformName = platformName;
                new AccountStorage(activity).saveLastLoginType(platformName);

                // A single LoginCompleter is created on first success and reused for later
                // successes.
                if (loginHelper == null) {
                    loginHelper = new LoginCompleter(activity, CompleteUserInfoEmailPresenter.this);
                }
                loginHelper.checkToken(uti);

            } else {
                cancelCompleting();
            }
        }
    };

    public void cancelCompleting() {
        completing = false;
        DialogUtils.dismissSafely(activity, completeDialog);
    }

    public void startCompleting() {
        completing = true;
        completeDialog = DialogManager.getInstance().showLoading(activity, 9, completeDismissListener);
    }

    /**
     * Every callback first ends the send state and clears the slide-captcha pair, so a stale
     * captcha result is never resent.
     */
    private final EmsCodeRequest.EmsCallback emsListener = new EmsCodeRequest.EmsCallback() {

        @Override
        public void onWrongCaptcha() {
            cancelSending();
            // The captcha view is opened with the page's fixed email address.
            showCaptchaVerify(email);
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onError(int slot, int wsCode, String wsMsg) {
            cancelSending();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, slot, wsCode, wsMsg));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onCaptchaNeeded() {
            cancelSending();
            showCaptchaVerify(email);
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onSlideCaptchaNeeded() {
            captchaVd = "";
            captchaToken = "";
            cancelSending();
            openCaptchaWebView();
        }

        @Override
        public void onSuccess(EmsSendResult result) {
            cancelSending();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            if (view != null) {
                view.showSmsCountdown();
            }
            // The returned verify token is kept so that the next send to the same address can pass
            // it instead of a captcha.
            smsVerifyToken = result.verifyToken;
            captchaVd = "";
            captchaToken = "";
        }
    };

    /**
     * Request code 10000 is what onActivityResult matches to read back the "token" and "vd"
     * extras.
     */
    private void openCaptchaWebView() {
        Intent i = new Intent(activity, CaptchaWebViewActivity.class);
        i.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        i.putExtra("url", "");
        i.putExtra("Q", qValue);
        i.putExtra("T", tValue);
        i.putExtra("qid", qid);
        activity.startActivityFromFragment(this, i, 10000);
    }

    private void requestLogin(final Map<String, String> valuesMap) {
        IQucRpcListener listener = rpcListener;
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), listener);
        // The email is recorded at request time, and onRpcSuccess copies it into the token info.
        lastLoginEmail = email;
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, valuesMap, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String response) {
                LoginResponseInfo info = new LoginResponseInfo();
                // When the response does not parse, the parser returns null instead of a
                // half-filled info.
                return info.from(response) ? info : null;
            }
        });
    }

    /**
     * With skipFill "0", the email and the code typed into the view must both pass validation
     * before they are added. Any other value sends only the platform fields. This presenter only
     * ever calls it with "0".
     */
    private void submitUserInfo(final String skipFill) {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (completing) {
            return;
        }
        final Map<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("platform", platformName);
        valuesMap.put("skip_fill", skipFill);
        valuesMap.put("access_token", accessToken);
        valuesMap.put("openid", openId);
        valuesMap.put("head_type", headType);
        valuesMap.put("fields", userInfoFields);
        if (skipFill.equals("0")) {
            if (!InputValidator.checkEmail(activity, email)) {
                return;
            }
            String emailCode = view.getEmailSmsCode();
            if (!EmptyInputChecker.checkEmailCode(activity, emailCode)) {
                return;
            }
            valuesMap.put("email", email);
            valuesMap.put("emailcode", emailCode);
        }

        // The flag is set before the request, so a second tap returns early at the completing
        // check until a callback or a dialog dismissal clears it.
        startCompleting();
        requestLogin(valuesMap);
    }

    private void cancelSending() {
        sending = false;
        DialogUtils.dismissSafely(activity, sendDialog);
    }

    private void sendEmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (sending) {
            return;
        }
        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }
        // The flag and the dialog are set before the request is built, so repeated taps return at
        // the sending check.
        sending = true;
        sendDialog = DialogManager.getInstance().showLoading(activity, 5,
                sendDismissListener);
        EmsCodeRequest emsRequest = new EmsCodeRequest
                .EmsCodeRequestBuilder(activity)
                .setAuthKey(ClientAuthKey.getInstance())
                .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .setListener(emsListener)
                .build();

        if (!email.equalsIgnoreCase(lastSentEmail)) {
            lastSentEmail = email;
            smsVerifyToken = null;
        }
        // Branches are tried in order: a slide-captcha pair from the web activity, then a saved
        // verify token, then the captcha values from the arguments.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsRequest.sendSlideEmsCode(email, null, null,
                    captchaVd, captchaToken, "YOUR_CAPTCHA_APP_ID", smsVerifyToken);
        } else if (smsVerifyToken != null) {
            emsRequest.sendEmsCode(email, null, null, null, null, smsVerifyToken);
        } else {
            emsRequest.sendEmsCode(email, null, null, smsCaptchaSc, smsCaptchaUc, null);
        }
    }

    /**
     * The send button calls sendEmsCode, and the submit button calls submitUserInfo("0").
     */
    private void bindListeners() {
        view.setSendSmsCodeListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmsCode();
            }
        });
        view.setCompleteUserInfoListener(new ActionCallback() {
            @Override
            public void call() {
                submitUserInfo("0");
            }
        });
    }

    /**
     * 显示二次验证滑动验证
     */
    private void showCaptchaVerify(String email) {
        // The arguments mark the captcha page as a complete-info email verification with voice
        // disabled. The view then shows that page.
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.COMPLETE_INFO, email);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETEEMAIL.name());
        view.showCaptchaView(args);
    }


    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        country = CountryHelper.defaultCountry(activity);
        bindListeners();

        accessToken = args.getString("_quc_subpage_access_token");
        openId = args.getString("_quc_subpage_open_id");
        platformName = args.getString("_quc_subpage_platform_name");
        headType = args.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Fields are taken from "oauth_user_info_fields" first, then "user_info_fields", then the
        // default.
        userInfoFields = args.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = args.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        email = args.getString("key.email", "");
        lastSentEmail = email;
        smsCaptchaUc = args.getString("key.sms.captcha_uc");
        smsCaptchaSc = args.getString("key.sms.captcha_sc");
        smsVerifyToken = args.getString("key.sms.vt");
        view.showSmsCountdown();
        qid = args.getString("qihoo_account_qid");
        qValue = args.getString("qihoo_account_q");
        tValue = args.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Both loading dialogs are dismissed, so neither outlives the presenter.
        DialogUtils.dismissDialog(completeDialog);
        DialogUtils.dismissDialog(sendDialog);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 15 restarts the countdown, whatever the result code.
        if (requestCode == 15) {
            if (view != null) {
                view.showSmsCountdown();
            }
        }
        // On an OK result the slide-captcha pair is stored and the send is retried right away. The
        // retry then takes the first branch in sendEmsCode.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmsCode();
        }
    }
}
