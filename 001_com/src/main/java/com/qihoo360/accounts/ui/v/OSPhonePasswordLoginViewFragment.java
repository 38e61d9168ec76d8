/*
 * Overseas phone-and-password login screen, driven by the bound PhonePasswordLoginPresenter
 * through the LoginInputView methods. onCreateView inflates the layout once and runs initViews,
 * which wires the header, the phone and password fields, forgot-password routing, the enter key
 * and the terms view. Later calls reuse the cached root. When the login button fires the callback
 * installed by setLoginBtnOnClickListener, the presenter reads getAccount, getPassword and
 * isProtocolChecked. The arguments bundle from onCreateView is shared: it feeds the header and is
 * passed on to the recovery and captcha screens.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;

import views.LoginInputView;

@BindPresenter(PhonePasswordLoginPresenter.class)
public class OSPhonePasswordLoginViewFragment extends BaseViewFragment implements LoginInputView {
    private PageHeaderView mTitleBar;
    private PasswordInputView mPasswordInputView;
    private View mLoginBtn;
    private View mRootView;
    private ProtocolView mProtocolView;
    private PhoneInputView mPhoneInputView;
    private Bundle mArgsBundle;
    /**
     * Set at the end of initViews, but the forgot-password listener reads it at click time, so the
     * late assignment still takes effect.
     */
    private boolean mFindPwdEnterEnable = false; // 是否开启找回密码入口功能

    /**
     * Needs a non-null bundle, because the terms links and the recovery flag are read from it
     * directly.
     */
    private void initViews(Bundle bundle) {
        mTitleBar = new PageHeaderView(this, mRootView, bundle);
        // In full-screen mode the title flag is true and a subtitle is added from the
        // default-empty string resource; otherwise only the title is set.
        if (isFullScreen()) {
            mTitleBar.setTitleWithFlag(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", R.string.qihoo_accounts_phone_password_login_top_title, true);
            String title = StyleResolver.getText(mActivity, R.string.qihoo_accounts_default_empty);
            mTitleBar.setSubTitle(mArgsBundle, title);
        } else {
            mTitleBar.setTitleWithFlag(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", R.string.qihoo_accounts_phone_password_login_top_title, false);
        }
        mTitleBar.setTitleLogo(bundle);
        mPhoneInputView = new PhoneInputView(this, mRootView);
        // Starts with an empty country code, so getAccount returns the bare number until
        // setLastLoginPhone or updateSelectedCountryInfo supplies one.
        mPhoneInputView.setCountryCode("");
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(R.id.login_btn);
        View mFindPasswordView = mRootView.findViewById(R.id.qihoo_accounts_forget_pwd);
        mFindPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindPwdEnterEnable) {
                    // The flag is written into mArgsBundle itself before that same bundle is
                    // passed on, so it stays set for later screens.
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    // 直接进入找回密码第一屏
                    showView("qihoo_account_find_pwd_input", mArgsBundle);
                }
                QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
            }
        });
        // Enter in either field clicks the login button, so it goes through the listener installed
        // by setLoginBtnOnClickListener.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mPasswordInputView);
        TextFieldUtils.enableWhenAllFilled(mLoginBtn, mPhoneInputView, mPasswordInputView);
        String termsUrlServiceFullName = bundle.getString("qihoo_account_license_url");
        String termsUrlPrivacyPolicyFullName = bundle.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, termsUrlServiceFullName, termsUrlPrivacyPolicyFullName);
        mFindPwdEnterEnable = bundle.getBoolean("qihoo_account_find_password_enter_enable", false);
    }

    @Override
    public String getAccount() {
        // The number is trimmed before the empty check, so input of only spaces yields "" rather
        // than a bare country code; a code of "44" and input " 7700900 " gives "447700900".
        String phoneNumber = mPhoneInputView.getText().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String countryCode = mPhoneInputView.getCountryCode();
        return countryCode + phoneNumber;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        // The root is inflated and initialised only once; on later calls it is detached from its
        // old parent so it can be attached again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_phone_password_login, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // The page is recorded as current only when a bundle was given.
        if (savedInstanceState != null)
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_overseas_phone_pwd_login_view");
        return mRootView;
    }

    public void setAccount(String account, String hint) {
    }

    /**
     * The text argument is not used. Focus moves to the password only when a number was filled in,
     * so the user can type the password straight away.
     */
    public void setLastLoginPhone(String countryCode, String text, String phoneNumber) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setText(phoneNumber);
        TextFieldUtils.moveCursorToEnd(mPhoneInputView.getInputField());
        if (!TextUtils.isEmpty(phoneNumber)) {
            TextFieldUtils.requestFocusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover; only is_full_page follows isFullScreen(), so full screen
        // gives be_cover false and is_full_page true.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    @Override
    public void setLoginBtnOnClickListener(final ActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
                QHStatManager.getInstance().onEvent("mobileLogin_login_button");
            }
        });
    }

    @Override
    public void showCaptcha(Bitmap bitmap, final ActionCallback callback) {

    }

    @Override
    public String getCaptcha() {
        return "";
    }

    @Override
    public String getPassword() {
        // Surrounding spaces are trimmed from the password before the presenter gets it.
        return mPasswordInputView.getText().trim();
    }

    public String getPhoneNumber() {
        // Returns the raw field text, without the trimming or country-code prefix that getAccount
        // applies.
        return mPhoneInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    /**
     * The dialing code, not the abbreviation, is what is stored as the country code, so getAccount
     * prefixes the number with it.
     */
    public void updateSelectedCountryInfo(String abbr, String code) {
        mPhoneInputView.setCountryCode(code);
    }

    public void setCountryAction(ActionCallback action) {
        mPhoneInputView.setCountryCodeListener(action);
    }
}
