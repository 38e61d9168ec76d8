/*
 * Builds a Retrofit implementation of any interface. Each call creates a fresh OkHttp client with
 * a 30-second read timeout and NetworkConfig's default DNS. It also adds the RxJava2 adapter so
 * methods can return Observable or Flowable.
 */
package com.qihoo.smarthome.sweeper.net.download;

import com.qihoo.network.NetworkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadService {
    /**
     * Read once at class load from the sweeper.config.url system property, with a default; it is
     * not final, so a later assignment affects subsequent create calls.
     */
    public static String BASE_URL = System.getProperty("sweeper.config.url", "https://sweeper-config.example/");
    public static final String HOST = "sweeper-config.example";

    public static <T> T create(Class<T> cls) {
        OkHttpClient.Builder readTimeout = new OkHttpClient.Builder().readTimeout(30L, TimeUnit.SECONDS);
        readTimeout.dns(NetworkConfig.getDefaultDns());
        if (NetworkConfig.isDebug()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // The same logger is an application and a network interceptor, so headers are logged
            // both as the app built them and as sent on the wire.
            readTimeout.addInterceptor(httpLoggingInterceptor).addNetworkInterceptor(httpLoggingInterceptor);
        }
        return new Retrofit.Builder().client(readTimeout.build()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(BASE_URL).build().create(cls);
    }
}
