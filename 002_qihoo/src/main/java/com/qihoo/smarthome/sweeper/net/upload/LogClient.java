package com.qihoo.smarthome.sweeper.net.upload;

import java.util.concurrent.TimeUnit;

import com.qihoo.app.HttpClientHolder;
import com.qihoo.common.util.Logger;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.w;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class LogClient {

    /**
     * Public and mutable. create reads it each time it builds a client, so a change only affects
     * clients built afterwards.
     */
    public static String baseUrl = "http://log.sweeper.example/";



    private static FileUploadApi logApi;


    /**
     * Builds a plain Retrofit client with a 30 second timeout, with no custom SSL setup and no
     * common interceptors.
     */
    public static <T> T create(Class<T> service) {
        okhttp3.w.a builder = new okhttp3.w.a();
        builder.a(30, TimeUnit.SECONDS);
        // When logging is enabled, the same body-level logger is added both as a network and as an
        // application interceptor.
        if (HttpClientHolder.isEnabled()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.a(HttpLoggingInterceptor.Level.BODY);
            builder.b(logging);
            builder.a(logging);
        }

        w okHttpClient = builder.a();
        retrofit2.m retrofit = new m.a().a(okHttpClient).a(g.a()).a(retrofit2.a.a.a.a()).a(baseUrl).a();
        return (T) retrofit.a(service);

    }

    /**
     * Lazily caches one FileUploadApi. The check is not synchronized, so concurrent first calls
     * may each build a client.
     */
    public static FileUploadApi getLogApi() {
        Logger.error("sLogApi=" + logApi);
        if (logApi == null) {
            logApi = create(FileUploadApi.class);
        }
        return logApi;
    }



}
