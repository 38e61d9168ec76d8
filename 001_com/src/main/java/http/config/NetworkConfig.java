/*
 * Holds process-wide static network settings: an enabled flag, an OkHttp DNS resolver and a cookie
 * jar. A setter replaces the shared value for every later reader.
 */
package http.config;

import okhttp3.CookieJar;
import okhttp3.Dns;

public class NetworkConfig {

    private static boolean enabled;

    private static Dns dns;

    private static CookieJar cookieJar;

    public static Dns getDns() {
        // An unset resolver falls back to Dns.SYSTEM, while getCookieJar returns null when no jar
        // was set.
        return dns == null ? Dns.SYSTEM : dns;
    }

    public static CookieJar getCookieJar() {
        return cookieJar;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        NetworkConfig.enabled = enabled;
    }

    public static void setCookieJar(CookieJar cookieJar) {
        NetworkConfig.cookieJar = cookieJar;
    }

    public static void setDns(Dns dns) {
        NetworkConfig.dns = dns;
    }
}
