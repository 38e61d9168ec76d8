package com.qihoo.smarthome.sweeper.net.http;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's common request parameters (app version, channel id, mobile country code,
 * language and a timestamp) to every request of the cloud API client. SweeperApplication sets the
 * values once at start; CleanClient adds the shared instance to its client.
 */
public class SignInterceptor implements Interceptor {
    private static SignInterceptor instance;

    private String appVersion = "";
    private String channelId = "";
    private String mcc = "";

    public static SignInterceptor getInstance() {
        if (instance == null) {
            instance = new SignInterceptor();
        }
        return instance;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder()
                .setQueryParameter("ver", appVersion == null ? "" : appVersion)
                .setQueryParameter("channel_id", channelId == null ? "" : channelId)
                .setQueryParameter("mcc", mcc == null ? "" : mcc)
                .setQueryParameter("lang", Locale.getDefault().getLanguage())
                .setQueryParameter("ts", String.valueOf(System.currentTimeMillis()))
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
