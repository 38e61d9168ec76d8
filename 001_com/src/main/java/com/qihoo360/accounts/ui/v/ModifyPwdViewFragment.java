/*
 * Displays the password-change form for ModifyPwdPresenter through the BindMobileView methods.
 * initViews reads a voice-code flag and a default phone number from the bundle. If a number is
 * present, a masked-number row replaces the editable phone field. The presenter installs its
 * callbacks for send-SMS, reset, country selection, captcha refresh and title back. It then reads
 * the user's input back through the getters. The SMS code item is built around the captcha widget,
 * and pressing Enter in any of the four inputs clicks the reset button.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.qihoo360.accounts.ui.base.p.ModifyPwdPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.BindMobileView;

/**
 * 修改密码视图。
 */
@BindPresenter(ModifyPwdPresenter.class)
public class ModifyPwdViewFragment extends BaseViewFragment implements BindMobileView {
    private View mRootView;

    private TitleBar mTitleBar;

    private TextView mMaskMobileView;

    private PhoneInputView mPhoneInputView;

    /**
     * Its emptiness decides both which phone row is visible and what isBindMobile returns.
     */
    private String mDefaultMobile;

    private PasswordInputView mPasswordInputView;

    private CaptchaWidget mCaptchaInputView;

    private PrimaryPopupItem mMobileSmsCodeInputView;
    private TextView mOtherWaysTV;
    /**
     * Read from the bundle in initViews. When true, the SMS send text is replaced by the
     * voice-code label.
     */
    private boolean mVoiceConfig = false;
    private Button mModifyPwdBtn;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }

        // initViews runs on every call, not just after inflation, so every widget wrapper is
        // rebuilt against the cached root each time.
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    private void initViews(Bundle bundle) {
        // The bundle is read without a null check, so a bundle must always be passed in.
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);

        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.setTitle(R.string.qihoo_accounts_modify_pwd_title);

        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);
        mPhoneInputView = new PhoneInputView(this, mRootView);

        mDefaultMobile = bundle.getString("default_phone_number");
        // A null or empty number hides the masked row and shows the editable phone input. Any
        // non-empty value does the reverse, for example "1234" shows the masked row and hides the
        // input.
        if (TextUtils.isEmpty(mDefaultMobile)) {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.GONE);
            mPhoneInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.VISIBLE);
            mPhoneInputView.setVisibility(View.GONE);
        }
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        // The SMS code item is given the captcha widget as a constructor argument, so the captcha
        // widget must exist first.
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView, mCaptchaInputView);

        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendNormalText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_voice_code));
        }

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputField().setHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        // The new password starts out shown as plain text.
        mPasswordInputView.setPasswordVisible(true);

        mModifyPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);

        // Enter in the phone, captcha, SMS code or password field performs the reset button's
        // click. That runs whatever setResetPasswordListener installed, and nothing before it is
        // called.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mModifyPwdBtn.setEnabled(enable);
    }

    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setText(smsCode);
        // Puts the cursor after the last character. For example, a 6-character code leaves it at
        // position 6.
        mMobileSmsCodeInputView.setCursorPosition(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public void setMobile(String strMobile) {
        mMaskMobileView.setText(strMobile);
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, ActionCallback refreshAction) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        mCaptchaInputView.setRefreshListener(refreshAction);
    }

    @Override
    public void setResetPasswordListener(final ActionCallback action) {
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null action, the button click does nothing instead of failing.
                if (null != action) {
                    action.call();
                }
            }
        });

    }

    @Override
    public void setOtherWaysAction(ActionCallback action) {

    }

    @Override
    public void showCountrySelectView(boolean isInternational) {
        mPhoneInputView.setCountryCodeVisible(isInternational);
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
    public Boolean isBindMobile() {
        // True whenever a non-empty default number came in the bundle, which is exactly when the
        // masked row is shown instead of the phone input.
        return !TextUtils.isEmpty(mDefaultMobile);
    }

    @Override
    public String getCurrentMobile() {
        // Reads the editable phone input even when that input is hidden because a default number
        // exists.
        return mPhoneInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setSendSmsListener(ActionCallback sendSmsAction) {
        mMobileSmsCodeInputView.setSendListener(sendSmsAction);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String name) {
        // Only the code is applied; the country name is dropped.
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener backListener) {
        mTitleBar.setBackClickListener(backListener);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }
}
