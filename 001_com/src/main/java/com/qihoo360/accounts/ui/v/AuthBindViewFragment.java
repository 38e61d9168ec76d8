/*
 * Fragment shown during a third-party bind. It shows a loading layout, and when asked for a click
 * listener it hands the callback the provider registered for the saved login type. If no provider
 * is registered, it finishes the activity instead.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.AuthBindPresenter;

import auth.AuthProvider;
import auth.AuthRegistry;

import views.AuthClickView;

@BindPresenter(AuthBindPresenter.class)
public class AuthBindViewFragment extends BaseViewFragment implements AuthClickView {
    private View mRootView;
    private String mLoginType;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and kept for reuse. On later calls it is first detached from
        // its old parent, because Android will not add a view that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_loading_empty, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // A missing key gives an empty type, for which the registry lookup below may find no
        // provider.
        mLoginType = savedInstanceState.getString("qihoo_accounts_auth_login_type", "");
        return mRootView;
    }

    @Override
    public void setAuthClickListener(final AuthClickView.AuthCallback authCallback) {
        // mLoginType is set in onCreateView. The callback fires at once, not on a click.
        AuthProvider provider = AuthRegistry.getInstance().getProvider(mLoginType);
        if (provider != null) {
            authCallback.onAuthResult(provider.getName(), provider.getOauthHandler());
        } else {
            mActivity.finishWithResult(0, null);
        }
    }
}
