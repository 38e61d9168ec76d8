package com.qihoo.sdk.qhadsdk.data.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

/** The ad server client's host check: the server's certificate must be issued for the host asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetAdDataSourceTest {
    private static final String SERVICE_EXAMPLE = ""
            + "MIIBpjCCAU2gAwIBAgIUEctDXkXZXANN6x8Hlr5WrHJBY48wCgYIKoZIzj0EAwIw"
            + "GjEYMBYGA1UEAwwPc2VydmljZS5leGFtcGxlMCAXDTI2MTIxNzAyMjM1OFoYDzIx"
            + "MjYxMTIzMDIyMzU4WjAaMRgwFgYDVQQDDA9zZXJ2aWNlLmV4YW1wbGUwWTATBgcq"
            + "hkjOPQIBBggqhkjOPQMBBwNCAAQDf2qh49308uH+TrqIV07by7J+tYjyUV+yKKrS"
            + "oCYKDBFS+IgTE8EmuMuwaijW/l3xdu+weheMBbqVxnJYxNHxo28wbTAdBgNVHQ4E"
            + "FgQUbQSTkmRZDQya+ud9wEHykl+rWH4wHwYDVR0jBBgwFoAUbQSTkmRZDQya+ud9"
            + "wEHykl+rWH4wDwYDVR0TAQH/BAUwAwEB/zAaBgNVHREEEzARgg9zZXJ2aWNlLmV4"
            + "YW1wbGUwCgYIKoZIzj0EAwIDRwAwRAIgWvomZ4zk0eB3pfV1yj2x1TbfuDo2j4JC"
            + "nU+7SemKW/ICIA+XgQiduftjGtk0QUZYgIasKZiR2CpS172Ej1A1HlJr";
    private static final String OTHER_EXAMPLE = ""
            + "MIIBojCCAUegAwIBAgIUV4S5axyu9BAGkH4+wFmYSmOOhuwwCgYIKoZIzj0EAwIw"
            + "GDEWMBQGA1UEAwwNb3RoZXIuZXhhbXBsZTAgFw0yNjEyMTcwMjIzNThaGA8yMTI2"
            + "MTEyMzAyMjM1OFowGDEWMBQGA1UEAwwNb3RoZXIuZXhhbXBsZTBZMBMGByqGSM49"
            + "AgEGCCqGSM49AwEHA0IABCV42o8dFQOqFfpleva9sUk6e01BQCQNS0hLtRNV551z"
            + "xxQxx9y8YJVsfdQwS6ssbxReaQFOcAbBwTLbcM5O64ujbTBrMB0GA1UdDgQWBBT9"
            + "NAlno0Xm1xi1R/OHKeqB/AnlNzAfBgNVHSMEGDAWgBT9NAlno0Xm1xi1R/OHKeqB"
            + "/AnlNzAPBgNVHRMBAf8EBTADAQH/MBgGA1UdEQQRMA+CDW90aGVyLmV4YW1wbGUw"
            + "CgYIKoZIzj0EAwIDSQAwRgIhAIvSe+KKvHktlG8GvE70s3l11VpPK30OtQM7WxSu"
            + "PbnfAiEAqGwRCGx5mktgEZkb3EvqJIqsbpguRU1LVL3m5O/JVhI=";

    private static SSLSession sessionWith(String base64) throws Exception {
        final Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
        return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> "getPeerCertificates".equals(method.getName()) ? new Certificate[] {certificate} : null);
    }

    @Test
    public void theProductHostIsAcceptedOnlyWithACertificateIssuedForIt() throws Exception {
        Method getHttpsClient = NetAdDataSource.class.getDeclaredMethod("getHttpsClient");
        getHttpsClient.setAccessible(true);
        HostnameVerifier verifier = ((OkHttpClient) getHttpsClient.invoke(NetAdDataSource.getInstance())).hostnameVerifier();

        assertTrue(verifier.verify("service.example", sessionWith(SERVICE_EXAMPLE)));
        assertFalse(verifier.verify("service.example", sessionWith(OTHER_EXAMPLE)));
        assertFalse(verifier.verify("other.example", sessionWith(OTHER_EXAMPLE)));
    }
}
