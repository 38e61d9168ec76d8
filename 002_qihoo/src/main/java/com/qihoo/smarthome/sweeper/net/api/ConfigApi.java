package com.qihoo.smarthome.sweeper.net.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one client of the configuration file service (error texts, guides, device images,
 * app config), created on first use.
 */
public final class ConfigApi {
    private static com.qihoo.smarthome.sweeper.net.config.ConfigApi service;

    private ConfigApi() {
    }

    public static synchronized com.qihoo.smarthome.sweeper.net.config.ConfigApi getInstance() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .client(new OkHttpClient.Builder().build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(System.getProperty("sweeper.config.url", "https://config.sweeper.example/"))
                    .build()
                    .create(com.qihoo.smarthome.sweeper.net.config.ConfigApi.class);
        }
        return service;
    }
}
