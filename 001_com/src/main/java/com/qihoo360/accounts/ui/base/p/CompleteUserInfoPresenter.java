/*
 * Drives the screen that finishes a third-party (OAuth) login by binding a mobile number. It sends
 * an SMS or voice code, checks whether the number already has an account, and submits the OAuth
 * login with the code and an optional password. onCreate reads the OAuth token, platform, country,
 * mobile and captcha values from the arguments, wires the view callbacks and starts the account
 * check. The send button goes through sendSmsCode to SendSmsCode, whose listener either stores the
 * returned verify token or opens the captcha view. The submit button goes through submitUserInfo,
 * and optionally CheckPwd, to requestOAuthLogin. The flags checkingAccount, smsSending and
 * submitting block repeat requests, and the result callbacks or the loading-dialog dismiss
 * callbacks clear them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import dialog.CancelableDialog;
import app.account.rpc.LoginResponseInfo;
import storage.AccountStorage;
import app.accounts.util.AccountMasker;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.accounts.util.PasswordChecker;
import app.style.StyleResolver;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import views.PasswordSmsView;

public class CompleteUserInfoPresenter extends BaseLoginPresenter<PasswordSmsView> {
    private String platformName;
    private String accessToken;
    private String openId;
    /**
     * These are defaults until onCreate reads the arguments, and onCreate falls back to them when
     * an argument is empty.
     */
    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;

    private Country country;
    private String countryCode;
    private String mobile;
    private String captchaUc;
    private String captchaSc;
    /**
     * Verify token from the last successful send. It is passed back with later sends and added to
     * the submit as vt when it is present.
     */
    private String smsVerifyToken;

    /**
     * Each flag is set while its request is in flight and cleared in that request's callbacks, so
     * its method cannot start twice.
     */
    private boolean checkingAccount = false;
    private boolean submitting;
    private boolean smsSending;
    /**
     * When true, submit must include a password and check it. The account check sets it, and so
     * does a login response that carries an access token.
     */
    private boolean passwordRequired = false;
    /**
     * Read from the arguments. When true, the send button first offers a choice between SMS and
     * voice, and the SMS code check is told about it.
     */
    private boolean voiceCodeEnabled = false;
    /**
     * Mode of the most recent send request. It selects the success toast and is passed to the
     * captcha view.
     */
    private boolean useVoice = false;

    /**
     * Runs when the user dismisses the SMS loading dialog. It clears smsSending so another send
     * can start.
     */
    private final CancelableDialog.DialogDismissListener smsDialogCallback = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            smsSending = false;
        }
    };

    /**
     * Runs when the user dismisses the submit loading dialog. It clears submitting so the user can
     * submit again.
     */
    private final CancelableDialog.DialogDismissListener submitDialogCallback = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            submitting = false;
        }
    };

    private CancelableDialog submitDialog;
    private CancelableDialog smsDialog;

    /**
     * On an account-check error, this error number turns the password field off.
     */
    private final int passwordErrorCode = 1037;
    /**
     * Created on the first successful login that has no access token, then reused.
     */
    private LoginCompleter loginCompleter;

    /**
     * Handles the OAuth login response. The parser in requestOAuthLogin always builds a
     * LoginResponseInfo, which is why the cast in onRpcSuccess holds.
     */
    private final IQucRpcListener loginRpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int errorType, int errorNo, String errorMsg, RpcResponseInfo response) {
            dismissSubmitDialog();
            handleLoginError(errorType, errorNo, errorMsg, null, 0);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo response) {
            // Only the flag is cleared here. The loading dialog stays up while the token is
            // checked.
            submitting = false;
            LoginResponseInfo info = (LoginResponseInfo) response;

            // An empty access token means the login ends here and the token info is passed on. A
            // non-empty one switches the view to ask for a password, and the user submits again.
            if (TextUtils.isEmpty(info.getAccessToken())) {
                UserTokenInfo userTokenInfo = info.getUserTokenInfo();

                String oauthLoginTag = AccountMasker.maskPhone(countryCode + mobile);
                // Sets the display name. With no mobile it is the nickname if set, else the
                // username; with a mobile it is the masked country code plus number. Example:
                // empty mobile, empty nickname and username "abc" give "abc".
                userTokenInfo.u = TextUtils.isEmpty(mobile) ?
                        (TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername : userTokenInfo.mNickname) : oauthLoginTag;
                userTokenInfo.mPlatformName = platformName;

                // Records the platform as the last login type before the token check runs.
                new AccountStorage(activity).saveLastLoginType(platformName);

                if (loginCompleter == null) {
                    loginCompleter = new LoginCompleter(activity, CompleteUserInfoPresenter.this);
                }

                loginCompleter.checkToken(userTokenInfo);
            } else {
                passwordRequired = true;

                view.showPasswordView(passwordRequired);

                dismissSubmitDialog();
            }
        }
    };

    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int errorNo, String errorMsg) {
            // Closes the dialog and frees the send guard before showing the error.
            dismissSmsDialog();

            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorNo, errorMsg));
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downRscoreInfo) {
            dismissSmsDialog();

            if (useVoice) {
                MessageHelper messageHelper = MessageHelper.getInstance();
                messageHelper.show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                MessageHelper messageHelper = MessageHelper.getInstance();
                messageHelper.show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            }

            // Keeps the verify token for the next send and for submit.
            smsVerifyToken = downRscoreInfo.vt;
            // This callback arrives asynchronously, so the view may already be gone.
            if (view != null) {
                view.showSmsCountdown();
            }
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            dismissSmsDialog();

            // Opens the captcha view for the current country and mobile. The three captcha
            // callbacks differ only in this extra error toast.
            showCaptchaVerify(country, mobile);

            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            dismissSmsDialog();

            showCaptchaVerify(country, mobile);
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            dismissSmsDialog();

            showCaptchaVerify(country, mobile);
        }
    };

    /**
     * Clears the send guard and closes the loading dialog. Every send callback calls it first.
     */
    private void dismissSmsDialog() {
        smsSending = false;
        DialogUtils.dismissSafely(activity, smsDialog);
    }

    private void checkAccountExist() {
        // Returns without a request if a check is already running, there is no view or country, or
        // the mobile does not match the country's pattern, so an empty or partial number sends
        // nothing.
        if (checkingAccount || view == null || country == null || !InputValidator.isPhoneValid(activity, mobile, country.getPattern())) {
            return;
        }

        checkingAccount = true;

        IQucRpcListener listener = new IQucRpcListener() {
            @Override
            public void onRpcError(int errorType, int errorNo, String errorMsg, RpcResponseInfo response) {
                checkingAccount = false;

                // Only this error number changes the view. Any other error leaves passwordRequired
                // as it was.
                if (errorNo == passwordErrorCode) {
                    passwordRequired = false;
                    if (view != null) {
                        view.showPasswordView(passwordRequired);
                    }
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
                checkingAccount = false;
                // errno 0 turns the password field on, and any other value turns it off.
                if (response.errno == 0) {
                    passwordRequired = true;
                } else {
                    passwordRequired = false;
                }

                view.showPasswordView(passwordRequired);
            }
        };

        QucRpc qucRpc = new QucRpc(activity, ClientAuthKey.getInstance(), listener);
        qucRpc.request(ApiMethodConstant.CHECK_ACCOUNT_EXIST, new HashMap<String, String>() {{
            // The account is the country code and the mobile joined with no separator: code "X"
            // and mobile "123" give "X123".
            put("account", country.getCountryCode() + mobile);
            put("type", "2");
        }}, null, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    private void sendSmsCode(boolean voice) {
        // The voice choice is recorded before the guards, so useVoice reflects the last request
        // even when this call returns early.
        useVoice = voice;

        KeyboardUtils.hideSoftInput(activity);

        if (view == null) {
            return;
        }
        if (smsSending) {
            return;
        }

        if (country == null) {
            return;
        }

        // A failed phone check stops here, before smsSending is set, so the user can retry at
        // once.
        if (!InputValidator.checkPhone(activity, mobile, countryCode, country.getPattern())) {
            return;
        }

        smsSending = true;
        // Stored so that dismissSmsDialog and onDestroy can close it.
        smsDialog = DialogManager.getInstance().showLoading(activity, 4, smsDialogCallback);
        SendSmsCode smsCode = new SendSmsCode.Builder(activity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(smsCodeListener)
                .build();

        smsCode.setVoiceEnable(useVoice);
        // Sends the stored captcha values and verify token, which come from the arguments or from
        // earlier sends.
        smsCode.send(country.getCountryCode() + mobile, captchaSc, captchaUc, smsVerifyToken);
    }

    private void requestOAuthLogin(Map<String, String> params) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), loginRpcListener);
        // The parser returns the LoginResponseInfo only if from() accepts the raw string;
        // otherwise it returns null.
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String result) {
                LoginResponseInfo info = new LoginResponseInfo();
                return info.from(result) ? info : null;
            }
        });
    }

    /**
     * skipFill "0" validates the mobile, code and password and adds them to the request. Any other
     * value sends only the OAuth fields. A failed check returns before showSubmitDialog, so
     * submitting stays false.
     */
    private void submitUserInfo( String skipFill) {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (submitting) {
            return;
        }
        if (country == null) {
            return;
        }

        // Declared final so the CheckPwd callback can pass this same map to requestOAuthLogin.
        final Map<String, String> params = new HashMap<>();
        params.put("platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);

        if (skipFill.equals("0")) {
            if (!InputValidator.checkPhone(activity, mobile, countryCode, country.getPattern())) {
                return;
            }

            String smsCode = view.getSmsCode();
            if (!EmptyInputChecker.checkSmsCode(activity, smsCode, voiceCodeEnabled)) {
                return;
            }

            String password = view.getPassword();
            // The password is checked only when the account check or a login response has made it
            // required.
            if (passwordRequired && !PasswordChecker.checkPassword(activity, password)) {
                return;
            }
            params.put("mobile", country.getCountryCode() + mobile);
            if (!TextUtils.isEmpty(password)) {
                // Sends the password as its MD5 hash, and only when it is non-empty.
                params.put("password", MD5Util.getMD5code(password));
            }
            params.put("smscode", smsCode);
            if (!TextUtils.isEmpty(smsVerifyToken)) {
                params.put("vt", smsVerifyToken);
            }
        }

        // Shown before either request. It sets submitting, which the callbacks or a dismiss clear.
        showSubmitDialog();

        // 如果用户有注册填写密码，则需要检测密码
        if (passwordRequired && skipFill.equals("0")) {
            CheckPwd checkPwd = new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
                @Override
                public void onSuccess() {
                    requestOAuthLogin(params);
                }

                @Override
                public void onError(int errorType, int errorNo, String errorMsg) {
                    submitting = false;
                    dismissSubmitDialog();

                    MessageHelper messageHelper = MessageHelper.getInstance();
                    messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorNo, errorMsg));
                }
            });
            // Checks the raw password against the bare mobile, not the country-code form placed in
            // params.
            checkPwd.check(mobile, view.getPassword());
        } else {
            requestOAuthLogin(params);
        }
    }

    /**
     * Lets the user choose: button id 0 sends an SMS code, and id 1 opens the voice confirmation.
     */
    private void showSmsVoiceDialog() {
        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_title), StyleResolver.getText(this.activity, R.string.qihoo_accounts_dialog_sms_voice_content), new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int id) {
                switch (id) {
                    case 0:
                        dialog.dismiss();
                        sendSmsCode(false);
                        break;
                    case 1:
                        dialog.dismiss();
                        showVoiceDialog();
                        break;
                    default:
                        break;
                }
            }
        }, StyleResolver.getText(this.activity, R.string.qihoo_accounts_dialog_sms_voice_right), StyleResolver.getText(this.activity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    /**
     * Button id 0 sends a voice code, and id 1 only closes the dialog.
     */
    private void showVoiceDialog() {
        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_title), StyleResolver.getText(this.activity, R.string.qihoo_accounts_dialog_voice_content), new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int id) {
                switch (id) {
                    case 0:
                        dialog.dismiss();
                        sendSmsCode(true);
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, StyleResolver.getText(this.activity, R.string.qihoo_accounts_dialog_voice_right), StyleResolver.getText(this.activity, R.string.qihoo_accounts_dialog_voice_left));
    }

    private void showCaptchaVerify(Country country, String mobile) {
        Bundle args = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.COMPLETE_INFO, country, mobile);
        args.putBoolean("key.source.verify", true);
        // Passes the current voice choice along with the mobile arguments to the captcha view.
        args.putBoolean("key.need.voice", useVoice);
        view.showCaptchaView(args);
    }

    public void dismissSubmitDialog() {
        // Clears the submit guard as well as closing the dialog, so both paths leave the screen
        // ready to submit again.
        submitting = false;

        DialogUtils.dismissSafely(activity, submitDialog);
    }

    public void showSubmitDialog() {
        submitting = true;

        submitDialog = DialogManager.getInstance().showLoading(activity, 9, submitDialogCallback);
    }

    //region bindViewListeners
    private void bindViewListeners() {
        view.setSendSmsCodeListener(new ActionCallback() {
            @Override
            public void call() {
                // With voice codes enabled the user first picks SMS or voice. Otherwise an SMS
                // code is sent directly.
                if (voiceCodeEnabled) {
                    showSmsVoiceDialog();
                } else {
                    sendSmsCode(false);
                }
            }
        });

        view.setCompleteUserInfoListener(new ActionCallback() {
            @Override
            public void call() {
                // The submit button always passes "0", so the mobile, code and password checks
                // always run from here.
                submitUserInfo("0");
            }
        });
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code restarts the SMS countdown on the view.
        if (requestCode == 14) {
            if (view != null) {
                view.showSmsCountdown();
            }
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        // The listeners are bound before the fields are read, but they only read the fields when
        // the user acts.
        bindViewListeners();

        accessToken = arguments.getString("_quc_subpage_access_token");
        openId = arguments.getString("_quc_subpage_open_id");
        platformName = arguments.getString("_quc_subpage_platform_name");

        headType = arguments.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        // The fields come from the first non-empty source: the OAuth-specific argument, then the
        // general one, then the default.
        userInfoFields = arguments.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = arguments.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // Uses the country passed in, or the default country when none is given.
        if (arguments.getParcelable("key.sms.country") != null) {
            country = arguments.getParcelable("key.sms.country");
        } else {
            country = CountryHelper.defaultCountry(activity);
        }

        // Read once from the chosen country, then used for phone checks and for the masked login
        // name.
        countryCode = country.getCountryCode();
        captchaUc = arguments.getString("key.sms.captcha_uc");
        captchaSc = arguments.getString("key.sms.captcha_sc");
        smsVerifyToken = arguments.getString("key.sms.vt");
        // A missing mobile becomes an empty string rather than null.
        mobile = arguments.getString("key.sms.mobile", "");
        voiceCodeEnabled = arguments.getBoolean("qihoo_account_voice_code_enable", false);

        view.showSmsCountdown();

        // Runs last because it needs country and mobile to be set. It sends nothing if the mobile
        // is empty or invalid.
        checkAccountExist();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs so none outlives the screen.
        DialogUtils.dismissDialog(submitDialog);
        DialogUtils.dismissDialog(smsDialog);

        super.onDestroy();
    }

}
