// Stand-in for the server-time host and the cloud log service's dispatch, which can't be had here
// (the settings qcloud.servertime.url and qcloud.logdispatch.url point the app here). GET
// /timestamp answers this server's clock in seconds ({"code":0,"data":{"timestamp":...}}). POST
// /v2/log/dispatch takes a log's module, ext, reqid and uniqid with the uploader's signed headers
// (appkey, time, ns, sign) and answers where the log goes: an object path of its own in the log
// bucket, and fresh temporary credentials for it ({"errcode":0,"data":{provider,bucket,endpoint,
// path,sts}}); a request without an app key is refused. PUT /<bucket>/<path> is the bucket's object
// store (the setting qcloud.logstore.url points the uploader here): it keeps a log put under a path
// that was dispatched, and refuses any other. CloudServer mounts it.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudLogService {
    private static final String BUCKET = "sweeper-logs";
    /** A reserved name that never resolves: the uploader reaches the store by its setting. */
    private static final String ENDPOINT = "storage.invalid";

    private final List<JSONObject> dispatched = new ArrayList<>();
    private final Map<String, byte[]> stored = new LinkedHashMap<>();
    private int timeRequests;

    CloudLogService(HttpServer server) {
        server.createContext("/timestamp", this::timestamp);
        server.createContext("/v2/log/dispatch", this::dispatch);
        server.createContext("/" + BUCKET + "/", this::store);
    }

    /** The logs put into the bucket so far, by the path each was dispatched under. */
    public synchronized Map<String, byte[]> stored() {
        return new LinkedHashMap<>(stored);
    }

    /** The logs dispatched so far: appkey, module, ext, reqid, uniqid and the path each was given. */
    public synchronized List<JSONObject> dispatched() {
        return new ArrayList<>(dispatched);
    }

    /** How many times the server time was asked for. */
    public synchronized int timeRequests() {
        return timeRequests;
    }

    private void timestamp(HttpExchange exchange) throws IOException {
        synchronized (this) {
            timeRequests++;
        }
        try {
            CloudServer.reply(exchange, new JSONObject().put("code", 0).put("msg", "")
                    .put("data", new JSONObject().put("timestamp", System.currentTimeMillis() / 1000)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void store(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BUCKET.length() + 1);
        byte[] log = exchange.getRequestBody().readAllBytes();
        boolean taken = false;
        synchronized (this) {
            for (JSONObject each : dispatched) {
                taken |= "PUT".equals(exchange.getRequestMethod()) && path.equals(each.optString("path"));
            }
            if (taken) {
                stored.put(path, log);
            }
        }
        exchange.sendResponseHeaders(taken ? 200 : 403, -1);
        exchange.close();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Map<String, String> form = CloudServer.readForm(exchange);
        String appKey = exchange.getRequestHeaders().getFirst("appkey");
        try {
            JSONObject answer;
            synchronized (this) {
                if (appKey == null || appKey.isEmpty()) {
                    answer = new JSONObject().put("errcode", 401).put("errmsg", "no app key");
                } else {
                    String ext = form.containsKey("ext") ? form.get("ext") : "log";
                    String path = "/" + form.get("module") + "/" + form.get("uniqid") + "/" + (dispatched.size() + 1) + "." + ext;
                    dispatched.add(new JSONObject(form).put("appkey", appKey).put("path", path));
                    answer = new JSONObject().put("errcode", 0).put("data", new JSONObject()
                            .put("provider", "oss").put("bucket", BUCKET).put("endpoint", ENDPOINT).put("path", path)
                            .put("sts", new JSONObject().put("accesskey_id", "ak-" + dispatched.size())
                                    .put("accesskey_secret", UUID.randomUUID().toString())
                                    .put("security_token", UUID.randomUUID().toString())));
                }
            }
            CloudServer.reply(exchange, answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
