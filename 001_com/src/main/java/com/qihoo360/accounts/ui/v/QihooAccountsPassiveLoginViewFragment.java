/*
 * Builds a passive login screen whose title, optional subtitle and button items come from the
 * bundle handed to onCreateView. The root view is inflated once and cached, so initParams and
 * initView run only on the first call, and later calls return the same view after detaching it.
 * setAuthClickListener forwards the callback to the button panel made in initView, so it only
 * works once the view exists. A click routed to onClick switches to the login view.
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
import com.qihoo360.accounts.ui.base.p.PassiveAuthLoginPresenter;
import com.qihoo360.accounts.ui.widget.LoginButtonPanel;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.AuthClickView;

@BindPresenter(PassiveAuthLoginPresenter.class)
public class QihooAccountsPassiveLoginViewFragment extends BaseViewFragment implements AuthClickView, OnClickListener {
    private String mTitle;
    private String mSubTitle;
    private String mShowItems;
    private LoginButtonPanel mPassiveInputView;

    private View mRootView;

    /**
     * The bundle is the one onCreateView receives; a missing key yields null, and a null bundle
     * would throw here.
     */
    private void initParams(Bundle extras) {
        mTitle = extras.getString("qihoo_accounts_passive_login_title");
        mSubTitle = extras.getString("qihoo_accounts_passive_login_sub_title");
        mShowItems = extras.getString("qihoo_accounts_passive_login_items");
    }
    
    private void initView(Bundle savedInstanceState) {
        TitleBar bar = new TitleBar(this, mRootView, savedInstanceState);
        bar.setTitle(mTitle);
        bar.hideBackButton();
        
        TextView des = (TextView) mRootView.findViewById(R.id.qihoo_accounts_title_des);
        des.setText(mSubTitle);
        // The text is set first, then the line is hidden when the subtitle is null or empty, so
        // GONE also frees its space.
        if (TextUtils.isEmpty(mSubTitle)) {
            des.setVisibility(View.GONE);
        }

        mPassiveInputView = new LoginButtonPanel(this, mRootView);
        // mShowItems may be null when the bundle lacked the items key; the panel decides what that
        // shows.
        mPassiveInputView.populate(mShowItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the panel and title state across calls; the else branch reuses
        // that view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_passive_login, container, false);
            initParams(savedInstanceState);
            initView(savedInstanceState);
        } else {
            // A View can have only one parent, so it must leave its old container before being
            // returned for re-attachment.
            ViewParent parent = mRootView.getParent();
            if(parent!=null){
                ((ViewGroup)parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Every click on this listener opens the same login view with no extras.
        showView("qihoo_account_login_view", null);
    }

    @Override
    public void setAuthClickListener(AuthClickView.AuthCallback listener) {
        // Depends on initView having set mPassiveInputView; calling this before onCreateView would
        // throw.
        mPassiveInputView.setListener(listener);
    }
}
