package com.qihoo.cloud.logger.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the cloud log service.
 */
public class HttpClientProvider {
    public final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static class Holder {
        private static final HttpClientProvider INSTANCE = new HttpClientProvider();

        public static HttpClientProvider getInstance() {
            return INSTANCE;
        }
    }
}
