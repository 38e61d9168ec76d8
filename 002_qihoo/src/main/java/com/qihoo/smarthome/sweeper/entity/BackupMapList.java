package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * One page of BackupMapItem items as the cloud API returns it in the data of a Head.
 */
public class BackupMapList {
    private List<BackupMapItem> list;

    public List<BackupMapItem> getList() {
        return list;
    }
}
