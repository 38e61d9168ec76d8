package app.config;

import net.HttpClient;
import net.HttpResult2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The statistics SDK's own HTTP client (HttpURLConnection), used unless the host app sets another
 * one; reports tell the two apart ("dnp").
 */
public class AdPlatformInfo implements HttpClient {
    private static final int TIMEOUT_MS = 10000;

    @Override
    public HttpResult2 doGet(String url, Map<String, String> headers) {
        return exchange("GET", url, headers, null);
    }

    @Override
    public HttpResult2 doPost(String url, Map<String, String> headers, byte[] body) {
        return exchange("POST", url, headers, body);
    }

    private static HttpResult2 exchange(String method, String url, Map<String, String> headers, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                return new HttpResult2(code, null, readAll(connection.getErrorStream()));
            }
            return new HttpResult2(code, readAll(connection.getInputStream()), null);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
