/*
 * Passes the stored Application to SdkCore; throws if none stored yet.
 */
package bootstrap;

public class SdkBootstrap {
    public static void init() {
        SdkCore.reportInfo(AppContextHolder.getApplication());
    }
}
