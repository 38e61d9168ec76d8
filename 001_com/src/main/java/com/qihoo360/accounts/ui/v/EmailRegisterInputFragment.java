/*
 * Builds the first email registration screen: an email field with a drop-down, links to account
 * login and mobile registration, and the protocol agreement view. onCreateView stores the
 * arguments and container, then initViews reads the flags that choose the header style and which
 * links show. The presenter attaches its action to the register button through setSendSmsListener.
 * A click runs that action only when the protocol is checked; otherwise it shows either a toast or
 * a license dialog, whose confirm button checks the protocol and then runs the same action.
 * showVerifyView opens the next email registration page with its full-page flag taken from
 * isFullScreen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sweeper.DensityUtil;
import app.ui.DialogManager;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.EmailRegisterInputPresenter;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.EmailInputView;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import java.util.ArrayList;
import java.util.List;

import app.style.StyleResolver;

import app.accounts.util.KeyboardUtils;

import views.MobileRegisterView;

/**
 * 邮箱注册
 */
@BindPresenter(EmailRegisterInputPresenter.class)
public class EmailRegisterInputFragment extends BaseViewFragment implements MobileRegisterView {

    /**
     * When true, registering with an unchecked protocol shows a toast at the checkbox. When false,
     * it opens the license dialog instead. initViews sets it from the arguments.
     */
    private boolean mShowProtocolHint = false;

    private View mRootView;
    private View mInputView;
    private QAccountEditText mQAccountEdit;
    private EmailInputView mEmailInputView;
    private Button mRegisterBtn;
    private TextView mMobileRegisterTV;
    private ProtocolView mProtocolView;
    private TextView mAccountLoginTV;
    private Bundle mArgsBundle;
    /**
     * Stores the container from onCreateView. The license dialog uses it as its parent, or uses
     * its parent on a full page.
     */
    private ViewGroup mContainer;

    /**
     * Reads mArgsBundle, so it relies on onCreateView having stored it. The hide flag wins over
     * the phone-only flag. When hidden, the link and its optional title both disappear and no
     * listener is set. Otherwise phone-only opens the phone password login view, and the default
     * opens the general login view.
     */
    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        boolean isHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        boolean isOnlyPhoneLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);
        if (isHideAccountLogin) {
            mAccountLoginTV.setVisibility(View.GONE);
            View accountLoginTitleView = mRootView.findViewById(R.id.account_login_btn_title);
            if (accountLoginTitleView != null) {
                accountLoginTitleView.setVisibility(View.GONE);
            }
        } else {
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if (isOnlyPhoneLogin) {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            } else {
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes into the shared argument bundle before passing it on, so the flag
                        // also stays false in mArgsBundle for any later use on this page.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login", false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }

    }

    private void initViews(Bundle args) {

        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);

        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, args);
        // On a full page, the header gets the register hint as its subtitle. The input block also
        // gets a 20dp top margin, converted to pixels for the screen density. Outside full page,
        // the inflated margin is left as it is.
        if (isFullPage) {
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_register_email, true);
            //全屏的时候，显示hintText
            String hintText = StyleResolver.getText(mActivity,
                    com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint
            );

            pageHeaderView.setSubTitleText(mArgsBundle, hintText);
            mInputView = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputView.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(getAppViewActivity(), 20.0F);
            mInputView.setLayoutParams(layoutParams);
        } else {
            mInputView = mRootView.findViewById(R.id.qihoo_accounts_input_view_layout);
            pageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_account_email_register_page_title",
                    R.string.qihoo_accounts_register_email, false);
        }
        pageHeaderView.setTitleLogo(args);
        mEmailInputView = new EmailInputView(this, mRootView);
        mEmailInputView.setAccountIcon(R.drawable.qihoo_accounts_email);
        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        final View textLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // The drop-down width can only be set once the views are measured. While textLayout still
        // has zero width, the listener returns true so drawing goes on. On the first pass with a
        // width, it sizes the drop-down to the input block's measured width and removes itself, so
        // it acts once.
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
        mQAccountEdit.setLoginStatBoolean(false);

        mEmailInputView.getInputField().setHint(StyleResolver.getText(mActivity,R.string.qihoo_accounts_register_email_input_hint));

        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);

        initAccountLoginTV();

        mMobileRegisterTV = (TextView) mRootView.findViewById(R.id.mobile_register_btn);
        // The mobile registration link shows unless the arguments set this flag to false; a
        // missing key counts as true.
        if (args.getBoolean("qihoo_account_mobile_register_btn_enable", true)) {
            mMobileRegisterTV.setVisibility(View.VISIBLE);
        } else {
            mMobileRegisterTV.setVisibility(View.GONE);
        }
        // These three agreement links may be null when absent. ProtocolView receives them as they
        // are, while showLicenseDialogView substitutes built-in addresses for the first two.
        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");

        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);

        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mEmailInputView);
        // The register button stays disabled until the email field has text.
        TextFieldUtils.enableWhenAllFilled(mRegisterBtn, mEmailInputView);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mRegisterBtn);
        }
    }

    /**
     * The returned dialog is cast to LicensePromptDialog, so the manager must produce that type
     * for this view name.
     */
    private void showLicenseDialogView(Bundle args, final ActionCallback callback) {
        ViewGroup parent;
        // Outside full page, the dialog is placed in the fragment's container. On a full page it
        // goes one level higher, into that container's parent.
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parent = mContainer;
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog dialog = (LicensePromptDialog) DialogManager.getInstance().showDialog(this,
                parent, "qihoo_account_license_prompt_view", args);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");

        // The link list keeps a fixed order: license, then privacy, each falling back to a
        // built-in address when empty, then custom only when present. For example, a set license,
        // an empty privacy value and no custom link give two entries: the given license and the
        // built-in privacy address.
        List<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(licenseUrl)) {
            urls.add(licenseUrl);
        } else {
            urls.add("https://accounts.example/reg/protocol");
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            urls.add(privacyUrl);
        } else {
            urls.add("https://accounts.example/reg/privacy");
        }
        if (!TextUtils.isEmpty(customUrl)) {
            urls.add(customUrl);
        }

        // The array always has the list's length, which is 2 or 3.
        String[] urlsArray = new String[urls.size()];
        urls.toArray(urlsArray);

        dialog.setSpanContent(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_register_license_dialog), urlsArray);
        dialog.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int buttonWhich) {
                switch (buttonWhich) {
                    // Only button index 2 is handled. It ticks the protocol box and then runs the
                    // register action, so agreeing in the dialog continues registration without
                    // another click. Other indexes do nothing here.
                    case 2:
                        if (mProtocolView != null) {
                            mProtocolView.setChecked(true);
                        }
                        if (callback != null) {
                            callback.call();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be stored before initViews, which reads mArgsBundle for the header title and in
        // initAccountLoginTV.
        mArgsBundle = savedInstanceState;
        // Updated on every call, unlike the cached root view, so the license dialog uses the
        // latest container.
        mContainer = container;
        // Only the first call inflates and initializes. Later calls detach the cached root from
        // its old parent before returning it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_email_register_input, container, false);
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
        // The full-page flag passed to the next page simply mirrors isFullScreen.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_email_register", args);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches set the cover flag to false, and only the full-page flag follows
        // isFullScreen. The captcha view is opened with 15 as the extra argument.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args,
                15);
    }

    @Override
    public String getEmail() {
        return mEmailInputView.getText();
    }

    @Override
    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public boolean isProtocolChecked() {
        // Called by the register click as well as by the presenter. It needs mProtocolView, which
        // is created in initViews.
        return mProtocolView.isChecked();
    }

    @Override
    public void jumpToLoginPage(Bundle args) {
        showView("qihoo_account_login_view", args, true);
    }

    @Override
    public void setMobileRegisterAction(final ActionCallback action) {
        mMobileRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.call();
                }
            }
        });
    }

    /**
     * The action goes on the register button, not on a separate send control, and replaces any
     * earlier listener there.
     */
    @Override
    public void setSendSmsListener(final ActionCallback action) {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the protocol checked, a null action makes the click do nothing.
                if (isProtocolChecked()) {
                    if (action != null) {
                        action.call();
                    }
                } else {
                    if (mShowProtocolHint) {
                        ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
                    } else {
                        showLicenseDialogView(mArgsBundle, action);
                    }
                    // In both unchecked branches, the keyboard is hidden after the toast or dialog
                    // is shown.
                    KeyboardUtils.hideKeyboard(mActivity);
                }
            }
        });
    }
}
