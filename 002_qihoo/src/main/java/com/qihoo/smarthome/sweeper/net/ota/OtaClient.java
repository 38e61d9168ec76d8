package com.qihoo.smarthome.sweeper.net.ota;

import com.qihoo.app.HttpClientHolder;
import com.qihoo.smarthome.sweeper.net.SslSocketFactoryWrapper;
import com.qihoo.smarthome.sweeper.net.interceptor.CommonInterceptor;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.w;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class OtaClient {

    /**
     * Returns the platform's default X509 trust manager, initialised from the system key store.
     * Throws if the platform offers none.
     */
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
     * Builds the OTA client. TLS uses the default trust manager wrapped in
     * SslSocketFactoryWrapper, plus CommonInterceptor and the shared HttpClientHolder config.
     */
    public static <T> T create(Class<T> service){
        SSLContext sslContext = null;

        X509TrustManager sslTrustManager = null;
        // Checked exceptions are only printed. If SSLContext.getInstance fails, sslContext stays
        // null and the getSocketFactory call below throws a NullPointerException.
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

        okhttp3.w.a builder =
                new okhttp3.w.a()
                        .a(sslSocketFactory,sslTrustManager)
                        .a(CommonInterceptor.getInstance())
                        .a(HttpClientHolder.getConfig());
        if (HttpClientHolder.isEnabled()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            logging.a(HttpLoggingInterceptor.Level.BODY);
            builder.b(logging);
            builder.a(logging);
        }
        w okHttpClient = builder.a();

        // A new Retrofit instance is built on every call; nothing is cached here.
        m retrofit = new m.a()
                .a(okHttpClient)
                .a(g.a())
                .a(retrofit2.a.a.a.a())
                .a("https://ota.sweeper.example/")
                .a();
        return (T)retrofit.a(service);
    }
}
