/*
 * Drives an email-code (EMS) verification screen: it reads its setup from the Bundle given to
 * onCreate, lets the view send a code to the stored email, and submits the entered code. With the
 * COMPLETE_INFO tag the code goes to the OAuth login call to finish a third-party account;
 * otherwise it is used for a normal login. Results come back through emsCallback, loginListener
 * and rpcListener, which close the matching progress dialog, show messages, record stat events,
 * and may open a slide-captcha page, a picture-captcha view or another screen. A token that comes
 * back is checked by LoginCompleter, whose onTokenOk hands it to the host. The captchaLoading,
 * sending and completeInfoLoading flags stop repeat taps while a request runs.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.settings.EmsCodeRequest;
import com.qihoo360.accounts.ui.base.settings.EmsSendResult;

import app.account.rpc.LoginResponseInfo;
import storage.AccountStorage;
import app.accounts.util.AccountMasker;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import dialog.CancelableDialog;
import app.style.StyleResolver;

import views.EmsCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmsVerifyPresenter extends BasePresenter<EmsCodeView> implements LoginCompleter.LoginCallback {
    /**
     * The bundle passed to onCreate. It is reused as the arguments for every navigation, and the
     * revalidation callback writes extra keys into it.
     */
    private Bundle arguments;

    /**
     * Replaced in onCreate from "key.from_tag". A missing tag makes it null, which the submit
     * handler treats like LOGIN, since only COMPLETE_INFO is tested.
     */
    private SmsVerifyTag fromTag = SmsVerifyTag.LOGIN;

    /**
     * Picture-captcha values read from the bundle (default ""). They are passed only to
     * loginByEmsCode.
     */
    private String captchaSc = "";
    private String captchaUc = "";

    /**
     * Address that codes are sent to and that the login uses. Every send and submit runs
     * InputValidator.checkEmail on it first.
     */
    private String email = "";

    private IAccountListener accountListener;

    private LoginCompleter loginCompleter;

    private String qid;
    private String qCookie;
    private String tCookie;

    /**
     * Set by openCaptchaWebView to "login" or "captcha". onActivityResult uses it to decide
     * whether a slide-captcha result retries the login or resends the code.
     */
    private String captchaAction = "captcha";

    /**
     * Filled from the slide-captcha activity result. Once both this and captchaVd are non-empty,
     * sending and login switch to their slide-captcha variants.
     */
    private String captchaToken;
    private String captchaVd;

    //自动补全头像昵称接口需要的参数
    private String headType;
    /**
     * Read in onCreate and replaced by the CoreConstant defaults when empty. They are sent with
     * both login calls and the OAuth request.
     */
    private String userInfoFields;

    /**
     * Force-change-password dialog; its own button listener dismisses it.
     */
    protected Dialog dialog = null;

    //验证码发送
    private boolean captchaLoading = false;
    /**
     * Built on the first send and reused for later sends, so its callback stays emsCallback.
     */
    private EmsCodeRequest emsCodeRequest;
    private CancelableDialog captchaDialog;
    /**
     * Starts from the bundle and is replaced by each successful send result. It is sent as "vt" on
     * complete-info submits and with slide-captcha sends.
     */
    private String verifyToken = null; // 可以传给后端校验输入的验证码能否被用。

    //发送中的progressDialog
    private boolean sending = false;
    /**
     * Shared by showLoading and showCompleteInfoLoading, so dismissSendingDialog closes whichever
     * of the two was shown last.
     */
    private CancelableDialog sendingDialog = null;

    /**
     * Set to the email just before the OAuth request. onRpcSuccess uses it to pick the display
     * name.
     */
    private String pendingAccount;

    private String platformName = "";
    private String accessToken = "";
    private String secType;
    private String openId = "";
    /**
     * Kept across login callbacks. An empty new value leaves the earlier token in place.
     */
    private String revalidateToken;
    private boolean completeInfoLoading;

    /**
     * Clears captchaLoading when the code-sending progress dialog closes, so the send button works
     * again.
     */
    private final CancelableDialog.DialogDismissListener captchaDialogDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            captchaLoading = false;
            dialog.dismiss();
        }
    };
    /**
     * Each outcome first calls dismissCaptchaDialog, which closes the progress dialog and
     * re-enables sending.
     */
    private final EmsCodeRequest.EmsCallback emsCallback = new EmsCodeRequest.EmsCallback() {

        @Override
        public void onCaptchaNeeded() {
            // The server wants a picture captcha, so the captcha view opens for the current email.
            dismissCaptchaDialog();
            showCaptchaVerifyView(email);
        }

        @Override
        public void onWrongCaptcha() {
            dismissCaptchaDialog();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            showCaptchaVerifyView(email);
        }

        @Override
        public void onSuccess(EmsSendResult result) {
            dismissCaptchaDialog();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_toast_ems_send_success));
            // Stores the token for later complete-info and slide-captcha sends, then restarts the
            // 120-second countdown.
            verifyToken = result.verifyToken;
            showSendEmsCountDown();
            QHStatManager.getInstance().onEvent("emsLogin_getEmsCaptchaSuccess_jk");
        }

        @Override
        public void onError(int code, int mErrorSource, String message) {
            dismissCaptchaDialog();
            // The host listener is told first, but the toast is shown either way;
            // handleLoginFailure, by contrast, stops when the host handles the error.
            if(accountListener != null){
                accountListener.handleLoginError(code, mErrorSource, message);
            }

            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, code, mErrorSource, message));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", message);
            QHStatManager.getInstance().onEvent("emsLogin_getEmsCaptchaFail_jk", map);
        }

        @Override
        public void onSlideCaptchaNeeded() {
            dismissCaptchaDialog();
            // The action "captcha" makes the web-page result resend the code, not log in.
            openCaptchaWebView("captcha");
        }
    };


    private void dismissCaptchaDialog() {
        captchaLoading = false;
        DialogUtils.dismissSafely(activity, captchaDialog);
    }

    /**
     * Clears only sending. completeInfoLoading has its own listener.
     */
    private final CancelableDialog.DialogDismissListener sendingDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            sending = false;
        }
    };

    private void dismissSendingDialog() {
        sending = false;
        DialogUtils.dismissSafely(activity, sendingDialog);
    }

    /**
     * Used with the complete-info progress dialog. Closing it re-enables submitCompleteInfo.
     */
    private final CancelableDialog.DialogDismissListener completeInfoDismissListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            dialog.dismiss();
            completeInfoLoading = false;
        }
    };

    /**
     * Builds the bundle that onCreate reads. Only the LOGIN tag gets the platform name "EMS".
     * Other tags must add the platform, access-token and open-id keys themselves, or onCreate
     * reads them as null.
     */
    public static Bundle buildArguments(SmsVerifyTag tag, String email, String verifyToken) {
        Bundle args = new Bundle();
        args.putSerializable("key.from_tag", tag);
        args.putString("key.email", email);
        args.putString("key.sms.vt", verifyToken);
        if(SmsVerifyTag.LOGIN == tag){
            args.putString("key.complete.user_info.platform_name", "EMS");
        }
        return args;
    }

    /**
     * Hides the keyboard, then returns early when there is no view, when a login is already
     * running, or when the email or the entered code fails validation. Only then does showLoading
     * set sending and the request go out.
     */
    private void submitEmsLogin() {
        KeyboardUtils.hideKeyboard(activity);
        if (view == null) return;
        if (sending) return;
        if (!InputValidator.checkEmail(activity, email)) return;
        String emsCode = view.getEmsCode();
        if (!EmptyInputChecker.checkEmailCode(activity, emsCode)) return;
        showLoading();

        Login login = new Login(activity, ClientAuthKey.getInstance(), loginListener);
        // The app-id literal is non-empty, so the choice rests on captchaToken and captchaVd.
        // Until a slide captcha has returned both, the plain EMS login with picture-captcha values
        // is used; after that, the combined login is used with login type "8".
        if (TextUtils.isEmpty(captchaToken) || TextUtils.isEmpty(captchaVd) || TextUtils.isEmpty("YOUR_APP_ID")) {
            login.loginByEmsCode(email, emsCode, captchaSc, captchaUc, headType, secType,  userInfoFields);
        } else {
            login.login(email, "", emsCode, captchaVd, captchaToken, "YOUR_APP_ID", false, headType, secType, userInfoFields, "8");
        }
    }


    private final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo userinfo) {
            sending = false;
            // Replaces the display name with the masked email before LoginCompleter checks the
            // token. That check later ends in onTokenOk or onError.
            userinfo.u = AccountMasker.maskEmail(email);
            if (loginCompleter == null) {
                loginCompleter = new LoginCompleter(activity, EmsVerifyPresenter.this);
            }
            loginCompleter.checkToken(userinfo);
            QHStatManager.getInstance().onEvent("emsCaptcha_loginSuccess_jk");
            new AccountStorage(activity).saveLastLoginType("EMS");
            new AccountStorage(activity).saveLastLoginType("EMS");
        }

        @Override
        public void onLoginError(final int code,final int errorsource, final String message, final JSONObject response) {
            sending = false;
            // Clears the entered code so the user must type it again after a failure.
            view.fillEmsCode("");
            dismissSendingDialog();
            EmsVerifyPresenter.this.handleLoginFailure(code, errorsource, message, response);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", message);
            QHStatManager.getInstance().onEvent("emsCaptcha_loginFail_jk", map);
        }

        @Override
        public void onLoginNeedDynamicPwd(int error, String message, JSONObject response) {
        }

        @Override
        public void onLoginWrongCaptcha() {
            sending = false;
            dismissSendingDialog();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "wrong captcha");
            QHStatManager.getInstance().onEvent("emsCaptcha_loginFail_jk", map);
        }

        @Override
        public void onLoginNeedCaptcha(String revalidateToken) {
            sending = false;
            dismissSendingDialog();
            // Keeps the previous revalidate token when the server sends an empty one.
            EmsVerifyPresenter.this.revalidateToken = TextUtils.isEmpty(revalidateToken) ? EmsVerifyPresenter.this.revalidateToken : revalidateToken;
            MessageHelper.getInstance().show(activity,  StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "need captcha");
            QHStatManager.getInstance().onEvent("emsCaptcha_loginFail_jk", map);
        }

        @Override
        public void onLoginNeedSlideCaptcha(String revalidateToken) {
            hideLoading();
            EmsVerifyPresenter.this.revalidateToken = TextUtils.isEmpty(revalidateToken) ? EmsVerifyPresenter.this.revalidateToken : revalidateToken;
            // The action "login" makes the captcha result call submitEmsLogin again, now with the
            // slide-captcha token.
            openCaptchaWebView("login");
        }

        @Override
        public void onLoginNeedReValidate(String phone, String mailAddr, String revalidateToken) {
            hideLoading();
            EmsVerifyPresenter.this.revalidateToken = TextUtils.isEmpty(revalidateToken) ? EmsVerifyPresenter.this.revalidateToken : revalidateToken;
            // arguments can be null when onCreate got no bundle. A new one is created so the
            // revalidate phone, email and token can be passed on.
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("qihoo_account_revalidate_phone", phone);
            arguments.putString("qihoo_account_revalidate_email", mailAddr);
            arguments.putString("qihoo_account_revalidate_tk", revalidateToken);
            navigateTo("qihoo_account_revalidate_view", arguments);
        }

        @Override
        public void onLoginNeedEmailActive(String email, String revalitoken) {
        }

        @Override
        public void onLoginNeedForceChangePwd(String plainPhone) {
            hideLoading();
            dialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int button) {
                    DialogUtils.dismissSafely(activity, EmsVerifyPresenter.this.dialog);
                    // Any button other than close or cancel leads to password recovery. The
                    // find-password entry screen opens if it is enabled. Otherwise the first-way
                    // setting picks email or mobile input, and mobile is the default.
                    if (!(button == R.id.qihoo_accounts_dialog_close || button == R.id.qihoo_accounts_dialog_cancel)) {
                        if (arguments.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                            arguments.putBoolean("qihoo_account_show_find_pwd", false);
                            navigateTo("qihoo_account_find_password_enter_view", arguments);
                        } else {

                            if ("pri_email_find_pwd"
                                    .equals(arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                                navigateTo("qihoo_account_find_pwd_other_input", arguments);
                            } else {
                                navigateTo("qihoo_account_find_pwd_input", arguments);
                            }
                        }
                    }
                }
            }, 1, 10002, 201017, "");
        }
    };

    /**
     * Only "0" is passed in this code. With "0" the email and code are validated and email,
     * emailcode and vt are added; any other value sends only the platform fields.
     */
    private void submitCompleteInfo(String skipFill) {
        KeyboardUtils.hideKeyboard(activity);
        if (view == null) return;
        if (completeInfoLoading) return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", platformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("head_type", headType);
        params.put("fields", userInfoFields);
        String emsCode;

        if (skipFill.equals("0")) {
            if (!InputValidator.checkEmail(activity, email)) return;
            emsCode = view.getEmsCode();
            if (!EmptyInputChecker.checkEmailCode(activity, emsCode))
                return;
            params.put("email", email);
            params.put("emailcode", emsCode);
            if (!TextUtils.isEmpty(verifyToken))
                params.put("vt", verifyToken);
        }
        // The flag set here is cleared on RPC success or when the complete-info dialog closes.
        showCompleteInfoLoading();
        requestOAuthLogin(params);
    }

    /**
     * The parser returns a LoginResponseInfo when from() accepts the response text, otherwise
     * null.
     */
    private void requestOAuthLogin(Map<String, String> params) {
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), rpcListener);
        pendingAccount = email;
        rpc.request(ApiMethodConstant.O_AUTH_LOGIN_NEW, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String result) {
                LoginResponseInfo loginRaw = new LoginResponseInfo();
                if (loginRaw.from(result)) {
                    return loginRaw;
                }
                return null;
            }
        });
    }

    private final IQucRpcListener rpcListener = new IQucRpcListener() {
        @Override
        public void onRpcError(int error, int errorsource, String message, RpcResponseInfo ol) {
            // Failure clears the entered code and reports through the shared failure handler, so
            // the host may take over the message.
            dismissSendingDialog();
            view.fillEmsCode("");
            EmsVerifyPresenter.this.handleLoginFailure(error, errorsource, message, null);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", message);
            QHStatManager.getInstance().onEvent("emsCaptcha_bindFail_jk", map);
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo ol) {
            completeInfoLoading = false;
            LoginResponseInfo loginInfo = (LoginResponseInfo) ol;
            loginInfo.getAccessToken();
            UserTokenInfo token = loginInfo.getUserTokenInfo();
            String name = AccountMasker.maskEmail(email);
            // If pendingAccount is empty, the nickname is used when set, otherwise the username;
            // if it is non-empty, the masked email is used. Because pendingAccount is set to the
            // email before each request, the nickname branch is reached only when the email was
            // empty at request time.
            token.u = TextUtils.isEmpty(pendingAccount) ? !TextUtils.isEmpty(token.mNickname) ? token.mNickname : token.mUsername : name;

            token.mPlatformName = platformName;
            new AccountStorage(activity).saveLastLoginType(platformName);
            if (loginCompleter == null) {
                loginCompleter = new LoginCompleter(activity, EmsVerifyPresenter.this);
            }
            loginCompleter.checkToken(token);
            QHStatManager.getInstance().onEvent("emsCaptcha_bindSuccess_jk");
        }
    };

    /**
     * Sets sending before the dialog appears; both are cleared by hideLoading or
     * dismissSendingDialog.
     */
    @Override
    public void showLoading() {
        sending = true;
        sendingDialog = DialogManager.getInstance().showLoading(activity, 1, sendingDismissListener);
    }

    /**
     * Uses dialog style 9 and the complete-info dismiss listener, but stores the dialog in
     * sendingDialog.
     */
    public void showCompleteInfoLoading() {
        completeInfoLoading = true;
        sendingDialog = DialogManager.getInstance().showLoading(activity, 9, completeInfoDismissListener
        );
    }

    /**
     * Closes the progress dialog and lets the host listener consume the token; if it does not, the
     * token goes back through the activity.
     */
    @Override
    public void onTokenOk(UserTokenInfo info) {
        new AccountStorage(activity).saveLastLoginType(platformName);
        dismissSendingDialog();
        if (accountListener != null) {
            if (accountListener.handleLoginSuccess(activity, info)) {
                return;
            }
        }

        activity.returnUserToken(info);
    }

    @Override
    public void hideLoading() {
        sending = false;
        dismissSendingDialog();
    }

    /**
     * Forwards every result to LoginCompleter first. Only request code 10000, the code
     * openCaptchaWebView uses, with RESULT_OK continues.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (loginCompleter != null) {
            loginCompleter.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK) {
            // Storing these switches the retried send or login to its slide-captcha variant.
            captchaToken = data.getStringExtra("token");
            captchaVd = data.getStringExtra("vd");
            // 登录
            if ("login".equals(captchaAction)) {
                submitEmsLogin();
            }
            // 发送验证码
            else {
                sendEmsCode();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setSendEmsListener(new ActionCallback() {
            @Override
            public void call() {
                sendEmsCode();
                QHStatManager.getInstance().onEvent("emsCaptcha_refreshCaptcha_button");
            }
        });

        view.setLoginListener(new ActionCallback() {
            @Override
            public void call() {
                // COMPLETE_INFO submits the code to the OAuth call with skipFill "0"; every other
                // tag performs the EMS login.
                if(SmsVerifyTag.COMPLETE_INFO == fromTag) {
                    submitCompleteInfo("0");
                } else {
                    submitEmsLogin();
                }
            }
        });
    }


    private void sendEmsCode() {
        KeyboardUtils.hideKeyboard(activity);
        if (view == null) return;
        if (captchaLoading) return;
        if (!InputValidator.checkEmail(activity, email)) return;
        // The flag is set before the request so double taps are ignored. It is cleared by
        // emsCallback or by closing the dialog.
        captchaLoading = true;
        captchaDialog = DialogManager.getInstance().showLoading(activity, 5, captchaDialogDismissListener);
        if (emsCodeRequest == null) {
            emsCodeRequest = new EmsCodeRequest.EmsCodeRequestBuilder(activity)
                    .setAuthKey(ClientAuthKey.getInstance())
                    .setCondition(CoreConstant.SmsCondition.CONDITION_NOT_CHECK_ACCOUNT)
                    .setApiMethod(ApiMethodConstant.SEND_EMS_CODE_NEW)
                    .setListener(emsCallback)
                    .build();
        }
        // Same choice as in login: the slide variant is used only when both captcha values are
        // set, and it also carries verifyToken.
        if (TextUtils.isEmpty(captchaToken) || TextUtils.isEmpty(captchaVd) || TextUtils.isEmpty("YOUR_APP_ID")) {
            emsCodeRequest.sendEmsCode(email, null, null, null, null, null);
        } else {
            emsCodeRequest.sendSlideEmsCode(email, null, null, captchaVd, captchaToken, "YOUR_APP_ID", verifyToken);
        }
    }

    /**
     * LoginCompleter errors go through the same failure handler as login errors.
     */
    @Override
    public void onError(int error, int errorsource, String message, JSONObject responseJson) {
        EmsVerifyPresenter.this.handleLoginFailure(error, errorsource, message, responseJson);
    }

    @Override
    public void onLeakDetected(UserTokenInfo userInfo) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QHStatManager.getInstance().onPageStart("ems_captcha_page");
        // The same bundle serves as the screen arguments and the source of the third-party
        // settings below.
        this.arguments = savedInstanceState;

        // A missing listener or one of the wrong type leaves it null, since the cast exception is
        // caught.
        try {
            this.accountListener = (IAccountListener) savedInstanceState.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            this.accountListener = null;
        }

        // Keys read without a default return null when absent. An exception here stops the
        // remaining reads and keeps what was already assigned.
        try {
            this.fromTag = (SmsVerifyTag) arguments.getSerializable("key.from_tag");
            this.email = arguments.getString("key.email");
            this.captchaUc = arguments.getString("key.sms.captcha_uc", "");
            this.captchaSc = arguments.getString("key.sms.captcha_sc", "");
            this.verifyToken = arguments.getString("key.sms.vt");
            this.platformName = arguments.getString("key.complete.user_info.platform_name");
            this.accessToken = arguments.getString("key.complete.user_info.access_token");
            this.openId = arguments.getString("key.complete.user_info.open_id");
        } catch (Exception e) {
        }

        //从args中获取第三方需要的参数
        this.headType = savedInstanceState.getString("user_head_icon_size");
        // Empty or missing values fall back to the CoreConstant defaults so the login and OAuth
        // calls always get a value.
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        this.secType = savedInstanceState.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
        this.userInfoFields = savedInstanceState.getString("user_info_fields");
        if (TextUtils.isEmpty(userInfoFields)) {
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }
        //展示发送验证码倒计时
        showSendEmsCountDown();

        // Passed to the captcha web page as the "Q", "T" and "qid" extras.
        this.qid = savedInstanceState.getString("qihoo_account_qid");
        this.qCookie = savedInstanceState.getString("qihoo_account_q");
        this.tCookie = savedInstanceState.getString("qihoo_account_t");
    }

    /**
     * Called on create and after each successful send.
     */
    private void showSendEmsCountDown() {
        view.showSendEmsCountDown120s();
    }


    /**
     * Records the action for onActivityResult, then starts the web captcha with request code
     * 10000.
     */
    private final void openCaptchaWebView(String action) {
        this.captchaAction = action;
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qCookie);
        intent.putExtra("T", tCookie);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);
    }


    /**
     * Opens the captcha view in email mode with LOGINEMS, marked as a verify source, without the
     * voice option.
     */
    private void showCaptchaVerifyView(String accountName) {
        Bundle bundle = CaptchaVerifyPresenter.createEmailArgs(SmsVerifyTag.LOGIN, accountName);
        bundle.putBoolean("key.source.verify", true);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.LOGINEMS.name());
        view.showCaptchaView(bundle);
    }

    /**
     * 统一处理失败错误码及播报
     */
    private final void handleLoginFailure(int error, int errorsource, String message, JSONObject responseJson) {
        // When the host reports the error as handled, no toast is shown; otherwise a message built
        // from the code and source is displayed.
        if (accountListener != null) {
            //将错误码回调给HostApp
            boolean handled = accountListener.handleLoginError(error, errorsource, message);
            if (handled) {
                return;
            }
        }
        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, error, errorsource, message));
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed before super.onDestroy so none is left open after the screen
        // ends.
        DialogUtils.dismissDialog(captchaDialog);
        DialogUtils.dismissDialog(sendingDialog);
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("ems_captcha_page");
    }
}
