/*
 * Runs a reset-password-by-email-code screen: it sends a verification code to an email address,
 * then submits a new password together with that code. The view's two action callbacks, wired in
 * onStart, lead to sendEmailSms and submitResetPassword. Each path is guarded by its own flag,
 * shows a loading dialog, and clears both the flag and the dialog in every network callback.
 * Sending picks a slide-captcha, verify-token or image-captcha request from state taken from
 * onCreate arguments, earlier responses and activity results. A successful reset turns the
 * response into a UserTokenInfo and hands it to the listener or the activity.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import java.util.HashMap;
import java.util.Map;

import dialog.CancelableDialog;

import app.style.StyleResolver;

import app.accounts.util.AccountMasker;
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

import views.ResetPasswordEmailSmsView;

public class FindPwdOtherPresenter extends BasePresenter<ResetPasswordEmailSmsView> {
    /**
     * Loading dialog shown while a code request runs; closed by cancelSendSms in every emsCallback
     * branch and again in onDestroy.
     */
    private CancelableDialog sendSmsTask;
    private String headType;
    private String userInfoFields;
    private CancelableDialog resetTask;
    private String captchaUc;
    private String captchaSc;
    /**
     * Token from the last successful send (or from the arguments); while set and no slide captcha
     * is pending, sends reuse it instead of captcha values.
     */
    private String smsVerifyToken;
    private String autoLogin;
    private String accountType;
    private IAccountListener accountListener;
    /**
     * Re-entry guards, set just before a request starts and cleared in every callback and when the
     * loading dialog is dismissed, so cancelling the dialog allows a new attempt.
     */
    private boolean sending = false;
    private boolean resetting = false;

    private Bundle arguments;

    /**
     * Email address that smsVerifyToken belongs to; sendEmailSms drops the token when the current
     * email no longer matches it.
     */
    private String lastEmail;
    private String email;
    private DxInboxContentObserver smsReceiver;
    private String emailSmsCode;
    /**
     * Values from the arguments that are only forwarded to the slide captcha web view.
     */
    private String qid, qValue, captchaVerifyToken;

    /**
     * autoLogin "1" and accountType "user" are sent unchanged with the reset request.
     */
    public FindPwdOtherPresenter() {
        smsVerifyToken = null;
        autoLogin = "1";
        accountType = "user";
        email = "";
        lastEmail = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle must be non-null: only the listener lookup is inside the try, so the
        // getString calls below would throw on a null bundle.
        arguments = savedInstanceState;
        try {
            accountListener = (IAccountListener) savedInstanceState
                    .getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            // A missing or wrong-typed listener falls back to null; notifyLoginSuccess then
            // returns the token to the activity directly.
            accountListener = null;
        }
        headType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }

        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // Image-captcha values passed in by the previous step; used by the plain send branch when
        // no verify token exists.
        captchaUc = savedInstanceState.getString("key.sms.captcha_uc");
        captchaSc = savedInstanceState.getString("key.sms.captcha_sc");
        smsVerifyToken = savedInstanceState.getString("key.sms.vt");
        email = savedInstanceState.getString("key.email", "");
        // Seeding lastEmail with the same address keeps a verify token passed in the arguments
        // valid for the first send.
        lastEmail = email;

        // The countdown starts at once, treating a code as already sent on arrival.
        view.showSendSmsCountDown120s();

        qid = savedInstanceState.getString("qihoo_account_qid");
        qValue = savedInstanceState.getString("qihoo_account_q");
        captchaVerifyToken = savedInstanceState.getString("qihoo_account_t");
    }


    @Override
    public void onDestroy() {
        // Releases both dialogs, the SMS content observer and the shared countdown timer so none
        // of them outlive the screen.
        DialogUtils.dismissDialog(sendSmsTask);
        DialogUtils.dismissDialog(resetTask);
        SmsObserverUtil.unRegisterSmsContent(activity, smsReceiver);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setSendEmailSmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmailSms();
                QHStatManager.getInstance().onEvent("emailRePwdSms_sendCode_button");
            }
        });
        view.setResetPasswordListener(new ActionCallback() {
            @Override
            public void call() {
                submitResetPassword();
                QHStatManager.getInstance().onEvent("mobileRePwdSms_submit_button");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 241 (re)registers the SMS content observer, whatever the
        // result code.
        if (requestCode == 241) {
            registerSmsReceiver();
        }

        // Result of startCaptchaWebView; the returned token and vd are stored and the send is
        // retried, which now takes the slide-captcha branch.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            sendEmailSms();
        }
    }

    private void sendEmailSms() {
        // The keyboard is hidden before the guard, so even an ignored tap closes it.
        KeyboardUtils.hideSoftInput(activity);

        if (sending) {
            return;
        }

        // Validation fails before the flag is set, so nothing has to be undone.
        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }
        sending = true;
        this.sendSmsTask = DialogManager.getInstance().showLoading(activity,
                5, sendingDismissListener);
        // The request object is built once and reused; all its results arrive in emsCallback.
        if (smsSender == null) {
            smsSender = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_EXIST)
                    .setListener(emsCallback)
                    .build();
        }
        if (!email.equalsIgnoreCase(lastEmail)) {
            lastEmail = email;
            smsVerifyToken = null;
        }

        // Priority order: fresh slide-captcha values first, then a verify token from an earlier
        // send, then the image-captcha values, which may be null.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(captchaVd) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            smsSender.sendSlideEmsCode(email, null, null, captchaVd, captchaToken, "YOUR_APP_ID", smsVerifyToken);
        } else if (smsVerifyToken != null) {
            smsSender.sendEmsCode(email, null, null, null, null, smsVerifyToken);
        } else {
            smsSender.sendEmsCode(email, null, null, captchaSc, captchaUc, null);
        }
    }

    private String captchaToken, captchaVd;
    private EmsCodeRequest smsSender;
    /**
     * Every branch clears sending and closes the loading dialog first. Error, wrong-captcha and
     * success also blank the slide values so a used token is not sent again; the two
     * captcha-needed branches leave them as they are.
     */
    private final EmsCodeRequest.EmsCallback emsCallback = new EmsCodeRequest.EmsCallback() {
        @Override
        public void onWrongCaptcha() {
            sending = false;
            cancelSendSms();
            // A rejected captcha reopens the captcha view for the same email and then shows the
            // error message.
            showCaptchaVerify(email);

            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onError(int msgType, int errorCode, String msg) {
            sending = false;
            MessageHelper.getInstance().show(activity,
                    ErrorMessages.getErrorMessage(activity, msgType, errorCode, msg));
            cancelSendSms();
            captchaVd = "";
            captchaToken = "";
        }

        @Override
        public void onCaptchaNeeded() {
            sending = false;
            cancelSendSms();

            showCaptchaVerify(email);
        }

        @Override
        public void onSlideCaptchaNeeded() {
            sending = false;
            cancelSendSms();

            // The web view reports back through onActivityResult with request code 10000, which
            // retries the send.
            startCaptchaWebView();
        }

        @Override
        public void onSuccess(EmsSendResult result) {
            sending = false;
            cancelSendSms();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            view.showSendSmsCountDown120s();
            // Storing the token makes the next send use the verify-token branch instead of asking
            // for a captcha.
            smsVerifyToken = result.verifyToken;
            captchaVd = "";
            captchaToken = "";
        }

    };
    /**
     * Dismissing the loading dialog releases the send guard even if the request has not answered
     * yet.
     */
    private final CancelableDialog.DialogDismissListener sendingDismissListener = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    private final void startCaptchaWebView() {
        Intent intent = new Intent(this.activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qValue);
        intent.putExtra("T", captchaVerifyToken);
        intent.putExtra("qid", qid);

        // Request code 10000 is the value onActivityResult checks to pick up the captcha token and
        // vd.
        activity.startActivityFromFragment(FindPwdOtherPresenter.this, intent, 10000);
    }

    private void cancelSendSms() {
        DialogUtils.dismissSafely(activity, sendSmsTask);
    }

    /**
     * Checks run in the order email, code, new password; the first failure returns before any
     * dialog or request.
     */
    private final void submitResetPassword() {
        KeyboardUtils.hideSoftInput(activity);

        if (view == null) {
            return;
        }

        if (resetting) {
            return;
        }
        // Stored in a field because requestFindPwd reads emailSmsCode from the field when building
        // its parameters.
        emailSmsCode = view.getEmailSmsCode();
        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }
        if (!EmptyInputChecker.checkEmailCode(activity, emailSmsCode)) {
            return;
        }

        String newPwd = view.getNewPassword();
        if (!PasswordChecker.checkPassword(activity, newPwd)) {
            return;
        }

        // Two network steps follow: CheckPwd validates the new password for this email, and only
        // its success calls requestFindPwd; resetting stays true across both.
        resetting = true;
        resetTask = DialogManager.getInstance().showLoading(activity, 5,
                resetDismissListener);
        CheckPwd checkPwd = new CheckPwd(activity, ClientAuthKey.getInstance(),
                new ICheckPwdListener() {

                    @Override
                    public void onError(int msgType, int errorCode, String msg) {
                        // The check failed, so requestFindPwd never runs; the flag and dialog must
                        // be cleared here.
                        resetting = false;
                        cancelResetLoading();
                        MessageHelper.getInstance().show(activity,
                                ErrorMessages.getErrorMessage(activity, msgType, errorCode, msg));
                    }

                    @Override
                    public void onSuccess() {
                        requestFindPwd(newPwd, emailSmsCode);
                    }
                });

        checkPwd.check(email, newPwd);
    }

    private final CancelableDialog.DialogDismissListener resetDismissListener =
            new CancelableDialog.DialogDismissListener() {
                @Override
                public void onDismiss(Dialog dialog) {
                    // Cancelling the reset dialog clears the guard so submit can be pressed again.
                    dialog.dismiss();
                    resetting = false;
                }
            };

    public final void cancelResetLoading() {
        DialogUtils.dismissSafely(activity, resetTask);
    }

    /**
     * Both outcomes clear the guard and dialog before handling the result; failures are logged
     * with code, type and message.
     */
    private final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int msgType, int errorCode, String pureMsg,
                               RpcResponseInfo responseInfo) {
            resetting = false;
            cancelResetLoading();
            showError(msgType, errorCode, pureMsg);
            Map<String, String> map = new HashMap<>();
            map.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + msgType + ",errorMsg=" + pureMsg);
            QHStatManager.getInstance().onEvent("emailRePwdSms_submitFail_jk", map);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo responseInfo) {
            resetting = false;
            cancelResetLoading();
            handleFindPwdResult(responseInfo);
            QHStatManager.getInstance().onEvent("emailRePwdSms_submitSuccess_jk");
        }
    };

    /**
     * Sends the account, the stored email code and the new password as an MD5 digest, plus the
     * auto-login, head size and field options chosen in onCreate.
     */
    private void requestFindPwd(final String password, final String code) {
        new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener)
                .request(ApiMethodConstant.FIND_ACCOUNT_PWD, new HashMap<String, String>() {
                    {
                        put("account", email);
                        put("emailcode", emailSmsCode);
                        put("findWay", "8");
                        put("newpwd", MD5Util.getMD5code(password));
                        put("autoLogin", autoLogin);
                        put("head_type", headType);
                        put("fields", userInfoFields);
                    }
                }, null, null, null, accountType);
    }

    /**
     * A null token from parseTokenInfo makes notifyLoginSuccess do nothing, leaving the user on
     * this screen.
     */
    private void handleFindPwdResult(RpcResponseInfo responseInfo) {
        UserTokenInfo userTokenInfo = parseTokenInfo(email, responseInfo);
        notifyLoginSuccess(userTokenInfo);
    }

    private void notifyLoginSuccess(UserTokenInfo userTokenInfo) {
        if (userTokenInfo == null) {
            return;
        }

        // The listener may take over; when its handleLoginSuccess returns true, the activity is
        // not given the token.
        if (accountListener != null &&
                accountListener.handleLoginSuccess(activity, userTokenInfo)) {
            return;
        }

        activity.returnUserToken(userTokenInfo);
    }

    private UserTokenInfo parseTokenInfo(final String username,
                                         RpcResponseInfo responseInfo) {
        // A response without a JSON object yields no token and closes the reset dialog.
        if (responseInfo.getJsonObject() == null) {
            DialogUtils.dismissSafely(activity, resetTask);
            return null;
        }
        UserJsonInfo info = new UserJsonInfo("user");
        info.from(responseInfo.getOriginalData());
        info.updateUserCookie(responseInfo.getCookies());
        // The token's display name is the masked form of the email, not the raw address.
        return info.toUserTokenInfo(AccountMasker.maskEmail(username));
    }

    private final void showError(int msgType, int errorCode, String pureMsg) {
        MessageHelper.getInstance().show(activity,
                ErrorMessages.getErrorMessage(activity, msgType, errorCode, pureMsg));
    }

    private void showCaptchaVerify(String email) {
        // Captcha view set up for the find-password email flow, with voice codes turned off.
        Bundle args = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.FINDPWD, email);
        args.putBoolean("key.source.verify", true);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.FINDPASEMAIL.name());
        view.showCaptchaView(args);
    }

    private void registerSmsReceiver() {
        // The previous observer is removed first so at most one is registered at a time; the
        // countdown then restarts.
        SmsObserverUtil.unRegisterSmsContent(activity, smsReceiver);
        // 注册短信广播接收器
        smsReceiver = SmsObserverUtil.getSmsContent(activity,
                new DxInboxContentObserver.OnFillSmsCodeListener() {
                    @Override
                    public void fillSmsCode(String smsCode) {
                        ResetPasswordEmailSmsView currentView = view;
                    }
                });
        view.showSendSmsCountDown120s();
    }
}
