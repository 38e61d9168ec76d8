/*
 * Drives a picture-captcha screen that comes before sending an SMS or email verification code for
 * login, registration, password recovery or profile completion. onCreate copies the launch Bundle
 * into fields such as the mode, tag, mobile, email, country and third-party login values, then
 * starts the first captcha fetch. onStart wires the view's send action to a switch on verifyMode,
 * which picks one send method at click time. Each send method checks the input, reads the typed
 * captcha if an image is shown, sets the sending flag, shows a loading dialog and issues the
 * request. The listeners clear the flag and the dialog, then open the verify view with the vt
 * token, fetch a fresh captcha, or report the error and finish. The methods share captchaData,
 * verifyToken, lastMobile/lastEmail, sending and captchaLoading, so a result from one request
 * changes what the next send transmits.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import dialog.CancelableDialog;

import app.accounts.util.CountryHelper;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import java.util.HashMap;

import org.json.JSONObject;

import views.VerifyCaptchaView;

/**
 * Works against the base presenter's view and activity fields; callbacks check view for null
 * because network results can arrive after the screen has gone.
 */
public class CaptchaVerifyPresenter extends BasePresenter<VerifyCaptchaView> {
    /**
     * Re-entry guard: every send method returns early while it is true. It is set just before a
     * request goes out and cleared in each listener callback, and by dialogDismissListener when
     * the user cancels the loading dialog.
     */
    private boolean sending = false;

    /**
     * When non-null, the send methods pass this token instead of the captcha pair; it is reset to
     * null whenever the target number or email differs from the last one used.
     */
    private String verifyToken = null; // 用来首次请求短信后传回来的vt

    /**
     * Default pattern is optional leading whitespace then 5 to 15 digits; onCreate replaces it
     * with the country's pattern, or with an empty string when the mobile is already complete.
     */
    private String mobilePattern = "\\s*[0-9]{5,15}";

    /**
     * Built lazily on first use and then reused, so the scene and condition chosen by the first
     * send method that builds it stay fixed for this presenter.
     */
    private SendSmsCode smsCode;
    /**
     * Currently shown image captcha; while non-null every send method reads and checks the typed
     * captcha. Set in showCaptchaImage and cleared after a successful SMS send.
     */
    private CaptchaData captchaData = null;
    /**
     * Keeps captcha fetches from overlapping: loadCaptcha sets it and the captcha listener clears
     * it on success or on the single-argument error.
     */
    private boolean captchaLoading = false;

    /**
     * Flow that opened this screen; smsCodeListener uses it to pick which argument bundle to build
     * for the verify view.
     */
    private SmsVerifyTag tag = SmsVerifyTag.LOGIN;

    /**
     * Mobile as typed, without the country code; the number sent is always countryCode followed by
     * this value.
     */
    private String mobile = "";
    private String email = "";
    private String countryCode = "";

    /**
     * These three values are only forwarded when the tag is COMPLETE_INFO.
     */
    private String platformName = "";
    private String accessToken = "";
    private String openId = "";

    /**
     * Selects the send method in onStart. onCreate parses it by constant name and falls back to
     * LOGINSMS when the key is absent; an unknown name makes valueOf throw, which onCreate's catch
     * absorbs, leaving this default.
     */
    private VerifyMode verifyMode = VerifyMode.LOGINSMS;

    public enum VerifyMode {
        /**
         * 登陆的时候传递sms code
         */
        LOGINSMS,
        /**
         * 登陆的时候验证ems code
         */
        LOGINEMS,
        /**
         * 登陆的时候验证email code
         */
        LOGINEMAIL,

        /**
         * 找回密码验证码
         */
        FINDPASSMS,
        /**
         * 找回密码验证码
         */
        FINDPASEMAIL,

        /**
         * 注册发送验证码
         */
        REGISTERSMS,

        /**
         * 注册发送ems
         */
        REGISTEREMAIL,
        /**
         * 补全信息发送短信
         */
        COMPLETESMS,
        /**
         * 补全信息发送email
         */
        COMPLETEEMAIL
    }

    private Dialog dialog;

    /**
     * Loading dialog of the most recent send; cancelSending and onDestroy close it.
     */
    private CancelableDialog loadingHandle;

    /**
     * Country from the launch bundle, or the default country when none is given; it supplies
     * countryCode and mobilePattern and is forwarded in the verify bundle.
     */
    private Country country;
    /**
     * Full number (code plus mobile) of the last SMS send; a different number drops verifyToken,
     * since the token came back for the earlier number.
     */
    private String lastMobile;
    private String lastEmail = "";

    /**
     * True when the mobile already includes its country code: countryCode becomes empty and the
     * login send skips phone validation.
     */
    private boolean fullMobileNumber = false;

    /**
     * Lazily built like smsCode and shared by the register, find-password and login email flows.
     */
    private EmsCodeRequest emsCode;
    /**
     * Launch bundle, kept by reference; success paths add vt and captcha values into it and hand
     * it on, so the next screen still sees the original extras.
     */
    private Bundle arguments;

    private final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaError(int errorCode, int errorType, String errorMessage) {

        }

        @Override
        public void onCaptchaError(int errorCode) {
            // Cleared before showing the message so a later refresh or send error can start a new
            // fetch.
            captchaLoading = false;
            showCaptchaError(errorCode);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            // Cleared first so the refresh button set up by showCaptchaImage can fetch again at
            // once.
            captchaLoading = false;
            showCaptchaImage(data);
        }
    };

    /**
     * Runs when the user cancels the loading dialog: releasing sending lets the send button work
     * again, though a late response can still reach the listeners.
     */
    private final CancelableDialog.DialogDismissListener dialogDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Handles results for the shared smsCode instance, used by the login, register and
     * find-password SMS flows.
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            // Null view means the screen was left; the result is dropped and sending stays as it
            // was.
            if (view == null) {
                // already exit captcha view
                return;
            }
            sending = false;
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            // Saved so a repeat send to the same number can pass the token instead of a captcha.
            verifyToken = downSmsResultInfo.vt;

            // uc is the typed captcha when an image is shown; sc is sent only if that text is
            // non-empty. Example: image shown but field empty gives uc "" and sc "".
            String sc = "";
            String uc = "";
            if (captchaData != null) {
                uc = view.getCaptcha();
            }

            if (captchaData != null && !TextUtils.isEmpty(uc)) {
                sc = captchaData.sc;
            }

            Bundle bundle = null;
            // LOGIN and any other tag, including a null one, get the captcha bundle; only
            // COMPLETE_INFO also carries platform, access token and openId.
            if (SmsVerifyTag.LOGIN.equals(tag)) {
                bundle = SmsVerifyPresenter.buildArgsWithCaptcha(tag, country, mobile, verifyToken, uc, sc);
            } else if (SmsVerifyTag.COMPLETE_INFO.equals(tag)) {
                bundle = SmsVerifyPresenter.buildFullCompleteInfoArgs(tag, country, mobile, verifyToken, uc, sc, platformName, accessToken, openId);
            } else {
                bundle = SmsVerifyPresenter.buildArgsWithCaptcha(tag, country, mobile, verifyToken, uc, sc);
            }

            // putAll overwrites keys the launch extras already hold, so the fresh vt and captcha
            // values win over stale ones.
            if (arguments != null) {
                arguments.putAll(bundle);
                view.showVerifyView(arguments);
            } else {
                view.showVerifyView(bundle);
            }

            // With captchaData gone, a later send from this screen neither reads nor checks a
            // captcha and sends an empty sc.
            captchaData = null;
            cancelSending();
        }

        @Override
        public void onSmsCodeError(int applicationErrorCode, int remoteErrorCode, String remoteErrorType) {
            sending = false;
            cancelSending();
            // A network failure keeps the current image; any other error fetches a new one before
            // handleSmsError shows the message or closes the screen.
            if (!ErrorMessages.isNetworkError(remoteErrorCode))
                loadCaptcha();
            handleSmsError(applicationErrorCode, remoteErrorCode, remoteErrorType);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            // Text and slide captcha requests are handled the same way: an image captcha is loaded
            // and the user is prompted.
            sending = false;
            cancelSending();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            loadCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            cancelSending();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            loadCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            cancelSending();
            // The captcha was rejected, so a new image is requested before the error toast.
            loadCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * Results for every email send, whether through the shared emsCode or a per-call request in
     * the complete-info flow.
     */
    private final EmsCodeRequest.EmsCallback emsListener = new EmsCodeRequest.EmsCallback() {
        @Override
        public void onWrongCaptcha() {
            sending = false;
            cancelSending();
            loadCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onError(int appErrorCode, int errorCode, String errorType) {
            sending = false;
            // handleSmsError either returns the error to the caller or shows it and finishes the
            // activity.
            handleSmsError(appErrorCode, errorCode, errorType);
        }

        @Override
        public void onCaptchaNeeded() {
            sending = false;
            cancelSending();

            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            loadCaptcha();
        }

        @Override
        public void onSlideCaptchaNeeded() {
            sending = false;
            cancelSending();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            loadCaptcha();
        }

        @Override
        public void onSuccess(EmsSendResult sendResult) {
            sending = false;
            cancelSending();

            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            // Saved so a repeat send to the same address uses the token instead of the captcha
            // pair.
            verifyToken = sendResult.verifyToken;

            // Same rule as the SMS path: sc is sent only if a captcha image is shown and its text
            // is non-empty.
            String sc = "";
            String uc = "";
            if (captchaData != null) {
                uc = view.getCaptcha();
            }

            if (captchaData != null && !TextUtils.isEmpty(uc)) {
                sc = captchaData.sc;
            }

            // The values go into the launch bundle itself under the key.sms.* names, then that
            // bundle opens the verify view.
            arguments.putString("key.sms.captcha_uc", uc);
            arguments.putString("key.sms.captcha_sc", sc);
            arguments.putString("key.sms.vt", verifyToken);
            view.showVerifyView(arguments);
        }
    };

    /**
     * Registration SMS: hides the keyboard even when a guard then returns, checks the view, the
     * re-entry flag, the phone format and, if an image is shown, a non-empty captcha, in that
     * order.
     */
    private void sendRegisterSmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (sending) {
            return;
        }

        if (!InputValidator.checkPhone(activity, mobile, countryCode, mobilePattern)) {
            return;
        }

        CaptchaData cd = captchaData;
        String captcha = "";
        if (cd != null) {
            captcha = view.getCaptcha();
        }
        // sc goes out only together with a typed captcha; with no image both values are "".
        String sc = captchaData != null && !TextUtils.isEmpty(captcha) ? captchaData.sc : "";

        // Only checked while an image captcha is shown; otherwise the request goes out with no
        // captcha.
        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        sending = true;
        loadingHandle = DialogManager.getInstance().showLoading(activity, 5, dialogDismissListener);

        // Register scene with the account-must-not-exist condition; built only if no earlier send
        // created smsCode.
        if (smsCode == null) {
            smsCode = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG)
                    .listener(smsCodeListener)
                    .build();
        }

        smsCode.setVoiceEnable(voiceEnabled);
        // Plain concatenation with no separator: countryCode "+1" and mobile "5550100" give
        // "+15550100".
        String number = countryCode + mobile;

        // Example: a send to A stores A and a success stores its vt; editing to B resets vt, so B
        // sends the captcha pair instead.
        if (!number.equals(lastMobile)) {
            lastMobile = number;
            verifyToken = null;
        }
        // With a token only the number and token are passed; the captcha text and sc are not sent.
        if (verifyToken != null) {
            smsCode.send(number, verifyToken);
        } else {
            smsCode.send(number, sc, captcha);
        }
    }

    /**
     * Registration email: same guard order as the SMS path except the sending flag is checked
     * before the view; validates the address instead of a phone.
     */
    private void sendRegisterEmailCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (sending) {
            return;
        }

        if (view == null) {
            return;
        }

        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }

        CaptchaData cd = captchaData;
        String captcha = "";
        if (cd != null) {
            captcha = view.getCaptcha();
        }

        String sc = captchaData != null && !TextUtils.isEmpty(captcha) ? captchaData.sc : "";

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        sending = true;
        loadingHandle = DialogManager.getInstance().showLoading(activity, 5, emailDialogDismissListener);

        if (emsCode == null) {
            emsCode = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .setListener(emsListener)
                    .build();
        }

        // Case-insensitive compare: only a really different address drops the token.
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }

        // With a token only the last argument is set; otherwise sc and captcha fill the fourth and
        // fifth slots and the token slot is null.
        if (verifyToken != null) {
            emsCode.sendEmsCode(email, null, null, null, null, verifyToken);
        } else {
            emsCode.sendEmsCode(email, null, null, sc, captcha, null);
        }
    }

    /**
     * Profile-completion SMS: checks the phone against the country's own pattern and builds a new
     * request each call with the bind-oauth scene and resendSmsListener.
     */
    private void sendCompleteSmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }

        if (sending) {
            return;
        }

        if (!InputValidator.checkPhone(activity, mobile, countryCode, country.getPattern())) {
            return;
        }

        CaptchaData cd = captchaData;
        String captcha = "";
        if (cd != null) {
            captcha = view.getCaptcha();
        }

        // Here sc is sent whenever an image is shown, even before the captcha text is known to be
        // non-empty.
        String sc = captchaData != null ? captchaData.sc : "";

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        sending = true;
        loadingHandle = DialogManager.getInstance().showLoading(activity, 4, dialogDismissListener);

        // A fresh local instance each call, so the shared smsCode and its listener are untouched.
        SendSmsCode smsCode = new SendSmsCode.Builder(activity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(resendSmsListener)
                .build();

        smsCode.setVoiceEnable(voiceEnabled);

        String number = countryCode + mobile;

        // Reset the token when no number was sent before or the number changed.
        if (TextUtils.isEmpty(lastMobile)
                || !number.equals(lastMobile)) {
            lastMobile = number;
            verifyToken = null;
        }
        // A single call carries the captcha pair and the token together; the token may be null.
        smsCode.send(number, sc, captcha, verifyToken);

    }

    /**
     * Profile-completion email: builds a new request each call with the condition that skips the
     * account check, rather than reusing emsCode.
     */
    private void sendCompleteEmailCode() {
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

        CaptchaData cd = captchaData;
        String captcha = "";
        if (cd != null) {
            captcha = view.getCaptcha();
        }

        String sc = captchaData != null ? captchaData.sc : "";

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        sending = true;
        loadingHandle = DialogManager.getInstance().showLoading(activity, 4, dialogDismissListener);

        EmsCodeRequest emsRequest = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                .setAuthKey(ClientAuthKey.getInstance())
                .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(CoreConstant.EmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .setListener(emsListener)
                .build();

        // Token is kept only for the same address ignoring case.
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }

        if (verifyToken != null) {
            emsRequest.sendEmsCode(email, null, null, null, null, verifyToken);
        } else {
            emsRequest.sendEmsCode(email, null, null, sc, captcha, null);
        }
    }

    /**
     * Login SMS: when fullMobileNumber is set the phone format check is skipped and countryCode is
     * empty, so the raw mobile is sent.
     */
    private void sendLoginSmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }

        if (sending) {
            return;
        }

        if (!fullMobileNumber && !InputValidator.checkPhone(activity, mobile, countryCode, mobilePattern)) {
            return;
        }

        CaptchaData cd = captchaData;
        String captcha = "";
        if (cd != null) {
            captcha = view.getCaptcha();
        }

        String sc = captchaData != null && !TextUtils.isEmpty(captcha) ? captchaData.sc : "";

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        sending = true;
        loadingHandle = DialogManager.getInstance().showLoading(activity, 5, dialogDismissListener);

        // Login scene with no account check; built only if no earlier send created smsCode.
        if (smsCode == null) {
            smsCode = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)
                    .listener(smsCodeListener)
                    .build();
        }

        smsCode.setVoiceEnable(voiceEnabled);

        String number = countryCode + mobile;
        // A stored token replaces the captcha pair; this path never compares against lastMobile.
        if (verifyToken != null) {
            smsCode.send(number, verifyToken);
        } else {
            smsCode.send(number, sc, captcha);
        }
    }

    /**
     * Login email: validates the address, then sends through the shared emsCode with the account
     * check disabled.
     */
    private void sendLoginEmsCode() {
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

        CaptchaData cd = captchaData;
        String captcha = "";
        if (cd != null) {
            captcha = view.getCaptcha();
        }

        String sc = captchaData != null && !TextUtils.isEmpty(captcha) ? captchaData.sc : "";

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        sending = true;
        loadingHandle = DialogManager.getInstance().showLoading(activity, 5, dialogDismissListener);

        if (emsCode == null) {
            emsCode = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setListener(emsListener)
                    .build();
        }

        // A stored token replaces the captcha pair; this path does not compare against lastEmail.
        if (verifyToken != null) {
            emsCode.sendEmsCode(email, null, null, null, null, verifyToken);
        } else {
            emsCode.sendEmsCode(email, null, null, sc, captcha, null);
        }
    }

    /**
     * Password recovery by SMS runs in two steps: after validation it starts an account check, and
     * only a successful check sends the code through sendFindPwdSmsCode.
     */
    private void sendFindPasswordSmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (sending) {
            return;
        }
        if (view == null) {
            return;
        }

        if (!InputValidator.checkPhone(activity, mobile, countryCode, mobilePattern)) {
            return;
        }

        String captcha = "";
        if (captchaData != null) { //当时是否图片验证码
            // view was checked above, so this ternary always takes the getCaptcha branch.
            captcha = view == null ? "" : view.getCaptcha();
        }

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        // Sending stays true and the dialog stays open across both the account check and the SMS
        // request.
        sending = true;
        loadingHandle = DialogManager.getInstance().showLoading(activity, 5, dialogDismissListener);
        // The account checked is the full number, code plus mobile.
        checkAccount(countryCode + mobile);
    }

    /**
     * Password recovery by email uses the account-must-exist condition and sends straight away,
     * with no separate account check.
     */
    private void sendFindPasswordEmailCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (sending) {
            return;
        }

        if (view == null) {
            return;
        }

        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }

        CaptchaData cd = captchaData;
        String captcha = "";
        if (cd != null) {
            captcha = view.getCaptcha();
        }

        String sc = captchaData != null && !TextUtils.isEmpty(captcha) ? captchaData.sc : "";

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        sending = true;
        // Cancelling this dialog runs emailDialogDismissListener, which clears captchaLoading and
        // closes the dialog.
        loadingHandle = DialogManager.getInstance().showLoading(activity, 5, emailDialogDismissListener);

        if (emsCode == null) {
            emsCode = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setListener(emsListener)
                    .build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }

        if (verifyToken != null) {
            emsCode.sendEmsCode(email, null, null, null, null, verifyToken);
        } else {
            emsCode.sendEmsCode(email, null, null, sc, captcha, null);
        }
    }


    /**
     * Two strings from the response's errdetail object; optString gives "" for a missing key,
     * while a null object leaves both fields null.
     */
    class ErrorDetail {

        private String jumpTo;
        private String title;

        public void parse(JSONObject jo) {
            if (jo != null) {
                jumpTo = jo.optString("jump_to");
                title = jo.optString("title");
            }
        }

    }

    /**
     * Response type that also parses errdetail, so the error callback can read a title and link;
     * errorDetail is always set once from(JSONObject) runs.
     */
    class ErrorResponseInfo extends RpcResponseInfo {
        ErrorDetail errorDetail;

        @Override
        public void from(JSONObject jo) {
            super.from(jo);
            errorDetail = new ErrorDetail();
            errorDetail.parse(jo.optJSONObject("errdetail"));
        }
    }

    /**
     * Calls the CHECK_ACCOUNT RPC with the trimmed account; the custom parser yields
     * ErrorResponseInfo, which is what makes the cast in onRpcError hold. Success continues with
     * the untrimmed account.
     */
    private final void checkAccount(final String account) {
        new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
                sendFindPwdSmsCode(account);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo rpcResponseInfo) {
                sending = false;
                cancelSending();
                // For remote code 1040503 the errdetail title and link are put into the launch
                // bundle and a web view screen opens with it; other codes only show a message.
                if (errorCode == 1040503) {
                    ErrorResponseInfo errorResponseInfo = (ErrorResponseInfo) rpcResponseInfo;
                    arguments.putString("title", errorResponseInfo.errorDetail.title);
                    arguments.putString("url", errorResponseInfo.errorDetail.jumpTo);
                    navigateTo("qihoo_account_web_view", arguments);
                } else {
                    showCheckAccountError(errorType, errorCode, errorMsg);
                }
            }
        }).request(ApiMethodConstant.CHECK_ACCOUNT, new HashMap<String, String>() {{
            // Double-brace initialisation: an anonymous HashMap subclass whose initializer adds
            // the single parameter.
            put("account", account.trim());
        }}, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String result) {
                ErrorResponseInfo rpcResponseInfo = new ErrorResponseInfo();
                rpcResponseInfo.from(result);
                return rpcResponseInfo;
            }
        });
    }

    /**
     * Results for the profile-completion SMS. On success the launch bundle goes on unchanged, with
     * the vt kept only in the field; any error shows a message and closes the activity.
     */
    private final ISendSmsCodeListener resendSmsListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            sending = false;
            cancelSending();

            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            verifyToken = downSmsResultInfo.vt;
            captchaData = null;
            view.showVerifyView(arguments);
        }

        @Override
        public void onSmsCodeError(int applicationErrorCode, int remoteErrorCode, String remoteErrorType) {
            sending = false;
            cancelSending();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, applicationErrorCode, remoteErrorCode, remoteErrorType));
            // Unlike the shared SMS listener, errors here never return a result to the caller; the
            // screen just finishes.
            activity.finish();
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sending = false;
            cancelSending();

            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            loadCaptcha();
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sending = false;
            cancelSending();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            loadCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sending = false;
            cancelSending();
            loadCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }
    };


    /**
     * The parameter shadows the mobile field and holds the full number from checkAccount. There is
     * no sending check because the caller set the flag before the account RPC.
     */
    private void sendFindPwdSmsCode(String mobile) {
        if (view == null) {
            return;
        }
        String captcha = "";
        // Reads the captcha again, since it may have changed while the account check was running.
        if (captchaData != null) { //当时是否图片验证码
            captcha = view == null ? "" : view.getCaptcha();
        }

        if (captchaData != null && !EmptyInputChecker.isValidCaptcha(activity, captcha)) {
            return;
        }

        String sc = captchaData != null && !TextUtils.isEmpty(captcha) ? captchaData.sc : "";

        if (smsCode == null) {
            smsCode = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_FINDPWD)
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_EXIST)
                    .listener(smsCodeListener)
                    .build();
        }

        smsCode.setVoiceEnable(voiceEnabled);
        // lastMobile holds full numbers here too, so register and find-password sends compare like
        // with like.
        if (!mobile.equals(lastMobile)) {
            lastMobile = mobile;
            verifyToken = null;
        }
        if (verifyToken != null) {
            smsCode.send(mobile, verifyToken);
        } else {
            smsCode.send(mobile, sc, captcha);
        }
    }

    /**
     * captchaData is stored before decoding, so sends demand a captcha even if the image fails.
     * The bytes are decoded at full size as ARGB_8888, tagged with density 240, and the refresh
     * action reloads the captcha and logs a stat event.
     */
    private final void showCaptchaImage(CaptchaData captchaData) {
        this.captchaData = captchaData;
        byte[] captchaBytes = captchaData.bytes;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(captchaBytes, 0, captchaBytes.length, opts);
            bitmap.setDensity(240);
            view.showCaptcha(bitmap, new ActionCallback() {
                @Override
                public void call() {
                    loadCaptcha();
                    QHStatManager.getInstance().onEvent("picCaptcha_refreshCaptcha_button");
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * The error is formatted with fixed application code 10002, the remote code and an empty type.
     */
    private final void showCaptchaError(int errorCode) {
        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, 10002, errorCode, ""));
    }

    /**
     * The extras are kept by reference and read in one try block, so an exception such as null
     * extras or a wrong value type stops the remaining reads and leaves their defaults. A captcha
     * is requested whether or not parsing succeeded.
     */
    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        arguments = extras;
        try {
            voiceEnabled = extras.getBoolean("key.need.voice", false);
            tag = (SmsVerifyTag) arguments.getSerializable("key.from_tag");
            mobile = arguments.getString("key.sms.mobile", "");
            email = arguments.getString("key.email", "");
            platformName = arguments.getString("key.complete.user_info.platform_name");
            accessToken = arguments.getString("key.complete.user_info.access_token");
            openId = arguments.getString("key.complete.user_info.open_id");

            country = arguments.getParcelable("key.sms.country");
            fullMobileNumber = arguments.getBoolean("isfullmobilenumber", false);
            // A complete number needs no prefix or pattern, so both are emptied and country may
            // stay null.
            if (fullMobileNumber) {
                countryCode = "";
                mobilePattern = "";
            } else {
                // Without a given country the default one supplies both the code and the pattern.
                if (country == null) {
                    country = CountryHelper.defaultCountry(activity);
                }
                countryCode = country.getCountryCode();
                mobilePattern = country.getPattern();
            }

            verifyMode = VerifyMode.valueOf(arguments.getString("qihoo_account_verify_mode", VerifyMode.LOGINSMS.name()));
        } catch (Exception e) {
        }
        loadCaptcha();

        //pro stat
        QHStatManager.getInstance().onPageStart("pic_captcha_page");
    }

    /**
     * No-op without an activity or while a fetch is pending; otherwise a new Captcha request is
     * made each time, and its result comes back through captchaListener.
     */
    private void loadCaptcha() {
        if (activity == null) {
            return;
        }
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    @Override
    public void onDestroy() {
        // Dialogs are closed before super.onDestroy so they do not outlive the screen; the
        // page-end stat pairs with onPageStart in onCreate.
        DialogUtils.dismissDialog(loadingHandle);
        DialogUtils.dismissDialog(dialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("pic_captcha_page");
    }

    /**
     * The send listener is set again on every start, and verifyMode is read at click time, not at
     * registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (view == null) {
            return;
        }

        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                switch (verifyMode) {
                    case LOGINSMS:
                        sendLoginSmsCode();
                        break;
                    case LOGINEMS:
                        sendLoginEmsCode();
                        break;
                    case LOGINEMAIL:
                        break;
                    case FINDPASSMS:
                        sendFindPasswordSmsCode();
                        break;
                    case FINDPASEMAIL:
                        sendFindPasswordEmailCode();
                        break;
                    case REGISTERSMS:
                        sendRegisterSmsCode();
                        break;
                    case REGISTEREMAIL:
                        sendRegisterEmailCode();
                        break;
                    case COMPLETESMS:
                        sendCompleteSmsCode();
                        break;
                    case COMPLETEEMAIL:
                        sendCompleteEmailCode();
                        break;
                    default:
                        sendLoginSmsCode();
                        break;
                }
            }
        });
    }

    /**
     * Builds extras for the country and mobile form that onCreate reads; with no mode key the
     * screen runs as LOGINSMS.
     */
    public static Bundle createMobileArgs(SmsVerifyTag tag, Country country, String mobile) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", tag);
        args.putParcelable("key.sms.country", country);
        args.putString("key.sms.mobile", mobile);
        return args;
    }

    /**
     * Email-only extras; without a mode key onCreate still selects LOGINSMS.
     */
    public static Bundle createEmailArgs(SmsVerifyTag tag, String email) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", tag);
        args.putString("key.email", email);
        return args;
    }

    /**
     * Extras for profile completion, including the three third-party values that the COMPLETE_INFO
     * success bundle forwards.
     */
    public static Bundle createCompleteInfoArgs(SmsVerifyTag tag, Country country, String mobile,
                                                String platformName, String accessToken, String openId) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", tag);
        args.putParcelable("key.sms.country", country);
        args.putString("key.sms.mobile", mobile);
        args.putString("key.complete.user_info.platform_name", platformName);
        args.putString("key.complete.user_info.access_token", accessToken);
        args.putString("key.complete.user_info.open_id", openId);
        return args;
    }

    /**
     * No country is stored; when the flag is true onCreate empties countryCode and mobilePattern
     * and uses the mobile as given.
     */
    public static Bundle createFullMobileArgs(SmsVerifyTag tag, boolean isFullMobileNumber, String mobile) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", tag);
        args.putBoolean("isfullmobilenumber", isFullMobileNumber);
        args.putString("key.sms.mobile", mobile);
        return args;
    }


    /**
     * Read from "key.need.voice" in onCreate and applied to each SMS request just before it is
     * sent.
     */
    private boolean voiceEnabled = false;

    /**
     * Used by the register and find-password email sends; on cancel it clears captchaLoading and
     * closes the dialog.
     */
    private final CancelableDialog.DialogDismissListener emailDialogDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            captchaLoading = false;
            dialog.dismiss();
        }
    };

    /**
     * Only closes the loading dialog; callers clear sending themselves.
     */
    private void cancelSending() {
        DialogUtils.dismissSafely(activity, loadingHandle);
    }

    /**
     * For remote code 1106 or 201 the three error values go back to the caller as a RESULT_OK
     * result; any other code shows a message and finishes the activity.
     */
    private final void handleSmsError(int applicationErrorCode, int remoteErrorCode, String remoteErrorType) {
        if (remoteErrorCode == 1106 || remoteErrorCode == 201) {
            Intent i = new Intent();
            i.putExtra("errorType", applicationErrorCode);
            i.putExtra("errorCode", remoteErrorCode);
            i.putExtra("errorMessage", remoteErrorType);
            activity.finishWithResult(Activity.RESULT_OK, i);
        } else {
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, applicationErrorCode, remoteErrorCode, remoteErrorType));
            activity.finish();
        }
    }

    /**
     * For remote code 1660 or 1105 a localized phone prompt replaces the error type before
     * formatting; the screen stays open either way.
     */
    private final void showCheckAccountError(int applicationErrorCode, int rc, String errorType) {
        if (rc == 1660 || rc == 1105) {
            errorType = StyleResolver.getText(activity, R.string.qihoo_accounts_findpwd_valid_phone);
        }

        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, applicationErrorCode, rc, errorType));
    }

}
