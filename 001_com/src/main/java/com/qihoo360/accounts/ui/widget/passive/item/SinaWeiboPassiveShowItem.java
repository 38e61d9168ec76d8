package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.SinaWeiboAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;

/**
 * Sina Weibo login item registered under "Sina"; the key is case-sensitive and must match
 * getPlatformName().
 */
public class SinaWeiboPassiveShowItem implements PassiveShowItem {

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_weibo;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_sina;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_weibo;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_sina;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_weibo;
    }

    @Override
    public String getPlatformName() {
        return "Sina";
    }

    /**
     * Only createAuthListener is overridden; event handling and the auth flag come from
     * SampleAuthProcessor.
     */
    @Override
    public IAuthListenerProcessor getProcessor() {
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener loginListener) {
                // A fresh listener wraps the caller's login callback for each authorization
                // attempt.
                return new SinaWeiboAuthListener(context, bundle, loginListener);
            }
        };
    }

}
