/*
 * Drives a screen that binds a phone number to an account. It validates the number typed into
 * BindPhoneView, asks the server whether that number may be bound, sends an SMS or voice code,
 * then submits the bind and refreshes the user token before finishing the activity with the
 * account. The get-code button runs sendSms, then checkMobileBound, then sendSmsCode, and the send
 * listener either starts a countdown or turns to an image captcha or a slide-captcha page whose
 * result returns through onActivityResult. The bind button runs submitBind, which hands the new Q
 * and T cookies to refreshUserToken on success. The sendingSms and binding flags keep each flow
 * from running twice at once, and lastMobile, mobileChecked and smsVerifyToken let a repeat send
 * to the same number skip the server check.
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

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.HashMap;

import org.json.JSONObject;

import app.style.StyleResolver;

import app.accounts.util.AccountMasker;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.DxInboxContentObserver;

import views.BindPhoneView;

import dialog.CancelableDialog;

import storage.CountryCodeDetector;

public class BindMobilePresenter extends BasePresenter<BindPhoneView> {

    /**
     * True from the moment a send passes validation until a send or check callback clears it, or
     * the loading dialog is cancelled; while it is true, sendSms returns at once.
     */
    private boolean sendingSms = false;
    /**
     * Non-null once an image captcha has been fetched; while it is set, both sendSms and
     * submitBind require captcha text, and a successful send clears it again.
     */
    private CaptchaData captchaData = null;
    /**
     * Keeps requestCaptcha to one request at a time; the error-code and success callbacks of
     * captchaListener clear it.
     */
    private boolean captchaRequesting = false;
    private String qid;
    /**
     * Cookie values taken from the arguments in onCreate; they are also handed to the
     * slide-captcha page.
     */
    private String cookieQ;
    private String cookieT;
    /**
     * Token and vd returned by the slide-captcha page under request 10000. When both are
     * non-empty, sendSmsCode sends through the slide-captcha path. Only onActivityResult assigns
     * them, so later sends keep taking that path.
     */
    private String smsToken;
    private String smsVd;

    /**
     * Verification token from the last successful send. sendSmsCode reuses it for the same number,
     * and it is dropped whenever the checked number changes.
     */
    private String smsVerifyToken = null;
    /**
     * Sent as force_bind. checkMobileBound sets it to 0 for each newly checked number, and
     * forceBindMobile sets it to 2.
     */
    private int forceBind = 0;
    /**
     * Guard for submitBind. It is set before the bind request and cleared by each bind or refresh
     * failure, by a successful refresh, or by cancelling the loading dialog.
     */
    private boolean binding = false;

    /**
     * Kept from onCreate and reused as the argument bundle of the multi-bind screen, with tips and
     * mobile added to it.
     */
    private Bundle savedBundle;
    private boolean supportMultiBind;

    private CancelableDialog smsDialog;
    private CancelableDialog verifyDialog;
    private Dialog dialog;
    private BindMobileActionCallback actionCallback;
    private String verifyToken;
    /**
     * Q and T cookies sent with both server requests; it stays null when either argument is empty.
     */
    private HashMap<String, String> cookieMap;
    private DxInboxContentObserver smsCodeWatcher;
    private CountryCodeDetector simInfo;
    private boolean supportOverseaType;

    /**
     * Default pattern: optional leading whitespace followed by 5 to 15 digits, so an 11-digit
     * number fits and a 4-digit one does not. A picked or auto-login country replaces it.
     */
    private String phoneRegex = "\\s*[0-9]{5,15}";
    private String countryCode;
    private String phoneNumber;
    /**
     * Full number, with country code, that was last sent to the bind check. The next number is
     * compared with it to decide whether the check can be skipped.
     */
    private String lastMobile = "";
    /**
     * True once the server reported lastMobile as bindable (status 0), or once the multi-bind path
     * forced it.
     */
    private boolean mobileChecked = false;
    /**
     * Built on first use in sendSmsCode and reused for later sends; only its voice flag changes
     * between sends.
     */
    private SendSmsCode smsSender;
    /**
     * Read from the arguments. When it is true, each send after the first asks the user to choose
     * SMS or voice.
     */
    protected boolean voiceCodeEnabled = false;

    /**
     * Whether the current send is a voice call, as chosen in the dialogs; it selects which success
     * toast is shown.
     */
    protected boolean voiceMode = false;
    /**
     * Cleared by the first successful send. After that, the get-code button opens the choice
     * dialog when voice is enabled.
     */
    protected boolean firstSend = true;

    /**
     * Packs the callback and the Q and T cookie values under the same keys that onCreate reads
     * back. The callback is stored with putSerializable, so it must be Serializable.
     */
    public static Bundle newArguments(BindMobileActionCallback bindCallback,
                                      String q, String t) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("qihoo_account_bind_mobile_callback", bindCallback);
        bundle.putString("qihoo_account_q", q);
        bundle.putString("qihoo_account_t", t);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 17 is the request code used by the country picker opened from setCountryAction.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // The picked country's code, name and regex are applied only when oversea selection is
            // on; otherwise the picker result is ignored.
            if (supportOverseaType) {
                Country country = data.getParcelableExtra("data");
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
                phoneRegex = country.getPhoneRegex();
            }
        }

        // The multi-bind screen returns the number under "data". That number is bound with
        // force_bind 2 without running the bind check again.
        if (requestCode == 170 && resultCode == Activity.RESULT_OK ) {
            if (data != null) {
                String mobile = data.getStringExtra("data");
                forceBindMobile(mobile);
            }
        }

        // The slide-captcha page returns token and vd. Storing them and calling sendSms again
        // retries the send, which now takes the slide-captcha branch in sendSmsCode.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            smsToken = data.getStringExtra("token");
            smsVd = data.getStringExtra("vd");
            sendSms(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is read directly, so it must be non-null here; it is kept so it can be passed
        // on to the multi-bind screen.
        savedBundle = savedInstanceState;
        actionCallback = (BindMobileActionCallback) savedInstanceState.getSerializable("qihoo_account_bind_mobile_callback");
        verifyToken = savedInstanceState.getString("qihoo_account_bind_mobile_vt");

        String q = savedInstanceState.getString("qihoo_account_q");
        String t = savedInstanceState.getString("qihoo_account_t");

        // The cookies are used only when both values are present; otherwise cookieMap, cookieQ and
        // cookieT all stay null.
        if (TextUtils.isEmpty(q) || TextUtils.isEmpty(t)) {
        } else {
            cookieMap = new HashMap<String, String>();
            cookieMap.put("Q", q);
            cookieMap.put("T", t);
            this.cookieQ = q;
            this.cookieT = t;
        }

        supportOverseaType = savedInstanceState.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(supportOverseaType);

        voiceCodeEnabled = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        // A SIM country code, when one is present, selects that country with the default regex;
        // the auto-login country read below overrides it.
        simInfo = new CountryCodeDetector(activity);
        if (!TextUtils.isEmpty(simInfo.getCountryCode())) {
            Country country = new Country("", simInfo.getCountryCode(), "\\s*[0-9]{5,15}", "");
            phoneRegex = country.getPhoneRegex();
            countryCode = country.getCountryCode();
            view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
        }

        // Prefills the form from the auto-login extras. When autoLogin is set and an account is
        // present, a send starts at once, before onStart has wired the buttons. Any exception here
        // is ignored, and the rest of onCreate still runs.
        try {
            String account = savedInstanceState.getString("_quc_subpage_auto_login_account");
            Country country = (Country) savedInstanceState.getParcelable("_quc_subpage_auto_login_country");
            boolean autoLogin = savedInstanceState.getBoolean("_quc_subpage_auto_login");
            if (!TextUtils.isEmpty(account)) {
                view.setPhoneNumber(account);
            }
            if (country != null) {
                phoneRegex = country.getPhoneRegex();
                countryCode = country.getCountryCode();
                view.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            }
            if (autoLogin) {
                if (!TextUtils.isEmpty(account)) {
                    sendSms(false);
                }
            }
        } catch (Exception e) {
        }
        // When true, checkMobileBound adds multi_bind=1 to the check request.
        supportMultiBind = savedInstanceState.getBoolean("qihoo_account_support_multi_bind", false);
    }

    @Override
    public void onDestroy() {
        // Closes every dialog, unregisters the SMS inbox observer and clears the countdown timer
        // when the screen goes away.
        DialogUtils.dismissDialog(smsDialog);
        DialogUtils.dismissDialog(verifyDialog);
        DialogUtils.dismissDialog(dialog);
        SmsObserverUtil.unRegisterSmsContent(activity, smsCodeWatcher);
        SmsObserverUtil.clearCountDownTimer();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before any code has been sent, or when voice is disabled, a tap sends an SMS at once;
        // later taps with voice enabled show the SMS-or-voice choice first.
        view.setSendSmsListener(new ActionCallback() {
            @Override
            public void call() {
                if(voiceCodeEnabled && !firstSend){
                    showSendSmsDialog();
                }else {
                    sendSms(false);
                }
                QHStatManager.getInstance().onEvent("bindMobile_getSms_button");
            }
        });

        view.setBindMobileListener(new ActionCallback() {
            @Override
            public void call() {
                submitBind();
            }
        });

        // The picked country comes back through onActivityResult with request code 17.
        view.setCountryAction(new ActionCallback() {
            @Override
            public void call() {
                navigateForResult("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("bindMobile_zone_button");
            }
        });
    }

    /**
     * Validates the number, the image captcha if one is shown, and the SMS code, then posts
     * BIND_MOBILE with the Q and T cookies. On success the response's new cookies go to
     * refreshUserToken, and binding and the loading dialog both stay in place until that refresh
     * ends.
     */
    private void submitBind() {
        KeyboardUtils.hideKeyboard(activity);

        // Because of the binding flag, repeated taps while a bind is running do nothing.
        if (view == null || binding) {
            return;
        }
        // Stored in fields because onRefreshSuccess later masks countryCode plus phoneNumber.
        countryCode = view.getCountryCode();
        phoneNumber = view.getPhoneNumber();
        if (!InputValidator.checkPhone(activity, phoneNumber, countryCode, phoneRegex)) {
            return;
        }

        String captcha = "";
        // Captcha text is required only when the captcha view is visible and an image has actually
        // been fetched.
        if (view.isCaptchaVisiable()) {
            captcha = (captchaData != null ? view.getCaptcha() : "");
            if (captchaData != null && !EmptyInputChecker.checkImageCaptcha(activity, captcha)) {
                return;
            }
        }

        final String smsCode = view.getSmsCode();
        if (!EmptyInputChecker.checkSmsCode(activity, smsCode, voiceCodeEnabled)) {
            return;
        }

        binding = true;
        verifyDialog = DialogManager.getInstance().showLoading(activity,
                11, dismissBindListener);
        view.setBtnEnable(false);

        // Plain concatenation with no separator: a country code "+86" and number "13800138000"
        // give "+8613800138000".
        final String fullPhone = countryCode + phoneNumber;
        QucRpc client = new QucRpc(activity, ClientAuthKey.getInstance(),
                new IQucRpcListener() {
                    @Override
                    public void onRpcError(int errorType, int errorCode,
                                           String errorMsg, RpcResponseInfo responseInfo) {
                        // A failure unlocks the form: it clears binding, closes the loading
                        // dialog, shows the mapped error and re-enables the button, then reports
                        // the error codes to stats.
                        binding = false;
                        dismissVerifyDialog();
                        MessageHelper.getInstance().show(
                                activity,
                                ErrorMessages.getErrorMessage(activity,
                                        errorType, errorCode, errorMsg));
                        view.setBtnEnable(true);

                        HashMap map = new HashMap<>();
                        map.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
                        QHStatManager.getInstance().onEvent("bindMobile_bindFail_jk", map);
                    }

                    @Override
                    public void onRpcSuccess(RpcResponseInfo responseInfo) {
                        // The button is re-enabled here, but binding stays true until the token
                        // refresh finishes.
                        view.setBtnEnable(true);
                        String qCookie = responseInfo.getCookies().get("Q");
                        String tCookie = responseInfo.getCookies().get("T");
                        refreshUserToken(fullPhone, qCookie, tCookie);
                        QHStatManager.getInstance().onEvent("bindMobile_bindSuccess_jk");
                    }
                });
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("mobile", fullPhone);
                put("smscode", smsCode);
                // force_bind is 0 after a normal check, or 2 after the multi-bind path.
                put("force_bind", String.valueOf(forceBind));
            }
        };
        client.request(ApiMethodConstant.BIND_MOBILE, params, cookieMap);
    }

    /**
     * Listener for image-captcha requests. Its error-code and success callbacks clear
     * captchaRequesting so that a later request can start.
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {

        @Override
        public void onCaptchaError(int errorCode) {
            captchaRequesting = false;
            showCaptchaError(errorCode);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData captcha) {
            captchaRequesting = false;
            showCaptchaImage(captcha);
        }

        @Override
        public void onCaptchaError(int errorType, int errorCode, String errorMsg) {

        }
    };

    /**
     * Starts an image-captcha fetch unless one is already running; the result arrives in
     * captchaListener.
     */
    private final void requestCaptcha() {
        if (captchaRequesting) {
            return;
        }
        captchaRequesting = true;

        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(),
                captchaListener);
        captcha.getCaptcha();
    }

    /**
     * Shared entry point for SMS and voice sends. It records the mode, validates the number and
     * any required captcha, raises sendingSms and shows the loading dialog, then passes the full
     * number to checkMobileBound. Each later outcome has to clear sendingSms and close smsDialog.
     */
    private void sendSms(boolean isVoiceModel) {
        voiceMode = isVoiceModel;
        KeyboardUtils.hideKeyboard(activity);
        if (view == null) {
            return;
        }

        if (sendingSms) {
            return;
        }
        String phone = view.getPhoneNumber();

        if (!InputValidator.checkPhone(activity, phone, view.getCountryCode(), phoneRegex)) {
            return;
        }

        // Captcha text is demanded only after an image captcha has been fetched, that is, when
        // captchaData is non-null.
        String captcha = (captchaData != null ? view.getCaptcha() : "");
        if (captchaData != null && !EmptyInputChecker.checkImageCaptcha(activity, captcha)) {
            return;
        }

        sendingSms = true;
        smsDialog = DialogManager.getInstance().showLoading(activity,
                5, dismissSmsListener);

        checkMobileBound(view.getCountryCode() + phone);
    }

    /**
     * Cancelling the send loading dialog clears sendingSms so the user can tap again.
     */
    private final CancelableDialog.DialogDismissListener dismissSmsListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sendingSms = false;
            dialog.dismiss();
        }

    };

    /**
     * Cancelling the bind loading dialog unlocks the form the same way a failed bind does.
     */
    private final CancelableDialog.DialogDismissListener dismissBindListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            binding = false;
            dialog.dismiss();
            view.setBtnEnable(true);
        }
    };

    private void dismissVerifyDialog() {
        DialogUtils.dismissSafely(activity, verifyDialog);
    }

    private void dismissSendDialog() {
        DialogUtils.dismissSafely(activity, smsDialog);
    }

    /**
     * Each outcome first clears sendingSms and closes the loading dialog, so the get-code button
     * works again afterwards.
     */
    private final ISendSmsCodeListener smsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeError(int errorType, int errorCode,
                                   String errorMessage) {
            sendingSms = false;
            dismissSendDialog();

            MessageHelper msg = MessageHelper.getInstance();
            msg.show(activity,
                    ErrorMessages.getErrorMessage(activity,
                            errorType, errorCode, errorMessage));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            sendingSms = false;
            dismissSendDialog();

            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_captcha_prompt));
            requestCaptcha();
        }

        // The slide captcha opens a web page, and its token and vd come back as request 10000.
        @Override
        public void onSmsCodeNeedSlideCaptcha() {
            sendingSms = false;
            dismissSendDialog();
            openCaptchaWebView();
        }

        // Marks the first send as done and keeps vt for reuse with the same number. Clearing
        // captchaData means the next send does not ask for captcha text. It then starts the
        // countdown and the inbox watcher.
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            firstSend = false;
            sendingSms = false;
            dismissSendDialog();
            if (voiceMode) {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            smsVerifyToken = downSmsResultInfo.vt;
            captchaData = null;

            startSmsCountDown();
        }

        // Fetches a fresh image and shows the captcha error; captchaData is replaced when the new
        // image arrives.
        @Override
        public void onSmsCodeWrongCaptcha() {
            sendingSms = false;
            dismissSendDialog();

            requestCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * Exchanges the Q and T cookies from the bind response for a fresh user token. A failure
     * clears binding and closes the dialog. Success replaces the account field with the masked
     * number, notifies the callback, and finishes the activity with the account in the result
     * intent.
     */
    private void refreshUserToken(final String phone, String qCookie,
                                  String tCookie) {
        RefreshUser refreshUser = new RefreshUser(activity,
                ClientAuthKey.getInstance(), new IRefreshListener() {
            @Override
            public void onInvalidQT(int errorType, int errorCode, String errorMsg) {
                binding = false;
                dismissVerifyDialog();
                MessageHelper.getInstance().show(
                        activity,
                        ErrorMessages.getErrorMessage(activity,
                                errorType, errorCode, errorMsg));
            }

            @Override
            public void onRefreshError(int errorType, int errorCode, String errorMessage) {
                binding = false;
                dismissVerifyDialog();
                MessageHelper.getInstance().show(
                        activity,
                        ErrorMessages.getErrorMessage(activity,
                                errorType, errorCode, errorMessage));
            }

            @Override
            public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                // Overwrites u with the masked full number captured when the bind was submitted.
                userTokenInfo.u = AccountMasker.maskPhone(countryCode + phoneNumber);

                binding = false;
                dismissVerifyDialog();

                if (actionCallback != null) {
                    actionCallback.bindMobileSuccess(activity, userTokenInfo);
                }
                // The activity's own intent carries the result extras, which are returned under
                // result code 2834.
                Intent data = activity.getIntent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("qihoo_account_user_info", userTokenInfo.toQihooAccount());
                data.putExtras(bundle);
                activity.finishWithResult(2834, data);
            }

            @Override
            public void onInvalidQT(String retToken) {

            }
        });
        refreshUser.refresh(phone, qCookie, tCookie);
    }

    /**
     * Opens the slide-captcha page with the cookies and qid. 0x2710 equals 10000, the request code
     * that onActivityResult waits for.
     */
    private final void openCaptchaWebView() {
        Intent intent = new Intent(activity,
                CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_CAPTCHA_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", cookieQ);
        intent.putExtra("T", cookieT);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 0x2710);
    }

    /**
     * Shows the mapped message for an image-captcha fetch that failed with the given code.
     */
    private final void showCaptchaError(int errorCode) {
        MessageHelper msg = MessageHelper.getInstance();
        msg.show(activity,
                ErrorMessages.getErrorMessage(activity, 10002,
                        errorCode, ""));
    }

    /**
     * Stores the captcha before decoding, so captcha input is demanded even if decoding throws and
     * no image appears. The image is decoded at full size (inSampleSize 1) in ARGB_8888 and tagged
     * as high density for scaling. The view's refresh action fetches a new image.
     */
    private final void showCaptchaImage(final CaptchaData captcha) {
        captchaData = captcha;
        byte[] bytes = captcha.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                    options);
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);

            view.showCaptcha(bitmap, new ActionCallback() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });

        } catch (Throwable t) {

        }
    }

    /**
     * Chooses how to send. When both slide-captcha values are present, it sends vd, token, app id
     * and any stored token. Otherwise it reuses smsVerifyToken if one exists for this number, or
     * else sends the image-captcha sc and the typed text.
     */
    private void sendSmsCode(String mobile) {
        String captchaSc = "";
        String captcha = "";
        if (captchaData != null) {
            captcha = view.getCaptcha();
        }
        // sc is sent only together with typed text; when the field is empty, both values stay
        // empty.
        if (captchaData != null && !TextUtils.isEmpty(captcha)) {
            captchaSc = captchaData.sc;
        }
        if (smsSender == null) {
            smsSender = new SendSmsCode.Builder(activity)
                    .clientAuthKey(ClientAuthKey.getInstance())
                    .condition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .listener(smsCodeListener)
                    .smsScene(CoreConstant.SmsScene.SMS_SCENE_BIND_MOBILE).build();
        }
        // Coming through checkMobileBound, the two numbers already match. A number that differs,
        // which can arrive through forceBindMobile from the multi-bind result, voids the old
        // token.
        if (!mobile.equalsIgnoreCase(lastMobile)) {
            lastMobile = mobile;
            smsVerifyToken = null;
        }
        // Set on every send, because the sender object is reused.
        smsSender.setVoiceEnable(voiceMode);
        if (TextUtils.isEmpty(smsToken) || TextUtils.isEmpty(smsVd) || TextUtils.isEmpty("YOUR_CAPTCHA_APP_ID")) {
            if (smsVerifyToken != null) {
                smsSender.send(mobile, smsVerifyToken);
            } else {
                smsSender.send(mobile, captchaSc, captcha);
            }
        } else {
            smsSender.send(mobile, smsVd, smsToken, "YOUR_CAPTCHA_APP_ID", smsVerifyToken);
        }
    }

    /**
     * Drops the previous inbox observer before registering a new one, so only one observer fills
     * the code field, then starts the view's countdown.
     */
    private void startSmsCountDown() {
        SmsObserverUtil.unRegisterSmsContent(activity, smsCodeWatcher);
        smsCodeWatcher = SmsObserverUtil.getSmsContent(activity, new DxInboxContentObserver.OnFillSmsCodeListener() {
            @Override
            public void fillSmsCode(String code) {
                // The observer can fire after the view is gone, so it checks for null first.
                if (view != null) {
                    view.fillSmsCodeET(code);
                }
            }
        });
        view.showSendSmsCountDown120s();
    }

    /**
     * Skips the server check when the same full number was already found bindable; otherwise it
     * resets the per-number state and posts BIND_MOBILE_CHECK. For example, a second send to the
     * same number after a status-0 reply goes straight to sendSmsCode and reuses the stored vt.
     */
    private void checkMobileBound(final String phone) {
        if (phone.equals(lastMobile) && mobileChecked) {
            sendSmsCode(phone);
        } else {
            // The number is recorded before the reply arrives. forceBind goes back to 0, and
            // mobileChecked stays false until a status-0 reply.
            lastMobile = phone;
            smsVerifyToken = null;
            forceBind = 0;
            mobileChecked = false;
            QucRpc rpcClient = new QucRpc(activity,
                    ClientAuthKey.getInstance(),
                    new IQucRpcListener() {

                        @Override
                        public void onRpcError(int errorType, int errorCode, String errorMsg,
                                               RpcResponseInfo responseInfo) {
                            sendingSms = false;
                            dismissSendDialog();

                            MessageHelper msg = MessageHelper.getInstance();
                            msg.show(activity,
                                    ErrorMessages.getErrorMessage(activity, errorType,
                                            errorCode, errorMsg));
                        }

                        @Override
                        public void onRpcSuccess(RpcResponseInfo response) {
                            sendingSms = false;
                            dismissSendDialog();

                            int readData = 0;
                            JSONObject json = response.getJsonObject();
                            int status = json.optInt("status");
                            // 0: the number can be bound; 1 and 2: the number is already in use
                            switch (status) {
                                case 1:
                                    mobileChecked = false;
                                    MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_mobileemploy));
                                    break;
                                case 2:
                                    mobileChecked = false;
                                    MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_mobileemploy));
                                    break;
                                // With show_tips equal to 1, the tips and the number go to the
                                // multi-bind screen under request 170; otherwise the number is
                                // force-bound at once.
                                case 3:
                                    readData = json.optInt("show_tips", 0);
                                    boolean showTips = (readData == 1);
                                    if (showTips) {
                                        String tips = json.optString("tips");
                                        savedBundle.putString(MultiBindPresenter.tipsKey,
                                                tips);
                                        savedBundle.putString(MultiBindPresenter.mobileKey,
                                                phone);
                                        navigateForResult("qihoo_account_multi_bind_view", savedBundle,
                                                170);
                                    } else {
                                        forceBindMobile(phone);
                                    }
                                    break;
                                case 0:
                                    mobileChecked = true;
                                    sendSmsCode(phone);
                                    break;
                                // Any other status is treated as bad data, and no code is sent.
                                default:
                                    MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_bad_data));
                                    break;
                            }
                        }
                    });

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", phone);
            // multi_bind=1 is sent only when the arguments enabled it.
            if (supportMultiBind) {
                params.put("multi_bind", "1");
            }
            rpcClient
                    .request(ApiMethodConstant.BIND_MOBILE_CHECK, params, cookieMap);
        }
    }

    /**
     * Marks the number as checked so a later send skips the bind check, sets force_bind to 2 for
     * the bind request, and sends the code.
     */
    private void forceBindMobile(String mobile) {
        mobileChecked = true;
        forceBind = 2;
        sendSmsCode(mobile);
    }

    /**
     * Two-button choice: which 0 resends an SMS, and which 1 opens the voice confirmation.
     */
    protected void showSendSmsDialog(){

        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_title),
            StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_sms_voice_content), new DialogClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    switch (which) {
                        case 0:
                            dialog.dismiss();
                            sendSms(false);
                            break;
                        case 1:
                            dialog.dismiss();
                            showVoiceDialog();
                            break;
                    }
                }
            }, StyleResolver.getText(activity,R.string.qihoo_accounts_dialog_sms_voice_right),
            StyleResolver.getText(activity,R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    /**
     * Confirmation for a voice code: which 0 starts a voice send through sendSms(true), and which
     * 1 only closes the dialog.
     */
    protected void showVoiceDialog(){
        DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_title),
                StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_voice_content), new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                sendSms(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                        }
                    }
                }, StyleResolver.getText(activity,R.string.qihoo_accounts_dialog_voice_right),
                StyleResolver.getText(activity,R.string.qihoo_accounts_dialog_voice_left));
    }

}
