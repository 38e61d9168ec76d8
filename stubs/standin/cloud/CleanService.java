// Stand-in for the robot cloud's clean API (the paths that CleanApi posts to), which can't be had
// here. It serves them from its own state: the robots bound to the account, the commands sent to
// each, their clean records and saved maps, settings, shares, consumables and voice packets, the
// account's sign-in to the cloud, the log files the app uploads and the feedback that users send.
// CloudServer mounts it; a test or the start announces robots with robotOnline and adds
// records with addRecord. Robots are shared between accounts (addAccount, signIn): see the share
// block below.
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
    private final Map<String, List<JSONObject>> materialStatuses = new HashMap<>();
    private final Map<String, List<JSONObject>> voicePackets = new HashMap<>();
    private final Map<String, String> inviteCodes = new HashMap<>();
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
        mount(server, "/clean/record/getBackupMapList", form -> backupMapList(form, "http://127.0.0.1:" + server.getAddress().getPort()));
        mount(server, "/clean/record/delMapByIds", this::deleteRecords);
        mount(server, "/clean/record/updateMapName", form -> record(form).put("mapName", form.get("mapName")));
        mount(server, "/clean/record/setAreaSetting", this::setAreaSetting);
        mount(server, "/clean/record/setAreaAndCleaning", this::setAreaSetting);
        mount(server, "/clean/setting/getOne", this::getSetting);
        mountShares(server);
        mount(server, "/common/user/login", this::login);
        mount(server, "/clean/dev/getC60Material", form -> material(device(form).getString("sn")));
        mount(server, "/clean/dev/resetmaterial", form -> material(device(form).getString("sn")).put(form.get("material"), 0));
        mount(server, "/clean/dev/getMaterialStatus", form -> materialStatuses());
        mount(server, "/common/common/getModelInfo", form -> new JSONObject().put("modelInfo",
                new JSONObject().put("iconList", new JSONArray())));
        mount(server, "/clean/record/sweepInfo", form -> sweepInfo());
        mount(server, "/clean/ad/applist", form -> new JSONObject().put("data", new JSONArray()));
        mount(server, "/clean/voice/getList", form -> new JSONObject().put("list",
                new JSONArray(voicePackets.getOrDefault(device(form).getString("sn"), new ArrayList<>()))));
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

    /**
     * What a bound robot's firmware can do (SweeperSupport fields such as roomSweep = 1), as the
     * device list reports it in its "support" text.
     */
    public synchronized void robotSupports(String sn, JSONObject support) {
        try {
            devices.get(sn).put("support", support.toString());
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

    /**
     * A voice packet offered to a robot (VoicePacket fields: id, title, subTitle, mp3Url, coverUrl,
     * packetUrl, packetMd5, packetSize), listed after those published before it.
     */
    public synchronized void publishVoicePacket(String sn, JSONObject packet) {
        voicePackets.computeIfAbsent(sn, k -> new ArrayList<>()).add(packet);
    }

    /**
     * A consumable's status notice for a robot (MaterialStatus fields: key, name, title, subTitle,
     * content, description, imgUrl, purchaseUrl).
     */
    public synchronized void publishMaterialStatus(String sn, JSONObject status) {
        materialStatuses.computeIfAbsent(sn, k -> new ArrayList<>()).add(status);
    }

    // Sharing (common/share/*). The accounts that the cloud knows (qid: nickName, phoneNum), and
    // the shares of robots from their owners (a robot's ownerQid) to other accounts: each share
    // has the robot's sn, the account's familyQid ("" while no account has the phone number that
    // was invited), phoneNum, aclInfo, inviteStatus (0 waiting, 1 accepted) and its times. The
    // app's clean client sends the account's cookies over HTTPS only, so over this plain-HTTP
    // stand-in most requests name no account: they count as the account that signIn set or that
    // a request last named (its qid cookie or field), "" while none has.
    /** errno of an invite by phone whose number is no mobile number. */
    public static final int ERRNO_BAD_PHONE = 1006;
    /** devType of a sweeper in the share lists. */
    private static final int SWEEPER = 3;

    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private String account = "";

    private void mountShares(HttpServer server) {
        mount(server, "/common/share/inviteByCode", this::inviteCode);
        // The code lookup's callers (InviteInfoResult) read the robot's fields beside errno.
        mount(server, "/common/share/getCodeInfo", form -> robotInfo(codeRobot(form)).put("errno", 0).put("errmsg", ""));
        mount(server, "/common/share/acceptByCode", this::acceptByCode);
        mount(server, "/common/share/inviteByPhone", this::inviteByPhone);
        mount(server, "/common/share/getInviteList", this::inviteList);
        mount(server, "/common/share/cancelInvite", this::cancelInvite);
        mount(server, "/common/share/getDevList", this::mySharedRobots);
        mount(server, "/common/share/getAcceptList", this::receivedRobots);
        mount(server, "/common/share/acceptByAccount", form -> received(form.get("sn")).put("inviteStatus", 1).put("acceptTime", ++clock));
        mount(server, "/common/share/cancelAccept", form -> shares.remove(received(form.get("sn"))));
    }

    /** An account on the cloud, which an owner can invite by its phone number. */
    public synchronized void addAccount(String qid, String nickName, String phoneNum) {
        try {
            accounts.put(qid, new JSONObject().put("qid", qid).put("nickName", nickName).put("phoneNum", phoneNum));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The app now acts for this account (as after its sign-in on the phone). */
    public synchronized void signIn(String qid) {
        account = qid;
    }

    /** Another account (qid 0, never signed in here) invites this one to its robot; it waits to be accepted. */
    public synchronized void offerShare(String sn, String title, String hardware) {
        try {
            devices.put(sn, new JSONObject().put("sn", sn).put("title", title).put("hardware", hardware)
                    .put("role", 1).put("online", 1).put("ownerQid", "0").put("bindTime", ++clock));
            shares.add(share(sn, account, "", ""));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether the robot is in the list of the account that the app acts for (its own or shared with it). */
    public synchronized boolean isBound(String sn) {
        try {
            JSONArray list = deviceList().getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("sn").equals(sn)) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void identify(HttpExchange exchange, Map<String, String> form) {
        String named = form.get("qid");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        for (String pair : cookie == null ? new String[0] : cookie.split(";")) {
            String[] nameValue = pair.trim().split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals("qid")) {
                named = nameValue[1];
            }
        }
        if (named != null && !named.isEmpty()) {
            account = named;
        }
    }

    private JSONObject share(String sn, String familyQid, String phoneNum, String aclInfo) throws JSONException {
        return new JSONObject().put("sn", sn).put("familyQid", familyQid).put("phoneNum", phoneNum)
                .put("aclInfo", aclInfo).put("inviteStatus", 0).put("inviteTime", ++clock).put("acceptTime", 0)
                .put("oprCount", 0).put("lastOprTime", 0);
    }

    private String nickName(String qid) throws JSONException {
        return accounts.containsKey(qid) ? accounts.get(qid).getString("nickName") : "";
    }

    /** The robot named by the form's sn, which must be the acting account's own. */
    private JSONObject ownRobot(Map<String, String> form) throws ApiError {
        JSONObject robot = device(form);
        if (!robot.optString("ownerQid").equals(account)) {
            throw new ApiError(ERRNO_NO_DEVICE, "not the owner of " + form.get("sn"));
        }
        return robot;
    }

    /** The share of this robot with the acting account, or null. */
    private JSONObject shareWithMe(String sn) throws JSONException {
        for (JSONObject share : shares) {
            if (share.getString("sn").equals(sn) && share.getString("familyQid").equals(account)) {
                return share;
            }
        }
        return null;
    }

    private JSONObject received(String sn) throws JSONException, ApiError {
        JSONObject share = shareWithMe(sn);
        if (share == null || !devices.containsKey(sn)) {
            throw new ApiError(ERRNO_NO_DEVICE, "not shared with this account: " + sn);
        }
        return share;
    }

    /** The robot that the invite code was handed out for. */
    private JSONObject codeRobot(Map<String, String> form) throws ApiError {
        for (Map.Entry<String, String> entry : inviteCodes.entrySet()) {
            if (entry.getValue().equals(form.get("inviteCode")) && devices.containsKey(entry.getKey())) {
                return devices.get(entry.getKey());
            }
        }
        throw new ApiError(ERRNO_NO_DEVICE, "no robot shared under " + form.get("inviteCode"));
    }

    private JSONObject robotInfo(JSONObject robot) throws JSONException {
        return new JSONObject().put("devType", SWEEPER).put("sn", robot.getString("sn")).put("title", robot.getString("title"))
                .put("hardware", robot.getString("hardware")).put("icon", "").put("imageUrl", "")
                .put("nickName", nickName(robot.optString("ownerQid")));
    }

    /** Another account joins the robot under the code that its owner handed out. */
    private Object acceptByCode(Map<String, String> form) throws JSONException, ApiError {
        JSONObject robot = codeRobot(form);
        if (robot.optString("ownerQid").equals(account)) {
            throw new ApiError(ERRNO_NO_DEVICE, "the robot is this account's own: " + robot.getString("sn"));
        }
        JSONObject share = shareWithMe(robot.getString("sn"));
        if (share == null) {
            share = share(robot.getString("sn"), account, accounts.containsKey(account)
                    ? accounts.get(account).getString("phoneNum") : "", "");
            shares.add(share);
        }
        share.put("inviteStatus", 1).put("acceptTime", ++clock);
        return new JSONObject().put("info", robotInfo(robot).put("inviteStatus", 1));
    }

    /** The owner invites the account that has this phone number; the invite waits to be accepted. */
    private Object inviteByPhone(Map<String, String> form) throws JSONException, ApiError {
        String sn = ownRobot(form).getString("sn");
        String phone = form.getOrDefault("phoneNum", "");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(ERRNO_BAD_PHONE, "Invalid phone number");
        }
        String familyQid = "";
        for (JSONObject user : accounts.values()) {
            if (user.getString("phoneNum").equals(phone)) {
                familyQid = user.getString("qid");
            }
        }
        if (invite(sn, familyQid, phone) == null) {
            shares.add(share(sn, familyQid, phone, form.getOrDefault("aclInfo", "")));
        }
        return null;
    }

    /** The share of the robot with this account, or else with this phone number; null if none. */
    private JSONObject invite(String sn, String familyQid, String phoneNum) throws JSONException {
        for (JSONObject share : shares) {
            if (share.getString("sn").equals(sn) && (familyQid != null && !familyQid.isEmpty()
                    ? share.getString("familyQid").equals(familyQid) : share.getString("phoneNum").equals(phoneNum))) {
                return share;
            }
        }
        return null;
    }

    /** The owner withdraws an invite or stops sharing with an account. */
    private Object cancelInvite(Map<String, String> form) throws JSONException, ApiError {
        JSONObject share = invite(ownRobot(form).getString("sn"), form.get("familyQid"), form.get("phoneNum"));
        if (share == null) {
            throw new ApiError(ERRNO_NO_DEVICE, "no such share of " + form.get("sn"));
        }
        shares.remove(share);
        return null;
    }

    /** A share as the robot's user list shows it, with the account's nickname. */
    private JSONObject shareUser(JSONObject share) throws JSONException {
        return new JSONObject(share.toString()).put("qid", share.getString("familyQid"))
                .put("nickName", nickName(share.getString("familyQid"))).put("imageUrl", "");
    }

    /** The robot's shares, waiting and accepted. */
    private Object inviteList(Map<String, String> form) throws JSONException, ApiError {
        String sn = device(form).getString("sn");
        JSONArray list = new JSONArray();
        for (JSONObject share : shares) {
            if (share.getString("sn").equals(sn)) {
                list.put(shareUser(share));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** The acting account's robots, each with its accepted users and the count of waiting invites. */
    private Object mySharedRobots(Map<String, String> form) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject robot : devices.values()) {
            if (robot.optString("ownerQid").equals(account)) {
                JSONArray users = new JSONArray();
                int waiting = 0;
                for (JSONObject share : shares) {
                    if (share.getString("sn").equals(robot.getString("sn")) && share.getInt("inviteStatus") == 1) {
                        users.put(shareUser(share));
                    } else if (share.getString("sn").equals(robot.getString("sn"))) {
                        waiting++;
                    }
                }
                items.add(robotInfo(robot).put("shareNum", users.length()).put("waitAcceptNum", waiting).put("shareUsers", users));
            }
        }
        return sharePage(items, form);
    }

    /** The robots shared with the acting account, with their owner's nickname and the invite's state. */
    private Object receivedRobots(Map<String, String> form) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject share : shares) {
            JSONObject robot = devices.get(share.getString("sn"));
            if (robot != null && share.getString("familyQid").equals(account)) {
                items.add(robotInfo(robot).put("inviteStatus", share.getInt("inviteStatus"))
                        .put("inviteTime", share.getLong("inviteTime")).put("acceptTime", share.getLong("acceptTime")));
            }
        }
        return sharePage(items, form);
    }

    /** count items from offset (none for another device type than a sweeper's; 0 or none: any). */
    private JSONObject sharePage(List<JSONObject> items, Map<String, String> form) throws JSONException {
        int devType = CloudServer.parseInt(form.get("devType"));
        int offset = CloudServer.parseInt(form.get("offset"));
        int count = form.containsKey("count") ? CloudServer.parseInt(form.get("count")) : items.size();
        JSONArray list = new JSONArray();
        for (int i = offset; i < items.size() && list.length() < count && (devType <= 0 || devType == SWEEPER); i++) {
            list.put(items.get(i));
        }
        return new JSONObject().put("list", list).put("nextDevType", SWEEPER).put("nextOffset", offset + list.length());
    }

    /** The names of the log files uploaded so far. */
    public synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The feedback forms received so far (contact, content, tag, qid, fileN ...). */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** A bound robot that has lost its connection: the device list shows it offline. */
    public synchronized void robotOffline(String sn) {
        try {
            devices.get(sn).put("online", 0);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The commands sent to a robot, oldest first, each with its infoType, data and taskid. */
    public synchronized List<JSONObject> commands(String sn) {
        return new ArrayList<>(commands.getOrDefault(sn, new ArrayList<>()));
    }

    /** The map that the robot reports (MapInfo fields), with the forbidden zones it keeps under "area". */
    public synchronized JSONObject mapWithZones(String sn, JSONObject map) {
        try {
            String zones = settings.getOrDefault(sn, new HashMap<>()).get("forbidArea");
            return zones == null ? map : map.put("area", new JSONArray(zones));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The room plan (SweepAreaList) last saved for a robot through setAreaSetting, or null. */
    public synchronized JSONObject areaSetting(String sn) {
        try {
            String saved = settings.getOrDefault(sn, new HashMap<>()).get("areaSetting");
            return saved == null ? null : new JSONObject(saved);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private Object bind(Map<String, String> form) throws JSONException, ApiError {
        JSONObject robot = waitingRobot(form.get("qid"), form.get("ts"));
        if (robot == null) {
            throw new ApiError(ERRNO_NOT_READY, "no robot waits to be bound");
        }
        waitingRobots.remove(robot);
        JSONObject device = new JSONObject(robot.toString()).put("role", 1).put("online", 1)
                .put("ownerQid", form.get("qid")).put("bindTime", ++clock);
        devices.put(robot.getString("sn"), device);
        // A robot that waits to be bound has no owner yet, so no owner's nickname or picture.
        return new JSONObject().put("sn", robot.getString("sn")).put("nickName", "")
                .put("hardware", robot.getString("hardware")).put("imageUrl", "");
    }

    /**
     * A robot that has joined the network with the account id and bind time that the bind page
     * gave it: it waits for the bind request that carries both.
     */
    public synchronized void robotJoined(String sn, String title, String hardware, String qid, String ts) {
        robotOnline(sn, title, hardware);
        try {
            waitingRobots.get(waitingRobots.size() - 1).put("qid", qid).put("ts", ts);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The first waiting robot that this account's bind at this time is for, or null. */
    private JSONObject waitingRobot(String qid, String ts) {
        for (JSONObject robot : waitingRobots) {
            if (!robot.has("qid") || (robot.optString("qid").equals(qid) && robot.optString("ts").equals(ts))) {
                return robot;
            }
        }
        return null;
    }

    /** The robots of the account that the app acts for: its own, then those shared with it (role 2). */
    private JSONObject deviceList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject device : devices.values()) {
            if (device.optString("ownerQid").equals(account)) {
                list.put(device);
            }
        }
        for (JSONObject share : shares) {
            if (share.getString("familyQid").equals(account) && share.getInt("inviteStatus") == 1
                    && devices.containsKey(share.getString("sn"))) {
                list.put(new JSONObject(devices.get(share.getString("sn")).toString()).put("role", 2));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** The sns in the acting account's device list. */
    private List<String> mySns() throws JSONException {
        JSONArray list = deviceList().getJSONArray("list");
        List<String> sns = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            sns.add(list.getJSONObject(i).getString("sn"));
        }
        return sns;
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
        // The robot keeps the forbidden zones of an area setting (26100) that carries them.
        if ("26100".equals(form.get("infoType")) && new JSONObject(form.get("data")).has("forbidArea")) {
            settings.computeIfAbsent(sn, k -> new HashMap<>()).put("forbidArea",
                    new JSONObject(form.get("data")).getJSONArray("forbidArea").toString());
        }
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

    private Object backupMapList(Map<String, String> form, String cloudUrl) throws JSONException, ApiError {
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
                // The map file the robot downloads when the app restores this map: its address here and MD5.
                JSONObject file = new JSONObject().put("name", record.getString("mapName"))
                        .put("downUrl", cloudUrl + "/clean/record/mapFile/" + record.getString("cleanId"))
                        .put("md5", md5(record.optString("map")));
                saved.add(new JSONObject(record.toString()).put("record", detail).put("backupMap", file));
            }
        }
        return page(saved, form);
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
        List<String> mine = mySns();
        for (String sn : mine) {
            for (JSONObject record : records.getOrDefault(sn, new ArrayList<>())) {
                area += record.getInt("cleanArea");
                time += record.getInt("cleanTime");
                count++;
            }
        }
        return new JSONObject().put("bindNum", mine.size()).put("allCleanArea", area)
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

    /** The account signs in to the cloud: a new session id and push key. */
    private Object login(Map<String, String> form) throws JSONException {
        long session = ++clock;
        return new JSONObject().put("sid", "sid-" + session).put("pushKey", "push-" + session);
    }

    /** The consumables' notices of the account's robots, by sn (the request names no robot). */
    private JSONObject materialStatuses() throws JSONException {
        JSONObject bySn = new JSONObject();
        for (String sn : mySns()) {
            if (materialStatuses.containsKey(sn)) {
                bySn.put(sn, new JSONArray(materialStatuses.get(sn)));
            }
        }
        return new JSONObject().put("data", bySn);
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
                    identify(exchange, form);
                    Object data = handler.handle(form);
                    answer.put("errno", 0).put("errmsg", "");
                    if (data instanceof JSONObject && ((JSONObject) data).has("errno")) {
                        answer = (JSONObject) data;
                    } else if (data instanceof JSONObject || data instanceof JSONArray) {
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
