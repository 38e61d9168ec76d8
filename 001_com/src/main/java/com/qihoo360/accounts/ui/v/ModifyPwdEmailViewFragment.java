/*
 * Shows the password-reset-by-email screen and passes its fields to a bound presenter through
 * ResetPasswordEmailView. As with the email form, onCreateView reuses an inflated root but
 * rebuilds the wrappers and listeners through initViews on every call. The verify email in the
 * arguments decides between a masked email row and an editable email field, and isBindEmail
 * reports that same choice to the presenter. The presenter sets the send-code and reset handlers,
 * enables the button, starts the code countdown and reads the captcha, code, email and new
 * password.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.ModifyPwdEmailPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.ResetPasswordEmailView;

@BindPresenter(ModifyPwdEmailPresenter.class)
public class ModifyPwdEmailViewFragment extends BaseViewFragment implements ResetPasswordEmailView {
    private View mRootView;
    private EmailInputView mEmailInputView;
    private CaptchaWidget mCaptchaInputView;
    private TitleBar mTitleBar;
    private TextView mMaskEmailView;
    private PrimaryPopupItem mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mModifyPwdBtn;
    private TextView mOtherWaysTV;
    // 之前已绑定的邮箱
    private String mDefaultEmail;

    private void initViews(Bundle bundle) {
        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.setTitle(R.string.qihoo_accounts_modify_pwd_title);

        mMaskEmailView = (TextView) mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputField().setHint(
                StyleResolver.getText(mActivity, R.string.qihoo_accounts_register_email_input_hint));

        // Empty or missing shows the editable email field; non-empty shows the masked row, and
        // isBindEmail later reads this same value.
        mDefaultEmail = bundle.getString("qihoo_account_verify_email");
        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
            mEmailInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
            mEmailInputView.setVisibility(View.GONE);
        }

        final View textLayoutView = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // Matches the email drop-down width to the whole input row once layout has measured it.
        // The listener stays registered, so the width is reapplied before each draw, and it
        // returns true so drawing always goes ahead.
        textLayoutView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int textViewWidth = textLayoutView.getMeasuredWidth();
                if(textViewWidth == 0){
                    return true; // 绘制未完成, 跳过
                }
                View accountInput = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
                QAccountEditText inputField = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
                inputField.setDropDownWidth(accountInput.getMeasuredWidth());
                return true;
            }
        });

        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        // The SMS code item is built around the captcha widget created just above.
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView, mCaptchaInputView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputField().setHint(
                StyleResolver.getText(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setPasswordVisible(true);
        mModifyPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);

        // 添加回车键功能
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);

    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.view_fragment_modify_pwd_email, viewGroup, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Runs even for a reused root, so a new arguments bundle can switch between masked and
        // editable email.
        initViews(bundle);
        return mRootView;
    }

    @Override
    public void showCaptcha(Bitmap bitmap, ActionCallback refresh) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshListener(refresh);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public Boolean isBindEmail() {
        // True only for a non-empty verify email, the same case that shows the masked row;
        // getCurrentEmail reads the editable field, which is hidden then.
        return !TextUtils.isEmpty(mDefaultEmail);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        // Only the enabled flag is set here, unlike the email-change form, which also sets
        // clickable.
        mModifyPwdBtn.setEnabled(enable);
    }

    @Override
    public void setEmail(String email) {
        mMaskEmailView.setText(email);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener onClickListener) {
        mTitleBar.setBackClickListener(onClickListener);
    }

    @Override
    public void setResetPasswordListener(final ActionCallback action) {
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null action leaves the tap with no effect.
                if (null != action) {
                    action.call();
                }
            }
        });
    }

    @Override
    public void setSendEmailSmsListener(ActionCallback sendSmsListener) {
        mMobileSmsCodeInputView.setSendListener(sendSmsListener);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Starts the send-code countdown inside the SMS code item.
        mMobileSmsCodeInputView.startCountDown();
    }
}
