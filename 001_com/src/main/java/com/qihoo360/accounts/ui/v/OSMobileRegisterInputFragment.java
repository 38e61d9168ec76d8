/*
 * Shows a phone-number registration input screen bound to MobileRegisterInputPresenter through the
 * RegisterPhoneView methods. The presenter controls the country-code selector, installs the
 * register click via setSendSmsListener and reads the number, country code and protocol state. It
 * then calls showVerifyView, showCaptchaView or jumpToLoginPage to continue. The first two copy
 * this fragment's full-screen state into the bundle before showView. Widgets are built once, on
 * first inflation, and reused afterwards.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import views.RegisterPhoneView;

@BindPresenter(MobileRegisterInputPresenter.class)
public class OSMobileRegisterInputFragment extends BaseViewFragment implements RegisterPhoneView {

    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private Button mRegisterBtn;
    private ProtocolView mProtocolView;
    private TextView mAccountLoginTV;
    private Bundle mArgsBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceState is taken as the argument bundle and stored before initViews, whose
        // header calls read it through mArgsBundle.
        mArgsBundle = savedInstanceState;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_mobile_register_input, container, false);
            // initViews runs only on first inflation. On reuse, the existing country selector and
            // listeners remain bound.
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle bundle) {

        // Full-page mode reads the mobile-register title key and adds the register hint as a
        // subtitle. Otherwise the phone-login title key is used with a false flag.
        boolean isfullpage = bundle.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        if (isfullpage) {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_mobile_register_page_title", R.string.qihoo_accounts_register_phone, true);
            String desc = StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            pageHeaderView.setSubTitleText(mArgsBundle, desc);
        } else {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_register_phone, false);
        }

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        // Either address may be absent from the bundle and goes to ProtocolView as-is.
        String licenseURL = bundle.getString("qihoo_account_license_url");
        String privacyURL = bundle.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseURL, privacyURL);

        // Enter in the phone field performs the register click, which runs the listener from
        // setSendSmsListener.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);
        // The register button is handed to enableWhenAllFilled with the phone input as its only
        // field.
        TextFieldUtils.enableWhenAllFilled(mRegisterBtn, mPhoneInputView);
    }

    @Override
    public void showEmailRegisterLink(ActionCallback action) {

    }

    @Override
    public void showCountrySelectView(boolean isInternational) {
        mPhoneInputView.setCountryCodeVisible(isInternational);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String name) {
        // Only the code reaches the phone input; the country name is dropped.
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void setCountryAction(ActionCallback action) {
        mPhoneInputView.setCountryCodeListener(action);
    }

    @Override
    public void setSendSmsListener(final ActionCallback listener) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the register click do nothing.
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Replaces any full-page flag in the bundle with the current full-screen state, then opens
        // the mobile verification view.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register", bundle);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        if (isFullScreen()) {
            // The cover flag is cleared in both branches; only the full-page value follows
            // isFullScreen.
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void jumpToLoginPage(Bundle bundle) {
        // Passes the bundle through unchanged, with true as an extra argument to showView.
        showView("qihoo_account_overseas_sms_phone_login_view", bundle, true);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public String getPhoneNumber() {
        // Returns only the typed number; the country code is read separately through
        // getCountryCode.
        return mPhoneInputView.getText();
    }
}
