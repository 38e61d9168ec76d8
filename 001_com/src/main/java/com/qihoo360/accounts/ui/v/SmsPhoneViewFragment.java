/*
 * Builds and drives the SMS phone-login screen: onCreateView inflates the layout once, configures
 * it from the argument bundle in initViews, and on later calls reuses the same root view after
 * detaching it from its old parent. The bound presenters hand in callbacks through
 * setSendSmsListener, setCountryAction, setAuthClickListener and setClickListener, and push data
 * back through setPhoneNumber, setLastLoginPhoneNumber and updateSelectedCountryInfo. Sending is
 * gated on the protocol checkbox: when it is unchecked, either a delayed toast near the checkbox
 * or a license prompt dialog appears, and accepting that dialog runs the same send callback. The
 * full-page flag decides which hints are shown, how the title is flagged, and which ancestor of
 * the container the license dialog attaches to.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;

import app.sweeper.DensityUtil;
import app.ui.DialogManager;
import app.ui.TextFieldUtils;
import app.style.StyleResolver;
import app.accounts.util.KeyboardUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;
import com.qihoo360.accounts.ui.widget.LoginInputController;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;

import views.AuthClickView;
import views.ClickListenerHolder;
import views.LastLoginPhoneView;

@BindPresenter(value = {SmsPhonePresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class SmsPhoneViewFragment extends BaseViewFragment implements LastLoginPhoneView, ClickListenerHolder, AuthClickView {

    // Inflated once and kept; a non-null value means initViews has already run, so later
    // onCreateView calls only re-parent it.
    private View mRootView;
    private Button mSendMsgBtn;
    private PhoneInputView mPhoneInputView;
    private ProtocolView mProtocolView;

    private LoginInputController mAuthLoginInputView;
    private AuthLoginDialog mAuthLoginDialogView;
    // The same Bundle object that initViews receives, so the page key written there is also
    // visible here when the license dialog is later built from this bundle.
    private Bundle mArgsBundle; // for subviews
    // Container given to onCreateView; the license dialog attaches either to it or to its parent.
    private ViewGroup mContainer;
    private AuthCallback mAuthClickListener;
    // When true, an unchecked send shows a toast at the checkbox instead of the license dialog,
    // and getProtocolCheckboxPos returns a real position.
    private boolean mShowProtocolHint = false;

    // Expects mRootView, mArgsBundle and mContainer to be set first, which onCreateView does
    // before calling it.
    private void initViews(Bundle bundle) {

        mShowProtocolHint = bundle.getBoolean("qihoo_account_protocol_hint_enable", false);

        // The current-page key is written before PageHeaderView is built from the bundle, so the
        // header sees this page's key.
        bundle.putString("qihoo_account_current_page", "qihoo_account_sms_phone_login_view");
        boolean isFullScreen = bundle.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        // Full page hides both hints, flags the title as full page, adds the auto-register
        // subtitle and pushes the input block down; the embedded layout shows the SMS hint
        // instead.
        if (isFullScreen) {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.GONE);
            pageHeaderView.setTitleWithFlag(mArgsBundle,  "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_verify_login_item, true);
            String tips = StyleResolver.getText(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_sms_login_auto_register_tips);
            pageHeaderView.setSubTitle(mArgsBundle, tips);

            View inputLayout = mRootView.findViewById(R.id.qihoo_accounts_phone_input_layout);
            LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
            // Converts 20 dp to pixels for the current activity's density before applying it as
            // the top margin.
            layoutParams.topMargin = DensityUtil.dip2px(getAppViewActivity(), 20.0F);
            inputLayout.setLayoutParams(layoutParams);

        } else {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);
            pageHeaderView.setTitleWithFlag(mArgsBundle,  "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_verify_login_item, false);
        }

        pageHeaderView.setTitleLogo(bundle);

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);

        String License = bundle.getString("qihoo_account_license_url");
        String Privacy = bundle.getString("qihoo_account_privacy_url");
        String Custom = bundle.getString("qihoo_account_custom_url");
        // The checkbox is shown unless the bundle disables it; its initial state defaults to
        // unchecked.
        boolean checkboxSms = bundle.getBoolean("qihoo_account_protocol_checkbox_sms", true);
        boolean checkboxBoolean = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mProtocolView = new ProtocolView(this, mRootView, License, Privacy, Custom);

        // A hidden checkbox is forced to checked so isProtocolChecked passes and a send never
        // triggers a prompt; a visible one starts in the state given by the bundle.
        mProtocolView.setCheckBoxVisible(checkboxSms);
        if (!checkboxSms) {
            mProtocolView.setChecked(true);
        } else {
            if (checkboxBoolean) {
                mProtocolView.setChecked(true);
            } else {
                mProtocolView.setChecked(false);
            }
        }
        // The login-ways controller receives the container and the argument bundle before it is
        // asked to refresh the login ways for this page key.
        mAuthLoginInputView = new LoginInputController(this, mRootView);
        mAuthLoginInputView.setContainer(mContainer);
        mAuthLoginInputView.setArguments(mArgsBundle);
        mAuthLoginInputView.refreshLoginWays("qihoo_account_sms_phone_login_view");

        // The extra callback is an empty anonymous ExtraCallback, so no method is overridden.
        mAuthLoginInputView.setExtraCallback(new LoginInputController.ExtraCallback() {
        });

        // The controller becomes the protocol listener, so checkbox changes reach the
        // other-login-ways controls.
        mProtocolView.setProtocolListener(mAuthLoginInputView);

        // Enter in the phone field acts as a tap on the send button, so it passes through the same
        // protocol check as a real click.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);
        // Ties the send button's enabled state to the phone input field.
        TextFieldUtils.enableWhenAllFilled(mSendMsgBtn, mPhoneInputView);

        // Other login ways stay visible when the key is absent and are hidden only when it is
        // explicitly false.
        if (bundle.getBoolean("qihoo_account_other_login_ways_enable", true)) {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.layout_auth_login_view).setVisibility(View.GONE);
        }

        // Taps on the root that no child consumes hide the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mActivity, mRootView);
            }
        });

        // Uses the base class isFullScreen() rather than the bundle flag read above; only the
        // embedded layout registers the send button with keepFocusVisibleAboveKeyboard.
        if (!isFullScreen()) {
            TextFieldUtils.keepFocusVisibleAboveKeyboard(getAppViewActivity(), mRootView, mSendMsgBtn);
        }
    }

    private void showDialogView(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        ViewGroup container;
        if (bundle.getBoolean("qihoo_account_is_full_page", false)) {
            container = (ViewGroup) mContainer.getParent();
        } else {
            container = (ViewGroup) mContainer.getParent().getParent();
        }

        mAuthLoginDialogView = (AuthLoginDialog) DialogManager.getInstance().showDialog(
                this, container, "qihoo_account_other_login_dialog_view", bundle);
        mAuthLoginDialogView.setShowToastListener(new AuthLoginDialog.ToastListener() {
            @Override
            public void onShowToast() {
                ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
            }
        });
    }

    // The bundle must be non-null. The dialog attaches to the container's parent on a full page,
    // otherwise to the container itself.
    private void showLicenseDialogView(Bundle bundle, final ActionCallback callback) {
        ViewGroup container;
        if (bundle.getBoolean("qihoo_account_is_full_page", false)) {
            container = (ViewGroup) mContainer.getParent();
        } else {
            container = mContainer;
        }
        final LicensePromptDialog licensePromptDialog =(LicensePromptDialog) DialogManager.getInstance().showDialog(
                this, container, "qihoo_account_license_prompt_view", bundle);
        licensePromptDialog.setOnClickEvent(new CommonPromptDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int which) {
                // Only button index 2 counts as acceptance: it runs the pending send callback
                // first and then checks the box; any other index leaves the checkbox unchanged.
                if (which == 2) {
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
        // Returns null when the protocol hint is disabled, so callers get no checkbox position.
        return mShowProtocolHint ? mProtocolView.getCheckBoxScreenLocation() : null;
    }

    @Override
    public void onBackPressed() {
        // When the back-press state is false, the other-login dialog is hidden by its key;
        // otherwise only the close-button event is recorded.
        if (!getBackPressState()) {
            DialogManager.getInstance().hideByKey(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle passed in carries the page arguments; it is stored before initViews because
        // initViews reads mArgsBundle for titles and the login controller.
        this.mArgsBundle = savedInstanceState;
        mContainer = container;
        // On a second call initViews is skipped and the kept root is removed from its previous
        // parent, since Android throws IllegalStateException when a view that still has a parent
        // is added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_phone_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent oldParent = mRootView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void setClickListener(ClickCallback clickCallback) {
        // Ignored if called before initViews has created the controller.
        if (mAuthLoginInputView != null) {
            mAuthLoginInputView.setSecondaryListener(clickCallback);
        }
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber) {
        // The country name is not used; only the code and the number are applied.
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setText(phoneNumber);
    }

    @Override
    public void setPhoneNumber(String telephone) {
        mPhoneInputView.setText(telephone);
        // Places the cursor after the last character of the new number.
        TextFieldUtils.moveCursorToEnd(mPhoneInputView.getInputField());
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches clear be_cover; only the full-page flag differs, copied from this screen
        // so the captcha view opens in the same mode.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page",  true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page",  false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    @Override
    public void showSMSView(Bundle bundle) {
        // Passes this screen's full-page mode on to the SMS verify view.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page",  true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page",  false);
        }
        showView("qihoo_account_sms_verify_view", bundle);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    public boolean isProtocolChecked() {
        return mProtocolView.isChecked();
    }

    @Override
    public void setAuthClickListener(AuthCallback callback) {
        // Has no null check, so it must be called after onCreateView has built the controller.
        mAuthLoginInputView.setListener(callback);
    }

    @Override
    public void setCountryAction(final ActionCallback callback) {
        mPhoneInputView.setCountryCodeListener(callback);
    }

    @Override
    public void setSendSmsListener(final ActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is checked, the callback runs first and the button event is logged
                // afterwards.
                if (isProtocolChecked()) {
                    if (callback != null) {
                        callback.call();
                    }
                    QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
                } else {

                    if (mShowProtocolHint) {
                        // The toast is posted 200 ms later on the main looper and is shown only if
                        // the activity still exists and is not finishing.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    if (mProtocolView != null) {
                                        ProtocolView.showToast(mActivity, mProtocolView.getCheckBoxScreenLocation());
                                    }
                                }
                            }
                        }, 200);
                    } else {
                        // Passes the same send callback, so accepting the license dialog sends the
                        // SMS without another tap.
                        showLicenseDialogView(mArgsBundle, callback);
                    }
                    // Runs immediately in both unchecked branches, before the delayed toast is
                    // shown.
                    KeyboardUtils.hideKeyboard(mActivity);
                }
            }
        });
    }

    @Override
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.setCountryCodeVisible(isShow);
    }

    @Override
    public void updateSelectedCountryInfo(String selectedCountryCode, String selectedCountryName) {
        // Only the selected country code is applied; the name is ignored.
        mPhoneInputView.setCountryCode(selectedCountryCode);
    }
}
