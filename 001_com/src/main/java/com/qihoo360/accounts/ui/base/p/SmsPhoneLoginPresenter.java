/*
 * Drives the SMS login screen: it checks the phone number from the view, sends an SMS code through
 * SmsSender, and fetches and shows an image captcha when a request fails or one is needed. It
 * submits a phone login either with the captcha fields or with a token and vd returned by
 * CaptchaWebViewActivity. Three listener objects report results back and clear the shared flags
 * sendingSms, fetchingCaptcha and loggingIn, which block duplicate requests while one is in
 * flight. A successful login response goes to SmsLoginHandler, with this presenter as its
 * Callback; onStart wires the view's country, send and login actions to these methods.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.CaptchaRequest;
import com.qihoo360.accounts.api.auth.PhoneLoginRequest;
import com.qihoo360.accounts.api.auth.SmsSender;
import com.qihoo360.accounts.api.auth.listener.CaptchaListener;
import com.qihoo360.accounts.api.auth.listener.LoginCallback;
import com.qihoo360.accounts.api.auth.listener.SmsSendListener;
import com.qihoo360.accounts.api.auth.model.CaptchaInfo;
import com.qihoo360.accounts.api.auth.model.LoginResult;
import com.qihoo360.accounts.api.auth.core.ApiConfig;
import com.qihoo360.accounts.api.auth.core.result.SmsSendResult;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.activity.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.resource.ResourceUtils;
import com.qihoo360.accounts.ui.base.util.CodeValidator;
import com.qihoo360.accounts.ui.base.util.DialogManager;
import com.qihoo360.accounts.ui.base.util.DialogUtils;
import com.qihoo360.accounts.ui.base.util.ErrorUtils;
import com.qihoo360.accounts.ui.base.util.KeyboardUtils;
import com.qihoo360.accounts.ui.base.util.PhoneValidator;
import com.qihoo360.accounts.ui.base.util.SmsCodeReader;
import com.qihoo360.accounts.ui.base.util.SmsReceiverManager;
import com.qihoo360.accounts.ui.base.util.StringHasher;
import com.qihoo360.accounts.ui.base.util.ToastManager;
import com.qihoo360.accounts.ui.base.util.record.LastLoginRecord;
import com.qihoo360.accounts.ui.base.util.record.LastLoginRecordStore;
import com.qihoo360.accounts.ui.base.util.record.LastLoginTypeStore;
import com.qihoo360.accounts.ui.base.view.PhoneLoginView;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 短信登录界面的P
 */
public class SmsPhoneLoginPresenter extends BasePresenter<PhoneLoginView> implements SmsLoginHandler.Callback {

    /**
     * Read from the arguments in onCreate; when false, a country chosen in the picker is still
     * stored, but the view and phoneRegex are not updated.
     */
    private boolean supportOverseas;

    /**
     * Stores the phone number and country of the last successful SMS login; onCreate loads it to
     * prefill the form and onLoginSuccess writes it.
     */
    private LastLoginRecordStore lastLoginRecord;

    // 选中的国家信息
    private Country selectedCountry;

    // 开发者注入的登录相关的listener
    private IAccountListener accountListener;

    /**
     * Set only from the captcha web page result (request code 10000); when both are non-empty,
     * submitLogin uses loginWithVerifyToken instead of loginWithCaptcha. The login callbacks that
     * finish an attempt reset both to empty strings, so one token pair serves one attempt.
     */
    private String verifyToken;
    private String verifyVd;
    /**
     * Captured by submitLogin and joined as the account string; loginCallback.onSuccess hashes the
     * same joined value into the result's sign.
     */
    private String countryCode;
    private String phoneNumber;

    /**
     * Built on the first send and reused afterwards, so its type, scene and listener are fixed at
     * that point.
     */
    private SmsSender smsSender;
    /**
     * Blocks repeated taps in sendSmsCode; every SmsSendListener result callback clears it, and so
     * does dismissing the send dialog.
     */
    private boolean sendingSms = false;

    /**
     * Receiver registered by startSmsCountDown to fill in the code; it is unregistered before each
     * new registration and in onDestroy.
     */
    private SmsCodeReader smsCodeListener;

    /**
     * Created on the first successful login response, so onActivityResult forwards results to it
     * only after a login has got that far.
     */
    private SmsLoginHandler loginHelper;

    /**
     * Non-null means a captcha is on screen, which makes a captcha answer mandatory in sendSmsCode
     * and submitLogin; showCaptcha sets it and a successful SMS send clears it.
     */
    private CaptchaInfo captchaInfo = null;

    /**
     * Stop overlapping captcha fetches and login submissions; showLoading sets loggingIn, and the
     * login callbacks, cancelLogin and dismissing the login dialog clear it.
     */
    private boolean fetchingCaptcha = false;
    private boolean loggingIn = false;

    /**
     * loadingDialog covers an SMS send and loginDialog a login request; onDestroy dismisses both
     * quietly.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog loginDialog = null;

    /**
     * smsToken comes from a successful send and lets the next send to the same country code plus
     * number skip the captcha; lastPhoneKey holds that key. Example: after a send to key 86 +
     * 12345, a resend to the same key uses sendWithToken, while changing the number to 12346 drops
     * the token and goes back to sendWithCaptcha.
     */
    private String smsToken = null;
    private String lastPhoneKey = "";

    // 是否启用语音验证码
    private boolean voiceCodeEnabled = false;
    // 默认手机号码合法判断正则
    private String phoneRegex = "\\s*[0-9]{5,15}";

    /**
     * Read from the arguments and only passed on as extras to the captcha web page.
     */
    private String qid;

    private String loginQ, loginT;

    /**
     * Login request parameters taken from the arguments; onCreate applies the defaults "s", "bool"
     * and a fixed field list when a value is missing or empty.
     */
    private String headIconSize;

    private String loginSecType;

    private String userInfoFields;

    // 当发送短信期间，弹出加载对话框时，记录状态, 对话框取消后，不再显示加载菊花
    private final LoadingDialog.DismissListener sendDialogListener = new LoadingDialog.DismissListener() {
        // Clearing the flag here lets the user send again after closing the dialog, even before
        // the request's callback arrives.
        @Override
        public void onDismiss(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }
    };

    private final SmsSendListener sendSmsCallback = new SmsSendListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(SmsSendResult response) {
            sendingSms = false;
            dismissSendDialog();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_toast_sms_send_success));

            // Kept so that a resend to the same number goes through sendWithToken instead of the
            // captcha path.
            smsToken = response.token;
            // 清空验证码
            captchaInfo = null;
            startSmsCountDown();
        }

        @Override
        public void onError(int requestCode, int errno, String errmsg) {
            sendingSms = false;
            dismissSendDialog();

            // 当不是需要验证码的错误时，立刻请求验证码
            if (!ErrorUtils.isCaptchaRequired(errno) && TextUtils.isEmpty(verifyVd)) {
                requestCaptcha();
            }

            ToastManager.getInstance().show(activity, ErrorUtils.getErrorMessage(activity, requestCode, errno, errmsg));
        }

        @Override
        public void onCaptchaRequired() {
            sendingSms = false;
            dismissSendDialog();

            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            // 需要验证码
            requestCaptcha();
        }

        @Override
        public void onCaptchaError() {
            sendingSms = false;
            dismissSendDialog();
            // 验证码错误，刷新验证码
            requestCaptcha();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_login_error_captcha));
        }
    };

    private final CaptchaListener captchaCallback = new CaptchaListener() {

        @Override
        public void onSuccess(CaptchaInfo captchaInfo) {
            // The flag is cleared before the image is shown, so the image's refresh action can
            // start a new fetch.
            fetchingCaptcha = false;
            showCaptcha(captchaInfo);
        }

        @Override
        public void onError(int errno) {
            fetchingCaptcha = false;
            showNetworkError(errno);
        }
    };

    private final LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onSuccess(LoginResult response) {
            loggingIn = false;
            // The sign hashes the same country code plus number that was submitted, and it is set
            // before the handler sees the result.
            response.sign = StringHasher.hash(countryCode + phoneNumber);
            if (loginHelper == null) {
                loginHelper = new SmsLoginHandler(activity, SmsPhoneLoginPresenter.this);
            }
            // The login dialog stays open here; onLoginSuccess dismisses it after the handler
            // reports back.
            loginHelper.handleResult(response);

            verifyToken = verifyVd = "";
        }

        @Override
        public void onVerifySuccess(String token, String vd) {

        }

        @Override
        public void onVerifyError(int requestCode, String errmsg, JSONObject originalJson) {

        }

        @Override
        public void onError(int requestCode, int errno, String errmsg, JSONObject originalJson) {
            loggingIn = false;
            dismissLoginDialog();
            handleLoginError(requestCode, errno, errmsg, originalJson);
            verifyToken = verifyVd = "";
        }

        @Override
        public void onCancel() {
            loggingIn = false;
            dismissLoginDialog();
            // A new captcha is fetched so the next attempt has one ready.
            requestCaptcha();

            verifyToken = verifyVd = "";
        }

        @Override
        public void onCaptchaError() {
            loggingIn = false;
            dismissLoginDialog();
            requestCaptcha();
            ToastManager.getInstance().show(activity,
                    ResourceUtils.getString(activity, R.string.qihoo_accounts_login_error_captcha));

            verifyToken = verifyVd = "";
        }

        @Override
        public void onOpenCaptcha() {
            verifyToken = verifyVd = "";

            // 需要验证身份，此时取消login的加载菊花
            // 取消短信登录事务
            cancelLogin();
            // Request code 10000 is matched in onActivityResult, which reads token and vd and
            // submits the login again.
            openCaptchaWebView();
        }
    };

    private final LoadingDialog.DismissListener captchaDialogListener = new LoadingDialog.DismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            // Only the flag is reset; the request already sent is not cancelled, but submitLogin
            // accepts a new tap.
            loggingIn = false;
        }
    };

    private void dismissLoginDialog() {
        DialogUtils.dismiss(activity, loginDialog);
    }

    private void dismissSendDialog() {
        DialogUtils.dismiss(activity, loadingDialog);
    }

    // 请求服务端验证码
    private final void requestCaptcha() {
        if (null == activity) {
            return;
        }

        // A fetch already in flight absorbs repeated refresh taps; both captchaCallback branches
        // clear the flag.
        if (fetchingCaptcha) {
            return;
        }
        fetchingCaptcha = true;
        new CaptchaRequest(activity, ApiConfig.getInstance(), captchaCallback).execute();
    }

    // 提交表单，准备登录
    private void submitLogin() {
        KeyboardUtils.hide(activity);
        if (null == view) {
            return;
        }

        if (loggingIn) {
            return;
        }
        // 是否勾选同意协议
        if (!view.isProtocolChecked()) {
            ToastManager.getInstance().show(activity, ErrorUtils.getErrorMessage(activity, 10002,
                    201010, ""));
            return;
        }
        // Kept in fields because loginCallback.onSuccess later rebuilds the sign from them.
        countryCode = view.getCountryCode();
        phoneNumber = view.getPhoneNumber();
        // 验证手机合法性
        if (!PhoneValidator.validate(activity, phoneNumber, countryCode, phoneRegex)) {
            return;
        }
        
        // The token path is taken only when verifyToken and verifyVd are both non-empty, which
        // happens after the captcha web page returns; it skips the image captcha check.
        if(!(TextUtils.isEmpty(verifyToken) || TextUtils.isEmpty(verifyVd)) && !TextUtils.isEmpty("YOUR_APP_KEY")){
        	// 确定使用短信的token
        	String smsCode = view.getSmsCode();
            if (!CodeValidator.validateSmsCode(activity, smsCode, voiceCodeEnabled)) {
                return;
            }
            // showLoading sets loggingIn before the request starts, so a second tap returns early.
            showLoading();
            // 短信登录请求
            new PhoneLoginRequest(activity, ApiConfig.getInstance(), loginCallback).loginWithVerifyToken(countryCode + phoneNumber,
                    "", smsCode, verifyVd, verifyToken, "YOUR_APP_KEY", false, headIconSize, loginSecType, userInfoFields);
        }else {
        	// 确定使用短信的验证码
        	String captchaText = captchaInfo != null ? view.getCaptcha() : "";
            // The captcha id is sent only with a non-empty answer; with no captcha on screen, both
            // the id and the text are empty strings.
            String captchaId = (captchaInfo != null && !TextUtils.isEmpty(captchaText)) ? captchaInfo.captchaId : "";
            if (captchaInfo != null && !CodeValidator.validateCaptcha(activity, captchaText)) {
                return;
            }
            String smsCode = view.getSmsCode();
            if (!CodeValidator.validateSmsCode(activity, smsCode, voiceCodeEnabled)) {
                return;
            }
            showLoading();
            // 短信登录请求
            new PhoneLoginRequest(activity, ApiConfig.getInstance(), loginCallback).loginWithCaptcha(countryCode + phoneNumber, smsCode,
                    captchaId, captchaText, headIconSize, loginSecType, userInfoFields);
        }
    }

    // 准备发送短信
    private void sendSmsCode() {
        KeyboardUtils.hide(activity);
        if (null == view) {
            return;
        }
        if (sendingSms) {
            return;
        }
        String phone = view.getPhoneNumber();

        // Validation uses the view's current country code, the same code used for the sent
        // number below.
        if (!PhoneValidator.validate(activity, phone, view.getCountryCode(), phoneRegex)) {
            return;
        }
        // Same captcha rule as submitLogin: the id stays empty unless a captcha is shown and
        // answered, and a shown captcha must pass validation.
        String captcha = (captchaInfo != null ? view.getCaptcha() : "");
        String captchaId = (captchaInfo != null && !TextUtils.isEmpty(captcha)) ? captchaInfo.captchaId : "";
        if (captchaInfo != null && !CodeValidator.validateCaptcha(activity, captcha)) {
            return;
        }

        // The flag is set before the dialog appears; sendDialogListener clears it if the user
        // dismisses the dialog.
        sendingSms = true;
        loadingDialog = DialogManager.getInstance().showLoading(activity, 5, sendDialogListener);
        // 调用API接口，发送验证码请求
        if (smsSender == null) {
            SmsSender.Builder builder = new SmsSender.Builder(activity);
            builder.setApiConfig(ApiConfig.getInstance());
            builder.setSmsType("0");
            builder.setScene("0");
            builder.setListener(sendSmsCallback);
            smsSender = builder.build();
        }

        // This key is compared with lastPhoneKey, so the token lasts only while both country code
        // and number stay the same.
        String p = view.getCountryCode() + phone;
        if (!p.equals(lastPhoneKey)) {
            lastPhoneKey = p;
            smsToken = null;
        }
        if (smsToken != null) {
            smsSender.sendWithToken(p, smsToken);
        } else {
            smsSender.sendWithCaptcha(p, captchaId, captcha);
        }
    }

    // 打开验证码图形页面
    private final void openCaptchaWebView() {
        // Passes qid, Q and T from the onCreate arguments; the page's result comes back through
        // onActivityResult with request code 10000.
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_KEY");
        intent.putExtra("url", "");
        intent.putExtra("Q", loginQ);
        intent.putExtra("T", loginT);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);
    }

    /**
     * Builds arguments that onCreate reads to prefill the number and country; because the flag is
     * true, an SMS code is sent at once when the account is non-empty.
     */
    public static Bundle createAutoLoginBundle(String account, Country country) {
        Bundle args = new Bundle();
        args.putString("_quc_subpage_auto_login_account", account);
        args.putParcelable("_quc_subpage_auto_login_country", country);
        args.putBoolean("_quc_subpage_auto_login", true);
        return args;
    }

    // 显示验证码错误
    private final void showNetworkError(int errorCode) {
        ToastManager.getInstance().show(activity, ErrorUtils.getErrorMessage(activity,
                10002, errorCode, ""));
    }

    // 显示验证码图片
    private final void showCaptcha(CaptchaInfo captchaInfo) {
        // Stored before decoding, so a captcha answer becomes required even if the image fails to
        // decode; any decode or display error is swallowed.
        this.captchaInfo = captchaInfo;

        // 显示验证码图片
        byte[] imageBytes = captchaInfo.imageBytes;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opts);
            bitmap.setDensity(240);
            // The refresh action fetches a new captcha, which replaces this one through
            // captchaCallback.
            view.showCaptcha(bitmap, new VoidCallback() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });

        } catch (Throwable t) {
            // Skip
        }
    }

    /**
     * The injected listener gets the first chance; the toast appears when there is no listener or
     * it returns false.
     */
    private final void handleLoginError(int requestCode, int errno, String errorMsg, JSONObject data) {

        if (null == accountListener || !accountListener.handleLoginError(requestCode, errno, errorMsg)) {
            // 显示Toast
            ToastManager.getInstance().show(activity, ErrorUtils.getErrorMessage(activity, requestCode, errno, errorMsg));
        }
    }

    /**
     * Reads settings from the arguments, then prefills from the last SMS login record, then
     * applies the auto-login arguments, whose country overrides the one from the record.
     */
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        try {
            // A missing entry or one of the wrong type leaves the listener null, so login results
            // fall back to default handling.
            accountListener = (IAccountListener) args.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            accountListener = null;
        }
        voiceCodeEnabled = args.getBoolean("qihoo_account_voice_code_enable", false);
        headIconSize = args.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headIconSize)) {
            headIconSize = "s";
        }

        loginSecType = args.getString("user_login_sec_type");
        if (TextUtils.isEmpty(loginSecType)) {
            loginSecType = "bool";
        }

        userInfoFields = args.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        this.supportOverseas = args.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseas);
        lastLoginRecord = new LastLoginRecordStore(activity);
        LastLoginRecord lastRecord = (LastLoginRecord) lastLoginRecord.load();
        // Prefill happens only when show_last_account is set and the stored last login type is
        // SMS, the type onLoginSuccess writes.
        boolean needAutoLogin = (args.getBoolean("show_last_account") && "SMS"
                .equals(new LastLoginTypeStore(activity).getLastType()));

        if (needAutoLogin && lastRecord != null) {
            // 把上次登录成功的国家方号信息默认展示出来
            selectedCountry = lastRecord.getCountry();
            if (selectedCountry != null) {
                phoneRegex = selectedCountry.getPhoneRegex();
                countryCode = selectedCountry.getCode();
            }
            String phone = lastRecord.getPhoneNumber();
            if (selectedCountry != null && !TextUtils.isEmpty(phone)) {
                view.setLastLoginPhoneNumber(selectedCountry.getCode(), selectedCountry.getName(), phone);
            }
        }

        // Exceptions here, such as a bad parcelable, are swallowed, so qid, Q and T below are
        // still read.
        try {
            // 自动登录
            String phone = args.getString("_quc_subpage_auto_login_account");
            Country country = (Country) args.getParcelable("_quc_subpage_auto_login_country");
            boolean autoLogin = args.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(phone)) {
                view.setPhoneNumber(phone);
            }
            if (country != null) {
                selectedCountry = country;
                phoneRegex = country.getPhoneRegex();
                countryCode = country.getCode();
                view.updateSelectedCountryInfo(country.getCode(), country.getName());
            }
            // sendSmsCode checks the prefilled number first, so an invalid number stops there with
            // no request.
            if (autoLogin && !TextUtils.isEmpty(phone)) {
                sendSmsCode();
            }
        } catch (Exception e) {
            // Skip
        }
        qid = args.getString("qihoo_account_qid");
        loginQ = args.getString("qihoo_account_q");
        loginT = args.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed and the SMS receiver is released before the base teardown runs.
        DialogUtils.dismissQuietly(loadingDialog);
        DialogUtils.dismissQuietly(loginDialog);

        SmsReceiverManager.unregister(activity, smsCodeListener);
        SmsReceiverManager.release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Request code 17 is matched in onActivityResult to read the chosen country.
        view.setCountryAction(new VoidCallback() {

            @Override
            public void call() {
                navigateForResult("qihoo_account_select_country", null, 17);
            }
        });
        view.setSendSmsListener(new VoidCallback() {

            @Override
            public void call() {
                sendSmsCode();
            }
        });

        view.setLoginListener(new VoidCallback() {

            @Override
            public void call() {
                submitLogin();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful country pick is handled here; any other result, including a cancelled
        // picker or the captcha page, goes to loginHelper if it exists.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // Stored even when overseas support is off; onLoginSuccess saves it with the number.
            selectedCountry = data.getParcelableExtra("data");

            if (supportOverseas) {
                // 更新国家区号和名字
                view.updateSelectedCountryInfo(selectedCountry.getCode(), selectedCountry.getName());
                phoneRegex = selectedCountry.getPhoneRegex();
            }
        } else if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Checked apart from the branch above, so a captcha page result reaches loginHelper and
        // also triggers a resubmit, which takes the token path when both values are non-empty.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            verifyToken = data.getStringExtra("token");
            verifyVd = data.getStringExtra("vd");

            submitLogin();
        }
    }

    @Override
    public void showLoading() {
        // loggingIn is set before the dialog shows; captchaDialogListener clears it when the
        // dialog is dismissed.
        loggingIn = true;

        // 显示加载对话框
        loginDialog = DialogManager.getInstance().showLoading(activity,
                1, captchaDialogListener);
    }

    @Override
    public void onLoginSuccess(LoginResult loginResult) {
        if (lastLoginRecord != null) {
            // Saves the number now in the view together with selectedCountry, which is null when
            // no country was chosen or prefilled.
            lastLoginRecord.save(new LastLoginRecord(view.getPhoneNumber(), selectedCountry));
        }
        new LastLoginTypeStore(activity).setLastType("SMS");
        dismissLoginDialog();

        // 拦截登录成功事件
        if (null != accountListener && accountListener.handleLoginSuccess(activity, loginResult)) {
            return;
        }
        // 登录成功，设置结果
        activity.returnUserToken(loginResult);
    }

    @Override
    public void onLoginError(int requestCode, int errno, String errorMessage, JSONObject data) {
        // When a captcha is on screen, a new one is fetched before the error is reported.
        if (captchaInfo != null) {
            requestCaptcha();
        }
        handleLoginError(requestCode, errno, errorMessage, data);
    }

    @Override
    public void cancelLogin() {
        // loginCallback.onOpenCaptcha calls this to drop the spinner before the captcha page
        // opens.
        loggingIn = false;
        dismissLoginDialog();
    }

    @Override
    public void onLoginResultReceived(LoginResult loginResult) {
        // Ignored
    }

    // 开始短信倒计时
    private void startSmsCountDown() {
        // Unregistering first keeps only one receiver active when the code is sent again.
        SmsReceiverManager.unregister(activity, smsCodeListener);
        smsCodeListener = SmsReceiverManager.register(activity, new SmsCodeReader.SmsCodeListener() {
            @Override
            public void fillSmsCode(String smsCode) {
                if (null != view) {
                    view.fillSmsCode(smsCode);
                }
            }
        });

        // 开启120秒短信倒计时
        view.showSendSmsCountDown120s();
    }
}
