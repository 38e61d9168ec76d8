/*
 * Holds the strategy list as a JSON string and parses it with Gson on each request. Parsing goes
 * into a small envelope whose data field is the SweepStrategyList.
 */
package com.qihoo.smarthome.sweeper.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class SweepStrategyListData implements Serializable {

    private String cleaningStrategy;//清扫策略列表(字符串)

    /**
     * 解析：清扫策略列表。
     */
    public SweepStrategyList getSweepStrategyList() {
        // Null or empty text yields a list with a null value, which getValue later turns into an
        // empty list.
        if (TextUtils.isEmpty(cleaningStrategy)) {
            return new SweepStrategyList(null);
        }

        Gson gson = new Gson();
        ProtocolHead head = gson.fromJson(cleaningStrategy, ProtocolHead.class);
        // Is null when the JSON has no data field; malformed text makes Gson throw instead.
        return head.data;
    }

    public String getCleaningStrategy() {
        return cleaningStrategy;
    }

    public void setCleaningStrategy(String cleaningStrategy) {
        this.cleaningStrategy = cleaningStrategy;
    }

    @Override
    public String toString() {
        return "SweepStrategyListData{" +
                "cleaningStrategy='" + cleaningStrategy + '\'' +
                '}';
    }

    static class ProtocolHead implements Serializable {
        public String message;
        public int connectionType;
        public String infoType;
        public SweepStrategyList data;//协议的data
    }
}
