// Stand-in for the statistics server's control query, which can't be had here: the statistics
// and A/B test SDK ask GET /su/index.php?k=APPKEY&cv=VERSION&... for the control settings of an
// app key. It answers from its own state, the settings published for each app key with their
// control version: {"d":{"cv":VERSION,"c":SETTINGS}}, or "{}" (no change) when none is published
// or the caller already has that version. CloudServer mounts it; tests point GlobalConfig.hostUrl
// at CloudServer.url().
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatControlService {
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, JSONObject> settings = new HashMap<>();
    private final List<Map<String, String>> queries = new ArrayList<>();

    StatControlService(HttpServer server) {
        server.createContext("/su/index.php", this::control);
    }

    /** Publishes control settings (such as {"g":{"t":24,"ab_tui":120}}) for an app key. */
    public synchronized void publish(String appKey, String version, JSONObject control) {
        versions.put(appKey, version);
        settings.put(appKey, control);
    }

    /** The query parameters of each control query so far. */
    public synchronized List<Map<String, String>> queries() {
        return new ArrayList<>(queries);
    }

    private void control(HttpExchange exchange) throws IOException {
        Map<String, String> query = CloudServer.readForm(exchange);
        String body;
        synchronized (this) {
            queries.add(query);
            String appKey = query.get("k");
            String version = versions.get(appKey);
            if (version == null || version.equals(query.get("cv"))) {
                body = "{}";
            } else {
                try {
                    body = new JSONObject().put("d", new JSONObject()
                            .put("cv", version).put("c", settings.get(appKey))).toString();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
