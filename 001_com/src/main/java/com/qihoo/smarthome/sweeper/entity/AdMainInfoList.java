/*
 * Wraps a list of AdMainInfo entries in a data field; getData returns the stored list itself, not
 * a copy.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.List;

public class AdMainInfoList {
    private List<AdMainInfo> data;

    public List<AdMainInfo> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AdMainInfoList{" +
                "data=" + data +
                '}';
    }
}
