/*
 * Drives the email step of password recovery: the user enters an address, sendEmsRequest validates
 * it, shows a loading dialog and sends through an EmsCodeRequest built on first use. Unlike the
 * phone step, no account check comes first. emsListener opens the verify view, an in-view captcha
 * or a captcha web activity whose token and vd return through onActivityResult and trigger another
 * send. Every listener callback clears token and verifyData, so each captcha result is used for
 * one send only. The `sending` flag blocks overlapping requests until a callback or a cancelled
 * dialog clears it.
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
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import app.style.StyleResolver;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

import views.OtherWaysEmailView;

import dialog.CancelableDialog;

public class FindPwdOtherInputPresenter extends BasePresenter<OtherWaysEmailView> {

    private CancelableDialog mLoadingHandler;
    private final int REQUEST_CODE = 241;

    private boolean sending = false;
    private EmsCodeRequest emsRequest;
    /**
     * Address that emsTicket belongs to; compared without regard to case.
     */
    private String mCurrentEmail = "";
    private String emsTicket = null;
    private Bundle mFragmentData;
    private String verifyData;
    private String token;
    private String qid;
    private String qParam;
    private String tParam;
    /**
     * Address from the latest send attempt, saved before validation; callbacks use it to open the
     * verify and captcha views.
     */
    private String email;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 matches startCaptchaWebView; the stored token and vd make the retried
        // send use sendSlideEmsCode.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");
            sendEmsRequest();
        }
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        this.mFragmentData = args;
        // args is read directly, so onCreate expects a non-null bundle.
        qid = args.getString("qihoo_account_qid");
        qParam = args.getString("qihoo_account_q");
        tParam = args.getString("qihoo_account_t");

    }

    @Override
    public void onDestroy() {
        DialogUtils.dismissDialog(mLoadingHandler);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        view.setSendEmailSmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmsRequest();
                QHStatManager.getInstance().onEvent("emailRePwd_getSms_button");
            }
        });
        view.setOtherWaysAction(new ActionCallback() {
            @Override
            public void call() {
                openOtherWays();
                QHStatManager.getInstance().onEvent("emailRePwd_mobileReset_button");
            }
        });
    }

    /**
     * When the user cancels the loading dialog, the flag is cleared so the send button works
     * again; the pending request is not cancelled.
     */
    private final CancelableDialog.DialogDismissListener dismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    private final EmsCodeRequest.EmsCallback emsListener = new EmsCodeRequest.EmsCallback() {

        @Override
        public void onSuccess(EmsSendResult result) {
            sending = false;
            dismissLoading();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity,R.string.qihoo_accounts_toast_ems_send_success));
            // The ticket from verifyToken is kept for later sends to the same address.
            emsTicket = result.verifyToken;
            showEmailVerify(email);
            verifyData = "";
            token = "";
        }

        @Override
        public void onSlideCaptchaNeeded() {
            // The old captcha result is cleared before the web activity opens, so only its new
            // result can trigger the captcha send form.
            verifyData = "";
            token = "";
            sending = false;
            dismissLoading();
            startCaptchaWebView();
        }

        @Override
        public void onCaptchaNeeded() {
            sending = false;
            dismissLoading();
            showEmailCaptcha(email);
            verifyData = "";
            token = "";
        }

        @Override
        public void onError(int stage, int error, String message) {
            sending = false;
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, stage, error, message));
            dismissLoading();
            verifyData = "";
            token = "";
        }

        @Override
        public void onWrongCaptcha() {
            sending = false;
            dismissLoading();
            showEmailCaptcha(email);
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity,R.string.qihoo_accounts_login_error_captcha));
            verifyData = "";
            token = "";
        }
    };

    /**
     * Same order as the phone step: hide the keyboard, drop the tap if a send is pending,
     * validate, then set the flag and show the dialog before any network call.
     */
    private void sendEmsRequest() {
        KeyboardUtils.hideKeyboard(activity);
        if (sending) {
            return;
        }
        final String emailName = view.getEmail();
        email = emailName;

        if (!InputValidator.checkEmail(activity, emailName)) {
            return;
        }

        sending = true;
        mLoadingHandler = DialogManager.getInstance().showLoading(activity, 5,
                dismissListener);
        if (emsRequest == null) {
            // Built once and reused, so its API method, condition and listener stay fixed for the
            // presenter's lifetime.
            emsRequest = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setListener(emsListener).build();
        }

        // A new address invalidates the ticket of the previous one
        if (!emailName.equalsIgnoreCase(mCurrentEmail)) {
            mCurrentEmail = emailName;
            emsTicket = null;
        }
        // The branches run in order of preference: the captcha result plus any ticket first, then
        // the ticket alone, then a plain send.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyData)
                && !TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            emsRequest.sendSlideEmsCode(email, null, null, verifyData, token, "YOUR_CAPTCHA_APP_ID", emsTicket);
        } else if (emsTicket != null) {
            emsRequest.sendEmsCode(email, null, null, null, null, emsTicket);
        } else {
            emsRequest.sendEmsCode(email, null, null, null, null, null);
        }
    }

    private final void startCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qParam);
        intent.putExtra("T", tParam);
        intent.putExtra("qid", qid);
        // Its result returns to onActivityResult with request code 10000, carrying token and vd.
        activity.startActivityFromFragment(this, intent, 10000);
    }

    private void showEmailCaptcha(String mail) {
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.FINDPWD, mail);
        // The captcha screen opens with voice codes turned off and the FINDPASEMAIL verify mode.
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
        view.showCaptchaView(args);
    }

    private void showEmailVerify(String mail) {
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.FINDPWD, mail);
        view.showVerifyView(args);
    }

    private void dismissLoading() {
        DialogUtils.dismissSafely(activity, mLoadingHandler);
    }

    private void openOtherWays() {
        // Switches to the phone step and passes the same creation args.
        navigateTo("qihoo_account_find_pwd_input", mFragmentData);
    }
}
