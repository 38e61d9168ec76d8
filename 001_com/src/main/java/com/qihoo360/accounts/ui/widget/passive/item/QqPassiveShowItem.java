/*
 * Supplies the QQ entry for the passive login list, keyed "qq" to match PassiveShowItemFactory's
 * default table, with resource ids for its button, texts and icons. Unlike the phone and account
 * items, its OAuth handler overrides only createOauthLogin(), so redirect handling and title bar
 * visibility come from OauthHandlerAdapter.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.oauth.listener.QqLoginListener;

import auth.AuthProvider;
import views.OauthHandler;
import views.OauthHandlerAdapter;

public class QqPassiveShowItem implements AuthProvider {

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_qq;
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_quick_login_qq;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_qq;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_auth_qq;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_qq;
    }

    @Override
    public String getName() {
        return "qq";
    }


    @Override
    public OauthHandler getOauthHandler() {
        return new OauthHandlerAdapter() {
            @Override
            public AuthListener createOauthLogin(Context context, Bundle bundle, OAuthCallback loginListener) {
                // Each call wraps the given context, bundle and callback in a new QqLoginListener;
                // none of them is kept by this item.
                return new QqLoginListener(context, bundle, loginListener);
            }
        };
    }

}
