/*
 * Builds and drives the email entry screen of the email-code login flow. A one-time setup reads
 * page options from the argument bundle and places the header, email field, protocol checkbox and
 * alternative login ways. The presenters bound by the annotation reach the screen through the view
 * interfaces it implements. Pressing send, by tap or enter key, first checks protocol acceptance,
 * and only then runs the presenter callback; otherwise a toast hint or a license dialog is shown,
 * and accepting in that dialog runs the same callback. onCreateView stores the bundle and
 * container before setup reads them, and the root view is inflated once and reused.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import app.sweeper.DensityUtil;
import app.ui.DialogManager;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.EmsEmailPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.LoginInputController;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;

import app.style.StyleResolver;

import app.accounts.util.KeyboardUtils;

import views.AuthClickView;
import views.ClickListenerHolder;
import views.EmailEmsView;

/**
 * 邮件短信：输入邮件窗口
 */
@BindPresenter({EmsEmailPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class EmsEmailViewFragment extends BaseViewFragment implements EmailEmsView, AuthClickView, ClickListenerHolder {
    // The container passed to onCreateView; the login-way controller is attached to it, and the
    // license dialog is shown in it, or in its parent on a full page.
    private ViewGroup mContainer;
    private LoginInputController mAuthLoginInputView;
    private View mRootView;
    private View mInputView;
    private QAccountEditText mQAccountEdit;
    private ProtocolView mProtocolView;
    private EmailInputView mEmailInputView;
    private Button mSendMsgBtn;
    // The latest argument bundle from onCreateView; header titles, the login-way controller and
    // the license dialog read it, and on the first setup it is the same object that initViews
    // writes the current-page marker into.
    private Bundle mArgsBundle;
    // Chooses what an unaccepted protocol does on send: true shows a delayed toast at the
    // checkbox, false opens the license dialog; it also decides whether getProtocolCheckboxPos
    // returns a position.
    private boolean mShowProtocolHint = false;

    // Runs once per inflated root; the caller must set mArgsBundle and mContainer first, since the
    // header and the login-way controller read them here. It also writes the current-page marker
    // into args, so later users of the same bundle see this page.
    private void initViews(Bundle args) {

        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        args.putString("qihoo_account_current_page", "qihoo_account_ems_login_view");

        boolean fullPage = args.getBoolean("qihoo_account_is_full_page", false);

        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, args);
        // On a full page both hints are hidden, a subtitle is added and the input block is pushed
        // down by 20 dp converted to pixels; otherwise only the email hint is shown and the header
        // title gets no flag.
        if (fullPage) {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_ems_hint).setVisibility(View.GONE);
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_ems_login_page_title",
                    R.string.qihoo_accounts_ems_verify_login_item, true);
            pageHeaderView.setSubTitleText(mArgsBundle, StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string
                            .qihoo_accounts_sms_login_auto_register_tips
                    ));
            View layout = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.topMargin = DensityUtil.dip2px(getAppViewActivity(), 20.0F);
            layout.setLayoutParams(params);
        } else {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_ems_hint).setVisibility(View.VISIBLE);
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_ems_login_page_title",
                    R.string.qihoo_accounts_ems_verify_login_item, false);
        }
        pageHeaderView.setTitleLogo(args);

        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        mQAccountEdit.setHintText(R.string.qihoo_accounts_register_email_input_hint);

        final View textLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        mInputView = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
        // The dropdown can only be sized after layout. While the text layout still measures 0
        // wide, the listener lets drawing go on and waits. It then sets the dropdown to the input
        // block's width and removes itself so this runs once. It returns true in every case, so no
        // frame is skipped.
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

        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);

        //protocol
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");

        boolean hasCheckBox = args.getBoolean("qihoo_account_protocol_checkbox_sms", true);
        boolean checked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.setCheckBoxVisible(hasCheckBox);
        // With no visible checkbox the user has nothing to tick, so the protocol counts as
        // accepted; otherwise the initial state comes from the arguments and defaults to
        // unchecked.
        if (!hasCheckBox) {
            mProtocolView.setChecked(true);
        } else {
            if (checked) {
                mProtocolView.setChecked(true);
            } else {
                mProtocolView.setChecked(false);
            }
        }

        mAuthLoginInputView = new LoginInputController(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.refreshLoginWays("qihoo_account_ems_login_view");

        mProtocolView.setProtocolListener(mAuthLoginInputView);

        // Enter on the email field clicks the send button, so it passes the same protocol check as
        // a tap.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mEmailInputView);
        TextFieldUtils.enableWhenAllFilled(mSendMsgBtn, mEmailInputView);

        boolean canAuthLogin = args.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (canAuthLogin) {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.GONE);
        }
        // Tapping any part of the page that does not handle the click itself hides the soft
        // keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mSendMsgBtn);
        }
    }

    // The dialog manager must return a LicensePromptDialog for this key, or the cast fails. Only
    // the button reported as type 2 acts: it runs the pending send callback and then ticks the
    // protocol box, so later sends skip the dialog. Any other type leaves the state unchanged.
    private void showLicenseDialogView(Bundle params, final ActionCallback callback) {
        boolean fullPage = params.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup viewGroup = mContainer;
        if (!fullPage) {
            viewGroup = mContainer;
        } else {
            viewGroup = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog licensePromptDialog = (LicensePromptDialog) DialogManager.getInstance().showDialog(this,
                viewGroup, "qihoo_account_license_prompt_view", params);
        licensePromptDialog.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int type) {
                if (type == 2) {
                    if (callback != null) {
                        callback.call();
                    }
                    if (mProtocolView != null) {
                        mProtocolView.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public int[] getProtocolCheckboxPos() {
        // Gives the checkbox's on-screen location only when the toast hint is enabled, and null
        // otherwise.
        if (mShowProtocolHint) {
            return mProtocolView.getCheckBoxScreenLocation();
        } else {
            return null;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        // The root view is inflated and set up only once. On later calls it is detached from its
        // old parent so it can be attached again, since Android throws when a view that already
        // has a parent is added.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_ems_email_view, container, false);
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
    public void setClickListener(ClickListenerHolder.ClickCallback clickListener) {
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setSecondaryListener(clickListener);
        }
    }

    public void setEmail(String email) {
        mEmailInputView.setText(email);
        TextFieldUtils.moveCursorToEnd(mEmailInputView.getInputField());
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Writes into the caller's bundle: cover is always off and the full-page flag copies this
        // page's mode. It then opens the image-captcha view and records a statistics event.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("emsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showEMSView(Bundle args) {
        // Passes this page's full-page mode on to the code verification view through the caller's
        // bundle.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_ems_verify_view", args);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void setAuthClickListener(AuthClickView.AuthCallback authCallback) {
        mAuthLoginInputView.setListener(authCallback);
    }

    @Override
    public void setSendEmsListener(final ActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the protocol accepted, the presenter callback runs first and the statistics
                // event is recorded after it. Otherwise nothing is sent: the user is either shown
                // a hint or asked in the license dialog, and the keyboard is hidden in both cases.
                if (isProtocolChecked()) {
                    if (callback != null) {
                        callback.call();
                    }
                    QHStatManager.getInstance().onEvent("emsLogin_getEmsCaptcha_button");
                } else {
                    if (mShowProtocolHint) {
                        // The toast is posted 200 ms later on the main thread, after the keyboard
                        // hide below has run. The activity may be finishing by then, so the state
                        // is checked again before showing it.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null && !mActivity.isFinishing() && mProtocolView != null) {
                                    ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
                                }
                            }
                        }, 200);
                    } else {
                        // Passes the callback on, so accepting in the dialog continues the send
                        // without a second tap.
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    KeyboardUtils.hideKeyboard(mActivity);
                }
            }
        });
    }
}
