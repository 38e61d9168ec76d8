/*
 * Runs a two-phase screen for changing the login email, with emailExists as the phase switch. In
 * phase one (emailExists true) sendEmsCode requests a code with no address and the account-exists
 * condition, and submitEmsCode checks that code through SettingCheckSecWay. Its success resets the
 * view and sets emailExists to false. In phase two the typed address gets the code, and
 * SettingModifyEmail applies the change, returning cookies and the address via finishWithResult.
 * Send callbacks may demand an image captcha or a slide captcha web view, whose results feed back
 * into the next sendEmsCode through shared fields.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;
import com.qihoo360.accounts.ui.base.settings.SettingCheckSecWay;
import com.qihoo360.accounts.ui.base.settings.SettingModifyEmail;

import dialog.CancelableDialog;

import app.style.StyleResolver;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

import views.EmailResetView;

/**
 * 更改邮箱
 */
public class ModifyEmailPresenter extends BasePresenter<EmailResetView> {

    /* 请求码 */
    private final int requestCode = 241;

    /* 修改邮箱用户输入的邮箱 */
    private String                              verifyEmail;

    /**
     * Loading dialog for the check and modify requests; both callback sets dismiss it when they
     * finish, and onDestroy dismisses it too.
     */
    private CancelableDialog                    checkTask;
    /**
     * Loading dialog for sending a code, closed by every emsListener outcome.
     */
    private CancelableDialog                    dialogTask;

    /* 是否正在发送邮件 */
    private boolean                             sending           = false;
    /* 用户输入的上一个邮箱 */
    private String                              lastEmail         = "";

    /**
     * Set once an image captcha is fetched and never cleared here; while non-null, send and submit
     * read the typed captcha.
     */
    private CaptchaData                         captchaData       = null;
    /**
     * Keeps requestCaptcha to one fetch at a time; onCaptchaSuccess and the one-argument
     * onCaptchaError reset it.
     */
    private boolean                             captchaRequesting = false;

    /**
     * Rebuilt on every sendEmsCode call.
     */
    private EmsCodeRequest                      emsRequest;
    /* 是否原来有邮箱 */
    private boolean                             emailExists       = true;
    /* 邮箱验证码发送凭证 */
    private String                              emsToken          = null;

    /**
     * Read from extras "qihoo_account_q" and "qihoo_account_t"; passed to every request and to the
     * captcha web view as Q and T.
     */
    private String                              question;
    private String                              answer;
    /**
     * Filled from the slide captcha result; when both are non-empty the slide send path is taken.
     * Each emsListener outcome empties them, so they serve one send only.
     */
    private String                              captchaToken;
    private String                              captchaVd;

    /**
     * Fall back to CoreConstant defaults in onCreate when the extras are empty.
     */
    private String                              headIconSize;
    private String                              userInfoFields;
    /**
     * Forwarded to the captcha web view as "qid".
     */
    private String                              questionId;

    /**
     * Handles verification of the code in phase one; success is the only place that moves the
     * screen to phase two.
     */
    private SettingCheckSecWay.CheckSecWayCallback checkSecWayListener = new SettingCheckSecWay.CheckSecWayCallback() {

        @Override
        public void onStart() {
            // 14: waiting dialog type
            checkTask = DialogManager.getInstance().showLoading(activity, 14,
                    dismissListener);
            // Disabled so the code cannot be submitted twice while the check runs.
            view.setBtnEnable(false);
        }

        @Override
        public void onSuccess(RpcResponseInfo responseinfo) {
            DialogUtils.dismissSafely(activity, checkTask);
            // Clears the countdown left from the phase-one send, so the new address can be sent a
            // code.
            SmsObserverUtil.clearCountDownTimer();
            view.resetUI();
            view.setBtnEnable(true);
            // From here sendEmsCode reads the typed address and submitEmsCode calls modifyEmail;
            // nothing in this class sets it back to true.
            emailExists = false;
        }

        @Override
        public void onError(int errType, int errCode, String errMsg, RpcResponseInfo responseinfo) {
            // On failure emailExists stays true, so the user can retry the same phase once the
            // button is re-enabled.
            DialogUtils.dismissSafely(activity, checkTask);
            MessageHelper.getInstance().show(activity, errMsg);
            view.setBtnEnable(true);
        }
    };

    /**
     * Handles the final email change in phase two.
     */
    private SettingModifyEmail.ModifyEmailCallback modifyEmailListener = new SettingModifyEmail.ModifyEmailCallback() {

        @Override
        public void onStart() {
            // Reuses checkTask, since the check and modify requests never run at the same time.
            checkTask = DialogManager.getInstance().showLoading(activity, 14,
            		dismissListener);
            view.setBtnEnable(false);
        }

        @Override
        public void onError(int errType, int errCode, String errMsg, RpcResponseInfo responseinfo) {
            DialogUtils.dismissSafely(activity, checkTask);
            MessageHelper.getInstance().show(activity, errMsg);
            view.setBtnEnable(true);
        }

        @Override
        public void onSuccess(String qCookie, String tCookie) {
            DialogUtils.dismissSafely(activity, checkTask);
            SmsObserverUtil.clearCountDownTimer();
            view.setBtnEnable(true);
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_setting_toast_modify_success));
            // verifyEmail is the address set by the last sendEmsCode, the one the code was sent
            // to.
            Intent data = new Intent();
            data.putExtra("qihoo_accounts_setting_q", qCookie);
            data.putExtra("qihoo_accounts_setting_t", tCookie);
            data.putExtra("qihoo_account_setting_loginemail", verifyEmail);
            activity.finishWithResult(Activity.RESULT_OK, data);
        }
    };

    /**
     * Only closes the dialog; the running request is not cancelled by it.
     */
    private final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Also clears sending, so after the user cancels the send dialog, another send is allowed;
     * this listener stops no request.
     */
    private final CancelableDialog.DialogDismissListener cancelDialogListener = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every outcome clears sending and closes the send dialog so a new send can start.
     */
    private final EmsCodeRequest.EmsCallback emsListener = new EmsCodeRequest.EmsCallback() {

        @Override
        public void onSuccess(EmsSendResult result) {
            sending = false;
            dismissSendDialog();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            view.showSendSmsCountDown120s();
            // With this token stored and the slide fields cleared, the next send takes the token
            // branch and passes no captcha.
            emsToken = result.verifyToken;

            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onError(int errType, int errCode, String errMsg) {
            sending = false;
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, errType, errCode, errMsg));
            dismissSendDialog();
            captchaVd = "";
            captchaToken = "";
        }

        // The web view result returns to onActivityResult with request code 10000, which re-sends
        // the code.
        @Override
        public void onSlideCaptchaNeeded() {
            captchaVd = "";
            captchaToken = "";
            sending = false;
            dismissSendDialog();
            openCaptchaWebView();
        }

        // Fetches an image captcha; the next send then passes its sc with the typed code.
        @Override
        public void onCaptchaNeeded() {
            sending = false;
            dismissSendDialog();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
            captchaVd = "";
            captchaToken = "";
        }

        // A fresh captcha is fetched because the old one was rejected.
        @Override
        public void onWrongCaptcha() {
            sending = false;
            dismissSendDialog();
            requestCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            captchaVd = "";
            captchaToken = "";
        }
    };

    private void dismissSendDialog() {
        DialogUtils.dismissSafely(activity, dialogTask);
    }

    private final ICaptchaListener captchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int resultKey) {
            captchaRequesting = false;
            showCaptchaError(resultKey);
        }

        @Override
        public void onCaptchaError(int resultKey, int errorType, String message) {}

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaRequesting = false;
            showCaptchaImage(data);
        }
    };

    /**
     * The error type is fixed and the message is empty, so the text comes only from ErrorMessages'
     * mapping of resultKey.
     */
    private void showCaptchaError(int resultKey) {
        MessageHelper.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, 10002, resultKey, ""));
    }

    private void showCaptchaImage(CaptchaData data) {
        // Stored before decoding, so captchaData is non-null even if the image fails to show.
        this.captchaData = data;

        byte[] bytes = data.bytes;

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = 1;
            // decodeByteArray returns null for undecodable bytes; setDensity then throws, the
            // catch swallows it, and no captcha is shown.
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);

            bmp.setDensity(240);
            // The refresh callback fetches a new captcha through the same requestingflag guard.
            view.showCaptcha(bmp, new ActionCallback() {

                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Only resultCode 1 is handled here; the activity then finishes 200 ms later with that
        // code and data unchanged.
        if (requestCode == this.requestCode) {
            if (resultCode == 1) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        activity.finishWithResult(resultCode, data);
                    }
                }, 200);
            }
        }

        // 10000: captcha web view request
        if (requestCode == 10000) {
            // A cancelled captcha leaves the fields empty and sends nothing; on success the
            // immediate sendEmsCode takes the slide branch.
            if (resultCode == Activity.RESULT_OK) {
                captchaToken = data.getStringExtra("token");
                captchaVd = data.getStringExtra("vd");
                sendEmsCode();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read from the bundle given to onCreate.
        Bundle extras = savedInstanceState;
        verifyEmail = extras.getString("qihoo_account_verify_email");
        question = extras.getString("qihoo_account_q");
        answer = extras.getString("qihoo_account_t");
        questionId = extras.getString("qihoo_account_qid");

        headIconSize = extras.getString("user_head_icon_size");
        // Null or empty both fall back to the default.
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = CoreConstant.HeadType.DEFAULT;
        }

        userInfoFields = extras.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        view.setEmail(verifyEmail);
    }

    @Override
    public void onDestroy() {
        // Dialogs and the countdown are cleared before super.onDestroy so none outlive the screen.
        DialogUtils.dismissDialog(dialogTask);
        DialogUtils.dismissDialog(checkTask);

        SmsObserverUtil.clearCountDownTimer();

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setSendEmailSmsListener(new ActionCallback() {

            @Override
            public void call() {
                sendEmsCode();
            }
        });
        view.setOnTitleBarBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.goBack();
            }
        });
        view.setResetEmailListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitEmsCode();
            }
        });
    }

    private final void requestCaptcha() {
        // A click while a fetch is pending is ignored.
        if (captchaRequesting) {
            return;
        }
        captchaRequesting = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    private void sendEmsCode() {
        KeyboardUtils.hideKeyboard(activity);

        // The keyboard is hidden even when the send is skipped.
        if (sending) {
            return;
        }

        if (!emailExists) {
            // In phase two the address is re-read from the view on each send.
            verifyEmail = view.getCurrentEmail();

            if (!InputValidator.checkEmail(activity, verifyEmail)) {
                return;
            }

            if (!verifyEmail.equalsIgnoreCase(lastEmail)) {
                lastEmail = verifyEmail;
                emsToken = null;
            }
        }

        String captchaCode = "";
        // The captcha field is read only after a captcha has been fetched.
        if (captchaData != null) {
            captchaCode = view.getCaptcha();
        }

        String captchaSc = "";
        // sc is sent only with a non-empty typed code; otherwise both stay empty.
        if ((captchaData == null) || TextUtils.isEmpty(captchaCode)) {
            captchaSc = "";
        } else {
            captchaSc = captchaData.sc;
        }

        // Set before the request starts; only emsListener and cancelDialogListener clear it.
        sending = true;
        // 5: send-code dialog type
        dialogTask = DialogManager.getInstance().showLoading(activity, 5,
                cancelDialogListener);

        final EmsCodeRequest.EmsCodeRequestBuilder mEmsRequestBuilder = new EmsCodeRequest.EmsCodeRequestBuilder(activity);
        // The condition follows the phase: account-exists in phase one, not-exist in phase two.
        emsRequest = mEmsRequestBuilder.setAuthKey(ClientAuthKey.getInstance()).setListener(emsListener)
                .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                .setCondition(emailExists
                        ? CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST
                        : CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST).build();
        // Priority is slide tokens, then a stored emsToken, then the image captcha. After one
        // successful send, the slide fields are empty and emsToken is set, so the resend takes the
        // middle branch.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {

            // The address is null in phase one here and in both other branches.
            emsRequest.sendSlideEmsCode(emailExists ? null : verifyEmail, question, answer, captchaVd, captchaToken,
                    "YOUR_CAPTCHA_APP_ID", emsToken);
        } else {
            if (emsToken != null) {
                emsRequest.sendEmsCode(!emailExists ? verifyEmail : null, question, answer, null, null, emsToken);
            } else {
                emsRequest.sendEmsCode(!emailExists ? verifyEmail : null, question, answer, captchaSc, captchaCode, null);
            }
        }
    }

    private final void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        // The url is passed as an empty string.
        intent.putExtra("url", "");
        intent.putExtra("Q", question);
        intent.putExtra("T", answer);
        intent.putExtra("qid", questionId);
        // Started through the fragment so the result reaches this presenter's onActivityResult
        // with code 10000.
        activity.startActivityFromFragment(this, intent, 10000);
    }

    private final void submitEmsCode() {
        KeyboardUtils.hideKeyboard(activity);

        // The keyboard is hidden before the view check.
        if (view == null) {
            return;
        }

        // The captcha is checked only when it is visible and has been fetched; otherwise it does
        // not block submission.
        if (view.isCaptchaVisiable()) {
            String captchaCode = "";
            if (captchaData != null) {
                captchaCode = view.getCaptcha();
            }

            if (captchaData != null
                    && !EmptyInputChecker.checkImageCaptcha(activity, captchaCode)) {

                return;
            }
        }

        String emailCode = view.getEmailSmsCode();
        // An empty email code stops the submission, and EmptyInputChecker handles the message.
        if (!EmptyInputChecker.checkEmailCode(activity, emailCode)) {
            return;
        }
        
        
        
        if(emailExists){
            // 原来有邮箱，需要校验验证码换取token
            final SettingCheckSecWay.CheckSecWayRequest requestBuild = new SettingCheckSecWay.CheckSecWayRequest(activity);
            // Phase one checks only the code, using the fixed scene strings "modifyLoginEmail" and
            // "loginEmail".
            requestBuild.setCallback(checkSecWayListener).build().checkSecWays(question, answer,
                    "modifyLoginEmail", "loginEmail", emailCode);
        }else{
            // The address is re-read and re-validated here, and this value, not verifyEmail, is
            // sent to modifyEmail.
            final String verify_email = view.getCurrentEmail();
            if (!InputValidator.checkEmail(activity, verify_email)) {
                return;
            }
            final SettingModifyEmail.ModifyEmailRequest requestBuild = new SettingModifyEmail.ModifyEmailRequest(activity);
            requestBuild.setCallback(modifyEmailListener).build()
                    .modifyEmail(question, answer, verify_email, emailCode);
        }
        
        
    }
}
