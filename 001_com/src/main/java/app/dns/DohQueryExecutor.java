/*
 * Resolves one host name to IPv4 addresses through a DNS-over-HTTPS JSON service, with a cache and
 * local DNS as fallbacks. getInetAddresses first checks DnsCache and otherwise calls queryDoh.
 * queryDoh walks a list of server IPs and sends each an HTTPS GET through requestDohServer until
 * DnsResultParser yields a status-0 result, and only such results are stored in the cache.
 * A-record answers become InetAddress objects; when none come out, LocalDnsResolver resolves the
 * host instead. The connection settings are plain fields that DohResolver overwrites before each
 * lookup.
 */
package app.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.dns.cache.DnsCache;
import app.dns2.Answer;
import app.dns2.DnsResult;

/**
 * 通过DOH服务查询域名
 */
public class DohQueryExecutor {

    /**
     * These values are sent as request headers on every DoH call; the timeouts are in milliseconds
     * and are passed to HttpURLConnection.
     */
    private String userSource = "YOUR_USER_SOURCE";
    private String userIdentity = "";
    private String[] dohServerIps = {"203.0.113.1", "203.0.113.2"};
    private int connectTimeout = 2000;
    private int readTimeout = 5000;
    private boolean useCache = true;
    /**
     * The host that getInetAddresses resolves; queryDoh takes its own argument instead.
     */
    private String hostName;

    public DohQueryExecutor(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Decodes the stream as UTF-8 in chunks of up to 4096 chars until read returns -1, joining the
     * pieces.
     */
    public static String readStream(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        char[] cbuf = new char[1024 * 4];
        int n;
        while ((n = isr.read(cbuf)) != -1) {
            sb.append(new String(cbuf, 0, n));
        }
        return sb.toString();
    }

    /**
     * Returns the platform's default X509 trust manager.
     */
    private static X509TrustManager defaultTrustManager() {
        // A null KeyStore makes the factory use the platform's default trust store. Any result
        // other than exactly one X509TrustManager is rejected with IllegalStateException, and
        // checked security exceptions are rethrown as AssertionError.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];

        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 通过doh服务获取dns解析结果
     *
     * @param hostName 域名
     * @return 返回dns解析结果
     */
    public DnsResult queryDoh(String hostName) {
        DnsLogger.debug("DNSQueryExecutor", "getDohInfo(hostName=" + hostName + ")");
        DnsResult result = null;
        List<String> ipList = new ArrayList<>();
        // Addresses of the DoH host from local DNS, limited to 1000 ms, come first, followed by
        // the configured IPs. A failed or timed-out lookup yields an empty array, which leaves
        // only the configured IPs.
        InetAddress[] addresses = LocalDnsResolver.resolve(DohResolver.dohHost, 1000);
        if (addresses != null && addresses.length > 0) {
            for (InetAddress addr : addresses) {
                ipList.add(addr.getHostAddress());
            }
        }
        ipList.addAll(Arrays.asList(this.dohServerIps));
        DnsLogger.info("DNSQueryExecutor", "getDohInfo -> ipList=" + ipList);
        int count = 0;
        // Servers are tried in list order. An empty body skips to the next server without clearing
        // result, and a non-zero status keeps the loop going. The return value is therefore the
        // last parsed result: null if every body was empty or unparsable, or a failing status such
        // as 3 when no server answered with 0.
        for (String ip : ipList) {
            String url = buildDohUrl(ip, hostName);
            String json = requestDohServer(url);
            DnsLogger.info("DNSQueryExecutor", "getDohInfo -> (" + (count++) + ") " + ip + " => " + hostName + ", json=" + json);
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            result = DnsResultParser.parse(json);
            if (isSuccessful(result)) {
                break;
            }
        }
        return result;
    }

    /**
     * Synchronized per instance, so concurrent calls on one executor run one at a time;
     * DohResolver shares one executor per host name.
     */
    public synchronized List<InetAddress> getInetAddresses() {
        DnsResult dnsResult = null;
        if (useCache) {
            dnsResult = DnsCache.getInstance().lookup(this.hostName);
        }
        if (dnsResult == null) {
            dnsResult = queryDoh(this.hostName);
            // Only status-0 results reach the cache, so a failed query is retried over the network
            // on the next call.
            if (isSuccessful(dnsResult)) {
                DnsCache.getInstance().update(this.hostName, dnsResult);
            }
            DnsLogger.info("DNSQueryExecutor", "query -> " + this.hostName + " from network dnsResult=" + dnsResult);
        } else {
            DnsLogger.info("DNSQueryExecutor", "query -> " + this.hostName + " from cache dnsResult=" + dnsResult);
        }

        List<InetAddress> inetAddressList = new ArrayList<>();
        // Falls back to local DNS, limited to 2000 ms, when the DoH result is missing, non-zero or
        // has no answers.
        if (!isSuccessful(dnsResult) || dnsResult.getAnswers() == null || dnsResult.getAnswers().size() <= 0) {
            inetAddressList.addAll(Arrays.asList(LocalDnsResolver.resolve(this.hostName, 2000)));
            DnsLogger.info("DNSQueryExecutor", "query -> " + this.hostName + " use local dns inetAddressList=" + inetAddressList);
        } else {
            for (Answer answer : dnsResult.getAnswers()) {
                // Type 1 is the DNS A record, so other types such as CNAME are skipped. getByName
                // on a literal IPv4 string parses it without a lookup.
                if (answer.getType() == 1) {
                    try {
                        InetAddress inetAddress = InetAddress.getByName(answer.getData());
                        inetAddressList.add(inetAddress);
                    } catch (UnknownHostException e) {
                        DnsLogger.info("DNSQueryExecutor", "query -> " + this.hostName + ", e=" + e);
                    }
                }
            }
            DnsLogger.info("DNSQueryExecutor", "query -> " + this.hostName + " use doh dns inetAddressList=" + inetAddressList);
        }

        // Covers a successful DoH answer that held no usable A records; if local DNS also fails,
        // the returned list is empty.
        if (inetAddressList.size() == 0) {
            inetAddressList.addAll(Arrays.asList(LocalDnsResolver.resolve(this.hostName, 2000)));
        }
        return inetAddressList;
    }

    /**
     * Returns the response body for HTTP 200, and an empty string for any other code or any
     * exception, which queryDoh treats as a failed server.
     */
    public String requestDohServer(String dohServerUrl) {
        DnsLogger.debug("DNSQueryExecutor", "requestDohServer(dohServerUrl=" + dohServerUrl + ")");
        final String dohHost = DohResolver.dohHost;
        String body = "";
        try {
            long beginTimeMs = SystemClock.elapsedRealtime();
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{new LoggingTrustManager()}, new SecureRandom());
            // This replaces the process-wide default SSL socket factory for every later
            // HttpsURLConnection, not only this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            URL url = new URL(dohServerUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(this.connectTimeout);
            conn.setReadTimeout(readTimeout);
            // The URL holds a bare IP, so the Host header names the DoH host instead.
            conn.setRequestProperty("Host", dohHost);
            conn.setRequestProperty("Accept", "application/dns-json");
            conn.setRequestProperty("user-source", this.userSource);
            conn.setRequestProperty("user-identity", this.userIdentity);
            // The connection goes to an IP address, so the certificate is checked against the DoH host name
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    boolean ret = hv.verify(dohHost, sslSession);
                    DnsLogger.info("DNSQueryExecutor", "requestDohServer -> HostnameVerifier result = " + ret + ", realHost=" +
                            dohHost + ", ip=" + s);
                    return ret;
                }
            });
            conn.connect();
            int code = conn.getResponseCode();
            DnsLogger.info("DNSQueryExecutor", "requestDohServer -> response code=" + code + ", url=" + dohServerUrl);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                body = readStream(is);
            }
            // elapsedRealtime is monotonic, so changes to the wall clock do not affect the logged
            // cost.
            long endTimeMs = SystemClock.elapsedRealtime();
            DnsLogger.info("DNSQueryExecutor", "requestDohServer -> request cost time: " + (endTimeMs - beginTimeMs) + "ms, url=" + dohServerUrl);
        } catch (Exception e) {
            DnsLogger.info("DNSQueryExecutor", "requestDohServer -> e=" + e);
        }
        return body;
    }

    private String buildDohUrl(String ip, String hostname) {
        return "https://" + ip + "/query?name=" + hostname + "&type=1&class=1";
    }

    /**
     * DNS status 0 is NOERROR; every other status, and null, counts as failure.
     */
    private boolean isSuccessful(DnsResult dnsResult) {
        return (dnsResult != null && dnsResult.getStatus() == 0);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setDohServerIps(String[] dohServerIps) {
        this.dohServerIps = dohServerIps;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    /**
     * Wraps the platform trust manager, logging each check before passing the decision to it.
     */
    public static class LoggingTrustManager implements X509TrustManager {

        private X509TrustManager defaultManager;

        public LoggingTrustManager() {
            this.defaultManager = defaultTrustManager();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            DnsLogger.debug("DNSQueryExecutor", "checkClientTrusted(chain=" + chain + ", authType=" + authType + ")");
            defaultManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            DnsLogger.debug("DNSQueryExecutor", "checkServerTrusted(chain=" + chain + ", authType=" + authType + ")");
            defaultManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            DnsLogger.debug("DNSQueryExecutor", "getAcceptedIssuers()");
            return new X509Certificate[]{};
        }
    }
}
