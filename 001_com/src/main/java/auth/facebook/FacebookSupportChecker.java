package auth.facebook;

import oauth.AuthSupport;

public class FacebookSupportChecker implements AuthSupport {
    @Override
    public boolean isSupported() {
        return true;
    }
}
