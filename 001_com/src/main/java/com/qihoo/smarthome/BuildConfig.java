package com.qihoo.smarthome;

/**
 * Build settings of the app (the build writes this class): a release build.
 */
public final class BuildConfig {
    public static final boolean isDebug = false;
}
