/*
 * Builds the carrier one-tap login page and acts as the view for CMLoginPresenter and two other
 * bound presenters. onCreateView inflates the layout once and caches it; initViews then reads page
 * options from the arguments bundle into fields. Later presenter calls (setProtocolView,
 * setLoginButtonText, setLoginListener, setAuthClickListener) depend on those fields and views, so
 * initViews must run first. Prompt dialogs are shown through DialogManager under string keys, and
 * onBackPressed hides them by the same keys. getAuthListener supplies the CMCC OauthHandler the
 * presenter uses to create its AuthListener.
 */
package com.qihoo.socialize.quick.login;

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

import app.accounts.util.KeyboardUtils;
import app.style.StyleResolver;
import app.sweeper.DensityUtil;
import app.ui.DialogHeightUtils;
import app.ui.DialogManager;

import views.AuthClickView;
import views.ClickListenerHolder;
import views.LoginAuthView;
import views.OauthHandler;

@BindPresenter(value = {CMLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CMLoginFragment extends BaseViewFragment implements LoginAuthView, AuthClickView, ClickListenerHolder {
    private AuthClickView.AuthCallback mAuthClickListener;
    // Created in initAuthView; it receives the auth click listener, the secondary click listener
    // and the protocol listener forwarded by this fragment.
    private LoginInputController mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    private Bundle mArgsBundle;
    // Protocol entries from setProtocolView, reused as the span content of the license prompt
    // dialog.
    private String[] mLicenses;
    private View mRootView;
    private ViewGroup mContainer;
    private ProtocolView mProtocolView;
    // Read in initViews and used by setProtocolView to pick the checkbox's visibility and initial
    // state.
    private boolean mShowProtocolCheckbox;
    private boolean mPickProtocolCheckbox;
    private View mChangeLogin;
    private Button mLoginBtn;
    // Bound to the looper of the thread that constructs the fragment; used only to delay the
    // phone-difference dialog.
    private Handler mHandler = new Handler();
    private TextView tvTips, tvPhoneNumber;

    // When true, an unchecked protocol shows a toast at the checkbox instead of the license
    // dialog, and getProtocolCheckboxPos returns the checkbox location.
    private boolean mShowProtocolHint = false;

    private void initAccountLoginTV() {
        tvTips = (TextView) mRootView.findViewById(
                R.id.qihoo_accounts_umc_login_tips);
        tvTips.setText(StyleResolver.getText(mActivity,
                R.string.qihoo_accounts_umc_login_cm_tips));
    }

    private void initAuthView() {
        // Needs mContainer and mArgsBundle, which onCreateView assigns before initViews runs.
        mAuthLoginInputView = new LoginInputController(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);

        mAuthLoginInputView.refreshLoginWays("qihoo_account_umc_cu_login_view");

        mAuthLoginInputView.setExtraCallback(new LoginInputController.ExtraCallback() {

        });
    }

    private void initViews(Bundle args) {

        StyleResolver.applyBackgroundByKey(getAppViewActivity(), mRootView, "qihoo_account_view_bg");

        // Writes the page key into the same bundle object the fragment holds as mArgsBundle.
        args.putString("qihoo_account_current_page", "qihoo_account_umc_cm_login_view");

        boolean isFullPageMode = args.getBoolean("qihoo_account_is_full_page", false);
        // Only dialog-style pages get a computed height; full-page mode keeps the layout's own
        // size.
        if (!isFullPageMode)
            DialogHeightUtils.setDialogHeight(getAppViewActivity(), this, mRootView);

        initFullConfigure(isFullPageMode);

        mShowProtocolHint = args.getBoolean("qihoo_account_protocol_hint_enable", false);

        PageHeaderView phv = new PageHeaderView(this, mRootView, args);
        // In full-page mode the title bar is hidden and the icon follows the
        // "qihoo_account_show_icon_umc" flag (default hidden). Otherwise initFullConfigure has
        // already hidden it.
        if (isFullPageMode) {
            phv.setTitle("");
            phv.hideTitleBar();
            if (args.getBoolean("qihoo_account_show_icon_umc", false)) {
                mRootView.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
            }
        } else {
            phv.setTitleWithFlag(mArgsBundle, "qihoo_accounts_umc_login_title",
                    R.string.qihoo_accounts_umc_login, false);
        }

        // setLoginListener and setLoginButtonText use these two views, so they must be called
        // after initViews.
        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        tvPhoneNumber = (TextView) mRootView.findViewById(R.id.qihoo_accounts_umc_phone_number);

        mChangeLogin = mRootView.findViewById(R.id.qihoo_accounts_change_login);
        mChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the SMS phone login page with the same arguments, then records a
                // stat event.
                showView("qihoo_account_sms_phone_login_view", mArgsBundle);

                // 统计展示
                QHStatManager.getInstance().onEvent("one_cm_changeLogin_button");
            }
        });

        initAccountLoginTV();
        initAuthView();

        // The checkbox is shown by default and starts unchecked by default; setProtocolView
        // applies these values.
        mShowProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_isp", true);
        mPickProtocolCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        // Tapping empty space on the page closes the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });
    }

    private void showDialogView(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        ViewGroup animatorContainer;
        if (!arguments.getBoolean("qihoo_account_is_full_page", false)) {
            animatorContainer = (ViewGroup) mContainer.getParent().getParent();
        } else {
            animatorContainer = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView =
                (AuthLoginDialog) DialogManager.getInstance()
                .showDialog(this, animatorContainer, "qihoo_account_other_login_dialog_view",
                        arguments);
        mAuthLoginDialogView
                .setShowToastListener(new AuthLoginDialog.ToastListener() {
                    @Override
                    public void onShowToast() {
                        ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
                    }
                });
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    /**
     * 当checkbox未点时，需要显示hint往上偏移值
     */
    @Override
    public int[] getProtocolCheckboxPos() {
        if (mShowProtocolHint) {
            return mProtocolView.getCheckBoxScreenLocation();
        }
        // Null tells the caller no hint offset applies because hints are disabled.
        return null;
    }

    // 全屏config调整样式

    /**
     * @param value full page
     */
    public void initFullConfigure(boolean value) {
        View iconImg = mRootView.findViewById(R.id.iv_icon);
        // Only non-full-page mode changes the layout: the icon is hidden and rv_mobile's top
        // margin becomes 25 dp converted by DensityUtil.
        if (!value) {
            iconImg.setVisibility(View.GONE);

            RelativeLayout relativeLayout = mRootView.findViewById(R.id.rv_mobile);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.topMargin = DensityUtil.dpToPx(mActivity, 25);
            relativeLayout.setLayoutParams(params);
        }
    }

    @Override
    public boolean isProtocolChecked() {
        if (mProtocolView != null) {
            return mProtocolView.isChecked();
        }
        // Before setProtocolView creates the protocol view, the protocol counts as accepted.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The base class's back-press state decides the branch: when false, all three prompt
        // dialogs are hidden by key; when true, only the close stat event is recorded.
        if (!getBackPressState()) {
            DialogManager.getInstance().hideByKey(this, "qihoo_account_other_login_dialog_view");
            DialogManager.getInstance().hideByKey(this, "qihoo_account_common_prompt_view");
            DialogManager.getInstance().hideByKey(this, "qihoo_account_license_prompt_view");
        } else {
            // 统计关闭
            QHStatManager.getInstance().onEvent("one_cm_close_button");

        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page arguments arrive in savedInstanceState and are kept as mArgsBundle even when
        // the cached view is reused.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        // The root view is inflated and initialized once. On later calls it is detached from its
        // old parent, since a View with a parent cannot be added again, and initViews is not
        // re-run.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_umc_login_view, container, false);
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
    public void setClickListener(ClickListenerHolder.ClickCallback clickListener) {
        // Does nothing if initAuthView has not created the controller yet.
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setSecondaryListener(clickListener);
        }

    }

    /**
     * @param tips 协议详情
     */
    @Override
    public void setProtocolView(String... tips) {
        mLicenses = tips;

        mProtocolView = new ProtocolView(this,
                StyleResolver.getText(mActivity, R.string.qihoo_accounts_umc_cm_login_license), mRootView, tips);

        mProtocolView.setCheckBoxVisible(mShowProtocolCheckbox);
        mProtocolView.release();

        // Hidden checkbox means checked; visible and pre-picked means checked; visible and not
        // pre-picked means unchecked. Example: isp=true and ischecked=false gives unchecked.
        if (!mShowProtocolCheckbox) {
            mProtocolView.setChecked(true);
        } else if (mPickProtocolCheckbox) {
            mProtocolView.setChecked(true);
        } else {
            mProtocolView.setChecked(false);
        }

        // Protocol check changes are reported to the login input controller.
        mProtocolView
                .setProtocolListener(mAuthLoginInputView);
    }

    @Override
    public void showLicenseDialogView(Bundle arguments,
                                      final Object clickListener) {

        // With hints enabled only a toast is shown, so clickListener is never called and no login
        // starts from this path.
        if (mShowProtocolHint) {
            ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
        } else {
            ViewGroup animatorContainer;
            // Dialog pages attach the prompt to mContainer; full-page mode uses the container's
            // parent.
            if (!arguments.getBoolean("qihoo_account_is_full_page", false)) {
                animatorContainer = mContainer;
            } else {
                animatorContainer = (ViewGroup) mContainer.getParent();
            }

            LicensePromptDialog licenseDialogView = (LicensePromptDialog) DialogManager
                    .getInstance().showDialog(
                            this, animatorContainer,
                            "qihoo_account_license_prompt_view", arguments);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) licenseDialogView
                    .getLayoutParams();
            // The prompt is docked at the bottom and given the root view's current height.
            params.gravity = Gravity.BOTTOM;
            params.height = mRootView.getHeight();

            licenseDialogView
                    .setSpanContent(
                            StyleResolver.getText(mActivity, R.string.qihoo_accounts_umc_cm_login_license_dialog),
                            mLicenses);

            // Only a CommonPromptDialog.ButtonClickListener is forwarded. Any other type leaves the
            // dialog without a click handler.
            if (clickListener instanceof CommonPromptDialog.ButtonClickListener) {
                licenseDialogView
                        .setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {

                            @Override
                            public void onButtonClick(View viewId, int typeId) {
                                ((CommonPromptDialog.ButtonClickListener) clickListener)
                                        .onButtonClick(viewId, typeId);
                                // The caller's handler runs first. For type 2 the presenter starts
                                // login, and the checkbox is then ticked so it agrees with the
                                // accepted protocol.
                                if (typeId == (2)) {
                                    if (mProtocolView != null) {
                                        mProtocolView.setChecked(true);
                                    }

                                }

                            }
                        });
            }
        }
    }

    @Override
    public void showPhoneDiffDialogView(Bundle arguments) {
        if (mHandler == null) {
            return;
        }

        // The dialog appears 500 ms after the call; the bundle is read inside the delayed
        // runnable.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                boolean isFullPage = arguments.getBoolean(
                        "qihoo_account_is_full_page", false);

                ViewGroup animatorContainer;
                if (!isFullPage) {
                    animatorContainer = mContainer;
                } else {
                    animatorContainer = (ViewGroup) mContainer.getParent();
                }
                final CommonPromptDialog diffDialogView = (CommonPromptDialog) DialogManager
                        .getInstance().showDialog(
                                CMLoginFragment.this,
                                animatorContainer,
                                "qihoo_account_common_prompt_view", arguments);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) diffDialogView
                        .getLayoutParams();
                params.gravity = Gravity.BOTTOM;

                // Only dialog-style pages resize the prompt; full-page mode keeps its gravity-only
                // layout.
                if (!isFullPage) {
                    DialogHeightUtils.setDialogHeight(getAppViewActivity(),
                            CMLoginFragment.this, diffDialogView);
                }

                String backButtonContent = StyleResolver.getText(mActivity, R.string.qihoo_accounts_phone_diff_button1);
                String confirmButtonContent = StyleResolver.getText(mActivity, R.string.qihoo_accounts_phone_diff_button2);
                diffDialogView.setButtonContent(backButtonContent,
                        confirmButtonContent);
                diffDialogView.setContent(StyleResolver.getText(mActivity, R.string.qihoo_accounts_phone_diff_dialog_content));

                diffDialogView
                        .setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {

                            @Override
                            public void onButtonClick(View viewId, int typeId) {
                                // Type 1 replays a login button click and type 2 replays the
                                // change-login click, so each choice follows the same path and
                                // stat events as a real tap.
                                if (typeId == 1) {
                                    if (mLoginBtn != null)
                                        mLoginBtn.performClick();
                                } else if (typeId == 2) {
                                    // change login way
                                    if (mChangeLogin != null)
                                        mChangeLogin.performClick();
                                }
                            }
                        });

            }
        }, 500);

    }

    @Override
    public OauthHandler getAuthListener(String loginType) {
        // loginType is ignored; each call returns a fresh CMCC handler.
        return new CmccLoginProvider().getOauthHandler();
    }

    @Override
    public void setAuthClickListener(AuthClickView.AuthCallback authClickListener) {
        // Forwards straight to the input controller, so initAuthView must have run.
        mAuthLoginInputView.setListener(authClickListener);
    }


    @Override
    public void setLoginButtonText(String phoneNumber) {
        // Shows the number in the phone number view; the login button's own text is not changed.
        tvPhoneNumber.setText(phoneNumber);
    }

    @Override
    public void setLoginListener(final ActionCallback listener) {
        // Each tap calls the presenter's callback first, then records the login button stat event.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.call();

                // 统计展示
                QHStatManager.getInstance().onEvent("one_cm_login_button");
            }
        });
    }

}
