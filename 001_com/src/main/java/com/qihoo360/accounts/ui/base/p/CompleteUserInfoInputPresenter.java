/*
 * Drives a screen where a user who signed in through a third-party platform can attach a phone
 * number or skip that step, and then finishes the OAuth login. bindListeners wires the view's
 * actions: sending a code goes through sendSmsCode, whose listener stores the returned verify
 * token and opens the verify, captcha or slide-captcha step, while skipping calls
 * submitUserInfo("1"). A successful login response is handed to a LoginCompleter. Two flags,
 * requesting and sending, each paired with its own dialog, block duplicate calls and are cleared
 * when the call returns or the dialog is dismissed. onCreate must run first, because it fills the
 * token, platform and cookie fields from its Bundle.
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
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import dialog.CancelableDialog;

import app.account.rpc.LoginResponseInfo;
import app.accounts.util.AccountMasker;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.accounts.util.CountryHelper;
import app.accounts.util.ErrorMessages;
import app.style.StyleResolver;

import views.CountryPhoneView;

import storage.AccountStorage;
import storage.CountryCodeDetector;

public class CompleteUserInfoInputPresenter extends BaseLoginPresenter<CountryPhoneView> {
    /**
     * Phone digits captured when a login request carrying "mobile" starts, otherwise null; read by
     * the success handler to build the account's display name.
     */
    private String mobile;
    private Country country;

    private String accessToken;
    private String openId;
    private String platformName;
    private String qid;
    private String qCookie;
    private String tCookie;

    /**
     * Country code plus phone used for the last SMS send. Each send compares against it so that a
     * token obtained for another number is dropped.
     */
    private String fullMobileNumber;
    /**
     * Token from a successful SMS send; passed back on later sends and as "vt" when logging in
     * with a phone.
     */
    private String verifyToken;
    private boolean requesting;
    private CancelableDialog loadingDialog;
    private LoginCompleter loginCompleter;
    private boolean sending;
    private CancelableDialog sendingDialog;
    /**
     * Set from the slide-captcha page result; sendSmsCode switches to the captcha overload only
     * when both this and captchaVd are non-empty.
     */
    private String captchaToken;
    private String captchaVd;
    private String headType = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    /**
     * Read in onCreate; a country-selection result is applied only while this is true.
     */
    private boolean supportOverseaType;
    private String socializeSetUserInfo;
    private final int requestCode = 1037;

    /**
     * Runs when the SMS progress dialog is dismissed and clears sending so the user can press send
     * again.
     */
    private final CancelableDialog.DialogDismissListener sendingDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            sending = false;
        }
    };
    private final CancelableDialog.DialogDismissListener loadingDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            requesting = false;
        }
    };

    /**
     * Receives the login RPC result. A null access token on the response routes the token info
     * into LoginCompleter; a non-empty one only closes the loading dialog.
     */
    private final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo res) {
            requesting = false;
            LoginResponseInfo ret = (LoginResponseInfo) res;
            if (TextUtils.isEmpty(ret.getAccessToken())) {
                UserTokenInfo userInfo = ret.getUserTokenInfo();
                // Masks country code plus the submitted phone. When no phone was submitted (a
                // skip), the next branch replaces it with the nickname, or with the username if
                // the nickname is empty.
                userInfo.u = AccountMasker.maskPhone(view.getCountryCode() + mobile);
                if (TextUtils.isEmpty(mobile)) {
                    userInfo.u = TextUtils.isEmpty(userInfo.mNickname) ? userInfo.mUsername : userInfo.mNickname;
                }
                userInfo.mPlatformName = platformName;
                new AccountStorage(activity).saveLastLoginType(platformName);
                // Created lazily on the first success and reused afterwards.
                if (loginCompleter == null) {
                    loginCompleter = new LoginCompleter(activity, CompleteUserInfoInputPresenter.this);
                }
                loginCompleter.checkToken(userInfo);
            } else {
                cancelLoading();
            }
        }

        @Override
        public void onRpcError(int errNo, int errNoSub, String errMsg,
                RpcResponseInfo res) {
            cancelLoading();
            // Loading is closed before the error is handed to the inherited handler, so a retry is
            // not blocked by requesting.
            handleLoginError(errNo, errNoSub, errMsg, null, 0);
        }
    };

    private void requestLogin(Map<String, String> params) {
        QucRpc request = new QucRpc(activity, ClientAuthKey.getInstance(),
                rpcListener);
        // Read before the request is sent so the success handler reports the number that was
        // actually submitted, not whatever the field holds later.
        mobile = params.containsKey("mobile") ? view.getPhoneNumber() : null;
        request.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null,
                null, new QucRpc.RpcParserListener() {

            @Override
            public RpcResponseInfo parser(String from) {
                LoginResponseInfo res = new LoginResponseInfo();
                // A body that LoginResponseInfo cannot parse yields null rather than a half-filled
                // object.
                if (res.from(from)) {
                    return res;
                }
                return null;
            }
        });
    }

    /**
     * Submit user info.
     * @param skipCode 是否跳过填手机号  0 不跳过 1 跳过
     */
    private void submitUserInfo(String skipCode) {
        KeyboardUtils.hideSoftInput(activity);
        // The keyboard is hidden even when the call returns early because the view is gone or a
        // request is in flight.
        if (view == null || requesting) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("platform", platformName);
        params.put("skip_fill", skipCode);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);

        // The phone is validated only when not skipping. An invalid phone returns before
        // showLoading, so requesting stays false.
        if (skipCode.equals("0")) {
            String phone = view.getPhoneNumber();
            if (!InputValidator.checkPhone(activity,
                    phone, view.getCountryCode(), country.getPattern())) {
                return;
            }
            params.put("mobile", country.getCountryCode() + phone);
            // vt is added only after an SMS send has produced a token for this number.
            if (!TextUtils.isEmpty(verifyToken)) {
                params.put("vt", verifyToken);
            }
        }
        showLoading();
        requestLogin(params);
    }

    public void showLoading() {
        // The flag is set before the dialog appears; the dismiss listener or cancelLoading resets
        // it.
        requesting = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity,
                9, loadingDismissListener);
    }

    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo res) {
            cancelSending();
            MessageHelper.getInstance().show(
                    activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            // The token is stored before the verify view opens so a later login can attach it.
            verifyToken = res.vt;
            showVerify(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            cancelSending();
            showCaptcha(country, view.getPhoneNumber());
        }
        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            cancelSending();
            openCaptchaWebView();
        }


        @Override
        public void onSmsCodeWrongCaptcha() {
            cancelSending();
            MessageHelper.getInstance().show(
                    activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            showCaptcha(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeError(int errNo, int errNoSub, String errMsg) {
            cancelSending();
            MessageHelper.getInstance().show(
                    activity,
                    ErrorMessages.getErrorMessage(activity, errNo, errNoSub,
                            errMsg));
        }
    };

    /**
     * Builds mobile captcha arguments with voice codes disabled. When the presenter already has
     * arguments, they are merged into that shared Bundle, which is then shown, so both sets of
     * keys reach the view.
     */
    private void showCaptcha(Country country, String phone) {
        Bundle captchaArguments = CaptchaVerifyPresenter.createMobileArgs(
                SmsVerifyTag.COMPLETE_INFO, country, phone);
        captchaArguments.putBoolean("key.need.voice", false);
        captchaArguments.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.COMPLETESMS.name());
        if (arguments != null) {
            arguments.putAll(captchaArguments);
            view.showCaptchaView(arguments);
        }else {
            view.showCaptchaView(captchaArguments);
        }
    }

    private void showVerify(Country country, String phone) {
        Bundle captchaArguments = CaptchaVerifyPresenter.createMobileArgs(
                SmsVerifyTag.COMPLETE_INFO, country, phone);
        if (arguments != null) {
            arguments.putAll(captchaArguments);
            view.showVerifyView(arguments);
        }else {
            view.showVerifyView(captchaArguments);
        }
    }

    private void cancelSending() {
        sending = false;
        DialogUtils.dismissSafely(activity, sendingDialog);
    }

    public void cancelLoading() {
        requesting = false;
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the code passed by the country-selection listener. The result is ignored unless
        // overseas numbers are supported.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && supportOverseaType) {
            country = data.getParcelableExtra("data");
            view.showCountry(country.getCountryCode(), country.getCountryName());
        }
        // result of the slide captcha page
        if(requestCode == 10000 && resultCode == Activity.RESULT_OK){
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendSmsCode();
        }
    }

    /**
     * Validates the phone against the current country's pattern, shows a progress dialog, then
     * sends a code for the bind-OAuth-mobile scene without checking whether an account exists.
     */
    private void sendSmsCode() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null || sending) {
            return;
        }
        final String phone = view.getPhoneNumber();
        if (!InputValidator.checkPhone(activity,
                phone, view.getCountryCode(), country.getPattern())) {
            return;
        }
        // Set only after validation passes, so a rejected number leaves sending false.
        sending = true;
        sendingDialog = DialogManager.getInstance().showLoading(activity,
                4, sendingDismissListener);
        final SendSmsCode request = new SendSmsCode.Builder(activity)
        .clientAuthKey(ClientAuthKey.getInstance())
        .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
        .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
        .listener(smsCodeListener).build();
        final String mobileNumber = country.getCountryCode() + phone;
        // For example, a first send for number A stores A; a later send for B replaces it with B
        // and clears the token obtained for A.
        if (TextUtils.isEmpty(fullMobileNumber)
                || !mobileNumber.equals(fullMobileNumber)) {
            fullMobileNumber = mobileNumber;
            verifyToken = null;
        }
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            request.send(fullMobileNumber, captchaVd, captchaToken, "YOUR_APP_ID", verifyToken);
        } else {
            request.send(fullMobileNumber, verifyToken);
        }
    }

    /**
     * Besides wiring the view callbacks, this replaces the default country chosen in onCreate when
     * a country code can be detected, since onCreate calls it after setting that default.
     */
    private void bindListeners() {
        view.setJumpClickListener(new ActionCallback() {
            @Override
            public void call() {
                submitUserInfo("1");
            }
        });
        view.setSendSmsCodeListener(new ActionCallback() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setSelectCountryListener(new ActionCallback() {
            @Override
            public void call() {
                navigateForResult("qihoo_account_select_country", null, 17);
            }
        });

        final CountryCodeDetector countryCodeDetector = new CountryCodeDetector(
                activity);
        if (!TextUtils.isEmpty(countryCodeDetector.getCountryCode())) {
            // Country with empty name and extra fields; its pattern allows optional leading
            // whitespace followed by 5 to 15 digits.
            country = new Country("", countryCodeDetector.getCountryCode(),
                    "\\s*[0-9]{5,15}", "");
            view.showCountry(country.getCountryCode(), country.getCountryName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default country must be set before bindListeners so a detected code can override it.
        country = CountryHelper.getDefaultCountry(activity);
        bindListeners();
        accessToken = savedInstanceState.getString("_quc_subpage_access_token");
        openId = savedInstanceState.getString("_quc_subpage_open_id");
        platformName = savedInstanceState
                .getString("_quc_subpage_platform_name");
        headType = savedInstanceState.getString("user_head_icon_size");
        if(TextUtils.isEmpty(headType)){
            headType = CoreConstant.HeadType.DEFAULT;
        }
        // Fields fall back in order: "oauth_user_info_fields", then "user_info_fields", then the
        // library default.
        userInfoFields = savedInstanceState.getString("oauth_user_info_fields");
        if(TextUtils.isEmpty(userInfoFields)){
            userInfoFields = savedInstanceState.getString("user_info_fields");
        }
        if(TextUtils.isEmpty(userInfoFields)){
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        socializeSetUserInfo = savedInstanceState.getString("socialize_login_set_userinfo");
        // For example, "1" with the show-jump flag true and must-set-info false leaves the skip
        // button visible. A value of "2", a false show-jump flag, or a true must-set-info each
        // hide it.
        int visibility = "2".equals(socializeSetUserInfo)
                || !savedInstanceState.getBoolean(CompleteUserInfoEnterPresenter.keyIsShowJump, true)? View.GONE : View.VISIBLE;
        visibility = !savedInstanceState.getBoolean("_quc_subpage_must_set_info", false)? visibility : View.GONE;
        view.setJumpBtnVisibility(visibility);
        supportOverseaType = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseaType);
        // The qid and the Q and T values are kept only to be forwarded to the slide-captcha page.
        qid = savedInstanceState.getString("qihoo_account_qid");
        qCookie = savedInstanceState.getString("qihoo_account_q");
        tCookie = savedInstanceState.getString("qihoo_account_t");
    }

    /**
     * Opens the slide-captcha page with the stored cookies and qid; its result returns under
     * request code 10000 to onActivityResult.
     */
    private void openCaptchaWebView(){
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qCookie);
        intent.putExtra("T", tCookie);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before the parent tears down, so neither outlives the screen.
        DialogUtils.dismissDialog(loadingDialog);
        DialogUtils.dismissDialog(sendingDialog);
        super.onDestroy();
    }

}
