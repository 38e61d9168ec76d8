// Stand-in for the app's config file host (the JSON files under sweeper.config.url: the app
// config, model aliases, guides, device images, error texts, consumables), which can't be had
// here. It serves the files published to it and answers 404 for any other path, as a file host
// does; the app then falls back to its default language's file. CloudServer mounts it at "/".
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ConfigFiles {
    private final Map<String, String> files = new HashMap<>();

    ConfigFiles(HttpServer server) {
        server.createContext("/", this::serve);
    }

    /** Puts a file (its JSON text) under a path such as /app/and_config_us.json. */
    public synchronized void publish(String path, String json) {
        files.put(path, json);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body;
        synchronized (this) {
            body = files.get(exchange.getRequestURI().getPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
