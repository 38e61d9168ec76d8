package utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client shared by the server-time requests.
 */
public class SocialLoginHelper {

    public static class HttpHolder {
        private static final HttpHolder INSTANCE = new HttpHolder();

        public final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        public static HttpHolder getInstance() {
            return INSTANCE;
        }
    }
}
