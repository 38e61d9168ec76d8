/*
 * Builds the one-step phone login page by inflating a layout once, then wiring the number label,
 * login button, switch-to-SMS link and protocol checkbox. The bound presenters then drive the page
 * through the view interfaces it implements. The args bundle arrives as savedInstanceState in
 * onCreateView, which runs initViews. CULoginPresenter.onCreate then calls setProtocolView,
 * setLoginButtonText and setLoginListener, so mProtocolView and the button listener exist only
 * after those calls. Prompts go through DialogManager into the container's parent on a full page,
 * or into the container otherwise, and onBackPressed hides them by the same keys.
 */
package com.qihoo.socialize.quick.cu;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.v.AuthLoginDialog;
import com.qihoo360.accounts.ui.v.CommonPromptDialog;
import com.qihoo360.accounts.ui.v.LicensePromptDialog;
import com.qihoo360.accounts.ui.widget.LoginInputController;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.ProtocolView;

import app.style.StyleResolver;
import app.sweeper.DensityUtil;
import app.ui.DialogHeightUtils;
import app.ui.DialogManager;
import app.accounts.util.KeyboardUtils;

import views.AuthClickView;
import views.ClickListenerHolder;
import views.LoginAuthView;
import views.OauthHandler;

/**
 * Of the presenters bound here, CULoginPresenter is the one that calls setProtocolView,
 * setLoginButtonText, setLoginListener, showLicenseDialogView and showPhoneDiffDialogView below.
 */
@BindPresenter({CULoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CULoginFragment extends BaseViewFragment implements LoginAuthView, AuthClickView, ClickListenerHolder {

    // Inflated once; later onCreateView calls return this same view after detaching it from its
    // old parent.
    private View mRootView;
    // Container passed to onCreateView; prompts attach to it or to its parent depending on the
    // full-page flag.
    private ViewGroup mContainer;
    private LoginInputController mAuthLoginInputView;
    private ProtocolView mProtocolView;

    // Used only to delay the phone-mismatch prompt in showPhoneDiffDialogView.
    private Handler mHandler = new Handler();

    // Same bundle object as savedInstanceState from onCreateView, so the page key that initViews
    // writes into args is visible here and is passed on to the SMS page.
    private Bundle mArgsBundle;
    private TextView tvTips;
    private View mChangeLogin;
    private TextView tvPhoneNumber;
    private Button mLoginBtn;
    // Kept from setProtocolView so the license prompt can show the same links.
    private String[] mLicenses;
    private AuthLoginDialog mAuthLoginDialogView;
    // When true, an unchecked protocol shows a toast at the checkbox instead of the license
    // dialog, and getProtocolCheckboxPos returns that location instead of null.
    private boolean mShowProtocolHint = false;


    private AuthClickView.AuthCallback mAuthClickListener;
    // Defaults to true when args omit it; when false the checkbox is hidden and the protocol
    // counts as accepted.
    private boolean mShowProtocolCheckbox;
    // Initial checked state, applied only when the checkbox is shown.
    private boolean mPickProtocolCheckbox;

    // The carrier's own page key and texts; the telecom page (CTLoginFragment) sets its own.
    protected String pageKey = "qihoo_account_umc_cu_login_view";
    protected int tipsRes = R.string.qihoo_accounts_umc_login_cu_tips;
    protected int licenseRes = R.string.qihoo_accounts_umc_cu_login_license;
    protected int licenseDialogRes = R.string.qihoo_accounts_umc_cu_login_license_dialog;

    // Needs mRootView inflated; it is called from initViews after inflation.
    private void initAccountLoginTV() {
        tvTips = mRootView.findViewById(R.id.qihoo_accounts_umc_login_tips);
        tvTips.setText(
                StyleResolver.getString(mActivity, tipsRes)
        );
    }


    /**
     * 初始化免密码登录UI
     */
    private void initAuthView() {
        // Must run after mRootView and mArgsBundle are set; setClickListener and
        // setAuthClickListener use this controller later, the latter without a null check.
        mAuthLoginInputView = new LoginInputController(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        // 设置登录方式 View
        String currentPage = pageKey;
        // Uses the same page key that initViews has just stored in the args.
        mAuthLoginInputView.refreshLoginWays(currentPage);

        mAuthLoginInputView.setExtraCallback(new LoginInputController.ExtraCallback() {
        });

    }


    // Runs once per inflated root; args must be non-null because it is written to and read from
    // directly. The protocol flags read here only take effect when setProtocolView runs later.
    private void initViews(final Bundle args) {
        StyleResolver.applyBackgroundByKey(getAppViewActivity(), mRootView, "qihoo_account_view_bg");
        // Written into the shared args bundle, which is mArgsBundle and is handed to the SMS page
        // when the user switches.
        args.putString("qihoo_account_current_page", pageKey);
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        // Only the dialog form has its root height adapted; a full page keeps the layout height.
        if (!isFullPage) {
            //适配dialog高度
            DialogHeightUtils.setDialogHeight(getAppViewActivity(), this, mRootView);
        }
        // Must come before the full-page branch below, which may show the icon that this call
        // hides in dialog mode.
        initFullConfigure(isFullPage);
        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);
        // 标题栏 View
        PageHeaderView mPageHeaderView = new PageHeaderView(this, mRootView, args);

        // A full page drops the title bar and shows the icon only when args ask for it; the dialog
        // form keeps a titled header instead.
        if (isFullPage) {//设置是否全屏
            mPageHeaderView.setTitle("");
            mPageHeaderView.hideTitleBar();
            if (args.getBoolean("qihoo_account_show_icon_umc", false)) {
                mRootView.findViewById(com.qihoo360.accounts.ui.R.id.iv_icon).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(com.qihoo360.accounts.ui.R.id.iv_icon).setVisibility(View.GONE);
            }

        } else {
            mPageHeaderView.setTitleWithFlag(mArgsBundle, "qihoo_accounts_umc_login_title",
                    com.qihoo360.accounts.ui.R.string.qihoo_accounts_umc_login, false);
        }
        //登录按钮
        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);

        //当前本号
        tvPhoneNumber = mRootView.findViewById(R.id.qihoo_accounts_umc_phone_number);

        // 更换登录方式
        mChangeLogin = mRootView.findViewById(R.id.qihoo_accounts_change_login);
        // Switches to the SMS login page with the same args, then logs a stat event; the
        // phone-mismatch prompt reuses this link by calling performClick.
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);
                QHStatManager.getInstance().onEvent("one_cu_changeLogin_button");
            }
        });
        //底部提示信息
        initAccountLoginTV();
        // 登陆方式 View
        initAuthView();

        // Read here but applied only when the presenter calls setProtocolView.
        mShowProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        // Tapping any empty part of the root hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
    }

    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        ViewGroup container = isFullPage ? (ViewGroup) mContainer.getParent() : (ViewGroup) mContainer.getParent().getParent();
        mAuthLoginDialogView = (AuthLoginDialog) DialogManager.getInstance().showDialog(this, container, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void onShowToast() {
                ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
            }
        });
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    // Each call builds a new CuLoginInfo and returns its handler, whatever the type. The presenter
    // calls createOauthLogin on the result when the login button is clicked.
    @Override
    public OauthHandler getAuthListener(String type) {
        return new CuLoginInfo().getOauthHandler();
    }

    // Returns null when the hint mode is off, so callers must check for null.
    @Override
    public int[] getProtocolCheckboxPos() {
        if (mShowProtocolHint) {
            return mProtocolView.getCheckBoxScreenLocation();
        }
        return null;
    }

    // Changes layout only in dialog mode; on a full page the icon's visibility is set afterwards
    // in initViews.
    public void initFullConfigure(boolean isFullPage) {
        View mIcon = mRootView.findViewById(R.id.iv_icon);
        if (!isFullPage) {
            mIcon.setVisibility(View.GONE);
            RelativeLayout rvMobile = mRootView.findViewById(R.id.rv_mobile);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvMobile.getLayoutParams();
            // 25dp is converted to pixels for this screen's density before it is used as a margin.
            params.topMargin = DensityUtil.dp2px(mActivity, 25);
            rvMobile.setLayoutParams(params);


        }
    }

    /**
     * 获取用户是否同意了协议，未初始化协议 View 时默认同意
     *
     * @return 用户是否同意了协议
     */
    @Override
    public boolean isProtocolChecked() {
        // Because of this default, the presenter's startLogin goes straight to login if called
        // before setProtocolView has run.
        return mProtocolView != null ? mProtocolView.isChecked() : true;
    }

    // When getBackPressState() is false, the three prompts this page can open are hidden by their
    // keys; otherwise only a close event is logged.
    @Override
    public void onBackPressed() {
        if (!getBackPressState()) {
            DialogManager.getInstance().hideByKey(this, "qihoo_account_other_login_dialog_view");
            DialogManager.getInstance().hideByKey(this, "qihoo_account_common_prompt_view");
            DialogManager.getInstance().hideByKey(this, "qihoo_account_license_prompt_view");

        } else {
            QHStatManager.getInstance().onEvent("one_cu_close_button");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The args arrive as savedInstanceState; they become mArgsBundle and feed initViews.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // Inflate and wire only the first time. On re-creation the same view is returned after it
        // is removed from any old parent, since an Android view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_umc_login_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    // Ignored if called before initAuthView has created the controller.
    @Override
    public void setClickListener(ClickListenerHolder.ClickCallback listener) {
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setSecondaryListener(listener);
        }
    }

    /**
     * 初始化协议内容
     */
    @Override
    public void setProtocolView(String... licenses) {
        // Call after initViews, because this reads mRootView and the protocol flags set there.
        mLicenses = licenses;
        mProtocolView = new ProtocolView(this, StyleResolver.getString(mActivity, licenseRes)
                , mRootView, licenses);
        mProtocolView.setCheckBoxVisible(mShowProtocolCheckbox);
        mProtocolView.release();
        // A hidden checkbox counts as accepted, while a shown one starts from the args value. For
        // example, a shown box with a checked flag of false gives isProtocolChecked() false, so
        // startLogin opens the license prompt.
        if (!mShowProtocolCheckbox) {
            mProtocolView.setChecked(true);
        } else {
            if (mPickProtocolCheckbox) {
                mProtocolView.setChecked(true);
            } else {
                mProtocolView.setChecked(false);
            }
        }
        // The input controller is registered to hear protocol changes.
        mProtocolView.setProtocolListener(mAuthLoginInputView);
    }

    // The presenter calls this when the protocol is unchecked; listener is its button callback,
    // which starts login on index 2.
    @Override
    public void showLicenseDialogView(Bundle args, Object listener) {
        if (mShowProtocolHint) {
            ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
        } else {
            boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
            // Attaches to the container's parent on a full page, else to the container itself.
            ViewGroup container = isFullPage ? (ViewGroup) mContainer.getParent() : mContainer;
            LicensePromptDialog dialog = (LicensePromptDialog) DialogManager.getInstance().showDialog(this, container, "qihoo_account_license_prompt_view", args);
            // The prompt is pinned to the bottom at the root's current height; the cast requires
            // its layout params to be FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = mRootView.getHeight();
            dialog.setSpanContent(StyleResolver.getString(mActivity, licenseDialogRes), mLicenses);
            // Only a ButtonClickListener is wrapped; any other listener type leaves the dialog
            // without this click handler.
            if (listener instanceof CommonPromptDialog.ButtonClickListener) {
                dialog.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, int index) {
                        ((CommonPromptDialog.ButtonClickListener) listener).onButtonClick(v, index);
                        // The presenter's callback runs first, then index 2 also ticks the box, so
                        // a later login tap skips this prompt.
                        if (index == 2 && mProtocolView != null) {
                            mProtocolView.setChecked(true);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void showPhoneDiffDialogView(final Bundle args) {
        // No prompt is shown if the handler is null.
        if (mHandler == null) {
            return;
        }
        // Posted to run 500 ms later rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
                ViewGroup container = isFullPage ? (ViewGroup) mContainer.getParent() : mContainer;
                CommonPromptDialog dialog = (CommonPromptDialog) DialogManager.getInstance().showDialog(CULoginFragment.this, container, "qihoo_account_common_prompt_view", args);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;
                // Only the dialog form has the prompt's height adapted, as in initViews.
                if (!isFullPage) {
                    //适配dialog高度
                    DialogHeightUtils.setDialogHeight(getAppViewActivity(), CULoginFragment.this, dialog);
                }
                dialog.setButtonContent(StyleResolver.getString(mActivity, R.string.qihoo_accounts_phone_diff_button1),
                        StyleResolver.getString(mActivity, R.string.qihoo_accounts_phone_diff_button2));
                dialog.setContent(StyleResolver.getString(mActivity, R.string.qihoo_accounts_phone_diff_dialog_content));
                dialog.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v, int index) {
                        // Button 1 replays the login button's click and button 2 replays the
                        // switch link's click, so both go through their usual listeners and stat
                        // events.
                        if (index == 1) {
                            if (mLoginBtn != null) {
                                mLoginBtn.performClick();
                            }
                        } else if (index == 2) {
                            if (mChangeLogin != null) {
                                mChangeLogin.performClick();
                            }
                        }
                    }
                });
            }
        }, 500);
    }

    // Needs initViews to have created the controller, which is used here without a null check.
    @Override
    public void setAuthClickListener(AuthClickView.AuthCallback authClickListener) {
        mAuthLoginInputView.setListener(authClickListener);

    }

    @Override
    public void setLoginButtonText(String text) {
        // The text goes to the phone-number label, not the button; the presenter passes the number
        // from the args.
        tvPhoneNumber.setText(text);
    }

    @Override
    public void setLoginListener(final ActionCallback callback) {
        // Replaces any earlier click listener; each click runs the callback, then logs a stat
        // event.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
                QHStatManager.getInstance().onEvent("one_cu_login_button");
            }
        });
    }
}
