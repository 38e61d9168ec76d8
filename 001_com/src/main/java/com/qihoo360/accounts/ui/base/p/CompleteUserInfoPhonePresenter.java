/*
 * Drives the screen shown after a third-party login, where the user can bind a phone number or
 * skip. The send-code action validates the number, checks it with CheckPhone, then sends a bind
 * SMS. The SMS result opens either the SMS-verify page or the captcha page, passing the platform,
 * access token and openId along. The skip action posts an OAuth login request, and a successful
 * reply is handed to LoginCompleter. Two flags, checkInProgress and loginInProgress, block repeat
 * taps while a dialog is open; hide methods and dialog dismissal clear them. onCreate reads the
 * arguments that the later requests use.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;
import app.accounts.util.AccountMasker;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.CountryHelper;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;
import app.account.rpc.LoginResponseInfo;
import storage.AccountStorage;
import storage.CountryCodeDetector;
import dialog.CancelableDialog;
import views.CountryPhoneSelectView;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录设置信息
 */
public class CompleteUserInfoPhonePresenter extends BaseLoginPresenter<CountryPhoneSelectView> {
    private String headIconSize = CoreConstant.HeadType.DEFAULT;
    private String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    private String accessToken = "";
    private String openId = "";
    private String platformName = "";
    /**
     * Verify token from the last SMS result; it is reset to null whenever the target phone
     * changes.
     */
    private String smsToken;
    /**
     * Country code joined to the number that the last SMS was sent to, used to detect an edited
     * number.
     */
    private String lastSmsPhone;
    /**
     * Number without its country code, set only when the login request carried "mobile"; it
     * chooses the account description on success.
     */
    private String boundPhone;
    private LoginCompleter socialLoginHelper;

    /**
     * Starts as the default country and may be replaced in onCreate by a stored country code or in
     * onActivityResult by the user's selection.
     */
    private Country country;
    private boolean supportOversea;
    private CountryCodeDetector lastCountryStore;
    private String userInfoSetType;

    private CheckPhone checkPhone;
    private CancelableDialog checkDialog;
    private boolean checkInProgress;

    private CancelableDialog loginDialog;
    private boolean loginInProgress;

    /**
     * Cancelling the check dialog clears the flag, so the send-code action can be tapped again.
     */
    private final CancelableDialog.DialogDismissListener checkDialogListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            checkInProgress = false;
        }
    };

    private final CancelableDialog.DialogDismissListener loginDialogListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            loginInProgress = false;
        }
    };

    /**
     * Both success and an unknown result go on to send the SMS, and the check dialog stays open
     * until the SMS outcome arrives.
     */
    private final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener() {
        @Override
        public void onSuccess() {
            sendSmsCode();
        }

        @Override
        public void onError(int errorCode, int qid, String message) {
            hideCheckDialog();
            MessageHelper.getInstance().show(activity, message);
        }

        @Override
        public void onResultUnKnow() {
            onSuccess();
        }
    };

    /**
     * Every outcome dismisses the check dialog first; the three captcha outcomes all lead to the
     * same captcha page.
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            hideCheckDialog();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            smsToken = result.vt;
            showSmsVerify(country, view.getPhoneNumber(), smsToken);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            hideCheckDialog();
            showCaptchaVerify(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            hideCheckDialog();
            showCaptchaVerify(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            hideCheckDialog();
            showCaptchaVerify(country, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeError(int errorCode, int qid, String message) {
            hideCheckDialog();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorCode, qid, message));
        }
    };

    /**
     * On success the account gets a display label, the platform is stored as the last login type,
     * and the token goes to LoginCompleter.
     */
    private final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo result) {
            loginInProgress = false;
            LoginResponseInfo responseInfo = (LoginResponseInfo) result;
            UserTokenInfo userTokenInfo = responseInfo.getUserTokenInfo();
            // With country code "+86" and boundPhone "13800000000", the masked form of
            // "+8613800000000" is used; with no bound phone the nickname is used, or the username
            // if the nickname is empty.
            String boundDescription = AccountMasker.maskPhone(view.getCountryCode() + boundPhone);
            String description = TextUtils.isEmpty(boundPhone) ? (TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername : userTokenInfo.mNickname) : boundDescription;
            userTokenInfo.u = description;
            userTokenInfo.mPlatformName = platformName;
            new AccountStorage(activity).saveLastLoginType(platformName);
            hideLoading();
            // The helper is created on the first success and reused after that.
            if (null == socialLoginHelper) {
                socialLoginHelper = new LoginCompleter(activity, CompleteUserInfoPhonePresenter.this);
            }
            socialLoginHelper.checkToken(userTokenInfo);
        }

        @Override
        public void onRpcError(int errorCode, int qid, String message, RpcResponseInfo rpcResponseInfo) {
            hideLoading();
            // Failures go to the base class handler with no extra data and zero.
            handleLoginError(errorCode, qid, message, null, 0);
        }
    };

    /**
     * Returns early if the view is gone, a check is already running, or the number fails
     * validation against the country's pattern.
     */
    private void startPhoneCheck() {
        KeyboardUtils.hideKeyboard(activity);

        if (null == view) {
            return;
        }

        if (checkInProgress) {
            return;
        }
        final String phoneNumber = view.getPhoneNumber();
        final String countryCode = view.getCountryCode();
        if (!InputValidator.checkPhone(activity, phoneNumber, countryCode, country.getPattern())) {
            return;
        }

        checkInProgress = true;
        // The dialog is kept so hideCheckDialog and onDestroy can dismiss it.
        checkDialog = DialogManager.getInstance().showLoading(activity, 5, checkDialogListener);
        // Created once and reused, with checkPhoneListener as its callback.
        if (checkPhone == null) {
            checkPhone = new CheckPhone(activity, ClientAuthKey.getInstance(), checkPhoneListener);
        }
        checkPhone.check(countryCode, phoneNumber);
    }

    private void sendSmsCode() {
        KeyboardUtils.hideKeyboard(activity);
        // Uses the bind-OAuth-mobile scene and skips the account check.
        SendSmsCode sendSmsCode = new SendSmsCode.Builder(activity).clientAuthKey(ClientAuthKey.getInstance())
                .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_OAUTH_MOBILE)
                .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                .listener(smsCodeListener).build();
        // Built from the country field's code, while startPhoneCheck validated against the view's
        // country code.
        final String verifyPhone = country.getCountryCode() + view.getPhoneNumber();
        // For example, if the last target was "+86138…" and the user edits it to "+86139…",
        // lastSmsPhone takes the new value and the old token is dropped; after this block
        // lastSmsPhone always equals verifyPhone.
        if (TextUtils.isEmpty(lastSmsPhone) || !verifyPhone.equals(lastSmsPhone)) {
            lastSmsPhone = verifyPhone;
            smsToken = null;
        }
        sendSmsCode.send(lastSmsPhone);
    }

    /**
     * Clears the flag before dismissing, so a new check can start even if the dismiss does
     * nothing.
     */
    private final void hideCheckDialog() {
        checkInProgress = false;
        DialogUtils.dismissSafely(activity, checkDialog);
    }

    private void requestOAuthLogin(final Map<String, String> params) {
        final QucRpc lr = new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener);
        // Recorded before the request, so the success callback can tell a bind from a skip.
        boundPhone = params.containsKey("mobile") ? view.getPhoneNumber() : null;
        final String authCode = null;
        lr.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String rawData) {
                LoginResponseInfo loginResponseInfo = new LoginResponseInfo();
                // The last login type is saved here once the reply parses; a reply that does not
                // parse yields null.
                if (loginResponseInfo.from(rawData)) {
                    new AccountStorage(activity).saveLastLoginType(platformName);
                    return loginResponseInfo;
                }
                return null;
            }
        });
    }

    /**
     * isSkipFill "1" sends no phone; "0" validates the number and adds it, with its country code,
     * as "mobile". The shown code calls this only with "1".
     */
    private void submitUserInfo(final String isSkipFill) {
        KeyboardUtils.hideKeyboard(activity);

        // Stays blocked until hideLoading, RPC success, or dismissal of the login dialog clears
        // the flag.
        if (loginInProgress) {
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        // set param
        params.put("platform", platformName);
        params.put("skip_fill", isSkipFill);

        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headIconSize);
        params.put("fields", userInfoFields);

        if (isSkipFill.equals("0")) {
            String phoneNumber = view.getPhoneNumber();
            if (!InputValidator.checkPhone(activity, phoneNumber, view.getCountryCode(), country.getPattern())) {
                return;
            }
            params.put("mobile", country.getCountryCode() + phoneNumber);
        }

        // Sets loginInProgress, so the dialog and flag must be in place before the request starts.
        showLoading();

        requestOAuthLogin(params);
    }

    /**
     * Opens the captcha page with the OAuth credentials, so it can finish the bind after the
     * captcha.
     */
    private void showCaptchaVerify(Country country, String boundMobile) {
        final Bundle args = CaptchaVerifyPresenter.createCompleteInfoArgs(SmsVerifyTag.COMPLETE_INFO, country, boundMobile, platformName,
                accessToken, openId);
        navigateTo("qihoo_account_sms_captcha_verify_view", args);
    }

    /**
     * Opens the SMS-verify page with the verify token from the SMS result.
     */
    private void showSmsVerify(Country country, String boundMobile, String token) {
        final Bundle args = SmsVerifyPresenter.buildCompleteInfoArgs(SmsVerifyTag.COMPLETE_INFO, country, boundMobile, token, platformName,
                accessToken, openId);
        navigateTo("qihoo_account_sms_verify_view", args);
    }

    public void hideLoading() {
        loginInProgress = false;
        DialogUtils.dismissSafely(activity, loginDialog);
    }

    public void showLoading() {
        loginInProgress = true;
        loginDialog = DialogManager.getInstance().showLoading(activity, 9, loginDialogListener);
    }

    /**
     * Request code 17 matches the one used by the country-select callback in onStart; the
     * selection applies only when overseas numbers are supported and the result is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK && supportOversea) {
                    country = data.getParcelableExtra("data");
                    view.showCountry(country.getCountryCode(), country.getCountryName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        country = CountryHelper.defaultCountry(activity);
        // Only these three reads are guarded; a missing key makes getString return null rather
        // than keep the empty default.
        try {
            accessToken = savedInstanceState.getString("_quc_subpage_access_token");
            openId = savedInstanceState.getString("_quc_subpage_open_id");
            platformName = savedInstanceState.getString("_quc_subpage_platform_name");
        } catch (Exception e) {
            // do nothing
        }

        String headType = savedInstanceState.getString("user_head_icon_size");
        headIconSize = TextUtils.isEmpty(headType) ? CoreConstant.HeadType.DEFAULT : headType;
        // UserInfo
        String fields = savedInstanceState.getString("oauth_user_info_fields");
        // Fallback order: "oauth_user_info_fields", then "user_info_fields", then the default
        // fields.
        userInfoFields = TextUtils.isEmpty(fields) ? savedInstanceState.getString("user_info_fields") : fields;
        userInfoFields = TextUtils.isEmpty(userInfoFields) ? CoreConstant.DEFAULT_USERINFO_FIELDS : userInfoFields;

        userInfoSetType = savedInstanceState.getString("socialize_login_set_userinfo");
        // Set type "2" hides the skip button; mustSetUserInfo below hides it as well.
        int jumpBtnVisible = "2".equals(userInfoSetType) ? View.GONE : View.VISIBLE;
        final boolean mustSetUserInfo = savedInstanceState.getBoolean("_quc_subpage_must_set_info", false);
        // the skip button is never shown when the info must be set
        if (mustSetUserInfo) {
            jumpBtnVisible = View.GONE;
        }

        supportOversea = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOversea);

        lastCountryStore = new CountryCodeDetector(activity);

        // A stored country code overrides the default country with an empty name and a pattern of
        // 5 to 15 digits after optional spaces.
        if (!TextUtils.isEmpty(lastCountryStore.getCountryCode())) {
            country = new Country("", lastCountryStore.getCountryCode(), "\\s*[0-9]{5,15}", "");
            view.showCountry(country.getCountryCode(), country.getCountryName());
        }

        // Applied last, after both hide rules have been checked.
        view.setJumpBtnVisibility(jumpBtnVisible);
    }

    @Override
    public void onDestroy() {
        // Both loading dialogs are dismissed before the base class tears down.
        DialogUtils.dismissDialog(loginDialog);
        DialogUtils.dismissDialog(checkDialog);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Wires the three view actions: send code starts the phone check, skip submits with "1",
        // and country select opens the picker with request code 17.
        view.setSendSmsCodeListener(new ActionCallback() {
            @Override
            public void call() {
                startPhoneCheck();
            }
        });
        view.setJumpClickListener(new ActionCallback() {
            @Override
            public void call() {
                submitUserInfo("1");
            }
        });
        view.setSelectCountryListener(new ActionCallback() {
            @Override
            public void call() {
                navigateForResult("qihoo_account_select_country", null, 17);
            }
        });
    }
}
