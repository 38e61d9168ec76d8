/*
 * Binds a mobile number to the account: it builds the phone, captcha and SMS-code inputs once and
 * exposes them through the BindPhoneView methods for the presenter class named in the
 * @BindPresenter annotation. The presenter side reads entered values through the getters and
 * installs its actions (bind, send SMS, pick country, refresh captcha) through the setters. Those
 * setters and getters dereference the widget fields, so they only work after onCreateView has run
 * initViews. The root view is cached and detached from any old parent before being returned, so
 * widget contents survive re-creation of the view.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.accounts.util.ClickGuard;
import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;

import views.BindPhoneView;

@BindPresenter(BindMobilePresenter.class)
public class BindMobileFragment extends BaseViewFragment implements BindPhoneView {

    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private PrimaryPopupItem mMobileSmsCodeInputView;
    private CaptchaWidget mCaptchaInputView;
    private Button mLoginBtn;

    /**
     * Read from the arguments on first inflation; when true the SMS send button shows the
     * voice-code text instead of its normal text.
     */
    private boolean mVoiceConfig = false;
    /**
     * Overwritten on every onCreateView, while initViews reads it only on the first inflation.
     */
    private Bundle mArgsBundle;

    @Override
    public void setBtnEnable(Boolean enable) {
        mLoginBtn.setEnabled(enable);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        // Inflate and wire the widgets only once; later calls reuse the same tree, keeping typed
        // text and listeners.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_bind_mobile, container, false);
            initViews(args);
        } else {
            // A View can have only one parent, and adding it to a new container while still
            // attached throws IllegalStateException, so it is detached first.
            final ViewParent parent = mRootView.getParent();
            if (parent != null) {
                final ViewGroup parentGroup = (ViewGroup) mRootView.getParent();
                parentGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        // A missing key gives false; args must not be null here.
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);
        final PageHeaderView header = new PageHeaderView(this, mRootView, args);
        header.setTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);
        header.setSubTitle(mArgsBundle, "qihoo_account_bind_mobile_top_tips");
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        // The SMS-code item takes the captcha widget, so the captcha widget has to be created
        // first.
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendNormalText(StyleResolver.getText(mActivity, R
                    .string.qihoo_accounts_voice_code));
        }
        mLoginBtn = (Button) mRootView.findViewById(R.id.bind_btn);
        // Pressing Enter in any of the three fields clicks the bind button, so it goes through the
        // same ClickGuard and callback as a tap.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {

            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
        // Only the SMS-code field controls the button's enabled state here; setBtnEnable can still
        // change it afterwards.
        TextFieldUtils.enableWhenAllFilled(mLoginBtn, mMobileSmsCodeInputView);
    }

    @Override
    public void setPhoneNumber(String number) {
        mPhoneInputView.setText(number);
        // Moves the cursor to the end so further typing appends to the filled number.
        TextFieldUtils.moveCursorToEnd(mPhoneInputView.getInputField());
    }

    @Override
    public void showCaptcha(Bitmap bitmap, ActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshListener(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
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
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setBindMobileListener(final ActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are dropped before the callback runs.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // With a null callback the button click does nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setCountryAction(ActionCallback countryAction) {
        mPhoneInputView.setCountryCodeListener(countryAction);
    }

    @Override
    public void setSendSmsListener(ActionCallback sendSmsListener) {
        mMobileSmsCodeInputView.setSendListener(sendSmsListener);
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.setCountryCodeVisible(isShow);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    /**
     * Only the country string reaches the input view; getCountryCode later reads the code back
     * from that view.
     */
    @Override
    public void updateSelectedCountryInfo(String country, String countryCode) {
        mPhoneInputView.setCountryCode(country);
    }

	@Override
    public void fillSmsCodeET(String code) {
		mMobileSmsCodeInputView.setText(code);
		// Cursor index equals the text length, e.g. code "123456" puts it at 6, after the last
		// digit.
		mMobileSmsCodeInputView.setCursorPosition(mMobileSmsCodeInputView.getText().length());
    }
}
