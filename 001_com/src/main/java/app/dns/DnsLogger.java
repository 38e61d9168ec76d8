/*
 * Static facade that forwards info and debug messages to a replaceable LogSink; setSink ignores
 * null, so a sink is always present.
 */
package app.dns;

public class DnsLogger {
    private static LogSink sink = new DefaultLogSink();

    public static void info(String tag, String message) {
        sink.info(tag, message);
    }

    public static void debug(String tag, String message) {
        sink.debug(tag, message);
    }

    public static void setSink(LogSink sink) {
        if (sink != null) {
            DnsLogger.sink = sink;
        }
    }
}
