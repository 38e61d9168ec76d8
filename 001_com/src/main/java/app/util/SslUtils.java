/*
 * Builds TLS socket factories around a supplied trust manager, and provides a trust manager that
 * checks server chains against the platform default trust store. createSocketFactory initializes a
 * TLS SSLContext, then wraps its factory in TlsSocketFactory, which limits the enabled protocols.
 * LenientTrustManager gets its delegate from getDefaultTrustManager when it is constructed.
 */
package app.util;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        String defaultProtocol = "TLS";
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance(defaultProtocol);
        } catch (NoSuchAlgorithmException e) {

        }
        try {
            // Null key managers mean no client certificate is offered; null randomness uses the
            // default source.
            ctx.init(null, new TrustManager[]{trustManager}, null);
        } catch (KeyManagementException e) {
        }
        SSLSocketFactory sslSocketFactory = ctx.getSocketFactory();
        return new TlsSocketFactory(sslSocketFactory);
    }

    private static X509TrustManager getDefaultTrustManager() {
        try {
            // A null KeyStore makes the factory load the system default trust anchors. Anything
            // other than exactly one X509TrustManager is rejected, and security exceptions surface
            // as AssertionError.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final TrustManager[] managers = factory.getTrustManagers();
            if (managers.length != 1 || !(managers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(managers));
            }

            return (X509TrustManager) managers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    public static class LenientTrustManager implements X509TrustManager {
        private X509TrustManager defaultManager = getDefaultTrustManager();
        /**
         * checkClientTrusted consults the default manager only when this is true, and it starts
         * false.
         */
        private boolean checkClient = false;

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (checkClient)
                defaultManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Server chains always go to the platform default manager, which throws
            // CertificateException when a chain does not validate.
            defaultManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports an empty list of accepted issuers.
            return new X509Certificate[0];
        }
    }
}
