/*
 * Asks the user to add an email address to the account: it builds a header, an email field and a
 * complete button, and exposes the entered email and click hooks through views.EmailInputView. The
 * complete button's action and the skip link are set from outside through setSendSmsCodeListener
 * and setJumpClickListener, which need onCreateView to have run since the views are found there.
 * showCaptchaView and showVerifyView forward the bundle to the captcha or email verification
 * screen, copying the current full-screen state into it. The root view is inflated once and
 * reused.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailInputPresenter;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;



@BindPresenter(CompleteUserInfoEmailInputPresenter.class)
public class CompleteUserInfoEmailInputFragment extends BaseViewFragment
        implements views.EmailInputView {

    private View mRootView, mCompleteView, mJumpView;
    private EmailInputView mEmailInputView;

    private void initView(Bundle args) {
        // A missing key gives false, so this page is dialog-style by default.
        boolean fullPage = args.getBoolean("qihoo_account_is_full_page", false);

        final PageHeaderView header = new PageHeaderView(this, mRootView, args);

        // The full-page form passes true as the title flag and adds the subtitle text.
        if (fullPage) {
            header.setTitleWithFlag(args, "", R.string.qihoo_accounts_complete_user_info_email, true);
            header.setSubTitle(args, StyleResolver.getText(mActivity, R.string.qihoo_accounts_complete_user_info_content));
        } else {
            header.setTitleWithFlag(args, "", R.string.qihoo_accounts_complete_user_info_email, false);
        }


        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputField().setHint(
                StyleResolver.getText(mActivity,
                        R.string.qihoo_accounts_register_email_input_hint));
        // The enter action reads mCompleteView when the key is pressed, so assigning the field a
        // few lines below still works.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {

            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // The complete button stays disabled until the email field has text.
        TextFieldUtils.enableWhenAllFilled(mCompleteView, mEmailInputView);

        final View text = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // Before each draw, once the text layout has a measured width, the dropdown of the email
        // field is sized to the input layout's width. Returning true lets every draw go on, and
        // the listener is never removed, so it runs on each frame.
        text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        int width = text.getMeasuredWidth();
                        if (width == 0) {
                            return true;
                        }
                        View lay = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
                        QAccountEditText edt = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
                        edt.setDropDownWidth(lay.getMeasuredWidth());
                        return true;
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_email_input, container,
                    false);
            // The bundle passed to onCreateView serves as the page arguments that initView reads.
            initView(savedInstanceState);
        } else {
            final ViewParent parent = mRootView.getParent();
            if (parent != null) {
                final ViewGroup parentGroup = (ViewGroup) mRootView.getParent();
                parentGroup.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle bundle) {

        // be_cover is false in both branches; only the full-page flag follows isFullScreen.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {

        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_complete_user_email_info", bundle);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public void setJumpClickListener(final ActionCallback actionCallback) {
        mJumpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so a null callback throws when the
                // link is tapped.
                actionCallback.call();
            }
        });
    }

    @Override
    public void setJumpBtnVisibility(int visibiliy) {
        mJumpView.setVisibility(visibiliy);

    }

    @Override
    public void setSendSmsCodeListener(final ActionCallback sendSmsAction) {
        mCompleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Also called without a null check; a null action throws on click.
                sendSmsAction.call();
            }
        });
    }

}
