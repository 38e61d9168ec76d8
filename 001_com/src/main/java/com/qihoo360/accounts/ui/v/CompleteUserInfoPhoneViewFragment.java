/*
 * Handles the phone-number step of completing account info. It inflates its layout once and builds
 * a header, a phone input with a country code, a send-code button and a skip control. The
 * CompleteUserInfoPhoneView methods read the number and country code and attach callbacks to these
 * controls. Those methods need onCreateView to have run first, because the views they touch only
 * exist after initialization.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseFragment;
import com.qihoo360.accounts.ui.base.PresenterBinding;
import com.qihoo360.accounts.ui.base.utils.ResourceUtils;
import com.qihoo360.accounts.ui.base.view.CompleteUserInfoPhoneView;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPhonePresenter;
import com.qihoo360.accounts.ui.base.p.VoidCallback;
import com.qihoo360.accounts.ui.tools.ViewUtils;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;

/**
 * Asks for a mobile number to bind while completing the user's account info.
 */
@PresenterBinding(CompleteUserInfoPhonePresenter.class)
public class CompleteUserInfoPhoneViewFragment extends BaseFragment implements CompleteUserInfoPhoneView {
    private PhoneInputView mPhoneInputView;
    /**
     * True when the bundle's voice-code flag is set; the send button then shows the voice-code
     * label instead of the layout's default text.
     */
    private boolean mVoiceConfig = false;

    private Button mSendSmsView;

    private View mRootView;

    private View mJumpView;

    /**
     * Runs only on the first inflate, so the page options it reads from the bundle are not
     * re-applied on later onCreateView calls.
     */
    private void initView(Bundle bundle) {
        mVoiceConfig = bundle.getBoolean("qihoo_account_voice_code_enable", false);
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        pageHeaderView.setTitle(bundle, "qihoo_account_bind_mobile_page_title",
                R.string.qihoo_accounts_bind_phone_title);
        pageHeaderView.setSubTitle(bundle, "qihoo_account_bind_mobile_top_tips");

        mPhoneInputView = new PhoneInputView(this, mRootView);
        // Pressing enter in the phone input clicks the send button, which triggers whatever
        // setSendSmsCodeListener attached. mSendSmsView is read when the action runs, not now, so
        // assigning it a few lines below is enough.
        ViewUtils.bindEnterAction(mActivity, new ViewUtils.Action() {
            @Override
            public void execute() {
                mSendSmsView.performClick();
            }
        }, mPhoneInputView);

        ViewUtils.focusInput(mPhoneInputView.getInputView());

        mSendSmsView = (Button) mRootView.findViewById(R.id.send_sms_btn);
        if (mVoiceConfig) {
            mSendSmsView.setText(ResourceUtils.getString(getAppViewActivity(),R.string.qihoo_accounts_bind_phone_sms_code_send_v));
        }

        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);

        // Opens the soft keyboard on the phone field so typing can start without a tap.
        ViewUtils.showKeyboard(getAppViewActivity(), mPhoneInputView.getInputView());
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getText();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The root view is cached across calls: the first call inflates and initializes it, and
        // later calls reuse it as is.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_info_phone,
                    container, false);
            initView(savedInstanceState);
        } else {
            // A reused root may still be attached to its previous container. Detaching it first
            // avoids the Android error raised when a view that already has a parent is added
            // again.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE for the skip control.
     */
    @Override
    public void setJumpBtnVisibility(int visibility){
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final VoidCallback callback) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void setSelectCountryListener(VoidCallback callback) {
        mPhoneInputView.setCountrySelectListener(callback);
    }

    @Override
    public void setSendSmsCodeListener(final VoidCallback callback) {
        mSendSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the button clickable but doing nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCountry(String countryCode, String countryName) {
        // Only the code is displayed; countryName is not used here.
        mPhoneInputView.showCountryCode(countryCode);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.setCountryCodeVisible(show);
    }
}
