/*
 * Holds a hostname verifier that accepts a fixed set of host names outright. Any other name falls
 * back to the platform's default HTTPS verification against the session certificate.
 */
package com.qihoo360.ld.sdk.util;

import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class CertificatePinning {
    static final class PinningHostnameVerifier implements HostnameVerifier {
        private final Set<String> allowedHosts;

        private PinningHostnameVerifier(Set<String> allowedHosts) {
            this.allowedHosts = allowedHosts;
        }

        // Accepts the configured hosts; any other host name must match the server certificate.
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (hostname == null) {
                return false;
            }
            // A null set means no exemptions, so every host goes to the default verifier.
            if (allowedHosts != null) {
                for (String host : allowedHosts) {
                    // The comparison ignores case, so "API.Host" matches a pinned "api.host".
                    if (hostname.equalsIgnoreCase(host)) {
                        return true;
                    }
                }
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
