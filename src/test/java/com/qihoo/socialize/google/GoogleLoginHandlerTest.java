package com.qihoo.socialize.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;

import com.qihoo.socialize.AuthApi;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;
import com.qihoo360.accounts.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Google sign-in as the host registers it with AuthApi: with no network the handler reports its
 * own platform error and message; without Google Play services it offers their install and
 * cancels instead of opening Google's sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleLoginHandlerTest {

    static class Recorder implements AuthListener {
        String platform;
        SocializeException error;

        @Override
        public void onComplete(String platform, int status, Map<String, String> data) {
            this.platform = platform;
        }

        @Override
        public void onError(String platform, int status, SocializeException e) {
            this.platform = platform;
            error = e;
        }

        @Override
        public void onCancel(String platform, int status) {
            this.platform = platform;
        }
    }

    @Test
    public void withoutNetworkGoogleSignInReportsItsNetworkError() {
        Application app = RuntimeEnvironment.getApplication();
        // as the account pages do when they open (BaseActivity.onCreate)
        ResourceManager.init(app);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AuthApi api = AuthApi.get(app);
        api.registCustomAuthPlatform(Google.NAME, new Google("client-id"), GoogleLoginHandler.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Recorder recorder = new Recorder();
        api.oauthVerify(activity, Google.NAME, recorder);

        assertEquals("google", recorder.platform);
        assertEquals(GoogleLoginHandler.ERROR_TYPE_PLANTFORM_GOOGLE, recorder.error.getErrorType());
        assertEquals(app.getString(R.string.qihoo_accounts_google_http_err), recorder.error.getMessage());
    }

    @Test
    public void withoutPlayServicesGoogleSignInOffersTheInstallAndCancels() {
        Application app = RuntimeEnvironment.getApplication();
        AuthApi api = AuthApi.get(app);
        api.registCustomAuthPlatform(Google.NAME, new Google("client-id"), GoogleLoginHandler.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Recorder recorder = new Recorder();
        api.oauthVerify(activity, Google.NAME, recorder);

        assertEquals("google", recorder.platform);
        assertNull(recorder.error);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
