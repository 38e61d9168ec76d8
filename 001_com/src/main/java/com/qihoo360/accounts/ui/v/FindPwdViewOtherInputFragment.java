/*
 * Shows the email-input step of password recovery and exposes it to the bound
 * FindPwdOtherInputPresenter through OtherWaysEmailView. The layout is inflated and set up once,
 * then the cached root is reused on later onCreateView calls. The presenter reads the address
 * through getEmail and attaches its click callbacks with setSendEmailSmsListener and
 * setOtherWaysAction. It moves the flow on with showCaptchaView or showVerifyView, which write
 * full-page flags into the bundle before calling showView.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.FindPwdOtherInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import app.style.StyleResolver;

import app.accounts.util.KeyboardUtils;

import views.OtherWaysEmailView;

/**
 * 找回密码 输入邮箱界面
 */
@BindPresenter(FindPwdOtherInputPresenter.class)
public class FindPwdViewOtherInputFragment extends BaseViewFragment implements OtherWaysEmailView {
    /**
     * Holds the bundle given to onCreateView. initViews reads some keys from it and others from
     * its own parameter, which is the same object.
     */
    private Bundle mArgsBundle;
    private TextView mOtherWaysTV;
    /**
     * 密码修改 输入邮箱
     */
    private EmailInputView mEmailInputView;
    private Button mResetPwdBtn;
    private QAccountEditText mQAccountEdit;
    private View mInputView;
    private View mRootView;

    /**
     * Only the first call inflates and initializes the view. Later calls detach the cached root
     * from its old parent, because a View can have only one parent and adding it again while it is
     * attached throws IllegalStateException.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mArgsBundle = savedInstanceState;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_email_input, container,
                    false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /***
     * Init views of UI and assign listener.
     */
    private void initViews(Bundle bundle) {
        // The full-page flag defaults to false. It decides whether the header gets the flagged
        // title together with a subtitle, or the plain title alone.
        boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        // PageHeaderView
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        String title = StyleResolver.getText(mActivity,com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_findpwd_sub_other);
        if (isFullPage) {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset,
                    true);
            pageHeaderView.setSubTitleText(mArgsBundle, title);
        } else {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset,
                    false);
        }

        // Email Input
        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);
        mEmailInputView.getInputField().setHint(StyleResolver.getText(mActivity,R.string.qihoo_accounts_register_email_input_hint));
        mInputView = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
        mQAccountEdit = mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        final View textLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // Until layout has measured the text layout, its width is 0 and the listener keeps waiting
        // while letting drawing go ahead. On the first measured pass it sets the account field's
        // dropdown to the input row's width and then removes itself, so the sizing runs only once.
        textLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (textLayout.getMeasuredWidth() == 0) {
                    return true;
                }
                mQAccountEdit.setDropDownWidth(mInputView.getMeasuredWidth());
                mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(R.id.other_way_btn);
        // The other-ways link is hidden when showing find-password is switched off.
        boolean isShowFindPwd = bundle.getBoolean("qihoo_account_show_find_pwd", true);
        if(!isShowFindPwd){
            mOtherWaysTV.setVisibility(View.GONE);
        }
        // The link is also hidden when the first way is "pri_mobile_find_pwd". That is also the
        // default, so a bundle without this key hides the link too.
        String firstWay = mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        if ("pri_mobile_find_pwd".equals(firstWay)){
            mOtherWaysTV.setVisibility(View.GONE);
        }

        // Enter Keyboard
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {

            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mEmailInputView);

        // Text Listener
        TextFieldUtils.enableWhenAllFilled(mResetPwdBtn, mEmailInputView);

        // A tap on any empty part of the page hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mActivity, mRootView);
            }
        });
        // When not full screen, the reset button is kept visible above the soft keyboard.
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView,
                    mResetPwdBtn);
        }

    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches clear the cover flag. Only the full-page flag changes, and it follows
        // isFullScreen().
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
        // Opens the next recovery view. Unlike showCaptchaView, the cover flag is left as the
        // caller set it.
        showView("qihoo_account_find_pwd_other", bundle);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getText();
    }

    /**
     * A null action gives a click listener that does nothing. Each call replaces the listener set
     * by the previous one.
     */
    @Override
    public void setOtherWaysAction(final ActionCallback action) {
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    /**
     * Same pattern as setOtherWaysAction, applied to the reset button. Enter-key presses reach
     * this listener too.
     */
    @Override
    public void setSendEmailSmsListener(final ActionCallback listener) {
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.call();
                }
            }
        });
    }
}
