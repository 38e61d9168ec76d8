package views;

import android.content.Context;
import android.os.Bundle;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;
import com.qihoo360.accounts.ui.base.p.BasePresenter;
import com.qihoo.socialize.AuthListener;

/**
 * 授权登录的抽象
 */
public interface OauthHandler {
    /**
     * 该标题是否显示
     */
    boolean isTitleBarVisible();

    /**
     * 该标题是否可以滑动
     */
    boolean isSwipeEnabled();

    /**
     * 根据url检查是否需要处理
     */
    boolean handleRedirect(String url, BasePresenter presenter, Bundle bundle);

    /**
     * 创建对应的授权回调对象
     */
    AuthListener createOauthLogin(Context context, Bundle params, OAuthCallback callback);

    /** True when the way runs from a plug-in that has to be present before it is offered. */
    boolean isPluginRequired();

    /** True when the way may start before the user accepts the licence. */
    boolean isLicenseExempt();
}
