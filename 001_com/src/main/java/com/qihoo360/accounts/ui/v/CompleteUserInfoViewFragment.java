/*
 * Shows the phone-code step of completing account info: a masked phone hint, a code-entry item
 * with a send button and countdown, a password field and a complete button. The bound presenter
 * drives it through PasswordSmsView: it passes send and complete callbacks, reads the code and
 * password, shows or hides the password field, and opens a captcha page. A bundle flag switches
 * the send button's normal text to the voice-code label. onCreateView must have run initView
 * before any setter, getter or countdown call, since these use its fields.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.accounts.util.AccountMasker;
import app.accounts.util.CountryHelper;
import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;

import views.PasswordSmsView;

/**
 * 补全个人信息 - 手机
 */
@BindPresenter(CompleteUserInfoPresenter.class)
public class CompleteUserInfoViewFragment extends BaseViewFragment implements PasswordSmsView {

    /**
     * Code-entry item behind getSmsCode, the send callback and the countdown.
     */
    private PrimaryPopupItem mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private View mCompleteView;
    /**
     * Read from the bundle in initView and used only there, to relabel the send button.
     */
    private boolean mVoiceConfig = false;
    private TextView mHintTv;
    private View mJumpView;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and initialised once; a reused root is detached from its old parent, because a
        // view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info, container, false);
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
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        // The country comes as a Parcelable in the bundle; when it is absent,
        // CountryHelper.defaultCountry for this activity is used instead.
        Country country = bundle.getParcelable("key.sms.country");
        if (country == null) {
            country = CountryHelper.defaultCountry(mActivity);
        }
        String code = country.getCountryCode();
        String mobile = bundle.getString("key.sms.mobile", "");
        StringBuffer hintBuffer = new StringBuffer(StyleResolver.getText(
                getAppViewActivity(),
                R.string.qihoo_accounts_sms_input_login_sub_item));
        // Country code and number are joined before masking: code C and mobile M mask the single
        // string C+M, and the hint is the prefix text, a space, then that masked string.
        hintBuffer.append(" ").append(AccountMasker.maskPhone(code + mobile));
        String hint = hintBuffer.toString();
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        final PageHeaderView headerView = new PageHeaderView(this, mRootView, bundle);
        // Full page moves the hint into the header subtitle and hides the body hint; compact mode
        // shows it in the body and sets no subtitle.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, true);
            headerView.setSubTitleText(bundle, hint);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hint);
            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_phone, false);
        }

        mMobileSmsCodeInputView = new PrimaryPopupItem(
                this, mRootView, null);

        // With voice codes enabled, the send button's normal label becomes the voice-code string;
        // the send callback itself is unchanged.
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendNormalText(StyleResolver.getText(mActivity,
                    R.string.qihoo_accounts_voice_code));
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);

        mPasswordInputView.setPasswordVisible(false);

        // Enter in either the code field or the password field clicks complete; mCompleteView is
        // read at key press, after it is assigned below.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // Only the code field is passed, so the button's enabled state follows the code field and
        // not the password.
        TextFieldUtils.enableWhenAllFilled(mCompleteView, mMobileSmsCodeInputView);
    }

    @Override
    public void setSendSmsCodeListener(final ActionCallback callback) {
        mMobileSmsCodeInputView.setSendListener(callback);
    }


    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }


    @Override
    public void setCompleteUserInfoListener(final ActionCallback callback) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void showSmsCountdown() {
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public void showVerifyView(Bundle bundle) {

    }


    @Override
    public void showCaptchaView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // Same flags as the other complete-info pages: be_cover false, and full page following
        // isFullScreen(); 14 is passed on to showView.
        showView("qihoo_account_sms_captcha_verify_view", bundle, 14);
    }


    @Override
    public void showPasswordView(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden password field takes no layout space.
        if (visibility) {
            mPasswordInputView.setVisibility(View.VISIBLE);
        } else {
            mPasswordInputView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPassword() {
        // Read regardless of the current showPasswordView setting.
        return mPasswordInputView.getText();
    }


}
