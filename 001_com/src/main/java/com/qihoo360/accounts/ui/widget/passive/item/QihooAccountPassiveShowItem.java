/*
 * Supplies the account-login entry for the passive login list, keyed as "default_360" in
 * PassiveShowItemFactory's default table, with resource ids for its button, texts and icons. Its
 * OAuth handler performs no third-party auth: createOauthLogin() yields null, the title bar is
 * reported hidden, and handleRedirect() moves the presenter to the account login view, handing
 * over the bundle it was given.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.p.BasePresenter;

import auth.AuthProvider;
import views.OauthHandler;
import views.OauthHandlerAdapter;

public class QihooAccountPassiveShowItem implements AuthProvider {

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_account;
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_quick_login_360;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_account;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_auth_360;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_account;
    }

    @Override
    public String getName() {
        return "default_360";
    }

    @Override
    public OauthHandler getOauthHandler() {
        // A new anonymous adapter is created on each call; it keeps no fields, so the returned
        // instances are interchangeable.
        return new OauthHandlerAdapter() {
            @Override
            public boolean handleRedirect(String platformName, BasePresenter presenter, Bundle bundle) {
                // The third argument is false in every redirect in this package.
                presenter.navigateWithAnimation("qihoo_account_login_view", bundle, false);
                return false;
            }
            
            @Override
            public AuthListener createOauthLogin(Context context, Bundle bundle, OAuthCallback loginListener) {
                return null;
            }
            
            @Override
            public boolean isTitleBarVisible() {
                return false;
            }
        };
    }
}
