/*
 * Builds Retrofit proxies for the sweeper API and keeps one shared CleanApi proxy. getCleanApi
 * creates that proxy on first use through create. create sets up TLS from the platform's default
 * trust store, adds SignInterceptor and CommonErrorInterceptor, and takes DNS, cookies and logging
 * from HttpClientHolder. It reads the base URL from the sweeper.api.url system property. Every
 * create call builds a fresh OkHttpClient, so only the cached CleanApi reuses one client.
 */
package com.qihoo.smarthome.sweeper.net.clean;

import com.qihoo.app.HttpClientHolder;
import com.qihoo.common.util.Logger;
import app.ssl.TlsSocketFactory;
import com.qihoo.smarthome.sweeper.net.http.SignInterceptor;
import com.qihoo.smarthome.sweeper.net.interceptor.CommonErrorInterceptor;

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
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CleanClient {



    /**
     * Null until the first getCleanApi call, then the same proxy is returned for the rest of the
     * process.
     */
    private static CleanApi cleanApi;

    public static CleanApi getCleanApi() {
        if (cleanApi == null) {
            cleanApi = create(CleanApi.class);
        }

        return cleanApi;
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory fall back to the platform's default trusted
        // certificate authorities.
        factory.init((KeyStore) null);
        // The first X509TrustManager found is returned, because OkHttp's sslSocketFactory overload
        // below takes that type.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // This unchecked exception is not among those create catches, so it propagates out to the
        // caller.
        throw new IllegalStateException("No X509TrustManager available");
    }

    public static <T> T create(Class<T> service) {
        // Logs each proxy creation at error level, naming the service class.
        Logger.error("create(service=" + service + ")");
        SSLContext sslContext = null;
        X509TrustManager sslTrustManager = null;
        try {
            sslTrustManager = defaultTrustManager();
            sslContext = SSLContext.getInstance("TLS");
            try {
                // The same trust manager goes into the SSLContext and into OkHttp below, so both
                // check certificates against the same authorities.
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
        // Application interceptors run in the order they are added. SignInterceptor therefore sees
        // each request before CommonErrorInterceptor, and CommonErrorInterceptor sees each
        // response first on the way back.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory,sslTrustManager)
                .connectTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(SignInterceptor.getInstance())
                .addInterceptor(CommonErrorInterceptor.getInstance())
                .dns(HttpClientHolder.getConfig());
        // Without a holder client, OkHttp keeps its default jar, which stores no cookies.
        if(HttpClientHolder.getClient() != null) {
            clientBuilder.cookieJar(HttpClientHolder.getClient());
        }

        // Logging is attached both as an application and as a network interceptor. Each call is
        // therefore logged twice: once as the app issued it and once as sent on the wire, with
        // OkHttp's added headers.
        if (HttpClientHolder.isEnabled()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addNetworkInterceptor(logging);
            clientBuilder.addInterceptor(logging);
        }
        OkHttpClient okHttpClient = clientBuilder.build();



        // The system property is read on every create call. Retrofit requires the base URL to end
        // in a slash, and the slash-less paths in CleanApi are appended to it.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("sweeper.api.url", "https://api.sweeper.example/"))
                .build();
            return retrofit.create(service);

    }




}
