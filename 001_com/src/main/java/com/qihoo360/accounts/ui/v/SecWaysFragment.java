/*
 * Lists the account's security contact options, a login email and a secondary email, as rows in a
 * container. The root view is inflated once, but every onCreateView empties the container, so rows
 * appear only after the presenter calls the show methods again. Each row view is created on first
 * use, kept in a field, and rebound with fresh label, value and callback on every show call. An
 * empty address means that row is not added.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;
import com.qihoo360.accounts.ui.widget.SecWayItemView;
import com.qihoo360.accounts.ui.widget.TitleBar;

import app.style.StyleResolver;

import views.EmailChoiceView;

@BindPresenter(SecWaysPresenter.class)
public class SecWaysFragment extends BaseViewFragment implements EmailChoiceView {

    private View mRootView;
    /**
     * Emptied on every onCreateView; rows are appended in the order the show methods are called.
     */
    private LinearLayout mSecWaysContainer;
    private TextView mSecWaysTips;
    /**
     * Cached row views, each created against the container on first use and reused afterwards.
     */
    private SecWayItemView mLoginEmailView;
    private SecWayItemView mSecEmailView;

    private void initViews(Bundle savedInstanceState) {

        TitleBar bar = new TitleBar(this, mRootView, savedInstanceState);
        bar.setTitle(R.string.qihoo_accounts_sec_ways_title);

        mSecWaysContainer = (LinearLayout) mRootView.findViewById(R.id.sec_ways_container);
        mSecWaysTips = (TextView) mRootView.findViewById(R.id.sec_ways_tips);
        // The tips text is resolved through StyleResolver so it follows the active style.
        mSecWaysTips.setText(StyleResolver.getText(mActivity, R.string.qihoo_accounts_tips_sec_ways));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs initViews; later calls reuse the cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sec_ways, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        // 清空容器中已有的选项
        mSecWaysContainer.removeAllViews();

        // The clear also detaches the cached rows, which must happen before they are added again,
        // because a view that already has a parent cannot be added a second time.
        return mRootView;
    }

    @Override
    public void showLoginEmailView(String email, ActionCallback callback) {
        // Null or empty means there is no login email, so no row is shown.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        if (null == mLoginEmailView) {
            mLoginEmailView = new SecWayItemView(mActivity, mSecWaysContainer);
        }
        // Rebinding each time lets the same row show the latest address and callback.
        mLoginEmailView.bind(R.drawable.qihoo_accounts_email, StyleResolver.getText(mActivity,
                R.string.qihoo_accounts_sec_ways_login_email), email, callback);
        // Calling this twice without an onCreateView in between would try to add a row already in
        // the container.
        addView(mLoginEmailView);
    }

    @Override
    public void showSecEmailView(String secEmail, ActionCallback callback) {
        // A missing secondary email leaves its row out entirely.
        if (TextUtils.isEmpty(secEmail)) {
            return;
        }

        if (null == mSecEmailView) {
            mSecEmailView = new SecWayItemView(mActivity, mSecWaysContainer);
        }

        mSecEmailView.bind(R.drawable.qihoo_accounts_email, StyleResolver.getText(mActivity,
                R.string.qihoo_accounts_sec_ways_sec_email), secEmail, callback);
        // Same add rule as the login email row: the container must not already hold it.
        addView(mSecEmailView);
    }

    /**
     * 把选项视图加入到容器中
     */
    private void addView(SecWayItemView secWayItem) {
        // LinearLayout appends at the end, so the login email row comes first only if
        // showLoginEmailView is called first.
        mSecWaysContainer.addView(secWayItem.getView());
    }
}
