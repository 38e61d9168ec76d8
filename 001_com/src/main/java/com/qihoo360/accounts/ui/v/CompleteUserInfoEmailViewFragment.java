/*
 * Shows the email step of completing account info: a masked email hint, one code-entry item with a
 * send button and countdown, and a complete button. The presenter bound by the annotation drives
 * it through the EmailSmsView methods: it hands in callbacks for sending the code and for
 * completing, reads the typed code, and asks for the countdown or a captcha page. The listener,
 * getter and countdown methods use fields that initView fills in, so onCreateView must run before
 * them.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.accounts.util.AccountMasker;
import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEmailPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.SecondaryPopupItem;

import views.EmailSmsView;

/**
 * 补全个人信息-邮箱
 */
@BindPresenter(CompleteUserInfoEmailPresenter.class)
public class CompleteUserInfoEmailViewFragment extends BaseViewFragment implements EmailSmsView {

    /**
     * Code-entry item: its text is what getEmailSmsCode returns, and its send button carries the
     * presenter's send callback.
     */
    private SecondaryPopupItem mEmailSmsCodeInputView;
    private View mCompleteView;
    private TextView mHintTv;
    private View mJumpView;
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated and initialised once per fragment instance; later calls reuse it,
        // so initView and its lookups do not run again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_email, container, false);
            initView(savedInstanceState);
        } else {
            // A reused root may still be attached to its previous container, and Android will not
            // add a view that already has a parent, so it is detached first.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initView(Bundle bundle) {
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        // The email comes from the bundle passed to onCreateView, with an empty default when the
        // key is absent.
        String mobile = bundle.getString("key.email", "");
        StringBuffer hintBuffer = new StringBuffer(StyleResolver.getText(
                getAppViewActivity(),
                R.string.qihoo_accounts_sms_input_login_sub_item));
        // Example: prefix text P and email e give "P " followed by maskEmail(e); this one string
        // goes either into the body or into the header subtitle.
        hintBuffer.append(" ").append(AccountMasker.maskEmail(mobile));
        String hint = hintBuffer.toString();
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        final PageHeaderView headerView = new PageHeaderView(this, mRootView, bundle);
        // A full page puts the hint into the header subtitle and hides the body TextView;
        // otherwise the body shows it and the header gets only the title.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_email, true);
            headerView.setSubTitleText(bundle, hint);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hint);
            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_email, false);
        }

        mEmailSmsCodeInputView = new SecondaryPopupItem(this, mRootView, null);
        // The enter action reads mCompleteView when the key is pressed, not now, so it sees the
        // button assigned below; enter in the code field acts like tapping complete.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mCompleteView.performClick();
            }
        }, mEmailSmsCodeInputView);
        mCompleteView = mRootView.findViewById(R.id.login_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
        // Ties the complete button's enabled state to the code field being filled.
        TextFieldUtils.enableWhenAllFilled(mCompleteView, mEmailSmsCodeInputView);
    }

    @Override
    public void setSendSmsCodeListener(final ActionCallback callback) {
        mEmailSmsCodeInputView.setSendListener(callback);
    }

    @Override
    public String getEmailSmsCode() {
        return mEmailSmsCodeInputView.getText();
    }

    @Override
    public void setCompleteUserInfoListener(final ActionCallback callback) {
        // The callback is wrapped rather than run here; it fires on each tap and on the enter key
        // through performClick.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void showSmsCountdown() {
        mEmailSmsCodeInputView.startCountDown();
    }

    @Override
    public void showVerifyView(Bundle bundle) {

    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches clear qihoo_account_be_cover, and only the full-page flag differs, copying
        // isFullScreen() so the captcha page matches this page's mode; 15 is passed on to showView
        // as given.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }
}
