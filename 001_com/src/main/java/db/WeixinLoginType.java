package db;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.oauth.listener.WeixinLoginListener;

import com.qihoo.socialize.AuthListener;

import auth.AuthProvider;
import views.OauthHandler;
import views.OauthHandlerAdapter;

/**
 * Sign-in with WeChat as the account pages list it. The other-login dialog sets context before it
 * shows the item.
 */
public class WeixinLoginType implements AuthProvider {
    public Context context;

    @Override
    public String getName() {
        return "weixin";
    }

    @Override
    public int getQuickLoginTextRes() {
        return R.string.qihoo_accounts_quick_login_wechat;
    }

    @Override
    public int getAuthTextRes() {
        return R.string.qihoo_accounts_auth_wechat;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_weixin;
    }

    @Override
    public OauthHandler getOauthHandler() {
        return new OauthHandlerAdapter() {
            @Override
            public AuthListener createOauthLogin(Context ctx, Bundle params, OAuthCallback callback) {
                return new WeixinLoginListener(context != null ? context : ctx, params, callback);
            }
        };
    }

    @Override
    public int getButtonIconRes() {
        return R.drawable.but_icon_weixin;
    }

    @Override
    public int getAuthIconRes() {
        return R.drawable.icon_weixin;
    }

    @Override
    public int getButtonBgColorRes() {
        return R.color.qihoo_accounts_passive_default;
    }
}
