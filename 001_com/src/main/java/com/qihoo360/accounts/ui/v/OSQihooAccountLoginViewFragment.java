/*
 * Overseas email-and-password login screen, driven by the bound QihooAccountLoginPresenter through
 * the LoginView methods. onCreateView inflates and initialises the layout once and caches the root
 * for later calls. initViews sets up the header, keyboard dismissal, an account box with a
 * saved-account dropdown, forgot-password routing, the email and password fields and the terms
 * view. When the login button is pressed, the account is first checked as an email. Only a valid
 * entry reaches the presenter's callback and the login-type statistics. The presenter supplies
 * saved accounts through updateSavedAccounts and calls onLoginSuccess so the account box stores
 * the account used.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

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
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import views.LoginView;

@BindPresenter(QihooAccountLoginPresenter.class)
public class OSQihooAccountLoginViewFragment extends BaseViewFragment implements LoginView {
    private EmailInputView mAccountInputView;
    private PasswordInputView mPasswordInputView;
    private View mLoginBtn;
    private View mRootView;
    private ProtocolView mProtocolView;
    private QAccountEditText mQAccountEdit;
    private Bundle mArgsBundle;
    /**
     * Loaded from the arguments in initViews and checked on each forgot-password click.
     */
    private boolean mFindPwdEnterEnable = false; // 是否开启找回密码入口功能

    private void initViews(Bundle bundle) {
        PageHeaderView headerView = new PageHeaderView(this, mRootView, bundle);
        if (isFullScreen()) {
            headerView.setTitleWithFlag(mArgsBundle, "qihoo_accounts_account_login_title", R.string.qihoo_accounts_login_welcome_top_title, true);
            String title = StyleResolver.getText(mActivity, R.string.qihoo_accounts_default_empty);
            headerView.setSubTitle(mArgsBundle, title);
        } else {
            headerView.setTitleWithFlag(mArgsBundle, "qihoo_accounts_account_login_title", R.string.qihoo_accounts_login_top_title, false);
        }
        headerView.setTitleLogo(bundle);
        // Tapping empty space on the page closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mActivity, mRootView);
            }
        });
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        final View mLoginBtnHolder = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // Matches the saved-account dropdown to the holder's width, which is only known after
        // layout.
        mLoginBtnHolder.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 视图没有被layout时，取不到getMeasuredWidth()
                if (mLoginBtnHolder.getMeasuredWidth() == 0) {
                    // Returning true lets the frame draw and keeps the listener registered, so it
                    // retries on the next pass until the holder has a width.
                    return true;
                }
                // Once a width exists, the dropdown takes exactly that width and wraps its content
                // in height.
                mQAccountEdit.setDropDownWidth(mLoginBtnHolder.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Removing the listener makes the sizing run once; without this it would repeat
                // before every draw.
                mLoginBtnHolder.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mQAccountEdit.setHintText(R.string.qihoo_accounts_register_email_input_hint);
        mFindPwdEnterEnable = bundle.getBoolean("qihoo_account_find_password_enter_enable", false);
        mQAccountEdit.setLoginStatBoolean(true);
        View mFindPasswordView = mRootView.findViewById(R.id.qihoo_accounts_forget_pwd);
        mFindPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindPwdEnterEnable) {
                    // The flag is written into mArgsBundle itself, so it stays set after the
                    // recovery entry screen is opened.
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    // 直接进入找回密码第一屏
                    showView("qihoo_account_find_pwd_input", mArgsBundle);
                }
                QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
            }
        });
        mAccountInputView = new EmailInputView(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(R.id.login_btn);
        // Enter in either field clicks the login button, so it runs the same email check and
        // callback.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView);
        // The login button stays disabled until both the account and password fields hold text.
        TextFieldUtils.enableWhenAllFilled(mLoginBtn, mAccountInputView, mPasswordInputView);
        String termsUrlServiceFullName = bundle.getString("qihoo_account_license_url");
        String termsUrlPrivacyPolicyFullName = bundle.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, termsUrlServiceFullName, termsUrlPrivacyPolicyFullName);
    }

    @Override
    public String getAccount() {
        return mAccountInputView.getText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_os_qihoo_account_login_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // The email login page is recorded as current only when a bundle was given.
        if (savedInstanceState != null)
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_overseas_email_login_view");
        return mRootView;
    }

    public void setAccount(String account, String hint) {
    }

    @Override
    public void setLoginBtnOnClickListener(final ActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An account that fails the email check only hides the keyboard; the callback and
                // statistics run only after the check passes.
                if (!InputValidator.checkEmail(mActivity, getAccount())) {
                    KeyboardUtils.hideSoftInput(mActivity);
                } else {
                    // A null callback is tolerated, and the statistics event is still logged.
                    if (callback != null) {
                        callback.call();
                    }
                    trackLoginType();
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover; only is_full_page follows isFullScreen().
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
    public void showCaptcha(Bitmap captcha, final ActionCallback callback) {
    }

    @Override
    public String getCaptcha() {
        return "";
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void focusPasswordView() {
        // Focus moves to the password only when the account box already holds text, such as a
        // filled-in saved account.
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            TextFieldUtils.requestFocusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog registered for this fragment under the other-login key.
        DialogManager.getInstance().hideByKey(this, "qihoo_account_other_login_dialog_view");
    }

    @Override
    public void setPassword(String password) {
        mPasswordInputView.setText(password);
    }

    @Override
    public void updateSavedAccounts(QihooAccount[] accounts) {
        mQAccountEdit.setSavedAccounts(accounts);
    }

    private void trackLoginType() {
        // A result of 0 from isEmailValid counts as an email. Otherwise 5 to 15 digits alone, such
        // as "1380013800", count as a mobile login, while "1234" or anything with letters falls
        // through to the plain account event.
        if (InputChecker.isEmailValid(getAccount()) == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }

    @Override
    public void setAccount(String account) {
        mAccountInputView.setText(account);
    }

    @Override
    public void showLastLoggedAccount(boolean smartVerifyShow) {
        // The account box fills in the last account itself, and focus moves to the password only
        // if that leaves it non-empty.
        mQAccountEdit.showLastLoggedAccount(smartVerifyShow);
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            TextFieldUtils.requestFocusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void onLoginSuccess() {
        // Saves the account now in the box only after the presenter reports a successful login.
        mQAccountEdit.saveCurrentAccount();
    }
}
