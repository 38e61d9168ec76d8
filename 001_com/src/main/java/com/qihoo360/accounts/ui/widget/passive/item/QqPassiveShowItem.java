package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.QQAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;

/**
 * QQ login item; "qq" is lowercase and must match its factory key exactly, since map lookup is
 * case-sensitive.
 */
public class QqPassiveShowItem implements PassiveShowItem {

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_qq;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_qq;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_qq;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_qq;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_qq;
    }

    @Override
    public String getPlatformName() {
        return "qq";
    }


    /**
     * Only the listener is overridden; the remaining processor behaviour comes from
     * SampleAuthProcessor.
     */
    @Override
    public IAuthListenerProcessor getProcessor() {
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener loginListener) {
                // A new listener is built per call from the given context, bundle and login
                // callback.
                return new QQAuthListener(context, bundle, loginListener);
            }
        };
    }

}
