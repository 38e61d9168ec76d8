/*
 * Base for OauthHandler implementations, supplying defaults: title bar shown, swipe off, no
 * redirect handled, no plug-in and no licence exemption. Subclasses must still implement
 * createOauthLogin.
 */
package views;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.BasePresenter;

public abstract class OauthHandlerAdapter implements OauthHandler {

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean handleRedirect(String url, BasePresenter presenter, Bundle params) {
        // Returning false reports the URL as not handled by this handler.
        return false;
    }

    @Override
    public boolean isPluginRequired() {
        return false;
    }

    @Override
    public boolean isLicenseExempt() {
        return false;
    }
}
