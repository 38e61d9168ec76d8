package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * Item for the account's own login, keyed "default_360" in the factory to match getPlatformName().
 */
public class QihooAccountPassiveShowItem implements PassiveShowItem {

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_account;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_360;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_account;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_360;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_account;
    }

    @Override
    public String getPlatformName() {
        return "default_360";
    }

    /**
     * Processor opens the account login view directly; this item does no OAuth, so
     * createAuthListener yields null.
     */
    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String platformName, AbsBasePresenter presenter, Bundle bundle) {
                // The third argument is false here as in the other local login items; the view
                // name must exist in the presenter.
                presenter.showView("qihoo_account_login_view", bundle, false);
                return false;
            }
            
            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener loginListener) {
                return null;
            }
            
            @Override
            public boolean isAuthLogin() {
                return false;
            }
        };
    }
}
