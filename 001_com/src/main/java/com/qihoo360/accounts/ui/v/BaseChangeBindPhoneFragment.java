/*
 * Screen for changing the bound mobile number. It inflates the modify-bind-mobile layout and wires
 * a title bar, a masked number, a phone input, a captcha widget and an SMS code item. A presenter
 * drives it through the PhoneVerifyView methods. The bundle passed to onCreateView decides whether
 * the send button shows the voice-code label. Pressing enter in the captcha or SMS code field
 * clicks the confirm button.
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

import app.ui.TextFieldUtils;
import app.style.StyleResolver;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.PhoneVerifyView;

public class BaseChangeBindPhoneFragment extends BaseViewFragment implements PhoneVerifyView {

    protected View mRootView;
    private TitleBar mTitleBar;
    protected TextView mMaskMobileView;
    protected PhoneInputView mPhoneInputView;
    protected CaptchaWidget mCaptchaInputView;
    protected PrimaryPopupItem mMobileSmsCodeInputView;
    protected Button mBtnConfirm;
    /**
     * Read from the bundle in initViews; when true, the send button text becomes the voice-code
     * label.
     */
    private boolean mVoiceConfig = false;

    private void initTitleBar(Bundle arguments) {
        mTitleBar = new TitleBar(this, mRootView, arguments);
        mTitleBar.setTitle(R.string.qihoo_accounts_change_phone_title);
    }

    @Override
    public void setMobile(String mobile) {
        mMaskMobileView.setText(mobile);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setBackClickListener(listener);
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mBtnConfirm.setEnabled(enable);
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {

    }

    @Override
    public void showCountrySelectView(boolean visible) {

    }

    @Override
    public void updateSelectedCountryInfo(String code, String name) {

    }

    @Override
    public String getCurrentMobile() {
        return null;
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setSendSmsListener(ActionCallback listener) {
        mMobileSmsCodeInputView.setSendListener(listener);
    }

    @Override
    public void setCountryAction(ActionCallback listener) {

    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        // The cursor is moved to the end of the text just filled so further typing appends to it.
        mMobileSmsCodeInputView.setText(smsCode);
        mMobileSmsCodeInputView.setCursorPosition(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Starts the SMS item's own countdown.
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public void nextPageAction() {

    }

    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void showCaptcha(Bitmap captcha, ActionCallback refreshListener) {
        mCaptchaInputView.showCaptcha(captcha);
        mCaptchaInputView.setRefreshListener(refreshListener);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    /**
     * The captcha widget is built before the SMS item because the item is constructed with it.
     * initTitleBar must run first, since the title-bar methods use mTitleBar.
     */
    public void initViews(final Bundle arguments) {
        mVoiceConfig = arguments.getBoolean("qihoo_account_voice_code_enable", false);
        initTitleBar(arguments);
        mMaskMobileView = mRootView.findViewById(R.id.mask_mobile);
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mBtnConfirm = mRootView.findViewById(R.id.btn_confirm);
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendNormalText(StyleResolver.getText(this.mActivity, R.string.qihoo_accounts_voice_code));
        }

        // Enter in either listed field triggers confirm, so it runs whatever listener the button
        // has at that moment.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused. On later calls it is detached from its old parent,
        // because Android will not add a view that already has a parent. initViews still runs
        // every time, so widgets are rebuilt on the reused root.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_bind_mobile, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    /**
     * 是否隐藏返回按钮
     */
    @Override
    public boolean isNotShowBack() {
        return false;
    }
}
