/*
 * Runs the first step of a phone-based password reset, where the user chooses a country code and
 * enters a phone number, as the view for the presenter named in the annotation. onCreateView
 * inflates the layout once and calls initViews, which builds the header and, from the argument
 * bundle, decides the header subtitle, the input spacing and whether the other-ways link shows.
 * The presenter wires the country picker, the other-ways link and the send button through the
 * setter methods and reads input through getCountryCode and getPhoneNumber. showCaptchaView and
 * showVerifyView move on to the next screen, passing on the current full-page mode.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.accounts.util.ClickGuard;
import app.accounts.util.KeyboardUtils;
import app.style.StyleResolver;
import app.sweeper.DensityUtil;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.FindPwdInputPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;

import views.OtherWaysPhoneView;

/**
 * 找回密码输入手机号界面
 */
@BindPresenter(FindPwdInputPresenter.class)
public class FindPwdViewInputFragment extends BaseViewFragment implements OtherWaysPhoneView {

    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;
    private Bundle mArgsBundle;

    private void initViews(Bundle view) {
        boolean isFullScreen = view.getBoolean(
                "qihoo_account_is_full_page", false);
        PageHeaderView headerView = new PageHeaderView(this, mRootView, view);

        // Full-page mode adds a subtitle and sets the phone input block's top margin to 20 dp,
        // converted to pixels for the screen density.
        if (isFullScreen) {
            headerView.setTitleWithFlag(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset, true);
            String subTitle = StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_findpwd_sub_mobile);
            headerView.setSubTitle(mArgsBundle, subTitle);
            View layout = mRootView.findViewById(R.id.qihoo_accounts_phone_input_layout);
            // The cast requires that block to sit inside a LinearLayout in the layout file; any
            // other parent throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(getAppViewActivity(), 20.0F);
            layout.setLayoutParams(layoutParams);

        } else {
            headerView.setTitleWithFlag(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset, false);
        }

        mPhoneInputView = new PhoneInputView(this, mRootView);
        this.mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(R.id.other_way_btn);
        // The other-ways link shows by default, since a missing key reads as true, and is hidden
        // only when the flag is false.
        boolean show = view.getBoolean("qihoo_account_show_find_pwd", true);
        if (!show) {
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // The link is also hidden when email is the first reset way; a missing value defaults to
        // the mobile way and keeps it. mArgsBundle is the same bundle as the parameter, set by
        // onCreateView just before.
        String firstWay = mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        if ("pri_email_find_pwd".equals(firstWay)) {
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // Enter in the phone field clicks the reset button, so it passes through the same
        // fast-click check as a tap.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mPhoneInputView);

        // Ties the button's enabled state to the phone field's contents.
        TextFieldUtils.enableWhenAllFilled(mResetPwdBtn, mPhoneInputView);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        // 全屏时不绑定键盘
        if (!isFullScreen()) {
            // This check uses the base class's isFullScreen() rather than the local flag read from
            // the bundle.
            TextFieldUtils.keepFocusVisibleAboveKeyboard(
                    getAppViewActivity(), mRootView, mResetPwdBtn);
        }
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(
                    getAppViewActivity(), mRootView, mResetPwdBtn);
        }


    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // Stored before initViews because initViews reads the header flags and the first-way value
        // from mArgsBundle.
        this.mArgsBundle = bundle;
        // The root is built once; later calls detach the cached view from its old parent, because
        // an Android view cannot have two parents.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_input,
                    container, false);
            initViews(bundle);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Opens the captcha screen with be_cover false and the full-page flag matching this
        // screen; unlike the other two fragments, no extra integer is passed to showView.
        boolean isFullScreen = isFullScreen();
        if (isFullScreen) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Only the full-page flag is written here; any other keys stay as the caller put them in
        // the bundle.
        boolean isFullScreen = isFullScreen();
        if (isFullScreen) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_find_pwd", bundle);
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
    public void setCountryAction(ActionCallback callback) {
        mPhoneInputView.setCountryCodeListener(callback);
    }

    @Override
    public void setOtherWaysAction(final ActionCallback callback) {
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }

            }
        });
    }

    @Override
    public void setSendSmsListener(final ActionCallback callback) {
        // A tap is dropped when ClickGuard reports a fast click, so rapid repeats do not fire the
        // callback twice; a null callback makes the tap do nothing.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) return;
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean visible) {
        // The flag controls whether the country code can be tapped, not whether it is visible.
        mPhoneInputView.setCountryCodeClickable(visible);
    }

    @Override
    public void updateSelectedCountryInfo(String value, String key) {
        // Only value is shown on the input as the country code.
        mPhoneInputView.setCountryCode(value);
    }
}
