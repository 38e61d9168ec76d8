/*
 * Screen for binding an email address. It inflates the modify-email layout, hides the masked-email
 * row and shows an editable email input. It wires a captcha widget and an SMS code item whose
 * filled state enables the bind button. A presenter drives it through the BindEmailView methods,
 * reading the email, code and captcha and setting the button's listener. A pre-draw listener keeps
 * the email suggestion dropdown as wide as its input row.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import app.ui.TextFieldUtils;
import app.style.StyleResolver;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.BindEmailPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.BindEmailView;

@BindPresenter(BindEmailPresenter.class)
public class BindEmailViewFragment extends BaseViewFragment implements BindEmailView {
    private View mRootView;
    private TitleBar mTitleBar;
    private TextView mMaskEmailView;
    private EmailInputView mEmailInputView;
    private CaptchaWidget mCaptchaInputView;
    private PrimaryPopupItem mMobileSmsCodeInputView;
    private Button mBindemailBtn;

    private void initViews(Bundle arguments) {
        mTitleBar = new TitleBar(this, mRootView, arguments);
        mTitleBar.setTitle(R.string.qihoo_accounts_bind_email_title);
        mMaskEmailView = mRootView.findViewById(R.id.mask_email);
        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputField().setHint(StyleResolver.getText(this.mActivity, R.string.qihoo_accounts_register_email_input_hint));

        // Hiding the masked row and showing the input makes this screen take a new email instead
        // of showing an existing one.
        mRootView.findViewById(R.id.mask_email_layout).setVisibility(View.GONE);
        mEmailInputView.setVisibility(View.VISIBLE);
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        // The captcha widget must exist first because the SMS item is constructed with it.
        mMobileSmsCodeInputView = new PrimaryPopupItem(this, mRootView, mCaptchaInputView);
        mBindemailBtn = mRootView.findViewById(R.id.reset_email_btn);
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mBindemailBtn.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
        // The button stays disabled until the SMS code item has content. setBtnEnable can still
        // change it directly.
        TextFieldUtils.enableWhenAllFilled(mBindemailBtn, mMobileSmsCodeInputView);
        final View textLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        final ViewTreeObserver obs = textLayout.getViewTreeObserver();
        // Before the first layout the text layout measures 0, so nothing is done and drawing
        // continues. After that, each pre-draw copies the input row's measured width to the
        // dropdown. The listener is never removed and always returns true, so it runs before every
        // frame and never cancels one.
        obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (textLayout.getMeasuredWidth() == 0)
                    return true;
                View mViewLayout = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
                QAccountEditText autoCompleteTextView = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
                autoCompleteTextView.setDropDownWidth(mViewLayout.getMeasuredWidth());
                return true;
            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused. On later calls it is detached from its old parent,
        // because Android will not add a view that already has a parent. initViews still runs
        // every time, so it rebuilds widgets and adds another pre-draw listener on the reused
        // root.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_email, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    /**
     * 是否隐藏返回按钮
     */
    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public String getCurrentEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setBackClickListener(listener);
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mBindemailBtn.setEnabled(enable);
    }

    @Override
    public void setBindEmailListener(View.OnClickListener listener) {
        mBindemailBtn.setOnClickListener(listener);
    }

    @Override
    public String getEmailSmsCode() {
        return mMobileSmsCodeInputView.getText();
    }

    @Override
    public void setSendEmailSmsListener(ActionCallback listener) {
        mMobileSmsCodeInputView.setSendListener(listener);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.startCountDown();
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void showCaptcha(Bitmap captcha, ActionCallback refreshListener) {
        mCaptchaInputView.showCaptcha(captcha);
        mCaptchaInputView.setRefreshListener(refreshListener);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }
}
