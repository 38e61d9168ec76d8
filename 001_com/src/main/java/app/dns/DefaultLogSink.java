package app.dns;

import android.util.Log;

/**
 * The sink DnsLogger writes to until DohResolver.setLogSink hands it another: the platform log.
 */
class DefaultLogSink implements LogSink {
    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
