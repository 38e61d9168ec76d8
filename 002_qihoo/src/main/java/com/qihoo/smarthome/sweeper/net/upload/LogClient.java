/*
 * Builds Retrofit proxies against baseUrl over a bare OkHttp client with a 30-second connect
 * timeout and optional body logging. It has none of the TLS, interceptor or DNS setup the other
 * clients use. getLogApi caches one FileUploadApi proxy, built on its first call.
 */
package com.qihoo.smarthome.sweeper.net.upload;

import java.util.concurrent.TimeUnit;

import com.qihoo.app.HttpClientHolder;
import com.qihoo.common.util.Logger;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LogClient {

    /**
     * Public and mutable, but read only inside create. Once getLogApi has cached its proxy,
     * changing baseUrl affects only later create calls.
     */
    public static String baseUrl = System.getProperty("sweeper.log.url", "http://log.sweeper.example/");



    private static FileUploadApi logApi;


    public static <T> T create(Class<T> service) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        if (HttpClientHolder.isEnabled()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);
            builder.addInterceptor(logging);
        }

        OkHttpClient okHttpClient = builder.build();
        retrofit2.Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl(baseUrl).build();
        return retrofit.create(service);

    }

    public static FileUploadApi getLogApi() {
        Logger.error("sLogApi=" + logApi);
        if (logApi == null) {
            // Built only when the cache is empty. Later calls return this proxy even if baseUrl
            // has changed since.
            logApi = create(FileUploadApi.class);
        }
        return logApi;
    }



}
