package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * Item for phone-number-and-password login, registered in the factory under "PhonePwd"; it reuses
 * the SMS passive main icon.
 */
public class PhonePwdPassiveShowItem implements PassiveShowItem {

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_phone;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_phone_pwd;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_phone;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_phone_pwd;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_sms;
    }

    @Override
    public String getPlatformName() {
        return "PhonePwd";
    }

    /**
     * Local login path: executeEvent switches the presenter to the phone password view and no auth
     * listener is created.
     */
    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String platformName, AbsBasePresenter presenter, Bundle bundle) {
                presenter.showView("qihoo_account_phone_pwd_login_view", bundle, false);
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
