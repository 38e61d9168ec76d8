/*
 * Sends an email verification code for login and sends the user to the next step based on the
 * result. Once onStart runs, the view's send action calls sendEmsCode, which checks the email,
 * shows a loading dialog and sends through a lazily built EmsCodeRequest. senderCallback handles
 * the reply: a slide captcha opens a web activity whose result comes back through onActivityResult
 * and triggers a new send; an image captcha or wrong captcha shows the captcha view; success opens
 * the code-entry view. onCreate must run first, because it loads the listener, qid, Q and T from
 * the arguments.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import dialog.CancelableDialog;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import views.EmailEmsView;

/**
 * 邮箱电子码验证
 */
public class EmsEmailPresenter extends BasePresenter<EmailEmsView> {
    /**
     * Loading dialog shown for each send; it is closed by stopSending, onPause or its own dismiss
     * listener.
     */
    private CancelableDialog dialog;
    /**
     * Built on the first send and reused afterwards, always reporting to senderCallback.
     */
    private EmsCodeRequest emsSender;
    private IAccountListener accountListener;
    /**
     * Email used by the previous send; comparing against it decides whether sendKey still applies.
     */
    private String lastEmail = "";
    /**
     * captchaToken and verifyData are filled only by a successful slide captcha result in
     * onActivityResult.
     */
    private String captchaToken;
    private String verifyData;
    /**
     * captchaQ, captchaT and qid come from the onCreate arguments and are passed to the captcha
     * web page.
     */
    private String captchaQ;
    private String captchaT;
    private String qid;

    private boolean sending = false;
    /**
     * verifyToken from the last successful send; it goes with slide-captcha sends and into the
     * code-entry screen's arguments.
     */
    private String sendKey = null;

    private void stopSending() {
        sending = false;
        DialogUtils.dismissSafely(activity, dialog);
    }

    private void sendEmsCode() {
        if (view != null && !sending) {
            String email = view.getEmail();
            // If the address is rejected, the method returns before any dialog is shown or request
            // is made.
            if (!InputValidator.checkEmail(activity, email)) {
                return;
            }
            dialog = DialogManager.getInstance().showLoading(activity,
                    5, dialogListener);
            if (emsSender == null) {
                emsSender = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                        .setAuthKey(ClientAuthKey.getInstance())
                        .setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                        .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                        .setListener(senderCallback).build();
            }
            // a new email invalidates the previous send key
            if (TextUtils.isEmpty(lastEmail) || !email.equals(lastEmail)) {
                lastEmail = email;
                sendKey = null;
            }
            // On a first attempt there is no token, so a plain send goes out with null extras.
            // After the slide captcha returns "token" and "vd", the next call sends those two
            // values plus sendKey instead.
            if (TextUtils.isEmpty(captchaToken) || TextUtils.isEmpty(verifyData) ||
                    TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
                emsSender.sendEmsCode(email, null, null, null, null, null);
            } else {
                emsSender.sendSlideEmsCode(email, null, null, verifyData, captchaToken,
                        "YOUR_CAPTCHA_APP_ID", sendKey);
            }
        }
    }

    private final void openCaptchaWeb() {
        Intent i = new Intent(activity, CaptchaWebViewActivity.class);
        i.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        i.putExtra("url", "");
        i.putExtra("Q", captchaQ);
        i.putExtra("T", captchaT);
        i.putExtra("qid", qid);
        // Request code 10000 must match the check in onActivityResult, or the captcha result is
        // ignored.
        activity.startActivityFromFragment(this, i, 10000);
    }

    private void showCaptchaVerify(String phone) {
        // The phone argument here carries the email read from the view; voice verification is
        // switched off for this mode.
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.LOGIN, phone);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        view.showCaptchaView(bundle);
    }

    private void showEmsVerify(String phone) {
        // sendKey was just set in onSuccess, so the code-entry screen gets the current send's
        // token.
        Bundle bundle = EmsVerifyPresenter.buildArguments(SmsVerifyTag.LOGIN, phone, sendKey);
        view.showEMSView(bundle);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the captcha request stores the token and verify data, then sends
        // again straight away.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendEmsCode();
        }
    }

    @Override
    public void onCreate(Bundle intent) {
        super.onCreate(intent);
        QHStatManager.getInstance().onPageStart("login_ems_page");
        try {
            // A missing or wrongly typed listener is caught and leaves accountListener null, so
            // errors are then only shown as messages.
            accountListener = (IAccountListener) intent.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }
        qid = intent.getString("qihoo_account_qid");
        captchaQ = intent.getString("qihoo_account_q");
        captchaT = intent.getString("qihoo_account_t");
    }

    @Override
    public void onPause() {
        // Closing the dialog here keeps it from outliving the paused page.
        DialogUtils.dismissDialog(dialog);
        super.onPause();
        QHStatManager.getInstance().onPageEnd("login_ems_page");
    }

    @Override
    public void onStart() {
        // The send action is re-registered on every onStart.
        view.setSendEmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmsCode();
            }
        });
    }

    private final CancelableDialog.DialogDismissListener dialogListener = new CancelableDialog
            .DialogDismissListener() {
        @Override
        public void onDismiss(Dialog cancelableDialog) {
            // Cancelling the loading dialog clears the sending flag as well as closing it.
            sending = false;
            cancelableDialog.dismiss();
        }
    };

    /**
     * Each branch calls stopSending first, so the loading dialog is gone before the next screen or
     * message appears.
     */
    private final EmsCodeRequest.EmsCallback senderCallback = new EmsCodeRequest.EmsCallback() {
        @Override
        public void onSlideCaptchaNeeded() {
            stopSending();
            openCaptchaWeb();
        }

        @Override
        public void onSuccess(EmsSendResult result) {
            stopSending();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string
                            .qihoo_accounts_toast_ems_send_success));
            // Stored before showEmsVerify, because that method builds its arguments from sendKey.
            sendKey = result.verifyToken;
            showEmsVerify(view.getEmail());
        }

        @Override
        public void onError(int code, int subCode, String msg) {
            stopSending();
            // The host listener hears about the error before the message is shown.
            if (accountListener != null) {
                accountListener.handleLoginError(code, subCode, msg);
            }
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, code, subCode, msg));
        }
        @Override
        public void onWrongCaptcha() {
            stopSending();
            showCaptchaVerify(view.getEmail());
        }

        @Override
        public void onCaptchaNeeded() {
            stopSending();
            showCaptchaVerify(view.getEmail());
        }
    };
}
