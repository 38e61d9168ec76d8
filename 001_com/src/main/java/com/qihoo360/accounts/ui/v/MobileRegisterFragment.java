/*
 * Mobile registration step where the user enters the received SMS or voice code plus a new
 * password. The work is split between the fragment and the bound MobileRegisterPresenter through
 * RegisterView. initViews reads the country, mobile, voice flag and full-page flag from the bundle
 * and shows the masked number as a subtitle or hint line. The presenter reads getSmsCode and
 * getNewPassword, installs the register and send callbacks, starts the resend countdown and can
 * fill the code in. Both the header back button and onBackPressed open a confirmation dialog, and
 * only its second button leaves the page.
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

import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.MobileRegisterPresenter;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;

import app.style.StyleResolver;

import app.accounts.util.AccountMasker;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager2;
import app.accounts.util.KeyboardUtils;

import views.RegisterView;

/**
 * 手机号注册界面
 */
@BindPresenter(MobileRegisterPresenter.class)
public class MobileRegisterFragment extends BaseViewFragment implements RegisterView {
    /**
     * 短信接收框
     */
    private PrimaryPopupItem mMobileSmsCodeInputView;
    /**
     * 密码输入框
     */
    private PasswordInputView mPasswordInputView;
    /**
     * 提示文字
     */
    private TextView mHintTv;
    /**
     * 注册按钮
     */
    private Button mRegisterBtn;
    private Bundle mArgsBundle;
    private View mRootView;
    /**
     * Set from the bundle, default false. When true, the title and the send button text switch to
     * the voice-code string.
     */
    private boolean mVoiceConfig = false;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init extera data
        mArgsBundle = savedInstanceState;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_mobile_register, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /***
     * Init views of UI and assign listener.
     */
    private void initViews(Bundle bundle) {
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        // PageHeaderView
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        pageHeaderView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        final int phoneTitle = R.string.qihoo_accounts_sms_input_login_item;
        //mobile code
        Country country = bundle.getParcelable("key.sms.country");
        // Without a country in the bundle, the country code comes from CountryHelper's default for
        // the activity.
        if (country == null) {
            country = CountryHelper.defaultCountry(mActivity);
        }
        String countryCode = country.getCountryCode();

        //mobile
        String param_mobile = bundle.getString("key.sms.mobile", "");

        StringBuffer title = new StringBuffer(StyleResolver.getText(getAppViewActivity(),
                R.string.qihoo_accounts_sms_input_login_sub_item));
        // The code and number are joined with no separator before masking; e.g. "+1" and
        // "5551234567" give "+15551234567" to maskPhone. A missing mobile defaults to "", so only
        // the country code is masked.
        String countryAndMobile = countryCode + param_mobile;
        String maskedAccount = AccountMasker.maskPhone(countryAndMobile);
        title.append(" ").append(maskedAccount);
        // Full page hides the hint line and puts the masked number in the header subtitle.
        // Otherwise the hint line shows it and the header is set without the flag. The two modes
        // use different page-title keys.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            if (mVoiceConfig) {
                pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_mobile_register_page_title", R.string.qihoo_accounts_voice_code,
                        true);
            } else {
                pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_mobile_register_page_title", phoneTitle,
                        true);
            }
            pageHeaderView.setSubTitleText(mArgsBundle, title.toString());
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(title.toString());
            if (mVoiceConfig) {
                pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_voice_code, false);
            } else {
                pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_phone_login_page_title", phoneTitle,
                        false);
            }

        }
        // Mobile SMS Code Input
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView,null);
        // 标识为语音验证码的情况，需要修改Header
        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setSendNormalText(StyleResolver.getText(mActivity,R.string.qihoo_accounts_voice_code));
        }
        // Password Input
        mPasswordInputView = new PasswordInputView(this, mRootView);
        // The password field starts with its text shown.
        mPasswordInputView.setPasswordVisible(true);

        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);

        // Enter Keyboard
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {

            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mMobileSmsCodeInputView, mPasswordInputView);
        // Text Listener
        TextFieldUtils.enableWhenAllFilled(mRegisterBtn, mMobileSmsCodeInputView, mPasswordInputView);
        setBackPressState(false);

        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mActivity, mRootView);
            }
        });

        // When not full screen, the register button is kept visible above the soft keyboard.
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches clear the cover flag; the full-page flag follows isFullScreen(). The view
        // is opened with the extra argument 11.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }

        showView("qihoo_account_sms_captcha_verify_view", bundle, 11);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(),R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setText(code);
        // Puts the cursor after the filled code, e.g. "123456" leaves it at position 6.
        mMobileSmsCodeInputView.setCursorPosition(mMobileSmsCodeInputView.getText().length());
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setRegisterAction(final ActionCallback action) {
        // A null action makes the click do nothing. A repeat call replaces the listener.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void setSendSmsListener(ActionCallback listener) {
        // The send callback is handed to the code input item, which owns the send control.
        mMobileSmsCodeInputView.setSendListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void showSendSmsCountDown120s() {
        // Starts the resend countdown on the code input item.
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public void onBackPressed() {
        // Back navigation only happens through this dialog. Any button index other than 0 or 1
        // leaves the dialog open and the page in place.
        DialogManager2.getInstance().showDialog(mActivity,
                StyleResolver.getText(mActivity,com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint),
                new DialogClickListener() {

                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // 0: keep waiting for the code, 1: leave the page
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
                }, StyleResolver.getText(mActivity,com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait),
                StyleResolver.getText(mActivity,com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));
    }

}
