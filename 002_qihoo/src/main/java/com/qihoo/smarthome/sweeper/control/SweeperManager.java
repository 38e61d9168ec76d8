/*
 * Keeps one SweeperManager per robot serial number in a static map and ties the stored Sweeper and
 * SweeperSupport rows to the screens that show them. Static methods read, sync and delete those
 * rows through the shared database session, and announce list-wide changes by pushing a
 * SweeperBaseB into one PublishProcessor. Each manager caches one robot's row and its latest map,
 * path, area and other data, and hands start, stop, value, task and timeout notices to its
 * listeners on the main thread.
 */
package com.qihoo.smarthome.sweeper.control;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.base.SweeperBase;
import com.qihoo.smarthome.sweeper.base.SweeperBaseB;
import app.sweeper3.SweeperDatabase;
import app.sweeper.db.DaoSession;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperDao;
import com.qihoo.smarthome.sweeper.db.autogen.SweeperSupportDao;
import com.qihoo.smarthome.sweeper.entity.ChargingPile;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

public class SweeperManager {
    private Sweeper sweeper;
    private MapInfo mapInfo;
    private PathInfo pathInfo;
    private SweepAreaList sweepAreaList;
    private ChargingPile chargingPile;
    private VoicePacketResponse voicePacketResponse;
    private WifiInfoBeanList wifiInfoList;
    /** The robot's answer to the auto-update query (21034): 1 when it updates its firmware by itself. */
    private int firmwareAutoUpdateCode;
    /**
     * Listeners are called in the order they were added, and the notify methods walk this list
     * only on the main thread.
     */
    private List<SweeperListener> listeners = new ArrayList<>();

    /**
     * 记录未完成命令，如果命令在指定的时间内未完成，则报告超时
     */
    private ConcurrentMap<String, Disposable> pendingCommands = new ConcurrentHashMap<>();

    /**
     * 记录未完成的任务
     */
    private ConcurrentMap<String, String> pendingTasks = new ConcurrentHashMap<>();

    /**
     * 事件响应者
     */
    private static PublishProcessor<SweeperBase> eventProcessor = PublishProcessor.create();


    /**
     * Shared by the whole process. getOrCreate and loadAllSweepers add entries; deleteSweeper and
     * clearAll remove them.
     */
    private static ConcurrentHashMap<String, SweeperManager> managers = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so notices raised on other threads are re-posted there.
     */
    private Handler handler;

    private SweeperManager() {
    }

    /**
     * Loads the robot's row at construction; sweeper stays null when no row has that serial
     * number.
     */
    private SweeperManager(String sn) {
        sweeper = querySweeper(sn);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads asking for the same new serial number cannot each build and
     * store a separate manager.
     */
    public static synchronized SweeperManager getOrCreate(String sn) {
        SweeperManager manager = managers.get(sn);
        if (manager == null) {
            manager = new SweeperManager(sn);
            managers.put(sn, manager);
        }
        return manager;
    }

    public static synchronized SweeperManager get(String sn) {
        return managers.get(sn);
    }

    public void addListener(SweeperListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SweeperListener listener) {
        listeners.remove(listener);
    }

    /**
     * On the main thread, listeners are called directly. From any other thread, the method is
     * posted to the main looper and runs again there, so onStart never runs off the main thread.
     * This class also uses it to tell listeners to re-read a changed row.
     */
    public void notifyStart() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (SweeperListener listener : listeners) {
                listener.onStart();
            }
        } else {
            handler.post(() -> notifyStart());
        }
    }

    public void notifyStop() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (SweeperListener listener : listeners) {
                listener.onStop();
            }
        } else {
            handler.post(() -> notifyStop());
        }
    }

    /**
     * True while a timer from scheduleCommandTimeout is still in the map, until it fires or
     * removePendingCommand takes it out.
     */
    public boolean hasPendingCommand(String cmd) {
        return pendingCommands.get(cmd) != null;
    }

    /**
     * 设置命令的超时通知器
     *
     * @param cmd        命令名称
     * @param sn         设备ID
     * @param delaySecond 超时的间隔，单位：秒
     */
    public void scheduleCommandTimeout(String cmd, String sn, int delaySecond) {
        // The timer emits on the main thread. Listeners hear onCommandTimeout only when
        // removePendingCommand reports that it took a live timer for this command.
        Disposable disposable = io.reactivex.Observable.timer(delaySecond, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(tick -> {
                Logger.error("cmd time out : " + cmd);
                if (removePendingCommand(cmd)) {
                    for (SweeperListener listener : listeners) {
                        listener.onCommandTimeout(cmd, sn);
                    }
                }
            });
        // A second schedule for the same command cancels the earlier timer, so only the latest
        // delay counts. For example, scheduling for 10 s and again 4 s later gives one timeout, 14
        // s after the first call.
        Disposable earlierTimer = pendingCommands.get(cmd);
        if (earlierTimer != null && !earlierTimer.isDisposed()) {
            earlierTimer.dispose();
        }
        pendingCommands.put(cmd, disposable);
    }

    /**
     * 移除未完成的命令
     *
     * @param cmd 命令名称
     */
    public boolean removePendingCommand(String cmd) {
        Logger.error("removePendingCmd(cmd=" + cmd + ")");
        if (cmd == null) {
            return false;
        }

        // Returns true only when a stored timer was not yet disposed; disposing it keeps the
        // timeout from firing. A null or unknown name gives false.
        Disposable timer = pendingCommands.remove(cmd);
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            return true;
        }

        return false;
    }

    /** Writes a command sent to the robot, with its task id, to the log. */
    public void recordCommand(String taskId, String command) {
        Logger.error("recordCommand(taskid=" + taskId + ", " + command + ")");
    }

    public void addTask(String taskId, String status) {
        Logger.error("addTask(taskid=" + taskId + ", value=" + status + ")");
        pendingTasks.put(taskId, status);
    }

    public void removeTask(String taskid) {
        pendingTasks.remove(taskid);
    }

    /**
     * Takes (taskid, sn, status) but calls listeners with (sn, status, taskid). Off the main
     * thread, the call is posted and comes back into this method through dispatchTaskUpdated.
     */
    public void notifyTaskUpdated(String taskid, String sn, String status) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (SweeperListener listener : listeners) {
                listener.onTaskUpdated(sn, status, taskid);
            }
        } else {
            handler.post(() -> dispatchTaskUpdated(taskid, sn, status));
        }
    }

    final void dispatchTaskUpdated(String taskid, String sn, String status) {
        notifyTaskUpdated(taskid, sn, status);
    }

    public void notifyValueUpdated(String sn, String value) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (SweeperListener listener : listeners) {
                listener.onValueUpdated(sn, value);
            }
        } else {
            handler.post(() -> dispatchValueUpdated(sn, value));
        }
    }

    final void dispatchValueUpdated(String sn, String value) {
        notifyValueUpdated(sn, value);
    }

    /**
     * Besides returning every stored row, creates a manager for each serial number that lacks one
     * and replaces each manager's cached row with the fresh copy.
     */
    public static List<Sweeper> loadAllSweepers() {
        List<Sweeper> sweepers = SweeperDatabase.getInstance().getSession().queryBuilder(Sweeper.class).build().list();
        Logger.verbose("loadAll() -> sweepers=" + sweepers);

        for (Sweeper sweeper : sweepers) {
            SweeperManager manager = getOrCreate(sweeper.getSn());
            manager.setSweeper(sweeper);
        }

        return sweepers;

    }

    /**
     * 删除所有的设备
     */
    public static void clearAll() {
        // Deletes only Sweeper rows. After the map is cleared, get returns null and getOrCreate
        // builds fresh managers that re-read the database.
        Logger.error("removeAll()");
        SweeperDatabase.getInstance().getSession().deleteAll(Sweeper.class);
        managers.clear();
        eventProcessor.onNext(new SweeperBaseB());
    }

    /**
     * @param sn 设备id
     */
    public static Sweeper querySweeper(String sn) {
        List<Sweeper> sweepers = SweeperDatabase.getInstance()
                .getSession()
                .queryBuilder(Sweeper.class)
                .where(SweeperDao.Properties.Sn.eq(sn))
                .list();
        Logger.verbose("querySweeper(" + sn + ") -> sweepers=" + sweepers);
        // When several rows share a serial number, the first one returned wins; no rows gives
        // null.
        if (sweepers.size() > 0) { return sweepers.get(0); }
        return null;
    }

    /**
     * @param sn 设备id
     */
    public static SweeperSupport querySweeperSupport(String sn) {
        List<SweeperSupport> sweepers = SweeperDatabase.getInstance()
                .getSession()
                .queryBuilder(SweeperSupport.class)
                .where(SweeperSupportDao.Properties.Sn.eq(sn))
                .list();
        Logger.verbose("querySweeperSupport(" + sn + ") -> supports=" + sweepers);
        if (sweepers.size() > 0) { return sweepers.get(0); }

        // Never returns null: with no stored row, it builds a new, unsaved SweeperSupport carrying
        // only the serial number.
        SweeperSupport ss = new SweeperSupport();
        ss.setSn(sn);
        return ss;
    }

    /**
     * 同步设备列表
     *
     * @param deviceInfoList 从网络上查询到的设备列表
     */
    public static void syncDevices(List<DeviceInfo> deviceInfoList) {
        // A null list changes nothing and sends no event. An empty list removes every stored robot
        // and support.
        if (deviceInfoList == null) {
            return;
        }
        DaoSession daoSession = SweeperDatabase.getInstance().getSession();

        // 读取db里册的列表
        Map<String, Sweeper> sweepers = new ArrayMap<>();
        List<Sweeper> sweeperList = daoSession.queryBuilder(Sweeper.class).list();
        if (sweeperList != null) {
            for (Sweeper sweeper : sweeperList) {
                sweepers.put(sweeper.getSn(), sweeper);
            }
        }

        // 开始同步设备
        for (DeviceInfo info : deviceInfoList) {
            Logger.error("DeviceInfo info -> " + info);
            // Each matched key is removed below, so whatever is left after the loop is a robot the
            // server no longer lists. For example, stored A and B with server list B and C gives B
            // updated, C inserted and A deleted.
            Sweeper sweeper = sweepers.get(info.getSn());
            Logger.error("sweeper -> " + sweeper);
            if (sweeper == null) {
                // 如果不存在，增加
                sweeper = new Sweeper();
                sweeper.setSn(info.getSn());
                sweeper.setTitle(info.getTitle());
                sweeper.setRole(info.getRole());
                sweeper.setOnline(info.getOnline());
                sweeper.setOwnerQid(info.getOwnerQid());
                sweeper.setOwnerImage(info.getOwnerImage());
                sweeper.setOwnerNickName(info.getOwnerNickName());
                sweeper.setModel(info.getHardware());
                sweeper.setIcon(info.getIcon());
                sweeper.setFirmwareVersion(info.getVersion());
                sweeper.setFirmwareVersionCode(info.getVersionCode());
                sweeper.setCreateTime(System.currentTimeMillis());
                sweeper.setBindTime(info.getBindTime());
                daoSession.insertOrReplace(sweeper);
            } else {
                // 如果存在，更新
                sweeper.setTitle(info.getTitle());
                sweeper.setRole(info.getRole());
                sweeper.setOnline(info.getOnline());
                sweeper.setModel(info.getHardware());
                sweeper.setIcon(info.getIcon());
                sweeper.setFirmwareVersion(info.getVersion());
                sweeper.setFirmwareVersionCode(info.getVersionCode());

                daoSession.update(sweeper);
                // The robot's card and page listen on its manager: they show the updated row.
                SweeperManager manager = get(info.getSn());
                if (manager != null) {
                    manager.setSweeper(sweeper);
                    manager.notifyStart();
                }
            }

            sweepers.remove(info.getSn());
        }

        // 删除多余的
        for (Sweeper sweeper : sweepers.values()) {
            daoSession.delete(sweeper);
        }

        // Supports are synced after robots and before the event, so subscribers see both tables
        // updated.
        syncSupports(deviceInfoList);

        // Subscribers get one SweeperBaseB per sync. A PublishProcessor does not replay it to
        // later subscribers.
        eventProcessor.onNext(new SweeperBaseB());
    }

    /**
     * Matches the robot sync, but writes only devices whose support string is non-empty and parses
     * to a non-null SweeperSupport. Any other device keeps its key in the map, so its stored
     * support is deleted at the end along with those of unlisted robots.
     */
    private static void syncSupports(List<DeviceInfo> deviceInfoList) {
        Gson gson = new Gson();
        DaoSession daoSession = SweeperDatabase.getInstance().getSession();

        // 读取db里册的列表
        Map<String, SweeperSupport> supports = new ArrayMap<>();
        List<SweeperSupport> supportList = daoSession.queryBuilder(SweeperSupport.class).list();
        Logger.error("supportList=" + supportList);
        for (SweeperSupport support : supportList) {
            supports.put(support.getSn(), support);
        }

        // 开始同步设备
        for (DeviceInfo info : deviceInfoList) {
            String supportStr = info.getSupport();
            Logger.error("supportStr=" + supportStr);
            if (TextUtils.isEmpty(supportStr)) {
                continue;
            }

            SweeperSupport support = gson.fromJson(supportStr, SweeperSupport.class);
            if (support == null) {
                continue;
            }

            // The serial number is set after parsing, so the row is keyed to this device whatever
            // the JSON carried.
            support.setSn(info.getSn());
            Logger.error("support=" + support);
            supports.remove(support.getSn());

            daoSession.insertOrReplace(support);
        }

        // 删除多余的
        for (SweeperSupport support : supports.values()) {
            daoSession.delete(support);
        }
    }

    public static void updateSweeper(Sweeper sweeper) {
        Logger.verbose("update(sweeper=" + sweeper + ")");
        SweeperDatabase.getInstance().getSession().update(sweeper);
    }

    /**
     * Removes the row and its manager, then sends an event. Support rows and messages for that
     * serial number are left in place.
     */
    public static void deleteSweeper(Sweeper sweeper) {
        SweeperDatabase.getInstance().getSession().delete(sweeper);
        managers.remove(sweeper.getSn());
        eventProcessor.onNext(new SweeperBaseB());
    }

    public static PublishProcessor<SweeperBase> getEventProcessor() {
        return eventProcessor;
    }

    public Sweeper getSweeper() {
        return sweeper;
    }

    public void setSweeper(Sweeper sweeper) {
        this.sweeper = sweeper;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    public void setMapInfo(MapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }

    public PathInfo getPathInfo() {
        return pathInfo;
    }

    public void setPathInfo(PathInfo pathInfo) {
        this.pathInfo = pathInfo;
    }

    public SweepAreaList getSweepAreaList() {
        return sweepAreaList;
    }

    public void setSweepAreaList(SweepAreaList sweepAreaList) {
        this.sweepAreaList = sweepAreaList;
    }

    public void setChargingPile(ChargingPile chargingPile) {
        this.chargingPile = chargingPile;
    }

    public VoicePacketResponse getVoicePacketResponse() {
        return voicePacketResponse;
    }

    public void setVoicePacketResponse(VoicePacketResponse voicePacketResponse) {
        this.voicePacketResponse = voicePacketResponse;
    }

    public void setWifiInfoList(WifiInfoBeanList wifiInfoList) {
        this.wifiInfoList = wifiInfoList;
    }

    /** The auto-update mode the robot last reported. */
    public int getMode() {
        return firmwareAutoUpdateCode;
    }

    public void setFirmwareAutoUpdateCode(int code) {
        this.firmwareAutoUpdateCode = code;
    }

    /**
     * Does nothing when no row was loaded. Otherwise it saves the title, refreshes this robot's
     * listeners through onStart and tells list subscribers through the event processor.
     */
    public void updateTitle(String title) {
        if (sweeper != null) {
            sweeper.setTitle(title);
            updateSweeper(sweeper);
            notifyStart();
            eventProcessor.onNext(new SweeperBaseB());
        }
    }

    public void deleteCurrentSweeper() {
        if (sweeper != null) {
            deleteSweeper(sweeper);
        }
    }

    /**
     * Changes only the cached row and tells listeners; nothing is written here, so a later
     * database query still returns the stored online value.
     */
    public void markOffline() {
        if (sweeper != null) {
            sweeper.setOnline(0);

            notifyStart();
        }
    }

}
