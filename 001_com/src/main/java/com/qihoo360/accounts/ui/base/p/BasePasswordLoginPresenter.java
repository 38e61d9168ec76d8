/*
 * Runs password login for an account or phone-number login view. The login button calls doLogin,
 * which checks the input and sends a Login request. It picks either a slide-verification path or
 * an image-captcha path, based on what earlier server replies left in the fields. Replies arrive
 * on loginListener, which may fetch an image captcha, launch slide verification, open
 * revalidation, password recovery or email activation, or count failures. The fields tk, token,
 * slideVd and captchaData carry state from one attempt to the next. onCreate must run first
 * because it reads the login options from the bundle, and onStart wires the login button.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.Captcha;
import com.qihoo360.accounts.api.auth.Login;
import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.ILoginListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.a.CaptchaWebViewActivity;

import java.util.HashMap;

import org.json.JSONObject;

import dialog.CancelableDialog;

import app.style.StyleResolver;

import app.accounts.util.AccountMasker;
import app.accounts.util.ClientConfig;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.DownloadHelper;
import app.accounts.util.EmptyInputChecker;
import app.accounts.util.ErrorMessages;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.accounts.util.PasswordChecker;

import views.LoginInputView;

/**
 * 帐号或手机号密码登录页面
 */
public abstract class BasePasswordLoginPresenter<T extends LoginInputView> extends BaseLoginPresenter<T> {

    /**
     * Sent as the app id for slide verification; doLogin also requires it to be non-empty before
     * it takes the slide path.
     */
    private static final String SLIDE_APP_ID = "YOUR_SLIDE_CAPTCHA_APP_ID";

    /**
     * All three start at the library defaults and are overwritten in onCreate, which falls back to
     * the same defaults when the bundle value is missing or empty.
     */
    protected String headType = CoreConstant.HeadType.DEFAULT;    //头像大小
    protected String secType = CoreConstant.SecType.DEFAULT;     //安全登录类型
    protected String userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;   //配置返回信息字段

    /**
     * Set in onCreate, defaulting to "pri_mobile_find_pwd"; the forget-password dialog opens the
     * other-input recovery page only when it equals "pri_email_find_pwd".
     */
    public String findPwdFirstWay;

    /**
     * captchaRequest is the loading dialog shown during a captcha fetch, and captchaRequesting
     * blocks a second fetch. A non-null captchaData makes doLogin require captcha input. token and
     * slideVd come back from the slide activity and are used once. tk keeps the last value a
     * challenge reply supplied.
     */
    private CancelableDialog captchaRequest;
    private boolean captchaRequesting;
    private CaptchaData captchaData;
    private String slideVd;
    private String token;
    private String tk;

    /**
     * Counts replies with error code 5009 and is reset to zero on success; the forget-password
     * dialog appears once it reaches 2.
     */
    private int loginFailCount = 0;
    private boolean phoneLoginEnable = true;

    //是否支持找回密码入口
    public boolean findPwdEnterEnable = false;

    //页面标记
    private String currentPage;

    /**
     * 启动滑动验证码
     */
    private final void startSlideCaptcha() {
        // Passes session values from arguments to the slide page, so arguments must be non-null
        // here; request code 10000 matches the case in onActivityResult, which reads back token
        // and vd.
        Intent it = new Intent(activity, CaptchaWebViewActivity.class);
        it.putExtra("app_id", SLIDE_APP_ID);
        it.putExtra("url", "");
        it.putExtra("Q", arguments.getString("qihoo_account_q"));
        it.putExtra("T", arguments.getString("qihoo_account_t"));
        it.putExtra("qid", arguments.getString("qihoo_account_qid"));
        activity.startActivityFromFragment(this, it, 10000);
    }

    /**
     * Fetches a new image captcha unless one is already loading. Both result callbacks in
     * captchaListener clear the flag, so extra taps during a fetch are ignored. A successful fetch
     * ends in showCaptcha.
     */
    protected void refreshCaptcha() {
        if (captchaRequesting)
            return;

        captchaRequesting = true;
        // The loading dialog is kept so the captcha callbacks and onDestroy can dismiss it.
        captchaRequest = DialogManager.getInstance().showLoading(activity, 9, dismissListener);
        new Captcha(activity, ClientAuthKey.getInstance(), captchaListener).getCaptcha();
    }

    /**
     * 核心：用户点击登录按钮后执行的登录请求
     */
    public final void doLogin() {
        // The keyboard is hidden before any check, so it closes even when the input is rejected.
        KeyboardUtils.hideKeyboard(activity);

        if (view == null)
            return;

        // loading blocks a second request while one is in flight; each branch below sets it before
        // sending.
        if (loading)
            return;

        String account = view.getAccount();
        String password = view.getPassword();
        // Each check returns early on bad input, and nothing is sent.
        if (!InputValidator.checkLoginName(activity, account))
            return;

        if (!PasswordChecker.checkPassword(activity, password))
            return;

        // The slide path runs only after the slide activity returned both token and vd; otherwise
        // the image-captcha path builds the request.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(slideVd) && !TextUtils.isEmpty(SLIDE_APP_ID)) {
            loading = true;
            loadingDialog = DialogManager.getInstance().showLoading(activity, 1, dismissListener);
            Login login = new Login(activity, ClientAuthKey.getInstance(), loginListener);
            Login.LoginParamBuilder builder = new Login.LoginParamBuilder()
                    .setUsername(account)
                    .setPassword(password)
                    .setSlideVd(slideVd)
                    .setSlideToken(token)
                    .setAppId(SLIDE_APP_ID)
                    .setHeadType(headType)
                    .setSecType(secType)
                    .setFields(userInfoFields);
            // Both values are cleared once passed to the builder, so the next attempt uses the
            // captcha path unless slide verification runs again.
            token = null;
            slideVd = null;
            // tk is attached whenever an earlier challenge supplied one; nothing shown here clears
            // it.
            if (!TextUtils.isEmpty(tk)){
                builder.setTk(tk);
            }
            login.login(builder);
        } else {
            // With no captcha shown, captcha and sc are both empty strings. With a captcha shown
            // and the field left empty, sc is also empty, but the check below stops the login
            // first.
            String captcha = captchaData == null ? "" : view.getCaptcha();
            String sc = captchaData == null || TextUtils.isEmpty(captcha) ? "" : captchaData.sc;

            if (captchaData != null) {
                // Runs only when a captcha image was fetched, so plain logins skip this check.
                if (!EmptyInputChecker.checkImageCaptcha(activity, captcha))
                    return;
            }

            loading = true;
            loadingDialog = DialogManager.getInstance().showLoading(activity, 1, dismissListener);
            Login login = new Login(activity, ClientAuthKey.getInstance(), loginListener);
            Login.LoginParamBuilder builder = new Login.LoginParamBuilder()
                    .setUsername(account)
                    .setPassword(password)
                    .setSC(sc)
                    .setUC(captcha)
                    .setHeadType(headType)
                    .setSecType(secType)
                    .setFields(userInfoFields);
            if (!TextUtils.isEmpty(tk)){
                builder.setTk(tk);
            }
            login.login(builder);
        }
    }

    /**
     * 用户点击登录按钮
     */
    private ActionCallback loginClickListener = new ActionCallback() {
        // Installed on the login button in onStart.
        @Override
        public void call() {
            doLogin();
        }
    };

    /**
     * 请求验证码结果回调
     */
    private final ICaptchaListener captchaListener = new ICaptchaListener() {

        // The flag is cleared first so a refresh can start again; the loading dialog is dismissed
        // after the image is handed to the view.
        @Override
        public void onCaptchaSuccess(CaptchaData data) {
            captchaRequesting = false;
            showCaptcha(data);
            DialogUtils.dismissSafely(activity, captchaRequest);
        }

        @Override
        public void onCaptchaError(int errorType, int error, String errorDesc) {

        }

        @Override
        public void onCaptchaError(int error) {
            // The flag is cleared so the user can retry; the error is shown as a toast-style
            // message instead of an image.
            captchaRequesting = false;
            showCaptchaError(error);
            DialogUtils.dismissSafely(activity, captchaRequest);
        }
    };

    /**
     * 登录结果回调
     */
    private final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserTokenInfo user) {

            // Input longer than 5 characters is masked and stored as user.u; for example, a
            // 6-character entry is masked from the typed text. Shorter input masks the u the
            // server returned.
            if(view.getAccount() != null && view.getAccount().length() > 5){
                user.u = AccountMasker.maskPhone(view.getAccount());
            }else{
            	user.u = AccountMasker.maskPhone(user.u);
            }
            loginFailCount = 0;               //登录成功后将失败次数重置为0，即默认的初始值
            // Passes the user to the base presenter's success flow; the loading state is not reset
            // here.
            startLoginHelper(user);
            trackLoginSuccess(currentPage);
        }

        @Override
        public void onLoginError(int error_type, int error_code, String error_desc, JSONObject data) {
            hideLoading();
            // Only error code 5009 raises the count and may show the forget-password prompt. Every
            // error still goes to handleLoginError together with the current count.
            if(error_code == 5009){
                loginFailCount++;
                showForgetPwdDialog();
            }
            handleLoginError(error_type, error_code, error_desc, data, loginFailCount);
            trackLoginFail(currentPage,error_desc);
        }

        @Override
        public void onLoginNeedCaptcha(String tk) {
            hideLoading();

            // An empty tk in the reply keeps the earlier value rather than erasing it.
            BasePasswordLoginPresenter.this.tk = TextUtils.isEmpty(tk) ? BasePasswordLoginPresenter.this.tk : tk;

            refreshCaptcha();
            trackLoginFail(currentPage,"needCaptcha");

        }

        @Override
        public void onLoginNeedReValidate(String phone, String email, String tk){
            hideLoading();

            BasePasswordLoginPresenter.this.tk = TextUtils.isEmpty(tk) ? BasePasswordLoginPresenter.this.tk : tk;

            // arguments may be null at this point, so a bundle is created to carry the
            // revalidation values to the next page.
            if(arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("qihoo_account_revalidate_phone", phone);
            arguments.putString("qihoo_account_revalidate_email", email);
            arguments.putString("qihoo_account_revalidate_tk", tk);
            BasePasswordLoginPresenter.this.navigateTo("qihoo_account_revalidate_view",arguments);
        }

        @Override
        public void onLoginNeedDynamicPwd(int type, String tip, final JSONObject data) {
            hideLoading();

            // Confirming downloads from the reply's downloadUrl unless DownloadHelper reports it
            // already downloaded; close or cancel only dismiss the dialog.
            BasePasswordLoginPresenter.this.errorDialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int bottom) {
                    DialogUtils.dismissSafely(activity, BasePasswordLoginPresenter.this.errorDialog);
                    if (bottom == R.id.qihoo_accounts_dialog_close || bottom == R.id.qihoo_accounts_dialog_cancel)
                        return;

                    if (DownloadHelper.isDownloaded(activity))
                        return;

                    DownloadHelper.download(activity, data.optString("downloadUrl"));
                }
            }, 1, 10000, 155000, tip);
            trackLoginFail(currentPage,"needDynamicPwd");
        }

        /**
         * 需要进行邮箱激活时，提示后跳转到邮箱激活页面
         * @param sendActivitedUrl  邮箱PC地址
         */
        @Override
        public void onLoginNeedEmailActive(String tk, String sendActivitedUrl){
            hideLoading();

            if(TextUtils.isEmpty(sendActivitedUrl)) {
                String account = view.getAccount();
                int index = account.indexOf("@");
                sendActivitedUrl = "http://mail." + account.substring(index + 1, account.length());
            }

            // Both values are stored before the dialog opens, so they are saved even if the user
            // cancels.
            ClientConfig.setClientId(activity, sendActivitedUrl);
            ClientConfig.setClientSecret(activity, tk);

            BasePasswordLoginPresenter.this.errorDialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int bottom) {
                    DialogUtils.dismissSafely(activity, BasePasswordLoginPresenter.this.errorDialog);
                    if (bottom == R.id.qihoo_accounts_dialog_cancel || bottom == R.id.qihoo_accounts_dialog_close)
                        return;
                    showEmailActive();
                }
            }, 1, 10002, 20109, "");
            trackLoginFail(currentPage,"needEmailActive");

        }

        /**
         * 重设密码：提示后跳出密码找回页面
         */
        @Override
        public void onLoginNeedForceChangePwd(String tk){
            hideLoading();
            BasePasswordLoginPresenter.this.errorDialog = DialogFactory.getInstance().showAccountErrorDialog(activity, new DialogFactory.DialogButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int bottom) {
                    DialogUtils.dismissSafely(activity, BasePasswordLoginPresenter.this.errorDialog);
                    if (bottom == R.id.qihoo_accounts_dialog_close || bottom == R.id.qihoo_accounts_dialog_cancel)
                        return;
                    // The recovery page is chosen from arguments here, not from the fields read in
                    // onCreate, with the same defaults; arguments must be non-null.
                    if(arguments.getBoolean("qihoo_account_find_password_enter_enable", false)){
                        arguments.putBoolean("qihoo_account_show_find_pwd", false);//不需要展示找回密码的入口
                        navigateTo("qihoo_account_find_password_enter_view", arguments);
                    }else{
                        if ("pri_email_find_pwd".equals(arguments.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
                            navigateTo("qihoo_account_find_pwd_other_input", arguments);
                        } else {
                            navigateTo("qihoo_account_find_pwd_input", arguments);
                        }
                    }
                }
            }, 1, 10002, 201017, "");
        }

        /**
         * 需要滑动验证码时，启动滑动验证页面
         */
        @Override
        public void onLoginNeedSlideCaptcha(String tk) {
            hideLoading();

            // The tk from this reply is kept so the retry after slide verification sends it.
            BasePasswordLoginPresenter.this.tk = TextUtils.isEmpty(tk) ? BasePasswordLoginPresenter.this.tk : tk;

            startSlideCaptcha();
        }

        @Override
        public void onLoginWrongCaptcha() {
            // A new captcha image is fetched before the message appears, so the user can try again
            // at once.
            hideLoading();
            refreshCaptcha();
            MessageHelper.getInstance().show(activity, StyleResolver.getText(activity, R.string.qihoo_accounts_login_error_captcha));
            trackLoginFail(currentPage,"wrongCaptcha");
        }
    };

    private final void showCaptchaError(int error) {
        // The error text is looked up under type 10002 with the code from the captcha request.
        String text = ErrorMessages.getErrorMessage(activity, 10002, error, "");
        MessageHelper.getInstance().show(activity, text);
    }

    private final void showCaptcha(CaptchaData data) {
        // captchaData is set before decoding, so doLogin requires captcha input even if decoding
        // throws and the view shows no new image.
        captchaData = data;
        byte[] mData = data.bytes;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length, options);
            // The image is decoded at full size and its density set to 240 before it goes to the
            // view, along with a refresher that fetches another image when triggered.
            bitmap.setDensity(240);
            view.showCaptcha(bitmap, captchaRefresher);
        } catch (Throwable e) {
        }
    }

    private ActionCallback captchaRefresher = new ActionCallback() {
        @Override
        public void call() {
            refreshCaptcha();
        }
    };

    /**
     * Reached only from the confirm button of the email-activation dialog.
     */
    private final void showEmailActive() {
        ClientConfig.setChannel(activity, view.getPassword());
        navigateTo("qihoo_account_register_email_active", null);
    }

    @Override
    public void onError(int errorType, int error, String errorDesc, JSONObject data) {
        // After the base handling, the captcha is refreshed if one was in use.
        super.onError(errorType, error, errorDesc, data);
        if (captchaData != null)
            refreshCaptcha();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10000:
                if (Activity.RESULT_OK == resultCode) {
                    // Only RESULT_OK is handled, and data is read without a null check. With both
                    // values set, doLogin takes the slide path.
                    token = data.getStringExtra("token");
                    slideVd = data.getStringExtra("vd");
                    doLogin();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // bundle must be non-null. Each option falls back to its default when it is missing or
        // empty.
        headType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(headType)) {
            headType = CoreConstant.HeadType.DEFAULT;
        }
        secType = bundle.getString("user_login_sec_type");
        if (TextUtils.isEmpty(secType)) {
            secType = CoreConstant.SecType.DEFAULT;
        }
        userInfoFields = bundle.getString("user_info_fields");
        if(TextUtils.isEmpty(userInfoFields)){
            userInfoFields = CoreConstant.DEFAULT_USERINFO_FIELDS;
        }

        // currentPage selects the event names used by the tracking methods; a missing value turns
        // tracking off.
        currentPage = bundle.getString("qihoo_account_current_page");
        phoneLoginEnable = bundle.getBoolean("qihoo_accounts_account_phone_login_enable", true);

        findPwdEnterEnable = bundle.getBoolean("qihoo_account_find_password_enter_enable", false);

        findPwdFirstWay = bundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any error dialog or captcha loading dialog still showing when the presenter is
        // destroyed.
        DialogUtils.dismissDialog(errorDialog);
        DialogUtils.dismissDialog(captchaRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button is wired here, so doLogin can only run once the view exists.
        view.setLoginBtnOnClickListener(loginClickListener);
    }

    private void showForgetPwdDialog() {
        // The dialog appears from the second counted failure on. Button 0 opens a recovery page,
        // chosen the same way as for forced password change, and button 1 only dismisses.
        if(loginFailCount >= 2){
            DialogFactory.getInstance().showDialog(
                    activity,
                    StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_title_forget_pwd), null,
                    new DialogClickListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int which) {
                            switch (which) {
                                case 0:
                                    if(findPwdEnterEnable){
                                        arguments.putBoolean("qihoo_account_show_find_pwd", false);//不需要展示找回密码的入口
                                        navigateTo("qihoo_account_find_password_enter_view", arguments);
                                    } else {
                                        if ("pri_email_find_pwd".equals(findPwdFirstWay)) {
                                            navigateTo("qihoo_account_find_pwd_other_input", arguments);
                                        } else {
                                            navigateTo("qihoo_account_find_pwd_input", arguments);
                                        }
                                    }
                                    dialog.dismiss();
                                    break;
                                case 1:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    },
                    StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_btn_find_pwd),
                    StyleResolver.getText(activity, R.string.qihoo_accounts_dialog_error_btn_cancel)
            );
        }
    }

    /**
     * The reason is sent under "error", and only the two known page values produce an event; any
     * other page is dropped.
     */
    private void trackLoginFail(String currentPage, String error) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("error", error);
        switch (currentPage) {
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginFail_jk", map);
                break;
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_loginFail_jk", map);
                break;
            default:
                break;
        }
    }

    /**
     * Same page mapping as trackLoginFail, but the success events carry no data.
     */
    private void trackLoginSuccess(String currentPage) {
        if (TextUtils.isEmpty(currentPage)) {
            return;
        }

        switch (currentPage) {
            case "qihoo_account_login_view":
                QHStatManager.getInstance().onEvent("accountLogin_loginSuccess_jk");
                break;
            case "qihoo_account_phone_pwd_login_view":
                QHStatManager.getInstance().onEvent("mobileLogin_loginSuccess_jk");
                break;
            default:
                break;
        }
    }
}
