// Stand-in for the ad SDK's ad server (its address is the setting qhadsdk.api.url; the code names
// none), which can't be had here. It answers from its own state: the ad config (the splash's own
// ads switched on, business ads off) at /v1/advertisement/config, and at /v1/ad/list the ads it
// was given for the asked position (giveSplashAd), each with a plain image that it serves itself
// at /ad/PLAN.png. It keeps the queries it was asked. CloudServer mounts it. The config's least gap
// between two of the splash's own ads is set by setInnerFrequency.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdService {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> ads = new HashMap<>();
    private final List<Map<String, String>> queries = new ArrayList<>();
    private int innerFrequency;

    AdService(HttpServer server) {
        this.server = server;
        server.createContext("/v1/advertisement/config", this::serve);
        server.createContext("/v1/ad/list", this::serve);
        server.createContext("/ad/", this::image);
    }

    /** An ad of the SDK's own (shown by the splash) for a position; a tap opens jumpUrl. */
    public synchronized void giveSplashAd(String positionId, String planId, String jumpUrl) {
        try {
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/" + planId + ".png";
            ads.computeIfAbsent(positionId, k -> new ArrayList<>()).add(new JSONObject()
                    .put("plan_id", planId).put("display_times", 3)
                    .put("ad_info", new JSONObject().put("ad_info_id", planId).put("is_external", 1)
                            .put("jump_type", 2).put("jump_url", jumpUrl)
                            .put("asset", new JSONObject().put("type", 1).put("addr", image))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The least gap, in seconds, between two shows of the SDK's own ads (the config's inner frequency). */
    public synchronized void setInnerFrequency(int seconds) {
        innerFrequency = seconds;
    }

    /** The query parameters of each config and list request so far (with "path"). */
    public synchronized List<Map<String, String>> queries() {
        return new ArrayList<>(queries);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = CloudServer.readForm(exchange);
        String path = exchange.getRequestURI().getPath();
        String body;
        try {
            synchronized (this) {
                body = path.endsWith("/config") ? config() : adList(query.get("position_id"));
                query.put("path", path);
                queries.add(query);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private String config() throws JSONException {
        JSONObject launch = new JSONObject()
                .put("inner", new JSONObject().put("switch", 1).put("times", 3).put("frequency", innerFrequency))
                .put("business", new JSONObject().put("switch", 0));
        return new JSONObject().put("config", new JSONObject().put("launch", launch)).toString();
    }

    private String adList(String positionId) throws JSONException {
        return new JSONObject().put("list", new JSONArray(ads.getOrDefault(positionId, new ArrayList<>())))
                .put("config", new JSONObject().put("cache_expire", 600)).toString();
    }

    /** A plain image, one solid colour, for each ad. */
    private void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0x2E7D9A);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
