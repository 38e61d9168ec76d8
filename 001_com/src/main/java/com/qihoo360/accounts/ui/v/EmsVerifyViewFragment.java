/*
 * Shows the code entry step of the email-code login. Setup builds a header whose subtitle includes
 * a masked form of the address from the arguments, a code field with its own send and countdown,
 * and a relogin button. The bound presenter reads the code through getEmsCode, supplies the login
 * and resend callbacks, and can fill in a received code or switch to the image-captcha view. While
 * the relogin button is hidden, a six-character code submits by itself; once the button shows, the
 * user must tap it. Leaving the page goes through a confirmation dialog.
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

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.EmsVerifyPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PrimaryPopupItem;

import app.style.StyleResolver;

import app.accounts.util.AccountMasker;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import app.accounts.util.DialogClickListener;
import app.accounts.util.DialogManager2;

import views.EmsCodeView;

/**
 * 邮件登陆：输入短信的验证码窗口
 */
@BindPresenter({EmsVerifyPresenter.class})
public class EmsVerifyViewFragment extends BaseViewFragment implements EmsCodeView {
    private View mRootView;
    private PrimaryPopupItem mCodeInputView;
    private Button mLoginBtn;
    private Bundle mArgsBundle;
    // Picks the code field's hint: true shows the voice-code hint, false the text-code hint.
    private boolean mVoiceConfig = false;

    // Called once per inflated root, after mArgsBundle is set, because the header title reads it;
    // it also marks this page as current in params.
    private void initViews(Bundle params) {
        mVoiceConfig = params.getBoolean("qihoo_account_voice_code_enable", false);
        params.putString("qihoo_account_current_page", "qihoo_account_ems_verify_view");
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, params);
        // The header back button goes through onBackPressed, so it shows the same confirmation
        // dialog.
        pageHeaderView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The address stored under the email key is passed through the phone masker before being
        // joined to the label with a space.
        String emsPhone = params.getString("key.email", "");
        StringBuffer sb = new StringBuffer();
        sb.append(StyleResolver.getText(getAppViewActivity(), R.string.
                qihoo_accounts_sms_input_login_sub_item));
        sb.append(" ");
        sb.append(AccountMasker.maskPhone(emsPhone));
        // A full page shows the masked address as the header subtitle; otherwise the header title
        // has no flag, and the text goes into the page's own hint line, which is made visible.
        boolean fullPage = isFullScreen();
        if (fullPage) {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    R.string.qihoo_accounts_sms_input_captcha_item, true);
            pageHeaderView.setSubTitleText(mArgsBundle, sb.toString());
        } else {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_sms_verify_page_title",
                    R.string.qihoo_accounts_sms_input_captcha_item, false);
            mRootView.findViewById(R.id.qihoo_account_ems_hint).setVisibility(View.VISIBLE);
            TextView textView = (TextView) mRootView.findViewById(R.id.qihoo_accounts_ems_phone);
            textView.setText(sb.toString());
        }

        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        mLoginBtn.setText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_login_sms_relogin));

        mCodeInputView = new PrimaryPopupItem(this, mRootView, null);
        if (mVoiceConfig) {
            mCodeInputView.setHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_voice_code));
        } else {
            mCodeInputView.setHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_ems_code_input_hint_mobile));
        }

        // Once six characters are typed, the button is clicked only while it is not visible, so
        // automatic submit works only until fillEmsCode reveals the button.
        TextFieldUtils.callOnFullLength(6, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                if (mLoginBtn.getVisibility() != View.VISIBLE) {
                    mLoginBtn.performClick();
                }
            }
        }, mCodeInputView);
        TextFieldUtils.showKeyboard(getAppViewActivity(), mCodeInputView.getInputField());
        TextFieldUtils.enableWhenAllFilled(mLoginBtn, mCodeInputView);

        setBackPressState(false);
        // The tips link opens an in-app web page for password help, which is marked as the current
        // page in its own bundle.
        mRootView.findViewById(R.id.qihoo_accounts_ems_tips)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //找回密码
                        String findPwdUrl = "https://help.example/findpwdwap/customerhelper?client=app";
                        Bundle act = WebViewPageHelper.generateBundle(StyleResolver.getText(
                                getAppViewActivity(), R.string.
                                        qihoo_accounts_multi_bind_web_title), findPwdUrl);
                        act.putString("qihoo_account_current_page", "qihoo_account_web_view");
                        showView("qihoo_account_web_view", act);
                    }
                });
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mLoginBtn);
        }
    }

    // A non-empty code is filled in with the cursor at its end; an empty code instead shows the
    // relogin button, so the user submits by hand.
    @Override
    public void fillEmsCode(String smsCode) {
        if (!TextUtils.isEmpty(smsCode)) {
            mCodeInputView.setText(smsCode);
            mCodeInputView.setCursorPosition(mCodeInputView.getText().length());
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving: the first button (which 0) only closes the dialog and keeps waiting
        // for the code, and the second (which 1) closes it and goes back one view; any other value
        // is ignored.
        DialogManager2.getInstance().showDialog(mActivity, StyleResolver.getText(mActivity,
                com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_delay_hint
        ), new DialogClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                switch (which) {
                    case 0: // 第1个按钮，等待获取验证码
                        dialog.dismiss();
                        break;
                    case 1: // 返回上一层
                        dialog.dismiss();
                        backView();
                        break;
                    default:
                        break;
                }
            }
        }, StyleResolver.getText(mActivity,
                com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_wait
        ), StyleResolver.getText(mActivity,
                com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_dialog_sms_code_not_wait
        ));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        // The same single-inflation and detach-on-reuse rule as the email page applies; only the
        // first call runs initViews.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_ems_verify, container, false);
            initViews(args);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showCaptchaView(Bundle params) {
        if (isFullScreen()) {
            params.putBoolean("qihoo_account_be_cover", false);
            params.putBoolean("qihoo_account_is_full_page", true);
        } else {
            params.putBoolean("qihoo_account_be_cover", false);
            params.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", params);
        QHStatManager.getInstance().onEvent("emsLogin_showPicCaptcha_jk");
    }

    @Override
    public String getEmsCode() {
        return mCodeInputView.getText();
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
    public void setSendEmsListener(ActionCallback callback) {
        // Resending is handled by the code field, which receives the presenter callback directly.
        mCodeInputView.setSendListener(callback);
    }

    @Override
    public void showSendEmsCountDown120s() {
        mCodeInputView.startCountDown();
    }
}
