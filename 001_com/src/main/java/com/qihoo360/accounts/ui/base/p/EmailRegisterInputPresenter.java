/*
 * Runs the first step of email registration. When the send button is pressed, it checks the
 * protocol checkbox and the email address, shows a loading dialog and asks the server to email a
 * verification code. The EmsCodeRequest callbacks route the outcome: success keeps the returned
 * verify token and moves the view to code entry, captcha demands open an in-view captcha or the
 * slide-captcha activity, and errors go through handleSmsError. A slide-captcha result comes back
 * through onActivityResult with request code 10000, stores token and verifyData, and calls
 * requestEmsCode again so the next send takes the slide variant. The sending flag is cleared by
 * every callback and by dismissing the loading dialog, and it blocks a second send while one is in
 * flight.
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
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest.EmsCallback;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest.EmsCodeRequestBuilder;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import java.util.HashMap;

import app.style.StyleResolver;

import app.accounts.util.DialogFactory;
import app.accounts.util.DialogFactory.DialogButtonListener;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

import views.MobileRegisterView;

import dialog.CancelableDialog;
import dialog.CancelableDialog.DialogDismissListener;

public class EmailRegisterInputPresenter extends BasePresenter<MobileRegisterView> {

    /**
     * Guard against overlapping sends. It is set just before the request starts and cleared by
     * each EmsCallback method and by dismissCallback.
     */
    private boolean sending = false;
    /**
     * Built lazily on the first send and reused afterwards, always reporting to emsCallback.
     */
    private EmsCodeRequest emsSender;
    /**
     * Verify token from the last successful send. It is passed back on resends to the same address
     * and cleared when the address changes.
     */
    private String ticket = null;
    private String email = "";
    /**
     * Address that the current ticket belongs to, compared case-insensitively in requestEmsCode.
     */
    private String lastEmail = "";
    private IAccountListener accountListener;
    /**
     * Arguments from onCreate. They are reused for the mobile-register navigation and get the
     * auto-login account added before the jump to login.
     */
    private Bundle arguments;
    /**
     * Error dialog created by handleSmsError, closed in onDestroy.
     */
    private Dialog dialog;
    /**
     * Loading dialog of the send in flight. It is closed by any callback and in onDestroy.
     */
    private CancelableDialog requestTask;

    /**
     * Filled from the slide-captcha activity and never cleared here. Once token and verifyData are
     * both non-empty, later sends use sendSlideEmsCode.
     */
    private String token;
    private String verifyData;

    /**
     * Dismissing the loading dialog, for example when the user cancels it, releases the sending
     * guard so the button works again. It does not touch the request itself.
     */
    private final DialogDismissListener dismissCallback = new DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    private final EmsCallback emsCallback = new EmsCallback() {

        @Override
        public void onSuccess(EmsSendResult result) {
            sending = false;
            cancelEmsRequest();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            ticket = result.verifyToken;
            showVerifyView(email);
            QHStatManager.getInstance().onEvent("emailRegister_getSmsSuccess_jk");
        }

        @Override
        public void onSlideCaptchaNeeded() {
            sending = false;
            cancelEmsRequest();
            openCaptcha("captcha");
        }

        // handleSmsError may show a dialog or a toast and also notifies the host listener. A stat
        // event then records the raw codes and message.
        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            cancelEmsRequest();
            handleSmsError(errorType, errorCode, errorMessage);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg="
                    + errorMessage);
            QHStatManager.getInstance().onEvent("emailRegister_getSmsFail_jk", map);
        }

        // Shows the captcha error, then reopens the captcha view for the same email so the user
        // can retry.
        @Override
        public void onWrongCaptcha() {
            sending = false;
            cancelEmsRequest();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            showCaptchaView(email);
        }

        @Override
        public void onCaptchaNeeded() {
            sending = false;
            cancelEmsRequest();
            showCaptchaView(email);
        }
    };
    private String captchaAction = "captcha";

    /**
     * The keyboard is hidden before any check, so even a rejected press closes it. The checks run
     * in order: in-flight guard, protocol checkbox (failing shows the message for type 10002, code
     * 201010), then email validity.
     */
    private void requestEmsCode() {
        KeyboardUtils.hideKeyboard(activity);

        if (sending) {
            return;
        }

        if (!view.isProtocolChecked()) {
            int error = 201010;
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, 10002, error, ""));
            return;
        }

        // Read from the view on each press and kept in a field, because the async callbacks use it
        // after the reply arrives.
        email = view.getEmail();
        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }

        sending = true;
        requestTask = DialogManager.getInstance().showLoading(activity, 5, dismissCallback);

        if (emsSender == null) {
            emsSender = new EmsCodeRequestBuilder(activity).setAuthKey(ClientAuthKey.getInstance())
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW).setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .setListener(emsCallback).build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            ticket = null;
        }
        // The slide branch is taken when both captcha results are present and also passes any
        // ticket. Otherwise a plain send goes out, with the ticket when one exists.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsSender.sendSlideEmsCode(email, null, null, verifyData, token, "YOUR_CAPTCHA_APP_ID", ticket);
        } else {
            if (ticket != null) {
                emsSender.sendEmsCode(email, null, null, null, null, ticket);
            } else {
                emsSender.sendEmsCode(email, null, null, null, null, null);
            }
        }
    }

    /**
     * Starts the captcha web activity through the fragment-scoped call. Its result returns to
     * onActivityResult with request code 10000, where this presenter always re-sends the code.
     */
    private final void openCaptcha(final String action) {
        captchaAction = action;
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", "");
        intent.putExtra("T", "");
        intent.putExtra("qid", "");
        activity.startActivityFromFragment(this, intent, 10000);
    }

    /**
     * Dialog text is a fixed prefix, then the email coloured with the view's register-account
     * colour across its full length, then two fixed suffixes. An empty email gives a zero-length
     * span.
     */
    private CharSequence buildErrorMessage(String email){
        SpannableString spannableString = new SpannableString(email);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(view.getRegisterAccountColor());
        spannableString.setSpan(foregroundColorSpan, 0, email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_reg_email_message_default_first));
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append(StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_reg_message_default_last));
        spannableStringBuilder.append(StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));
        return spannableStringBuilder;
    }

    /**
     * Code 201 opens a dialog whose OK button stores the email as the auto-login account in
     * arguments and jumps to the login page; cancel or close only dismiss it. Any other code shows
     * a toast. The host listener is notified in both cases, and for 201 it receives 201014 because
     * the parameter was reassigned.
     */
    private final void handleSmsError(int errorType, int errorCode, String errorMessage) {
        if (errorCode == 201) {
            errorCode = 201014;
            // 把errorCode转换一下，传给后续处理
            CharSequence errMessage = buildErrorMessage(email);
            dialog = DialogFactory.getInstance().showErrorDialog(activity, new DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    if (which == R.id.qihoo_accounts_dialog_cancel || which == R.id.qihoo_accounts_dialog_close) {
                        dialog.dismiss();
                    } else if (which == R.id.qihoo_accounts_dialog_ok) {
                        DialogUtils.dismissSafely(activity, EmailRegisterInputPresenter.this.dialog);
                        arguments.putString("_quc_subpage_auto_login_account", email);
                        // 切换到登录页
                        view.jumpToLoginPage(arguments);
                    }
                }
            }, 2, errorType, errorCode, errMessage);
        } else {
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
        }

        IAccountListener registerListener = accountListener;
        if (registerListener != null) {
            // 回调用户侧错误处理方法
            registerListener.handleRegisterError(errorType, errorCode, errorMessage);
        }
    }

    /**
     * Captcha arguments use the email REGISTER preset with voice disabled and REGISTEREMAIL mode.
     */
    private void showCaptchaView(String account) {
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.REGISTER, account);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());
        view.showCaptchaView(args);
    }


    /**
     * Only the standard email arguments reach the verify view; the ticket is not put in them.
     */
    private void showVerifyView(String account) {
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.REGISTER, account);
        view.showVerifyView(args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 15 carries an error in its extras. Missing ints
        // default to 0, and the error is handled like a send error.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            int errorType = data.getIntExtra("errorType", 0);
            int errorCode = data.getIntExtra("errorCode", 0);
            String errorMessage = data.getStringExtra("errorMessage");
            handleSmsError(errorType, errorCode, errorMessage);
        }

        // Stores the slide-captcha result and resends at once, which now takes the slide branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            requestEmsCode();
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        this.arguments = args;
        try {
            // The listener is optional. Any exception during lookup or cast leaves it null, and
            // every use checks for null.
            accountListener = (IAccountListener) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }
    }

    @Override
    public void onDestroy() {
        // 在onDestroy中清掉session
        SmsObserverUtil.clearCountDownTimer();

        // Both dialogs are closed so none outlives the presenter.
        DialogUtils.dismissDialog(dialog);
        DialogUtils.dismissDialog(requestTask);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Button listeners are rebound on every resume. The stat event is logged after the call
        // whether or not validation passed.
        view.setSendSmsListener(new ActionCallback() {

            @Override
            public void call() {
                requestEmsCode();
                QHStatManager.getInstance().onEvent("emailRegister_getSms_button");
            }
        });

        view.setMobileRegisterAction(new ActionCallback() {

            @Override
            public void call() {
                // Switches to mobile registration, carrying the same arguments.
                navigateTo("qihoo_account_mobile_register_input", arguments);
            }
        });
    }

    /**
     * Only closes the loading dialog; callers reset sending themselves.
     */
    private void cancelEmsRequest() {
        DialogUtils.dismissSafely(activity, requestTask);
    }

}
