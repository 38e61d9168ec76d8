/*
 * Drives the image or slide captcha step of a password login. onCreate reads the account,
 * password, country and display settings from the bundle and requests a captcha; the view's submit
 * action then runs doLogin. doLogin sends either the slide-captcha pair (webToken, verifyData)
 * returned by CaptchaWebViewActivity or the typed image code with its sc. loginListener routes
 * each server outcome to a retry, a dialog, a navigation, or LoginCompleter, which calls back
 * onTokenOk to record history and return the token. loginInProgress blocks double submission until
 * the loading dialog is hidden or dismissed.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import dialog.CancelableDialog;

import app.accounts.util.AccountMasker;
import app.accounts.util.ClientConfig;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.DownloadHelper;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import storage.AccountStorage;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;
import com.qihoo360.accounts.ui.base.model.Country;

import store.AccountStore;

import org.json.JSONObject;

import views.VerifyCaptchaView;

import storage.AccountHistory;
import storage.AccountHistoryItem;

public class PwdCaptchaVerifyPresenter extends BasePresenter<VerifyCaptchaView> implements LoginCompleter.LoginCallback {
    /**
     * Packs the keys that onCreate reads back; userName is stored as the email value, so a
     * non-empty userName becomes the login name instead of countryCode plus mobile.
     */
    public static Bundle buildSmsBundle(Country country, String mobile, String userName, String pwd) {
        Bundle b = new Bundle();
        b.putParcelable("key.sms.country", country);
        b.putString("key.sms.mobile", mobile);
        b.putString("key.sms.pwd", pwd);
        b.putString("key.sms.username", userName);
        return b;
    }

    /**
     * 头像类型
     */
    protected String headType = CoreConstant.HeadType.DEFAULT;
    /**
     * 加密类型
     */
    protected String secType = CoreConstant.SecType.DEFAULT;
    /**
     * 用户信息
     */
    protected String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
    /**
     * Host callback read from the bundle in onCreate; when its handleLoginError or
     * handleLoginSuccess returns true, the default message or token return is skipped.
     */
    protected IAccountListener listener;
    private LoginCompleter tokenHandler;
    private CancelableDialog loadingTask;
    private Bundle bundle;
    private String qid;
    private String qParam;
    private String tParam;
    private Country country;
    /**
     * Upper bound for restTimes: the remaining-attempts text replaces the message only for values
     * 0 through 5.
     */
    private final int maxErrorTimes = 5;
    /**
     * Static, so the count of errno 5009 failures is shared by every instance of this presenter;
     * it is reset to 0 only on login success.
     */
    private static int loginErrorCount = 0;
    /**
     * Set before a login request or loading dialog and cleared by hideLoading or the dialog's
     * dismiss listener; doLogin returns early while it is true.
     */
    private boolean loginInProgress = false;
    private String needCaptchaToken;
    /**
     * Set from the slide captcha result in onActivityResult; doLogin takes the slide-captcha call
     * only when this and verifyData are both non-empty.
     */
    private String webToken;
    private String verifyData;
    private Dialog dialog = null;
    /**
     * Last image captcha received; once non-null, doLogin requires a non-empty typed code and
     * sends its sc.
     */
    private CaptchaData captchaData = null;
    /**
     * Stops a second captcha request while one is pending; both listener callbacks that deliver a
     * result clear it.
     */
    private boolean captchaLoading = false;
    /**
     * Sms View 用到的属性
     */
    private String email = "";
    private String phone = "";
    /**
     * Joined as countryCode + phone and trimmed to form the login name when email is empty.
     */
    private String countryCode = "";
    /**
     * Password from the bundle, used for every login attempt and also handed to
     * ClientConfig.setChannel when email activation opens.
     */
    private String password = "";
    /**
     * Copied from the bundle in onCreate; together with findPwdFirstWay it picks the find-password
     * screen opened from the repeated-failure dialog.
     */
    private boolean findPwdEnterEnable = false;
    private String findPwdFirstWay;
    /**
     * Receives the captcha request result; the error and success paths clear captchaLoading so a
     * later requestCaptcha can run again.
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {
        @Override
        public void onCaptchaError(int errno) {
            captchaLoading = false;
            showCaptchaError(errno);
        }

        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaLoading = false;
            showCaptchaImage(data);
        }

        @Override
        public void onCaptchaError(int tag, int errno, String errMsg) {

        }
    };

    /**
     * Runs when the loading dialog reports dismissal, clearing loginInProgress so the next submit
     * is not blocked.
     */
    private final CancelableDialog.DialogDismissListener dialogListener = new CancelableDialog.DialogDismissListener() {
        @Override
        public void onDismiss(Dialog dialog) {
            loginInProgress = false;
            dialog.dismiss();
        }
    };

    public PwdCaptchaVerifyPresenter() {
        super();
    }

    /**
     * Starts an asynchronous image captcha request whose result arrives in captchaListener; it
     * returns early without an activity or while a request is already loading.
     */
    private void requestCaptcha() {
        if (activity == null) {
            return;
        }
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        Captcha captcha = new Captcha(activity, ClientAuthKey.getInstance(), captchaListener);
        captcha.getCaptcha();
    }

    /**
     * Given to the view in onResume as its submit action; each press runs doLogin.
     */
    private ActionCallback sendSmsListener = new ActionCallback() {
        @Override
        public void call() {
            doLogin();
        }
    };

    /**
     * Sends one login attempt. The slide path is taken only when webToken and verifyData are both
     * set, and it sends no sc. Otherwise, once an image captcha has been shown, the typed code
     * must pass checkImageCaptcha; before any captcha, both code and sc are empty.
     */
    private void doLogin() {
        // Hides the keyboard first, even when the method then returns early.
        KeyboardUtils.hideKeyboard(activity);

        if (view == null) {
            return;
        }

        if (loginInProgress) { // 正在登录，不重复执行操作
            return;
        }

        String name = getLoginAccount();

        String pwd = password;

        // Returns without a request when the name is rejected; loginInProgress is not set yet, so
        // the user can retry.
        if (!InputValidator.checkLoginName(activity, name)) {
            return;
        }

        Login login = new Login(activity, ClientAuthKey.getInstance(), loginListener);
        if (!TextUtils.isEmpty(webToken) && !TextUtils.isEmpty(verifyData) && !TextUtils.isEmpty("YOUR_APP_ID")) {
            loginInProgress = true;
            loadingTask = DialogManager.getInstance().showLoading(activity, 1, dialogListener);
            login.login(name, pwd, "", verifyData, webToken, "YOUR_APP_ID", false, headType, secType, userInfoFields, "");
        } else {
            // Example: with captchaData set and the typed code "ab12", code is "ab12" and sc is
            // captchaData.sc; with captchaData null, both are empty strings.
            String code = captchaData != null ? view.getCaptcha() : "";
            String sc = (captchaData != null && !TextUtils.isEmpty(code)) ? captchaData.sc : "";
            if (captchaData != null) {
                if (!EmptyInputChecker.checkImageCaptcha(activity, code)) {
                    return;
                }
            }
            // Set only after validation passes, so rejected input leaves the flag clear.
            loginInProgress = true;
            loadingTask = DialogManager.getInstance().showLoading(activity, 1, dialogListener);
            login.login(name, pwd, sc, code, headType, secType, userInfoFields);
        }
    }

    /**
     * Handles each server outcome of the login call; most branches hide the loading dialog and
     * clear webToken and verifyData, so a used slide-captcha result is not sent again.
     */
    private final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginError(int tag, int errno, String errMsg, JSONObject data) {
            hideLoading();
            // Only errno 5009 increments the shared counter; showForgetPwdDialog acts once the
            // counter reaches 2.
            if (errno == 5009) {
                loginErrorCount++;//登录密码错误次数
                showForgetPwdDialog();
            }
            // Passes the updated count so that handleLoginError skips its toast for 5009 once the
            // count exceeds 1.
            handleLoginError(tag, errno, errMsg, data, loginErrorCount);
            hideLoading();
            verifyData = "";
            webToken = "";
        }

        // Keeps a non-empty token and fetches a fresh image captcha; the user types it and submits
        // again.
        @Override
        public void onLoginNeedCaptcha(String token) {
            hideLoading();
            if (!TextUtils.isEmpty(token)) {
                needCaptchaToken = token;
            }
            requestCaptcha();
            verifyData = "";
            webToken = "";
        }

        @Override
        public void onLoginNeedDynamicPwd(int loginNeedDynamicType, String errMsg, final JSONObject data) {
            hideLoading();
            // The button listener ignores close and cancel; for any other button it downloads from
            // data's downloadUrl when DownloadHelper reports nothing downloaded.
            dialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int widgetId) {
                    DialogUtils.dismissSafely(activity, PwdCaptchaVerifyPresenter.this.dialog);

                    if (widgetId == R.id.qihoo_accounts_dialog_close
                            || widgetId == R.id.qihoo_accounts_dialog_cancel) {
                        return;
                    }
                    if (!DownloadHelper.isDownloaded(activity)) {
                        // 未安装则下载
                        String url = data.optString("downloadUrl");
                        DownloadHelper.download(activity, url);
                    }
                }
            }, 1, 10000, 155000, errMsg);
            verifyData = "";
            webToken = "";
        }

        @Override
        public void onLoginNeedEmailActive(String clientId, String clientSecret) {
            hideLoading();
            // With no clientSecret, appends everything after the first '@' of email to the fixed
            // prefix; if email has no '@', indexOf gives -1 and the whole email is appended.
            if (TextUtils.isEmpty(clientSecret)) {
                clientSecret = "http://mail.";

                String domain = email.substring(email.indexOf("@") + 1, email.length());
                clientSecret += domain;
            }

            ClientConfig.setClientId(activity, clientSecret);
            ClientConfig.setClientSecret(activity, clientId);
            dialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int widgetId) {
                    DialogUtils.dismissSafely(activity, PwdCaptchaVerifyPresenter.this.dialog);
                    if (widgetId == R.id.qihoo_accounts_dialog_cancel || widgetId == R.id.qihoo_accounts_dialog_close) {
                        return;
                    }
                    // Any button other than cancel or close opens the email activation screen.
                    openEmailActive();
                }
            }, 1, 10002, 20109, "");
            verifyData = "";
            webToken = "";
        }

        @Override
        public void onLoginNeedForceChangePwd(String errMsg) {
            hideLoading();
            dialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int widgetId) {
                    DialogUtils.dismissSafely(activity, PwdCaptchaVerifyPresenter.this.dialog);
                    if (widgetId == R.id.qihoo_accounts_dialog_close || widgetId == R.id.qihoo_accounts_dialog_cancel)
                        return;
                    // Chooses the screen from the bundle's flags: the enter view when enabled,
                    // otherwise the email or mobile input by the first-way value, which defaults
                    // to mobile.
                    if (bundle.getBoolean("qihoo_account_find_password_enter_enable", false)) {
                        bundle.putBoolean("qihoo_account_show_find_pwd", false);
                        navigateTo("qihoo_account_find_password_enter_view", bundle);
                    } else if ("pri_email_find_pwd".equals(bundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                        navigateTo("qihoo_account_find_pwd_other_input", bundle);
                    } else {
                        navigateTo("qihoo_account_find_pwd_input", bundle);
                    }
                }
            }, 1, 10002, 201017, "");
        }

        @Override
        public void onLoginNeedReValidate(String phone, String email, String token) {
            hideLoading();
            if (!TextUtils.isEmpty(token)) {
                needCaptchaToken = token;
            }

            // Creates a bundle when none is held so the revalidation values can be passed to the
            // next screen.
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putString("qihoo_account_revalidate_phone", phone);
            bundle.putString("qihoo_account_revalidate_email", email);
            bundle.putString("qihoo_account_revalidate_tk", token);
            navigateTo("qihoo_account_revalidate_view", bundle);
        }

        // Clears the previous slide result and opens CaptchaWebViewActivity; its result comes back
        // through onActivityResult, which retries the login.
        @Override
        public void onLoginNeedSlideCaptcha(String token) {
            verifyData = "";
            webToken = "";
            if (!TextUtils.isEmpty(token)) {
                needCaptchaToken = token;
            }

            hideLoading();
            openCaptchaWebView();
        }

        @Override
        public void onLoginSuccess(UserTokenInfo info) {
            // Display name is email if set, else countryCode + phone; a name of 5 characters or
            // fewer falls back to the server's info.u. Example: countryCode "+1" with an empty
            // phone gives "+1", length 2, so info.u is used. The chosen name is masked and written
            // back to info.u.
            String userName = "";
            if (!TextUtils.isEmpty(email)) {
                userName = email;
            } else {
                userName = countryCode + phone;
            }

            if (TextUtils.isEmpty(userName) || userName.length() <= 5) {
                userName = info.u;
            }
            info.u = AccountMasker.maskPhone(userName.trim());

            loginErrorCount = 0; // 登录成功则重置为0
            // LoginCompleter checks the token and calls back onTokenOk; the loading dialog stays
            // up until then.
            handleTokenInfo(info);
            verifyData = "";
            webToken = "";
        }

        // Fetches a new captcha image because the old one was rejected, then tells the user.
        @Override
        public void onLoginWrongCaptcha() {
            hideLoading();
            requestCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            verifyData = "";
            webToken = "";
        }
    };

    /**
     * Stores password through ClientConfig.setChannel before opening the email activation screen
     * without arguments.
     */
    private void openEmailActive() {

        ClientConfig.setChannel(activity, password);
        navigateTo("qihoo_account_register_email_active", null);
    }

    /**
     * 登录失败后，如果errno为5009且累计错误达到2次，
     * 弹出提示信息的dialog
     */
    private void showForgetPwdDialog() {
        // Acts only from the second counted failure; button 0 opens a find-password screen with
        // qihoo_account_be_cover set, and button 1 only closes the dialog.
        if (loginErrorCount >= 2) {
            DialogClickListener listener = new DialogClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    switch (which) {
                        case 0:
                            // The screen choice here uses the fields copied in onCreate, not the
                            // bundle's flags.
                            bundle.putBoolean("qihoo_account_be_cover", true);
                            if (findPwdEnterEnable) {
                                bundle.putBoolean("qihoo_account_show_find_pwd", false);
                                navigateTo("qihoo_account_find_password_enter_view", bundle);
                            } else if ("pri_email_find_pwd".equals(findPwdFirstWay)) {
                                navigateTo("qihoo_account_find_pwd_other_input", bundle);
                            } else {
                                navigateTo("qihoo_account_find_pwd_input", bundle);
                            }
                            dialog.dismiss();
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            DialogFactory.getInstance().showDialog(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_title_forget_pwd)
                    , null, listener
                    , StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_btn_find_pwd)
                    , StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_btn_cancel)
            );
        }
    }

    /**
     * 登录成功后，获取到token对象
     *
     * @param tokenInfo 登录token对象
     */
    protected void handleTokenInfo(UserTokenInfo tokenInfo) {
        // Creates the LoginCompleter on first success and reuses it afterwards.
        if (tokenHandler == null) {
            tokenHandler = new LoginCompleter(activity, this);
        }
        tokenHandler.checkToken(tokenInfo);
    }

    /**
     * LoginCallback hook; sets loginInProgress as doLogin does, so submits stay blocked while the
     * loading dialog shows.
     */
    @Override
    public void showLoading() {
        loginInProgress = true;
        loadingTask = DialogManager.getInstance().showLoading(activity, 1, dialogListener);
    }

    @Override
    public void onError(int tag, int errno, String errMsg, JSONObject data) {
        // Passes a count of 0, so a 5009 error arriving on this path always shows its message.
        handleLoginError(tag, errno, errMsg, data, 0);
    }

    /**
     * A listener returning true suppresses all default handling. For errno 5009 with data, a
     * restTimes value from 0 to maxErrorTimes replaces the message with the remaining-attempts
     * text, shown only while loginErrorCount is at most 1. Example: restTimes "3" with count 1
     * shows the first text + 3 + the last text; count 2 shows nothing. For 5009 with null data, no
     * message is shown.
     */
    protected void handleLoginError(int tag, int errno, String errMsg, JSONObject data, int loginErrorCount) {
        if (listener != null) {
            if (listener.handleLoginError(tag, errno, errMsg)) {
                return;
            }
        }

        if (errno == 5009 && data != null) {
            int times = -1;
            try {
                // A missing or non-numeric value leaves times at -1, so the server's message is
                // kept.
                times = Integer.parseInt(data.optString("restTimes", "-1"));
            } catch (Exception e) {
            }

            // 显示错误提示
            if (times <= maxErrorTimes && times >= 0) {
                errMsg = StyleResolver.getText(activity, R.string.qihoo_accounts_login_pwd_error_first)
                        + times
                        + StyleResolver.getText(activity, R.string.qihoo_accounts_login_pwd_error_last);
            }
            if (loginErrorCount <= 1) {
                MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, tag, errno, errMsg));
            }
        }
        if (errno != 5009) {
            MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, tag, errno, errMsg));
        }
    }

    /**
     * Email logins save the account to AccountStore and the email as the last account; phone
     * logins save the phone with its country to AccountHistory. When the listener returns true,
     * the token is not returned to the activity.
     */
    @Override
    public void onTokenOk(UserTokenInfo info) {
        // History is written before the null check on info; the account itself is saved only
        // when info carries a name.
        if (!TextUtils.isEmpty(email)) {
            // 保存历史帐号
            final AccountStore accountStore = new AccountStore();
            accountStore.setKey("YOUR_ACCOUNT_STORE_KEY");
            if (info != null && !TextUtils.isEmpty(info.u)) {
                QihooAccount userInfo = new QihooAccount("noused", info.u, "noused", "noused", false, null);
                accountStore.saveAccount(activity, userInfo);
            }
            new AccountStorage(activity).saveLastLoginType("default_360");
            new AccountStorage(activity).saveLastAccount(email);
            new AccountStorage(activity).saveLastLoginType("default_360");
        } else if (!TextUtils.isEmpty(phone)) {
            AccountHistory accountHistory = new AccountHistory(activity);
            AccountHistoryItem record = new AccountHistoryItem(phone, country);
            accountHistory.save(record);
            new AccountStorage(activity).saveLastLoginType("PhonePwd");
            new AccountStorage(activity).saveLastLoginType("PhonePwd");
        }

        if (info == null) {
            hideLoading();
            return;
        }
        if (listener != null && listener.handleLoginSuccess(activity, info)) {
            hideLoading();
            return;
        }
        hideLoading();
        if (activity != null) {
            activity.returnUserToken(info);
        }
    }

    @Override
    public void onLeakDetected(UserTokenInfo updatedInfo) {
    }

    /**
     * Clears loginInProgress along with closing the loading dialog, so every path that calls it
     * allows the next submit.
     */
    @Override
    public void hideLoading() {
        loginInProgress = false;
        DialogUtils.dismissSafely(activity, loadingTask);
    }

    /**
     * Request code 10000 must match the check in onActivityResult; the intent carries the Q, T and
     * qid values read in onCreate.
     */
    private void openCaptchaWebView() {
        Intent intent = new Intent(activity, CaptchaWebViewActivity.class);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("url", "");
        intent.putExtra("Q", qParam);
        intent.putExtra("T", tParam);
        intent.putExtra("qid", qid);
        activity.startActivityFromFragment(this, intent, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 10000 is handled; the token and vd extras
        // become webToken and verifyData, and doLogin retries on the slide path.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            webToken = data.getStringExtra("token");
            verifyData = data.getStringExtra("vd");

            doLogin();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Kept for later navigation; if reading or casting the listener fails, the listener is
        // left null.
        bundle = icicle;
        try {
            listener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        } catch (Exception e) {
            listener = null;
        }

        try {
            email = bundle.getString("key.sms.username", "");
            phone = bundle.getString("key.sms.mobile", "");
            country = bundle.getParcelable("key.sms.country");
            // Falls back to the default country when none was passed, as happens when
            // QihooAccountLoginPresenter builds the bundle with a null country.
            if (country == null)
                country = CountryHelper.defaultCountry(activity);

            countryCode = country.getCountryCode();
            password = bundle.getString("key.sms.pwd", "");

            // 头像大小
            headType = icicle.getString("user_head_icon_size");
            if (TextUtils.isEmpty(headType)) {
                headType = CoreConstant.HeadType.DEFAULT;
            }
            // 加密类型
            secType = icicle.getString("user_login_sec_type");
            if (TextUtils.isEmpty(secType)) {
                secType = CoreConstant.SecType.DEFAULT;
            }

            // 自定义的用户信息
            userInfoFields = icicle.getString("user_info_fields");
            if (TextUtils.isEmpty(userInfoFields)) {
                userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
            }

            findPwdEnterEnable = icicle.getBoolean("qihoo_account_find_password_enter_enable", false);

            findPwdFirstWay = icicle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        } catch (Exception e) {

        }
        // Starts a captcha request as soon as the arguments are read.
        requestCaptcha();

        // Read outside the try block and later passed to the slide captcha page.
        qid = bundle.getString("qihoo_account_qid");
        qParam = bundle.getString("qihoo_account_q");
        tParam = bundle.getString("qihoo_account_t");
    }

    @Override
    public void onDestroy() {
        // Closes any account error dialog and the loading dialog before the base teardown.
        DialogUtils.dismissDialog(dialog);
        DialogUtils.dismissDialog(loadingTask);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattached on every resume so the view's submit action runs doLogin.
        view.setSendSmsListener(sendSmsListener);
    }

    /**
     * Email takes precedence over phone; the phone form is trimmed but the email is not.
     */
    private String getLoginAccount() {
        if (TextUtils.isEmpty(email)) {
            return (countryCode + phone).trim();
        } else {
            return email;
        }
    }

    private final void showCaptchaError(int error) {
        MessageHelper.getInstance().show(activity, ErrorMessages.getErrorMessage(activity, 10002, error, ""));
    }

    /**
     * Stores the captcha before decoding, so doLogin requires a code even if decoding fails;
     * decode failures are caught and no image is shown. The callback passed to the view requests a
     * new captcha.
     */
    private final void showCaptchaImage(CaptchaData data) {
        captchaData = data;
        byte[] bytes = data.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            bmp.setDensity(240);
            view.showCaptcha(bmp, new ActionCallback() {
                @Override
                public void call() {
                    requestCaptcha();
                }
            });
        } catch (Throwable e) {

        }
    }
}
