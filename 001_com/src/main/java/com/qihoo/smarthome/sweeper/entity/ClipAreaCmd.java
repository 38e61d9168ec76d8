/*
 * Pairs a map id with a list of SweepArea values. The constructor is the only writer and there are
 * no getters, so the fields are reached only through serialization or reflection.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.List;

public class ClipAreaCmd implements Serializable {
    private long mapId;
    private List<SweepArea> list;

    public ClipAreaCmd(long mapId, List<SweepArea> list) {
        this.mapId = mapId;
        this.list = list;
    }
}
