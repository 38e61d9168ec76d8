/*
 * Describes Facebook as a selectable login provider: a name key, resource ids for the quick-login
 * and auth texts, icons and button background, and an OAuth handler. The handler's only override
 * creates a FacebookAuthListener, which is how a chosen Facebook login reaches the shared listener
 * base.
 */
package auth.facebook;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.facebook.R;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import auth.AuthProvider;

import views.OauthHandler;
import views.OauthHandlerAdapter;

import com.qihoo.socialize.AuthListener;

public class FacebookProvider implements AuthProvider {

  @Override
  public String getName() {
    return "facebook";
  }

  @Override
  public int getQuickLoginTextRes() {
    return R.string.qihoo_accounts_quick_login_facebook;
  }

  @Override
  public int getAuthTextRes() {
    return R.string.qihoo_accounts_auth_facebook;
  }

  @Override
  public int getIconRes() {
    return R.drawable.icon_facebook;
  }

  @Override
  public OauthHandler getOauthHandler() {
    // A new adapter is returned on each call, and it overrides only createOauthLogin, so every
    // other handler method keeps the adapter's behaviour.
    return new OauthHandlerAdapter() {

      @Override
      public AuthListener createOauthLogin(Context context,
                                           Bundle uiBundle,
                                           OAuthCallback callback) {
        return new FacebookAuthListener(context, uiBundle, callback);
      }
    };
  }

  @Override
  public int getButtonIconRes() {
    return com.qihoo.socialize.facebook.R.drawable.but_icon_facebook;
  }

  @Override
  public int getAuthIconRes() {
    // The same drawable as getIconRes, reached through the fully qualified R class.
    return com.qihoo.socialize.facebook.R.drawable.icon_facebook;
  }

  @Override
  public int getButtonBgColorRes() {
    return R.color.qihoo_accounts_passive_btn_bg_facebook;
  }
}
