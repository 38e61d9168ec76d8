/*
 * Static entry point that resolves a host name through DoH, keeping one DohQueryExecutor per host
 * name in clientCache. Each resolve call copies the current static settings into that executor
 * under the map lock. Later changes such as setUserIdentity therefore reach existing executors on
 * their next lookup. The lookup itself runs outside the lock, so different hosts can resolve in
 * parallel.
 */
package app.dns;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DohResolver {


    private static String userSource = "YOUR_USER_SOURCE";

    private static String userIdentity = "";

    /** The setting sweeper.doh.ips (comma-separated) points these elsewhere: at this machine in runs and tests. */
    private static String[] dohServerIps = System.getProperty("sweeper.doh.ips", "203.0.113.1,203.0.113.2").split(",");

    /**
     * Public so that DohQueryExecutor can send it as the Host header, check certificates against
     * it and resolve it locally.
     */
    public static String dohHost = "doh.service.example";

    private static int connectTimeout = 2000;

    private static int readTimeout = 5000;

    private static boolean useCache = true;

    /**
     * An entry is added for each distinct host name, and none are removed here.
     */
    private static final Map<String, DohQueryExecutor> clientCache = new HashMap<>();

    public static List<InetAddress> resolve(String hostName) {
        DnsLogger.debug("DOH", "getAllByName(host=" + hostName + ")");
        DohQueryExecutor dohQueryExecutor = null;
        synchronized (clientCache) {
            dohQueryExecutor = clientCache.get(hostName);
            if (dohQueryExecutor == null) {
                dohQueryExecutor = new DohQueryExecutor(hostName);
                clientCache.put(hostName, dohQueryExecutor);
            }
            dohQueryExecutor.setConnectTimeout(connectTimeout);
            dohQueryExecutor.setReadTimeout(readTimeout);
            dohQueryExecutor.setDohServerIps(dohServerIps);
            dohQueryExecutor.setUserSource(userSource);
            dohQueryExecutor.setUserIdentity(userIdentity);
            dohQueryExecutor.setUseCache(useCache);
        }
        return dohQueryExecutor.getInetAddresses();
    }

    public static void setLogSink(LogSink logSink) {
        DnsLogger.setSink(logSink);
    }

    public static void setUserIdentity(String uri) {
        userIdentity = uri;
    }
}
