/*
 * Holds the areas of one map with the ids chosen for cleaning, in the order they are sent, and an
 * auto-order flag. getActiveIndexList turns the chosen ids into positions in the area list.
 * getActiveIds creates an empty list on first use, so callers can add to it.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫地区域
 */

public class SweepAreaList implements Serializable {

    // 所属的地图ID
    private long mapId;

    // 清扫区域
    private List<SweepArea> value;

    // 按顺序下发的清扫区域id
    private List<Integer> activeIds;

    // 是否需要自动规划
    private boolean autoOrder;


    public SweepAreaList(long mapId, List<SweepArea> value) {
        this.mapId = mapId;
        this.value = value;
    }

    public SweepAreaList(long mapId, List<SweepArea> value, List<Integer> activeIds, boolean autoOrder) {
        this.mapId = mapId;
        this.value = value;
        this.activeIds = activeIds;
        this.autoOrder = autoOrder;
    }


    public long getMapId() {
        return mapId;
    }

    public List<SweepArea> getValue() {
        return value;
    }

    /**
     * A null list is replaced by a new empty list that is kept, so ids added to the returned list
     * stay in this object.
     */
    public List<Integer> getActiveIds() {
        if (null == activeIds) {
            this.activeIds = new ArrayList<>();
        }
        return activeIds;
    }

    /**
     * 所选区域在清扫区域列表中的索引
     */
    public List<Integer> getActiveIndexList() {
        List<Integer> result = new ArrayList<>();
        if (null != this.activeIds) {
            if (null != this.value) {
                int index;
                for (Integer id : this.activeIds) {
                    index = indexOf(this.value, id);
                    if (index != -1) {
                        result.add(index);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear search returning the first area whose id matches, or -1 when none does.
     */
    private int indexOf(List<SweepArea> areas, int id) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }


    public void setActiveIds(List<Integer> activeIds) {
        this.activeIds = activeIds;
    }

    public boolean isAutoOrder() {
        return autoOrder;
    }

    public void setAutoOrder(boolean autoOrder) {
        this.autoOrder = autoOrder;
    }


    /**
     * Checks only the area list; active ids do not count.
     */
    public boolean isEmpty() {
        return null == this.value || this.value.size() == 0;
    }

    @Override
    public String toString() {
        return "SweepAreaList{" +
                "mapId=" + mapId +
                ", value=" + value +
                ", activeIds=" + activeIds +
                ", autoOrder=" + autoOrder +
                '}';
    }


}
