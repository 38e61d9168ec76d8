/*
 * Runs a screen that checks an SMS or voice code, and then either logs the user in with phone
 * number and code or, under the COMPLETE_INFO tag, binds a social-platform account through an
 * OAuth-login RPC. onCreate copies the Bundle made by the static build helpers into fields, then
 * starts the countdown and the inbox observer, and onStart wires the view's send and submit
 * actions. A send goes through sendSmsCode and sendListener, which keeps the returned vt in
 * sec_Token for later sends and binds. A submit goes through submitLogin and loginListener, or
 * through bindSocialAccount and rpcListener. Both success paths give the token to a lazily built
 * LoginCompleter, whose onTokenOk callback saves history and hands the token back. The flags
 * loggingIn, sendingSms and binding block repeat requests, and the callbacks and dialog dismiss
 * listeners clear them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import dialog.CancelableDialog;
import storage.AccountHistory;
import storage.AccountHistoryItem;
import storage.AccountStorage;
import storage.CountryCodeDetector;
import app.account.rpc.LoginResponseInfo;
import app.style.StyleResolver;
import app.accounts.util.AccountMasker;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;
import views.SmsCodeFillView;

/**
 * Implements LoginCompleter.LoginCallback, so the LoginCompleter made in the success listeners
 * reports back through onTokenOk, onError, showLoading and hideLoading.
 */
public class SmsVerifyPresenter extends BasePresenter<SmsCodeFillView> implements LoginCompleter.LoginCallback {
    private Bundle args;
    /**
     * Defaults to LOGIN, but onCreate overwrites it with "key.from_tag", and that may set it to
     * null when the key is missing.
     */
    private SmsVerifyTag tag = SmsVerifyTag.LOGIN;
    private String mobile = "";
    private Country country;
    /**
     * Prefix joined to mobile for every request and for the masked label; it stays empty when
     * fullMobileNumber is set, because mobile then already holds the whole number.
     */
    private String countryCode = "";
    private String bindAccount;
    /**
     * The vt token; it comes from the bundle and is replaced by each successful send, then used
     * for resends and sent as "vt" when binding.
     */
    private String sec_Token = null;
    /**
     * Default check is optional whitespace followed by 5 to 15 digits, so "13912345678" passes and
     * "1234" fails; onCreate swaps in the country's pattern, or "" for full numbers.
     */
    private String phonePattern = "\\s*[0-9]{5,15}";
    private String captchaUc = "";
    private String captchaSc = "";
    private String platformName = "";
    private String accessToken = "";
    private String openId = "";
    /**
     * Updated from the captcha and revalidate callbacks only when their tk is non-empty, so an
     * empty tk keeps the earlier value.
     */
    private String pendingToken;
    private String secType;
    private String headType;
    /**
     * Guard flags against double submits; each one is set before its request and reset by the
     * matching callback or dialog dismiss.
     */
    private boolean loggingIn = false;
    private boolean binding;
    private boolean sendingSms = false;
    private boolean voiceSend = false;
    /**
     * When true, phone format checks are skipped and no country code is prepended.
     */
    private boolean fullMobileNumber = false;
    private IAccountListener accountListener;
    private AccountHistory accountHistory;
    private String userInfoFields;
    private boolean voiceCodeEnable = false;

    /**
     * Cancelling the send dialog clears sendingSms, so a later tap on send is not ignored while
     * the first request is still pending.
     */
    private final CancelableDialog.DialogDismissListener sendDismissListener = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };

    protected Dialog forceChangeDialog = null;
    /**
     * Callbacks for the send request; every outcome first clears sendingSms and closes the send
     * dialog, so the user can retry.
     */
    private final ISendSmsCodeListener sendListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sendingSms = false;
            dismissSendLoading();

            // voiceSend was set by the sendSmsCode call that started this request, so the toast
            // names the channel that was asked for.
            if (voiceSend) {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            }

            // 保存vt，后续校验用到
            sec_Token = info.vt;
            // Restarts the countdown and re-registers the inbox observer for the new code.
            startCountDown();

            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaSuccess_jk");
        }

        // Needing a slide captcha while sending only shows a prompt; no captcha page is opened
        // from this path.
        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sendingSms = false;
            dismissSendLoading();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            dismissSendLoading();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            dismissSendLoading();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onSmsCodeError(int errMsg, int errNo, String errTips) {
            sendingSms = false;
            dismissSendLoading();

            // Shows the text built from the server error codes and tips, and logs the tips as the
            // failure reason.
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errMsg, errNo, errTips));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", errTips);
            QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptchaFail_jk", map);

        }
    };

    /**
     * Dismissing the login dialog clears only loggingIn; binding is reset by its own listener.
     */
    private final CancelableDialog.DialogDismissListener loginDismissListener = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            loggingIn = false;
        }
    };

    /**
     * Binding uses the shared loadingDialog with this listener, so cancelling it re-enables
     * bindSocialAccount.
     */
    private final CancelableDialog.DialogDismissListener bindDismissListener = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            binding = false;
        }
    };

    /**
     * Callbacks for the SMS login request sent by submitLogin.
     */
    private final ILoginListener loginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess(UserTokenInfo info) {
            loggingIn = false;
            // The user label is replaced by AccountMasker.maskPhone applied to the full number
            // (country code plus mobile) before token checks run.
            info.u = AccountMasker.maskPhone(countryCode + mobile);
            // 执行登录后逻辑

            if (loginCompleter == null) {
                // LoginCompleter is built on first use and kept, so onActivityResult can forward
                // results to the same instance.
                loginCompleter = new LoginCompleter(activity, SmsVerifyPresenter.this);
            }
            loginCompleter.checkToken(info);

            QHStatManager.getInstance().onEvent("smsCaptcha_loginSuccess_jk");

            new AccountStorage(activity).saveLastLoginType("SMS");
        }

        @Override
        public void onLoginWrongCaptcha() {
            loggingIn = false;

            dismissLoginLoading();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "wrong captcha");
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", map);
        }

        @Override
        public void onLoginError(int errMsg, int errNo, String errTips, JSONObject info) {
            loggingIn = false;
            // Clears the typed code, so the next submit needs a fresh entry.
            view.fillSmsCode("");

            dismissLoginLoading();

            notifyLoginError(errMsg, errNo, errTips, info);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", errTips);
            QHStatManager.getInstance().onEvent("smsCaptcha_loginFail_jk", map);

        }

        @Override
        public void onLoginNeedSlideCaptcha(String tk) {
            hideLoading();
            // The slide-captcha page result comes back to onActivityResult under request code
            // 10000, which stores the token and vd and calls submitLogin again.
            pendingToken = TextUtils.isEmpty(tk) ? pendingToken : tk;
            openCaptchaWebView();
        }

        @Override
        public void onLoginNeedForceChangePwd(String tk) {
            hideLoading();
            // Close and cancel only dismiss the dialog; any other button goes to a find-password
            // screen with args.
            forceChangeDialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {

                @Override
                public void onButtonClick(final Dialog mDialog, int which) {

                    DialogUtils.dismiss(activity, forceChangeDialog);
                    if (which == R.id.qihoo_accounts_dialog_close || which == R.id.qihoo_accounts_dialog_cancel) {

                    } else {
                        // The enter screen wins when enabled; otherwise "pri_email_find_pwd" picks
                        // the other-input page and any other value, default "pri_mobile_find_pwd",
                        // picks the mobile input page.
                        if (args.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                            args.putBoolean("qihoo_account_show_find_pwd", false);
                            navigateTo("qihoo_account_find_password_enter_view", args);
                        } else {
                            String findPwdFirstWay = args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
                            if ("pri_email_find_pwd".equals(findPwdFirstWay)) {
                                navigateTo("qihoo_account_find_pwd_other_input", args);
                            } else {
                                navigateTo("qihoo_account_find_pwd_input", args);
                            }
                        }
                    }

                }
            }, 1, 10002, 201017, "");
        }

        @Override
        public void onLoginNeedEmailActive(String mobile, String u) {
        }

        @Override
        public void onLoginNeedReValidate(String mobile, String email, String tk) {
            hideLoading();
            pendingToken = TextUtils.isEmpty(tk) ? pendingToken : tk;
            // Creates a bundle if none was kept, so the revalidate values can always be passed on.
            if (args == null) {
                args = new Bundle();
            }
            args.putString("qihoo_account_revalidate_phone", mobile);
            args.putString("qihoo_account_revalidate_email", email);
            // Passes the raw tk here, even when it is empty and pendingToken kept an older value.
            args.putString("qihoo_account_revalidate_tk", tk);
            navigateTo("qihoo_account_revalidate_view", args);
        }

        @Override
        public void onLoginNeedDynamicPwd(int errNo, String errStr, JSONObject jsonObject) {
        }
    };

    /**
     * Callbacks for the OAuth-login RPC sent by requestOAuthLogin during binding.
     */
    private final IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo rspInfo) {
            binding = false;

            // The cast holds because the parser in requestOAuthLogin only returns
            // LoginResponseInfo objects.
            LoginResponseInfo responseInfo = (LoginResponseInfo) rspInfo;
            responseInfo.getAccessToken();

            UserTokenInfo userTokenInfo = responseInfo.getUserTokenInfo();
            String phone = AccountMasker.maskPhone(countryCode + bindAccount);
            // Label rule: with a bound number it is the masked phone; otherwise the nickname, or
            // the username when the nickname is empty (e.g. empty bindAccount and empty nickname
            // gives mUsername).
            userTokenInfo.u = TextUtils.isEmpty(bindAccount) ? (TextUtils.isEmpty(userTokenInfo.mNickname) ? userTokenInfo.mUsername : userTokenInfo.mNickname) : phone;
            userTokenInfo.mPlatformName = platformName;

            // 保存登录平台名
            AccountStorage accountStorage = new AccountStorage(activity);
            // Stores the social platform name as the last login type, not "SMS".
            accountStorage.saveLastLoginType(platformName);

            // 执行登录后逻辑
            if (loginCompleter == null) {
                loginCompleter = new LoginCompleter(activity, SmsVerifyPresenter.this);
            }
            loginCompleter.checkToken(userTokenInfo);

            QHStatManager.getInstance().onEvent("smsCaptcha_bindSuccess_jk");
        }

        @Override
        public void onRpcError(int errMsg, int errNo, String errTips, RpcResponseInfo info) {
            binding = false;

            // Clears the code and closes the bind dialog, so the user can type a new code and
            // retry.
            view.fillSmsCode("");
            dismissLoginLoading();

            // Goes through the same handler as login errors; no JSON extra is passed.
            notifyLoginError(errMsg, errNo, errTips, null);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", errTips);
            QHStatManager.getInstance().onEvent("smsCaptcha_bindFail_jk", map);
        }

    };

    /**
     * qid and the Q and T cookie values read in onCreate; they are passed only to the captcha
     * page.
     */
    private String qid;
    private String qCookie;
    private String tCookie;

    /**
     * The checks run in this order: view present, no login in flight, phone format, code present;
     * any failure returns with no request and no dialog.
     */
    private void submitLogin() {
        KeyboardUtils.hideSoftInput(activity);

        if (view == null) {
            return;
        }

        if (loggingIn) {
            return;
        }

        // 输入合法性校验
        if (!fullMobileNumber && !InputValidator.checkPhone(activity, mobile, countryCode, phonePattern)) {
            return;
        }

        String smsCode = view.getSmsCode();
        // voiceCodeEnable is passed along with the code, so the emptiness check can take voice
        // mode into account.
        if (!EmptyInputChecker.checkSmsCode(activity, smsCode, voiceCodeEnable)) {
            return;
        }

        // 提交登录
        showLoading();
        Login login = new Login(activity, ClientAuthKey.getInstance(), loginListener);
        // captchaToken and captchaVd are set only in onActivityResult, so before a slide captcha
        // passes the plain SMS login with picture-captcha values is used, and after that the login
        // carrying vd and token.
        if (TextUtils.isEmpty(captchaToken) || TextUtils.isEmpty(captchaVd) || TextUtils.isEmpty("YOUR_APP_ID")) {
            login.loginBySmsCode(countryCode + mobile, smsCode, captchaSc, captchaUc, headType, secType, userInfoFields);
        } else {
            login.login(countryCode + mobile, "", smsCode, captchaVd, captchaToken, "YOUR_APP_ID", false, headType, secType, userInfoFields, "");
        }

    }

    /**
     * voiceSend is stored before the guards, so the success toast reflects the latest choice.
     */
    private void sendSmsCode(boolean isVoice) {
        this.voiceSend = isVoice;
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }

        if (sendingSms) {
            return;
        }

        // 电话号码格式校验
        if (!fullMobileNumber && !InputValidator.checkPhone(activity, mobile, countryCode, phonePattern)) {
            return;
        }

        // Set before the dialog appears; sendListener or sendDismissListener clears it.
        sendingSms = true;

        sendDialog = DialogManager.getInstance().showLoading(activity, 5, sendDismissListener);

        // The sender is built once with the login scene and no account-existence check, then
        // reused for every resend.
        if (smsSender == null) {
            // when login ,sms number may be have not account
            smsSender = new SendSmsCode.Builder(activity)//
                    .clientAuthKey(ClientAuthKey.getInstance())//
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)//
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)//
                    .listener(sendListener) //
                    .build();
        }
        // Set on every call, because the reused sender would otherwise keep the previous channel.
        smsSender.setVoiceEnable(isVoice);

        // 使用上一步校验通过的vt再次发送验证码短信
        if (!TextUtils.isEmpty(sec_Token)) {
            smsSender.send(countryCode + mobile, sec_Token);
        } else {
            // With no vt yet, the send is authorised by the captcha values passed from the
            // previous step.
            smsSender.send(countryCode + mobile, captchaSc, captchaUc);
        }
    }

    private SendSmsCode smsSender;

    private CancelableDialog sendDialog;

    /**
     * Shared by login and bind loading; each show replaces the reference, and dismissLoginLoading
     * closes whichever was shown last.
     */
    private CancelableDialog loadingDialog = null;

    private LoginCompleter loginCompleter;
    /**
     * Current inbox observer; startCountDown unregisters it before making a new one, and onDestroy
     * releases it.
     */
    private DxInboxContentObserver smsCodeObserver;

    /**
     * The LOGIN tag also records "SMS" as the platform name, so onTokenOk saves it as the last
     * login type.
     */
    public static Bundle buildArgs(SmsVerifyTag tag, Country country, String mobile, String vt) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("key.from_tag", tag);
        bundle.putParcelable("key.sms.country", country);
        bundle.putString("key.sms.mobile", mobile);
        bundle.putString("key.sms.vt", vt);

        if (SmsVerifyTag.LOGIN == tag) {
            // 验证码登录使用平台信息
            bundle.putString("key.complete.user_info.platform_name", "SMS");
        }

        return bundle;
    }

    /**
     * Same as buildArgs, plus the captcha values that sendSmsCode uses while no vt is held.
     */
    public static Bundle buildArgsWithCaptcha(SmsVerifyTag tag, Country country, String mobile, String vt, String captchaUc, String captchaSc) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("key.from_tag", tag);
        bundle.putParcelable("key.sms.country", country);
        bundle.putString("key.sms.mobile", mobile);
        bundle.putString("key.sms.vt", vt);

        bundle.putString("key.sms.captcha_uc", captchaUc);
        bundle.putString("key.sms.captcha_sc", captchaSc);

        if (SmsVerifyTag.LOGIN == tag) {
            // 验证码登录使用平台信息
            bundle.putString("key.complete.user_info.platform_name", "SMS");
        }

        return bundle;
    }

    /**
     * For binding flows: carries the social platform name, access token and openid that
     * bindSocialAccount sends.
     */
    public static Bundle buildCompleteInfoArgs(SmsVerifyTag tag, Country country, String mobile, String vt, String p, String aT, String openid) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("key.from_tag", tag);
        bundle.putParcelable("key.sms.country", country);
        bundle.putString("key.sms.mobile", mobile);
        bundle.putString("key.sms.vt", vt);
        bundle.putString("key.complete.user_info.platform_name", p);
        bundle.putString("key.complete.user_info.access_token", aT);
        bundle.putString("key.complete.user_info.open_id", openid);
        return bundle;
    }

    /**
     * Binding arguments that also carry the captcha values for sends made before a vt exists.
     */
    public static Bundle buildFullCompleteInfoArgs(SmsVerifyTag tag, Country country, String mobile, String vt, String captchaUc, String captchaSc, String p, String aT, String openid) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("key.from_tag", tag);
        bundle.putParcelable("key.sms.country", country);
        bundle.putString("key.sms.mobile", mobile);
        bundle.putString("key.sms.vt", vt);
        bundle.putString("key.sms.captcha_uc", captchaUc);
        bundle.putString("key.sms.captcha_sc", captchaSc);
        bundle.putString("key.complete.user_info.platform_name", p);
        bundle.putString("key.complete.user_info.access_token", aT);
        bundle.putString("key.complete.user_info.open_id", openid);
        return bundle;
    }

    /**
     * Omits the country; onCreate then leaves the country code and pattern empty and treats mobile
     * as the whole number.
     */
    public static Bundle buildFullMobileArgs(SmsVerifyTag tag, boolean isFull, String mobile, String vt) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("key.from_tag", tag);
        bundle.putBoolean("isfullmobilenumber", isFull);
        bundle.putString("key.sms.mobile", mobile);
        bundle.putString("key.sms.vt", vt);

        if (SmsVerifyTag.LOGIN == tag) {
            // 验证码登录使用平台信息
            bundle.putString("key.complete.user_info.platform_name", "SMS");
        }

        return bundle;
    }

    /**
     * Puts only the auto-login keys; onCreate in this class reads none of them.
     */
    public static Bundle buildAutoLoginArgs(String account, Country country) {
        final Bundle bundle = new Bundle();
        bundle.putString("_quc_subpage_auto_login_account", account);
        bundle.putParcelable("_quc_subpage_auto_login_country", country);
        bundle.putBoolean("_quc_subpage_auto_login", true);
        return bundle;
    }

    /**
     * If the account listener returns true it has taken the error and no toast is shown; with no
     * listener the message toast always appears.
     */
    private final void notifyLoginError(int errno, int sno, String error, JSONObject extra) {
        if (accountListener != null && accountListener.handleLoginError(errno, sno, error)) {
            // 业务层希望自己处理错误，则不处理
        } else {
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errno, sno, error));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QHStatManager.getInstance().onPageStart("sms_captcha_page");

        args = bundle;

        // A missing key, a wrong type or a null bundle leaves accountListener null instead of
        // failing onCreate.
        try {
            accountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }

        // If any read here throws, the later assignments are skipped and those fields keep their
        // initial values.
        try {

            tag = (SmsVerifyTag) args.getSerializable("key.from_tag");
            mobile = args.getString("key.sms.mobile");
            captchaUc = args.getString("key.sms.captcha_uc", "");
            captchaSc = args.getString("key.sms.captcha_sc", "");
            sec_Token = args.getString("key.sms.vt");
            platformName = args.getString("key.complete.user_info.platform_name");
            accessToken = args.getString("key.complete.user_info.access_token");
            openId = args.getString("key.complete.user_info.open_id");

            // 区号默认获取本地区号
            country = args.getParcelable("key.sms.country");

            // 如果是全手机号，则区号和码表正则=""
            fullMobileNumber = args.getBoolean("isfullmobilenumber", false);

            // A full number needs no prefix or pattern; otherwise the country falls back to
            // CountryHelper.defaultCountry.
            if (fullMobileNumber) {
                countryCode = "";
                phonePattern = "";
            } else {
                if (country == null) {
                    country = CountryHelper.defaultCountry(activity);
                }
                countryCode = country.getCode();
                phonePattern = country.getPattern();
            }
        } catch (Exception e) {
        }

        voiceCodeEnable = bundle.getBoolean("qihoo_account_voice_code_enable", false);

        // Head type, security type and user-info fields each fall back to a CoreConstant default
        // when empty.
        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        secType = bundle.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
        userInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        accountHistory = new AccountHistory(activity);

        // The countdown and inbox observer start as soon as the page is created, before any send
        // from this page.
        startCountDown();
        qid = bundle.getString("qihoo_account_qid");
        qCookie = bundle.getString("qihoo_account_q");
        tCookie = bundle.getString("qihoo_account_t");
    }

    /**
     * Releases both dialogs, the inbox observer and the countdown timer before the base teardown.
     */
    @Override
    public void onDestroy() {
        DialogUtils.release(sendDialog);
        DialogUtils.release(loadingDialog);
        SmsObserverUtil.unRegisterSmsContent(activity, smsCodeObserver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("sms_captcha_page");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Send action: with voice codes enabled the user first picks SMS or voice in a dialog;
        // otherwise an SMS is sent at once.
        view.setSendSmsListener(new ActionCallback() {

            @Override
            public void call() {
                //判断是否允许语音验证码
                if (voiceCodeEnable) {
                    //弹出框 提示接听语音验证码
                    showSmsVoiceDialog();
                } else {
                    sendSmsCode(false);
                }

                // 加统计
                QHStatManager.getInstance().onEvent("smsCaptcha_refreshCaptcha_button");
            }
        });

        view.setLoginListener(new ActionCallback() {

            @Override
            public void call() {
                // COMPLETE_INFO submits bind with skip "0"; every other tag logs in by SMS.
                if (SmsVerifyTag.COMPLETE_INFO == tag) {
                    // 提交验证码并绑定账号
                    bindSocialAccount("0");
                } else {
                    submitLogin();
                }
            }
        });
    }

    /**
     * With skip "0" the number and code are checked and sent along with the vt if held; any other
     * value sends only the platform fields.
     */
    private void bindSocialAccount(String skip) {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }

        // Blocks a second bind until rpcListener or bindDismissListener clears the flag.
        if (binding) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", platformName);
        params.put("skip_fill", skip);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);

        if (skip.equals("0")) {
            // 电话号码格式校验
            if (!fullMobileNumber && !InputValidator.checkPhone(activity, mobile, countryCode, country.getPattern())) {
                return;
            }

            String smsCode = view.getSmsCode();
            if (!EmptyInputChecker.checkSmsCode(activity, smsCode, voiceCodeEnable)) {
                return;
            }

            params.put("mobile", countryCode + mobile);
            params.put("smscode", smsCode);

            if (!TextUtils.isEmpty(sec_Token)) {
                // 发完短信的vt要带上
                params.put("vt", sec_Token);
            }
        }
        // Sets binding and shows the dialog before the RPC, so a repeat tap returns early.
        showBindLoading();
        requestOAuthLogin(params);
    }

    private void showSmsVoiceDialog() {
        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_title), StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_content), new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                // Button 0 sends a normal SMS; button 1 opens the voice confirmation.
                switch (which) {
                case 0:
                    dialog.dismiss();
                    sendSmsCode(false);
                    break;
                case 1:
                    dialog.dismiss();
                    showVoiceDialog();
                default:
                    break;
                }
            }
        }, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_right), StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    private void showVoiceDialog() {
        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_title), StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_content), new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                // Button 0 confirms and sends a voice code; button 1 only closes the dialog.
                switch (which) {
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
        }, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_right), StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_left));
    }

    /**
     * 监听短信验证码并开启倒计时
     */
    private void startCountDown() {
        // 用短信广播填充验证码
        SmsObserverUtil.unRegisterSmsContent(activity, smsCodeObserver);
        // The old observer was unregistered just above, so repeated sends leave only one active;
        // filled codes go to the view only while it is attached.
        smsCodeObserver = SmsObserverUtil.getSmsContent(activity, new DxInboxContentObserver.OnFillSmsCodeListener() {

            @Override
            public void fillSmsCode(String code) {
                if (SmsVerifyPresenter.this.view != null) {
                    SmsVerifyPresenter.this.view.fillSmsCode(code);
                }
            }
        });

        // 倒计时控件展示倒计时
        view.showSendSmsCountDown120s();
    }

    /**
     * LoginCompleter errors use the same path as request errors, so the account listener can take
     * them over.
     */
    @Override
    public void onError(int errCode, int subCode, String errMsg, JSONObject result) {
        notifyLoginError(errCode, subCode, errMsg, result);
    }

    /**
     * Runs after LoginCompleter accepts the token; it saves the number, platform and country code,
     * then closes loading and returns the token.
     */
    @Override
    public void onTokenOk(UserTokenInfo info) {

        if (accountHistory != null) {
            // 保存手机号码历史登录记录
            if (fullMobileNumber) {
                // For full numbers the country is found from the number and its code removed, e.g.
                // code "86" and mobile "8613912345678" are saved as "13912345678"; with no country
                // found, no history is saved.
                Country coun = CountryHelper.findByMobile(activity, mobile);
                if (coun != null) {
                    String mobNum = mobile.replace(coun.getCode(), "");
                    accountHistory.save(new AccountHistoryItem(mobNum, coun));
                }
            } else {
                accountHistory.save(new AccountHistoryItem(mobile, country));
            }
        }

        // 保存登录平台名
        AccountStorage accountStorage = new AccountStorage(activity);
        accountStorage.saveLastLoginType(platformName);

        // 保存区号
        if (!TextUtils.isEmpty(countryCode)) {
            CountryCodeDetector countryCodeDetector = new CountryCodeDetector(activity);
            countryCodeDetector.save(countryCode);
        }

        dismissLoginLoading();

        // The account listener can claim the success by returning true; otherwise the token goes
        // back through the activity.
        if (accountListener == null || !accountListener.handleLoginSuccess(activity, info)) {
            activity.returnUserToken(info);
        }
    }

    @Override
    public void showLoading() {
        // Sets loggingIn, so submitLogin ignores taps while this dialog is up.
        loggingIn = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 1, loginDismissListener);
    }

    @Override
    public void hideLoading() {
        // Clears loggingIn before closing, so the captcha and revalidate paths can submit again.
        loggingIn = false;
        dismissLoginLoading();
    }

    @Override
    public void onLeakDetected(UserTokenInfo info) {

    }

    /**
     * Results go first to LoginCompleter, then request code 10000 (set in openCaptchaWebView) is
     * handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginCompleter != null) {
            loginCompleter.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10000) {
            // On success the token and vd are stored before submitLogin, so that call takes the
            // captcha login branch.
            if (resultCode == Activity.RESULT_OK) {// receive captcha success request login
                captchaToken = data.getStringExtra("token");
                captchaVd = data.getStringExtra("vd");
                submitLogin();
            }
        }
    }

    private String captchaToken;
    private String captchaVd;

    /**
     * 打开滑动验证码页面
     */
    private final void openCaptchaWebView() {
        // Starts the captcha page for a result under request code 10000, passing the qid and
        // cookie values read in onCreate.
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qCookie);
        intent.putExtra("T", tCookie);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);
    }

    private void requestOAuthLogin(Map<String, String> params) {
        // Each bind builds a new QucRpc bound to the shared rpcListener.
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener);
        // Stores the number used for this bind, so rpcListener can label the account with it.
        bindAccount = mobile;
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String data) {
                LoginResponseInfo responseInfo = new LoginResponseInfo();
                // Returns null when the response text does not parse into a LoginResponseInfo.
                return responseInfo.from(data) ? responseInfo : null;
            }
        });
    }

    /**
     * Puts the bind dialog into loadingDialog, the field the login dialog also uses, so
     * dismissLoginLoading closes it after an RPC error.
     */
    public void showBindLoading() {
        binding = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 9, bindDismissListener);
    }

    /**
     * 关闭等待框
     */
    private void dismissLoginLoading() {
        // Closes whichever dialog loadingDialog last held, login or bind.
        DialogUtils.dismiss(activity, loadingDialog);
    }

    private void dismissSendLoading() {
        // Closes the send dialog; sendingSms itself is cleared by the callers.
        DialogUtils.dismiss(activity, sendDialog);
    }

}
