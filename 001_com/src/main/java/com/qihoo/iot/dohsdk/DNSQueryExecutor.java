/*
 * Resolves one host name to IPv4 addresses, trying DNS-over-HTTPS first and falling back to the
 * system resolver. query consults DNSCache first. Otherwise getDohInfo builds a list of candidate
 * servers (the resolved addresses of DOH.DOH_HOST, then the configured IPs) and asks each in turn
 * through requestDohServer, until DNSParser returns a result with Status 0, which query then
 * stores in DNSCache. Each request is sent to a server by IP, while the Host header and the
 * certificate name check use DOH.DOH_HOST. The fields are read on every call, so the setters
 * affect later queries.
 */
package com.qihoo.iot.dohsdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.iot.dohsdk.cache.DNSCache;
import app.dns2.Answer;
import com.qihoo.iot.dohsdk.entity.DNSResult;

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

public class DNSQueryExecutor {

    public static final String TAG = "DNSQueryExecutor";
    private String host;
    private String userSource = "360sweeper";
    private String userIdentity = "";
    /**
     * Fallback DoH servers, tried in this order after the resolved addresses of DOH.DOH_HOST. The
     * setter stores the caller's array reference as is.
     */
    private String[] dohServerIpList = {"203.0.113.1", "203.0.113.2"};
    /**
     * Per-connection limits in milliseconds. For example, if both fallback IPs are unreachable and
     * nothing was resolved, a query can spend up to 2 × 2000 ms in connect waits before it falls
     * back to the local resolver.
     */
    private int connectTimeout = 2000;
    private int readTimeout = 5000;
    /**
     * When this is false, query skips the DNSCache lookup but still writes valid network results
     * into the cache.
     */
    private boolean enableDnsCache = true;

    /**
     * Each executor is bound to one host name for all of its queries.
     */
    public DNSQueryExecutor(String host) {
        this.host = host;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String[] getDohServerIpList() {
        return dohServerIpList;
    }

    public void setDohServerIpList(String[] dohServerIpList) {
        this.dohServerIpList = dohServerIpList;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isEnableDnsCache() {
        return enableDnsCache;
    }

    public void setEnableDnsCache(boolean enableDnsCache) {
        this.enableDnsCache = enableDnsCache;
    }

    /**
     * Holds the instance lock for the whole call, network round trips included, so concurrent
     * queries on one executor run one at a time. If the result is invalid or has no answers, the
     * system resolver is used with a 2000 ms limit.
     */
    public List<InetAddress> query() {
        synchronized (this) {

            DNSResult dnsResultInfo = null;
            if (enableDnsCache) {
                dnsResultInfo = DNSCache.getInstance().lookup(host);
            }
            if (dnsResultInfo == null) {
                dnsResultInfo = getDohInfo(host);
                // Only Status 0 results are cached, so an error response is asked again on the
                // next query.
                if (isValidDnsResult(dnsResultInfo)) {
                    DNSCache.getInstance().update(host, dnsResultInfo);
                }
                LogUtils.e(TAG, "query -> " + host + " from network dnsResult=" + dnsResultInfo);
            } else {
                LogUtils.e(TAG, "query -> " + host + " from cache dnsResult=" + dnsResultInfo);
            }

            List<InetAddress> inetAddressList = new ArrayList<InetAddress>();
            List<Answer> answerList;
            // 可以通过doh解析域名
            if (isValidDnsResult(dnsResultInfo)
                    && (answerList = dnsResultInfo.getAnswerList()) != null
                    && answerList.size() > 0) {
                // 通过doh得到请求域名的IP地址集合
                for (Answer answer : answerList) {
                    // Only type 1 (A) records are kept, and CNAME or other records are skipped. A
                    // valid response that holds only non-A records therefore returns an empty list
                    // without trying the local resolver. A record whose data cannot be resolved is
                    // logged and dropped.
                    if (answer.getType() == 1) {
                        try {
                            InetAddress inetAddress = InetAddress.getByName(answer.getData());
                            inetAddressList.add(inetAddress);
                        } catch (UnknownHostException e) {
                            LogUtils.e(TAG, "query -> " + host + ", e=" + e);
                            e.printStackTrace();
                        }
                    }
                }
                LogUtils.e(TAG, "query -> " + host + " use doh dns inetAddressList=" + inetAddressList);
            } else {
                // DNSLocal returns an empty array on timeout or failure, which makes the returned
                // list empty.
                inetAddressList.addAll(Arrays.asList(DNSLocal.getAllByName(host, 2000)));
                LogUtils.e(TAG, "query -> " + host + " use local dns inetAddressList=" + inetAddressList);
            }

            return inetAddressList;
        }
    }

    /**
     * The query asks for type 1 and class 1, which are A records of class IN. The host name is
     * appended as given, with no encoding.
     */
    private String getDohServerUrl(String serverIp, String hostName) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://")
                .append(serverIp)
                .append("/query")
                .append("?")
                .append("name=")
                .append(hostName)
                .append("&")
                .append("type=1")
                .append("&")
                .append("class=1");
        return builder.toString();
    }

    /**
     * The resolved addresses of DOH.DOH_HOST (1000 ms limit, cached by DNSLocal) come first, then
     * the configured IPs. Duplicates are kept, so an IP found in both lists is tried twice. The
     * first Status 0 result is returned at once. Otherwise the last parsed result is returned,
     * which may be null or carry a non-zero Status. A server that answers with an empty body
     * leaves the previous value in place.
     */
    public DNSResult getDohInfo(String hostName) {
        LogUtils.i(TAG, "getDohInfo(hostName=" + hostName + ")");

        List<String> ipList = new ArrayList<String>();
        InetAddress[] inetAddresses = DNSLocal.getAllByName(DOH.DOH_HOST, 1000);
        if (inetAddresses != null && inetAddresses.length > 0) {
            for (InetAddress inetAddress : inetAddresses) {
                ipList.add(inetAddress.getHostAddress());
            }
        }
        ipList.addAll(Arrays.asList(dohServerIpList));
        LogUtils.e(TAG, "getDohInfo -> ipList=" + ipList);

        int i = 0;
        DNSResult dnsResult = null;
        for (String ip : ipList) {
            String url = getDohServerUrl(ip, hostName);
            String json = requestDohServer(url);
            LogUtils.e(TAG, "getDohInfo -> (" + (i++) + ") " + ip + " => " + hostName + ", json=" + json);
            if (!TextUtils.isEmpty(json)) {
                dnsResult = DNSParser.getDNSResultInfo(json);
                if (isValidDnsResult(dnsResult)) {
                    return dnsResult;
                }
            }
        }
        return dnsResult;
    }

    /**
     * A result is valid when it is parsed and has Status 0, the DNS NOERROR code. The answer count
     * is not checked here, but DNSParser already returns null when there are no answers.
     */
    private boolean isValidDnsResult(DNSResult dnsResult) {
        return dnsResult != null && dnsResult.getStatus() == 0;
    }

    /**
     * 通过request的形式请求URL
     */
    public String requestDohServer(String dohServerUrl) {
        // Returns the body for HTTP 200, and an empty string for any other status or for any
        // Exception, including connect and read timeouts.
        LogUtils.i(TAG, "requestDohServer(dohServerUrl=" + dohServerUrl + ")");
        String result = "";
        try {
            long costTime = SystemClock.elapsedRealtime();
            // This installs a TLS factory, backed by the platform default trust store, as the
            // process-wide default for every HttpsURLConnection, not just this one, and it is
            // rebuilt on each request.
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new SystemDefaultTrustManager()}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            final String realHost = DOH.DOH_HOST;
            URL url = new URL(dohServerUrl);
            // The cast to HttpsURLConnection below depends on the URL being https, which
            // getDohServerUrl always produces.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setRequestProperty("Host", realHost);//url中使用ip，host需要填入域名
            urlConnection.setRequestProperty("Accept", "application/dns-json");
            urlConnection.setRequestProperty("user-source", userSource);
            urlConnection.setRequestProperty("user-identity", userIdentity);
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
                // The certificate is checked against DOH.DOH_HOST rather than the IP in the URL,
                // because the server is reached by IP. The ip argument is only logged.
                @Override
                public boolean verify(String ip, SSLSession sslSession) {
                    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    boolean result = hostnameVerifier.verify(realHost, sslSession);
                    LogUtils.e(TAG, "requestDohServer -> HostnameVerifier result = " + result
                            + ", realHost=" + realHost + ", ip=" + ip);
                    return result;
                }
            });
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                result = is2String(inputStream);
            }
            // The cost covers connect, request and body read. It uses the monotonic elapsed clock,
            // so wall-clock changes do not skew it.
            costTime = SystemClock.elapsedRealtime() - costTime;
            LogUtils.e(TAG, "requestDohServer -> request cost time: " + costTime + "ms"
                    + ", url=" + dohServerUrl);

        } catch (Exception e) {
            LogUtils.e(TAG, "requestDohServer -> e=" + e);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads the whole stream as UTF-8 in chunks of 4096 chars until end of stream. The stream is
     * not closed here.
     */
    public static String is2String(InputStream is) throws IOException {
        StringBuffer out = new StringBuffer();
        InputStreamReader in = new InputStreamReader(is, "UTF-8");
        char[] b = new char[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

    /**
     * Returns the system's default X509 trust manager.
     */
    private static X509TrustManager systemDefaultTrustManager() {
        // A null KeyStore loads the platform's default CA certificates. Anything other than
        // exactly one X509TrustManager raises IllegalStateException. An algorithm error becomes
        // AssertionError, an Error that escapes requestDohServer's catch of Exception.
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
     * Passes client and server chain checks to the platform default trust manager and logs each
     * call. getAcceptedIssuers reports no issuers.
     */
    public static class SystemDefaultTrustManager implements X509TrustManager {

        private X509TrustManager defaultTrustManager;

        public SystemDefaultTrustManager() {
            // A new default trust manager is built for each instance, so every request reloads the
            // default trust store.
            this.defaultTrustManager = systemDefaultTrustManager();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            LogUtils.i(TAG, "checkClientTrusted(chain=" + chain + ", authType=" + authType + ")");
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            LogUtils.i(TAG, "checkServerTrusted(chain=" + chain + ", authType=" + authType + ")");
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            LogUtils.i(TAG, "getAcceptedIssuers()");
            return new X509Certificate[0];
        }
    }
}
