package net;

import java.util.Map;

/**
 * How the statistics SDK sends its HTTP requests (QHConfig2's strategy; AdPlatformInfo is the
 * default one). A failed exchange gives null.
 */
public interface HttpClient {
    HttpResult2 doGet(String url, Map<String, String> headers);

    HttpResult2 doPost(String url, Map<String, String> headers, byte[] body);
}
