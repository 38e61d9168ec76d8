package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

/**
 * One page of SweepRecordItem items as the cloud API returns it in the data of a Head.
 */
public class SweepRecordList {
    private List<SweepRecordItem> list;

    public List<SweepRecordItem> getList() {
        return list;
    }
}
