package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * Item for SMS login; its platform name "SMS" is the key it is registered under in the factory.
 */
public class PhonePassiveShowItem implements PassiveShowItem {

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_sms;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_phone;
    }

    @Override
    public int getIconRes() {
        return R.drawable.but_icon_sms;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_phone;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_sms;
    }

    @Override
    public String getPlatformName() {
        return "SMS";
    }

    /**
     * Not an OAuth platform, so the processor opens a local view instead of building an auth
     * listener.
     */
    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            
            @Override
            public boolean executeEvent(String platformName, AbsBasePresenter presenter, Bundle bundle) {
                // The view name passed here must match a view registered with the presenter, or
                // nothing is shown.
                presenter.showView("qihoo_account_sms_phone_login_view", bundle, false);
                return false;
            }
            
            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener loginListener) {
                // Null is returned because isAuthLogin() is false and no third-party auth runs for
                // this item.
                return null;
            }
            
            @Override
            public boolean isAuthLogin() {
                return false;
            }
        };
    }

}
