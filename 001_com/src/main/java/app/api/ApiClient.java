/*
 * Builds Retrofit service proxies from one recipe and caches the ConfigApi proxy. Each service
 * gets an OkHttpClient with a TLS socket factory from TlsSupport built around a
 * DelegatingTrustManager, a 30-second read timeout and NetworkConfig's DNS. Retrofit adds Gson
 * conversion and RxJava2 call adapters against baseUrl. getConfigApi calls createService once and
 * keeps the ConfigApi proxy in a static field for later calls.
 */
package app.api;

import app.ssl.TlsSupport;
import app.sweeper.Logger;

import com.qihoo.network.NetworkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
	/**
	 * Read on every createService call, so changing it after getConfigApi has cached its proxy
	 * does not affect that proxy; Retrofit rejects a base URL whose path does not end in '/'.
	 */
	public static String baseUrl = System.getProperty("sweeper.config.url", "https://config.example/");
	private static ConfigApi sConfigApi;

	/**
	 * Each call builds its own OkHttpClient, so services made by separate calls do not share
	 * connections.
	 */
	public static <T> T createService(Class<T> service) {
		TlsSupport.DelegatingTrustManager trustManager = new TlsSupport.DelegatingTrustManager();
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.sslSocketFactory(TlsSupport.createSocketFactory(trustManager), trustManager)
				.readTimeout(30L, TimeUnit.SECONDS)
				.dns(NetworkConfig.getDefaultDns());
		// In debug mode the same interceptor is registered at both stages, so each exchange is
		// logged with full bodies once before and once after OkHttp's own processing.
		if (NetworkConfig.isDebug()) {
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			builder.addInterceptor(loggingInterceptor);
			builder.addNetworkInterceptor(loggingInterceptor);
		}
		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		Retrofit retrofit = retrofitBuilder.client(builder.build())
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(baseUrl).build();
		return retrofit.create(service);
	}

	public static ConfigApi getConfigApi() {
		// Logs the cached reference at error level on every call, before the lazy creation.
		Logger.error("sConfigApi="+sConfigApi);
		if (sConfigApi == null) {
			sConfigApi = ApiClient.createService(ConfigApi.class);
		}
		return sConfigApi;
	}
}
