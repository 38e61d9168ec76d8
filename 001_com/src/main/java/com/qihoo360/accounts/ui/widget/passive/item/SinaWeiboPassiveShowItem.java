/*
 * Supplies the Sina Weibo entry for the passive login list, keyed "Sina" in
 * PassiveShowItemFactory, with resource ids for its button, texts and icons. Its OAuth handler
 * overrides only createOauthLogin(); every other handler behaviour is inherited from
 * OauthHandlerAdapter.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.oauth.listener.SinaLoginListener;

import auth.AuthProvider;
import views.OauthHandler;
import views.OauthHandlerAdapter;

public class SinaWeiboPassiveShowItem implements AuthProvider {

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_weibo;
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_quick_login_sina;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_weibo;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_auth_sina;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_weibo;
    }

    @Override
    public String getName() {
        // Kept equal to the factory key "Sina", including its capital S, since the HashMap lookup
        // is case-sensitive; the two literals are separate, so changing one does not change the
        // other.
        return "Sina";
    }

    @Override
    public OauthHandler getOauthHandler() {
        return new OauthHandlerAdapter() {
            @Override
            public AuthListener createOauthLogin(Context context, Bundle bundle, OAuthCallback loginListener) {
                return new SinaLoginListener(context, bundle, loginListener);
            }
        };
    }

}
