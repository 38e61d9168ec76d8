/*
 * Builds a Retrofit service proxy on demand. Each createService call assembles a fresh OkHttp
 * client with a 30-second read timeout and the DNS resolver from NetworkConfig, and adds
 * header-level logging only when NetworkConfig reports it enabled. It then wires Gson conversion
 * and RxJava2 call adapters against the shared static baseUrl.
 */
package app.network;

import http.config.NetworkConfig;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Read on each createService call, so reassigning it affects only services created afterwards.
     */
    public static String baseUrl = "https://service.example/";

    public static <T> T createService(Class<T> service){

        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).dns(NetworkConfig.getDns());

        if(NetworkConfig.isEnabled()){
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // set your desired log level
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            builder.addInterceptor(loggingInterceptor).addNetworkInterceptor(loggingInterceptor);
        }

        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();


        return retrofit.create(service);

    }
}
