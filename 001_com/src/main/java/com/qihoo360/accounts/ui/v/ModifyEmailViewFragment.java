/*
 * Shows the screen for changing the bound email and passes its fields and button events to a bound
 * presenter through EmailResetView. onCreateView inflates the layout once but runs initViews on
 * every call, so the title bar and input wrappers are rebuilt over the reused root each time. A
 * current email in the arguments shows a masked text row instead of the email input, and resetUI
 * switches back to the input. The presenter supplies the send-code and reset handlers and starts
 * the code countdown.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.ModifyEmailPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.EmailResetView;

@BindPresenter(ModifyEmailPresenter.class)
public class ModifyEmailViewFragment extends BaseViewFragment implements EmailResetView {
    private View mRootView;
    private EmailInputView mEmailInputView;
    private CaptchaWidget mCaptchaInputView;
    private TitleBar mTitleBar;
    private TextView mMaskEmailView;
    private PrimaryPopupItem mMobileSmsCodeInputView;
    private Button mModifyemailBtn;

    /* 已绑定的邮箱 */
    private String mDefaultEmail;

    private void initViews(Bundle bundle) {
        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.setTitle(R.string.qihoo_accounts_modify_email_title);

        mMaskEmailView = (TextView) mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputField().setHint(StyleResolver.getText(
                mActivity, R.string.qihoo_accounts_register_email_input_hint));

        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
        mEmailInputView.setVisibility(View.GONE);
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView, mCaptchaInputView);
        mModifyemailBtn = (Button) mRootView.findViewById(R.id.reset_email_btn);

        // An empty or missing email shows the editable input; a non-empty one shows the masked
        // row, which overrides the visibility set just above.
        mDefaultEmail = bundle.getString("qihoo_account_verify_email");
        if (TextUtils.isEmpty(mDefaultEmail)) {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
            mEmailInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.VISIBLE);
            mEmailInputView.setVisibility(View.GONE);
        }

        // 为"验证码"和"短信验证码"两个输入框添加回车键功能
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mModifyemailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);

        // 当"短信验证码"输入框非空时, 将"重置邮箱"按钮设为可用
        TextFieldUtils.enableWhenAllFilled(mModifyemailBtn, mMobileSmsCodeInputView);
    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.view_fragment_modify_email, viewGroup, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        // Runs even for a reused root, replacing the earlier wrappers and listeners and re-reading
        // the email from the new bundle.
        initViews(bundle);
        return mRootView;
    }

    @Override
    public void resetUI() {
        // Brings back the editable email input in place of the masked row and clears the SMS code;
        // the captcha text is left unchanged.
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.VISIBLE);
        mMobileSmsCodeInputView.setText("");
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        // Sets both flags, so the button is drawn disabled and taps are ignored.
        mModifyemailBtn.setClickable(enable);
        mModifyemailBtn.setEnabled(enable);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, ActionCallback refresh) {
        mCaptchaInputView.showCaptcha(bitmap);
        // The refresh callback is attached each time a new captcha image is shown.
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
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public boolean isNotShowBack() {
        // Constant false for this screen.
        return false;
    }

    @Override
    public void setEmail(String email) {
        // Fills only the masked row, which is visible only when a current email was passed in and
        // resetUI has not run.
        mMaskEmailView.setText(email);
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener backClickListener) {
        mTitleBar.setBackClickListener(backClickListener);
    }

    @Override
    public void setResetEmailListener(View.OnClickListener onClickListener) {
        mModifyemailBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void setSendEmailSmsListener(ActionCallback sendSmsListener) {
        mMobileSmsCodeInputView.setSendListener(sendSmsListener);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }
}
