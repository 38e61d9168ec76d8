/*
 * Supplies the WeChat entry for the passive login list under the key "weixin", matching
 * PassiveShowItemFactory's default table, with resource ids for its button, texts and icons.
 * Starting a login goes through the OAuth handler, whose only override builds a
 * WeixinLoginListener; redirect handling and title bar visibility are left to OauthHandlerAdapter.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.oauth.listener.WeixinLoginListener;

import auth.AuthProvider;
import views.OauthHandler;
import views.OauthHandlerAdapter;

public class WeChatPassiveShowItem implements AuthProvider {

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_weixin;
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_quick_login_wechat;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_weixin;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_auth_wechat;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_weixin;
    }

    @Override
    public String getName() {
        return "weixin";
    }

    @Override
    public OauthHandler getOauthHandler() {
        return new OauthHandlerAdapter() {
            @Override
            public AuthListener createOauthLogin(Context context, Bundle bundle, OAuthCallback loginListener) {
                // A new listener is built per call from the caller's context, bundle and callback,
                // so one handler can start several logins without sharing a listener between them.
                return new WeixinLoginListener(context, bundle, loginListener);
            }
        };
    }

}
