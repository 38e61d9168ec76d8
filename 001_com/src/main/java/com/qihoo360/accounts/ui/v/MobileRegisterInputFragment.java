/*
 * Builds the phone-number registration screen and gives a bound presenter its inputs through
 * RegisterPhoneView. onCreateView inflates the layout once and runs initViews, which reads flags
 * from the argument bundle to set the header, the login and email-register links and the protocol
 * view. The presenter then attaches behaviour through setSendSmsListener, setCountryAction and
 * showEmailRegisterLink, and reads the phone, country code and protocol state. A register tap with
 * the protocol unchecked shows a toast or a license dialog, and agreeing in the dialog resumes the
 * same action.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.accounts.util.KeyboardUtils;
import app.style.StyleResolver;
import app.sweeper.DensityUtil;
import app.ui.DialogManager;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;

import java.util.ArrayList;
import java.util.List;

import views.RegisterPhoneView;

@BindPresenter(MobileRegisterInputPresenter.class)
public class MobileRegisterInputFragment extends BaseViewFragment implements RegisterPhoneView {
    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private Button mRegisterBtn;
    private TextView mEmailRegisterTV;
    /**
     * Arguments from the latest onCreateView; the click handlers read and write this same bundle
     * when opening other views, so a flag put here travels to the next view.
     */
    private Bundle mArgsBundle;
    private ProtocolView mProtocolView;
    private TextView mAccountLoginTV;

    /**
     * Needs mRootView and mArgsBundle set first. The hide flag wins over the phone-only flag: when
     * hidden, no click handler is attached; otherwise the link opens the phone-password login when
     * phone-only login is set, or the general login view.
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        boolean isOnlyPhoneLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);
        boolean isHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        if (isHideAccountLogin) {
            mAccountLoginTV.setVisibility(View.GONE);
            // The title view may be absent from the layout, hence the null check.
            View accountLoginTV = mRootView.findViewById(R.id.account_login_btn_title);
            if (accountLoginTV != null) {
                accountLoginTV.setVisibility(View.GONE);
            }
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if (isOnlyPhoneLogin) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Written into the shared argument bundle before navigating, so the login
                        // view gets auto-login switched off.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }
    }

    /**
     * Runs only on first inflation, after mRootView and mArgsBundle are set; the passed bundle and
     * mArgsBundle are the same object from onCreateView.
     */
    private void initViews(Bundle bundle) {
        // Read later in setSendSmsListener: true makes an unchecked protocol show a toast, false
        // (the default) shows the license dialog.
        mShowProtocolHint = bundle.getBoolean("qihoo_account_protocol_hint_enable", false);

        boolean fullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        // Full-page mode uses the register title key with a subtitle and pushes the phone input
        // 20dp down; otherwise the phone-login title key is used with no subtitle.
        if (fullPage) {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_mobile_register_page_title", R.string.qihoo_accounts_register_phone, true);
            String pageHint = StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            pageHeaderView.setSubTitleText(mArgsBundle, pageHint);
            // 微调输入框位置
            View inputView = mRootView.findViewById(R.id.qihoo_accounts_phone_input_layout);
            ((LinearLayout.LayoutParams)inputView.getLayoutParams()).topMargin = DensityUtil.dpToPx(getAppViewActivity(), 20.0f);
            inputView.setLayoutParams(((LinearLayout.LayoutParams) inputView.getLayoutParams()));
        } else {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_register_phone, false);
        }
        pageHeaderView.setTitleLogo(bundle);

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        initAccountLoginTV();
        mEmailRegisterTV = (TextView) mRootView.findViewById(R.id.email_register_btn);
        boolean isShowEmailRegister = bundle.getBoolean("qihoo_account_email_register_btn_enable", true);
        // A missing key gives 0xFF00, so the link shows; only an exact 0x00FF hides it, and the
        // enable flag (default true) set to false hides it regardless.
        int addEmail = bundle.getInt("add_email", 0xFF00);
        boolean isOnlyPhoneLogin = addEmail == 0x00FF;

        if (isShowEmailRegister) {
            if (!isOnlyPhoneLogin) {//邮箱可用
                mEmailRegisterTV.setVisibility(View.VISIBLE);
            } else {
                mEmailRegisterTV.setVisibility(View.GONE);
            }
        } else {
            mEmailRegisterTV.setVisibility(View.GONE);
        }
        String licenseURL = bundle.getString("qihoo_account_license_url");
        String privacyURL = bundle.getString("qihoo_account_privacy_url");
        String customURL = bundle.getString("qihoo_account_custom_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseURL, privacyURL, customURL);
        // Enter in the phone field clicks the register button, so it passes the same protocol
        // check as a tap.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);

        TextFieldUtils.enableWhenAllFilled(mRegisterBtn, mPhoneInputView);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        // Only outside full-screen mode is the layout adjusted to keep the register button above
        // the soft keyboard.
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    /**
     * Container passed to the latest onCreateView; used to host the license dialog.
     */
    private ViewGroup mContainer;
    private boolean mShowProtocolHint = false;

    /**
     * In full-page mode the dialog is attached to the container's parent rather than the
     * container. License and privacy links each fall back to a built-in address when empty, and
     * the custom link is added only when present, so the dialog gets two or three links.
     */
    private void showLicenseDialogView(Bundle argsBundle, final ActionCallback onLicenseAgreed) {
        boolean fullPage = argsBundle.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup parent;
        if (!fullPage) {
            parent = mContainer;
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog alertDialog = (LicensePromptDialog) DialogManager.getInstance().showDialog(this, parent, "qihoo_account_license_prompt_view", argsBundle);

        String licenseURL = argsBundle.getString("qihoo_account_license_url");
        String privacyURL = argsBundle.getString("qihoo_account_privacy_url");
        String customURL = argsBundle.getString("qihoo_account_custom_url");

        List<String> urlList = new ArrayList<>();

        if (!TextUtils.isEmpty(licenseURL)) {
            urlList.add(licenseURL);
        } else {
            urlList.add("https://accounts.example/reg/protocol");
        }

        if (!TextUtils.isEmpty(privacyURL)) {
            urlList.add(privacyURL);
        } else {
            urlList.add("https://accounts.example/reg/privacy");
        }

        if (!TextUtils.isEmpty(customURL)) {
            urlList.add(customURL);
        }

        // Order is always license, privacy, then custom; for example, with only a custom URL given
        // the array holds the two fallbacks followed by it.
        String[] urls = urlList.toArray(new String[0]);
        alertDialog.setSpanContent(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_register_license_dialog), urls);
        alertDialog.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int index) {
                // Only button index 2 acts: it ticks the protocol box so isProtocolChecked later
                // returns true, then runs the interrupted action; other indices do nothing here.
                switch (index) {
                    case 2:
                        if (mProtocolView != null) {
                            mProtocolView.setChecked(true);
                        }
                        if (onLicenseAgreed != null) {
                            onLicenseAgreed.call();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle args) {
        // Stored on every call, even for a reused view, so the dialog and navigation read the
        // newest arguments and container.
        mArgsBundle = args;
        mContainer = viewGroup;
        // Views and listeners are built only the first time; a reused root keeps its state and is
        // detached from its old parent so it can be added again.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.view_fragment_mobile_register_input, viewGroup, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Only the full-page flag follows isFullScreen; the cover flag is false in both branches.
        // The caller's bundle is changed in place.
        boolean fullScreen = isFullScreen();
        if (fullScreen) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void showVerifyView(Bundle resultBundle) {
        // Carries the current full-screen mode into the next view through the caller's bundle,
        // changed in place.
        boolean fullScreen = isFullScreen();
        if (fullScreen) {
            resultBundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            resultBundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register", resultBundle);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_sms_phone_login_view", args, true);
    }

    @Override
    public void setCountryAction(ActionCallback action) {
        mPhoneInputView.setCountryCodeListener(action);
    }

    @Override
    public void setSendSmsListener(final ActionCallback action) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecked protocol blocks the action: either a toast points at the checkbox, or
                // the dialog is shown carrying the action to run after agreement; the keyboard is
                // hidden in both cases. A null action makes a checked tap do nothing.
                if (!isProtocolChecked()) {
                    if (mShowProtocolHint) {
                        ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
                    } else {
                        showLicenseDialogView(mArgsBundle, action);
                    }
                    KeyboardUtils.hideKeyboard(mActivity);
                } else {
                    if (action != null) {
                        action.call();
                    }
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        mPhoneInputView.setCountryCodeVisible(visible);
    }

    @Override
    public void showEmailRegisterLink(final ActionCallback action) {
        mEmailRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code reaches the input view; countryName is not used.
        mPhoneInputView.setCountryCode(countryCode);
    }
}
