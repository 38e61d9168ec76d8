/*
 * Describes the Unicom quick-login entry: the fixed key "cu_login", the text, icon and color
 * resource ids used to draw it, and an OauthHandler factory. Each call to getOauthHandler returns
 * a handler whose createOauthLogin builds a UnicomLoginListener tied to the caller's context,
 * arguments and OAuthCallback.
 */
package com.qihoo.socialize.quick.cu;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.oauth.listener.UnicomLoginListener;

import auth.AuthProvider;

import views.OauthHandler;
import views.OauthHandlerAdapter;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;

public class CuLoginInfo implements AuthProvider {

    @Override
    public String getName() {
        return "cu_login";
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getAuthTextRes() {
        // Uses the same string resource as getQuickLoginTextRes, so both labels always match.
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_chinaunicom;
    }

    @Override
    public OauthHandler getOauthHandler() {
        // A new adapter is built on each call, and it overrides only createOauthLogin, so every
        // login attempt gets a fresh listener.
        return new OauthHandlerAdapter() {

            @Override
            public AuthListener createOauthLogin(Context context, Bundle arguments, OAuthCallback oAuthCallback) {
                return new UnicomLoginListener(context, arguments, oAuthCallback);
            }
        };
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_chinaunicom;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_chinaunicom;
    }

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_btn_quick;
    }

}
