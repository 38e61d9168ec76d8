// Stand-in for the network-configuration cloud API (the paths that the lannonex SDK's
// NetSdkFetchModel calls), which can't be had here. It serves them from its own state: the
// products' configuration records, answered with an ETag that changes whenever a product is
// added (a request carrying the current ETag in If-None-Match gets 304), one-time device codes, and
// which code's device has come online (a robot reports it once it has joined the network), and the
// passthrough to the mobile-network (4G) robots it knows (mobileRobot): such a robot takes the code
// that it is sent and, when this cloud handed the code out, reports itself with it, here and to the
// clean API; an unknown robot is an error.
// CloudServer mounts it; a test adds products with addProduct and reads the issued codes.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetConfigService {
    /** Path of the products' configuration records (FCSdkConfig.ServerUrls.appConfigUrl). */
    public static final String APP_CONFIG_PATH = "/v3/iotcloud/product/appconfig";
    /** Path of the one-time device codes (FCSdkConfig.ServerUrls.codeUrl). */
    public static final String CODE_PATH = "/v3/lannonex/code";
    /** Path of the online check by code (FCSdkConfig.ServerUrls.checkUrl). */
    public static final String CHECK_PATH = "/v3/lannonex/check";
    /** Path of the passthrough to a device (FCSdkConfig.ServerUrls.passthroughUrl). */
    public static final String PASSTHROUGH_PATH = "/v3/lannonex/passthrough";

    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final List<String> codes = new ArrayList<>();
    private final Map<String, JSONObject> online = new LinkedHashMap<>();
    private final Map<String, String[]> mobileRobots = new LinkedHashMap<>();
    private final CleanService clean;
    private int version = 1;
    private int configRequests;
    private int notModified;

    NetConfigService(HttpServer server, CleanService clean) {
        this.clean = clean;
        server.createContext(APP_CONFIG_PATH, this::appConfig);
        server.createContext(CODE_PATH, this::code);
        server.createContext(CHECK_PATH, this::check);
        server.createContext(PASSTHROUGH_PATH, this::passthrough);
    }

    /** A mobile-network robot of this product and model, which the cloud reaches by its serial. */
    public synchronized void mobileRobot(String productKey, String sn, String hardware) {
        mobileRobots.put(productKey + "/" + sn, new String[] {hardware, null});
    }

    /**
     * Hands the robot what the app sends it; a code that this cloud handed out and that it has not had
     * yet brings it online with the account id and time in the code's extra.
     */
    private synchronized void passthrough(HttpExchange exchange) throws IOException {
        Map<String, String> form = CloudServer.readForm(exchange);
        String sn = form.get("device_name");
        String[] robot = mobileRobots.get(form.get("pk") + "/" + sn);
        try {
            if (robot == null) {
                CloudServer.reply(exchange, new JSONObject().put("code", 404).put("msg", "device not found"));
                return;
            }
            JSONObject sent = new JSONObject(form.get("passthrough"));
            String code = sent.optString("code", null);
            if (code != null && !code.equals(robot[1])) {
                robot[1] = code;
                if (deviceOnline(code, form.get("pk"), sn)) {
                    JSONObject extra = new JSONObject(sent.optString("extra", "{}"));
                    clean.robotJoined(sn, robot[0], robot[0], extra.optString("qid"), extra.optString("ts"));
                }
            }
            CloudServer.reply(exchange, new JSONObject().put("code", 0).put("msg", ""));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * A device that was given this code has joined the network: the check for the code finds it.
     * False (and no device online) for a code that this cloud never handed out.
     */
    public synchronized boolean deviceOnline(String code, String productKey, String sn) {
        if (!codes.contains(code)) {
            return false;
        }
        try {
            online.put(code, new JSONObject().put("status", 1).put("timestamp", System.currentTimeMillis())
                    .put("token", "token-" + sn + "-" + online.size()).put("dn", sn).put("pk", productKey));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return true;
    }

    private synchronized void check(HttpExchange exchange) throws IOException {
        Map<String, String> form = CloudServer.readForm(exchange);
        try {
            JSONObject status = online.get(form.get("code"));
            CloudServer.reply(exchange, new JSONObject().put("code", 0).put("msg", "").put("data",
                    new JSONObject().put("online", status != null ? status : new JSONObject().put("status", 0))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Adds or replaces a product's record (product_key, connect_method, extra.wifi_config.method, ...). */
    public synchronized void addProduct(JSONObject product) {
        try {
            products.put(product.getString("product_key"), new JSONObject(product.toString()));
            version++;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** How many configuration requests came in, answered in full or with 304. */
    public synchronized int configRequests() {
        return configRequests;
    }

    /** How many configuration requests were answered 304 (the caller's copy is current). */
    public synchronized int notModifiedAnswers() {
        return notModified;
    }

    /** The device codes handed out so far. */
    public synchronized List<String> codes() {
        return new ArrayList<>(codes);
    }

    private String etag() {
        return "\"products-" + version + "\"";
    }

    private synchronized void appConfig(HttpExchange exchange) throws IOException {
        CloudServer.readForm(exchange);
        configRequests++;
        String tag = etag();
        if (tag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            notModified++;
            exchange.getResponseHeaders().set("ETag", tag);
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        try {
            JSONArray list = new JSONArray();
            for (JSONObject product : products.values()) {
                list.put(product);
            }
            JSONObject data = new JSONObject().put("total_count", list.length()).put("list", list);
            exchange.getResponseHeaders().set("ETag", tag);
            CloudServer.reply(exchange, new JSONObject().put("errno", 0).put("errmsg", "").put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void code(HttpExchange exchange) throws IOException {
        CloudServer.readForm(exchange);
        String code = String.format("FC%02d-%012d-%04d", codes.size() % 100, System.nanoTime() % 1000000000000L, codes.size());
        codes.add(code);
        try {
            CloudServer.reply(exchange, new JSONObject().put("code", 0).put("msg", "")
                    .put("data", new JSONObject().put("code", code)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
