/*
 * Runs the screen where the user types a code sent to their phone and a new password, acting as
 * the view for the presenter named in the annotation. onCreateView inflates the layout once and
 * hands the argument bundle to initViews, which uses the voice-code flag, full-page flag, country
 * and mobile in it to build the header, hint and input fields. The presenter then wires the reset
 * and send actions through the setter methods, reads input through getSmsCode and getNewPassword,
 * and can insert a code or start the resend countdown. The header back button and onBackPressed
 * both ask for confirmation in a dialog before calling backView.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.accounts.util.AccountMasker;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager2;
import app.accounts.util.KeyboardUtils;
import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.FindPwdPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;

import views.ResetPasswordSmsView;

/**
 * 手机短信验证码重置密码
 */
@BindPresenter(FindPwdPresenter.class)
public class FindPwdViewFragment extends BaseViewFragment implements ResetPasswordSmsView {

    /**
     * Set from the argument bundle in initViews, false when the key is absent; when true, the send
     * button of the code field shows the voice-code label.
     */
    private boolean mVoiceConfig = false;

    private View mRootView;
    private PrimaryPopupItem mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mResetPwdBtn;
    private TextView mHintTv;
    private Bundle mArgsBundle;

    private void initViews(Bundle view) {
        mVoiceConfig = view.getBoolean(
                "qihoo_account_voice_code_enable", false);
        boolean isFullScreen = view.getBoolean(
                "qihoo_account_is_full_page", false);
        PageHeaderView headerView = new PageHeaderView(this, mRootView, view);
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);

        headerView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When the bundle carries no country, the default country is used instead, so the getCode
        // call below never runs on null.
        Country country = view.getParcelable("key.sms.country");
        if (country == null) {
            country = CountryHelper.defaultCountry(mActivity);
        }
        final String region = country.getCode();
        String mobile = view.getString("key.sms.mobile", "");

        StringBuffer sb = new StringBuffer(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        // The region code is joined to the mobile before masking, e.g. region "+1" and mobile
        // "5551234" give "+15551234", and the masked form is appended after the localized prompt
        // and a space.
        String account = region + mobile;
        sb.append(" ").append(AccountMasker.maskPhone(account));
        // In full-page mode the body hint is hidden and the same text becomes the header subtitle;
        // otherwise it shows in the body and the header gets no subtitle.
        if (isFullScreen) {
            mHintTv.setVisibility(View.GONE);
            headerView.setTitleWithFlag(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, true);
            headerView.setSubTitle(mArgsBundle, sb.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(sb.toString());
            headerView.setTitleWithFlag(mArgsBundle, "", R.string.qihoo_accounts_reset_pwd, false);
        }
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView, null);
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendNormalText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_voice_code));
        }
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputField().setHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setPasswordVisible(true);
        this.mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);

        // Enter on either field clicks the reset button, so the keyboard takes the same path as a
        // tap, through whatever callback setResetPasswordListener installed.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);

        // Ties the reset button's enabled state to the contents of both the code and the password
        // fields.
        TextFieldUtils.enableWhenAllFilled(mResetPwdBtn, mMobileSmsCodeInputView, mPasswordInputView);
        setBackPressState(false);
        // Tapping any empty part of the root view closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        // 全屏时不绑定键盘
        if (!isFullScreen()) {
            // This check uses the base class's isFullScreen() rather than the flag read from the
            // bundle at the top of initViews.
            TextFieldUtils.keepFocusVisibleAboveKeyboard(
                    getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public void fillSmsCodeET(String code) {
        // After the code is set the cursor goes to its end, e.g. a six-character code puts it at
        // position 6, so further typing appends.
        mMobileSmsCodeInputView.setText(code);
        mMobileSmsCodeInputView.setCursorPosition(mMobileSmsCodeInputView.getText()
                .length());
    }

    @Override
    public void onBackPressed() {
        // Button index 0 (wait) only closes the dialog; index 1 (don't wait) closes it and then
        // leaves through backView; any other index does nothing.
        DialogManager2.getInstance().showDialog(mActivity,
                StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;

                            default:
                                break;
                        }
                    }
                }, StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait),
                StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // Must be stored before initViews runs, because initViews passes mArgsBundle to the header
        // title and subtitle calls.
        this.mArgsBundle = bundle;
        // The root is inflated and set up only once; on later calls the cached view is detached
        // from its old parent first, since an Android view with a parent cannot be added to
        // another container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd,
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
        // be_cover is false in both branches; only the full-page flag follows the current mode, so
        // the captcha screen opens in the same mode as this one.
        boolean isFullScreen = isFullScreen();
        if (isFullScreen) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle,
                241);
    }

    @Override
    public void showVerifyView(Bundle bundle) {

    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setResetPasswordListener(final ActionCallback callback) {
        // Each call replaces the previous click listener; a null callback is accepted and makes
        // the click do nothing.
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(ActionCallback callback) {
        // The send action belongs to the code field, which calls the given callback itself.
        mMobileSmsCodeInputView.setSendListener(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Starts the code field's resend countdown; the length is whatever that widget uses.
        mMobileSmsCodeInputView.startCountDown();
    }

}
