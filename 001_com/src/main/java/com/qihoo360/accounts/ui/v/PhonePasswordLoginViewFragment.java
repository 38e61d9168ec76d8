/*
 * Implements the phone-number-and-password login page on top of three bound presenters, acting as
 * their view through the PhoneLoginView, AuthClickView and ClickListenerHolder interfaces.
 * onCreateView stores the argument Bundle as mArgsBundle and, on first creation, initViews builds
 * the input widgets, title bar, register and forgot-password links, protocol checkbox and the
 * other-login-ways controller from Bundle flags. Presenters then wire behavior through setters
 * such as setLoginBtnOnClickListener and setCountryAction, and read input back through getAccount,
 * getPassword and getCaptcha. The login click requires the protocol to be checked; otherwise it
 * shows either a toast near the checkbox or a license dialog whose confirm button runs the login
 * callback. Navigation to other pages goes through showView with a page key and the shared
 * mArgsBundle, so flags written into that Bundle travel with it.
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
import android.widget.TextView;

import app.accounts.util.ClickGuard;
import app.accounts.util.KeyboardUtils;
import app.style.StyleResolver;
import app.ui.DialogManager;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.LoginInputController;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.ProtocolView;

import views.AuthClickView;
import views.ClickListenerHolder;
import views.PhoneLoginView;

/**
 * All three presenters attach to this one fragment, so it must satisfy each of their view
 * interfaces.
 */
@BindPresenter({PhonePasswordLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class PhonePasswordLoginViewFragment extends BaseViewFragment implements PhoneLoginView, AuthClickView, ClickListenerHolder {

    private ViewGroup mContainer;
    private View mRootView;
    // Same object as the Bundle passed to onCreateView; mutations here, such as the find-password
    // flag, are seen by every page shown with it.
    private Bundle mArgsBundle;
    private PhoneInputView mPhoneInputView;
    private PasswordInputView mPasswordInputView;
    private CaptchaWidget mCaptchaInputView;
    private View mLoginBtn;
    private PageHeaderView mTitleBar;
    // When true, the forgot-password link opens an intermediate chooser page instead of going
    // straight to a recovery input page.
    private boolean mFindPwdEnterEnable = false;
    private String mPriFindPwdWay;
    private AuthCallback mAuthClickListener;
    private LoginInputController mAuthLoginInputView;
    private ProtocolView mProtocolView;
    private boolean mPhoneLoginEnable = true;
    // Chooses how an unchecked protocol is reported on login: true gives a toast at the checkbox,
    // false opens the license dialog.
    private boolean mShowProtocolHint = false;
    private AuthLoginDialog mAuthLoginDialogView;


    private void initViews(Bundle args) {
        // Must run before the title bar is built, since initViews dereferences args without a null
        // check and later steps read the same Bundle.
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        // Marks this page as current in the shared Bundle so widgets built from it can tell which
        // page they sit on.
        args.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        mTitleBar = new PageHeaderView(this, mRootView, args);
        // Full-screen mode shows the title with its flag set and an empty default subtitle;
        // otherwise no subtitle is set.
        if (isFullScreen()) {
            mTitleBar.setTitleWithFlag(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", R.string.qihoo_accounts_phone_password_login_top_title, true);
            String defText = StyleResolver.getText(mActivity, R.string.qihoo_accounts_default_empty);
            mTitleBar.setSubTitleText(mArgsBundle, defText);
        } else {
            mTitleBar.setTitleWithFlag(mArgsBundle, "qihoo_accounts_phone_pwd_login_title", R.string.qihoo_accounts_phone_password_login_top_title, false);

        }
        mTitleBar.setTitleLogo(args);

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mPhoneInputView.setText("");
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(R.id.login_btn);
        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        // Without this key the mobile recovery path is the default.
        mPriFindPwdWay = args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        // Pressing Enter in the phone, password or captcha field acts as a tap on the login
        // button, so the same click guard and protocol check apply.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mPasswordInputView, mCaptchaInputView);
        // The captcha field is left out, so the button can be enabled before a captcha is typed.
        TextFieldUtils.enableWhenAllFilled(mLoginBtn, mPhoneInputView, mPasswordInputView);
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFindPwdEnterEnable) {
                    // The chooser page is told not to show its own find-password entry, avoiding a
                    // loop back to the same choice.
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
            }
        });
        TextView registerLinkTextView = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);
        boolean disable_register_btn = args.getBoolean("qihoo_accounts_account_register_btn_enable", false);
        // Each flag counts as visible only when it equals its default, so a missing key means the
        // channel is shown and any other stored value hides it.
        int emailBit = args.getInt("add_email", 65280);
        boolean isEmailCanSee = emailBit == 65280;
        int mobileBit = args.getInt("add_mobile", 65295);
        boolean isMobileCanSee = mobileBit == 65295;

        //禁用注册按钮
        if (disable_register_btn) {
            registerLinkTextView.setVisibility(View.GONE);
        } else {
            //若屏蔽手机和邮箱注册,则隐藏
            if (!isEmailCanSee && !isMobileCanSee) {
                registerLinkTextView.setVisibility(View.GONE);
            } else {
                registerLinkTextView.setVisibility(View.VISIBLE);
            }
        }
        setRegisterLink(registerLinkTextView);
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        // A hidden checkbox is treated as already accepted; a visible one starts checked only when
        // the Bundle asks for it.
        boolean pwdCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_phone_pwd", true);
        boolean pwdCheckboxIsChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.setCheckBoxVisible(pwdCheckbox);
        if (!pwdCheckbox) {
            mProtocolView.setChecked(true);
        } else if (pwdCheckboxIsChecked) {
            mProtocolView.setChecked(true);
        } else {
            mProtocolView.setChecked(false);
        }
        // The controller renders the alternative login entries for this page and also receives
        // protocol changes through setProtocolListener below, so it knows whether the user agreed.
        mAuthLoginInputView = new LoginInputController(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.refreshLoginWays("qihoo_account_phone_pwd_login_view");
        mAuthLoginInputView.setExtraCallback(new LoginInputController.ExtraCallback() {
        });
        mProtocolView.setProtocolListener(mAuthLoginInputView);
        if (args.getBoolean("qihoo_account_other_login_ways_enable", true)) {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.GONE);
        }

        mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        // Tapping empty space on the page dismisses the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        // In the non-full-screen layout the page scrolls or shifts so the login button stays above
        // the keyboard when a field gains focus.
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    // The visibility flags are read again at click time from mArgsBundle, so changes made to the
    // shared Bundle after initViews still take effect.
    private void setRegisterLink(TextView tv) {
        tv.setText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_register_link_end));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int emailBit = mArgsBundle.getInt("add_email", 65280);
                boolean isEmailCanSee = emailBit == 65280;
                int mobileBit = mArgsBundle.getInt("add_mobile", 65295);
                boolean isMobileCanSee = mobileBit == 65295;

                String firstWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way",
                        "pri_mobile_reg");

                // With exactly one channel hidden, the other one opens regardless of the preferred
                // order. With both hidden, the email page opens, though initViews hides the link
                // in that case.
                if (!isEmailCanSee || !isMobileCanSee) {
                    //若禁用其中的一个，则显示另一个
                    if (!isMobileCanSee) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if (!isEmailCanSee) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                } else {
                    // With both channels visible, the preferred way decides; a value other than
                    // the two known ones opens nothing, yet the statistics event below is still
                    // sent.
                    if ("pri_email_reg".equals(firstWay)) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_mobile_reg".equals(firstWay)) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("mobileLogin_register_button");
            }
        });
    }

    // A null Bundle is ignored. The dialog attaches to the container's parent in full-page mode
    // and to its grandparent otherwise, so it can cover the surrounding frame.
    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }
        ViewGroup mRootViewGroup;
        boolean is_full_page = args.getBoolean("qihoo_account_is_full_page", false);
        if (!is_full_page) {
            mRootViewGroup = (ViewGroup) mContainer.getParent().getParent();
        } else {
            mRootViewGroup = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogManager.getInstance().showDialog(this,
                mRootViewGroup, "qihoo_account_other_login_dialog_view", args);
        // The dialog asks for the protocol hint through this listener, which places the toast at
        // the checkbox's on-screen position.
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void onShowToast() {
                ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
            }
        });

    }

    // Unlike showDialogView, the non-full-page case attaches to the container itself.
    private void showLicenseDialogView(Bundle args, final ActionCallback callback) {
        ViewGroup mRootViewGroup;
        boolean is_full_page = args.getBoolean("qihoo_account_is_full_page", false);
        if (!is_full_page) {
            mRootViewGroup = mContainer;
        } else {
            mRootViewGroup = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog mLicenseDialogView = (LicensePromptDialog) DialogManager.getInstance().showDialog(this,
                mRootViewGroup, "qihoo_account_license_prompt_view", args);
        mLicenseDialogView.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int btnIndex) {
                switch (btnIndex) {
                    // Only button index 2 runs the pending login callback and ticks the protocol
                    // checkbox; every other index closes nothing here and leaves the box
                    // unchecked.
                    case 2:
                        if (callback != null) {
                            callback.call();
                        }
                        if (mProtocolView != null) {
                            mProtocolView.setChecked(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public String getAccount() {
        // A blank or whitespace-only number returns an empty string instead of a bare country
        // code. If getCountryCode returns "+1" and the field holds " 5551234 ", the account is
        // "+15551234".
        String num = mPhoneInputView.getText().trim();
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        return mPhoneInputView.getCountryCode() + num;
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Returning null when hints are disabled tells the caller there is no position to place a
        // toast at.
        if (mShowProtocolHint) {
            return mProtocolView.getCheckBoxScreenLocation();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // When the back press is not otherwise consumed, any open other-login dialog is closed;
        // otherwise only the close event is recorded.
        if (!getBackPressState()) {
            DialogManager.getInstance().hideByKey(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_phone_password_login, container, false);
            initViews(savedInstanceState);
        } else {
            // A reused root view may still be attached to the previous container; detaching it
            // first lets the framework add it to the new one without an already-has-parent error.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Re-marked on every creation because other pages shown with the same Bundle overwrite the
        // current-page key.
        if (savedInstanceState != null) {
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        }

        return mRootView;
    }

    @Override
    public void setAccount(String no, String pwd) {
        mPhoneInputView.setText(no);
        mPhoneInputView.setText(pwd);
    }

    @Override
    public void setLastLoginPhone(String countryCode, String maskedPhone, String unmaskedPhone) {
        mPhoneInputView.setText(countryCode);
        mPhoneInputView.setText(unmaskedPhone);
        TextFieldUtils.moveCursorToEnd(mPhoneInputView.getInputField());

        if (!TextUtils.isEmpty(unmaskedPhone)) {
            TextFieldUtils.requestFocusView(mPasswordInputView.getInputField());
        }
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, ActionCallback refreshListener) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setRefreshListener(refreshListener);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
         // The captcha page never covers this one; only the full-page flag follows this fragment's
         // own mode.
         if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", bundle);
        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    public void clearPassword() {
        mPasswordInputView.getInputField().setText("");
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText().trim();
    }

    @Override
    public String getPassword() {
        // Both password and captcha are trimmed, while getPhoneNumber returns the raw field text
        // with neither trimming nor country code.
        return mPasswordInputView.getText().trim();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }


    @Override
    public void setAuthClickListener(AuthCallback listener) {
        mAuthLoginInputView.setListener(listener);
    }

    @Override
    public void setClickListener(ClickCallback clickCallback) {
    }

    @Override
    public void setCountryAction(ActionCallback action) {
        mPhoneInputView.setCountryCodeListener(action);
    }

    @Override
    public void setLoginBtnOnClickListener(final ActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped before any check, so a double tap cannot submit
                // twice.
                if (ClickGuard.isFastClick()) {
                    return;
                } else {
                    if (!isProtocolChecked()) {
                        if (mShowProtocolHint) {
                            // The 200ms delay lets the keyboard hidden below go away first, so the
                            // checkbox position read for the toast is where it finally sits; the
                            // activity check skips the toast if the page closed meanwhile.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mActivity
                                            && !mActivity.isFinishing()
                                            && null != mProtocolView) {
                                        ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
                                    }
                                }
                            }, 200);
                        } else {
                            // The license dialog receives the callback, so confirming it logs in
                            // without a second tap.
                            showLicenseDialogView(mArgsBundle, callback);
                        }
                        KeyboardUtils.hideSoftInput(mActivity);

                        // Returning here skips the login statistics event, which is recorded only
                        // when the login callback runs directly.
                        return;
                    } else {
                        callback.call();
                    }
                    QHStatManager.getInstance().onEvent("mobileLogin_login_button");

                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.setCountryCodeVisible(show);
    }

    @Override
    public void updateSelectedCountryInfo(String countryName, String countryCode) {
        // PhonePasswordLoginPresenter passes the name first; the dialing code becomes the prefix.
        mPhoneInputView.setCountryCode(countryCode);
    }

}
