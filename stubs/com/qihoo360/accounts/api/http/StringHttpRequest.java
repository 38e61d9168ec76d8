// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Runs a GET request and reads the reply as UTF-8 text; call it off the main thread. */
public class StringHttpRequest {
    private final HttpGetRequest request;

    public StringHttpRequest(HttpGetRequest request) {
        this.request = request;
    }

    public String requestString() throws IOException, HttpRequestException {
        HttpURLConnection connection = (HttpURLConnection) request.getUri().toURL().openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException(status, "HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
