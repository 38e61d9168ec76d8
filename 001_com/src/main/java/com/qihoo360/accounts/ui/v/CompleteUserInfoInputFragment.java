/*
 * Shows the phone step of completing account info: a phone input with a country code, a complete
 * button and a jump link. The bound presenter supplies callbacks through the CountryPhoneView
 * setters and reads the number and country code back. It then asks this fragment to open the
 * verify or captcha page, passing a bundle whose full-page flag is set to this fragment's own
 * mode. The complete button carries the send-code callback, so tapping it or pressing enter in the
 * input starts sending a code.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoInputPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;

import views.CountryPhoneView;

/**
 * 补全个人信息 - 手机
 */
@BindPresenter(CompleteUserInfoInputPresenter.class)
public class CompleteUserInfoInputFragment extends BaseViewFragment implements CountryPhoneView {

    /**
     * Holds both the typed number and the chosen country code; the presenter reads each through
     * its own getter.
     */
    private PhoneInputView mPhoneInputView;
    private View mCompleteView;
    private View mJumpView;
    private View mRootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and initialises; later calls reuse the root, detaching it from
        // an old parent first because a view can belong to only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_input, container, false);
            initView(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initView(Bundle bundle) {
        // Full-page mode adds a resource subtitle under the phone title; compact mode shows the
        // title only, with flag false.
        final boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        final PageHeaderView headerView = new PageHeaderView(this, mRootView, bundle);
        if (isFullPage) {
            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, true);
            headerView.setSubTitleText(bundle, StyleResolver.getText(mActivity, R.string.qihoo_accounts_complete_user_info_content));
        } else {

            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, false);
        }

        mPhoneInputView = new PhoneInputView(this, mRootView);
        // The action looks up mCompleteView at key press, after it is assigned below, and turns
        // enter into a click on it.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mPhoneInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // Links the button's enabled state to the phone field being filled.
        TextFieldUtils.enableWhenAllFilled(mCompleteView, mPhoneInputView);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Sets is_full_page to isFullScreen(), overwriting any value the presenter put in the
        // bundle, then opens the complete-info page; unlike showCaptchaView it leaves be_cover
        // alone.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_complete_user_info", bundle);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Same full-page rule as showVerifyView, plus be_cover cleared in both modes, before the
        // captcha page opens.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showCountry(String countryCode, String countryName) {
        // Only the code is pushed to the input; countryName is not used here.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void setSendSmsCodeListener(final ActionCallback callback) {
        // The send callback is bound to the complete button rather than a separate send button, so
        // it runs on a tap or on enter.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void setSelectCountryListener(ActionCallback callback) {
        mPhoneInputView.setCountryCodeListener(callback);
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        // Passes the presenter's choice straight to the input's country-code part.
        mPhoneInputView.setCountryCodeVisible(visible);
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final ActionCallback callback) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }
}
