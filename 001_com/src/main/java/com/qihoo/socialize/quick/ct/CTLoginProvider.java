/*
 * Describes the ct_login entry for the login UI: its name, text, icon, button and color resources,
 * and a handler that wraps each login in a CarrierAuthListener reporting to the given
 * OAuthCallback.
 */
package com.qihoo.socialize.quick.ct;

import android.content.Context;
import android.os.Bundle;

import auth.AuthProvider;

import views.OauthHandler;
import views.OauthHandlerAdapter;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;

import com.qihoo360.accounts.ui.base.oauth.listener.CarrierAuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

public class CTLoginProvider implements AuthProvider {
    @Override
    public String getName() {
        return "ct_login";
    }

    @Override
    public int getQuickLoginTextRes() {
        // Quick-login text and auth text share the same string resource.
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_umc_login;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_chinatelecom;
    }

    @Override
    public OauthHandler getOauthHandler() {
        // A new adapter is returned on each call; only createOauthLogin is overridden, and the
        // other handler methods keep OauthHandlerAdapter's behaviour.
        return new OauthHandlerAdapter() {
            @Override
            public AuthListener createOauthLogin(Context context, Bundle arguments, OAuthCallback callback) {
                return new CarrierAuthListener(context, arguments, callback);
            }
        };
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_chinatelecom;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_chinatelecom;
    }

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_btn_quick;
    }
}
