package com.qihoo.smarthome.sweeper.control;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.db.SweeperDbManager;
import com.qihoo.smarthome.sweeper.db.autogen.DaoSession;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import java.util.List;

public class DeviceInfoStore {
    /**
     * Loads every stored DeviceInfo row.
     */
    public static List<DeviceInfo> loadAllDevices() {
        Logger.error("loadAll()");
        List<DeviceInfo> deviceInfos = SweeperDbManager.getInstance()
                .getDaoSession()
                .b(DeviceInfo.class)
                .b();
        Logger.error("loadAll() complete");
        return deviceInfos;
    }

    /**
     * Replaces the stored devices: all rows are deleted first, so a null list leaves the table
     * empty.
     */
    public static void saveAllDevices(final List<DeviceInfo> deviceInfos) {
        Logger.error("saveAll(deviceInfos=" + deviceInfos + ")");
        DaoSession daoSession = SweeperDbManager.getInstance().getDaoSession();
        daoSession.a(DeviceInfo.class);
        if (deviceInfos != null) {
            // Inserts run inside a single session call, so the whole list is written as one unit
            // of work.
            daoSession.a(() -> {
                saveDeviceInfos(deviceInfos, daoSession);
            });
        }
        Logger.error("saveAll() complete");
    }

    static void saveDeviceInfos(List<DeviceInfo> deviceInfos, DaoSession daoSession) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            daoSession.a(deviceInfo);
        }
    }

    public static void removeAllDevices() {
        Logger.error("removeAll()");
        SweeperDbManager.getInstance().getDaoSession().a(DeviceInfo.class);
        Logger.error("removeAll() complete");
    }
}
