package com.qihoo.smarthome.sweeper.net.clean;

import com.qihoo.app.HttpClientHolder;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.net.SslSocketFactoryWrapper;
import com.qihoo.smarthome.sweeper.net.interceptor.CleanInterceptor;
import com.qihoo.smarthome.sweeper.net.interceptor.CommonInterceptor;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.w;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class CleanClient {



    private static CleanApi cleanApi;

    /**
     * Lazily caches one CleanApi. The null check is unsynchronized, so racing first callers may
     * each create an instance.
     */
    public static CleanApi getCleanApi() {
        if (cleanApi == null) {
            cleanApi = create2(CleanApi.class);
        }

        return cleanApi;
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Builds the main API client with default-trust TLS, a 30 second timeout and a boolean builder
     * option set to true. CleanInterceptor is added before CommonInterceptor, and interceptors run
     * in the order they are added.
     */
    public static <T> T create2(Class<T> service) {
        Logger.error("create(service=" + service + ")");
        SSLContext sslContext = null;
        X509TrustManager sslTrustManager = null;
        // On any failure here, sslContext stays null and the wrapper creation below throws a
        // NullPointerException.
        try {
            sslTrustManager = defaultTrustManager();
            sslContext = SSLContext.getInstance("TLS");
            try {
                sslContext.init(null, new TrustManager[]{sslTrustManager}, null);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        SslSocketFactoryWrapper sslSocketFactory = new SslSocketFactoryWrapper(
                sslContext.getSocketFactory());
        w.a clientBuilder = new w.a()
                .a(sslSocketFactory,sslTrustManager)
                .a(30, TimeUnit.SECONDS)
                .a(true)
                .a(CleanInterceptor.getInstance())
                .a(CommonInterceptor.getInstance())
                .a(HttpClientHolder.getConfig());
        // Applies the shared client from HttpClientHolder only when one exists. It is applied
        // after the options above, so it may override them.
        if(HttpClientHolder.getClient() != null) {
            clientBuilder.a(HttpClientHolder.getClient());
        }

        // When logging is enabled, full bodies are logged at both the network and the application
        // layer, so each exchange may appear twice.
        if (HttpClientHolder.isEnabled()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.a(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.b(logging);
            clientBuilder.a(logging);
        }
        w okHttpClient = clientBuilder.a();



        // Responses are adapted with the RxJava2 call adapter and converted with the converter
        // factory. Relative paths in CleanApi resolve against this base URL.
        m retrofit = new m.a()
                .a(okHttpClient)
                .a(g.a())
                .a(retrofit2.a.a.a.a())
                .a("https://api.sweeper.example/")
                .a();
            return (T) retrofit.a(service);

    }




}
