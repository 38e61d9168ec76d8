/*
 * Receiver for tagged messages that DnsLogger forwards; install one with DnsLogger.setSink.
 */
package app.dns;

public interface LogSink {
    void info(String tag, String message);

    void debug(String tag, String message);
}
