/*
 * Overseas SMS login screen, bound to both SmsPhonePresenter and
 * AuthLoginByAutoCompleteInfoPresenter, that collects a country code and phone number to request
 * an SMS code. onCreateView inflates the layout once, and initViews sets up the header, hint
 * texts, phone field, terms view and send button. The presenter installs the send action with
 * setSendSmsListener and reads getCountryCode and getPhoneNumber. It then opens the captcha or SMS
 * verification screen through showCaptchaView or showSMSView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;

import views.AuthClickView;
import views.LastLoginPhoneView;

@BindPresenter({SmsPhonePresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class OSSmsPhoneViewFragment extends BaseViewFragment implements LastLoginPhoneView, AuthClickView {
    private Button mSendMsgBtn;
    private View mRootView;
    private ViewGroup mContainer;
    private ProtocolView mProtocolView;
    private PhoneInputView mPhoneInputView;

    // Given the auth listener by setAuthClickListener whenever it is non-null.
    private AuthLoginDialog mAuthLoginDialogView;
    private AuthClickView.AuthCallback mAuthClickListener;

    private Bundle mArgsBundle;

    // Writes the current page and the overseas flag into the given bundle, the same object kept in
    // mArgsBundle and handed to the header, so it needs a non-null bundle.
    private void initViews(Bundle bundle) {
        bundle.putString("qihoo_account_current_page", "qihoo_account_overseas_sms_phone_login_view");
        bundle.putBoolean("support_oversea_type", true);
        boolean mIsFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView titleBar = new PageHeaderView(this, mRootView, bundle);
        // The general hint is hidden in both layouts. The SMS hint shows only outside full-page
        // mode, and full-page mode shows an auto-register subtitle instead.
        if (mIsFullPage) {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.GONE);
            titleBar.setTitleWithFlag(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_verify_login_item, true);
            String title = StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_sms_login_auto_register_tips);
            titleBar.setSubTitle(mArgsBundle, title);
        } else {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);
            titleBar.setTitleWithFlag(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_verify_login_item, false);
        }
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);

        String termsUrlServiceFullName = bundle.getString("qihoo_account_license_url");
        String termsUrlPrivacyPolicyFullName = bundle.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, termsUrlServiceFullName, termsUrlPrivacyPolicyFullName);

        // Enter in the phone field clicks the send button, so it runs the listener from
        // setSendSmsListener.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);

        // The send button stays disabled until a phone number is entered.
        TextFieldUtils.enableWhenAllFilled(mSendMsgBtn, mPhoneInputView);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_sms_phone_view, container, false);
            initViews(savedInstanceState);
        } else {
            // 避免重复节点错误
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String userName, String phoneNumber) {
        // userName is not used, and unlike setPhoneNumber the cursor is not moved to the end.
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setText(phoneNumber);
    }

    @Override
    public void setAuthClickListener(AuthClickView.AuthCallback listener) {
        // The listener is stored first, so it is kept even when no dialog exists yet; it is
        // forwarded only to a dialog that already exists.
        mAuthClickListener = listener;
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
        }
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setText(phoneNumber);
        TextFieldUtils.moveCursorToEnd(mPhoneInputView.getInputField());
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear be_cover; only is_full_page follows isFullScreen().
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showSMSView(Bundle args) {
        if (isFullScreen()) {
            // Unlike showCaptchaView, only is_full_page is set here, and be_cover stays as the
            // caller left it.
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", args);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void updateSelectedCountryInfo(String abbr, String code) {
        // Stores the abbreviation rather than the dialing code, so getCountryCode returns that
        // abbreviation.
        mPhoneInputView.setCountryCode(abbr);
    }

    @Override
    public void setCountryAction(ActionCallback action) {
        mPhoneInputView.setCountryCodeListener(action);
    }

    @Override
    public void setSendSmsListener(final ActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is tolerated, and the statistics event is still logged.
                if (callback != null) {
                    callback.call();
                }
                QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean isForeign) {
        // The country-code part of the phone field is visible only when isForeign is true.
        mPhoneInputView.setCountryCodeVisible(isForeign);
    }
}
