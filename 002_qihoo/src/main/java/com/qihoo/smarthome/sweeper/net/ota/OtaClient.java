/*
 * Builds Retrofit proxies for the update service with the same TLS setup as CleanClient: the
 * platform's default trust manager feeds both an SSLContext and OkHttp. Unlike CleanClient, it
 * adds only CommonErrorInterceptor and sets no cookie jar or connect timeout. It caches nothing,
 * so every create call yields a new client and proxy. The base URL comes from the sweeper.ota.url
 * system property.
 */
package com.qihoo.smarthome.sweeper.net.ota;

import com.qihoo.app.HttpClientHolder;
import app.ssl.TlsSocketFactory;
import com.qihoo.smarthome.sweeper.net.interceptor.CommonErrorInterceptor;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtaClient {

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore selects the platform's default trusted certificate authorities.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Not caught in create, so this exception reaches whoever asked for the proxy.
        throw new IllegalStateException("No X509TrustManager available");
    }

    public static <T> T create(Class<T> service){
        SSLContext sslContext = null;

        X509TrustManager sslTrustManager = null;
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
        TlsSocketFactory sslSocketFactory = new TlsSocketFactory(
                sslContext.getSocketFactory());

        // No connectTimeout is set here, so OkHttp's own default applies, unlike CleanClient's 30
        // seconds.
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder()
                        .sslSocketFactory(sslSocketFactory,sslTrustManager)
                        .addInterceptor(CommonErrorInterceptor.getInstance())
                        .dns(HttpClientHolder.getConfig());
        // Added at both interceptor levels, so each call is logged once as issued and once as sent
        // on the wire.
        if (HttpClientHolder.isEnabled()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);
            builder.addInterceptor(logging);
        }
        OkHttpClient okHttpClient = builder.build();

        // Retrofit requires this base URL to end in a slash. OtaApi's slash-less path is appended
        // to it.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("sweeper.ota.url", "https://ota.sweeper.example/"))
                .build();
        return retrofit.create(service);
    }
}
