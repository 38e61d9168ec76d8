/*
 * Shows an entry screen that offers two ways to change the password: through a bound phone or
 * through an email. The root view is inflated once and reused. Each button click passes the bundle
 * received at creation on to the chosen next view through showView, so initViews must run before
 * any click.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * 选择绑定手机/绑定邮箱 ， 修改密码视图。
 */
public class ModifyPwdEnterViewFragment extends BaseViewFragment implements View.OnClickListener {
    private View mRootView;
    private Bundle mBundle;
    private TitleBar mTitleBar;

    private Button mModifyPwdPhoneBtn;

    private Button mModifyPwdEmailBtn;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is reused only after it is detached, because a View that still has a
        // parent cannot be added to another container.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd_enter, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }

        // initViews runs on every creation, including reuse, so the title and click listeners are
        // bound again against the cached root.
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    private void initViews(Bundle bundle) {
        // Kept so that onClick can hand the same bundle to whichever view the user picks.
        mBundle = bundle;

        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.setTitle(R.string.qihoo_accounts_modify_pwd_title);

        mModifyPwdPhoneBtn = (Button) mRootView.findViewById(R.id.reset_pwd_phone_btn);
        mModifyPwdEmailBtn = (Button) mRootView.findViewById(R.id.reset_pwd_email_btn);
        mModifyPwdPhoneBtn.setOnClickListener(this);
        mModifyPwdEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routing depends only on the clicked view's id; clicks from any other view do nothing.
        if (v.getId() == R.id.reset_pwd_phone_btn) {
            showView("qihoo_account_modify_password_view", mBundle);
        } else if (v.getId() == R.id.reset_pwd_email_btn) {
            showView("qihoo_account_modify_password_email_view", mBundle);
        }
    }

}
