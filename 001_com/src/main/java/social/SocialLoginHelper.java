package social;

import android.content.Context;

/**
 * Keeps the application context for the sign-in and sharing SDKs, which may only start once the
 * user has agreed to the privacy policy (SplashActivity calls init first thing).
 */
public class SocialLoginHelper {
    private static final SocialLoginHelper instance = new SocialLoginHelper();

    private Context appContext;

    public static SocialLoginHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
