/*
 * Entry page of password recovery, offering two reset routes. One button opens the phone-based
 * input view, the other the alternative input view, and both pass on the arguments this page last
 * received.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.widget.TitleBar;

import app.style.StyleResolver;

/**
 * 找回密码入口
 */
public class FindPwdEnterViewFragment extends BaseViewFragment implements View.OnClickListener {
    private View mRootView;
    private TitleBar mTitleBar;
    private Bundle mBundle;
    private Button mModifyPwdPhoneBtn;
    private Button mModifyPwdEmailBtn;

    /**
     * Runs on every onCreateView, even when the root view is reused, so mBundle always holds the
     * latest arguments and the title, text and listeners are set again.
     */
    private void initViews(Bundle params) {
        mBundle = params;
        mTitleBar = new TitleBar(this, mRootView, params);
        mTitleBar.setTitle(R.string.qihoo_accounts_findpwd_by_mobile_reset);

        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(R.id.reset_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(R.id.reset_pwd_email_btn);
        TextView textView = (TextView) mRootView.findViewById(R.id.text_content);
        textView.setText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_modify_pwd_enter_tv_content));

        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id; clicks from any other view are ignored.
        if (view.getId() == R.id.reset_pwd_phone_btn) {
            showView("qihoo_account_find_pwd_input", mBundle);
        } else if (view.getId() == R.id.reset_pwd_email_btn) {
            showView("qihoo_account_find_pwd_other_input", mBundle);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Inflates once and on later calls only detaches the cached root; setup below runs in both
        // cases.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_enter, container, false);
        } else {
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
        }
        initViews(args);
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }
}
