package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.WeixinAuthListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;

/**
 * WeChat login item; its platform name is "weixin", not "wechat", matching the factory key.
 */
public class WeChatPassiveShowItem implements PassiveShowItem {

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_weixin;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_wechat;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_weixin;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_wechat;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_weixin;
    }

    @Override
    public String getPlatformName() {
        return "weixin";
    }

    /**
     * Only createAuthListener is overridden; the other processor methods come from
     * SampleAuthProcessor.
     */
    @Override
    public IAuthListenerProcessor getProcessor() {
        return new SampleAuthProcessor() {
            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener loginListener) {
                // Each call builds a new listener bound to the supplied context, bundle and login
                // callback.
                return new WeixinAuthListener(context, bundle, loginListener);
            }
        };
    }

}
