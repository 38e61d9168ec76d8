/*
 * Shows the email registration step, where the user enters the emailed code and a new password.
 * The masked address appears either in the page header or in a hint line. onCreateView inflates
 * the layout once and runs initViews, which wires the header, the inputs and the register button.
 * The bound presenter then reads the inputs through getSmsCode and getNewPassword and attaches its
 * callbacks through setRegisterAction and setSendSmsListener, which need initViews to have run
 * first. Pressing back opens a confirmation dialog instead of leaving at once.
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
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.EmailRegisterPresenter;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.SecondaryPopupItem;

import app.style.StyleResolver;

import app.accounts.util.AccountMasker;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager2;
import app.accounts.util.KeyboardUtils;

import views.RegisterSmsView;

/**
 * 注册
 */
@BindPresenter(EmailRegisterPresenter.class)
public class EmailRegisterFragment extends BaseViewFragment implements RegisterSmsView {

    private View mRootView;
    private TextView mHintTv;
    private Button mRegisterBtn;
    private SecondaryPopupItem mEmailCodeInputView;
    private PasswordInputView mPasswordInputView;
    /**
     * Holds the arguments passed to onCreateView. initViews reads this field when setting the
     * header title, so it must be assigned before initViews runs.
     */
    private Bundle mArgsBundle;

    private void initViews(Bundle args) {
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, args);

        pageHeaderView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailRegisterFragment.this.onBackPressed();
            }
        });
        mHintTv = (TextView) mRootView.findViewById(R.id.txt_hint);

        // A missing email key yields an empty string, so the masking call still receives a
        // non-null value.
        String email = args.getString("key.email", "");

        // The shown line is built as the sub-item resource text, one space, then the masked email.
        // The same string later goes either to the header subtitle or to the hint view.
        StringBuffer buffer = new StringBuffer(StyleResolver.getText
                (getAppViewActivity(), R.string.qihoo_accounts_sms_input_login_sub_item));
        buffer.append(" ");
        buffer.append(AccountMasker.maskEmail(email));
        String receiverPhoneTemp = buffer.toString();

        // On a full page the masked address moves into the header subtitle, the separate hint view
        // is hidden and the title flag is true. Otherwise the hint view carries the address and
        // the flag is false.
        if (isFullPage) {
            mHintTv.setVisibility(View.GONE);
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_email_input_hint, true);
            pageHeaderView.setSubTitleText(mArgsBundle, receiverPhoneTemp);
        } else {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(receiverPhoneTemp);
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_email_input_hint, false);
        }

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.setPasswordVisible(true);

        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        // Pressing enter in the password field clicks the register button, which runs whatever
        // listener setRegisterAction attached.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPasswordInputView);

        // The presenter later supplies this code input's send callback through setSendSmsListener
        // and starts its countdown through showSendSmsCountDown120s.
        mEmailCodeInputView = new SecondaryPopupItem(EmailRegisterFragment.this, mRootView, null);

        // The register button stays disabled until both the code field and the password field hold
        // text.
        TextFieldUtils.enableWhenAllFilled(mRegisterBtn, mEmailCodeInputView, mPasswordInputView);

        setBackPressState(false);

        // Tapping the page background hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        // The register button is handed to the keyboard helper only when the page is not full
        // screen.
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    //当短信页面显示的时候，返回键，多一次提示
    @Override
    public void onBackPressed() {
        // Back never leaves directly. Dialog button 0 only closes the dialog. Button 1 closes it
        // and then calls backView to leave the page. Any other index does nothing.
        DialogManager2.getInstance().showDialog(mActivity, StyleResolver.getText(mActivity,
                com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint
                ), new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog rootDialog, int which) {
                switch (which) {
                    //继续等待
                    case 0:
                        rootDialog.dismiss();
                        break;

                    //确定
                    case 1:
                        rootDialog.dismiss();
                        backView();
                        break;

                    default:
                        break;
                }
            }
        }, StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait)
                , StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait));
    }

    /**
     * The root view is cached across calls. The first call inflates it and runs initViews once.
     * Later calls reuse it after detaching it from any previous parent, since a view can have only
     * one parent. Arguments arriving on a later call are stored in mArgsBundle but are not applied
     * to the views.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_email_register, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void showVerifyView(Bundle args) {
    }

    /**
     * Both branches set the cover flag to false, and only the full-page flag follows isFullScreen.
     * The captcha view is opened with 12 as the extra argument.
     */
    @Override
    public void showCaptchaView(Bundle args) {
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args, 12);
    }

    @Override
    public String getNewPassword() {
        return mPasswordInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public String getSmsCode() {
        return mEmailCodeInputView.getText();
    }

    /**
     * Must run after onCreateView, since mRegisterBtn is assigned in initViews. A null action
     * makes a click do nothing, and each call replaces the earlier listener.
     */
    @Override
    public void setRegisterAction(final ActionCallback action) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    /**
     * Hands the presenter's callback straight to the code input view, which must already exist
     * from initViews.
     */
    @Override
    public void setSendSmsListener(ActionCallback callback) {
        mEmailCodeInputView.setSendListener(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mEmailCodeInputView.startCountDown();
    }
}
