/*
 * Supplies the SMS entry for the passive login list: resource ids for its button and auth texts
 * and icons, the name "SMS" that PassiveShowItemFactory uses as its key, and an OAuth handler that
 * skips third-party auth. Instead of starting an OAuth listener, the handler sends the presenter
 * to the SMS phone login view, passing along the same bundle it received.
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

public class PhonePassiveShowItem implements AuthProvider {

    @Override
    public int getButtonBgColorRes() {
        // The same color id is returned by every passive item in this package, so their buttons
        // differ only by icon and text.
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_sms;
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_quick_login_phone;
    }

    /**
     * Returns the same drawable as getButtonIconRes(), while getAuthIconRes() uses a separate one.
     */
    @Override
    public int getIconRes() {
        return R.drawable.but_icon_sms;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_auth_phone;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_passive_main_sms;
    }

    @Override
    public String getName() {
        return "SMS";
    }

    @Override
    public OauthHandler getOauthHandler() {
        return new OauthHandlerAdapter() {
            
            @Override
            public boolean handleRedirect(String platformName, BasePresenter presenter, Bundle bundle) {
                presenter.navigateWithAnimation("qihoo_account_sms_phone_login_view", bundle, false);
                return false;
            }
            
            @Override
            public AuthListener createOauthLogin(Context context, Bundle bundle, OAuthCallback loginListener) {
                // Null is returned because isTitleBarVisible() is false and no third-party auth runs for
                // this item.
                return null;
            }
            
            @Override
            public boolean isTitleBarVisible() {
                return false;
            }
        };
    }

}
