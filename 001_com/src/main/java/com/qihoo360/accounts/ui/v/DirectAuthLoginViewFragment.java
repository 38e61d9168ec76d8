/*
 * Shows an empty loading layout and, when the presenter asks for the auth click listener, looks up
 * the auth provider registered for the login type from the bundle. A found provider's name and
 * OAuth handler go straight to the callback; otherwise the activity finishes as cancelled.
 */
package com.qihoo360.accounts.ui.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.DirectAuthLoginPresenter;

import auth.AuthProvider;
import auth.AuthRegistry;
import views.AuthClickView;

@BindPresenter(DirectAuthLoginPresenter.class)
public class DirectAuthLoginViewFragment extends BaseViewFragment implements AuthClickView {
    private View mRootView;
    private String mLoginType;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.view_fragment_loading_empty,container,false);
        }else{
            ViewParent parent = mRootView.getParent();
            if(parent != null){
                ((ViewGroup)parent).removeView(mRootView);
            }
        }
        // Read from the passed bundle on every call; an absent key gives an empty type.
        mLoginType = savedInstanceState.getString("qihoo_accounts_auth_login_type","");
        return mRootView;
    }


    @Override
    public void setAuthClickListener(final AuthCallback callback) {
        // The callback runs immediately, not on a click, and this must follow onCreateView so
        // mLoginType holds the bundle's value.
        final AuthProvider authProvider = AuthRegistry.getInstance().getProvider(mLoginType);
        if(authProvider != null){
            callback.onAuthResult(authProvider.getName(),authProvider.getOauthHandler());
        }else{
            // no provider registered for this login type
            mActivity.finishWithResult(Activity.RESULT_CANCELED,null);
        }

    }
}
