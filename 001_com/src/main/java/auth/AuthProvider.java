package auth;

import views.OauthHandler;

/**
 * One way to sign in (a social platform or a carrier one-tap login) as the account pages list it:
 * its name, texts, icons and the handler that starts it.
 */
public interface AuthProvider {
    String getName();

    int getQuickLoginTextRes();

    int getAuthTextRes();

    int getIconRes();

    OauthHandler getOauthHandler();

    int getButtonIconRes();

    int getAuthIconRes();

    int getButtonBgColorRes();
}
