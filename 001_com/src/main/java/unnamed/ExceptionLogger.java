/*
 * Static entry point taking a throwable; its body only queries AdLogger.isDebugEnabled.
 */
package unnamed;

public class ExceptionLogger {
    public static void logException(Throwable e) {
        AdLogger.isDebugEnabled();
    }
}
