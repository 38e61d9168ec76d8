/*
 * Builds the SMS-code phone login page and exposes it to the presenters named in the ViewPresenter
 * annotation through the ISmsPhoneLoginView and IAuthLoginView methods. onCreateView inflates the
 * layout once and calls initViews, which creates the phone, captcha, SMS-code, third-party login
 * and protocol widgets. On later calls it returns the same cached view. Each interface method
 * forwards to one of those widgets, so they can be used only after initViews has run. The
 * arguments bundle drives the page title, the account-login link, the protocol links and the
 * bundle forwarded when switching pages.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhoneLoginPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneLoginView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.AuthLoginInputView;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * SMS Login Page: SMS Phone Login Page
 * 短信手机登录页面
 */
@ViewPresenter({SmsPhoneLoginPresenter.class,
        /** Saved account login page automatically to complete the login info Presenter/登录页自动补全保存过的登录信息的Presenter */
        AuthLoginByAutoCompleteInfoPresenter.class})
public class SmsPhoneLoginViewFragment extends ViewFragment implements ISmsPhoneLoginView, IAuthLoginView {
    // Holds the bundle that onCreateView receives as savedInstanceState. initViews and
    // initAccountLoginTV read it as the page arguments, and showView receives it when the user
    // switches pages.
    private Bundle mArgsBundle;

    private View mRootView;
    private PhoneInputView mPhoneInputView;

    private CaptchaInputView mCaptchaInputView;

    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private Button mLoginBtn;

    private TextView mAccountLoginTV;

    private AuthLoginInputView mAuthLoginInputView;
    private ProtocolView mProtocolView;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initViews because the title bar and initAccountLoginTV read mArgsBundle. If
        // the bundle is null, the getString and getBoolean calls below throw.
        mArgsBundle = savedInstanceState;
        // Only the first call inflates the layout. Later calls detach the cached view from its old
        // parent before returning it, because Android refuses to add a view that still has a
        // parent to another container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_phone_login_view, container, false);
            // The widget fields used by the interface methods are assigned only here.
            initViews(savedInstanceState);
        } else {
            ViewParent mViewParent = mRootView.getParent();
            if (mViewParent != null) {
                ((ViewGroup) mViewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Initialize SMS Phone Login Page
     * 初始化短信手机登录页面
     *
     * @param savedInstanceState The arguments bundle of this page/本页面的参数bundle
     */
    private void initViews(Bundle savedInstanceState) {
        SpecialTitleBar mSpecialTitleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        mSpecialTitleBar.updateSpecialTitle(mArgsBundle, "qihoo_account_phone_login_page_title",
                R.string.qihoo_accounts_sms_verify_login);

        mPhoneInputView = new PhoneInputView(this, mRootView);

        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        // The SMS-code input takes the captcha input as an argument, so the captcha view must be
        // built first.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);

        mLoginBtn = mRootView.findViewById(R.id.login_btn);

        // Runs after mRootView and mArgsBundle are set, since it reads both.
        initAccountLoginTV();

        mAuthLoginInputView = new AuthLoginInputView(this, mRootView);
        // The key passed here picks which configured third-party items AuthUiApi returns for this
        // page.
        mAuthLoginInputView.updateView("qihoo_account_sms_phone_login_view");

        // Either URL is null when its key is missing from the bundle; both values go to
        // ProtocolView as they are.
        String mLicenseUrl = savedInstanceState.getString("qihoo_account_license_url");
        String mPrivacyUrl = savedInstanceState.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, mLicenseUrl, mPrivacyUrl);
        // Pressing Enter in any of the three inputs clicks the login button. That runs whatever
        // listener setLoginListener installed, or nothing if none is set yet.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    /**
     * Account login button
     * 帐号登录按钮
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = mRootView.findViewById(R.id.account_login_btn);
        // Both flags default to false, so a bundle without these keys shows the link and routes to
        // the general login view.
        boolean mIsHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        boolean mIsOnlyPhoneLoginPage = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);

        // The hide flag wins: when it is true, the only-phone flag is never read.
        if (mIsHideAccountLogin) {
            mAccountLoginTV.setVisibility(View.GONE);
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            // On an only-phone setup the link opens the phone-password page, otherwise the general
            // login view. Both routes forward the same arguments bundle.
            if (mIsOnlyPhoneLoginPage) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_login_view", mArgsBundle);
                    }
                });
            }
        }
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void setCountryAction(ActionCallback action) {
        mPhoneInputView.setCountryCodeClickAction(action);
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountryCode(isShow);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setText(phoneNumber);
        // Moves the caret to the end of the filled number so the user can keep typing.
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void setSendSmsListener(ActionCallback action) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(action);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void fillSmsCode(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // Puts the caret after the last character of the filled code. For example, "123456" gives
        // selection 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void setLoginListener(final ActionCallback action) {
        // Each call replaces the button's previous listener. A null action leaves the button doing
        // nothing on click.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void showCaptcha(Bitmap bitmap, final ActionCallback action) {
        // Shows the captcha image and registers the action that runs when the user asks for a new
        // captcha.
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(action);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber) {
        // Fills the country code and number of the last phone login, then moves focus to the
        // SMS-code field because only the code is still needed.
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setText(phoneNumber);
        EditTextUtil.setViewFocus(mMobileSmsCodeInputView.getInputEditText());
    }

    @Override
    public void setAuthClickListener(IAuthClickListener listener) {
        mAuthLoginInputView.setAuthClickListener(listener);
    }
}
