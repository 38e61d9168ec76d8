/*
 * Drives the phone-number registration input: it checks the protocol box and the number, asks the
 * server for a registration SMS code, and reacts to the outcome. sendSms is reached from the send
 * button and again after a slide captcha returns. The smsListener callbacks clear the sending
 * flag, close the loading dialog, and then show the verify view, a captcha view, the slide captcha
 * activity or an error. Error 1106 opens an account-exists dialog that routes to a login page
 * chosen from flags in the creation bundle. The vt token is reused only while the country code
 * plus number stays the same as on the last send.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;
import java.util.Map;

import storage.CountryCodeDetector;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import dialog.CancelableDialog;
import app.style.StyleResolver;

import views.RegisterPhoneView;

public class MobileRegisterInputPresenter extends BasePresenter<RegisterPhoneView> {

    private CountryCodeDetector countryDetector;
    private Country selectedCountry;
    private boolean supportOversea;
    /**
     * Blocks repeated sends while a request is pending. It is cleared by every listener callback
     * and by the loading dialog's dismiss listener.
     */
    private boolean sendingSms = false;
    /**
     * Token from the last successful send. sendSms clears it whenever the country code plus number
     * changes.
     */
    private String vt = null;

    /**
     * phoneRegex allows optional leading whitespace followed by 5 to 15 digits; onCreate or the
     * country picker replaces it with the chosen country's regex.
     */
    private String lastPhoneKey = "", phoneRegex = "\\s*[0-9]{5,15}";
    private SendSmsCode smsCodeSender;
    private CancelableDialog loadingDialog;
    private Dialog errorDialog;
    private Bundle args;
    private boolean checkEnabled = true;

    /**
     * Filled from the slide captcha result and never cleared, so later sends keep taking the slide
     * captcha branch of sendSms.
     */
    private String captchaToken;
    private String captchaVd;

    private void sendSms(){
        KeyboardUtils.hideKeyboard(activity);

        if (view == null) {
            return;
        }

        // Ignores taps while a send is in flight, so each request has one loading dialog and one
        // set of callbacks.
        if (sendingSms) {
            return;
        }

        // The protocol box is checked before the number, so an unchecked box reports that error
        // even for an invalid number.
        if (!view.isProtocolChecked()) {
            final String errorMessage = ErrorMessages.getErrorMessage(activity,
                    10002, 201010, "");
            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, errorMessage);
            return;
        }

        final String phoneNumber = view.getPhoneNumber();
        if (!InputValidator.checkPhone(activity, phoneNumber, view.getCountryCode(), phoneRegex)) {
            return;
        }
        // The flag is set before the dialog is shown. Dismissing the dialog by hand clears it
        // again even though the request keeps running.
        sendingSms = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 5,
                dismissListener);
        // Built once and reused, so the listener, the account-not-exist condition and the register
        // scene are fixed for the presenter's lifetime.
        if (smsCodeSender == null) {
            smsCodeSender = new SendSmsCode.Builder(activity)
                                           .clientAuthKey(ClientAuthKey.getInstance())
                                           .condition(CoreConstant.SmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                                           .smsScene(CoreConstant.SmsScene.SMS_SCENE_REG)
                                           .listener(smsListener)
                                           .build();
        }

        // The key is country code plus number, e.g. "+86" and "12345" give "+8612345". A different
        // key from the last send drops vt.
        String phoneKey = view.getCountryCode() + phoneNumber;
        if (!phoneKey.equals(lastPhoneKey)) {
            lastPhoneKey = phoneKey;
            vt = null;
        }

        //滑动验证码
        if(!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd)
                && !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsCodeSender.send(phoneKey, captchaVd, captchaToken, "YOUR_APP_ID", vt);
        }else if (vt != null) {
            smsCodeSender.send(phoneKey, vt);
        }else {
            smsCodeSender.send(phoneKey);
        }
    }

    /**
     * Opens the captcha page with request code 10000. onActivityResult stores the returned token
     * and vd and calls sendSms again.
     */
    private final void openCaptcha(){
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");

        activity.startActivityFromFragment(this, intent, 10000);
    }

    private final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };

    /**
     * Each callback first clears sendingSms and dismisses the loading dialog, so a later tap can
     * send again.
     */
    private final ISendSmsCodeListener smsListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo info) {
            sendingSms = false;
            dismissLoading();

            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper
                    .show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));

            // Keeps the returned vt so a resend to the same country code plus number passes it
            // back.
            vt = info.vt;
            // selectedCountry is still null here when the detector found no code and no country
            // was picked.
            showVerifyView(selectedCountry, view.getPhoneNumber());

            QHStatManager.getInstance().onEvent("mobileRegister_getSmsSuccess_jk");
        }

        @Override
        public void onSmsCodeError(int errorType, int errorCode, String errorMsg) {
            sendingSms = false;
            dismissLoading();
            handleSmsError(errorType, errorCode, errorMsg);

            Map<String, String> stringEntries = new HashMap<String, String>();
            stringEntries.put("error", "onSmsCodeError : errorcode=" + errorCode +",errorType=" + errorType + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("mobileRegister_getSmsFail_jk",stringEntries);
        }

        // A server request for an image captcha goes to the captcha view, while a slide captcha
        // request opens the web captcha activity.
        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            dismissLoading();
            showCaptchaVerify(selectedCountry, view.getPhoneNumber());
        }

        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sendingSms = false;
            dismissLoading();
            openCaptcha();
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            dismissLoading();
            showCaptchaVerify(selectedCountry, view.getPhoneNumber());

            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, StyleResolver.getText(activity,
                    R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * 手机号重复后要弹出的提示信息
     */
    private CharSequence buildRegisterHint(String mobile) {
        // The hint is a first fragment, the number in the view's register-account colour, then a
        // last fragment and a prompt.
        SpannableString account = new SpannableString(mobile);
        int len = mobile.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(view.getRegisterAccountColor());
        account.setSpan(colorSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(StyleResolver.getText(activity,
                R.string.qihoo_accounts_dialog_error_reg_mobile_message_default_first));
        sb.append(account);
        sb.append(StyleResolver.getText(activity,
                R.string.qihoo_accounts_dialog_error_reg_message_default_last));
        sb.append(StyleResolver.getText(activity,
                R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));

        return sb;
    }

    private void dismissLoading() {
        DialogUtils.dismissSafely(activity, loadingDialog);
    }

    /**
     * 发短信失败后的错误处理
     */
    private final void handleSmsError(int errorType, int errorCode, final String errorMsg) {
        // Code 1106 opens the account-exists dialog; both other branches show the same toast.
        if (errorCode == 1106){
            showAccountExistDialog(errorType,errorCode);
        }else if (!ErrorMessages.isNetworkError(errorCode)) {
            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMsg));
        } else {
            MessageHelper messageHelper = MessageHelper.getInstance();
            messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMsg));
        }
    }

    /**
     * The cancel and close buttons only dismiss. The ok button dismisses and then opens a login
     * page chosen from the creation bundle's flags.
     */
    private void showAccountExistDialog(int errorType, int errorCode){
        final CharSequence message = buildRegisterHint(view.getCountryCode() + view.getPhoneNumber());
        errorDialog = DialogFactory.getInstance().showErrorDialog(activity, new DialogFactory.DialogButtonListener() {
            @Override
            public void onButtonClick(Dialog dialog, int btnId) {
                if(btnId == R.id.qihoo_accounts_dialog_cancel
                        || btnId == R.id.qihoo_accounts_dialog_close){
                    dialog.dismiss();
                } else if(btnId == R.id.qihoo_accounts_dialog_ok){
                    DialogUtils.dismissSafely(activity, errorDialog);

                    // Falls back to the default country so the phone-password login arguments
                    // always have a country.
                    if (selectedCountry == null) {
                        selectedCountry = CountryHelper.defaultCountry(activity);
                    }

                    // Writes the number into the shared creation bundle, so every later navigation
                    // that uses args also carries it.
                    args.putString("_quc_subpage_auto_login_account"
                            , view.getPhoneNumber());
                    boolean hideSmsLogin = args.getBoolean(
                            "qihoo_is_hide_sms_login", false);
                    boolean hidePhonePwdLogin = args.getBoolean(
                            "qihoo_is_hide_phone_pwd_login", false);
                    // If both SMS and phone-password login are hidden, it goes to the plain login
                    // view with an auto-login bundle. If only SMS login is hidden, it goes to
                    // phone-password login. Otherwise the view's own login jump is used.
                    if (hideSmsLogin) {
                        if (hidePhonePwdLogin) {//短信登录和手机密码登录都隐藏
                            Bundle b = QihooAccountLoginPresenter.buildAutoLoginBundle(
                                    view.getPhoneNumber(), "");
                            // putAll runs after the bundle is built, so same-named keys from args
                            // overwrite those set by buildAutoLoginBundle.
                            b.putAll(args);

                            navigateWithAnimation("qihoo_account_login_view", b, true);
                        } else {//只隐藏短信登录，进入手机密码登录页面
                            Bundle b = PhonePasswordLoginPresenter.createArguments(
                                    selectedCountry,
                                    view.getPhoneNumber(),
                                    "");
                            b.putAll(args);

                            navigateWithAnimation("qihoo_account_phone_pwd_login_view", b, true);
                        }
                    }else {//默认进入登录页面
                        view.jumpToLoginPage(args);
                    }
                }
            }
        }, 2, errorType, 201013, message);
    }

    private void showCaptchaVerify(Country country, String phone) {
        Bundle tmp = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.REGISTER,
                country, phone);
        // The register captcha view has voice codes turned off and uses the REGISTERSMS mode.
        tmp.putBoolean("key.need.voice", false);
        tmp.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());

        view.showCaptchaView(tmp);
    }

    private void showVerifyView(Country country, String phone){
        Bundle tmp = CaptchaVerifyPresenter.createMobileArgs(SmsVerifyTag.REGISTER,
                country, phone);
        view.showVerifyView(tmp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 17 is the one onResume uses for the country picker. The picked country's
        // regex replaces the current one for later checks.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getParcelableExtra("data");
            selectedCountry = country;
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getName());
            this.phoneRegex = country.getPhoneRegex();
        }

        if(requestCode == 15 && resultCode == Activity.RESULT_OK){
            // Both extras default to 0 when absent.
            final int errorType = data.getIntExtra("errorType", 0);
            final int errorCode = data.getIntExtra("errorCode", 0);
            showAccountExistDialog(errorType,errorCode);
        }

        // After the slide captcha returns, sendSms runs again and now takes the captcha branch
        // with the stored token and vd.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendSms();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The creation bundle is kept and reused as navigation arguments, and the account-exists
        // dialog adds to it.
        args = savedInstanceState;
        countryDetector = new CountryCodeDetector(activity);
        supportOversea =
                savedInstanceState.getBoolean("support_oversea_type", false);

        view.showCountrySelectView(supportOversea);

        // 获取当前地区信息
        if (!TextUtils.isEmpty(countryDetector.getCountryCode())) {
            selectedCountry =
                    new Country("", countryDetector.getCountryCode(), "\\s*[0-9]{5,15}", "");
            view.updateSelectedCountryInfo(selectedCountry.getCountryCode(), selectedCountry.getName());
            this.phoneRegex = selectedCountry.getPhoneRegex();
        }
    }

    @Override
    public void onDestroy() {
        // Besides both dialogs, the shared SMS countdown timer is cleared.
        DialogUtils.dismissDialog(loadingDialog);
        SmsObserverUtil.clearCountDownTimer();
        DialogUtils.dismissDialog(errorDialog);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // All three view actions are registered again on every resume.
        view.setCountryAction(new ActionCallback() {

            @Override
            public void call() {
                navigateForResult("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileRegister_zone_button");
            }
        });

        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendSms();
                QHStatManager.getInstance().onEvent("mobileRegister_getSms_button");
            }
        });

        view.showEmailRegisterLink(new ActionCallback() {
            @Override
            public void call() {
                navigateTo("qihoo_account_email_register_input", args);
            }
        });
    }
}
