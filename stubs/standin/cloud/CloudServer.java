// Stand-in for the app's cloud service, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the calls the start's screens make, from its own state. So far: the upgrade
// service (upgrade/getNewVersion), which offers the newest release published for an app id when
// it is newer than the caller's version code, the clean API (CleanService), the network
// configuration API (NetConfigService), the config files (ConfigFiles) and the statistics
// control query (StatControlService), the ad SDK's ad server (AdService) and the server time
// and log dispatch (CloudLogService). The start
// command and tests point the app's hosts
// here with the system properties sweeper.api.url and sweeper.ota.url.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CloudServer {

    private final HttpServer server;
    private final CleanService clean;
    private final NetConfigService netConfig;
    private final ConfigFiles configFiles;
    private final StatControlService statControl;
    private final AdService ads;
    private final CloudLogService logs;
    private final Map<String, JSONObject> releases = new HashMap<>();

    private CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upgrade/getNewVersion", this::getNewVersion);
        clean = new CleanService(server);
        netConfig = new NetConfigService(server, clean);
        configFiles = new ConfigFiles(server);
        statControl = new StatControlService(server);
        ads = new AdService(server);
        logs = new CloudLogService(server);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static CloudServer start() throws IOException {
        return new CloudServer();
    }

    /** The base URL that the app's Retrofit clients take. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The clean API's state: bound robots, commands, records, maps and settings. */
    public CleanService clean() {
        return clean;
    }

    /** The network-configuration API's state: product records and device codes. */
    public NetConfigService netConfig() {
        return netConfig;
    }

    /** The config files that the app reads (app config, aliases, guides, error texts ...). */
    public ConfigFiles configFiles() {
        return configFiles;
    }

    /** The statistics server's control query: the control settings published per app key. */
    public StatControlService statControl() {
        return statControl;
    }

    /** The ad SDK's ad server (setting qhadsdk.api.url): its config and the ads it was given. */
    public AdService ads() {
        return ads;
    }

    /** The server-time host and the cloud log service's dispatch: the logs dispatched so far. */
    public CloudLogService logs() {
        return logs;
    }

    /** The base URL for a setting whose caller adds its own path (qcloud.servertime.url, qcloud.logdispatch.url). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes a release of the app with this id the newest one that the upgrade service offers. */
    public synchronized void publish(String appId, int versionCode, String version, String description) {
        try {
            releases.put(appId, new JSONObject()
                    .put("version", version)
                    .put("versionCode", versionCode)
                    .put("description", description)
                    .put("downUrl", url() + "download/" + appId + "-" + version + ".apk")
                    .put("md5", "")
                    .put("isForce", 0));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private synchronized void getNewVersion(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JSONObject release = releases.get(form.get("appId"));
        int callerCode = parseInt(form.get("versionCode"));
        try {
            JSONObject result = new JSONObject();
            if (release != null && release.getInt("versionCode") > callerCode) {
                result = new JSONObject(release.toString()).put("hasNew", 1);
            } else {
                result.put("hasNew", 0);
            }
            reply(exchange, new JSONObject().put("errno", 0).put("errmsg", "").put("result", result));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        // The share client (InviteApi) posts its fields as a JSON object, under a form's content type.
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    form.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            body = "";
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            body = body.isEmpty() ? query : body + "&" + query;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // A field of the call's own body wins over a common parameter of the same name that
            // the client adds to every query (the bind's "ts" and the request time).
            if (eq > 0) {
                form.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
