/*
 * Supplies the phone-and-password entry for the passive login list: resource ids for its button,
 * texts and icons, the key "PhonePwd" matching PassiveShowItemFactory's default table, and an
 * OAuth handler that does no third-party auth. The handler's redirect moves the presenter to the
 * phone password login view with the received bundle, and it reports the title bar as hidden.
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

public class PhonePwdPassiveShowItem implements AuthProvider {

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_phone;
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_quick_login_phone_pwd;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_phone;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_auth_phone_pwd;
    }

    @Override
    public int getAuthIconRes() {
        // Shares the auth icon drawable used by the SMS item, unlike its button and list icons,
        // which differ from that item's.
        return R.drawable.icon_passive_main_sms;
    }

    @Override
    public String getName() {
        return "PhonePwd";
    }

    @Override
    public OauthHandler getOauthHandler() {
        return new OauthHandlerAdapter() {
            @Override
            public boolean handleRedirect(String platformName, BasePresenter presenter, Bundle bundle) {
                presenter.navigateWithAnimation("qihoo_account_phone_pwd_login_view", bundle, false);
                return false;
            }

            @Override
            public AuthListener createOauthLogin(Context context, Bundle bundle, OAuthCallback loginListener) {
                // No OAuth listener is built for this item, so callers of this method receive
                // null.
                return null;
            }

            @Override
            public boolean isTitleBarVisible() {
                return false;
            }
        };
    }
}
