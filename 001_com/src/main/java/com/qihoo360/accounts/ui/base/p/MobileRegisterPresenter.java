/*
 * Drives a phone-number sign-up screen. It asks the server for an SMS or voice code, then checks
 * the password and registers with the phone number, password and code. Either request can be
 * interrupted by a captcha: startCaptchaVerify records which of the two to resume, and
 * onActivityResult reads the returned token and verify data and repeats that step. The sendingSms
 * and registering flags block duplicate requests and are cleared when a request ends or its
 * loading dialog is dismissed. onCreate fills the phone number, country and defaults that the
 * other methods read, and onStart binds the view's send and submit buttons.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.DownSmsRegister;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import dialog.CancelableDialog;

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
import app.accounts.util.PasswordChecker;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;

import app.style.StyleResolver;

import storage.AccountHistory;
import storage.AccountHistoryItem;
import storage.AccountStorage;
import storage.CountryCodeDetector;

import views.RegisterView;

/**
 * 手机号注册
 */
public class MobileRegisterPresenter extends BasePresenter<RegisterView> {
    /**
     * Verify data returned by the captcha activity; sendSms uses it together with token once both
     * are non-empty.
     */
    private String verifyData;
    /**
     * Loading dialog shown while a code request is in flight; closed by every send callback and in
     * onDestroy.
     */
    private CancelableDialog sendSmsRequest;
    /**
     * The bundle given to onCreate; handleSmsError adds auto-login arguments into this same object
     * before navigating with it.
     */
    private Bundle extras;
    /**
     * This value and captchaSc come from the creation bundle; sendSms passes them only when
     * neither the token pair nor a verify token is available.
     */
    private String captchaUc;
    private String captchaSc;
    private SendSmsCode sendSmsCode;
    private Country country;
    private String countryCode;
    /**
     * Blocks a second code request while one is pending; set just before the request and cleared
     * in each callback or when its loading dialog is dismissed.
     */
    private boolean sendingSms = false;
    /**
     * Starts as the verify token from the creation bundle and is replaced by the vt of each
     * successful code request; while set, sendSms uses the token-based send instead of the captcha
     * values.
     */
    private String verifyToken = null;
    private CancelableDialog registerRequest;
    private String phoneNumber;
    private AccountHistory accountStore;
    private DownSmsRegister downSmsRegister;
    private String headIconSize;
    private String userInfoFields;
    /**
     * Works like sendingSms, but for the password check and the registration requests.
     */
    private boolean registering = false;
    private boolean voiceCodeEnable = false;//请求发送语音验证码的UI显示
    private boolean voiceRequested = false;//是否触发了获取语音验证码
    private CountryCodeDetector configStore;
    /**
     * Token returned by the captcha activity; it stays set after use, so later code requests keep
     * taking the token path.
     */
    private String token;
    private IAccountListener accountListener;
    /**
     * The error dialog built by handleSmsError, kept so its OK button and onDestroy can close it.
     */
    private Dialog dialog;
    /**
     * Each callback first clears sendingSms and closes the loading dialog, so the user can request
     * again whatever the outcome.
     */
    private final ISendSmsCodeListener sendSmsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
            sendingSms = false;
            dismissSendSmsDialog();
            handleSmsError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            dismissSendSmsDialog();

            showCaptchaView(country, phoneNumber);

        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sendingSms = false;
            dismissSendSmsDialog();
            // Opens the captcha activity with ACTION_CAPTCHA, so a successful result sends the
            // code request again.
            startCaptchaVerify(ACTION_CAPTCHA);
        }

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo result) {
            sendingSms = false;
            dismissSendSmsDialog();
            // voiceRequested was set by the latest sendSms call and picks the voice or SMS success
            // toast.
            if (voiceRequested) {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            // Stored so the next sendSms takes the verify-token branch, unless a captcha token
            // pair is present.
            verifyToken = result.vt;
            startSmsCountdown();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            dismissSendSmsDialog();
            showCaptchaView(country, phoneNumber);
        }
    };
    private DxInboxContentObserver smsCodeWatcher;
    private final static String ACTION_CAPTCHA = "captcha";
    private final static String ACTION_REGISTER = "register";
    /**
     * Chooses which step a finished captcha resumes: ACTION_REGISTER reruns submitRegister, and
     * any other value requests the code again.
     */
    private String pendingCaptchaAction = ACTION_CAPTCHA;
    private final IRegisterListener registerListener = new IRegisterListener() {

        @Override
        public void onRegError(int errorType, int errorCode, String errorMessage) {
            registering = false;
            dismissRegisterDialog();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            // A listener returning true takes over the error: the toast has already been shown,
            // but the failure stat event is skipped.
            if (accountListener != null && accountListener.handleRegisterError(errorType, errorCode, errorMessage)) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMessage);
            QHStatManager.getInstance().onEvent("mobileSms_submitFail_jk", params);
        }

        @Override
        public void onRegNeedCaptcha() {
            registering = false;
            dismissRegisterDialog();
        }

        @Override
        public void onRegNeedSlideCaptcha() {
            registering = false;
            dismissRegisterDialog();
            // After the captcha succeeds, onActivityResult calls submitRegister, which validates
            // the input again before retrying.
            startCaptchaVerify(ACTION_REGISTER);
        }

        @Override
        public void onRegSuccess(UserTokenInfo result) {
            registering = false;

            // Replaces the account shown to callers with the masked full number. For example,
            // country code "+1" and phone "5550100" give the mask of "+15550100".
            result.u = AccountMasker.maskPhone(countryCode + phoneNumber);
            dismissRegisterDialog();

            //记录登录方式进行默认显示
            if ("+86".equals(countryCode)) {
                new AccountStorage(activity).saveLastLoginType("default_360");
            } else {
                new AccountStorage(activity).saveLastLoginType("PhonePwd");
            }
            if (accountStore != null) {
                accountStore.save(new AccountHistoryItem(phoneNumber, country));
            }
            // A listener returning true consumes the result: the token is not returned to the
            // activity and no success event is logged.
            if (accountListener != null && accountListener.handleRegisterSuccess(activity, result)) {
                return;
            }
            activity.returnUserToken(result);
            QHStatManager.getInstance().onEvent("mobileSms_submitSuccess_jk");
        }

        @Override
        public void onRegWrongCaptcha(int errorType, int errorCode, String errorMessage) {
            registering = false;
            dismissRegisterDialog();

        }
    };

    /**
     * Clears registering when the registration loading dialog is closed, so the submit button
     * works again.
     */
    private final CancelableDialog.DialogDismissListener registerDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            registering = false;
        }
    };

    /**
     * Requests a verification code for country code plus phone, as a voice code when getVoice is
     * true. voiceRequested is recorded before the early returns, so it changes even when no
     * request is sent.
     */
    private void sendSms(boolean getVoice) {

        //获取语音验证码
        voiceRequested = getVoice;
        //隐藏键盘
        KeyboardUtils.hideSoftInput(activity);
        // Returns early when the view is gone, a request is pending, no country is set, or
        // checkPhone rejects the number against the country's pattern.
        if (view == null) {
            return;
        }

        if (sendingSms) {
            return;
        }

        if (country == null) {
            return;
        }
        if (!InputValidator.checkPhone(activity, phoneNumber, countryCode, country.getPattern())) {
            return;
        }
        sendingSms = true;
        // Closing this loading dialog clears sendingSms, which allows another request even before
        // the server replies.
        sendSmsRequest = DialogManager.getInstance().showLoading(activity, 5, new CancelableDialog.DialogDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {
                sendingSms = false;
                dialog.dismiss();
            }
        });
        // Built once and reused; it reports to sendSmsCodeListener.
        if (sendSmsCode == null) {
            sendSmsCode = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG)
                    .listener(sendSmsCodeListener)
                    .build();
        }

        //设置是否触发了获取语音验证码用于发送
        sendSmsCode.setVoiceEnable(voiceRequested);
        // For example, country code "+1" and phone "5550100" give "+15550100".
        String countryName = country.getCountryCode() + phoneNumber;
        // The literal app id is non-empty, so this branch runs exactly when both token and
        // verifyData are non-empty, that is, after a captcha round. Otherwise a known verify token
        // is sent, and only without one are the captcha values used.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            //需要验证服务器回传的token和verifyData
            sendSmsCode.send(countryName, verifyData, token, "YOUR_APP_ID", verifyToken);
        } else if (verifyToken != null) {
            sendSmsCode.send(countryName, verifyToken);
        } else {
            // 文件验证码或无验证码
            sendSmsCode.send(countryName, captchaSc, captchaUc);
        }

    }

    /**
     * Remembers which step to resume, then opens the captcha web page with request code 10000,
     * which onActivityResult matches.
     */
    private final void startCaptchaVerify(String verifyType) {
        pendingCaptchaAction = verifyType;
        Intent it = new Intent(activity, CaptchaWebViewActivity.class);
        it.putExtra("app_id", "YOUR_APP_ID");
        it.putExtra("url", "");
        it.putExtra("Q", "");
        it.putExtra("T", "");
        it.putExtra("qid", "");
        activity.startActivityFromFragment(this, it, 10000);
    }

    /**
     * Runs only after CheckPwd succeeds. Unlike the check, it sends the number with its country
     * code prefix. The registration object is created once and reports to registerListener.
     */
    private void registerWithSmsCode() {
        if (downSmsRegister == null) {
            downSmsRegister = new DownSmsRegister(activity, ClientAuthKey.getInstance(), registerListener);
        }
        if (downSmsRegister != null) {
            downSmsRegister.register(countryCode + phoneNumber, view.getNewPassword(), view.getSmsCode(), headIconSize, userInfoFields);
        }
    }

    /**
     * Validates the phone, the code and the password in that order, and any failure returns before
     * registering is set. checkSmsCode also receives voiceCodeEnable.
     */
    private void submitRegister() {
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }

        if (registering) {
            return;
        }

        if (country == null) {
            return;
        }

        if (!InputValidator.checkPhone(activity, phoneNumber, countryCode, country.getPattern())) {
            return;
        }

        if (!EmptyInputChecker.checkSmsCode(activity, view.getSmsCode(), voiceCodeEnable)) {
            return;
        }

        if (!PasswordChecker.checkPassword(activity, view.getNewPassword())) {
            return;
        }

        registering = true;

        registerRequest = DialogManager.getInstance().showLoading(activity, 2, registerDismissListener);
        // CheckPwd is given the bare phone number and the new password. Only its success leads to
        // registerWithSmsCode; its error clears the flag, closes the dialog and shows the message.
        new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {

            @Override
            public void onSuccess() {
                registerWithSmsCode();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                registering = false;
                dismissRegisterDialog();
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            }

        }).check(phoneNumber, view.getNewPassword());
    }

    /**
     * Builds the dialog text: a fixed opening, the phone in the view's account colour, then two
     * fixed endings. The span covers the whole phone, from 0 to its length.
     */
    private CharSequence buildRegisterMessage(String phone) {
        SpannableString ss = new SpannableString(phone);
        ss.setSpan(new ForegroundColorSpan(view.getRegisterAccountColor()), 0, phone.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_reg_mobile_message_default_first));
        ssb.append(ss);
        ssb.append(StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_reg_message_default_last));
        ssb.append(StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));
        return ssb;
    }

    private final void handleSmsError(int errorType, int errorCode, String errorMessage) {
        // Code 1106 shows a dialog offering to move to the SMS login view with this phone. Any
        // other code goes to the listener, whose return value is ignored here, and then to a
        // toast.
        if (errorCode == 1106) {
            final CharSequence hint = buildRegisterMessage(countryCode + phoneNumber);

            dialog = DialogFactory.getInstance().showErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    if (which == R.id.qihoo_accounts_dialog_cancel || which == R.id.qihoo_accounts_dialog_close) {
                        dialog.dismiss();
                    } else if (which == R.id.qihoo_accounts_dialog_ok) {
                        // The callback's parameter is also named dialog, so the stored field is
                        // reached through the outer instance.
                        DialogUtils.dismissSafely(activity, MobileRegisterPresenter.this.dialog);
                        // buildAutoLoginArgs needs a country, so a missing one falls back to the
                        // default.
                        if(country == null){
                            country = CountryHelper.defaultCountry(activity);
                        }
                        Bundle args = SmsVerifyPresenter.buildAutoLoginArgs(phoneNumber, country);
                        // Merges into the creation bundle itself, so the next view receives the
                        // original extras plus the auto-login arguments.
                        extras.putAll(args);
                        navigateWithAnimation("qihoo_account_sms_phone_login_view", extras, true);
                    }
                }
            }, 2, errorType, 201013, hint);
        } else {
            if (accountListener != null) {
                accountListener.handleRegisterError(errorType, errorCode, errorMessage);
            }
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
        }
    }

    // 显示获取语音验证码的确认框
    private void showVoiceCodeConfirm() {
        DialogFactory.getInstance().showDialog(activity,
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_title),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new DialogClickListener() {

                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // Index 0 sends an ordinary SMS code; index 1 closes this dialog and asks
                        // for confirmation of a voice code.
                        switch (which) {
                            case 0:
                                // 发送短信验证码
                                dialog.dismiss();
                                sendSms(false);
                                break;
                            case 1:
                                // 改为获取语音验证码
                                dialog.dismiss();
                                showVoiceCodeHint();
                                break;
                            default:
                                break;
                        }
                    }
                },
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_right),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    // 提示获取语音验证码的提示框
    private void showVoiceCodeHint() {

        DialogFactory.getInstance().showDialog(activity,
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_title),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_content),
                new DialogClickListener() {

                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // Only index 0 requests a voice code; index 1 just closes the dialog.
                        switch (which) {
                            case 0:
                                // 确认获取语音验证码
                                dialog.dismiss();
                                sendSms(true);
                                break;
                            case 1:
                                // 取消获取语音验证码
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                },
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_right),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_left));
    }

    /**
     * Hands the view arguments for the captcha screen in REGISTERSMS mode, marked as a verify
     * source and carrying whether a voice code was asked for.
     */
    private void showCaptchaView(Country country, String bindPhone) {
        Bundle bundle = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.REGISTER, country, bindPhone);
        bundle.putBoolean("key.source.verify", true);
        bundle.putBoolean("key.need.voice", voiceRequested);
        bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());
        view.showCaptchaView(bundle);
    }

    /**
     * Unregisters the previous watcher first so that only one SMS observer fills the code field,
     * then starts the view's countdown.
     */
    private void startSmsCountdown() {
        //注册短信验证码自动填入
        SmsObserverUtil.unRegisterSmsContent(activity, smsCodeWatcher);
        smsCodeWatcher = SmsObserverUtil.getSmsContent(activity, new DxInboxContentObserver.OnFillSmsCodeListener() {

            @Override
            public void fillSmsCode(String smsCode) {
                // Read into a local once so the null check and the fill use the same view.
                final RegisterView vw = view;
                if (vw != null) {
                    vw.fillSmsCodeET(smsCode);
                }
            }
        });

        view.showSendSmsCountDown120s();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 only restarts the countdown and the watcher, whatever the resultCode.
        if (requestCode == 11) {
            startSmsCountdown();
        }

        // A successful captcha stores the returned token and verify data, then resumes the step
        // saved by startCaptchaVerify. For a code request, the voice confirmation is shown again
        // when voice codes are enabled.
        if (requestCode == 10000 && Activity.RESULT_OK == resultCode) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            if (ACTION_REGISTER.equals(pendingCaptchaAction)) {
                submitRegister();
            } else {

                if (voiceCodeEnable) {
                    // 语音验证码
                    showVoiceCodeConfirm();
                } else {
                    sendSms(false);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        extras = bundle;
        try {
            // A missing or wrongly typed listener leaves accountListener null, and every use of it
            // checks for null.
            accountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }

        // Empty values fall back to library defaults; both are passed to the registration call.
        headIconSize = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        accountStore = new AccountHistory(activity);
        configStore = new CountryCodeDetector(activity);
        phoneNumber = bundle.getString("key.sms.mobile", "");
        // The country comes from the bundle, else from the detected country code with a generic
        // pattern of optional whitespace and 5 to 15 digits, else from the default country. In
        // each branch countryCode is taken from the chosen country.
        if (bundle.getParcelable("key.sms.country") != null) {
            country = bundle.getParcelable("key.sms.country");
            countryCode = country.getCountryCode();
        } else if (!TextUtils.isEmpty(configStore.getCountryCode())) {
            country = new Country("", configStore.getCountryCode(), "\\s*[0-9]{5,15}", "");
            countryCode = country.getCountryCode();
        } else {
            country = CountryHelper.defaultCountry(activity);
            countryCode = country.getCountryCode();
        }

        voiceCodeEnable = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        TextUtils.isEmpty(configStore.getCountryCode());
        captchaUc = bundle.getString("key.sms.captcha_uc");
        captchaSc = bundle.getString("key.sms.captcha_sc");
        verifyToken = bundle.getString("key.sms.vt");
        // Starts the countdown and the SMS watcher as soon as the screen is created.
        startSmsCountdown();

    }

    @Override
    public void onDestroy() {
        // Closes every dialog and stops the SMS observer and countdown timer before the base class
        // tears down.
        DialogUtils.dismissDialog(sendSmsRequest);
        DialogUtils.dismissDialog(registerRequest);
        SmsObserverUtil.unRegisterSmsContent(activity, smsCodeWatcher);
        SmsObserverUtil.clearCountDownTimer();
        DialogUtils.dismissDialog(dialog);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The send button asks for a voice-or-SMS choice when voice codes are enabled, and
        // otherwise sends an SMS code; the click is counted either way.
        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                if (voiceCodeEnable) {
                    // 语音验证码
                    showVoiceCodeConfirm();
                } else {
                    sendSms(false);
                }
                //发送验证码
                QHStatManager.getInstance().onEvent("mobileSms_sendCode_button");
            }
        });

        // The submit click is counted even when validation stops submitRegister early.
        view.setRegisterAction(new ActionCallback() {
            @Override
            public void call() {
                submitRegister();
                //提交
                QHStatManager.getInstance().onEvent("mobileSms_submit_button");
            }
        });
    }

    private final void dismissRegisterDialog() {
        DialogUtils.dismissSafely(activity, registerRequest);
    }

    private void dismissSendSmsDialog() {
        DialogUtils.dismissSafely(activity, sendSmsRequest);
    }
}
