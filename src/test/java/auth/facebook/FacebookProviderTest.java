package auth.facebook;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The Facebook way as the account pages start it (provider -> handler -> listener): a Facebook
 * error reaches the page as a Facebook auth error (1009), and a cancel sends the user back to
 * choosing a way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FacebookProviderTest {

    static class Page implements OAuthCallback {
        int errType = -1;
        int errno = -1;
        String selected;

        @Override public void onPlatformSelected(String platform) { selected = platform; }
        @Override public void onAuthStart(String platform, int action, Map<String, String> m) { }
        @Override public void onUserInfoReceived(String platform, UserTokenInfo info) { }
        @Override public void onLoginSuccess(String accessToken, String openId, boolean mustBind, String platform, String showUserInfoView) { }
        @Override public void onAuthError(int errType, int errno, String errmsg) { this.errType = errType; this.errno = errno; }
        @Override public void onUserLoginSuccess(String platform, String nickname, String mobile, String userIdBinded, String showUserInfoView) { }
        @Override public void onBindError(int errType, int errno, String errmsg) { }
        @Override public void onBindSuccess(String platform) { }
    }

    private AuthListener listenerFor(Page page) {
        return new FacebookProvider().getOauthHandler()
                .createOauthLogin(RuntimeEnvironment.getApplication(), new Bundle(), page);
    }

    @Test
    public void facebookErrorsReachThePageAsFacebookAuthErrors() {
        Page page = new Page();
        listenerFor(page).onError("facebook", 3, new SocializeException(3008, 3, "denied"));
        assertEquals(1009, page.errType);
        assertEquals(3, page.errno);
    }

    @Test
    public void cancellingReturnsToTheChoiceOfWays() {
        Page page = new Page();
        listenerFor(page).onCancel("facebook", 2);
        assertEquals("facebook", page.selected);
    }
}
