package com.qihoo.smarthome.sweeper.mapview;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.control.SweeperListener;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;

import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Drives one robot for a screen: sends its commands through the cloud command API and hands the
 * robot's reports, which the push service stores in the SweeperManager, to the screen's hooks.
 */
public class SweeperController {
    /** Infotypes of the robot's command protocol. */
    static final String CMD_QUERY_STATE = "20001";
    static final String CMD_START_SWEEP = "21005";
    static final String CMD_CONTROL_SWEEP = "21017";
    static final String CMD_CHARGE = "21012";
    static final String CMD_REMOTE_ENDPOINT = "21026";
    static final String CMD_SETTING = "21024";
    /** Seconds a command may stay unanswered before the screen is told it timed out. */
    private static final int COMMAND_TIMEOUT_SECONDS = 30;

    private final String sn;
    private final SweeperFragment host;
    private final SweeperManager manager;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The map last handed to the screen's onMapInfo. */
    private MapInfo lastMap;

    private final SweeperListener listener = new SweeperListener() {
        @Override
        public void onStart() {
            host.onTitleChanged();
            host.onOnline();
            // The manager tells of a map the robot reported (stored by the push service) this way too.
            MapInfo map = manager.getMapInfo();
            if (map != null && map != lastMap) {
                lastMap = map;
                host.onMapInfo(map);
            }
        }

        @Override
        public void onValueUpdated(String infoType, String value) {
            host.onStateChanged();
            host.onBatteryChanged();
        }

        @Override
        public void onTaskUpdated(String infoType, String data, String taskId) {
            host.onDataReceived(infoType, data, taskId);
        }

        @Override
        public void onCommandTimeout(String cmd, String sn) {
            host.onNotify(cmd, null);
        }

        @Override
        public void onStop() {
            host.onOnline();
        }
    };

    public SweeperController(String sn, SweeperFragment host) {
        this.sn = sn;
        this.host = host;
        this.manager = SweeperManager.getOrCreate(sn);
    }

    public void register() {
        lastMap = null;
        manager.addListener(listener);
    }

    public void unregister() {
        manager.removeListener(listener);
        disposables.clear();
    }

    public Sweeper getSweeper() {
        return manager.getSweeper();
    }

    /** Shows the robot's last known data, as stored, before any new report arrives. */
    public void restoreState() {
        if (manager.getSweeper() == null) {
            manager.setSweeper(SweeperManager.querySweeper(sn));
        }
        host.onTitleChanged();
        host.onStateChanged();
        host.onBatteryChanged();
        host.onOnline();
    }

    /** Asks the robot to report its cleaning state; the answer arrives as a status report. */
    public void queryState() {
        sendCommand(CMD_QUERY_STATE, "");
    }

    public void startSweep() {
        sendCommand(CMD_START_SWEEP, "{\"mode\":\"smartClean\"}");
    }

    /** Models of the C60 line start a whole-house clean with the same command. */
    public void startSweepC60() {
        sendCommand(CMD_START_SWEEP, "{\"mode\":\"smartClean\"}");
    }

    public void pauseSweep() {
        sendCommand(CMD_CONTROL_SWEEP, "{\"cmd\":\"pause\"}");
    }

    public void continueSweep() {
        sendCommand(CMD_CONTROL_SWEEP, "{\"cmd\":\"continue\"}");
    }

    /** Starts cleaning under the given task id. */
    public void startSweep(String taskid) {
        sendCommand(CMD_START_SWEEP, "{\"mode\":\"smartClean\"}", taskid);
    }

    /** Starts cleaning the map's rooms by their plan, under the given task id. */
    public void startSmartAreaSweep(String taskid) {
        sendCommand(CMD_START_SWEEP, "{\"mode\":\"smartAreaClean\"}", taskid);
    }

    public void continueSweep(String taskid) {
        sendCommand(CMD_CONTROL_SWEEP, "{\"cmd\":\"continue\"}", taskid);
    }

    /** Sends the robot back to its charging pile, under the given task id. */
    public void startRecharge(String taskid) {
        sendCommand(CMD_CHARGE, "{\"cmd\":\"start\"}", taskid);
    }

    public void pauseRecharge() {
        sendCommand(CMD_CHARGE, "{\"cmd\":\"stop\"}");
    }

    /** Asks the robot where to send remote-control packets; it answers with its endpoint. */
    public void requestRemoteControlEndpoint() {
        sendCommand(CMD_REMOTE_ENDPOINT, "{\"cmd\":\"start\"}");
    }

    /** True while a command of this infotype waits for the robot's answer. */
    public boolean isCmdSending(String cmd) {
        return manager.hasPendingCommand(cmd);
    }

    /**
     * Sends one command and returns its task id. The command stays pending until the robot's
     * answer clears it, the server refuses it, or its timeout fires.
     */
    public String sendCommand(String cmd, String data) {
        return sendCommand(cmd, data, UUID.randomUUID().toString());
    }

    private String sendCommand(String cmd, String data, String taskid) {
        Logger.error("sendCommand(sn=" + sn + ", cmd=" + cmd + ", data=" + data + ", taskid=" + taskid + ")");
        manager.addTask(taskid, cmd);
        manager.scheduleCommandTimeout(cmd, sn, COMMAND_TIMEOUT_SECONDS);
        host.onStatusChanged(cmd, taskid);
        disposables.add(CleanClient.getCleanApi().sendCommandWithTask(sn, cmd, data, taskid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoadErrorConsumer.create(this, cmd, data, taskid),
                        throwable -> commandFailed(cmd, -1, String.valueOf(throwable.getMessage()), taskid)));
        return taskid;
    }

    /** The server's answer to a sent command: a refused command fails at once. */
    void onCommandAnswered(String cmd, String data, String taskid, ErrorInfo errorInfo) {
        if (errorInfo.getErrno() != 0) {
            commandFailed(cmd, errorInfo.getErrno(), errorInfo.getErrmsg(), taskid);
        }
    }

    /** Sets the robot's voice volume (0 to 10) with the settings command; returns its task id. */
    public String sendVolume(int volume) {
        return setting("vol", volume);
    }

    /** Turns the carpet boost on or off with the settings command; returns its task id. */
    public String sendCarpetCommand(boolean on) {
        return setting("carpetTurbo", on ? 1 : 0);
    }

    public String sendLedCommand(boolean on) {
        return setting("led", on ? 1 : 0);
    }

    public String sendSoftAlongWallCommand(int soft) {
        return setting("soft", soft);
    }

    /** Sets the water pump level (1 low, 2 middle, 3 high). */
    public String sendWaterCommand(int level) {
        return setting("water", level);
    }

    /** Restarts the robot after delayMillis. */
    public String sendRebootCommand(int delayMillis) {
        return sendCommand(CMD_SETTING, "{\"cmd\":\"reboot\",\"delay\":" + delayMillis + "}");
    }

    public String sendDeleteMapCommand() {
        return sendCommand(CMD_SETTING, "{\"cmd\":\"deleteMap\"}");
    }

    /** After an accepted reboot the robot is shown offline until it reports again. */
    public void refreshSweeperState() {
        manager.markOffline();
    }

    private String setting(String key, int value) {
        return sendCommand(CMD_SETTING, "{\"" + key + "\":" + value + "}");
    }

    /** Replaces the robot's map with a saved one, which the robot downloads from url; returns the task id. */
    public String applyBackupMap(String cleanId, String url, String md5) {
        return sendCommand("21025", "{\"cleanId\":\"" + cleanId + "\",\"url\":\"" + url + "\",\"md5\":\"" + md5 + "\"}");
    }

    private void commandFailed(String cmd, int code, String msg, String taskid) {
        Logger.error("sendCommand failed(cmd=" + cmd + ", code=" + code + ", msg=" + msg + ")");
        manager.removeTask(taskid);
        manager.removePendingCommand(cmd);
        host.onCommandResult(cmd, code, msg, taskid);
    }
}
