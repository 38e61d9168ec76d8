/*
 * Runs the second step of email registration. The email is fixed by the arguments, and the user
 * enters the emailed code and a new password. onCreate reads the email, captcha values and any
 * verify token from the arguments, then starts the 120-second resend countdown. Submitting
 * validates email, code and password, shows a loading dialog and checks the password with
 * CheckPwd; only if that succeeds does EmailRegister run, and registerListener then stores the
 * login type, hands the token on, or routes errors. Resending follows the EmsCodeRequest flow and
 * restarts the countdown on success. Separate sending and submitting flags guard the two flows,
 * and a slide-captcha result on request code 10000 resumes whichever flow captchaAction names.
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
import com.qihoo360.accounts.api.auth.EmailRegister;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IRegisterListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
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

import storage.AccountStorage;

import app.style.StyleResolver;

import app.accounts.util.DialogFactory;
import app.accounts.util.DialogFactory.DialogButtonListener;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.accounts.util.PasswordChecker;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

import views.RegisterSmsView;

import dialog.CancelableDialog;
import dialog.CancelableDialog.DialogDismissListener;

public class EmailRegisterPresenter extends BasePresenter<RegisterSmsView> {

    /**
     * Resend guard. It is cleared by each EmsCallback method and by sendDialogCallback.
     */
    private boolean sending = false;
    private EmsCodeRequest emsSender;
    /**
     * Seeded from "key.sms.vt" in onCreate and replaced by each successful resend. It goes back to
     * the server on plain resends.
     */
    private String verifyToken = null;
    private String email = "";
    private String lastEmail = "";
    private IAccountListener accountListener;
    /**
     * Submit and resend each have their own loading dialog, so closing one flow's dialog leaves
     * the other's alone.
     */
    private CancelableDialog submitTask;
    private Dialog errorDialog;
    private CancelableDialog emsTask;
    private Bundle arguments;

    /**
     * Slide-captcha results. When both are set, resend and register both use their slide variants.
     */
    private String token;
    private String verifyData;

    /**
     * Captcha values from the arguments. They are passed to plain sends that have no verify token
     * and to the non-slide registerEmail.
     */
    private String captchaUc;
    private String captchaSc;

    /**
     * Dismissing the resend dialog releases the sending guard.
     */
    private final DialogDismissListener sendDialogCallback = new DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    private final EmsCallback emsCallback = new EmsCallback() {

        // The toast, a fresh 120-second countdown and the new token follow a successful resend.
        @Override
        public void onSuccess(EmsSendResult result) {
            sending = false;
            cancelEmsRequest();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            view.showSendSmsCountDown120s();
            verifyToken = result.verifyToken;
        }

        @Override
        public void onSlideCaptchaNeeded() {
            sending = false;
            cancelEmsRequest();
            openCaptcha("captcha");
        }

        // Unlike a register error, a resend error skips handleRegisterError, so it never opens the
        // go-to-login dialog. It shows a toast, notifies the host, and closes the loading dialog
        // last.
        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            sending = false;
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            if (accountListener != null) {
                // 回调用户侧错误处理方法
                accountListener.handleRegisterError(errorType, errorCode, errorMessage);
            }
            cancelEmsRequest();

        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            cancelEmsRequest();
            showCaptchaView(email);
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onCaptchaNeeded() {
            sending = false;
            cancelEmsRequest();
            showCaptchaView(email);
        }
    };

    /**
     * Same send flow as the input step, but the email comes from the field set in onCreate rather
     * than from the view, and there is no protocol check.
     */
    private void requestEmsCode() {
        KeyboardUtils.hideKeyboard(activity);
        if (sending) {
            return;
        }

        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }

        sending = true;
        emsTask = DialogManager.getInstance().showLoading(activity, 5, sendDialogCallback);

        if (emsSender == null) {
            emsSender = new EmsCodeRequestBuilder(activity).setAuthKey(ClientAuthKey.getInstance())
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW).setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST)
                    .setListener(emsCallback).build();
        }

        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            verifyToken = null;
        }

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsSender.sendSlideEmsCode(email, null, null, verifyData, token, "YOUR_CAPTCHA_APP_ID", verifyToken);
        } else {
            if (verifyToken != null) {
                emsSender.sendEmsCode(email, null, null, null, null, verifyToken);
            } else {
                // Without a verify token, the plain send carries the captcha values from the
                // arguments.
                emsSender.sendEmsCode(email, null, null, captchaSc, captchaUc, null);
            }
        }
    }

    /**
     * captchaAction records "captcha" or "register" so onActivityResult knows which flow to resume
     * after request code 10000 returns.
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
     * Submit guard, set only after all input checks pass.
     */
    private boolean submitting = false;

    /**
     * Dismissing the submit dialog releases the submitting guard.
     */
    private final DialogDismissListener submitDialogCallback = new DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            submitting = false;
        }
    };

    private final IRegisterListener registerListener = new IRegisterListener() {

        @Override
        public void onRegError(int errorType, int errorCode, String errorMessage) {
            submitting = false;
            cancelSubmit();
            handleRegisterError(errorType, errorCode, errorMessage);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg="
                    + errorMessage);
            QHStatManager.getInstance().onEvent("emailSms_submitFail_jk", map);
        }

        @Override
        public void onRegSuccess(UserTokenInfo info) {
            submitting = false;
            new AccountStorage(activity).saveLastLoginType("default_360");
            cancelSubmit();
            if (accountListener != null) {
                if (accountListener.handleRegisterSuccess(activity, info)) {
                    // 接入方自行处理注册成功，直接返回
                    return;
                }
            }
            activity.returnUserToken(info);
            QHStatManager.getInstance().onEvent("emailSms_submitSuccess_jk");
        }

        @Override
        public void onRegNeedSlideCaptcha() {
            submitting = false;
            cancelSubmit();
            openCaptcha("register");
        }

        // Only releases the guard and closes the loading dialog; nothing is shown to the user.
        @Override
        public void onRegNeedCaptcha() {
            submitting = false;
            cancelSubmit();
        }

        // The message appears only when the server sent a non-empty one.
        @Override
        public void onRegWrongCaptcha(int errorType, int errorCode, String errorMessage) {
            submitting = false;
            cancelSubmit();
            if (!TextUtils.isEmpty(errorMessage)) {
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            }
        }
    };

    /**
     * Checks run in order: view present, no submit in flight, valid email, non-empty code,
     * acceptable password. Each failure returns before the guard or the loading dialog is set.
     */
    private void submitRegister() {
        KeyboardUtils.hideKeyboard(activity);

        if (view == null) {
            return;
        }

        if (submitting) {
            return;
        }

        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }

        // Code and password are read once and captured, so the values checked are the values
        // submitted.
        final String smsCode = view.getSmsCode();
        if (!EmptyInputChecker.checkEmailCode(activity, smsCode)) {
            return;
        }

        final String password = view.getNewPassword();
        if (!PasswordChecker.checkPassword(activity, password)) {
            return;
        }

        submitting = true;
        submitTask = DialogManager.getInstance().showLoading(activity, 2, submitDialogCallback);

        // 首先调用密码规则检查接口，成功后注册邮箱
        new CheckPwd(activity, ClientAuthKey.getInstance(), new ICheckPwdListener() {
            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                submitting = false;
                cancelSubmit();
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorCode, errorMessage));
            }

            @Override
            public void onSuccess() {
                submit(smsCode, password);
            }
        }).check(email, password);
    }

    /**
     * Uses the slide variant when both captcha results are present, otherwise the argument captcha
     * values. Either way the outcome arrives in registerListener.
     */
    private void submit(final String smsCode, final String password) {
        EmailRegister emailRegisterNormal = new EmailRegister(activity, ClientAuthKey.getInstance(),registerListener);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emailRegisterNormal.registerEmail(email, password, verifyData, token, "YOUR_CAPTCHA_APP_ID", smsCode);
        } else {
            emailRegisterNormal.registerEmail(email, password, captchaSc, captchaUc, smsCode);
        }
    }

    /**
     * Dialog text is a fixed prefix, the email in the view's register-account colour, then two
     * fixed suffixes.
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
     * Code 1037 opens a dialog whose OK button builds an auto-login bundle from the email and the
     * password currently in the view, merges it into arguments, and navigates to the login view
     * with animation. The host listener then receives 201014 instead of 1037. Other codes show a
     * toast.
     */
    private final void handleRegisterError(int errorType, int errorCode, String errorMessage) {
        if (errorCode == 1037) {
            errorCode = 201014;
            // 把errorCode转换一下，传给后续处理
            CharSequence errMessage = buildErrorMessage(email);
            errorDialog = DialogFactory.getInstance().showErrorDialog(activity, new DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    if (which == R.id.qihoo_accounts_dialog_cancel || which == R.id.qihoo_accounts_dialog_close) {
                        dialog.dismiss();
                    } else if (which == R.id.qihoo_accounts_dialog_ok) {
                        DialogUtils.dismissSafely(activity, errorDialog);
                        Bundle loginBundle = QihooAccountLoginPresenter.buildAutoLoginBundle(email, view.getNewPassword());
                        arguments.putAll(loginBundle);
                        navigateWithAnimation("qihoo_account_login_view", loginBundle, true);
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
     * Defaults to "captcha", so a request-code-10000 result with no prior openCaptcha call resends
     * the code.
     */
    private String captchaAction = "captcha";

    /**
     * Unlike the input step, this also sets key.source.verify to true.
     */
    private void showCaptchaView(String account) {
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.REGISTER, account);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTEREMAIL.name());
        view.showCaptchaView(args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 restarts the countdown whatever the result code. The view is
        // null-checked because this can arrive late.
        if (requestCode == 12) {
            if(view!=null){
                view.showSendSmsCountDown120s();
            }
        }
        // Stores the slide-captcha result, then resumes submit or resend according to
        // captchaAction.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            if ("register".equals(captchaAction)) {
                submitRegister();
            } else {
                requestEmsCode();
            }
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        arguments = args;
        try {
            // The listener is optional. Any exception during lookup or cast leaves it null, and
            // every use checks for null.
            accountListener = (IAccountListener) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }
        // A missing email becomes "". lastEmail is set equal to it, so the first resend keeps the
        // seeded verify token.
        email = args.getString("key.email", "");
        lastEmail = email;
        captchaUc = args.getString("key.sms.captcha_uc");
        captchaSc = args.getString("key.sms.captcha_sc");
        verifyToken = args.getString("key.sms.vt");

        // The countdown starts as soon as the presenter is created, before any resend here.
        view.showSendSmsCountDown120s();
    }

    @Override
    public void onDestroy() {
        // Both loading dialogs and the error dialog are closed, and the countdown timer is cleared
        // before super.
        DialogUtils.dismissDialog(submitTask);
        DialogUtils.dismissDialog(errorDialog);
        // 在onDestroy中清掉session
        SmsObserverUtil.clearCountDownTimer();

        DialogUtils.dismissDialog(emsTask);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both actions are rebound on every resume. Stat events are logged after the call whether
        // or not validation passed.
        view.setRegisterAction(new ActionCallback() {

            @Override
            public void call() {
                submitRegister();
                QHStatManager.getInstance().onEvent("emailSms_submit_button");
            }
        });

        view.setSendSmsListener(new ActionCallback() {

            @Override
            public void call() {
                requestEmsCode();
                QHStatManager.getInstance().onEvent("emailSms_sendCode_button");
            }
        });
    }

    /**
     * Only closes the resend dialog; callers reset sending themselves.
     */
    private void cancelEmsRequest() {
        DialogUtils.dismissSafely(activity, emsTask);
    }

    /**
     * Only closes the submit dialog; callers reset submitting themselves.
     */
    private final void cancelSubmit() {
        DialogUtils.dismissSafely(activity, submitTask);
    }

}
