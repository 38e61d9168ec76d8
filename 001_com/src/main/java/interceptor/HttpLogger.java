package interceptor;

import lannonex.LannoNexLogger;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes OkHttp's request log to the network-configuration log.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LannoNexLogger.debug(message);
    }
}
