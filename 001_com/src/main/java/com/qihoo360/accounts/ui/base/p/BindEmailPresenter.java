/*
 * Runs a screen that binds an email address to an account. onStart wires the view's send-code,
 * back and bind buttons. sendEmsCode asks the server to email a verification code, and
 * submitBindEmail sends that code back to bind the address. The q and t tokens and the qid read in
 * onCreate are reused by every request. emsCallback reacts to the send result by loading an image
 * captcha into the view or by opening a web captcha activity, whose result in onActivityResult
 * triggers another send. The sendingEms and captchaLoading flags stop a second request from
 * starting while one is pending. A successful bind finishes the activity with the new tokens and
 * the email.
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
import android.util.DisplayMetrics;
import android.view.View;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;
import com.qihoo360.accounts.ui.base.settings.SettingBindEmail;

import java.util.HashMap;
import java.util.Map;

import dialog.CancelableDialog;

import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import app.style.StyleResolver;
import views.BindEmailView;

public class BindEmailPresenter extends BasePresenter<BindEmailView> {

    private String qToken;
    private String tToken;
    private String qid;

    private CancelableDialog bindDialog;

    private String userHeadIconSize;
    private String userInfoFields;

    /**
     * Set each time a code is sent, and returned as the login email when the bind succeeds;
     * submitBindEmail re-reads the address from the view for the bind call itself.
     */
    private String currentEmail;// bind/get code

    /**
     * Only compared in onActivityResult, where a result code of 1 finishes this activity with the
     * same result and data.
     */
    final private int requestCodeCaptcha = 241;
    private EmsCodeRequest sendEmsRequest;
    private CancelableDialog emailLoadingDialog;
    /**
     * Set just before a send and cleared by every emsCallback branch and by dismissing the loading
     * dialog, so a cancelled send can be retried.
     */
    private boolean sendingEms = false;

    private String captchaToken;
    private String verifyCode;
    /**
     * Non-null once an image captcha has been shown; after that, the typed captcha and its sc go
     * out with each plain send.
     */
    private CaptchaData captchaData = null;
    private boolean captchaLoading = false;

    /**
     * Together with emsToken this lets a repeat send to the same address, compared
     * case-insensitively, reuse the verifyToken from the last successful send instead of captcha
     * fields.
     */
    private String lastEmail = "";
    private IAccountListener accountListener;
    private String emsToken = null;

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == requestCodeCaptcha) {
            if (resultCode == 1) {
                // The finish is posted 200 ms later rather than run inside the result callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finishWithResult(resultCode, data);
                    }
                }, 200);
            }
        }
        // 10000 is the request code openCaptchaWebView uses; on RESULT_OK the returned token and
        // vd are stored, and the retried send then takes the slide-captcha branch.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                captchaToken = data.getStringExtra("token");
                verifyCode = data.getStringExtra("vd");
                sendEmsCode();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState;

        // Any failure reading or casting the listener leaves it null rather than aborting
        // onCreate.
        try {
            accountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }

        qToken = bundle.getString("qihoo_account_q");
        tToken = bundle.getString("qihoo_account_t");
        qid = bundle.getString("qihoo_account_qid");

        // An empty or missing icon size or field list falls back to the CoreConstant defaults.
        userHeadIconSize = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(userHeadIconSize)) {
            userHeadIconSize = CoreConstant.HeadType.DEFAULT;
        }
        userInfoFields = bundle.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

    }

    @Override
    public void onDestroy() {

        // Both loading dialogs and the code countdown timer are released so none of them outlives
        // the screen.
        DialogUtils.dismissDialog(emailLoadingDialog);
        SmsObserverUtil.clearCountDownTimer();
        DialogUtils.dismissSafely(activity, bindDialog);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        view.setSendEmailSmsListener(new ActionCallback() {

            @Override
            public void call() {
                sendEmsCode();
                QHStatManager.getInstance().onEvent("bindEmail_getSms_button");
            }
        });

        view.setOnTitleBarBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }

        });

        view.setBindEmailListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitBindEmail();
            }
        });
    }

    /**
     * Only dismisses the bind loading dialog; the bind button stays disabled until
     * bindEmailCallback reports an error or success.
     */
    private final CancelableDialog.DialogDismissListener closeDialogCallback = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
        }

    };

    private void cancelRequest() {
        DialogUtils.dismissSafely(activity, emailLoadingDialog);
    }

    /**
     * Validation runs in a fixed order (image captcha, email code, email address) and stops at the
     * first failing check. The captcha check applies only when the view shows a captcha and one
     * has been loaded.
     */
    private final void submitBindEmail() {
        KeyboardUtils.hideKeyboard(activity);
        if (view == null) {
            return;
        }

        String captchaCode = "";
        if (view.isCaptchaVisiable()) {
            if (captchaData != null) {
                captchaCode = view.getCaptcha();
            }
            if (captchaData != null) {
                if (!EmptyInputChecker.checkImageCaptcha(activity, captchaCode)) {
                    return;
                }
            }
        }

        String emailSmsCode = view.getEmailSmsCode();
        if (!EmptyInputChecker.checkEmailCode(activity, emailSmsCode)) {
            return;
        }

        String email = view.getCurrentEmail();
        if (!InputValidator.checkEmail(activity, email)) {
            return;
        }
        // The button is disabled here and re-enabled only in bindEmailCallback.onError or
        // onSuccess, which blocks double submits.
        view.setBtnEnable(false);
        new SettingBindEmail.BindEmailBuilder(activity).setCallback(bindEmailCallback).build().bindEmail(qToken, tToken, email, emailSmsCode);
    }

    /**
     * Both handled outcomes clear captchaLoading, so loadCaptcha can run again after the image
     * arrives or fails.
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int error) {
            captchaLoading = false;
            showCaptchaError(error);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaLoading = false;
            showCaptcha(data);
        }

        @Override
        public void onCaptchaError(int accountCode, int errorCode, String errorMsg) {
        }

    };

    /**
     * Repeated calls are dropped while a captcha request is in flight.
     */
    private final void loadCaptcha() {
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    private final void showCaptchaError(int error) {
        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, 10002, error, ""));
    }

    /**
     * captchaData is stored before decoding, so later sends carry its sc even if the image cannot
     * be shown. The bytes decode at full size as ARGB_8888, and the view's refresh action fetches
     * a new captcha.
     */
    private final void showCaptcha(final CaptchaData captchaData) {
        BindEmailPresenter.this.captchaData = captchaData;
        byte[] bytes = captchaData.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            view.showCaptcha(bitmap, new ActionCallback() {

                @Override
                public void call() {
                    loadCaptcha();
                }
            });
        } catch (Throwable tr) {
        }
    }

    /**
     * Chooses one of three send paths: slide captcha if a web captcha result is pending, otherwise
     * the saved emsToken, otherwise the image captcha fields.
     */
    private void sendEmsCode() {
        KeyboardUtils.hideKeyboard(activity);
        if (sendingEms) {
            return;
        }
        currentEmail = view.getCurrentEmail();
        if (!InputValidator.checkEmail(activity, currentEmail)) {
            return;
        }
        String inputCaptcha = "";
        String sc = "";
        if (captchaData != null)
            inputCaptcha = view.getCaptcha();

        // sc is sent only alongside a typed captcha; with no captcha loaded or nothing typed, both
        // values stay empty strings.
        if (captchaData != null && !TextUtils.isEmpty(inputCaptcha)) {
            sc = captchaData.sc;
        }
        sendingEms = true;
        // Dismissing this dialog runs loadingCloseCallback, which clears sendingEms.
        emailLoadingDialog = DialogManager.getInstance().showLoading(activity, 5, loadingCloseCallback);
        // The request is built once and reused for every later send.
        if (sendEmsRequest == null) {
            sendEmsRequest = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setListener(emsCallback)
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setCondition(CoreConstant.EmsCondition.CONDITION_ACCOUNT_NOT_EXIST).build();
        }

        // a new address invalidates the token of the previous send
        if (!currentEmail.equalsIgnoreCase(lastEmail)) {
            lastEmail = currentEmail;
            emsToken = null;
        }
        // Only a completed web captcha (token and vd both set) takes this path. The stored
        // captchaToken and verifyCode are cleared once sent, so they serve a single send.
        if (!TextUtils.isEmpty(captchaToken) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            sendEmsRequest.sendSlideEmsCode(currentEmail, qToken, tToken, verifyCode, captchaToken, "YOUR_APP_ID", emsToken);
            captchaToken = null;
            verifyCode = null;
        } else if (emsToken != null) {
            sendEmsRequest.sendEmsCode(currentEmail, qToken, tToken, null, null, emsToken);
        } else {
            // First send, or first send after the address changed: only the image captcha fields,
            // if any, are passed.
            sendEmsRequest.sendEmsCode(currentEmail, qToken, tToken, sc, inputCaptcha, null);
        }
    }

    private final CancelableDialog.DialogDismissListener loadingCloseCallback = new CancelableDialog.DialogDismissListener() {

        @Override
        public void onDismiss(Dialog dialog) {
            sendingEms = false;
            dialog.dismiss();
        }

    };

    /**
     * Each branch clears sendingEms and closes the loading dialog before reacting, so the user can
     * act again.
     */
    private final EmsCodeRequest.EmsCallback emsCallback = new EmsCodeRequest.EmsCallback() {

        @Override
        public void onError(int accountCode, int errorCode, String errorMsg) {
            sendingEms = false;
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, accountCode, errorCode, errorMsg));
            cancelRequest();
        }

        @Override
        public void onSuccess(EmsSendResult data) {
            sendingEms = false;
            cancelRequest();

            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));

            view.showSendSmsCountDown120s();
            // Kept for the next send to the same address; sendEmsCode clears it when the address
            // changes.
            emsToken = data.verifyToken;
        }

        @Override
        public void onSlideCaptchaNeeded() {
            sendingEms = false;
            cancelRequest();
            // The web captcha's result returns through onActivityResult with request code 10000.
            openCaptchaWebView();
        }

        @Override
        public void onWrongCaptcha() {
            sendingEms = false;
            cancelRequest();
            // A fresh image replaces the rejected one so the user can try again.
            loadCaptcha();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onCaptchaNeeded() {
            sendingEms = false;
            cancelRequest();
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            loadCaptcha();
        }

    };

    /**
     * onStart shows the bind loading dialog. onError and onSuccess both close it and re-enable the
     * button.
     */
    SettingBindEmail.BindEmailCallback bindEmailCallback = new SettingBindEmail.BindEmailCallback() {

        @Override
        public void onError(int accountCode, int errorCode, String errorMsg, RpcResponseInfo resp) {
            DialogUtils.dismissSafely(activity, bindDialog);
            MessageHelper.getInstance().show(activity, errorMsg);
            view.setBtnEnable(true);
            Map<String, String> eventMap = new HashMap<>();
            // The failure event records the error code, the account code and the message in one
            // string.
            eventMap.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + accountCode + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("bindEmail_bindFail_jk", eventMap);
        }

        @Override
        public void onStart() {
            bindDialog = DialogManager.getInstance().showLoading(activity, 17, closeDialogCallback);
        }

        @Override
        public void onSuccess(String Q, String T) {
            DialogUtils.dismissSafely(activity, bindDialog);
            MessageHelper.getInstance().show(activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_setting_toast_bind_success));

            view.setBtnEnable(true);
            Intent intent = new Intent();
            // The caller receives the new tokens under these keys, plus the address that last
            // received a code.
            intent.putExtra("qihoo_accounts_setting_q", Q);
            intent.putExtra("qihoo_accounts_setting_t", T);
            intent.putExtra("qihoo_account_setting_loginemail", currentEmail);
            activity.finishWithResult(Activity.RESULT_OK, intent);

            QHStatManager.getInstance().onEvent("bindEmail_bindSuccess_jk");
        }
    };

    /**
     * Passes the current tokens and the qid to the web captcha activity. Starting it through
     * startActivityFromFragment with code 10000 routes the result back to this presenter's
     * onActivityResult.
     */
    private void openCaptchaWebView() {
        Intent i = new Intent(activity, CaptchaWebViewActivity.class);
        i.putExtra("app_id", "YOUR_APP_ID");
        i.putExtra("url", "");
        i.putExtra("Q", qToken);
        i.putExtra("T", tToken);
        i.putExtra("qid", qid);
        activity.startActivityFromFragment(this, i, 10000);
    }

}
