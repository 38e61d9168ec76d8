package com.qihoo.smarthome.sweeper.net.entity;

import java.util.List;

/**
 * The user's devices as the cloud API returns them in the data of a Head.
 */
public class DeviceList {
    private List<DeviceInfo> list;

    public List<DeviceInfo> getList() {
        return list;
    }
}
