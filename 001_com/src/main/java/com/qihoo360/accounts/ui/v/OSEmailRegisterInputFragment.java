/*
 * Shows an email registration input screen bound to EmailRegisterInputPresenter through the
 * MobileRegisterView methods. The user enters an email, accepts the protocol and presses register.
 * The presenter installs the register click via setSendSmsListener and reads getEmail and
 * isProtocolChecked. It then moves on with showVerifyView, showCaptchaView or jumpToLoginPage. The
 * first two write this fragment's full-screen state into the outgoing bundle before calling
 * showView. Widgets are built once, on first inflation, and reused afterwards.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import views.MobileRegisterView;

@BindPresenter(EmailRegisterInputPresenter.class)
public class OSEmailRegisterInputFragment extends BaseViewFragment implements MobileRegisterView {

    private View mRootView;
    private QAccountEditText mQAccountEdit;
    private EmailInputView mEmailInputView;
    private Button mRegisterBtn;
    private ProtocolView mProtocolView;
    private Bundle mArgsBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle passed as savedInstanceState is used as the argument bundle. The page header
        // calls in initViews read it through mArgsBundle, so it must be stored before initViews
        // runs.
        mArgsBundle = savedInstanceState;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_overseas_email_register_input, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle bundle) {

        // Full-page mode passes true as the title flag and adds the register hint as a subtitle.
        // Otherwise the flag is false and no subtitle is set.
        boolean isfullpage = bundle.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        if (isfullpage) {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_email_register_page_title", R.string.qihoo_accounts_register_email, true);
            String desc = StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            pageHeaderView.setSubTitleText(mArgsBundle, desc);
        } else {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_email_register_page_title", R.string.qihoo_accounts_register_email, false);
        }


        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);

        // The account field's drop-down is sized to this container's width, which is only known
        // after measurement, so a pre-draw listener waits for it.
        final View layoutContainer = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        layoutContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before layout the measured width is 0. Returning true lets the frame draw and
                // keeps the listener for the next pass.
                if (layoutContainer.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(layoutContainer.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Removed after the first nonzero width so later draws do not resize again. For
                // example, a measured width of 720 gives a 720-pixel drop-down with wrap-content
                // height.
                layoutContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mQAccountEdit.setLoginStatBoolean(false);
        mEmailInputView.getInputField().setHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_register_email_input_hint));
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        // Either address may be missing from the bundle and is passed to ProtocolView unchanged.
        String licenseURL = bundle.getString("qihoo_account_license_url");
        String privacyURL = bundle.getString("qihoo_account_privacy_url");
        mProtocolView = new ProtocolView(this, mRootView, licenseURL, privacyURL);

        // Enter in the email field performs the register button click, which runs the listener set
        // by setSendSmsListener.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);
        // The register button is handed to enableWhenAllFilled with the email input as its only
        // field.
        TextFieldUtils.enableWhenAllFilled(mRegisterBtn, mEmailInputView);
    }


    @Override
    public String getEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public void setSendSmsListener(final ActionCallback listener) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the register click do nothing.
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Overwrites any full-page flag already in the bundle with the current full-screen state
        // before opening the email verification view.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_email_register", bundle);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        if (isFullScreen()) {
            // Both branches clear the cover flag; only the full-page value depends on
            // isFullScreen.
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // Unlike showVerifyView, this call also passes 15 to showView.
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void setMobileRegisterAction(ActionCallback mobileRegisterAction) {

    }

    @Override
    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void jumpToLoginPage(Bundle bundle) {
        // Forwards the bundle unchanged, with an extra true argument to showView.
        showView("qihoo_account_overseas_email_login_view", bundle, true);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }


}
