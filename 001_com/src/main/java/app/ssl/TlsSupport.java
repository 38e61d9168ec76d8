/*
 * Builds SSL socket factories limited to TLSv1.1 and TLSv1.2 around a given X509TrustManager, and
 * supplies a trust manager that forwards checks to the platform default one. createSocketFactory()
 * initialises a TLS SSLContext with that trust manager, no key managers and the default random
 * source, then wraps its factory in TlsSocketFactory. defaultTrustManager() loads the platform's
 * default trust managers and runs once for each DelegatingTrustManager created.
 */
package app.ssl;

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

public class TlsSupport {

    public static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (KeyManagementException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return new TlsSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Server chains are checked by the platform default manager. Client checks are skipped while
     * clientCheckEnabled is false, which is its initial value.
     */
    public static class DelegatingTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager = defaultTrustManager();
        private boolean clientCheckEnabled = false;

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (clientCheckEnabled) {
                defaultTrustManager.checkClientTrusted(x509Certificates, s);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            defaultTrustManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Requires exactly one X509TrustManager; any other result throws IllegalStateException
            // instead of picking one.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }
}
