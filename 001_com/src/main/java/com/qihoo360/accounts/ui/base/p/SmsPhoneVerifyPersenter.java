/*
 * Drives the screen where a user logs in with a phone number and an SMS code, and can be asked for
 * an image captcha or a web captcha. onCreate reads the number and options from the Bundle and
 * sends the first SMS automatically when the number is complete. onStart connects the view's send
 * and login buttons to sendSmsCode and submitLogin. Send failures fetch a captcha image, and a
 * successful send starts the SMS reader and the countdown. Login results go through
 * SmsLoginHandler, which calls back onLoginSuccess or onLoginError. The flags sending, loggingIn
 * and fetchingCaptcha each block a second request of their kind until the callback clears them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qihoo360.accounts.api.auth.CaptchaRequest;
import com.qihoo360.accounts.api.auth.PhoneLoginRequest;
import com.qihoo360.accounts.api.auth.SmsSender;
import com.qihoo360.accounts.api.auth.callback.CaptchaListener;
import com.qihoo360.accounts.api.auth.callback.LoginCallback;
import com.qihoo360.accounts.api.auth.callback.SmsSendListener;
import com.qihoo360.accounts.api.auth.common.ApiConfig;
import com.qihoo360.accounts.api.auth.common.result.SmsSendResult;
import com.qihoo360.accounts.api.auth.model.CaptchaInfo;
import com.qihoo360.accounts.api.auth.model.LoginResult;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.activity.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.resource.ResourceUtils;
import com.qihoo360.accounts.ui.base.utils.DialogManager;
import com.qihoo360.accounts.ui.base.utils.DialogUtils;
import com.qihoo360.accounts.ui.base.utils.ErrorUtils;
import com.qihoo360.accounts.ui.base.utils.KeyboardUtils;
import com.qihoo360.accounts.ui.base.utils.PhoneNumberChecker;
import com.qihoo360.accounts.ui.base.utils.SmsCodeReader;
import com.qihoo360.accounts.ui.base.utils.SmsReceiverManager;
import com.qihoo360.accounts.ui.base.utils.StringHasher;
import com.qihoo360.accounts.ui.base.utils.ToastManager;
import com.qihoo360.accounts.ui.base.utils.VerifyCodeChecker;
import com.qihoo360.accounts.ui.base.view.SmsVerifyView;
import com.qihoo360.accounts.ui.base.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 手机号短信验证登录界面的逻辑
 */
public class SmsPhoneVerifyPersenter extends BasePresenter<SmsVerifyView> implements SmsLoginHandler.Callback {

    /** 是否正在发送登录请求 */
    private boolean loggingIn;

    /** 发送验证码的对象 */
    private SmsSender smsSender = null;

    /** 是否正在发送短信验证码 */
    private boolean sending = false;

    /** 是否正在获取验证码图片 */
    private boolean fetchingCaptcha = false;

    /** 记录图片验证码信息 */
    private CaptchaInfo captchaInfo = null;

    /** 校验phone时，是用+86还是现在的+886的正则 */
    private static final String PHONE_86_REGEX = "\\s*[0-9]{5,15}";

    /**
     * Both patterns accept optional leading whitespace followed by 5 to 15 digits, so an 11-digit
     * number such as "12345678901" passes and a 4-digit one fails.
     */
    private static final String PHONE_886_REGEX = "\\s*[0-9]{5,15}";

    /**
     * This default is used until onCreate picks a pattern from the country code.
     */
    private String phoneRegex = PHONE_886_REGEX;

    /** 图片验证码页面返回的token */
    private String token;

    /** 图片验证码页面返回的vd */
    private String verifyDigest;

    /** 在发送验证码成功后，服务器返回一个标识本次发送过程的token */
    private String sendToken;

    /** 记录上一次发送的手机号，便于判断该变更 */
    private String lastPhone = "";

    /** 记录手机号、国家代码 */
    private String countryCode;
    /**
     * Holds the number without its country code. Requests, the view and the account key all use
     * countryCode + mobile.
     */
    private String mobile;

    /** 是否启用语音验证码 */
    private boolean voiceCodeEnabled = false;

    /**
     * onCreate fills these from the Bundle, falling back to "s", "bool" and a fixed field list.
     * They are forwarded unchanged to every PhoneLoginRequest.
     */
    private String headIconSize;
    private String loginSecType;
    private String userInfoFields;

    /** 外部传入的登录回调 */
    private IAccountListener accountListener;

    /** 发送短信过程中显示的进度对话框 */
    private LoadingDialog sendDialog;

    /** 登录过程中显示的进度对话框 */
    private LoadingDialog verifyDialog = null;

    /** 处理登录逻辑的对象 */
    private SmsLoginHandler loginHandler;

    /** 用于接收短信验证码的对象 */
    private SmsCodeReader smsCodeReceiver;

    /**
     * These are read in onCreate and passed to the web captcha page as the "qid", "Q" and "T"
     * extras.
     */
    private String qid;
    private String extraQ;
    private String extraT;

    /** 发送短信对话框被取消时的回调 */
    private final LoadingDialog.DismissListener sendDialogListener = new LoadingDialog.DismissListener() {
        // Cancelling the send dialog clears sending so the send button works again, even if the
        // request's callback has not arrived yet.
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every branch first clears sending and closes the send dialog, so a failed or finished send
     * never leaves the button blocked.
     */
    private final SmsSendListener smsSendCallback = new SmsSendListener() {

        @Override
        public void onSmsSendError(final int errorType, final int errorCode, final String message) {
            sending = false;
            dismissSendDialog();
            // A non-network failure fetches a new captcha image only when no vd has come back from
            // the web captcha page.
            if (!ErrorUtils.isNetworkError(errorCode) && TextUtils.isEmpty(verifyDigest)) {
                requestCaptcha();
            }
            ToastManager.getInstance().show(activity,
                    ErrorUtils.formatError(activity, errorType, errorCode, message));
        }

        @Override
        public void onCaptchaError() {
            sending = false;
            dismissSendDialog();
            requestCaptcha();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_login_error_captcha));
        }

        @Override
        public void onCaptchaRequired() {
            sending = false;
            dismissSendDialog();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
        }

        // Success clears captchaInfo, so the next send or login no longer checks captcha input.
        @Override
        public void onSmsSendSuccess(SmsSendResult result) {
            sending = false;
            dismissSendDialog();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_toast_sms_send_success));
            // 短信发送成功
            sendToken = result.token;
            captchaInfo = null;
            startSmsCountDown();
        }

        @Override
        public void onCaptchaExpired() {
            sending = false;
            dismissSendDialog();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
        }
    };

    /**
     * fetchingCaptcha is cleared on both outcomes, so the refresh action can request again.
     */
    private final CaptchaListener captchaCallback = new CaptchaListener() {

        @Override
        public void onCaptchaSuccess(CaptchaInfo result) {
            fetchingCaptcha = false;
            showCaptchaImage(result);
        }

        @Override
        public void onCaptchaError(int errorCode) {
            fetchingCaptcha = false;
            showCaptchaError(errorCode);
        }
    };

    /**
     * Every branch that ends an attempt clears token and verifyDigest. The next submit then takes
     * the plain login path unless the web captcha page supplies new values.
     */
    private final LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onCaptchaRequired() {
            loggingIn = false;
            dismissVerifyDialog();
            requestCaptcha();
            token = "";
            verifyDigest = "";
        }

        @Override
        public void onAccountException(int errorCode, String errorMsg, JSONObject extraDataJson) {
        }

        @Override
        public void onLoginPrompt(String errorName, String errorDesc) {
        }

        @Override
        public void onCaptchaError() {
            loggingIn = false;
            dismissVerifyDialog();
            requestCaptcha();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_login_error_captcha));
            token = "";
            verifyDigest = "";
        }

        @Override
        public void onLoginError(int errorType, int errorCode, String message, JSONObject extraDataJson) {
            loggingIn = false;
            dismissVerifyDialog();
            handleLoginError(errorType, errorCode, message, extraDataJson);
            token = "";
            verifyDigest = "";
        }

        @Override
        public void onLoginSuccess(LoginResult loginResult) {
            loggingIn = false;
            // The account key is a hash of the full number. For example, "+86" and "12345678901"
            // are hashed as "+8612345678901".
            loginResult.accountKey = StringHasher.hash(countryCode + mobile);
            // The handler is created on first success and kept, so that onActivityResult can
            // forward results to it afterwards.
            if (loginHandler == null) {
                loginHandler = new SmsLoginHandler(activity, SmsPhoneVerifyPersenter.this);
            }
            loginHandler.handleLoginResult(loginResult);
            token = "";
            verifyDigest = "";
        }

        // hideLoading resets loggingIn before the web page opens. The page's answer comes back
        // through onActivityResult with request code 10000.
        @Override
        public void onWebCaptchaRequired() {
            token = "";
            verifyDigest = "";
            hideLoading();
            openCaptchaWebView();
        }
    };

    /** 登录对话框被取消时的回调 */
    private final LoadingDialog.DismissListener verifyDialogListener = new LoadingDialog.DismissListener() {
        // Closing the login dialog, by the user or by dismissVerifyDialog, allows another submit.
        @Override
        public void onDismiss(Dialog dialog) {
            loggingIn = false;
        }
    };

    private void dismissVerifyDialog() {
        DialogUtils.dismiss(activity, verifyDialog);
    }

    /**
     * 关闭短信发送显示的提示框
     */
    private void dismissSendDialog() {
        DialogUtils.dismiss(activity, sendDialog);
    }

    /** 请求获得验证码 */
    private final void requestCaptcha() {
        // The method returns early with no activity, and returns early while a fetch is running.
        // captchaCallback clears fetchingCaptcha again.
        if (activity == null) {
            return;
        }
        if (fetchingCaptcha) {
            return;
        }
        fetchingCaptcha = true;
        new CaptchaRequest(activity, ApiConfig.getDefault(), captchaCallback).request();
    }


    /** 登录 */
    private void submitLogin() {
        // The keyboard is hidden before any check, so validation toasts are not covered by it.
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }
        if (loggingIn) {
            return;
        }
        // The protocol checkbox is checked before the phone number. An unchecked box shows a
        // formatted error and stops.
        boolean isProtocolChecked = ((SmsVerifyView) view).isProtocolChecked();
        if (!isProtocolChecked) {
            ToastManager.getInstance().show(activity, ErrorUtils.formatError(activity, 10002, 201010, ""));
            return;
        }
        if (!PhoneNumberChecker.checkPhone(activity, mobile, countryCode, phoneRegex)) {
            return;
        }
        // Without both token and vd this is a normal login, with an image captcha when one is
        // shown. Otherwise the web captcha result is sent with the SMS code.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(verifyDigest) || TextUtils.isEmpty("YOUR_APP_ID")) {
            String captcha = "";
            String captchaId = "";
            // The captcha text is read only while an image captcha is displayed. Its id is sent
            // only when that text is non-empty.
            if (captchaInfo != null) {
                captcha = view.getCaptcha();
            }
            if (captchaInfo != null && !TextUtils.isEmpty(captcha)) {
                captchaId = captchaInfo.captchaId;
            }

            // This check applies only while captchaInfo is set; without a displayed captcha the
            // empty strings are sent.
            if (captchaInfo != null && !VerifyCodeChecker.checkCaptcha(activity, captcha)) {
                return;
            }
            String smsCode = view.getSmsCode();
            if (!VerifyCodeChecker.checkSmsCode(activity, smsCode, voiceCodeEnabled)) {
                return;
            }
            showLoading();
            // showLoading has already set loggingIn, so repeated taps return early until a
            // callback or a dialog dismissal clears it.
            new PhoneLoginRequest(activity, ApiConfig.getDefault(), loginCallback).login(countryCode + mobile, smsCode, captchaId,
                    captcha, headIconSize, loginSecType, userInfoFields);
        } else {
            String smsCode = view.getSmsCode();
            if (!VerifyCodeChecker.checkSmsCode(activity, smsCode, voiceCodeEnabled)) {
                return;
            }
            showLoading();
            // This sends the token and vd received from the web captcha page in place of image
            // captcha fields.
            new PhoneLoginRequest(activity, ApiConfig.getDefault(), loginCallback).loginWithVerifyToken(countryCode + mobile,
                    "", smsCode, verifyDigest, token,
                    "YOUR_APP_ID", false, headIconSize, loginSecType, userInfoFields);
        }
    }

    private void sendSmsCode() {
        // Mirrors submitLogin's guards: no view or a send already in flight means nothing happens.
        KeyboardUtils.hideSoftInput(activity);
        if (view == null) {
            return;
        }

        if (sending) {
            return;
        }

        // The number is captured once, so validation and sending use the same value.
        final String currentPhone = mobile;

        if (!PhoneNumberChecker.checkPhone(activity, currentPhone, countryCode, phoneRegex)) {
            return;
        }
        String captcha = "";
        String captchaId = "";
        if (captchaInfo != null) {
            captcha = view.getCaptcha();
        }

        if (captchaInfo != null && !TextUtils.isEmpty(captcha)) {
            captchaId = captchaInfo.captchaId;
        }

        // An image captcha that is displayed must hold valid text before an SMS is requested.
        if (captchaInfo != null && !VerifyCodeChecker.checkCaptcha(activity, captcha)) {
            return;
        }
        // The flag is set before the dialog appears. The send callback or the dialog's dismissal
        // clears it.
        sending = true;
        sendDialog = DialogManager.getInstance().showLoading(activity,
                5, sendDialogListener);
        // The sender is built on the first send with condition and scene "0", then reused for
        // later sends and resends.
        if (smsSender == null) {
            final SmsSender.Builder smssenderbuilder = new SmsSender.Builder(activity);
            smssenderbuilder.setAuthConfig(ApiConfig.getDefault());
            smssenderbuilder.setCondition("0");
            smssenderbuilder.setScene("0");
            smssenderbuilder.setListener(smsSendCallback);
            smsSender = smssenderbuilder.build();
        }
        // lastPhone starts as "", so the first call always records the number and clears
        // sendToken. Changing the number later also clears it, forcing a fresh send.
        final String currentFinalPhone = countryCode + currentPhone;

        if (!currentFinalPhone.equals(lastPhone)) {
            lastPhone = currentFinalPhone;
            sendToken = null;
        }

        // A stored token from an earlier success for this number means a resend. Otherwise a new
        // send carries any captcha input.
        if (sendToken != null) {
            smsSender.resend(currentFinalPhone, sendToken);
        } else {
            smsSender.send(currentFinalPhone, captchaId, captcha);
        }
    }

    /** 启动图片验证码页面 */
    private final void openCaptchaWebView() {
        // Request code 10000 matches the check in onActivityResult, which reads "token" and "vd"
        // from the result.
        Intent i = new Intent(activity, CaptchaWebViewActivity.class);
        i.putExtra("app_id", "YOUR_APP_ID");
        i.putExtra("url", "");
        i.putExtra("Q", extraQ);
        i.putExtra("T", extraT);
        i.putExtra("qid", qid);
        activity.startActivityFromFragment(this, i, 10000);
    }

    private final void showCaptchaError(int errorCode) {
        ToastManager.getInstance().show(activity, ErrorUtils.formatError(activity, 10002,
                errorCode, ""));
    }

    /** 显示图片验证码 */
    private final void showCaptchaImage(CaptchaInfo result) {
        // captchaInfo is stored before decoding. Its being non-null is what makes sendSmsCode and
        // submitLogin require captcha input.
        this.captchaInfo = result;
        byte[] data = result.imageData;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The image is decoded at full size in ARGB_8888 and marked high density, so it is
            // scaled for the screen when drawn.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            bm.setDensity(DisplayMetrics.DENSITY_HIGH);
            // The refresh action passed to the view simply requests a new captcha.
            view.showCaptcha(bm, new ActionCallback() {

                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable ex) {
        }
    }

    /**
     * 根据错误码和错误信息显示错误消息的气泡提示，外部回调已处理时不再提示。
     *
     * @param errorType 错误的类型
     * @param errorCode 错误的编码
     * @param message 服务器返回的提示
     */
    private final void handleLoginError(final int errorType, final int errorCode, String message, JSONObject errorData) {
        // An external listener that returns true takes over the error, and no toast is shown.
        if (accountListener != null) {
            if (accountListener.handleLoginError(errorType, errorCode, message)) {
                return;
            }
        }
        ToastManager.getInstance().show(activity, ErrorUtils.formatError(activity, errorType, errorCode, message));
    }

    /**
     * 短信发送成功后调用，注册短信监听以填充验证码并开始倒计时
     */
    private void startSmsCountDown() {
        // Any earlier reader is unregistered before a new one is registered, so repeated sends
        // keep a single receiver.
        SmsReceiverManager.unregister(activity, smsCodeReceiver);
        // A code read from an incoming SMS is filled into the view only while the view still
        // exists.
        smsCodeReceiver = SmsReceiverManager.register(activity, new SmsCodeReader.SmsCodeListener() {
            @Override
            public void fillSmsCode(String smscode) {
                if (view != null) {
                    view.fillSmsCode(smscode);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    @Override
    public void showLoading() {
        // Setting loggingIn here is what makes submitLogin ignore taps while the request runs.
        loggingIn = true;
        verifyDialog = DialogManager.getInstance().showLoading(
                activity, 1, verifyDialogListener);
    }

    @Override
    public void onLoginSuccess(LoginResult loginResult) {
        dismissVerifyDialog();
        if (accountListener != null) {
            if (accountListener.handleLoginSuccess(activity, loginResult)) {
                return;
            }
        }
        activity.returnUserToken(loginResult);
    }

    @Override
    public void onLoginError(int errorType, int errorCode, String errorMsg, JSONObject extraDataJson) {
        // A displayed captcha is refreshed, because the shown one cannot be reused after a failed
        // attempt.
        if (captchaInfo != null) {
            requestCaptcha();
        }
        handleLoginError(errorType, errorCode, errorMsg, extraDataJson);
    }

    @Override
    public void hideLoading() {
        // Clears the flag and the dialog together, so a new login can start.
        loggingIn = false;
        dismissVerifyDialog();
    }

    @Override
    public void onLoginPending(LoginResult loginResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            verifyDigest = data.getStringExtra("vd");
            submitLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            accountListener = (IAccountListener) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception ex) {
            accountListener = null;
        }
        voiceCodeEnabled = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        headIconSize = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = "s";
        }
        loginSecType = savedInstanceState.getString("user_login_sec_type");
        if (TextUtils.isEmpty(loginSecType)) {
            loginSecType = "bool";
        }
        userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }
        mobile = savedInstanceState.getString("qihoo_account_verify_mobile");
        countryCode = savedInstanceState.getString("qihoo_account_verify_mobile_country_code");
        // The view shows the number joined with its country code, the same form used for requests.
        view.setPhoneNumber(countryCode + mobile);
        try {
            String mobile = savedInstanceState.getString("qihoo_account_verify_mobile");
            String countryCode = savedInstanceState.getString("qihoo_account_verify_mobile_country_code");
            // Only an exact "+86" selects PHONE_86_REGEX. Any other value, including null, selects
            // PHONE_886_REGEX.
            if (TextUtils.equals(countryCode, "+86")) {
                phoneRegex = PHONE_86_REGEX;
            } else {
                phoneRegex = PHONE_886_REGEX;
            }
            // With both parts present the first SMS is sent at once, and exceptions from that
            // attempt are ignored.
            if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(mobile)) {
                sendSmsCode();
            }
        } catch (Exception ignore) {

        }
        qid = savedInstanceState.getString("qihoo_account_qid");
        extraQ = savedInstanceState.getString("qihoo_account_q");
        extraT = savedInstanceState.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        DialogUtils.destroy(sendDialog);
        DialogUtils.destroy(verifyDialog);
        SmsReceiverManager.unregister(activity, smsCodeReceiver);
        SmsReceiverManager.release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        view.setSendSmsListener(new ActionCallback() {

            @Override
            public void call() {
                sendSmsCode();
            }
        });
        view.setLoginListener(new ActionCallback() {

            @Override
            public void call() {
                submitLogin();
            }
        });
    }

}
