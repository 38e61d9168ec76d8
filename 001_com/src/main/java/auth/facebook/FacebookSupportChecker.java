/*
 * Reports the Facebook platform as configured unconditionally, with no runtime check.
 */
package auth.facebook;

import com.qihoo.socialize.Platform;

public class FacebookSupportChecker implements Platform {
    @Override
    public boolean isConfigured() {
        return true;
    }
}
