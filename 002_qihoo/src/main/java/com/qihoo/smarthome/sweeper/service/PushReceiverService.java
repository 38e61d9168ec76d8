/*
 * Handles push messages for sweeper devices. Each message arrives as a JSON "payload" extra and is
 * unwrapped through three nested layers: PushHead, then EventHead, then SweeperProtocol. It is
 * then routed by event code and info type. Most handlers store the parsed entity on the per-device
 * SweeperManager from getOrCreate(sn) and then call notifyStart or notifyStop. Others pass it to
 * SweeperErrorHandler or UpdateManager, or send it out as an intent through the plugin local
 * broadcast manager. A protocol that carries only a pushDataUrl is downloaded on an Rx io thread
 * and fed into the same handleProtocol routing. Parse failures become null and end processing with
 * a log line.
 */
package com.qihoo.smarthome.sweeper.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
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
import com.qihoo.smarthome.sweeper.net.download.DownloadApi;
import com.qihoo.smarthome.sweeper.net.download.DownloadService;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

/**
 * Runs as an IntentService, so handled intents are processed one at a time on a single worker
 * thread; the service has no binding.
 */
public class PushReceiverService extends IntentService {

    /**
     * Created in onCreate; used only to fetch payloads that are sent by URL.
     */
    private DownloadApi apiService;
    /**
     * Shared by the worker thread and the Rx io threads that parse downloaded payloads; Gson
     * instances are thread-safe.
     */
    private Gson gson = new Gson();

    public PushReceiverService() {
        // This names the IntentService worker thread that runs onHandleIntent.
        super("push_receiver_thread");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any intent is handled, because handlePushHead uses apiService for
        // URL-delivered payloads.
        apiService = DownloadService.create(DownloadApi.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent or an intent without extras skips parsing and only logs the separator
        // line.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            String payload = bundle.getString("payload");
            if (!TextUtils.isEmpty(payload)) {
                // An empty or missing payload is skipped. Malformed JSON makes parseEntity return
                // null, and handlePushHead then returns at once.
                PushHead pushHead = parseEntity(payload, PushHead.class);
                handlePushHead(pushHead);
            }
        }
        Logger.warn("-------------------------------------------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Peels the event head out of the push head's data string, then the protocol out of the event
     * head's data. An inline protocol needs both infoType and data. A protocol with only
     * pushDataUrl is handled asynchronously. Anything else is just logged.
     */
    @SuppressLint("CheckResult")
    private void handlePushHead(PushHead pushHead) {
        if (pushHead == null) {
            return;
        }
        // Both inner layers are themselves JSON strings, so each one needs its own parse step.
        EventHead eventHead = parseEntity(pushHead.getData(), EventHead.class);
        if (eventHead == null) {
            return;
        }
        final int event = eventHead.getEvent();
        final String sn = eventHead.getSn();
        final String taskId = eventHead.getTaskid();
        // The device sends seconds and the rest of the app uses milliseconds.
        final long createTime = eventHead.getCreateTime() * 1000L;
        SweeperProtocol sweeperProtocol = parseEntity(eventHead.getData(), SweeperProtocol.class);
        if (sweeperProtocol == null) {
            Logger.error("sweeperProtocol is null");
        } else if (sweeperProtocol.getInfoType() != null && sweeperProtocol.getData() != null) {
            Logger.error("PUSH数据正常接收: infoType=" + sweeperProtocol.getInfoType());
            handleProtocol(event, sn, taskId, sweeperProtocol.getInfoType(),
                    sweeperProtocol.getData(), sweeperProtocol.getOnline(), createTime);
        } else if (sweeperProtocol.getPushDataUrl() != null) {
            String pushDataUrl = sweeperProtocol.getPushDataUrl();
            Logger.error("PUSH数据太大需要通过url下载: " + pushDataUrl);
            // The download and its callbacks run on an Rx scheduler thread, not the IntentService
            // thread. The service may already be finished when handleProtocol runs here.
            apiService.download(pushDataUrl)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(
                    new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody response) throws IOException {
                            String json = response.string();
                            Logger.error("PUSH数据下载成功: " + json);
                            SweeperProtocol downloadedProtocol = gson.fromJson(json, SweeperProtocol.class);
                            // Downloaded payloads pass online as 0. An event 1001 that arrives
                            // this way therefore never marks the sweeper online. Download errors
                            // are only logged and nothing is retried.
                            handleProtocol(event, sn, taskId, downloadedProtocol.getInfoType(),
                                    downloadedProtocol.getData(), 0, createTime);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error("PUSH数据下载失败: throwable=" + throwable.toString());
                        }
                    });
        } else {
            Logger.error("sweeperProtocol解析异常: " + sweeperProtocol);
        }
    }


    /**
     * Dispatches on the event code from the event head. Event 1001 is handled as an online notice,
     * event 10 as a reply to an app task, and event 4 as a report the device sends on its own. Any
     * other code is only logged.
     */
    private void handleProtocol(int event, String sn, String taskid, String infoType,
                                 JsonElement jsonData, int online, long createTime) {
        Logger.error("handleProtocol(event=" + event + ", sn=" + sn + ", taskid=" + taskid + ", infoType=" + infoType + ", "
                + "jsonData, online=" + online + ", createTime=" + createTime + ")");
        if (event == 1001) {
            Logger.error("设备上线: sn=" + sn);
            // The sweeper is marked online only when online is 1 and a Sweeper already exists on
            // the manager; otherwise nothing changes.
            if (online == 1) {
                SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
                Sweeper sweeper = sweeperManager.getSweeper();
                if (sweeper != null) {
                    sweeper.setOnline(1);
                    sweeperManager.notifyStart();
                }
            }
        } else if (event == 10) {
            Logger.error("控制指令事件");
            SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
            Logger.error("sn=" + sn + ", 这是我的消息 taskid=" + taskid + ", infoType=" + infoType + ", data=" + jsonData);
            // The task and its pending command are cleared before the reply is parsed, so
            // listeners get notifyTaskUpdated even when the data later fails to convert. A null
            // jsonData is reported as an empty string.
            sweeperManager.removeTask(taskid);
            sweeperManager.removePendingCommand(infoType);
            sweeperManager.notifyTaskUpdated(taskid, infoType, jsonData == null ? "" : jsonData.toString());
            // Info type 30000 bundles several replies in its cmds list. Each entry is dispatched
            // separately under the same taskid and createTime, and a null result or a null cmds
            // list dispatches nothing.
            if (TextUtils.equals(infoType, "30000")) {
                Logger.error("sn=" + sn + ", 回复复合指令");
                CompositeResult compositeResult = convertEntity(jsonData, CompositeResult.class);
                Logger.error("sn=" + sn + ", compositeResult=" + compositeResult);
                if (compositeResult != null) {
                    List<SweeperProtocol> cmds = compositeResult.getCmds();
                    if (cmds != null) {
                        for (SweeperProtocol sp : cmds) {
                            Logger.error("sn=" + sn + ", sp=" + sp);
                            handleCmdResponse(taskid, sn, sp.getInfoType(), sp.getData(), createTime);
                        }
                    }
                }
            } else {
                handleCmdResponse(taskid, sn, infoType, jsonData, createTime);
            }
        } else if (event == 4) {
            Logger.error("设备主动上报数据");
            handleEvent(sn, infoType, jsonData, createTime);
            SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
            //做通知
            sweeperManager.notifyValueUpdated(infoType, jsonData == null ? "" : jsonData.toString());
        }
    }

    /**
     * Covers only the six info types a device reports by itself. Unknown types fall through with
     * no effect here. Each branch converts jsonData to the matching entity, which is null when
     * conversion fails.
     */
    private void handleEvent(final String sn, String infoType, JsonElement jsonData, long createTime) {
        Logger.error("handleEvent(sn=" + sn + ", infoType=" + infoType + ", jsonData=" + jsonData + ", createTime=" + createTime + ")");
        if (TextUtils.equals(infoType, "20001")) {
            handleCleanStatus(sn, convertEntity(jsonData, CleanStatus.class), createTime);
        } else if (TextUtils.equals(infoType, "20002")) {
            handleCleanMap(sn, convertEntity(jsonData, MapInfo.class));
        } else if (TextUtils.equals(infoType, "21008")) {
            handleChargingPile(sn, convertEntity(jsonData, ChargingPile.class));
        } else if (TextUtils.equals(infoType, "20003")) {
            Logger.error("错误事件上传 " + jsonData);
            handleErrorEvent(sn, convertEntity(jsonData, SweeperErrorEvent.class), createTime);
        } else if (TextUtils.equals(infoType, "21021")) {
            Logger.error("上传固件升级进度");
            handleUpdate(sn, convertEntity(jsonData, UpdateInfo.class));
        } else if (TextUtils.equals(infoType, "21027")) {
            Logger.error("上传语音包下载进度");
            handleVoicePacketResponse(sn, convertEntity(jsonData, VoicePacketResponse.class));
        }
    }

    /**
     * Maps a reply's info type to its handler. Several types, such as 21005, 21017, 21012, 21022,
     * 21003, 21006 and 21025, are only logged. Unmatched types are logged as unhandled.
     */
    private void handleCmdResponse(String taskid, String sn, String infoType, JsonElement jsonData, long createTime) {
        Logger.error("handleCmdResponse(sn=" + sn + ", infoType=" + infoType + ", taskid=" + taskid + ", jsonData=" + jsonData + ")");
        if (TextUtils.equals(infoType, "21005")) {
            Logger.error("回复开始清扫");
        } else if (TextUtils.equals(infoType, "21017")) {
            Logger.error("回复控制清扫");
        } else if (TextUtils.equals(infoType, "21012")) {
            Logger.error("回复回充");
        } else if (TextUtils.equals(infoType, "21022")) {
            Logger.error("回复清扫模式");
        } else if (TextUtils.equals(infoType, "20002")) {
            Logger.error("回复清扫地图");
            handleCleanMap(sn, convertEntity(jsonData, MapInfo.class));
        } else if (TextUtils.equals(infoType, "20001")) {
            handleCleanStatus(sn, convertEntity(jsonData, CleanStatus.class), createTime);
        } else if (TextUtils.equals(infoType, "21011")) {
            Logger.error("回复清扫路径");
            handleCleanPath(sn, convertEntity(jsonData, PathInfo.class));
        } else if (TextUtils.equals(infoType, "21008")) {
            Logger.warn("回复充电装位置");
            handleChargingPile(sn, convertEntity(jsonData, ChargingPile.class));
        } else if (TextUtils.equals(infoType, "21015")) {
            Logger.warn("回复耗材使用信息");
            broadcastConsumableMaterial(taskid, sn, "get", convertEntity(jsonData, ConsumableMaterial.class));
        } else if (TextUtils.equals(infoType, "21016")) {
            Logger.error("回复设置耗材使用信息");
            broadcastConsumableMaterial(taskid, sn, "set", convertEntity(jsonData, ConsumableMaterial.class));
        } else if (TextUtils.equals(infoType, "21002")) {
            Logger.error("回复获取清扫策略");
            broadcastSweepStrategies(this, taskid, sn, "get", convertEntity(jsonData, SweepStrategyList.class));
        } else if (TextUtils.equals(infoType, "21001")) {
            Logger.error("回复设置清扫策略");
            // A set-strategy reply carries no list. The broadcast then goes out without a data
            // extra, and no time zone shift is done.
            broadcastSweepStrategies(this, taskid, sn, "set", null);
        } else if (TextUtils.equals(infoType, "21019")) {
            Logger.error("回复获取扫地机网络信息");
            handleNetworkInfo(sn, convertEntity(jsonData, SweeperNetworkInfo.class));
        } else if (TextUtils.equals(infoType, "21010")) {
            Logger.error("回复获取错误状态");
            handleErrorMsg2(sn, convertEntity(jsonData, ErrorMsg2.class));
        } else if (TextUtils.equals(infoType, "21021")) {
            Logger.error("回复固件升级进度");
            handleUpdate(sn, convertEntity(jsonData, UpdateInfo.class));
        } else if (TextUtils.equals(infoType, "21003")) {
            Logger.error("回复设置区域清扫");
        } else if (TextUtils.equals(infoType, "21004")) {
            Logger.error("回复获取区域清扫");
            handleSweepAreaList(sn, convertEntity(jsonData, SweepAreaList.class));
        } else if (TextUtils.equals(infoType, "21006")) {
            Logger.error("回复心跳包");
            handleHeartBeat(sn);
        } else if (TextUtils.equals(infoType, "21025")) {
            Logger.error("回复修改地图");
            handleChangeMap(sn);
        } else if (TextUtils.equals(infoType, "21027")) {
            Logger.error("回复语音包指令");
            handleVoicePacketResponse(sn, convertEntity(jsonData, VoicePacketResponse.class));
        } else {
            Logger.error("未处理的回复指令: " + infoType + ", data=" + jsonData);
        }
    }

    /**
     * Copies every status field onto the cached Sweeper and marks it online. It then refreshes the
     * error code, notifies listeners and stores the sweeper. Nothing happens when either the
     * cached sweeper or the parsed status is null.
     */
    private void handleCleanStatus(String sn, CleanStatus cleanStatus, long createTime) {
        Logger.debug("handleCleanStatus(sn=" + sn + ", cleanStatus=" + cleanStatus + ", createTime="+createTime+")");
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        Sweeper sweeper = sweeperManager.getSweeper();
        if (sweeper != null && cleanStatus != null) {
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

            // The position is used only when it has at least two entries; otherwise the last known
            // position is kept.
            int[] pos = cleanStatus.getPos();
            if (pos != null && pos.length > 1) {
                sweeper.setPosX(pos[0]);
                sweeper.setPosY(pos[1]);
            }
            // Only the last entry of errorState counts. For [2, 7] the error becomes 7. The
            // handler runs only when that value differs from the stored one, so repeated reports
            // of the same error are not passed on again. An empty or missing array resets the
            // error to 0 without calling the handler.
            int[] state = cleanStatus.getErrorState();
            if (state != null && state.length > 0) {
                int error = state[state.length - 1];
                if (sweeper.getError() != error) {
                    sweeper.setError(error);
                    SweeperErrorHandler.getInstance().handleCode(sn, error, createTime);
                }
            } else {
                sweeper.setError(0);
            }
            // Listeners are notified before updateSweeper stores the changed sweeper.
            sweeperManager.notifyStart();
            SweeperManager.updateSweeper(sweeper);
        }
    }

    /**
     * Stores the map as converted. A null from a failed conversion is stored unchanged, and
     * listeners are notified either way.
     */
    private void handleCleanMap(String sn, MapInfo mapInfo) {
        Logger.verbose("handleCleanMap(sn=" + sn + ", mapInfo=" + mapInfo + ")");
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        sweeperManager.setMapInfo(mapInfo);
        sweeperManager.notifyStart();
    }

    /**
     * Builds up a cleaning path from pieces. A piece with the same pathID as the stored path is
     * appended to it. A piece with a new ID replaces the stored path, but only when it starts at
     * position 0.
     */
    private void handleCleanPath(String sn, PathInfo newPathInfo) {
        Logger.error("handleCleanPath(sn=" + sn + ", newPathInfo=" + newPathInfo + ")");
        if (newPathInfo != null) {
            SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
            PathInfo myPathInfo = sweeperManager.getPathInfo();
            // For an existing path, listeners are told only when append returns true.
            if (myPathInfo != null && myPathInfo.getPathID() == newPathInfo.getPathID()) {
                Logger.error("handleCleanPath -> 这是条老的轨迹: " + newPathInfo);
                if (myPathInfo.append(newPathInfo)) {
                    sweeperManager.notifyStop();
                }
            } else {
                // A new path that does not start at 0 cannot stand alone. The stored path is
                // therefore replaced with an empty PathInfo, and later pieces with the same ID
                // will not match it.
                if (newPathInfo.getStartPos() == 0L) {
                    Logger.error("handleCleanPath -> 这是条新的轨迹,起点从0开始: " + newPathInfo);
                    sweeperManager.setPathInfo(newPathInfo);
                } else {
                    Logger.error("handleCleanPath -> 这是条新的轨迹,但是起点不是从0开始的,故先清空老的轨迹,后面在继续请求: " + newPathInfo);
                    sweeperManager.setPathInfo(new PathInfo());
                }
                sweeperManager.notifyStop();
            }
        }
    }

    /**
     * Stores the charging pile position, which may be null after a failed conversion, and then
     * notifies listeners.
     */
    public void handleChargingPile(String sn, ChargingPile chargingPile) {
        Logger.debug("handleChargingPile(sn=" + sn + ", chargingPile=" + chargingPile + ")");
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        sweeperManager.setChargingPile(chargingPile);
        sweeperManager.notifyStart();
    }

    /**
     * Sends the consumable data out under the CONSUMABLE_MATERIAL action. The type extra tells a
     * get reply from a set reply, and taskid lets a receiver match the reply to its request.
     */
    private void broadcastConsumableMaterial(String taskid, String sn, String type, ConsumableMaterial consumableMaterial) {
        Logger.debug("handleChargingPile(sn=" + sn + ", consumableMaterial=" + consumableMaterial + ")");
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        intent.putExtra("taskid", taskid);
        intent.putExtra("sn", sn);
        intent.putExtra("type", type);
        intent.putExtra("data", consumableMaterial);
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(this), intent);
    }

    /**
     * Shifts strategy times from the device's zone to the phone's zone and then broadcasts the
     * list. It is public and static so it can be called without a running service. A null list is
     * broadcast with no data extra.
     */
    public static void broadcastSweepStrategies(Context context, String taskid, String sn, String type, SweepStrategyList sweepStrategyList) {
        Logger.error("handleCleanStrategy(sn=" + sn + ", taskid=" + taskid + ", sweepStrategyList=" + sweepStrategyList + ")");
        if (sweepStrategyList != null) {
            // The offset is the phone's current offset in milliseconds, daylight saving included,
            // and it is turned into seconds. Device zones are whole hours. For a phone at UTC+8
            // and a device at UTC+0, 28800 - 0 gives a timeDiff of 28800 seconds.
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            final long myTimeZone = offset / 1000;
            final long devTimeZone = (long) sweepStrategyList.getTimeZone() * 60 * 60;
            final long timeDiff = myTimeZone - devTimeZone;

            Logger.error("myTimeZone=" + myTimeZone + ", devTimeZone=" + devTimeZone + ", timeDiff=" + timeDiff);

            if (timeDiff != 0) {
                List<SweepStrategy> value = sweepStrategyList.getValue();
                if (value != null) {
                    for (SweepStrategy strategy : value) {
                        // Times are shifted only for inactive strategies or strategies with a
                        // non-empty period list; active strategies without a period keep their
                        // times. With a timeDiff of 28800, a start of 3600 becomes 32400, and a
                        // start of 80000 becomes 108800, which wrapToDay turns into 22400.
                        if (!strategy.isActive() || (strategy.getPeriod() != null && strategy.getPeriod().size() > 0)) {
                            long startTime = strategy.getStartTime() + timeDiff;
                            long endTime = strategy.getEndTime() + timeDiff;
                            strategy.setStartTime(wrapToDay(startTime, 86400));
                            strategy.setEndTime(wrapToDay(endTime, 86400));
                        }
                    }
                }
                // Once shifted, the list records the phone's zone, but in whole hours only. For
                // UTC+5:30, 19800 / 3600 gives 5.
                sweepStrategyList.setTimeZone((int) (myTimeZone / 60 / 60));
            }
        }
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.SWEEP_STRATEGY_LIST");
        intent.putExtra("taskid", taskid);
        intent.putExtra("sn", sn);
        intent.putExtra("type", type);
        if (sweepStrategyList != null) {
            intent.putExtra("data", sweepStrategyList);
        }
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(context), intent);
    }

    /**
     * Moves a time-of-day in seconds back into the day range by adding or subtracting one day at
     * most once. For example, -3600 becomes 82800 and 90000 becomes 3600. A value exactly equal to
     * day stays unchanged.
     */
    static long wrapToDay(long time, long day) {
        if (time < 0) {
            time += day;
        }
        if (time > day) {
            time -= day;
        }
        return time;
    }

    /**
     * The error event first goes to the shared SweeperErrorHandler and is then broadcast under
     * SWEEPER_ERROR. This happens even when the converted event is null.
     */
    public void handleErrorEvent(String sn, SweeperErrorEvent sweeperErrorEvent, long createTime) {
        Logger.error("handleErrorEvent(sn=" + sn + ", sweeperErrorEvent=" + sweeperErrorEvent + ", createTime=" + createTime + ")");
        SweeperErrorHandler.getInstance().handleErrorEvent(sn, sweeperErrorEvent, createTime);

        Intent intent = new Intent();
        intent.setAction("com.qihoo.smarthome.sweeper.SWEEPER_ERROR");
        intent.putExtra("sn", sn);
        intent.putExtra("data", sweeperErrorEvent);
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(this), intent);
    }

    /**
     * Only logs the parsed error message; no state is changed.
     */
    public void handleErrorMsg2(String sn, ErrorMsg2 errorMsg2) {
        Logger.error("handleErrorMsg2(sn=" + sn + ", errorMsg2=" + errorMsg2 + ")");
    }

    /**
     * Broadcasts the network info under the FIND_SWEEPER action; a null entity is still sent.
     */
    private void handleNetworkInfo(String sn, SweeperNetworkInfo sweeperNetworkInfo) {
        Logger.error("handleGetNetworkInfo(sn=" + sn + ", sweeperNetworkInfo=" + sweeperNetworkInfo + ")");
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.FIND_SWEEPER");
        intent.putExtra("sn", sn);
        intent.putExtra("data", sweeperNetworkInfo);
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(this), intent);
    }

    /**
     * Progress is kept per device serial in the UpdateManager instance for that sn, both for
     * device reports and for command replies.
     */
    private void handleUpdate(String sn, UpdateInfo updateInfo) {
        Logger.error("handleUpdate(sn=" + sn + ", updateInfo=" + updateInfo + ")");
        UpdateManager.getInstance(sn).setUpdateInfo(updateInfo);
    }

    /**
     * Stores the area list on the device manager as converted and notifies listeners.
     */
    private void handleSweepAreaList(String sn, SweepAreaList sweepAreaList) {
        Logger.error("handleSweepAreaList(sn=" + sn + ", sweepAreaList=" + sweepAreaList + ")");
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        sweeperManager.setSweepAreaList(sweepAreaList);
        sweeperManager.notifyStart();
    }

    private void handleHeartBeat(String sn) {
        Logger.error("handleHeartBeat(sn=" + sn + ")");
    }

    private void handleChangeMap(String sn) {
        Logger.error("handleChangeMap(sn=" + sn + ")");
    }

    /**
     * Stores the voice packet response as converted and notifies listeners. This path is shared by
     * device reports and command replies.
     */
    private void handleVoicePacketResponse(String sn, VoicePacketResponse voicePacketResponse) {
        Logger.error("sn=" + sn + ", braroMexResponse=" + voicePacketResponse);
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        sweeperManager.setVoicePacketResponse(voicePacketResponse);
        sweeperManager.notifyStart();
    }

    /**
     * Binding is not supported; work arrives only through started intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Parses a JSON string. Only syntax errors are caught, and they are logged with the class and
     * the raw JSON before null is returned. A null string also yields null from Gson.
     */
    private <T> T parseEntity(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            Logger.error("class=" + classOfT.getName() + ", json=" + json);
            Logger.error("getEntity exception: " + e);
            return null;
        }
    }

    /**
     * Converts an already parsed JSON tree. Every exception is caught and turned into null, so
     * callers must expect null for data that is malformed or has the wrong shape.
     */
    private <T> T convertEntity(JsonElement jsonElement, Type type) {
        try {
            return gson.fromJson(jsonElement, type);
        } catch (Exception e) {
            Logger.error("getEntity exception: " + e);
            return null;
        }
    }
}
