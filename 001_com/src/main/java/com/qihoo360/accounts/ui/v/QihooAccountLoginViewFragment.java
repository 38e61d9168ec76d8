/*
 * Runs the account-and-password login page and serves as the view for the three presenters named
 * in the annotation. onCreateView inflates and caches the root once and records this page's key in
 * the bundle. initViews reads bundle flags to set the account hint, forgot-password routing,
 * register link, protocol checkbox and the other-login-ways controller. Presenters then drive the
 * page through the view methods. The login click passes a fast-click guard, a protocol check and,
 * when phone login is off, an email check before the presenter callback runs. showCaptchaView
 * opens the captcha page and tells it whether to appear as a full page.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.accounts.util.ClickGuard;
import app.accounts.util.InputValidator;
import app.accounts.util.KeyboardUtils;

import app.style.StyleResolver;

import app.ui.DialogManager;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.LoginInputController;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import views.AuthClickView;
import views.ClickListenerHolder;
import views.LoginView;

@BindPresenter({QihooAccountLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class QihooAccountLoginViewFragment extends BaseViewFragment implements LoginView, AuthClickView,
        ClickListenerHolder {

    // The same Bundle instance that initViews and the click handlers read, so values put into it
    // later are visible when those handlers run.
    private Bundle mArgsBundle;

    private EmailInputView mAccountInputView;
    private CaptchaWidget mCaptchaInputView;
    private PasswordInputView mPasswordInputView;
    private View mRootView;
    private QAccountEditText mQAccountEdit;
    private View mLoginBtn;
    private TextView mRegisterLinkTV;
    private ViewGroup mContainer;
    private AuthClickView.AuthCallback mAuthClickListener;
    // Set from the bundle in initViews. When false, the account hint asks for an email, the login
    // click requires a valid email, and the register link always opens email registration.
    private boolean mPhoneLoginEnable = true;
    private boolean mFindPwdEnterEnable = false;
    // When true, an unchecked protocol on login shows a toast near the checkbox instead of the
    // license dialog, and getProtocolCheckboxPos returns the checkbox location.
    private boolean mShowProtocolHint = false;
    private ProtocolView mProtocolView;
    private LoginInputController mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private View mInputView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (mRootView == null) {
            // 第一次创建时
            mRootView = inflater.inflate(
                    R.layout.view_fragment_qihoo_account_login_view,
                    container,
                    false);
            initViews(savedInstanceState);
        } else {
            // 如果existing的parent不为空，将其从parent中remove掉
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Written on every call, including reuse of the cached view, whereas initViews writes it
        // only on first inflation.
        if (null != savedInstanceState) {
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_login_view");
        }
        return mRootView;
    }

    private void initViews(Bundle bundle) {

        /* 是否显示隐私及协议的提炼框 */
        mShowProtocolHint = bundle.getBoolean("qihoo_account_protocol_hint_enable", false);

        // 记下当前page
        bundle.putString("qihoo_account_current_page", "qihoo_account_login_view");

        // initFullConfigure has an empty body in this class, so this call only matters for a
        // subclass that overrides it.
        initFullConfigure(isFullScreen());

        // header
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        // Only the full-screen layout also gets a subtitle, taken from the default text resource.
        if (isFullScreen()) {
            pageHeaderView
                    .setTitleWithFlag(mArgsBundle, "qihoo_accounts_account_login_title", R.string.qihoo_accounts_login_standard_hint,
                            true);
            String defultTitle = StyleResolver.getText(mActivity,
                    R.string.qihoo_accounts_default_empty);
            pageHeaderView.setSubTitleText(mArgsBundle, defultTitle);
        } else {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_accounts_account_login_title",
                    R.string.qihoo_accounts_login_standard_hint,
                    false);
        }
        pageHeaderView.setTitleLogo(bundle);
        // account
        // accept touch event
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity,mRootView);
            }
        });

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        final View textLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        mInputView = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
        ViewTreeObserver vto = textLayout.getViewTreeObserver();
        // Until layout has measured the text area its width is 0, and the listener stays
        // registered. On the first frame with a nonzero width, the dropdown is sized to the input
        // row and the listener removes itself, so this runs once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = textLayout.getMeasuredWidth();
                if (width == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(mInputView.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // The resource text is split on '|', and if the header title contains any piece, the
        // generic account hint is used; otherwise the narrower account hint is shown.
        String[] loginWays = StyleResolver.getText(mActivity, R.string.qihoo_accounts_login_comp).split("\\|");
        String loginWayStr = pageHeaderView.getTitleText();
        boolean otherEnable = false;
        for (String loginWay : loginWays) {
            if (loginWayStr.contains(loginWay)) {
                otherEnable = true;
                break;
            }
        }
        if (!otherEnable) {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_360_hint);
        }else{
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_hint);
        }

        // Checked after the hint choice above, so a disabled phone login overrides it with the
        // email hint.
        mPhoneLoginEnable = bundle.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        if (!mPhoneLoginEnable) {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_register_email_input_hint);
        }
        mQAccountEdit.setLoginStatBoolean(true);

        // 忘记密码跳转流程判断
        boolean mFindPwdEnterEnable = bundle.getBoolean("qihoo_account_find_password_enter_enable", false);
        this.mFindPwdEnterEnable = mFindPwdEnterEnable;
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the enter-view flag set, the enter page opens with find-pwd display turned
                // off. Otherwise the first-way setting decides, defaulting to the mobile path;
                // only "pri_email_find_pwd" opens the other input page.
                if (mFindPwdEnterEnable) {
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    String way = mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way",
                            "pri_mobile_find_pwd");
                    if ("pri_email_find_pwd".equals(way)) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
            }
        });

        /* 是否开启其他登录方式 */
        boolean otherLoginWaysEnable = bundle.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (otherLoginWaysEnable) {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.GONE);
        }
        // 输入框初始化
        mAccountInputView = new EmailInputView(this, mRootView);
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(R.id.login_btn);
        mRegisterLinkTV = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);

        boolean registerBtnEnable = bundle.getBoolean("qihoo_accounts_account_register_btn_enable", false);

        /* add_email */
        boolean add_email_enable = false;
        // The default passed to getInt equals the compared value, so an absent key counts as
        // enabled; only a different stored value disables email. The mobile check below works the
        // same way.
        int add_email = mArgsBundle.getInt("add_email", 65280);
        if (65280 == add_email) {
          add_email_enable = true;
        }

        /* add_moblie */
        boolean add_moblie_enable = false;
        int add_moblie = mArgsBundle.getInt("add_mobile", 65295);
        if (65295 == add_moblie) {
          add_moblie_enable = true;
        }

        /* 如果邮箱和手机都被删除了，才去隐藏注册功能 */
        if (registerBtnEnable) {
            mRegisterLinkTV.setVisibility(View.GONE);
        } else if (add_email_enable || add_moblie_enable) {
            mRegisterLinkTV.setVisibility(View.VISIBLE);
        } else {
            mRegisterLinkTV.setVisibility(View.GONE);
        }

        setRegisterLink();
        // Enter in any of the three fields clicks the login button, so it passes the same guard,
        // protocol and email checks as a tap.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView, mCaptchaInputView);
        // The button's enabled state follows the account and password fields only; the captcha
        // field is not included.
        TextFieldUtils.enableWhenAllFilled(mLoginBtn, mAccountInputView, mPasswordInputView);
        // 协议View初始化，主要做一下展示和点击
        String licenseUrl = bundle.getString("qihoo_account_license_url");
        String privacyUrl = bundle.getString("qihoo_account_privacy_url");
        String customUrl = bundle.getString("qihoo_account_custom_url");

        boolean protocolCheckboxAccountEnable = bundle.getBoolean("qihoo_account_protocol_checkbox_account", true);
        boolean autoCheckProtocol = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.setCheckBoxVisible(protocolCheckboxAccountEnable);
        // A hidden checkbox is pre-checked so the login click's protocol gate passes. A visible
        // one starts checked only when the auto-check flag is true, and unchecked by default.
        if (!protocolCheckboxAccountEnable) {
            mProtocolView.setChecked(true);// 不需要手动勾选时，默认勾选上
        } else {
            if (autoCheckProtocol) {
                mProtocolView.setChecked(true);
            } else {
                mProtocolView.setChecked(false);
            }
        }

        // The controller for other login ways gets the container and arguments and is refreshed
        // for this page's key. It is then registered as the protocol view's listener.
        mAuthLoginInputView = new LoginInputController(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.refreshLoginWays("qihoo_account_login_view");

        mAuthLoginInputView.setExtraCallback(new LoginInputController.ExtraCallback() {
        });
        mProtocolView.setProtocolListener(mAuthLoginInputView);

        //保证获取键盘时页面已经开始滑动，将登录按钮保持在键盘上方可见
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    /**
     * 设置注册链接样式
     */
    private void setRegisterLink() {
        mRegisterLinkTV.setText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_register_link_end));
        mRegisterLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are re-read from the bundle at click time, so values changed after
                // initViews take effect here.
                boolean add_email_enable = false;
                int add_email = mArgsBundle.getInt("add_email", 65280);
                if (65280 == add_email) {
                    add_email_enable = true;
                }

                boolean add_moblie_enable = false;
                int add_moblie = mArgsBundle.getInt("add_mobile", 65295);
                if (65295 == add_moblie) {
                    add_moblie_enable = true;
                }
                String way = mArgsBundle
                        .getString("qihoo_accounts_account_register_first_way", "pri_mobile_reg");

                /* 可以注册邮箱和手机 */
                if (add_email_enable && add_moblie_enable) {
                    if (!mPhoneLoginEnable) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else {
                        if ("pri_email_reg".equals(way)) {
                            showView("qihoo_account_email_register_input", mArgsBundle);
                        } else if ("pri_mobile_reg".equals(way)) {
                            showView("qihoo_account_mobile_register_input", mArgsBundle);
                        }
                    }
                } else if (!add_moblie_enable) {
                    showView("qihoo_account_email_register_input", mArgsBundle);
                } else if (!add_email_enable) {
                    showView("qihoo_account_mobile_register_input", mArgsBundle);
                }
                QHStatManager.getInstance().onEvent("accountLogin_register_button");
            }
        });
    }

    // 按账号类型上报登录统计
    private void trackLoginType() {
        // A result of 0 is reported as a mail login. Otherwise an account of 5 to 15 digits only
        // counts as mobile; for example "12345678", with 8 digits, does. Anything else counts as
        // an account login.
        int loginType = InputChecker.isEmailValid(getAccount());
        if (loginType == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }

    @Override
    public String getAccount() {
        return mAccountInputView.getText();
    }

    @Override
    public void setAccount(String account) {
        mAccountInputView.setText(account);
    }

    public void setAccount(String account, String extra) {
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public void setPassword(String password) {
        mPasswordInputView.setText(password);
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    public void initFullConfigure(boolean isFullScreen) {
    }

    @Override
    public void showCaptcha(Bitmap bitmap, final ActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshListener(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    public void clearPassword() {
        // Clears through the input field itself, unlike setPassword, which goes through the
        // wrapper view.
        mPasswordInputView.getInputField().setText("");
    }

    @Override
    public void focusPasswordView() {
        // With an empty account field, focus stays where it is instead of jumping to the password.
        if (TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            // account is empty
            return;
        }
        TextFieldUtils.requestFocusView(mPasswordInputView.getInputField());
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear the cover flag; only the full-page flag differs, mirroring
        // isFullScreen. PwdCaptchaVerifyViewFragment reads it to show or hide its translucent
        // overlay.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("accountLogin_showPicCaptcha_jk");
    }

    @Override
    public void onLoginSuccess() {
        mQAccountEdit.clearErrorState();
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returns null when the hint is disabled, so callers must handle a null position.
        if (mShowProtocolHint) {
            return mProtocolView.getCheckBoxScreenLocation();
        }
        return null;
    }

    @Override
    public void updateSavedAccounts(QihooAccount[] qihooAccountArr) {
        mQAccountEdit.setSavedAccounts(qihooAccountArr);
    }

    @Override
    public void showLastLoggedAccount(boolean showLastLoggedAccount) {
        mQAccountEdit.showLastLoggedAccount(showLastLoggedAccount);
        // Once the last account has filled the field, focus moves to the password so the user can
        // type it straight away.
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            TextFieldUtils.requestFocusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void setLoginBtnOnClickListener(final ActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first, so rapid repeat taps are dropped before any dialog, toast or
                // login call.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // If the protocol is unchecked, no login happens here. With the hint on, a toast
                // appears after 200 ms. The Runnable first checks that the activity still exists
                // and is not finishing, since it may run after the page closes. With the hint off,
                // the license dialog opens, and agreeing in it runs the callback. Either way the
                // keyboard is hidden.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mActivity && !mActivity.isFinishing()) {
                                    if (null != mProtocolView) {
                                        ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
                                    }
                                }
                            }
                        }, 200);
                    } else {
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    KeyboardUtils.hideSoftInput(mActivity);
                    return;
                }
                // With phone login disabled, the account must pass the email check before the
                // presenter callback runs.
                if (!mPhoneLoginEnable && !InputValidator.checkEmail(mActivity, getAccount())) {
                    return;
                }
                if (callback != null) {
                    callback.call();
                }
                // Reported after the callback, and also when the callback is null.
                trackLoginType();
            }
        });
    }

    // The dialog is hosted by the container's parent on a full page and by its grandparent
    // otherwise. It gets the current auth listener and shows the protocol toast on request.
    private void showDialogView(Bundle args) {
        ViewGroup dialogsContainer;
        boolean is_full_page = args.getBoolean("qihoo_account_is_full_page", false);
        if (is_full_page) {
            dialogsContainer = (ViewGroup) mContainer.getParent();
        } else {
            dialogsContainer = (ViewGroup) mContainer.getParent().getParent();
        }

        mAuthLoginDialogView =
                (AuthLoginDialog) DialogManager.getInstance()
                        .showDialog(this, dialogsContainer, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void onShowToast() {
                ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
            }
        });
    }

    private void showLicenseDialogView(Bundle args, final ActionCallback callback) {
        ViewGroup dialogsContainer;
        boolean is_full_page = args.getBoolean("qihoo_account_is_full_page", false);
        if (is_full_page) {
            dialogsContainer = (ViewGroup) mContainer.getParent();
        } else {
            // Unlike showDialogView, the non-full-page case uses the container itself as the host.
            dialogsContainer = mContainer;
        }
        LicensePromptDialog licenseDialog =
                (LicensePromptDialog) DialogManager.getInstance()
                        .showDialog(this, dialogsContainer, "qihoo_account_license_prompt_view", args);
        licenseDialog.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int which) {
                // Only button value 2 continues the login and marks the protocol checked, the
                // callback running first; other buttons do nothing here.
                if (2 == which) {
                    if (callback != null) {
                        callback.call();
                    }
                    if (mProtocolView != null) {
                        mProtocolView.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void setAuthClickListener(AuthClickView.AuthCallback cb) {
        // Uses mAuthLoginInputView without a null check, so this must be called after onCreateView
        // has run initViews.
        mAuthClickListener = cb;
        mAuthLoginInputView.setListener(mAuthClickListener);
    }

    @Override
    public void setClickListener(ClickListenerHolder.ClickCallback callback) {
        // Calls made before the views exist are ignored.
        if (null == mAuthLoginInputView) {
            return;
        } else {
            mAuthLoginInputView.setSecondaryListener(callback);
        }
    }

    @Override
    public void onBackPressed() {
        // When the back-press state is false, the other-login dialog is hidden by its key; when
        // true, only the close event is reported.
        if (!getBackPressState()) {
            DialogManager.getInstance().hideByKey(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }
}
