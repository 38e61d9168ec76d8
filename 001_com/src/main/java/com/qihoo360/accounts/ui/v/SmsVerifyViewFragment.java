/*
 * Shows the SMS-code entry screen that follows the phone page, with the target number masked in
 * the header or hint. onCreateView inflates the layout once, runs initViews, and on later calls
 * reuses the root after detaching it. The presenter installs the login and resend actions through
 * setLoginListener and setSendSmsListener, reads the code with getSmsCode, and can pre-fill it
 * with fillSmsCode. While the login button is hidden, a full six-character code submits
 * automatically; an empty fill reveals the button and ends auto-submit. Back navigation is
 * confirmed through a dialog before backView runs.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.ui.TextFieldUtils;
import app.style.StyleResolver;
import app.accounts.util.AccountMasker;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager2;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.SmsCodeInputView;

import views.SmsCodeFillView;

@BindPresenter(SmsVerifyPresenter.class)
public class SmsVerifyViewFragment extends BaseViewFragment implements SmsCodeFillView {

    private View mRootView;
    private Button mLoginBtn;

    private SmsCodeInputView mMobileSmsCodeInputView;
    /**
     * Read from the bundle; when true, the input hint switches to the voice-code text.
     */
    private boolean mVoiceConfig = false;
    /**
     * Must be set before initViews, which reads the full-number flag and the header titles from
     * it.
     */
    private Bundle mArgsBundle;


    private void initViews(Bundle bundle) {

        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);

        // The page key is written before PageHeaderView is built from the same bundle.
        bundle.putString("qihoo_account_current_page", "qihoo_account_sms_verify_view");
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);

        // The header back button goes through onBackPressed, so it also shows the confirmation
        // dialog.
        pageHeaderView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Defaults to an empty string when the number is missing.
        String num = bundle.getString("key.sms.mobile", "");

        StringBuffer strBuffer = new StringBuffer(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        // A full number is masked as given; otherwise the country code is prefixed with no
        // separator, e.g. a code "+1" and number "5551234" become "+15551234" before masking.
        if (mArgsBundle.getBoolean("isfullmobilenumber", false)) {
            strBuffer.append(" ");
            strBuffer.append(AccountMasker.maskPhone(num));
        } else {
            Country country = bundle.getParcelable("key.sms.country");
            if (country == null) {
                // Falls back to the default country when the bundle carries none.
                country = CountryHelper.defaultCountry(mActivity);
            }

            String phone = country.getCountryCode() + num;
            strBuffer.append(" ");
            strBuffer.append(AccountMasker.maskPhone(phone));
        }

        String textStr = strBuffer.toString();

        // Full page puts the masked number in the header subtitle; the embedded layout shows the
        // SMS hint and writes it into the phone text view.
        if (isFullScreen()) {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_sms_verify_page_title", R.string.qihoo_accounts_sms_input_captcha_item, true);
            pageHeaderView.setSubTitle(mArgsBundle, textStr);
        } else {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_sms_verify_page_title", R.string.qihoo_accounts_sms_input_captcha_item, false);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);
            TextView smsPhoneTextView = (TextView) mRootView.findViewById(R.id.qihoo_accounts_sms_phone);
            smsPhoneTextView.setText(textStr);
        }

        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        mLoginBtn.setText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_login_sms_relogin));

        mMobileSmsCodeInputView = new SmsCodeInputView(this, mRootView, null);

        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_voice_code));
        }

        // At six characters, the login button is clicked programmatically only while it is not
        // visible; performClick still reaches the listener on a hidden view, so this is the
        // auto-submit path.
        TextFieldUtils.callOnFullLength(6, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                if (mLoginBtn.getVisibility() != View.VISIBLE) {
                    mLoginBtn.performClick();
                }
            }
        }, mMobileSmsCodeInputView);

        TextFieldUtils.showKeyboard(getAppViewActivity(), mMobileSmsCodeInputView.getInputField());
        TextFieldUtils.enableWhenAllFilled(mLoginBtn, mMobileSmsCodeInputView);

        setBackPressState(false);

        // Opens a help page in the in-app web view, with the web-view page key set in its bundle.
        mRootView.findViewById(R.id.qihoo_accounts_sms_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = WebViewPageHelper.generateBundle(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_multi_bind_web_title), "https://help.example/findpwdwap/customerhelper?client=app");
                bundle.putString("qihoo_account_current_page", "qihoo_account_web_view");
                showView("qihoo_account_web_view", bundle);
            }
        });
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    @Override
    public void fillSmsCode(String smsCode) {
        // A non-empty code is filled in and the cursor moved to its end, which can trigger the
        // six-character auto-submit; an empty code reveals the login button so the user submits
        // manually.
        if (!TextUtils.isEmpty(smsCode)) {
            mMobileSmsCodeInputView.setText(smsCode);
            mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getText().length());
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            QHStatManager.getInstance().onEvent("smsCaptcha_showSumbitButton_jk");
        }
    }

    @Override
    public void onBackPressed() {
        // Position 0 only dismisses the dialog and keeps the user here; position 1 dismisses it
        // and leaves through backView; other positions are ignored.
        DialogManager2.getInstance().showDialog(mActivity, StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint),
                new DialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int position) {
                        switch (position) {
                            case 0:
                                dialog.dismiss();
                                break;
                            case 1:
                                dialog.dismiss();
                                backView();
                                break;
                        }
                    }
                },
                StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait),
                StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initViews because initViews reads it.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_verify, container, false);
            initViews(savedInstanceState);
        } else {
            // On repeat calls initViews is skipped and the existing root is detached so it can be
            // attached again.
            ViewParent oldParent = mRootView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setLoginListener(final ActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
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
        // The resend action is handed to the input widget, which owns the resend control.
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Starts the widget's resend countdown, normally after a send succeeds.
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }
}
