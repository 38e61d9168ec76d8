package com.qihoo360.ld.sdk.util;

import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server chain only if the SHA-256 of some certificate in it, as lowercase hex, is in the
 * pin set, and each certificate before that one is signed by the certificate that follows it.
 */
final class PinningTrustManager implements X509TrustManager {
    final Set pins;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("X509Certificate is null or empty");
        }
        try {
            boolean trusted = false;
            for (int i = 0; i < chain.length; i++) {
                Certificate certificate = chain[i];
                // Each pin is the hex SHA-256 of the full DER encoding of one certificate, so any
                // certificate in the chain, leaf or CA, can match.
                String pin = ByteHex.toHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())).toLowerCase();
                if (pins.contains(pin)) {
                    for (int j = 0; j < i; j++) {
                        chain[j].verify(chain[j + 1].getPublicKey());
                    }
                    trusted = true;
                    break;
                }
            }
            if (!trusted) {
                throw new CertificateException("Trust  certification not found");
            }
        } catch (Exception e) {
            Logger.error("checkServerTrusted", e);
            throw new CertificateException(e);
        }
    }

    PinningTrustManager(Set pins) {
        this.pins = pins;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array advertises no accepted issuers.
        return new X509Certificate[]{};
    }
}
