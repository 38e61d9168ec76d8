package com.qihoo.smarthome.sweeper.mvp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qihoo.smarthome.sweeper.control.SweeperListener;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.FurnitureBean;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.sweeper.Logger;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import sweeper.SweeperCallback;

/**
 * Drives one robot for a screen. Commands go to the robot through the cloud command API, each
 * with its own task id, and stay pending in the robot's SweeperManager until the robot answers,
 * the cloud refuses them or their timeout fires. The robot's reports, which the push service
 * stores in the SweeperManager, reach the screen through its SweeperCallback:
 * onCommandSent = command sent, onCommandTimeout = command timed out, onCommandFailed = command
 * failed, onCommandAnswered = answer to a command, onRobotReport = report sent by the robot on its
 * own, onSweeperTitleChanged = title, onOnlineStatusChanged = online state, onWentOffline = went
 * offline, onSweepStatusChanged = cleaning state, onBatteryUseChanged = battery,
 * onSweepModeChanged = sweep mode, onSweepInfoChanged = cleaning figures, onSweeperPosChanged =
 * position, onSweeperError = error code, onSweepAnimStatusChanged = sweep animation state,
 * onPathTypeChanged = path type, onBlockSweepTagsChanged = keypad block-sweep tags, onMapLoaded =
 * new map, onNewCarpetOrCliff = map with new carpets or cliffs, onPathInfo = path, onAreaList =
 * areas, onWifiList = Wi-Fi list,
 * onVoicePacket = voice packet.
 */
public class SweeperPresenter {
    /** Infotypes of the robot's command protocol. */
    static final String CMD_QUERY_STATE = "20001";
    static final String CMD_QUERY_MAP = "20002";
    static final String CMD_START_SWEEP = "21005";
    static final String CMD_HEART_BEAT = "21006";
    static final String CMD_QUERY_PATH = "21011";
    static final String CMD_CHARGE = "21012";
    static final String CMD_CONTROL_SWEEP = "21017";
    static final String CMD_NETWORK_INFO = "21019";
    static final String CMD_REMOTE_CONTROL = "21020";
    static final String CMD_SWEEP_MODE = "21022";
    static final String CMD_SETTING = "21024";
    static final String CMD_CHANGE_MAP = "21025";
    static final String CMD_REMOTE_START = "21026";
    static final String CMD_VOICE_PACKET = "21027";
    static final String CMD_WIFI = "21028";
    static final String CMD_FURNITURE = "21033";
    static final String CMD_AUTO_UPDATE = "21034";
    static final String CMD_CLIP_AREA = "21035";
    static final String CMD_AREA_LIST = "21004";
    static final String CMD_AUTO_FORBID = "26000";
    static final String CMD_AREA_SETTING = "26100";
    static final String CMD_ROTATE_MAP = "26200";
    /** Seconds a command may stay unanswered before the screen is told it timed out. */
    private static final int COMMAND_TIMEOUT_SECONDS = 30;

    private final String sn;
    private final SweeperCallback view;
    private final SweeperManager manager;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Gson gson = new Gson();
    /** The task id last sent for each infotype, handed to the screen when that command times out. */
    private final Map<String, String> lastTaskIds = new HashMap<>();

    private MapInfo lastMap;
    private int lastOnline = -1;
    private int lastPathType = -1;
    private String lastLeftTag;
    private String lastRightTag;

    private final SweeperListener listener = new SweeperListener() {
        @Override
        public void onStart() {
            dispatchState();
        }

        @Override
        public void onValueUpdated(String infoType, String data) {
            view.onRobotReport(infoType, data);
            dispatchData(infoType, data);
        }

        @Override
        public void onTaskUpdated(String infoType, String data, String taskId) {
            view.onCommandAnswered(infoType, data, taskId);
            dispatchData(infoType, data);
        }

        @Override
        public void onCommandTimeout(String cmd, String sn) {
            view.onCommandTimeout(cmd, lastTaskIds.get(cmd));
        }

        @Override
        public void onStop() {
            dispatchPath();
        }
    };

    public SweeperPresenter(String sn, SweeperCallback view) {
        this.sn = sn;
        this.view = view;
        this.manager = SweeperManager.getOrCreate(sn);
        if (manager.getSweeper() == null) {
            manager.setSweeper(SweeperManager.querySweeper(sn));
        }
    }

    public void onCreate() {
        manager.addListener(listener);
    }

    public void onDestroy() {
        manager.removeListener(listener);
        disposables.clear();
    }

    public Sweeper getSweeper() {
        return manager.getSweeper();
    }

    /** True while a command of this infotype waits for the robot's answer. */
    public boolean hasPendingCmd(String cmd) {
        return manager.hasPendingCommand(cmd);
    }

    /** Shows the robot's last known data, as stored, before any new report arrives. */
    public void initData() {
        dispatchState();
        dispatchPath();
        if (manager.getSweepAreaList() != null) {
            view.onAreaList(manager.getSweepAreaList());
        }
    }

    /** Asks the robot for its state and its map; the answers arrive as reports. */
    public void loadData() {
        sendCommand(CMD_QUERY_STATE, "");
        sendCommand(CMD_QUERY_MAP, "");
    }

    /** Models of the C60 line keep no map: only the state is asked for. */
    public void loadDataC60() {
        sendCommand(CMD_QUERY_STATE, "");
    }

    /** Asks for the path points after those already held. */
    public void requestSweepPath() {
        PathInfo path = manager.getPathInfo();
        requestSweepPath(path == null || path.getPosArray() == null ? 0 : path.getPosArray().size());
    }

    /** Asks for the path from point startPos on; 0 asks for the whole path of a new map. */
    public void requestSweepPath(int startPos) {
        JsonObject data = new JsonObject();
        data.addProperty("startPos", startPos);
        sendCommand(CMD_QUERY_PATH, data.toString());
    }

    public void sendHeartBeat(int seconds) {
        JsonObject data = new JsonObject();
        data.addProperty("time", seconds);
        sendCommand(CMD_HEART_BEAT, data.toString());
    }

    public String getAutoUpdateData() {
        return sendCommand(CMD_AUTO_UPDATE, "");
    }

    // ----- cleaning -----

    public String startTotalSweep() {
        return sendCommand(CMD_START_SWEEP, mode("smartClean").toString());
    }

    public String startSmartSweep(int cleanTimes) {
        return startSmartSweep(newTaskId(), cleanTimes);
    }

    public String startSmartSweep(String taskId, int cleanTimes) {
        JsonObject data = mode("smartClean");
        data.addProperty("globalCleanTimes", cleanTimes);
        return sendCommand(CMD_START_SWEEP, data.toString(), taskId);
    }

    public String startSmartAreaSweep(String taskId) {
        return sendCommand(CMD_START_SWEEP, mode("smartAreaClean").toString(), taskId);
    }

    /** Saves the room plan of a map on the cloud and starts cleaning it at once. */
    public String startSmartAreaSweep(String cleanId, SweepAreaList areaList) {
        String taskId = newTaskId();
        send(CMD_START_SWEEP, taskId, CleanClient.getCleanApi().setAreaAndCleaning(sn, cleanId, gson.toJson(areaList)));
        return taskId;
    }

    public String startAreaSweep(List<SweepArea> areas, boolean continueSweep, String taskId, boolean blockClean,
                                 int areaCleanMode, int cleanTimes, Collection<Integer> areaIds) {
        JsonObject data = mode(continueSweep ? "continue" : "areaClean");
        data.add("area", gson.toJsonTree(areas));
        data.add("cleanAreaIds", gson.toJsonTree(areaIds));
        data.addProperty("blockClean", blockClean ? 1 : 0);
        data.addProperty("areaCleanMode", areaCleanMode);
        data.addProperty("cleanTimes", cleanTimes);
        return sendCommand(CMD_START_SWEEP, data.toString(), taskId == null ? newTaskId() : taskId);
    }

    /**
     * Cleans the selected blocks of the map; from names the page (homePage, listPage) and tag the
     * key or kind of block. A breakpoint sweep resumes the one that was stopped.
     */
    public String startBlockAreaSweep(String from, List<SweepArea> areas, String tag, String taskId,
                                      Collection<Integer> areaIds, boolean breakpoint, boolean keypad) {
        JsonObject data = mode(breakpoint ? "continue" : "blockClean");
        data.addProperty("from", from);
        data.addProperty("tag", tag);
        if (areas != null) {
            data.add("area", gson.toJsonTree(areas));
        }
        if (areaIds != null) {
            data.add("cleanAreaIds", gson.toJsonTree(areaIds));
        }
        data.addProperty("keypad", keypad ? 1 : 0);
        return sendCommand(CMD_START_SWEEP, data.toString(), taskId == null ? newTaskId() : taskId);
    }

    public String startPointSweep(int cleanCount, int cleanStyle) {
        JsonObject data = mode("pointClean");
        data.addProperty("pointCleanCount", cleanCount);
        data.addProperty("pointCleanStyle", cleanStyle);
        return sendCommand(CMD_START_SWEEP, data.toString());
    }

    public String startEdgeSweep() {
        return sendCommand(CMD_START_SWEEP, mode("edgeClean").toString());
    }

    public String pauseSweep() {
        return sendCommand(CMD_CONTROL_SWEEP, control("pause"));
    }

    public String continueSweep() {
        return continueSweep(newTaskId());
    }

    public String continueSweep(String taskId) {
        return sendCommand(CMD_CONTROL_SWEEP, control("continue"), taskId);
    }

    public String startCharging() {
        return startCharging(newTaskId());
    }

    public String startCharging(String taskId) {
        return sendCommand(CMD_CHARGE, control("start"), taskId);
    }

    public String stopCharging() {
        return sendCommand(CMD_CHARGE, control("stop"));
    }

    public String setSweepMode(int sweepMode) {
        return setSweepMode(sweepMode, null);
    }

    public String setSweepMode(int sweepMode, String from) {
        JsonObject data = new JsonObject();
        data.addProperty("mode", sweepMode);
        data.addProperty("from", from);
        return sendCommand(CMD_SWEEP_MODE, data.toString());
    }

    // ----- remote control -----

    public String startRemoteControl() {
        return sendCommand(CMD_REMOTE_START, control("start"));
    }

    /** Sends a remote-control packet as the screen built it (ctrlCode, speeds, packId). */
    public String setRemoteControlNet(String packet) {
        return sendCommand(CMD_REMOTE_CONTROL, packet);
    }

    // ----- settings -----

    public String setVolume(int volume) {
        return setting("vol", volume);
    }

    public String setWaterPump(int level) {
        return setWaterPump(level, null);
    }

    public String setWaterPump(int level, String from) {
        return setting("water", level, from);
    }

    public String setAutoWater(int autoWater, String from) {
        return setting("autoWater", autoWater, from);
    }

    public String setMopOnly(boolean on) {
        return setting("mopOnly", on ? 1 : 0);
    }

    public String setCarpetOn(boolean on) {
        return setting("carpetTurbo", on ? 1 : 0);
    }

    public String setCarpetDepthOn(boolean on) {
        return setting("carpetDepthClean", on ? 1 : 0);
    }

    public String setCarpetMopOn(boolean on) {
        return setting("mopCarpet", on ? 1 : 0);
    }

    public String setCarpetAuto(boolean on) {
        return setting("carpetAutoRecognize", on ? 1 : 0);
    }

    public String setLedOn(boolean on) {
        return setting("led", on ? 1 : 0);
    }

    public String setSoftAlongWall(int soft) {
        return setting("soft", soft);
    }

    public String setBatteryProtection(boolean on) {
        return setting("BPSwitch", on ? 1 : 0);
    }

    public String setAvoidFallingDown(int on) {
        return setting("avoidFallingDown", on);
    }

    public String setHallwaySweepTwoCountOn(boolean on) {
        return setting("hallwaySweepTwoCount", on ? 1 : 0);
    }

    public String setKitchenToiletLastSweepOn(boolean on) {
        return setting("kitchenToiletLastSweep", on ? 1 : 0);
    }

    public String setAutoUpdateFirmware(boolean on) {
        return setting("firmwareAutoUpdateStatus", on ? 1 : 0);
    }

    public String setQuicklyMap() {
        return setting("quicklyMap", 1);
    }

    public String setMaterial(boolean on) {
        return setting("roomMaterial", on ? 1 : 0);
    }

    /** Sets the block-sweep tags of the robot's left and right keys. */
    public String setBlockSweep(String leftTag, String rightTag) {
        JsonObject data = new JsonObject();
        data.addProperty("startLeftBtnType", leftTag);
        data.addProperty("startRightBtnType", rightTag);
        return sendCommand(CMD_SETTING, data.toString());
    }

    public String deleteMap() {
        JsonObject data = new JsonObject();
        data.addProperty("cmd", "deleteMap");
        return sendCommand(CMD_SETTING, data.toString());
    }

    /** Restarts the robot after delayMillis. */
    public String reboot(int delayMillis) {
        JsonObject data = new JsonObject();
        data.addProperty("cmd", "reboot");
        data.addProperty("delay", delayMillis);
        return sendCommand(CMD_SETTING, data.toString());
    }

    /** Marks the robot offline here at once, as after an accepted reboot. */
    public void setDeviceOffline() {
        manager.markOffline();
    }

    // ----- map and areas -----

    public String setSmartAreaInfo(String cleanId, SweepAreaList areaList) {
        return setSmartAreaInfo(cleanId, null, areaList);
    }

    public String setSmartAreaInfo(String cleanId, String cmd, SweepAreaList areaList) {
        return setSmartAreaInfo(cleanId, cmd, areaList, true);
    }

    /**
     * Saves the room plan of a map (cmd tells why: saveMap, areaModify, editCarpet, autoSet,
     * areaReset) on the cloud, which hands it to the robot. notify false saves it without telling
     * the screen that a command started.
     */
    public String setSmartAreaInfo(String cleanId, String cmd, SweepAreaList areaList, boolean notify) {
        String taskId = newTaskId();
        long mapId = areaList == null ? 0 : areaList.getMapId();
        Flowable<ErrorInfo> request = CleanClient.getCleanApi()
                .setAreaSetting(sn, cleanId, mapId, cmd, gson.toJson(areaList));
        if (notify) {
            send(CMD_AREA_SETTING, taskId, request);
        } else {
            disposables.add(request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(errorInfo -> Logger.error("setSmartAreaInfo -> errno=" + errorInfo.getErrno()),
                            throwable -> Logger.error("setSmartAreaInfo -> " + throwable)));
        }
        return taskId;
    }

    public String setForbiddenAreas(List<SweepArea> forbidAreas, List<SweepArea> cleanAreas, String taskId) {
        JsonObject data = new JsonObject();
        data.add("forbidArea", gson.toJsonTree(forbidAreas));
        data.add("cleanArea", gson.toJsonTree(cleanAreas));
        return sendCommand(CMD_AREA_SETTING, data.toString(), taskId == null ? newTaskId() : taskId);
    }

    public String setAutoForbidArea(boolean enable, long mapId, int areaId) {
        JsonObject data = new JsonObject();
        data.addProperty("enable", enable ? 1 : 0);
        data.addProperty("mapId", mapId);
        data.addProperty("areaId", areaId);
        return sendCommand(CMD_AUTO_FORBID, data.toString());
    }

    /** Tells the robot that splitting the map into rooms is done; type names what was split. */
    public String setAreaSplitFinish(String type) {
        JsonObject data = new JsonObject();
        data.addProperty("cmd", "splitFinish");
        data.addProperty("type", type);
        return sendCommand(CMD_AREA_SETTING, data.toString());
    }

    public String setCarpetOrCliffOperate(String operate, String type, long id) {
        JsonObject data = new JsonObject();
        data.addProperty("cmd", operate);
        data.addProperty("type", type);
        data.addProperty("id", id);
        return sendCommand(CMD_AREA_SETTING, data.toString());
    }

    public String submitClipAreaData(long mapId, List<SweepArea> clipAreas) {
        JsonObject data = new JsonObject();
        data.addProperty("mapId", mapId);
        data.add("clipArea", gson.toJsonTree(clipAreas));
        return sendCommand(CMD_CLIP_AREA, data.toString());
    }

    public String sendFurnitureData(long mapId, String cleanId, List<FurnitureBean> furniture) {
        JsonObject data = new JsonObject();
        data.addProperty("mapId", mapId);
        data.addProperty("cleanId", cleanId);
        data.add("furniture", gson.toJsonTree(furniture));
        return sendCommand(CMD_FURNITURE, data.toString());
    }

    public String rotateMap(long mapId, int degrees) {
        JsonObject data = new JsonObject();
        data.addProperty("mapId", mapId);
        data.addProperty("angle", degrees);
        return sendCommand(CMD_ROTATE_MAP, data.toString());
    }

    /** Replaces the robot's map with a saved one, which the robot downloads from url. */
    public String changeMap(String cleanId, String url, String md5) {
        JsonObject data = new JsonObject();
        data.addProperty("cleanId", cleanId);
        data.addProperty("url", url);
        data.addProperty("md5", md5);
        return sendCommand(CMD_CHANGE_MAP, data.toString());
    }

    // ----- network -----

    public String getWifiInfo() {
        return sendCommand(CMD_NETWORK_INFO, "");
    }

    public String wifiManagerGetList() {
        return wifi("getList", null, null);
    }

    public String addNewWifi(String ssid, String password) {
        return wifi("userWifi", ssid, password);
    }

    public String setCurrentWifi(String ssid) {
        return wifi("setWifi", ssid, null);
    }

    public String deleteWifi(String ssid) {
        return wifi("delWifi", ssid, null);
    }

    // ----- sending -----

    /** Sends one command and returns its task id. */
    public String sendCommand(String cmd, String data) {
        return sendCommand(cmd, data, newTaskId());
    }

    private String sendCommand(String cmd, String data, String taskId) {
        Logger.error("sendCommand(sn=" + sn + ", cmd=" + cmd + ", data="
                + (CMD_WIFI.equals(cmd) ? "***" : data) + ", taskid=" + taskId + ")");
        send(cmd, taskId, CleanClient.getCleanApi().sendCommandWithTask(sn, cmd, data, taskId).toFlowable(
                io.reactivex.BackpressureStrategy.LATEST));
        return taskId;
    }

    /**
     * The command stays pending until the robot's answer clears it, the server refuses it, or its
     * timeout fires.
     */
    private void send(String cmd, String taskId, Flowable<ErrorInfo> request) {
        lastTaskIds.put(cmd, taskId);
        manager.addTask(taskId, cmd);
        manager.scheduleCommandTimeout(cmd, sn, COMMAND_TIMEOUT_SECONDS);
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorInfo -> {
                    if (errorInfo.getErrno() != 0) {
                        commandFailed(cmd, errorInfo.getErrno(), errorInfo.getErrmsg(), taskId);
                    } else {
                        // Sent: the screens match the task id that the send call returned.
                        view.onCommandSent(cmd, taskId);
                    }
                }, throwable -> commandFailed(cmd, -1, String.valueOf(throwable.getMessage()), taskId)));
    }

    private void commandFailed(String cmd, int code, String msg, String taskId) {
        Logger.error("sendCommand failed(cmd=" + cmd + ", code=" + code + ", msg=" + msg + ")");
        manager.removeTask(taskId);
        manager.removePendingCommand(cmd);
        view.onCommandFailed(cmd, code, msg, taskId);
    }

    private String setting(String key, int value) {
        return setting(key, value, null);
    }

    private String setting(String key, int value, String from) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        if (from != null) {
            data.addProperty("from", from);
        }
        return sendCommand(CMD_SETTING, data.toString());
    }

    private String wifi(String cmd, String ssid, String password) {
        JsonObject data = new JsonObject();
        data.addProperty("cmd", cmd);
        if (ssid != null) {
            data.addProperty("wifiName", ssid);
        }
        if (password != null) {
            data.addProperty("password", password);
        }
        return sendCommand(CMD_WIFI, data.toString());
    }

    private static JsonObject mode(String mode) {
        JsonObject data = new JsonObject();
        data.addProperty("mode", mode);
        return data;
    }

    private static String control(String cmd) {
        JsonObject data = new JsonObject();
        data.addProperty("cmd", cmd);
        return data.toString();
    }

    private static String newTaskId() {
        return UUID.randomUUID().toString();
    }

    // ----- reports -----

    /** Hands the stored robot state to the screen; called whenever the manager says it changed. */
    private void dispatchState() {
        Sweeper sweeper = manager.getSweeper();
        if (sweeper != null) {
            view.onSweeperTitleChanged();
            view.onOnlineStatusChanged();
            if (lastOnline == 1 && sweeper.getOnline() == 0) {
                view.onWentOffline();
            }
            lastOnline = sweeper.getOnline();
            view.onSweepStatusChanged();
            view.onBatteryUseChanged();
            view.onSweepModeChanged();
            view.onSweepInfoChanged();
            view.onSweeperPosChanged();
            view.onSweeperError();
            view.onSweepAnimStatusChanged();
            if (sweeper.getShowPathType() != lastPathType) {
                lastPathType = sweeper.getShowPathType();
                view.onPathTypeChanged(lastPathType);
            }
            if (!TextUtils.equals(lastLeftTag, sweeper.getStartLeftBtnType())
                    || !TextUtils.equals(lastRightTag, sweeper.getStartRightBtnType())) {
                lastLeftTag = sweeper.getStartLeftBtnType();
                lastRightTag = sweeper.getStartRightBtnType();
                view.onBlockSweepTagsChanged(lastLeftTag, lastRightTag);
            }
        }
        MapInfo map = manager.getMapInfo();
        if (map != null && map != lastMap) {
            lastMap = map;
            view.onMapLoaded(map);
            if (map.getNewCarpetAreaIdsCount() > 0 || map.getNewCliffAreaIdsCount() > 0
                    || map.getCarpetMissRoomIdsCount() > 0) {
                view.onNewCarpetOrCliff(map, true);
            }
        }
    }

    private void dispatchPath() {
        PathInfo path = manager.getPathInfo();
        if (path != null) {
            view.onPathInfo(path);
        }
    }

    private void dispatchData(String infoType, String data) {
        if (TextUtils.equals(infoType, CMD_AREA_LIST) && manager.getSweepAreaList() != null) {
            view.onAreaList(manager.getSweepAreaList());
        } else if (TextUtils.equals(infoType, CMD_WIFI) && !TextUtils.isEmpty(data)) {
            view.onWifiList(gson.fromJson(data, WifiInfoBeanList.class));
        } else if (TextUtils.equals(infoType, CMD_VOICE_PACKET) && manager.getVoicePacketResponse() != null) {
            view.onVoicePacket(manager.getVoicePacketResponse());
        }
    }
}
