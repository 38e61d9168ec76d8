/*
 * Lets the user re-validate an account by phone or by email, showing a button only for each
 * contact value the bundle holds. onCreateView keeps the bundle, then on first creation initViews
 * builds the header, picks the full-screen or inline subtitle layout and fills the button labels
 * with masked values. The presenter registers click callbacks through the two
 * set*RevalidateListener methods and reads the raw values back through the getters. The three
 * show*View methods open the captcha, email or SMS verify screens, marking the extras with whether
 * this page is full-screen.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.RevalidatePresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import app.accounts.util.AccountMasker;
import app.accounts.util.ClickGuard;
import app.style.StyleResolver;

import views.RevalidateView;

@BindPresenter(RevalidatePresenter.class)
public class ReValidateViewFragment extends BaseViewFragment implements RevalidateView {

    private View mRootView;
    /**
     * Stays null until initViews runs, then holds the unmasked value or "" when the key is absent.
     */
    private String mSecMobile;
    private String mLoginEmail;
    /**
     * Refreshed on every onCreateView, but header titles read it only during the first creation.
     */
    private Bundle mArgsBundle;

    private void initViews(Bundle savedInstanceState) {
        PageHeaderView ph = new PageHeaderView(this, mRootView, savedInstanceState);
        // The header back button simply pops this view.
        ph.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });

        // The values come from the creation bundle, so a null bundle would throw here.
        Bundle args = savedInstanceState;
        mSecMobile = args.getString("qihoo_account_revalidate_phone", "");
        mLoginEmail = args.getString("qihoo_account_revalidate_email", "");
        
        // Full-screen puts the subtitle in the header and hides the hint; otherwise the header
        // gets the flagless title and the same subtitle text goes into the hint view.
        if(isFullScreen()){
            ph.setTitleWithFlag(mArgsBundle, "qihoo_account_revalidate_page_title", R.string.qihoo_accounts_revalidate_title,true);
            ph.setFullSubTitle(mArgsBundle, "qihoo_account_revalidate_page_title", R.string.qihoo_accounts_revalidate_title_sub);
            mRootView.findViewById(R.id.qihoo_account_revalidate_hint).setVisibility(View.GONE);
        }else{
            ph.setTitleWithFlag(mArgsBundle, "qihoo_account_revalidate_page_title", R.string.qihoo_accounts_revalidate_title,false);
            mRootView.findViewById(R.id.qihoo_account_revalidate_hint).setVisibility(View.VISIBLE);
            
            TextView tipsText = (TextView) mRootView.findViewById(R.id.qihoo_account_revalidate_hint);
            tipsText.setText(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_revalidate_title_sub));
        }
        
        // Both buttons start hidden so only non-empty contacts reappear below; with no phone and
        // no email neither button shows.
        mRootView.findViewById(R.id.btn_phone).setVisibility(View.GONE);
        mRootView.findViewById(R.id.btn_email).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mSecMobile)) {
            // The label is built as the phone caption, one space, then the masked number, so the
            // raw number is never displayed.
            StringBuffer textString = new StringBuffer();
            textString.append(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_revalidate_phone));
            textString.append(" ").append(AccountMasker.maskPhone(mSecMobile));

            TextView phoneTextView = (TextView) mRootView.findViewById(R.id.text_phone);
            phoneTextView.setText(textString);

            mRootView.findViewById(R.id.btn_phone).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mLoginEmail)) {
            // Same layout as the phone label: email caption, space, masked address.
            StringBuffer textString = new StringBuffer();
            textString.append(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_revalidate_email));
            textString.append(" ").append(AccountMasker.maskEmail(mLoginEmail));

            TextView emailTextView = (TextView) mRootView.findViewById(R.id.text_email);
            emailTextView.setText(textString);

            mRootView.findViewById(R.id.btn_email).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initViews because the header title calls read mArgsBundle.
        mArgsBundle = savedInstanceState;
        // The view and its labels are built once; later calls reuse them and only detach from the
        // old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_revalidate, container, false);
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
    public void showCaptchaView(Bundle extras) {
        // Both branches clear be_cover; only the full-page flag follows isFullScreen(). extras is
        // changed in place, so a null bundle would throw.
        if(isFullScreen()){
            extras.putBoolean("qihoo_account_be_cover", false);
            extras.putBoolean("qihoo_account_is_full_page",true);
        }else{
            extras.putBoolean("qihoo_account_be_cover", false);
            extras.putBoolean("qihoo_account_is_full_page",false);
        }
        showView("qihoo_account_sms_captcha_verify_view", extras);
    }

    @Override
    public void showEMSView(Bundle extras) {
        // Passes the full-page flag on so the email verify screen matches this page's mode.
        if(isFullScreen()){
            extras.putBoolean("qihoo_account_is_full_page",true);
        }else{
            extras.putBoolean("qihoo_account_is_full_page",false);
        }
        showView("qihoo_account_ems_verify_view", extras);
    }

    @Override
    public void showSMSView(Bundle extras) {
        // Same full-page flag as showEMSView, for the SMS verify screen.
        if(isFullScreen()){
            extras.putBoolean("qihoo_account_is_full_page",true);
        }else{
            extras.putBoolean("qihoo_account_is_full_page",false);
        }
        showView("qihoo_account_sms_verify_view", extras);
    }

    @Override
    public String getEmail() {
        // Returns "" when the bundle had no email, but null if called before initViews.
        return mLoginEmail;
    }

    @Override
    public String getPhoneNumber() {
        return mSecMobile;
    }

    @Override
    public void setEmailRevalidateListener(final ActionCallback callback) {
        // Replaces any earlier listener; needs mRootView, so it must follow onCreateView.
        mRootView.findViewById(R.id.btn_email).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so the callback does not start several
                // revalidations.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                callback.call();
            }
        });
    }

    @Override
    public void setPhoneRevalidateListener(final ActionCallback callback) {
        // Same guard and replacement rules as the email button, for the phone button.
        mRootView.findViewById(R.id.btn_phone).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                callback.call();
            }
        });
    }
}
