/*
 * Shows the SMS-code verification page: a masked phone number, an image captcha, an SMS code field
 * with its send button, a protocol checkbox and a login button. onCreateView inflates and wires
 * these views once. After that, the SmsVerifyView methods fill values, read the captcha, SMS code
 * and protocol state, and attach login, send and captcha callbacks. The SMS input is built around
 * the captcha input, and pressing enter in either field acts as a click on the login button.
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
import com.qihoo360.accounts.ui.base.BaseFragment;
import com.qihoo360.accounts.ui.base.PresenterBinding;
import com.qihoo360.accounts.ui.base.utils.ResourceUtils;
import com.qihoo360.accounts.ui.base.keyboard.KeyboardUtils;
import com.qihoo360.accounts.ui.base.view.SmsVerifyView;
import com.qihoo360.accounts.ui.base.p.SmsPhoneVerifyPersenter;
import com.qihoo360.accounts.ui.base.p.VoidCallback;
import com.qihoo360.accounts.ui.tools.ViewUtils;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SmsCodeInputView;

/**
 * 手机验证码登录
 */
@PresenterBinding(SmsPhoneVerifyPersenter.class)
public class SmsPhoneVerifyViewFragment extends BaseFragment implements SmsVerifyView {

    private View mRootView;

    private TextView mAccountLoginTV;

    private TextView mMaskMobileView;

    private CaptchaInputView mCaptchaInputView;

    private SmsCodeInputView mMobileSmsCodeInputView;

    private Button mLoginBtn;

    private ProtocolView mProtocolView;

    private Bundle mArgsBundle;

    /**
     * Set from the bundle's voice-code flag; when true, the send button is relabelled for a voice
     * code.
     */
    private boolean mVoiceConfig = false;

    /**
     * On this page the layout's account-login link is always hidden.
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        mAccountLoginTV.setVisibility(View.GONE);
    }

    /**
     * Reads page options from the bundle: the voice-code flag, the title override key, and the
     * license, privacy and custom URLs. Absent keys give false for the flag and null for each URL,
     * and those nulls are passed on to ProtocolView unchanged.
     */
    private void initViews(Bundle arguments) {
        mVoiceConfig = arguments.getBoolean("qihoo_account_voice_code_enable", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, arguments);

        pageHeaderView.setTitle(arguments, "qihoo_account_phone_login_page_title",
                R.string.qihoo_accounts_sms_verify_login);

        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);

        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        // Must be created after mCaptchaInputView because it takes that input as a constructor
        // argument.
        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendSmsText(ResourceUtils.getString(mActivity,R.string.qihoo_accounts_voice_code));
        }
        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        initAccountLoginTV();
        String mLicenseUrl = arguments.getString("qihoo_account_license_url");
        String mPrivacyUrl = arguments.getString("qihoo_account_privacy_url");
        String mCustomUrl = arguments.getString("qihoo_account_custom_url");

        mProtocolView = new ProtocolView(this, mRootView, mLicenseUrl, mPrivacyUrl, mCustomUrl);

        // Enter in either input clicks the login button, so it reaches the callback attached by
        // setLoginListener.
        ViewUtils.bindEnterAction(mActivity, new ViewUtils.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);

        ViewUtils.bindSubmitState(mLoginBtn, mCaptchaInputView, mMobileSmsCodeInputView);
        // Tapping any empty area of the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hide(mActivity, mRootView);
            }
        });
    }

    @Override
    public void fillSmsCode(String smsCode) {
        mMobileSmsCodeInputView.setText(smsCode);
        // The cursor is placed at the end of the text as read back from the view; for "123456" the
        // selection goes to position 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        // The root is inflated and initialized only on the first call; later calls reuse the same
        // view tree and ignore the new bundle.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_phone_verify_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            // A reused root may still sit in its old container. Removing it first avoids the
            // Android error raised when adding a view that already has a parent.
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setLoginListener(final VoidCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null callback the login button still takes clicks but does nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // The string is displayed exactly as passed in; no formatting is applied here.
        mMaskMobileView.setText(phoneNumber);
    }

    @Override
    public void setSendSmsListener(VoidCallback callback) {
        mMobileSmsCodeInputView.setSendSmsListener(callback);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, VoidCallback callback) {
        // Each call replaces both the captcha image and the callback run when it is clicked.
        mCaptchaInputView.setCaptchaImage(bitmap);
        mCaptchaInputView.setCaptchaClickListener(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // The send-button countdown is handled entirely by the SMS input view.
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }
}
