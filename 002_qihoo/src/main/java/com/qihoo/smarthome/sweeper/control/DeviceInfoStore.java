/*
 * Stores the DeviceInfo list in the shared sweeper database. Each method takes the session from
 * SweeperDatabase and keeps no state of its own, so calls can come in any order.
 */
package com.qihoo.smarthome.sweeper.control;

import com.qihoo.common.util.Logger;
import app.sweeper3.SweeperDatabase;
import app.sweeper.db.DaoSession;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import java.util.List;

public class DeviceInfoStore {
    public static List<DeviceInfo> loadAllDevices() {
        Logger.error("loadAll()");
        List<DeviceInfo> deviceInfos = SweeperDatabase.getInstance()
                .getSession()
                .queryBuilder(DeviceInfo.class)
                .list();
        Logger.error("loadAll() complete");
        return deviceInfos;
    }

    public static void saveAllDevices(final List<DeviceInfo> deviceInfos) {
        Logger.error("saveAll(deviceInfos=" + deviceInfos + ")");
        DaoSession daoSession = SweeperDatabase.getInstance().getSession();
        // Rows are cleared before the null check, so passing null leaves the table empty, not
        // untouched.
        daoSession.deleteAll(DeviceInfo.class);
        if (deviceInfos != null) {
            // All inserts share one transaction, and insertOrReplace lets a later entry with the
            // same key overwrite an earlier one.
            daoSession.runInTx(() -> {
                saveDeviceInfos(deviceInfos, daoSession);
            });
        }
        Logger.error("saveAll() complete");
    }

    static void saveDeviceInfos(List<DeviceInfo> deviceInfos, DaoSession daoSession) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            daoSession.insertOrReplace(deviceInfo);
        }
    }

    public static void removeAllDevices() {
        Logger.error("removeAll()");
        SweeperDatabase.getInstance().getSession().deleteAll(DeviceInfo.class);
        Logger.error("removeAll() complete");
    }
}
