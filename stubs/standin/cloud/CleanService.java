// Stand-in for the robot cloud's clean API (the paths that CleanApi posts to), which can't be had
// here. It serves them from its own state: the robots bound to the account, the commands sent to
// each, their clean records and saved maps, settings, shares and consumables, the account's
// sign-in to the cloud, the log files the app uploads and the feedback that users send.
// CloudServer mounts it; a test or the start announces robots with robotOnline and adds
// records with addRecord.
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CleanService {
    /** errno of a request about a robot that is not bound to the account. */
    public static final int ERRNO_NO_DEVICE = 1004;
    /** errno of a bind request while no robot waits to be bound. */
    public static final int ERRNO_NOT_READY = 1005;

    private interface Handler {
        Object handle(Map<String, String> form) throws JSONException, ApiError;
    }

    private static class ApiError extends Exception {
        final int errno;

        ApiError(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final List<JSONObject> waitingRobots = new ArrayList<>();
    private final Map<String, List<JSONObject>> commands = new HashMap<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final Map<String, JSONObject> materials = new HashMap<>();
    private final Map<String, String> inviteCodes = new HashMap<>();
    private final Map<String, JSONObject> offeredShares = new HashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private long clock = 1700000000L;

    CleanService(HttpServer server) {
        mount(server, "/clean/bind/bind", this::bind);
        mount(server, "/clean/bind/unbind", form -> devices.remove(device(form).getString("sn")));
        mount(server, "/common/dev/GetList", form -> deviceList());
        mount(server, "/clean/devuser/getDevList", form -> deviceList());
        mount(server, "/clean/devuser/updateInfo", form -> device(form).put("title", form.get("title")));
        mount(server, "/clean/cmd/send", this::sendCommand);
        mount(server, "/clean/record/getList", this::recordList);
        mount(server, "/clean/record/getOne", this::recordDetail);
        mount(server, "/clean/record/delByIds", this::deleteRecords);
        mount(server, "/clean/record/collect", form -> record(form).put("isCollection", 1));
        mount(server, "/clean/record/unCollect", form -> record(form).put("isCollection", 0));
        mount(server, "/clean/record/statis", this::statistics);
        mount(server, "/clean/record/recentList", this::recentList);
        mount(server, "/clean/record/getBackupMapList", this::backupMapList);
        mount(server, "/clean/record/delMapByIds", this::deleteRecords);
        mount(server, "/clean/record/updateMapName", form -> record(form).put("mapName", form.get("mapName")));
        mount(server, "/clean/record/setAreaSetting", this::setAreaSetting);
        mount(server, "/clean/record/setAreaAndCleaning", this::setAreaSetting);
        mount(server, "/clean/setting/getOne", this::getSetting);
        mount(server, "/common/share/inviteByCode", this::inviteCode);
        mount(server, "/common/share/getInviteList", form -> new JSONObject().put("list", new JSONArray()));
        mount(server, "/common/share/acceptByCode", this::acceptByCode);
        mount(server, "/common/share/acceptByAccount", this::acceptShare);
        mount(server, "/common/user/login", this::login);
        mount(server, "/common/share/cancelAccept", form -> devices.remove(device(form).getString("sn")));
        mount(server, "/clean/dev/getC60Material", form -> material(device(form).getString("sn")));
        mount(server, "/clean/dev/resetmaterial", form -> material(device(form).getString("sn")).put(form.get("material"), 0));
        mount(server, "/clean/dev/getMaterialStatus", form -> new JSONObject().put("data", new JSONObject()));
        mount(server, "/common/common/getModelInfo", form -> new JSONObject().put("modelInfo",
                new JSONObject().put("iconList", new JSONArray())));
        mount(server, "/clean/record/sweepInfo", form -> sweepInfo());
        mount(server, "/clean/ad/applist", form -> new JSONObject().put("data", new JSONArray()));
        mount(server, "/clean/voice/getList", form -> new JSONObject().put("list", new JSONArray()));
        mount(server, "/clean/activity/shareNotice", form -> new JSONObject());
        mount(server, "/clean/activity/share", form -> null);
        mount(server, "/clean/record/areaRank", form -> new JSONObject().put("message", "").put("icon", ""));
        mount(server, "/file/upload", this::upload);
        mount(server, "/common/feedback/add", this::feedback);
    }

    /** A robot that has joined the network and waits for the app to bind it. */
    public synchronized void robotOnline(String sn, String title, String hardware) {
        try {
            waitingRobots.add(new JSONObject().put("sn", sn).put("title", title).put("hardware", hardware));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A clean the robot has finished and reported: its record, newest last. */
    public synchronized void addRecord(String sn, String cleanId, int cleanArea, int cleanTime) {
        try {
            records.computeIfAbsent(sn, k -> new ArrayList<>()).add(new JSONObject()
                    .put("cleanId", cleanId).put("startTime", ++clock).put("cleanArea", cleanArea)
                    .put("cleanTime", cleanTime).put("isCollection", 0).put("mapName", ""));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A finished clean reported with the map the robot drew (MapInfo fields: width, height,
     * resolution, x_min, y_min, map ...), which its record then carries.
     */
    public synchronized void addRecord(String sn, String cleanId, int cleanArea, int cleanTime, JSONObject map) {
        addRecord(sn, cleanId, cleanArea, cleanTime);
        try {
            List<JSONObject> list = records.get(sn);
            JSONObject record = list.get(list.size() - 1);
            for (java.util.Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                record.put(key, map.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Another account shares its robot with this one: the robot waits until the invite is accepted. */
    public synchronized void offerShare(String sn, String title, String hardware) {
        try {
            offeredShares.put(sn, new JSONObject().put("sn", sn).put("title", title).put("hardware", hardware));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The names of the log files uploaded so far. */
    public synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The feedback forms received so far (contact, content, tag, qid, fileN ...). */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized boolean isBound(String sn) {
        return devices.containsKey(sn);
    }

    /** The commands sent to a robot, oldest first, each with its infoType, data and taskid. */
    public synchronized List<JSONObject> commands(String sn) {
        return new ArrayList<>(commands.getOrDefault(sn, new ArrayList<>()));
    }

    private Object bind(Map<String, String> form) throws JSONException, ApiError {
        if (waitingRobots.isEmpty()) {
            throw new ApiError(ERRNO_NOT_READY, "no robot waits to be bound");
        }
        JSONObject robot = waitingRobots.remove(0);
        JSONObject device = new JSONObject(robot.toString()).put("role", 1).put("online", 1)
                .put("ownerQid", form.get("qid")).put("bindTime", ++clock);
        devices.put(robot.getString("sn"), device);
        return new JSONObject().put("sn", robot.getString("sn")).put("nickName", robot.getString("title"))
                .put("hardware", robot.getString("hardware")).put("imageUrl", "");
    }

    private JSONObject deviceList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject device : devices.values()) {
            list.put(device);
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject device(Map<String, String> form) throws ApiError {
        JSONObject device = devices.get(form.get("sn"));
        if (device == null) {
            throw new ApiError(ERRNO_NO_DEVICE, "device not bound: " + form.get("sn"));
        }
        return device;
    }

    private Object feedback(Map<String, String> form) {
        feedbacks.add(form);
        return null;
    }

    private Object upload(Map<String, String> form) {
        uploads.add(form.get("fileName"));
        return null;
    }

    private Object sendCommand(Map<String, String> form) throws JSONException, ApiError {
        String sn = device(form).getString("sn");
        commands.computeIfAbsent(sn, k -> new ArrayList<>()).add(new JSONObject()
                .put("infoType", form.get("infoType")).put("data", form.get("data"))
                .put("taskid", form.containsKey("taskid") ? form.get("taskid") : ""));
        return null;
    }

    private List<JSONObject> records(Map<String, String> form) throws ApiError, JSONException {
        return records.computeIfAbsent(device(form).getString("sn"), k -> new ArrayList<>());
    }

    /** One record as its detail page reads it: the cleaned area under "sweep", the rooms under "cleanArea". */
    private JSONObject recordDetail(Map<String, String> form) throws ApiError, JSONException {
        JSONObject record = new JSONObject(record(form).toString());
        record.put("sweep", record.getInt("cleanArea")).put("cleanArea", new JSONArray());
        return new JSONObject().put("record", record);
    }

    private JSONObject record(Map<String, String> form) throws ApiError, JSONException {
        for (JSONObject record : records(form)) {
            if (record.getString("cleanId").equals(form.get("cleanId"))) {
                return record;
            }
        }
        throw new ApiError(ERRNO_NO_DEVICE, "no record " + form.get("cleanId"));
    }

    /** Newest first; a page starts after lastId (from the newest when it is empty). */
    private JSONObject page(List<JSONObject> items, Map<String, String> form) throws JSONException {
        String lastId = form.get("lastId");
        int pageSize = Math.max(1, CloudServer.parseInt(form.get("pageSize")));
        boolean started = lastId == null || lastId.isEmpty();
        JSONArray list = new JSONArray();
        for (int i = items.size() - 1; i >= 0 && list.length() < pageSize; i--) {
            if (started) {
                list.put(items.get(i));
            } else if (items.get(i).getString("cleanId").equals(lastId)) {
                started = true;
            }
        }
        return new JSONObject().put("list", list);
    }

    private Object recordList(Map<String, String> form) throws JSONException, ApiError {
        return page(records(form), form);
    }

    private Object backupMapList(Map<String, String> form) throws JSONException, ApiError {
        List<JSONObject> saved = new ArrayList<>();
        for (JSONObject record : records(form)) {
            if (record.getInt("isCollection") == 1) {
                // A saved map comes with the clean's record (its map, start and path) under "record",
                // where cleanArea is the list of rooms swept, not the area.
                JSONObject detail = new JSONObject(record.toString()).put("start", record.getLong("startTime"));
                detail.remove("cleanArea");
                if (!detail.has("posArray")) {
                    detail.put("posArray", new JSONArray());
                }
                saved.add(new JSONObject(record.toString()).put("record", detail));
            }
        }
        return page(saved, form);
    }

    private Object deleteRecords(Map<String, String> form) throws JSONException, ApiError {
        JSONArray ids = new JSONArray(form.get("ids"));
        List<String> gone = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            gone.add(ids.getString(i));
        }
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject record : records(form)) {
            if (!gone.contains(record.getString("cleanId"))) {
                kept.add(record);
            }
        }
        records.put(form.get("sn"), kept);
        return null;
    }

    private Object statistics(Map<String, String> form) throws JSONException, ApiError {
        int area = 0;
        int time = 0;
        List<JSONObject> all = records(form);
        for (JSONObject record : all) {
            area += record.getInt("cleanArea");
            time += record.getInt("cleanTime");
        }
        return new JSONObject().put("cleanArea", area).put("cleanTime", time).put("cleanCount", all.size());
    }

    /**
     * The robot's cleans of the last 7 and 30 days (by the stand-in's clock, in the caller's time
     * zone offset in seconds): per-day time (seconds) and area lists, oldest day first, and sums.
     */
    private Object recentList(Map<String, String> form) throws JSONException, ApiError {
        long offset = form.get("timeZone") == null || form.get("timeZone").isEmpty() ? 0 : Long.parseLong(form.get("timeZone"));
        long today = (clock + offset) / 86400;
        int[][] week = new int[2][7];
        int[][] month = new int[2][30];
        for (JSONObject record : records(form)) {
            int back = (int) (today - (record.getLong("startTime") + offset) / 86400);
            if (back >= 0 && back < 30) {
                month[0][29 - back] += record.getInt("cleanTime");
                month[1][29 - back] += record.getInt("cleanArea");
                if (back < 7) {
                    week[0][6 - back] += record.getInt("cleanTime");
                    week[1][6 - back] += record.getInt("cleanArea");
                }
            }
        }
        return new JSONObject()
                .put("weekTimeList", new JSONArray(week[0])).put("weekAreaList", new JSONArray(week[1]))
                .put("weekTimeSum", sum(week[0])).put("weekAreaSum", sum(week[1]))
                .put("monthTimeList", new JSONArray(month[0])).put("monthAreaList", new JSONArray(month[1]))
                .put("monthTimeSum", sum(month[0])).put("monthAreaSum", sum(month[1]));
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int v : values) {
            total += v;
        }
        return total;
    }

    /** The account's totals over all its robots: how many are bound, and their cleans. */
    private JSONObject sweepInfo() throws JSONException {
        int area = 0;
        int time = 0;
        int count = 0;
        for (String sn : devices.keySet()) {
            for (JSONObject record : records.getOrDefault(sn, new ArrayList<>())) {
                area += record.getInt("cleanArea");
                time += record.getInt("cleanTime");
                count++;
            }
        }
        return new JSONObject().put("bindNum", devices.size()).put("allCleanArea", area)
                .put("allCleanTime", time).put("allCleanCount", count);
    }

    private Object setAreaSetting(Map<String, String> form) throws JSONException, ApiError {
        String sn = device(form).getString("sn");
        settings.computeIfAbsent(sn, k -> new HashMap<>()).put("areaSetting", form.get("areaSetting"));
        return null;
    }

    private Object getSetting(Map<String, String> form) throws JSONException, ApiError {
        String sn = device(form).getString("sn");
        String key = form.get("key");
        return new JSONObject().put(key, settings.getOrDefault(sn, new HashMap<>()).getOrDefault(key, ""));
    }

    private Object inviteCode(Map<String, String> form) throws JSONException, ApiError {
        String sn = device(form).getString("sn");
        String code = inviteCodes.computeIfAbsent(sn, k -> String.format("%06d", (k.hashCode() & 0x7fffffff) % 1000000));
        return new JSONObject().put("inviteCode", code);
    }

    /** The robot offered to this account joins it as a shared one. */
    private Object acceptShare(Map<String, String> form) throws JSONException, ApiError {
        JSONObject offered = offeredShares.remove(form.get("sn"));
        if (offered == null) {
            throw new ApiError(ERRNO_NO_DEVICE, "no robot offered: " + form.get("sn"));
        }
        devices.put(offered.getString("sn"), offered.put("role", 2).put("online", 1).put("bindTime", ++clock));
        return null;
    }

    /** A shared robot joins the account under the code its owner handed out. */
    private Object acceptByCode(Map<String, String> form) throws JSONException, ApiError {
        for (Map.Entry<String, String> entry : inviteCodes.entrySet()) {
            if (entry.getValue().equals(form.get("inviteCode")) && devices.containsKey(entry.getKey())) {
                devices.get(entry.getKey()).put("role", 2);
                return null;
            }
        }
        throw new ApiError(ERRNO_NO_DEVICE, "no robot shared under " + form.get("inviteCode"));
    }

    /** The account signs in to the cloud: a new session id and push key. */
    private Object login(Map<String, String> form) throws JSONException {
        long session = ++clock;
        return new JSONObject().put("sid", "sid-" + session).put("pushKey", "push-" + session);
    }

    private JSONObject material(String sn) throws JSONException {
        JSONObject material = materials.get(sn);
        if (material == null) {
            material = new JSONObject().put("filter", 0).put("mainBrush", 0).put("sideBrush", 0).put("sensors", 0);
            materials.put(sn, material);
        }
        return material;
    }

    private void mount(HttpServer server, String path, Handler handler) {
        server.createContext(path, exchange -> serve(exchange, handler));
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        Map<String, String> form = CloudServer.readForm(exchange);
        try {
            JSONObject answer = new JSONObject();
            synchronized (this) {
                try {
                    Object data = handler.handle(form);
                    answer.put("errno", 0).put("errmsg", "");
                    if (data instanceof JSONObject || data instanceof JSONArray) {
                        answer.put("data", data);
                    }
                } catch (ApiError e) {
                    answer.put("errno", e.errno).put("errmsg", e.getMessage());
                }
            }
            CloudServer.reply(exchange, answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
