/*
 * Runs the screen where the user enters a code sent by email and a new password, acting as the
 * view for the presenter named in the annotation. onCreateView inflates the layout once and calls
 * initViews, which masks the email address from the argument bundle into the prompt and sets up
 * the code field, the password field and the reset button. The presenter wires the reset and send
 * actions through the setter methods, reads input through getEmailSmsCode and getNewPassword, and
 * starts the resend countdown. Leaving through the header back button or onBackPressed first asks
 * for confirmation in a dialog.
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
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager2;
import app.accounts.util.KeyboardUtils;
import app.style.StyleResolver;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.FindPwdOtherPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SecondaryPopupItem;

import views.ResetPasswordEmailSmsView;

/**
 * 通过邮箱验证码重置密码
 */
@BindPresenter(FindPwdOtherPresenter.class)
public class FindPwdViewOtherFragment extends BaseViewFragment implements ResetPasswordEmailSmsView {
    private View mRootView;
    private SecondaryPopupItem mEmailSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mResetPwdBtn;
    private TextView mHintTv;
    private Bundle mArgsBundle;

    private void initViews(Bundle view) {
        // This flag chooses whether the prompt goes into the header subtitle or the body hint
        // further down.
        boolean isFullScreen = view.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView headerView = new PageHeaderView(this, mRootView, view);
        headerView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);
        // A missing email key yields an empty string, which is still masked and appended after the
        // prompt and a space.
        String email = view.getString("key.email", "");
        StringBuffer sb = new StringBuffer(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        sb.append(" ").append(AccountMasker.maskEmail(email));
        // In full-page mode the body hint is hidden and its text moves to the header subtitle;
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
        // The code field is created before the Enter-key and fill bindings below, which take it as
        // an argument.
        mEmailSmsCodeInputView = new SecondaryPopupItem(this, mRootView, null);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        // The password field reuses the mobile-flow hint string and starts with its text shown.
        mPasswordInputView.getInputField().setHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setPasswordVisible(true);
        this.mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        // Enter on either field clicks the reset button, so the keyboard and a tap reach the same
        // presenter callback.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailSmsCodeInputView, mPasswordInputView);
        // Ties the reset button's enabled state to the contents of both fields.
        TextFieldUtils.enableWhenAllFilled(mResetPwdBtn, mEmailSmsCodeInputView, mPasswordInputView);
        // Tapping any empty part of the root closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        setBackPressState(false);
        // 全屏时不绑定键盘
        if (!isFullScreen()) {
            // This check uses the base class's isFullScreen() rather than the local flag read at
            // the top of initViews.
            TextFieldUtils.keepFocusVisibleAboveKeyboard(
                    getAppViewActivity(), mRootView, mResetPwdBtn);
        }
    }

    @Override
    public void onBackPressed() {
        // Button index 0 (wait) only closes the dialog; index 1 (don't wait) closes it and calls
        // backView; other indices are ignored.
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
        // Assigned before initViews, which passes mArgsBundle to the header title and subtitle
        // calls.
        this.mArgsBundle = bundle;
        // The layout is inflated and set up only on the first call; later calls detach the cached
        // root from its old parent, since an Android view cannot be added to a second container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_email,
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
        // Both branches set be_cover to false; the full-page flag mirrors the current mode so the
        // captcha screen keeps the same presentation.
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
    public String getEmailSmsCode() {
        return mEmailSmsCodeInputView.getText();
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public void setResetPasswordListener(final ActionCallback callback) {
        // Each call replaces the earlier listener; a null callback turns the click into a no-op.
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
    public void setSendEmailSmsListener(ActionCallback callback) {
        // The code field runs the send callback itself when its send control is pressed.
        mEmailSmsCodeInputView.setSendListener(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        // Starts the resend countdown on the email code field; its length is set by that widget.
        mEmailSmsCodeInputView.startCountDown();
    }


}
