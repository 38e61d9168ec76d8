/*
 * Holds one Retrofit instance, set up for RxJava2 calls and Gson bodies on OKHttpClientHelper's
 * main client. The holder's public, mutable Instance is created on first access and replaced by
 * rebuildInstance, which rereads the current client and base URL.
 */
package com.qihoo.smarthome.app.util.net;

import com.qihoo.smarthome.app.constant.Urls;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    public static class RetrofitHelperHolder {
        public static RetrofitHelper Instance = new RetrofitHelper();
    }

    private Retrofit mRxRetrofit;//rx模式的retrofit

    private RetrofitHelper() {
        mRxRetrofit = buildRxRetrofit();
    }

    public Retrofit getRxRetrofit() {
        return mRxRetrofit;
    }

    private Retrofit buildRxRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("smarthome.app.url", String.format("https://%s/", Urls.APP_MAIN_HOST)))
                .client(OKHttpClientHelper.sOkHttpClientInstance)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static void rebuildInstance() {
        RetrofitHelperHolder.Instance = new RetrofitHelper();
    }
}
