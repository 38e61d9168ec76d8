/*
 * Describes the mobile quick-login provider to the auth framework: a fixed name "cm_login", the
 * string, drawable and color resources for its text, icons and button, and a handler factory that
 * builds the login listener. Nothing is stored; every getter returns a constant or a new object.
 */
package com.qihoo.socialize.quick.login;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.oauth.listener.MobileLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import auth.AuthProvider;

import views.OauthHandler;
import views.OauthHandlerAdapter;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;

public class CmccLoginProvider implements AuthProvider {

    @Override
    public String getName() {
        return "cm_login";
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_chinamobile;
    }

    @Override
    public OauthHandler getOauthHandler() {
        return new OauthHandlerAdapter() {
            @Override
            public AuthListener createOauthLogin(Context context, Bundle args, OAuthCallback callback) {
                return new MobileLoginListener(context, args, callback);
            }
        };
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_chinamobile;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_chinamobile;
    }

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_btn_quick;
    }
}
