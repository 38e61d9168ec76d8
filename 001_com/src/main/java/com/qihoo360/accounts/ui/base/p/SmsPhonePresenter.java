/*
 * Runs the SMS login screen. A send tap hides the keyboard and checks the number against the
 * current regex. It then shows a loading dialog and asks the server to check the phone; on success
 * or an unknown result it requests an SMS code. The send listener routes the outcome to the
 * SMS-verify view with the returned vt, to an image captcha, or to a slide-captcha web page whose
 * result comes back through onActivityResult and triggers a resend. onCreate seeds country, regex
 * and phone first from the last SMS login or the detected country code, then from auto-login
 * extras, which override them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import dialog.CancelableDialog;

import app.accounts.util.CountryHelper;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import views.LastLoginPhoneView;

import storage.AccountHistory;
import storage.AccountStorage;
import storage.CountryCodeDetector;
import storage.AccountHistoryItem;

public class SmsPhonePresenter extends BasePresenter<LastLoginPhoneView> {
    /**
     * Sent with the slide-captcha data and to the captcha web page; sendSmsCode takes the captcha
     * path only when this, token and verifyData are all non-empty.
     */
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Set in checkPhoneThenSend after validation passes, and cleared by dismissLoading and by
     * cancelling the dialog, so only one check-and-send runs at a time.
     */
    private boolean sending = false;
    /**
     * Kept in step with phoneRegex and selectedCountry; each place that changes the country sets
     * all three together.
     */
    private String countryCode;
    private String phoneRegex;

    private SendSmsCode smsSender;
    private CancelableDialog loadingDialog;
    private CheckPhone phoneChecker;

    private Country selectedCountry;
    private String qid;
    private String qParam;
    private String tParam;
    private String verifyData; // 支持滑动验证码之后，提交发送短信的参数
    private String token;      // 支持滑动验证码之后，提交发送短信的参数

    private boolean supportOversea;
    private IAccountListener accountListener;
    private AccountHistory lastAccountHelper;
    private CountryCodeDetector phoneHelper;

    public SmsPhonePresenter() {
        // The default pattern allows leading whitespace and then 5 to 15 digits, so "13812345678"
        // (11 digits) passes and "1234" fails.
        phoneRegex = "\\s*[0-9]{5,15}";
    }

    /**
     * Cancelling the loading dialog releases the sending guard so the user can tap send again; a
     * server reply that arrives later still runs dismissLoading.
     */
    private final CancelableDialog.DialogDismissListener dismissCallback = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    private final ISendSmsCodeListener sendSmsListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            dismissLoading();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            // The vt is kept so that a later send to the same number passes it along; sendSmsCode
            // clears it once the number changes.
            verifyToken = info.vt;
            showSmsVerify(selectedCountry, view.getPhoneNumber(), verifyToken);
        }

        @Override
        public void onSmsCodeError(int errNo, int sub, String errMsg) {
            dismissLoading();
            if (accountListener != null) {
                accountListener.handleLoginError(errNo, sub, errMsg);
            }
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errNo, sub, errMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            dismissLoading();
            // Both the needs-captcha and wrong-captcha replies reopen the image captcha with the
            // same country and number.
            showCaptchaVerify(selectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            dismissLoading();
            // The slide captcha runs in a web activity whose result returns with request code
            // 10000, where token and verifyData are stored and the SMS is resent.
            openCaptchaWebView();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            dismissLoading();
            showCaptchaVerify(selectedCountry, view.getPhoneNumber());
        }
    };

    private final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener() {
        @Override
        public void onSuccess() {
            sendSmsCode();
        }

        @Override
        public void onResultUnKnow() {
            // An unknown check result is treated as success, so the SMS is still sent when the
            // server cannot confirm the number.
            onSuccess();
        }

        @Override
        public void onError(int errNo, int sub, String errMsg) {
            dismissLoading();
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errNo, sub, errMsg));
            if (accountListener != null) {
                accountListener.handleLoginError(errNo, sub, errMsg);
            }
        }
    };

    private void sendSmsCode() {
        // Built once and reused; every send reports to sendSmsListener.
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_LOGIN)
                    .listener(sendSmsListener)
                    .build();
        }
        // The country code is prefixed to the number: with "+86" and "13812345678" the request
        // goes to "+8613812345678".
        String phone = view.getCountryCode() + view.getPhoneNumber();
        // lastPhone starts empty, so the first send always records the number and clears
        // verifyToken; a stale vt is never sent for a different number.
        if (!phone.equals(lastPhone)) {
            lastPhone = phone;
            verifyToken = null;
        }
        // After one slide captcha, token and verifyData stay set, so later sends keep using this
        // five-argument form.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty(APP_ID)) {
            smsSender.send(phone, verifyData, token, APP_ID, verifyToken);
        } else {
            smsSender.send(phone);
        }
    }

    private void checkPhoneThenSend() {
        // The keyboard is hidden before the guards, so it closes even when the tap is ignored.
        KeyboardUtils.hideKeyboard(activity);
        if (view == null) {
            return;
        }
        if (sending) {
            return;
        }
        String phoneNumber = view.getPhoneNumber();
        String cCode = view.getCountryCode();
        // The validator judges the number with the countryCode and phoneRegex fields, while the
        // check request below uses the code shown in the view.
        if (!InputValidator.checkPhone(activity, phoneNumber, countryCode, phoneRegex)) {
            return;
        }
        sending = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 5, dismissCallback);
        if (phoneChecker == null) {
            phoneChecker = new CheckPhone(activity, ClientAuthKey.getInstance(), checkPhoneListener);
        }
        phoneChecker.check(cCode, phoneNumber);  // 不带条件去检查一下

    }

    private void dismissLoading() {
        sending = false;
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    @Override
    public void onStart() {
        view.setCountryAction(new ActionCallback() {
            @Override
            public void call() {
                // Request code 17 matches the country branch in onActivityResult.
                navigateForResult("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("smsLogin_region_button");
            }
        });

        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                checkPhoneThenSend();
            }
        });
    }

    private void showCaptchaVerify(Country country, String phone) {
        Bundle bundle = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.LOGIN, country, phone);
        // Voice verification is switched off and the mode is set to LOGINSMS for the captcha page.
        bundle.putBoolean("key.need.voice", false);
        bundle
                .putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name());
        view.showCaptchaView(bundle);
    }

    private void showSmsVerify(Country country, String phone, String vt) {
        Bundle bundle = SmsVerifyPresenter.buildArgs(SmsVerifyTag.LOGIN, country, phone, vt);
        view.showSMSView(bundle);
    }

    private String verifyToken = null;
    private String lastPhone = "";

    final private void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", APP_ID);
        intent.putExtra("url", "");
        intent.putExtra("Q", qParam);
        intent.putExtra("T", tParam);
        intent.putExtra("qid", qid);
        // 10000 is the request code that onActivityResult matches to read token and "vd".
        activity.startActivityFromFragment(this, intent, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen country is always stored, but the view, regex and countryCode change only
        // when overseas numbers are supported.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Country country = data.getParcelableExtra("data");
            selectedCountry = country;
            if (supportOversea) {
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCode());
                phoneRegex = country.getPhoneRegex();
                countryCode = country.getCountryCode();
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            // The resend goes straight to sendSmsCode without the phone check or the loading
            // dialog.
            sendSmsCode();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QHStatManager.getInstance().onPageStart("login_sms_page");

        try {
            // A missing or wrongly typed listener leaves the field null; every use of it is
            // null-checked.
            accountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }

        supportOversea = bundle.getBoolean("support_oversea_type", false);

        view.showCountrySelectView(supportOversea);

        lastAccountHelper = new AccountHistory(activity);
        AccountHistoryItem info = (AccountHistoryItem) lastAccountHelper.getLast();
        phoneHelper = new CountryCodeDetector(activity);

        // 上次使用 SMS 登录的 唯一一个登录手机号登录
        boolean support = bundle.getBoolean("show_last_account");

        String lastLoginType = new AccountStorage(activity).getLastLoginType();
        // The number is prefilled only when the caller asks for it, the last login was by SMS, and
        // a history item exists.
        if (support && "SMS".equals(lastLoginType)
                && info != null) {
            selectedCountry = info.getCountry();
            phoneRegex = selectedCountry.getPhoneRegex();
            countryCode = selectedCountry.getCountryCode();
            String phone = info.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                // A non-+86 country is shown only when overseas numbers are supported; otherwise
                // the default country replaces it and no phone is filled in.
                if (supportOversea || "+86".equals(countryCode)) {
                    view.setLastLoginPhoneNumber(selectedCountry.getCountryCode(), selectedCountry.getCode(),
                            phone);
                } else {
                    // 填上 默认的国家信息
                    selectedCountry = CountryHelper.defaultCountry(activity);
                    phoneRegex = selectedCountry.getPhoneRegex();
                    countryCode = selectedCountry.getCountryCode();
                }
            }
        } else {
            if (!TextUtils.isEmpty(phoneHelper.getCountryCode())) {
                // A country built from the detected code uses the default 5–15 digit pattern and
                // empty values for its other fields.
                selectedCountry = new Country("", phoneHelper.getCountryCode(), "\\s*[0-9]{5,15}", "");
                phoneRegex = selectedCountry.getPhoneRegex();
                countryCode = selectedCountry.getCountryCode();
                if (supportOversea || "+86".equals(countryCode)) {
                    view.setLastLoginPhoneNumber(selectedCountry.getCountryCode(), selectedCountry.getCode(), "");
                } else {
                    selectedCountry = CountryHelper.defaultCountry(activity);
                    phoneRegex = selectedCountry.getPhoneRegex();
                    countryCode = selectedCountry.getCountryCode();
                }
            }

        }

        // The auto-login extras are read inside try; a type mismatch skips the remaining auto
        // steps, but qid, Q and T below are still read.
        try {
            String autoPhoneNumber = bundle.getString("_quc_subpage_auto_login_account");
            Country autoCountry = bundle.getParcelable("_quc_subpage_auto_login_country");
            boolean autoLogin = bundle.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(autoPhoneNumber)) {
                view.setPhoneNumber(autoPhoneNumber);
            }
            if (autoCountry != null) {
                selectedCountry = autoCountry;
                phoneRegex = selectedCountry.getPhoneRegex();
                countryCode = selectedCountry.getCountryCode();
                if (supportOversea || "+86".equals(countryCode)) {
                    view.updateSelectedCountryInfo(autoCountry.getCountryCode(), autoCountry.getCode());
                }
            }
            if (autoLogin && !TextUtils.isEmpty(autoPhoneNumber)) {
                // The send is put off until the main queue is idle after setup; returning false
                // removes the handler, so it fires once. It calls sendSmsCode directly, without
                // validation or a loading dialog.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        sendSmsCode();
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            // 可能会抛出类型不匹配的异常
        }

        // These values are read only by openCaptchaWebView, which passes them to the captcha page.
        qid = bundle.getString("qihoo_account_qid");
        qParam = bundle.getString("qihoo_account_q");
        tParam = bundle.getString("qihoo_account_t");

    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(loadingDialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_sms_page");
    }
}
