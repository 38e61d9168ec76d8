package com.qihoo.socialize;

import java.util.Map;

/**
 * Hears the result of a third-party sign-in: the platform name, a status (1 done, 2 cancelled,
 * 3 failed) and the platform's answer.
 */
public interface AuthListener {
    void onComplete(String platform, int status, Map<String, String> data);

    void onError(String platform, int status, SocializeException e);

    void onCancel(String platform, int status);

    /** The sign-in screen was left; a final result may still follow. */
    default void onStop(String platform) {
    }
}
