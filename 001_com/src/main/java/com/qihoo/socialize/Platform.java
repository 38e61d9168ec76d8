package com.qihoo.socialize;

/**
 * A third-party sign-in platform's settings.
 */
public interface Platform {
    boolean isConfigured();

    /** The platform's name; a platform that gives none is known only by its registered name. */
    default String getName() {
        return null;
    }
}
