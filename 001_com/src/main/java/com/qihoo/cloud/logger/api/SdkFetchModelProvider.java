package com.qihoo.cloud.logger.api;

/**
 * Hands out the cloud log service's request model.
 */
public class SdkFetchModelProvider {
    private static final ISdkFetchModel INSTANCE = new SdkFetchModel();

    public static ISdkFetchModel get() {
        return INSTANCE;
    }
}
