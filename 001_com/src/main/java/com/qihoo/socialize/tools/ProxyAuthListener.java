/*
 * Wraps another AuthListener so that a finished authorization, whether complete, error or cancel,
 * first clears the current platform on the given AuthApi, then forwards the callback and drops the
 * wrapped listener. onStop is forwarded without clearing the platform or dropping the listener.
 */
package com.qihoo.socialize.tools;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;

import java.util.Map;

public class ProxyAuthListener implements AuthListener {

    private AuthListener mAuthListener;

    private AuthApi mAuthApi;

    public ProxyAuthListener(AuthApi authApi, AuthListener authListener) {
        this.mAuthApi = authApi;
        this.mAuthListener = authListener;
    }

    @Override
    public void onComplete(String platform, int status, Map<String, String> data) {
        clearPlatformInfo();

        if (mAuthListener != null) {
            mAuthListener.onComplete(platform, status, data);
        }
        // Releasing the reference makes forwarding one-shot: a second onComplete, onError or
        // onCancel still clears the platform but reaches no listener.
        mAuthListener = null;
    }

    @Override
    public void onError(String platform, int status, SocializeException e) {
        clearPlatformInfo();

        if (mAuthListener != null) {
            mAuthListener.onError(platform, status, e);
        }
        mAuthListener = null;
    }

    @Override
    public void onCancel(String platform, int status) {
        clearPlatformInfo();

        if (mAuthListener != null) {
            mAuthListener.onCancel(platform, status);
        }
        mAuthListener = null;
    }

    @Override
    public void onStop(String platform) {
        if (mAuthListener != null) {
            mAuthListener.onStop(platform);
        }
    }

    /**
     * Both the AuthApi and the wrapped listener may be null; each call checks for null before
     * using them.
     */
    private void clearPlatformInfo() {
        if (mAuthApi != null) {
            mAuthApi.clearCurrentPlatform();
        }
    }
}
