/*
 * Turns push messages from cleaning robots into app state. handlePush unwraps each message into an
 * event header and a protocol body, downloading the body first when it comes only as a URL.
 * handleProtocol then picks a path by event code: online notices, replies to commands
 * (handleCmdResponse) or device reports (handleEvent). Those dispatchers choose a handler by
 * info-type string. Most handlers write the parsed entity into the per-serial SweeperManager and
 * call notifyStart; others send a local broadcast or only log.
 */
package com.qihoo.smarthome.sweeper.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.ChargingPile;
import com.qihoo.smarthome.sweeper.entity.CleanStatus;
import com.qihoo.smarthome.sweeper.entity.CompositeResult;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.entity.ErrorMsg2;
import com.qihoo.smarthome.sweeper.entity.EventHead;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.PushHead;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperErrorEvent;
import com.qihoo.smarthome.sweeper.entity.SweeperNetworkInfo;
import com.qihoo.smarthome.sweeper.entity.SweeperProtocol;
import com.qihoo.smarthome.sweeper.entity.UpdateInfo;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;

import app.network.ApiClient;
import app.network.UrlService;
import app.sweeper.HashUtil;
import app.sweeper.Logger;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.schedulers.Schedulers;


import okhttp3.ResponseBody;

import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SweeperMessageHandler {

    /**
     * Single shared handler, built by getInstance on its first call and returned on every call
     * after that.
     */
    private static SweeperMessageHandler instance;
    /**
     * One Gson instance serves every parse in this class, including the one inside the download
     * callback in handlePush.
     */
    private Gson gson = new Gson();

    /**
     * Used only by handlePush to fetch push bodies that arrive as a URL instead of inline data.
     */
    private UrlService api = ApiClient.createService(UrlService.class);

    /**
     * Catches every Exception, logs it with the payload and returns null. Every handler fed by
     * this method must therefore accept a null entity when the data does not match the target
     * type.
     */
    private <T> T parseElement(JsonElement data, Type cls) {
        try {
            return gson.fromJson(data, cls);
        } catch (Exception e) {
            Logger.error("getEntity exception: " + e + "\n" + data);
            return null;
        }
    }

    /**
     * Unlike parseElement, this catches only JsonSyntaxException, so other failures reach the
     * caller. On a syntax error it logs the class and the raw text and returns null, which
     * handlePush treats as a reason to drop the message.
     */
    private <T> T parseEntity(String data, Class<T> cls) {
        T entity = null;
        try {
            entity = gson.fromJson(data, cls);
        } catch (JsonSyntaxException e) {
            Logger.error("class=" + cls.getName() + ", json=" + data);
            Logger.error("getEntity exception: " + e);
        }
        return entity;
    }

    public static SweeperMessageHandler getInstance() {
        if (instance == null) {
            instance = new SweeperMessageHandler();
        }
        return instance;
    }

    /**
     * The battery value is read from the payload's "errno" field. It is read once for the log and
     * again for the extra.
     */
    private void handleBattery(String sn, JsonElement jsonData) {
        // A JSON null payload ends here with no broadcast. Any other payload must be an object
        // with an integer "errno", or getAsJsonObject/getAsInt throw.
        if (jsonData.isJsonNull()) {
            return;
        }
        Logger.debug("handleBattery(sn=" + sn + ", jsonData=" + jsonData + ")");
        Logger.debug("handleBattery(sn=" + sn + ", jsonData=" + jsonData.getAsJsonObject().get("errno").getAsInt() + ")");
        Intent intent = new Intent("com.qihoo.smarthome.BATTERY");
        intent.putExtra("sn", sn);
        intent.putExtra("battery", jsonData.getAsJsonObject().get("errno").getAsInt());
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // the "sn" and "battery" extras.
        LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Used for map data from both a device report and a command reply (info type 20002).
     */
    private void handleCleanMap(String sn, JsonElement jsonData) {
        Logger.verbose("handleCleanMap(sn=" + sn + ", jsonData=" + PushHead.cutString(jsonData) + ")");
        MapInfo mapInfo = parseElement(jsonData, MapInfo.class);
        if (mapInfo != null){

            // The raw text is taken from the same element that was parsed, so the stored JSON and
            // its hash match the MapInfo exactly.
            String oriJson = jsonData.toString();

            mapInfo.setSN(sn);
            mapInfo.setOriJson(oriJson);
            mapInfo.setOriMd5(HashUtil.hashString(oriJson));

            // The map is stored before notifyStart so that listeners woken by the notify read the
            // new map.
            SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
            sweeperManager.setMapInfo(mapInfo);
            sweeperManager.notifyStart();
        }
    }

    /**
     * Builds a cleaning path from the segments in command replies of type 21011, keyed by path ID.
     */
    private void handleCleanPath(String sn, PathInfo pathInfo) {

        Logger.error("handleCleanPath(sn=" + sn + ", newPathInfo=" + pathInfo + ")");

        if (null == pathInfo) {
            return;
        }

        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        PathInfo currPathInfo = sweeperManager.getPathInfo();

        // Same ID as the stored path: the segment is appended, and listeners are notified only
        // when append returns true.
        if(null != currPathInfo && currPathInfo.getPathID()==pathInfo.getPathID() ){
            Logger.error("handleCleanPath -> 这是条老的轨迹: "+pathInfo);
            if( currPathInfo.append(pathInfo) ) {
                sweeperManager.notifyStop();
            }
        }else{
            // A new path ID replaces the stored path. It is used as is when it starts at position
            // 0. Otherwise the stored path is reset to an empty PathInfo, so no partial path
            // without its start is kept. For example, a stored path with ID 5 and an incoming ID 7
            // with startPos 120 leaves an empty path.
            if(pathInfo.getStartPos()==0){
                Logger.error("handleCleanPath -> 这是条新的轨迹,起点从0开始: "+pathInfo);
                sweeperManager.setPathInfo(pathInfo);
            }else{
                Logger.error("handleCleanPath -> 这是条新的轨迹,但是起点不是从0开始的,故先清空老的轨迹,后面在继续请求: "+pathInfo);
                sweeperManager.setPathInfo(new PathInfo());
            }
            // Both new-path branches notify, even when the result is the empty placeholder.
            sweeperManager.notifyStop();
        }
    }

    private void handleChangeMap(String sn) {
        Logger.error("handleChangeMap(sn=" + sn + ")");
    }

    private void handleHeartBeat(String sn) {
        Logger.error("handleHeartBeat(sn=" + sn + ")");
    }

    /**
     * Copies a status report into the cached Sweeper, then flags it online and stamps it with
     * createTime. Nothing changes when no Sweeper is cached for this serial or when the status
     * failed to parse.
     */
    private void handleCleanStatus(String sn, CleanStatus cleanStatus, long createTime) {
        Logger.debug("handleCleanStatus(sn=" + sn + ", cleanStatus=" + cleanStatus + ", createTime=" + createTime + ")");
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        Sweeper sweeper = sweeperManager.getSweeper();
        if (sweeper == null) {
            return;
        }
        if (cleanStatus == null) {
            return;
        }

        sweeper.setOnline(1);
        sweeper.setState(cleanStatus.getStatus());
        sweeper.setSubState(cleanStatus.getSubState());
        sweeper.setLastSubState(cleanStatus.getLastSubState());
        sweeper.setSweepMode(cleanStatus.getSweepMode());
        sweeper.setBatteryUse(cleanStatus.getElec());
        sweeper.setArea(cleanStatus.getCleanArea());
        sweeper.setTime(cleanStatus.getCleanTime());
        sweeper.setAllArea(cleanStatus.getAllArea());
        sweeper.setAllTime(cleanStatus.getAllTime());
        sweeper.setVol(cleanStatus.getVol());
        sweeper.setLed(cleanStatus.getLed());
        sweeper.setAutoBoost(cleanStatus.getAutoBoost());
        sweeper.setWater(cleanStatus.getWater());
        sweeper.setSoft(cleanStatus.getSoft());
        sweeper.setReliable(cleanStatus.getReliable());
        sweeper.setMopStatus(cleanStatus.getMopStatus());
        sweeper.setTimerStatus(cleanStatus.getTimerStatus());
        sweeper.setCreateTime(createTime);
        sweeper.setShowSmartArea(cleanStatus.getShowSmartArea());
        sweeper.setPointCleanCount(cleanStatus.getPointCleanCount());
        sweeper.setPointCleanStyle(cleanStatus.getPointCleanStyle());
        sweeper.setCarpetTimes(cleanStatus.getCarpetTimes());
        sweeper.setDepthTimes(cleanStatus.getDepthTimes());
        sweeper.setObstaclesTimes(cleanStatus.getObstaclesTimes());
        sweeper.setAreaCleanMode(cleanStatus.getAreaCleanMode());
        sweeper.setLastAreaCleanMode(cleanStatus.getLastAreaCleanMode());
        sweeper.setCarpetDepthClean(cleanStatus.getCarpetDepthClean());
        sweeper.setMopCarpet(cleanStatus.getMopCarpet());
        sweeper.setKitchenToiletLastSweep(cleanStatus.getKitchenToiletLastSweep());
        sweeper.setHallwaySweepTwoCount(cleanStatus.getHallwaySweepTwoCount());
        sweeper.setTimerSweepFinish(cleanStatus.getTimerSweepFinish());
        sweeper.setStartLeftBtnType(cleanStatus.getStartLeftBtnType());
        sweeper.setStartRightBtnType(cleanStatus.getStartRightBtnType());
        sweeper.setStartBtnDirection(cleanStatus.getStartBtnDirection());
        sweeper.setRoomMaterial(cleanStatus.getRoomMaterial());
        sweeper.setBlockDefaultStatus(cleanStatus.getBlockDefaultStatus());
        sweeper.setRelocatingFlag(cleanStatus.getRelocatingFlag());
        sweeper.setCarpetAutoRecognize(cleanStatus.getCarpetAutoRecognize());

        sweeper.setExistTimer(cleanStatus.getExistTimer());
        sweeper.setModeIng(cleanStatus.getModeIng());
        sweeper.setAvoidCarpetNumber(cleanStatus.getAvoidCarpetNumber());
        sweeper.setAutoWater(cleanStatus.getAutoWater());
        sweeper.setShowPathType(cleanStatus.getShowPathType());
        sweeper.setAvoidFallingDown(cleanStatus.getAvoidFallingDown());
        sweeper.setCarpetDepthCleanCnts(cleanStatus.getCarpetDepthCleanCnts());
        sweeper.setKitchenToiletLastSweepOnceClean(cleanStatus.getKitchenToiletLastSweepOnceClean());
        sweeper.setShipPowerSwitch(cleanStatus.getShipPowerSwitch());
        sweeper.setAvoidCarpetNumberForShare(cleanStatus.getAvoidCarpetNumberForShare());
        sweeper.setFirmwareAutoUpdateStatus(cleanStatus.getFirmwareAutoUpdateStatus());
        sweeper.setQuicklyMap(cleanStatus.getQuicklyMap());
        sweeper.setExtendStatus(cleanStatus.getExtendStatus());
        sweeper.setBatteryDamage(cleanStatus.getBatteryDamage());
        sweeper.setBPLimitValue(cleanStatus.getBPLimitValue());
        sweeper.setBPStatus(cleanStatus.getBPStatus());
        sweeper.setBPSwitch(cleanStatus.getBPSwitch());
        // Position and heading are updated only when the array has at least two entries. A missing
        // or short array keeps the last known position and heading.
        int[] args = cleanStatus.getPos();
        if (args != null && args.length > 1) {
            sweeper.setPosX(args[0]);
            sweeper.setPosY(args[1]);
            sweeper.setHead(cleanStatus.getPhi());
        }
        // Only the last entry of the error array counts. SweeperErrorHandler runs only when that
        // code differs from the cached one, so a repeated code is handled once. For example, [3,
        // 12] sets error 12, and the next report [12] does nothing more. A null or empty array
        // clears the error to 0 without calling the handler.
        int[] errorState = cleanStatus.getErrorState();
        if (errorState != null && errorState.length > 0) {
            int error = errorState[errorState.length - 1];
            if (sweeper.getError() != error) {
                sweeper.setError(error);
                SweeperErrorHandler.getInstance().handleCode(sn, error, createTime);
            }
        } else {
            sweeper.setError(0);
        }
        // The listeners are notified, and only then does updateSweeper get the changed object.
        sweeperManager.notifyStart();
        SweeperManager.updateSweeper(sweeper);
    }

    /**
     * Static so it can be called without the instance. Shifts strategy times from the device's
     * time zone into the phone's, then broadcasts the list with the taskid, sn and cmd ("get" or
     * "set").
     */
    public static void handleCleanStrategy(String taskId, String sn, String cmd, SweepStrategyList sweepStrategyList) {
        Logger.error("handleCleanStrategy(sn=" + sn + ", taskid=" + taskId + ", sweepStrategyList=" + sweepStrategyList + ")");
        if (sweepStrategyList != null) {
            // The phone's current UTC offset in seconds, daylight saving included, is compared
            // with the device zone in hours times 3600. For example, phone UTC+8 gives 28800 and
            // device zone 0 gives 0, so the difference is 28800.
            int tmp = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            float myTimeZone = tmp;
            float devTimeZone = sweepStrategyList.getTimeZone() * 3600.0F;
            float timeZone = myTimeZone - devTimeZone;
            Logger.error("myTimeZone=" + tmp + ", devTimeZone=" + devTimeZone + ", timeDiff=" + timeZone);
            if (timeZone != 0) {
                List<SweepStrategy> sweepStrategyListValue = sweepStrategyList.getValue();
                if (sweepStrategyListValue != null) {
                    for (SweepStrategy sweepStrategy : sweepStrategyListValue) {
                        // active strategies without a period keep their times
                        if (!sweepStrategy.isActive() || (sweepStrategy.getPeriod() != null && sweepStrategy.getPeriod().size() > 0)) {
                            // Times are shifted by the difference and then wrapped into one day.
                            // With a 28800 difference, a start of 72000 becomes 100800, which
                            // wraps to 14400.
                            long startTime = (long) (sweepStrategy.getStartTime() + timeZone);
                            long endTime = (long) (sweepStrategy.getEndTime() + timeZone);
                            sweepStrategy.setStartTime(wrapDayTime(startTime, 24 * 60 * 60));
                            sweepStrategy.setEndTime(wrapDayTime(endTime, 24 * 60 * 60));
                        }
                    }
                }
                // Only after a shift does the list carry the phone's zone in hours (28800 / 3600 =
                // 8). Receivers then see times and zone that agree.
                sweepStrategyList.setTimeZone(myTimeZone / 3600);
            }
        }
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        intent.putExtra("taskid", taskId);
        intent.putExtra("sn", sn);
        intent.putExtra("type", cmd);
        // A "set" reply passes a null list, so its broadcast carries no "data" extra and skips the
        // zone conversion.
        if (sweepStrategyList != null) {
            intent.putExtra("data", sweepStrategyList);
        }
        LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Adjusts at most one day in each direction, once. With dayTime 86400, -3600 becomes 82800,
     * 90000 becomes 3600, and exactly 86400 is returned unchanged because the check is strictly
     * greater.
     */
    static long wrapDayTime(long time, long dayTime) {
        if (time < 0) {
            time = time + dayTime;
        }
        if (time > dayTime) {
            time = time - dayTime;
        }
        return time;
    }

    /**
     * The parsed network info is only logged. No state is stored and no broadcast is sent.
     */
    private void handleGetNetworkInfo(String sn, SweeperNetworkInfo sweeperNetworkInfo) {
        Logger.error("handleGetNetworkInfo(sn=" + sn + ", sweeperNetworkInfo=" + sweeperNetworkInfo + ")");
    }

    /**
     * Reply 21010 ends here and is only logged.
     */
    public void handleErrorMsg(String sn, ErrorMsg2 errorMsg2) {
        Logger.error("handleErrorMsg2(sn=" + sn + ", errorMsg2=" + errorMsg2 + ")");
    }

    /**
     * Voice-packet progress is both broadcast and stored in SweeperManager. The broadcast "type"
     * is always "21027", whether a report or a command reply called this method.
     */
    private void handleVoicePacket(String sn, VoicePacketResponse voicePacketResponse) {
        Logger.error("sn=" + sn + ", braroMexResponse=" + voicePacketResponse);
        Intent intent = new Intent("com.qihoo.smarthome.VOICE_PACKET");
        intent.putExtra("sn", sn);
        intent.putExtra("type", "21027");
        intent.putExtra("data", voicePacketResponse);
        LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intent);

        // The stored response serves listeners that read manager state rather than broadcasts.
        SweeperManager sm = SweeperManager.getOrCreate(sn);
        sm.setVoicePacketResponse(voicePacketResponse);
        sm.notifyStart();
    }

    private void handleWifiInfoList(String sn, WifiInfoBeanList wifiInfoBeanList) {
        Logger.error("sn=" + sn + ", wifiInfoBean=" + wifiInfoBeanList);
        SweeperManager sm = SweeperManager.getOrCreate(sn);
        sm.setWifiInfoList(wifiInfoBeanList);
        sm.notifyStart();
    }

    /**
     * The type argument ("get" for reply 21015, "set" for 21016) lets receivers tell the two
     * replies apart. The entity may be null when parsing failed.
     */
    private void handleConsumableMaterial(String taskId, String sn, String type, ConsumableMaterial consumableMaterial) {
        Logger.debug("handleChargingPile(sn=" + sn + ", consumableMaterial=" + consumableMaterial + ")");
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        intent.putExtra("taskid", taskId);
        intent.putExtra("sn", sn);
        intent.putExtra("type", type);
        intent.putExtra("data", consumableMaterial);
        LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Reads the integer "code" field of a 21034 reply into the manager. A JSON null payload is
     * ignored.
     */
    public void handleAutoFirmwareUpgrade(String sn, JsonElement jsonData) {
        if (jsonData.isJsonNull()) {
            return;
        }
        Logger.debug("handleAutoFirmwareUpgrade(sn=" + sn + ", autoUpdateData=" + jsonData + ")");
        SweeperManager sm = SweeperManager.getOrCreate(sn);
        sm.setFirmwareAutoUpdateCode(jsonData.getAsJsonObject().get("code").getAsInt());
        sm.notifyStart();
    }

    /**
     * The pile is stored even when parsing returned null, so a bad payload clears the stored
     * position.
     */
    public void handleChargingPile(String sn, ChargingPile chargingPile) {
        Logger.debug("handleChargingPile(sn=" + sn + ", chargingPile=" + chargingPile + ")");
        SweeperManager sm = SweeperManager.getOrCreate(sn);
        sm.setChargingPile(chargingPile);
        sm.notifyStart();
    }

    /**
     * Hands the event on to SweeperErrorHandler with the report time, so both error paths meet in
     * that handler.
     */
    public void handleErrorEvent(String sn, SweeperErrorEvent sweeperErrorEvent, long createTime) {
        Logger.error("handleErrorEvent(sn=" + sn + ", sweeperErrorEvent=" + sweeperErrorEvent + ", createTime=" + createTime + ")");
        SweeperErrorHandler.getInstance().handleErrorEvent(sn, sweeperErrorEvent, createTime);
    }

    /**
     * Reply 21004 replaces the stored area list, then listeners are notified.
     */
    private void handleSweepAreaList(String sn, SweepAreaList sweepAreaList) {
        Logger.error("handleSweepAreaList(sn=" + sn + ", sweepAreaList=" + sweepAreaList + ")");
        SweeperManager sm = SweeperManager.getOrCreate(sn);
        sm.setSweepAreaList(sweepAreaList);
        sm.notifyStart();
    }

    /**
     * The update state is kept per serial in UpdateManager, not in SweeperManager, and no
     * notifyStart is called here.
     */
    private void handleUpdate(String sn, UpdateInfo updateInfo) {
        Logger.error("handleUpdate(sn=" + sn + ", updateInfo=" + updateInfo + ")");
        UpdateManager.getInstance(sn).setUpdateInfo(updateInfo);
    }

    /**
     * Routes device reports (event 4) by info type. Codes not listed here fall through with no
     * log, and handleProtocol still passes them to notifyValueUpdated.
     */
    private void handleEvent(String sn, String infoType, JsonElement jsonData, long createTime) {
        Logger.error("handleEvent(sn=" + sn + ", infoType=" + infoType +
                ", jsonData=" + PushHead.cutString(jsonData) + ", createTime=" + createTime + ")");
        if (TextUtils.equals(infoType, "20001")) {
            handleCleanStatus(sn, parseElement(jsonData, CleanStatus.class), createTime);
        } else if (TextUtils.equals(infoType, "20002")) {
            handleCleanMap(sn, jsonData);
        } else if (TextUtils.equals(infoType, "21008")) {
            handleChargingPile(sn, parseElement(jsonData, ChargingPile.class));
        } else if (TextUtils.equals(infoType, "20003")) {
            Logger.error("错误事件上传 "+jsonData);
            handleErrorEvent(sn, parseElement(jsonData, SweeperErrorEvent.class), createTime);
        } else if (TextUtils.equals(infoType, "21021")) {  /* 固件升级进度 */
            Logger.error("上传固件升级进度");
            handleUpdate(sn, parseElement(jsonData, UpdateInfo.class));
        } else if (TextUtils.equals(infoType, "21027")){  // 语音包指令
            Logger.error("上传语音包下载进度");
            handleVoicePacket(sn, parseElement(jsonData, VoicePacketResponse.class));
        } else if (TextUtils.equals(infoType, "21028")){  // 多wifi
            Logger.error("WiFi管理列表");
            handleWifiInfoList(sn, parseElement(jsonData, WifiInfoBeanList.class));
        }
    }

    /**
     * Handles the device's replies to commands, keyed by info type. Some codes match report codes
     * in handleEvent and reuse the same handlers. Codes that only acknowledge a command are
     * logged and nothing else.
     */
    private void handleCmdResponse(String taskId, String sn, String infoType, JsonElement jsonData, long createTime) {
        Logger.error("handleCmdResponse(sn=" + sn + ", infoType=" + infoType + ", taskid=" + taskId +
                ", jsonData=" + PushHead.cutString(jsonData) + ")");
        if (TextUtils.equals(infoType, "21005")) {    /* 开始清扫 */
            Logger.error("回复开始清扫");
        } else if (TextUtils.equals(infoType, "21017")) {  /* 控制清扫 */
            Logger.error("回复控制清扫");
        } else if (TextUtils.equals(infoType, "21012")) { /* 去充电 */
            Logger.error("回复回充");
        } else if (TextUtils.equals(infoType, "21022")) {
            Logger.error("回复清扫模式");
        } else if (TextUtils.equals(infoType, "20002")) {   /* 回复获取清扫地图 */
            Logger.error("回复清扫地图");
            handleCleanMap(sn, jsonData);
        } else if (TextUtils.equals(infoType, "20001")) { /* 回复获取清扫状态 */
            handleCleanStatus(sn, parseElement(jsonData, CleanStatus.class), createTime);
        } else if (TextUtils.equals(infoType, "21011")) { /* 回复获取清扫路径 */
            Logger.error("回复清扫路径");
            handleCleanPath(sn, parseElement(jsonData, PathInfo.class));
        } else if (TextUtils.equals(infoType, "21008")) { /* 充电装位置 */
            Logger.warning("回复充电装位置");
            handleChargingPile(sn, parseElement(jsonData, ChargingPile.class));
        } else if (TextUtils.equals(infoType, "21015")) {
            Logger.warning("回复耗材使用信息");
            handleConsumableMaterial(taskId, sn, "get", parseElement(jsonData, ConsumableMaterial.class));
        } else if (TextUtils.equals(infoType, "21016")) {
            Logger.error("回复设置耗材使用信息");
            handleConsumableMaterial(taskId, sn, "set", parseElement(jsonData, ConsumableMaterial.class));
        } else if (TextUtils.equals(infoType, "21002")) { /* 回复获取清扫策略 */
            Logger.error("回复获取清扫策略");
            handleCleanStrategy(taskId, sn, "get", parseElement(jsonData, SweepStrategyList.class));
        } else if (TextUtils.equals(infoType, "21001")) { /* 回复设置清扫策略 */
            Logger.error("回复设置清扫策略");
            handleCleanStrategy(taskId, sn, "set", null);
        } else if (TextUtils.equals(infoType, "21019")) { /* 回复获取扫地机网络信息 */
            Logger.error("回复获取扫地机网络信息");
            handleGetNetworkInfo(sn, parseElement(jsonData, SweeperNetworkInfo.class));
        } else if (TextUtils.equals(infoType, "21010")) { /* 回复获取错误状态 */
            Logger.error("回复获取错误状态");
            handleErrorMsg(sn, parseElement(jsonData, ErrorMsg2.class));
        } else if (TextUtils.equals(infoType, "21021")) { /* 回复固件升级进度 */
            Logger.error("回复固件升级进度");
            handleUpdate(sn, parseElement(jsonData, UpdateInfo.class));
        } else if (TextUtils.equals(infoType, "21003")) { /* 回复设置区域清扫 */
            Logger.error("回复设置区域清扫");
        } else if (TextUtils.equals(infoType, "21004")) { /* 回复获取区域清扫 */
            Logger.error("回复获取区域清扫");
            handleSweepAreaList(sn, parseElement(jsonData, SweepAreaList.class));
        } else if (TextUtils.equals(infoType, "21006")) { /* 回复心跳包 */
            Logger.error("回复心跳包");
            handleHeartBeat(sn);
        } else if (TextUtils.equals(infoType, "21025")) { /* 修改地图 */
            Logger.error("回复修改地图");
            handleChangeMap(sn);
        }  else if (TextUtils.equals(infoType, "21027")) { // 语音包指令
            Logger.error("回复语音包指令");
            handleVoicePacket(sn, parseElement(jsonData, VoicePacketResponse.class));
        } else if (TextUtils.equals(infoType, "21028")) { // 多wifi
            Logger.error("回复多wifi管理");
            handleWifiInfoList(sn, parseElement(jsonData, WifiInfoBeanList.class));
        } else if (TextUtils.equals(infoType, "21034")) {
            // The raw payload is logged, and handleAutoFirmwareUpgrade checks for JSON null.
            Logger.debug("autoUpdateData>>>" + jsonData);
            handleAutoFirmwareUpgrade(sn, jsonData);
        }else if (TextUtils.equals(infoType, "21040")){  //扫地机电池检测
            Logger.debug("updateBattery--->>>" + jsonData);
            handleBattery(sn, jsonData);
        } else {
            Logger.error("未处理的回复指令: " + infoType + ", data=" + jsonData);
        }
    }

    /**
     * Event codes: 1001 marks the device online, 10 is a reply to a command, and 4 is a report the
     * device sends on its own. Any other code is logged here and dropped.
     */
    private void handleProtocol(int event, String sn, String taskId, String infoType, JsonElement jsonData, int online, long createTime) {
        Logger.error("handleProtocol(event=" + event + ", sn=" + sn + ", taskid=" + taskId +
                ", infoType=" + infoType + ", jsonData=" +
                PushHead.cutString(jsonData) + ", online=" + online + ", createTime=" + createTime + ")");
        switch (event) {
            case 1001:
                Logger.error("设备上线: sn=" + sn);
                // An online notice changes state only when online equals 1 and a Sweeper is
                // already cached. It never creates one.
                if (online == 1) {
                    SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
                    Sweeper sweeper = sweeperManager.getSweeper();
                    if (sweeper != null) {
                        sweeper.setOnline(1);
                        sweeperManager.notifyStart();
                    }
                }
                break;
            case 10:
                Logger.error("控制指令事件");
                SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);

                Logger.error("sn=" + sn + ", 这是我的消息 taskid=" + taskId + ", infoType=" + infoType);
                // The task and the pending command end, and listeners get the raw reply, before
                // dispatch. This way the reply is seen even when it fails to parse.
                sweeperManager.removeTask(taskId);
                sweeperManager.removePendingCommand(infoType);
                sweeperManager.notifyTaskUpdated(taskId, infoType, (jsonData != null) ? jsonData.toString() : "");

                // Info type 30000 is a composite reply. Each sub-command goes through
                // handleCmdResponse with the outer taskId and createTime. A composite that fails
                // to parse, or has no command list, dispatches nothing.
                if (TextUtils.equals(infoType, "30000")) {
                    Logger.error("sn=" + sn + ", 回复复合指令");
                    CompositeResult compositeResult = parseElement(jsonData, CompositeResult.class);
                    Logger.error("sn=" + sn + ", compositeResult=" + compositeResult);
                    if (compositeResult != null) {
                        List<SweeperProtocol> cmdList = compositeResult.getCmds();
                        if (cmdList != null) {
                            for (SweeperProtocol s : cmdList) {
                                Logger.error("sn=" + sn + ", sp=" + s);
                                handleCmdResponse(taskId, sn, s.getInfoType(), s.getData(), createTime);
                            }
                        }
                    }
                } else {
                    handleCmdResponse(taskId, sn, infoType, jsonData, createTime);
                }
                break;
            case 4:
                Logger.error("设备主动上报数据");
                // The report is handled first. notifyValueUpdated then gives listeners the raw
                // JSON text, or an empty string when there is no data.
                handleEvent(sn, infoType, jsonData, createTime);
                SweeperManager.getOrCreate(sn).notifyValueUpdated(infoType, (jsonData != null) ? jsonData.toString() : "");
                break;
        }
    }

    /**
     * Entry point for each push message. The data is parsed in two layers, the event header and
     * then its protocol body. Either layer failing to parse stops processing.
     */
    @SuppressLint("CheckResult")
    public void handlePush(PushHead pushHead) {
        EventHead eventHead = parseEntity(pushHead.getData(), EventHead.class);
        Logger.debug("eventHead=" + eventHead);
        if (eventHead == null) {
            return;
        }
        int event = eventHead.getEvent();
        String sn = eventHead.getSn();
        String taskId = eventHead.getTaskid();
        // The header time is scaled by 1000 before use, so 1000 becomes 1000000, the value the
        // handlers and the error handler receive.
        long createTime = eventHead.getCreateTime() * 1000L;
        SweeperProtocol sweeperProtocol = parseEntity(eventHead.getData(), SweeperProtocol.class);

        if (sweeperProtocol == null) {
            Logger.error("sweeperProtocol is null");
            return;
        }

        // The inline path needs both the info type and the data. If either is null, the message
        // falls through to the URL check.
        if (sweeperProtocol.getInfoType()!=null && sweeperProtocol.getData()!=null){
            //数据直接包含在PUSH中
            Logger.error("PUSH数据正常接收: infoType="+sweeperProtocol.getInfoType());
            Logger.error("PUSH数据正常接收: infoType=getData"+sweeperProtocol.getData());
            handleProtocol(event, sn, taskId, sweeperProtocol.getInfoType(), sweeperProtocol.getData(), sweeperProtocol.getOnline(), createTime);

        }else if(sweeperProtocol.getPushDataUrl() != null){
            //数据太大需要通过url下载
            String pushDataUrl = sweeperProtocol.getPushDataUrl();
            Logger.error("PUSH数据太大需要通过url下载: " + pushDataUrl);
            // Both the download and the handling run on the IO scheduler, so handleProtocol runs
            // off the calling thread in this branch.
            api.fetch(pushDataUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // string() reads the whole body into memory before parsing.
                            String json = responseBody.string();
                            Logger.error("PUSH数据下载成功: "+json);
                            // An exception thrown here, such as a syntax error, is routed by
                            // RxJava's lambda observer to the error consumer below, which logs it.
                            SweeperProtocol sweeperProtocolDownload = gson.fromJson(json, SweeperProtocol.class);
                            handleProtocol(event, sn, taskId, sweeperProtocolDownload.getInfoType(), sweeperProtocolDownload.getData(), 0, createTime);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A failed download is only logged. There is no retry, and the task
                            // stays pending in SweeperManager.
                            Logger.error("PUSH数据下载失败: throwable="+throwable.toString());
                        }
                    });
        }else{
            // Reached when the body parsed but carries neither complete inline data nor a URL. The
            // message is dropped after logging.
            Logger.error("sweeperProtocol解析异常: " +sweeperProtocol);
        }
    }

}
